/*
 * Creates one DownloadConnection for a URL; opening may fail with IOException.
 */
package config;

import java.io.IOException;

import connection.DownloadConnection;

/** Opens download connections. */
public interface ConnectionFactory {
    DownloadConnection openConnection(String url) throws IOException;
}
