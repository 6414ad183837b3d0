/*
 * Robolectric tests for the WebPageActivity long-press image menu, image saving, showMessage and
 * putSetting. Each test sets AppConfig flags and storage permission, then builds the activity. It
 * feeds the WebView a hit-test result and calls its long-click listener directly, then reads
 * dialogs, clipboard, URLs and toasts through shadows.
 */
package app.browser;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.webkit.WebView.HitTestResult.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.os.Looper;
import app.init.WebPageActivity;
import com.sun.net.httpserver.HttpServer;
import config.AppConfig;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LongPressMenuTest {
    static final String IMG = "http://h/i.png";
    WebPageActivity a;

    /**
     * These statics outlive the activity and would leak into the next test.
     */
    @After
    public void reset() {
        AppConfig.isX5Active = false;
        AppConfig.menuEnabled = true;
        BrowserUtil.settings = null;
    }

    /**
     * Flags are set before setup runs onCreate; the activity is kept in a for press and pick.
     */
    WebPageActivity start(boolean x5, boolean storage, boolean menu) {
        AppConfig.isX5Active = x5;
        AppConfig.menuEnabled = menu;
        if (storage) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        return a = Robolectric.buildActivity(WebPageActivity.class).setup().get();
    }

    static AlertDialog longPress(android.view.View v, boolean taken) {
        // Only a changed latest dialog counts as new, so an earlier menu reads as none.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(taken, shadowOf(v).getOnLongClickListener().onLongClick(v));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == before ? null : d;
    }

    AlertDialog press(int type, String url, boolean taken) {
        // The long-click handler reads this hit-test type and URL from the view.
        shadowOf(a.systemWebViewRef).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        return longPress(a.systemWebViewRef, taken);
    }

    /**
     * Opens the image menu afresh each time and checks that clicking any row dismisses it.
     */
    AlertDialog pick(int item) {
        AlertDialog d = press(IMAGE_TYPE, IMG, true);
        shadowOf(d).clickOnItem(item);
        assertFalse(d.isShowing());
        return d;
    }

    @Test // long-press on an image: the menu shows; copy, open and cancel do their work
    public void imageMenu() {
        start(false, true, true);
        // Row 1 is Copy image address, following the item order asserted below.
        AlertDialog d = pick(1);
        assertEquals(a.getString(webshell.app.R.string.b6), shadowOf(d).getTitle());
        assertEquals("[Save image, Copy image address, Open image, Cancel]", Arrays.toString(shadowOf(d).getItems()));
        ClipboardManager cm = a.getSystemService(ClipboardManager.class);
        // Copying puts the image URL as text in the first clip item.
        assertEquals(IMG, cm.getPrimaryClip().getItemAt(0).getText().toString());
        String home = shadowOf(a.systemWebViewRef).getLastLoadedUrl();
        // Row 3, Cancel, loads nothing, so the last loaded URL is unchanged.
        pick(3);
        assertEquals(home, shadowOf(a.systemWebViewRef).getLastLoadedUrl());
        // Row 2, Open, loads the image URL in the same WebView.
        pick(2);
        assertEquals(IMG, shadowOf(a.systemWebViewRef).getLastLoadedUrl());
    }

    /**
     * Two rounds of waiting up to ten seconds for a marker task on TaskRunner, then idling the
     * main looper.
     */
    void drain() throws Exception {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            TaskRunner.getInstance().execute(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test // save downloads the image into the download folder and says where
    public void saveImage() throws Exception {
        // Port 0 takes a free port; every path returns the three bytes img.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> { x.sendResponseHeaders(200, 3); x.getResponseBody().write("img".getBytes()); x.close(); });
        s.start();
        try {
            start(false, true, true);
            String url = "http://127.0.0.1:" + s.getAddress().getPort() + "/p.png";
            shadowOf(press(IMAGE_TYPE, url, true)).clickOnItem(0);
            drain();
            // The expected name is the URL's last path segment, inside the app's Download folder.
            File f = new File(a.getExternalFilesDir("Download"), "p.png");
            assertEquals("img", new String(Files.readAllBytes(f.toPath())));
            assertEquals(a.getString(webshell.app.R.string.file_dialog_message, f), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        } finally {
            s.stop(0);
        }
    }

    @Test // not taken without storage (asked for) or off an image; taken with nothing shown when the menu is off
    public void longPressBranches() {
        // No storage permission: the press is not taken, no dialog appears and
        // WRITE_EXTERNAL_STORAGE is requested.
        start(false, false, true);
        assertNull(press(IMAGE_TYPE, IMG, false));
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // A fresh activity with storage but the menu off is taken yet shows no dialog.
        start(false, true, false);
        assertNull(press(IMAGE_TYPE, IMG, true));
        // With the menu back on, a plain link is not taken, but an image inside a link opens the
        // menu.
        AppConfig.menuEnabled = true;
        assertNull(press(SRC_ANCHOR_TYPE, "http://h/", false));
        assertNotNull(press(SRC_IMAGE_ANCHOR_TYPE, IMG, true));
    }

    @Test // on X5 the engine reports no image under Robolectric: not taken, no menu
    public void x5LongPressNotImage() {
        start(true, true, true);
        assertNull(longPress(a.x5WebView.getView(), false));
    }

    @Test // showMessage toasts on the UI thread from an activity, directly from another context
    public void showMessage() {
        start(false, false, false);
        // Both toasts must be readable right after each call, without idling the looper.
        BrowserUtil.showMessage(a, "hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        BrowserUtil.showMessage(a.getApplicationContext(), "yo");
        assertEquals("yo", ShadowToast.getTextOfLatestToast());
    }

    @Test // the first value wins; key="v"] keeps v; "x=" keeps nothing; null is kept
    public void putSetting() {
        // settings is null after reset, so the first put must create the map; the second put for k
        // keeps a.
        BrowserUtil.putSetting("k", "a");
        BrowserUtil.putSetting("k", "b");
        BrowserUtil.putSetting("q", "key=\"v\"]");
        BrowserUtil.putSetting("e", "x=");
        BrowserUtil.putSetting("n", null);
        assertEquals("a", BrowserUtil.settings.get("k"));
        assertEquals("v", BrowserUtil.settings.get("q"));
        assertFalse(BrowserUtil.settings.containsKey("e"));
        assertTrue(BrowserUtil.settings.containsKey("n"));
    }
}
