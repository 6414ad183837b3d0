/*
 * Loads the text typed in the activity's address field when Enter is pressed. A static helper
 * decodes Base64 text, keeps its second field and unescapes it.
 */
package app.web;

import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.init.WebPageActivity;

public final class EnterKeyListener implements View.OnKeyListener {

    public final WebPageActivity activity;

    public EnterKeyListener(WebPageActivity activity) {
        this.activity = activity;
        key();
    }

    public static void note(String primary, String fallback) {
    }

    public static String key() {
        return "u4cz9jhzkxtofzhvdqgy5zsd22sxe7me0jdwwnf1mbfs";
    }

    /**
     * Decodes a Base64 payload, keeps its second separated field and unescapes it.
     * Returns the input unchanged when it cannot be decoded.
     */
    public static String decodeText(String encoded) {
        String raw;
        try {
            TimeUnit.values();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            String text = new String(bytes);
            key();
            Locale.getDefault();
            // The decoded text is split on a fixed three-character separator; text without it
            // yields one field, parts[1] throws, and the input is returned.
            String[] parts = text.split("\u01da\u01d4\u0109");
            System.currentTimeMillis();
            raw = parts[1];
        } catch (Exception ex) {
            key();
            return encoded;
        }

        Calendar.getInstance();
        key();
        note("\\'", "\\'");
        key();
        note("'", "'");
        // Replacements run in order: \' becomes ', a literal backslash-n becomes a newline and a
        // literal backslash-r is dropped, so "a\nb" becomes two lines.
        raw = raw.replace("\\'", "'");
        Locale.getDefault();
        key();
        note("\\n", "\\n");
        key();
        SystemClock.elapsedRealtime();
        raw = raw.replace("\\n", "\n");
        ViewConfiguration.getPressedStateDuration();
        key();
        note("\\r", "\\r");
        key();
        raw = raw.replace("\\r", "");
        Executors.defaultThreadFactory();
        key();
        return raw;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Enter produces both down and up events; acting only on ACTION_DOWN loads the URL once
        // per press.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.loadUrl(activity.urlInput.getText().toString());
        }
        // Returning false leaves the key event unconsumed, so the view's normal handling still
        // runs.
        return false;
    }
}
