/*
 * Static state: a DataHolder built with 8 and an LruCache capped at 16 typeface entries.
 */
package typeface;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.LruCache;

import app.util.DataHolder;

/** Makes typefaces from font resources and keeps the ones made. */
public final class TypefaceHelper {
    public static final DataHolder impl = new DataHolder(8);
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);

    /**
     * Joins package, path, cookie, id and style with dashes, giving for example app-f.ttf-0-42-1;
     * getResourcePackageName throws Resources.NotFoundException for an unknown id.
     */
    public static String cacheKey(Resources resources, int resourceId, String path, int cookie, int style) {
        return resources.getResourcePackageName(resourceId) + '-' + path + '-' + cookie + '-' + resourceId + '-' + style;
    }
}
