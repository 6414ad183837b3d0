/*
 * Sniffs the first bytes of a file with URLConnection.guessContentTypeFromStream and maps the MIME
 * type to an extension with MimeTypeMap. getExtension is static and never uses the stored context.
 */
package files;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/** Finds a file's extension from its content. */
public final class FileNameResolver {
    public final Context context;

    public FileNameResolver(Context context) {
        this.context = context;
    }

    public static String getExtension(File file) {
        String extension = null;
        // The buffered stream supports mark and reset, which the content sniffer needs to peek at
        // the header.
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            String type = URLConnection.guessContentTypeFromStream(in);
            if (type != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            }
        } catch (IOException e) {
            // Unreadable files, unrecognized content and types without a known extension all fall
            // back to "bin"; e.g. a PNG header gives "png".
            return "bin";
        }
        return extension == null ? "bin" : extension;
    }
}
