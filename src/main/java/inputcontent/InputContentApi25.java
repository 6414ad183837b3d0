/*
 * Wraps a new platform InputContentInfo built from the same three arguments as InputContentBase.
 * That type exists only from API 25, so this class must only be loaded there.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** Content an input method commits, as the platform's InputContentInfo (API 25+). */
public final class InputContentApi25 {
    public final InputContentInfo info;

    public InputContentApi25(Uri contentUri, ClipDescription description, Uri linkUri) {
        info = new InputContentInfo(contentUri, description, linkUri);
    }
}
