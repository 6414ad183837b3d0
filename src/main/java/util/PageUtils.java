/*
 * Static helpers for class-tagged debug logs, the status bar colour and a shared text zoom.
 */
package util;

import android.app.Activity;
import android.util.Log;

public final class PageUtils {
    // Text zoom of the web view in percent; WebViewSetup keeps it in the preferences.
    public static int textZoom = 100;

    /**
     * String.format throws when args do not match the format's specifiers.
     */
    public static void log(Object caller, String format, Object[] args) {
        Log.d(caller.getClass().getName(), String.format(format, args));
    }

    public static void applyThemeColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
