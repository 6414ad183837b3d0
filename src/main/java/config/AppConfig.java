/*
 * Settings are plain static fields that any class reads and writes directly, with no locking. They
 * start at the values given here, and flags without an initializer start false. prepareMenu and
 * writeBase64File are standalone helpers.
 */
package config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.HapticFeedbackConstants;

import java.io.FileOutputStream;
import java.io.IOException;

/** The program's settings, read by the screens and the web-view clients. */
public final class AppConfig {
    public static Context appContext;

    // The address the launcher opens.
    public static String homeUrl = "http://localhost/";

    public static String themeColor = "";
    public static String customScript = "";
    public static String allowedDomains = "";
    public static String userAgent = "";
    public static String orientationMode = "";

    public static boolean scriptDisabled;
    public static boolean extraScriptEnabled;
    public static boolean cacheEnabled;
    public static boolean isX5Active;
    public static boolean showPopup = true;
    public static boolean defaultFullscreen;
    public static boolean retryLocked;
    public static boolean menuEnabled = true;

    public static SharedPreferences prefs;

    // Feedback for a long press before its menu shows.
    public static void prepareMenu(Activity activity) {
        // Uses the window's decor view, so the activity must already have a window.
        activity.getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    /**
     * The whole Base64 text is decoded into memory first, so bad input throws
     * IllegalArgumentException before the file is touched; an existing file at path is
     * overwritten, and the stream is closed even when writing fails.
     */
    public static void writeBase64File(String base64, String path) throws IOException {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }
}
