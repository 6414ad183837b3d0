/*
 * Exposes clip, flags and source one by one, plus the whole platform ContentInfo.
 */
package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

/** Gives the parts of a ContentInfo. */
public interface ContentInfoSource {
    ClipData getClip();

    int getFlags();

    int getSource();

    ContentInfo getContentInfo();
}
