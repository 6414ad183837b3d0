package connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.Map;

/** One download connection over a URLConnection. */
public interface DownloadConnection {
    void addHeader(String name, String value);

    void connect2() throws IOException;

    boolean setHttpMethod() throws ProtocolException;

    String getHeaderField2(String name);

    InputStream openStream() throws IOException;

    void closeStream();

    Map getHeaderFields2();

    int getResponseCode2() throws IOException;

    Map getRequestProperties2();
}
