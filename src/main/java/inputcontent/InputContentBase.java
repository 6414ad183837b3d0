/*
 * Keeps the content URI, its description and the link URI as final fields, the same arguments
 * InputContentApi25 passes to the platform type.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

/** Content an input method commits, kept in fields below API 25. */
public final class InputContentBase {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;

    public InputContentBase(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }
}
