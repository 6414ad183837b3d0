/*
 * Shows the popup under anchor, shifted by xOffset and yOffset only when useOffsets is true.
 * anchor must be set before show is called.
 */
package app.task;

import android.view.View;
import android.widget.PopupWindow;

/** The popup of a menu's overflow items, shown below its anchor. */
public final class OverflowPopup extends PopupWindow {
    public View anchor;

    public void show(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        if (useOffsets) {
            showAsDropDown(anchor, xOffset, yOffset);
        } else {
            showAsDropDown(anchor);
        }
    }
}
