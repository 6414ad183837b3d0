/*
 * Plain mutable fields with no checks; weight and italic start at 0 and false.
 */
package fontprovider;

import android.net.Uri;

/** A font a font provider offers: where it is and its style. */
public final class FontInfo {
    public Uri uri;
    public int weight;
    public boolean italic;
}
