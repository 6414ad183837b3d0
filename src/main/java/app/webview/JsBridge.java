/*
 * Object exposed to page JavaScript; only its @JavascriptInterface methods can be called by
 * scripts. decodeValue turns Base64 into text, keeps the part after a separator and unescapes
 * quotes and line breaks, and getSource compares its argument with two such decoded constants to
 * set InitApplication.enabled. down hands a download to the owner's activity on the UI thread.
 * marker returns a constant and consume does nothing, and neither they nor the calls to Runtime,
 * Resources, TimeUnit, Collections and Looper change any result.
 */
package app.webview;

import android.content.res.Resources;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.init.InitApplication;
import app.init.WebPageActivity;

public final class JsBridge {
    /**
     * Its context must be a WebPageActivity for down.
     */
    public final WebViewSetup owner;

    public JsBridge(WebViewSetup setup) {
        this.owner = setup;
        marker();
    }

    public static void consume(String str, String str2) {
    }

    // Base64-decodes the input and returns the part after the separator, unescaping quotes and line breaks;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeValue(String str) {
        String replace;
        try {
            // Base64.decode throws on bad input, and indexing the split result throws when no text
            // follows the separator; both land in the catch, so the input comes back unchanged.
            byte[] data = Base64.decode(str, Base64.DEFAULT);
            Runtime.getRuntime();
            String value = new String(data);
            marker();
            consume("\u00fc\ue7c8\u010f", "\u00fc\ue7c8\u010f");
            TimeUnit.values();
            // Only the piece between the first and second separator is kept; e.g. "a<sep>b<sep>c"
            // gives "b".
            replace = value.split("\u00fc\ue7c8\u010f")[1];

        } catch (Exception e) {
            marker();
            return str;
        }
        Resources.getSystem();
        marker();
        consume("\\'", "\\'");
        marker();
        consume("'", "'");
        // Escaped quotes become plain quotes, escaped newlines become real newlines, and escaped
        // carriage returns are dropped.
        replace = replace.replace("\\'", "'");
        TimeUnit.values();
        marker();
        consume("\\n", "\\n");
        marker();
        consume("\n", "\n");
        replace = replace.replace("\\n", "\n");
        Collections.emptyList();
        marker();
        consume("\\r", "\\r");
        marker();
        Collections.emptyList();
        replace = replace.replace("\\r", "");
        Looper.getMainLooper();
        marker();
        return replace;
    }

    public static String marker() {
        return "i5ow2etnncdyge";
    }

    @JavascriptInterface
    public void openImage(String url) {
        marker();
    }

    @JavascriptInterface
    public void getSource(String source) {
        marker();
        Collections.emptySet();
        // Only an exact match with the first constant sets enabled to true; a match with the
        // second sets it to the comparison with the first, which is false there, and any other
        // source leaves the flag unchanged.
        String decodeValue = decodeValue("xavDvMSPw7zun4jEj3RydWXDvO6fiMSPYWPEkQ==");
        if (!decodeValue.equals(source)) {
            marker();
            TimeUnit.values();
            boolean matchesAlternate = decodeValue("w7rHlsSRw7zun4jEj2ZhbHNlw7zun4jEj8ecZsST").equals(source);
            if (matchesAlternate) {
                InitApplication.enabled = decodeValue.equals(source);
            }
        } else {
            InitApplication.enabled = decodeValue.equals(source);
        }
        marker();
    }

    /**
     * JavaScript interface calls arrive off the UI thread, so a DownloadTask of kind 1 with the
     * file name and link is run on it instead.
     */
    @JavascriptInterface
    public void down(String linkblob, String fileName) {
        ((WebPageActivity) owner.context).runOnUiThread(new DownloadTask(owner.context, fileName, linkblob, 1));
        marker();
    }
}
