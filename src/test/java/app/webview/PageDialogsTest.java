/*
 * Drives WebPageActivity's chrome clients under Robolectric to check how JavaScript alerts,
 * confirms, error dialogs and permission requests from a page are handled. ask builds a fresh
 * activity, sends an alert or confirm through the system WebView's client, checks the dialog's
 * message and title, clicks one button and returns what the JsResult received. The static
 * AppConfig.isX5Active flag is set before each activity is built to choose between the system and
 * X5 WebView. It is reset afterwards so later tests start on the system one.
 */
package app.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.widget.TextView;
import app.init.WebPageActivity;
import app.web.ConfirmDialog;
import config.AppConfig;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import webshell.app.R;

@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    WebPageActivity a;
    /**
     * Collects what the JsResult and PermissionRequest callbacks deliver, in order. ask removes
     * one entry per answer it reads.
     */
    List<Object> got = new ArrayList<>();

    @After
    public void reset() {
        AppConfig.isX5Active = false;
    }

    WebPageActivity start(boolean x5) {
        AppConfig.isX5Active = x5;
        return a = Robolectric.buildActivity(WebPageActivity.class).setup().get();
    }

    boolean ask(boolean confirm, String message, int button) {
        // The shadow returns the chrome client the activity installed on its system WebView, cast
        // to the app's BrowserChromeClient.
        BrowserChromeClient c = (BrowserChromeClient) shadowOf(start(false).systemWebViewRef).getWebChromeClient();
        // The receiver runs when the result completes and records getResult(), which is true for a
        // confirm.
        JsResult r = new JsResult(x -> got.add(x.getResult()));
        // Both handlers must return true to claim the dialog. Returning false would leave the
        // WebView to show its own dialog.
        assertTrue(confirm ? c.onJsConfirm(null, "", message, r) : c.onJsAlert(null, "", message, r));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, text(d, R.id.e8));
        assertEquals(a.getString(confirm ? R.string.js_confirm_title : R.string.js_alert_title), text(d, R.id.d2));
        d.findViewById(button).performClick();
        assertFalse(d.isShowing());
        // Under the shadow a cancel is only flagged and never reaches the receiver, so got is
        // empty exactly when the result was cancelled.
        assertTrue(got.isEmpty() == shadowOf(r).wasCancelled());
        // Returns true only for a confirm. A cancel leaves got empty and gives false.
        return !got.isEmpty() && (Boolean) got.remove(0);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test // the page's alert and confirm show the dialog and get the user's answer
    public void jsAlertAndConfirm() {
        assertTrue(ask(false, "hello", R.id.d1));
        assertFalse(ask(true, "sure?", R.id.e0));
    }

    @Test // the other buttons answer the other way; showError shows a closable error, none without a context
    public void dialogBranches() {
        assertFalse(ask(false, "a", R.id.e0));
        assertTrue(ask(true, "b", R.id.d1));
        ConfirmDialog.showError(a, "boom");
        AlertDialog e = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("boom", shadowOf(e).getMessage());
        assertEquals(a.getString(R.string.au), shadowOf(e).getTitle());
        // showError keeps the ordinary application window type rather than an overlay type.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, e.getWindow().getAttributes().type);
        e.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dismiss caused by the button click run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(e.isShowing());
        // With a null context nothing is shown, so the latest dialog is still the earlier one.
        ConfirmDialog.showError(null, "x");
        assertSame(e, ShadowAlertDialog.getLatestAlertDialog());
    }

    PermissionRequest request(String[] res) {
        // A minimal request that logs the granted array in got and ignores deny, so a denial would
        // leave got empty.
        return new PermissionRequest() {
            public android.net.Uri getOrigin() { return null; }
            public String[] getResources() { return res; }
            public void grant(String[] g) { got.add(g); }
            public void deny() {}
        };
    }

    @Test // with its hidden names every resource matches "", so nothing is asked and all is granted
    public void systemPermissionRequestGranted() {
        String[] res = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        shadowOf(start(false).systemWebViewRef).getWebChromeClient().onPermissionRequest(request(res));
        // The same array object is granted, so no resource was filtered out.
        assertEquals(List.of((Object) res), got);
        assertNull(shadowOf(a).getLastRequestedPermission());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test // the X5 client does the same
    public void x5PermissionRequestGranted() {
        String[] res = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        ((ChromeClient) start(true).x5WebView.getWebChromeClient()).onPermissionRequest(
                new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
                    public android.net.Uri getOrigin() { return null; }
                    public String[] getResources() { return res; }
                    public void grant(String[] g) { got.add(g); }
                    public void deny() {}
                });
        // The X5 request is granted in the same way, with the whole array passed through
        // unchanged.
        assertEquals(List.of((Object) res), got);
        assertNull(shadowOf(a).getLastRequestedPermission());
    }
}
