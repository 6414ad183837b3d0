/*
 * Passes the file's absolute path to MediaScannerConnection.scanFile with no MIME type and no
 * completion callback, so the caller is never told when indexing ends.
 */
package media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/** Asks the media scanner to index a saved file. */
public final class MediaScanner {
    public static void scan(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
