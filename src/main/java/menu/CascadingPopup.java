/*
 * Keeps the shown menus and a main-looper Handler, so hover work posted to it runs on the UI
 * thread.
 */
package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/** Menus shown side by side, and the handler that opens sub-menus after a hover. */
public final class CascadingPopup {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<MenuInfo> menuInfos = new ArrayList<>();
}
