package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

/** Gives the parts of a ContentInfo. */
public interface ContentInfoSource {
    ClipData getClip2();

    int getFlags2();

    int getSource2();

    ContentInfo getContentInfo();
}
