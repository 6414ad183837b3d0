/*
 * Copies raw resources into new files under the cache folder. createTempFile makes an empty file,
 * and copyResourceToFile streams a resource into it through copyStreamToFile. Failures come back
 * as null or false instead of exceptions.
 */
package files;

import android.content.Context;
import android.content.res.Resources;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Temporary files in the cache folder that fonts are copied into. */
public final class TempFiles {
    public static File createTempFile(Context context) {
        try {
            // The name is ".font", a random number and the default ".tmp" suffix, since the suffix
            // is null.
            return File.createTempFile(".font", null, context.getCacheDir());
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean copyStreamToFile(File file, InputStream in) {
        // Opening with false truncates any old content; the output is closed on every path, but
        // the input is left to the caller.
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            // Copies in 8 KB chunks until read returns -1; a read or write error returns false
            // with the file partly written.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyResourceToFile(File file, Resources resources, int resourceId) {
        InputStream in = null;
        // A bad id throws Resources.NotFoundException, which is not caught here; the finally still
        // runs with in null, which closeQuietly ignores.
        try {
            in = resources.openRawResource(resourceId);
            return copyStreamToFile(file, in);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Null is ignored and a failing close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
