/*
 * ContentProvider that exposes files from the app's external downloads folder by name alone.
 * uriFor builds a content URI from a file's name, getType maps the extension to a MIME type, and
 * openFile opens the named file read-only. Query, insert, delete and update do nothing and return
 * null or 0.
 */
package dialogs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/** Lends the download folder's files, by name, to the app that opens one (content://webshell.app.files/NAME). */
public final class SavedFileProvider extends ContentProvider {
    public static final String AUTHORITY = "webshell.app.files";

    public static Uri uriFor(File file) {
        // Only the name is kept and openFile looks it up in the downloads folder, so the file must
        // sit directly in that folder.
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(file.getName()).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        // Text after the last dot, lowercased; with no dot lastIndexOf gives -1 and the whole name
        // is used, e.g. "README" becomes "readme". Unknown extensions give a null type.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // A missing file makes ParcelFileDescriptor.open throw FileNotFoundException back to the
        // caller.
        File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), uri.getLastPathSegment());
        // Read-only whatever mode is asked for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
