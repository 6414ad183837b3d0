/*
 * The methods mirror URLConnection: request headers and method belong before connect, and the
 * response code, header fields and body stream after it. closeStream releases the stream that
 * openStream gave.
 */
package connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.Map;

/** One download connection over a URLConnection. */
public interface DownloadConnection {
    void addHeader(String name, String value);

    void connect() throws IOException;

    boolean setHttpMethod() throws ProtocolException;

    String getHeaderField(String name);

    InputStream openStream() throws IOException;

    void closeStream();

    Map getHeaderFields();

    int getResponseCode() throws IOException;

    Map getRequestProperties();
}
