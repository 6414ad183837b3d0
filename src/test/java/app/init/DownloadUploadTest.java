/*
 * Robolectric tests for downloads from both engines, data-URL saving through the X5 JsBridge, and
 * file picking for uploads. A local HttpServer serves hello, or a 404 for paths containing gone.
 * The download helper fires the view's DownloadListener, waits for TaskRunner and the main looper,
 * and returns where the file should land. The pick helper answers the ACTION_GET_CONTENT request
 * the chooser started and returns what its callback stored in got.
 */
package app.init;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import app.browser.TaskRunner;
import app.webview.JsBridge;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class DownloadUploadTest {
    static final Uri PICK = Uri.parse("content://docs/1");
    HttpServer server;
    /**
     * Starts as the string none, so a null delivered by a callback is told apart from no delivery.
     */
    Object got = "none";

    @After
    public void reset() {
        AppConfig.isX5Active = false;
        // Only tests that called serve have a server to stop.
        if (server != null) server.stop(0);
    }

    WebPageActivity start(boolean x5) {
        AppConfig.isX5Active = x5;
        return Robolectric.buildActivity(WebPageActivity.class).setup().get();
    }

    String serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = "hello".getBytes();
            // Both replies carry the same five-byte body with a matching length.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().contains("gone") ? 404 : 200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    File download(WebPageActivity a, WebView view, String url) throws Exception {
        // Empty user agent, disposition and MIME type and zero length; then three rounds of
        // waiting up to ten seconds for a TaskRunner marker task and idling the looper.
        shadowOf(view).getDownloadListener().onDownloadStart(url, "", "", "", 0);
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            TaskRunner.getInstance().execute(done::countDown);
            assertTrue(done.await(10, SECONDS));
            idle();
        }
        // The expected file is named after the URL's last segment in the app's Downloads folder;
        // it may not exist.
        return new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), url.substring(url.lastIndexOf('/') + 1));
    }

    Object pick(WebPageActivity a, boolean ok) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
        // OK returns PICK as the result data; cancel returns no data.
        shadowOf(a).receiveResult(r.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? new Intent().setData(PICK) : null);
        return got;
    }

    JsBridge bridge(WebPageActivity a) {
        // The bridge is read from the X5 inner WebView, cast to a platform WebView.
        return (JsBridge) shadowOf((WebView) a.x5WebView.getView()).getJavascriptInterface("");
    }

    @Test
    public void systemDownloadSavesFileAndOpensIt() throws Exception {
        WebPageActivity a = start(false);
        File f = download(a, a.systemWebViewRef, serve() + "f.txt");
        assertEquals("hello", read(f));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog names the full saved path.
        assertEquals("Saved to " + f, shadowOf(d).getMessage().toString());
        // The positive button opens the file through a content URI under webshell.app.files with
        // MIME text/plain, readable as hello, and closes the dialog.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Uri.parse("content://webshell.app.files/f.txt"), open.getData());
        assertEquals("text/plain", open.getType());
        assertEquals("hello", new String(a.getContentResolver().openInputStream(open.getData()).readAllBytes()));
        assertFalse(d.isShowing());
    }

    @Test
    public void x5DownloadSavesFile() throws Exception {
        WebPageActivity a = start(true);
        // The X5 inner view's listener saves the same way and shows a dialog.
        File f = download(a, (WebView) a.x5WebView.getView(), serve() + "x.txt");
        assertEquals("hello", read(f));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    // Non-web addresses go to their app, failed fetches save nothing, the other button only closes.
    @Test
    public void downloadBranches() throws Exception {
        WebPageActivity a = start(false);
        String base = serve();
        // A mailto address is not fetched but started as an activity with the same data.
        download(a, a.systemWebViewRef, "mailto:me@example.com");
        assertEquals("mailto:me@example.com", shadowOf(a).getNextStartedActivity().getDataString());
        // A 404 writes no file and shows no dialog.
        assertFalse(download(a, a.systemWebViewRef, base + "gone.txt").exists());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        download(a, a.systemWebViewRef, base + "n.txt");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog; no activity starts.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void dataUrlIsSavedThroughX5Bridge() throws Exception {
        WebPageActivity a = start(true);
        // With storage granted, down writes the data URL body to the given path and shows a Saved
        // to toast.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File f = new File("target/saved.txt");
        f.delete();
        bridge(a).down("data:text/plain;base64,aGk=", f.getPath());
        assertEquals("hi", read(f));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to "));
    }

    // No storage permission, a name without extension or one leaving the folder: nothing is written.
    @Test
    public void dataUrlRefusals() {
        WebPageActivity a = start(true);
        File f = new File("target/refused.txt");
        f.delete();
        // Without the permission nothing is written and WRITE_EXTERNAL_STORAGE is requested.
        bridge(a).down("data:text/plain;base64,aGk=", f.getPath());
        assertFalse(f.exists());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, a name without an extension is still refused.
        bridge(a).down("data:text/plain;base64,aGk=", "target/refused");
        assertFalse(new File("target/refused").exists());
        // A path climbing out through .. is refused as well.
        bridge(a).down("data:text/plain;base64,aGk=", "../refused.txt");
        assertFalse(new File("../refused.txt").exists());
    }

    @Test
    public void systemUploadGetsPickedFileOrNull() {
        WebPageActivity a = start(false);
        android.webkit.WebChromeClient c = shadowOf(a.systemWebViewRef).getWebChromeClient();
        // A chooser call with null params starts ACTION_GET_CONTENT; OK delivers a one-element Uri
        // array, and cancel delivers null.
        c.onShowFileChooser(a.systemWebViewRef, v -> got = v, null);
        assertArrayEquals(new Uri[] {PICK}, (Uri[]) pick(a, true));
        c.onShowFileChooser(a.systemWebViewRef, v -> got = v, null);
        assertNull(pick(a, false));
    }

    @Test
    public void x5UploadGetsPickedFileOrNull() {
        WebPageActivity a = start(true);
        com.tencent.smtt.sdk.WebChromeClient c = a.x5WebView.getWebChromeClient();
        // The X5 client's onShowFileChooser delivers an array too.
        c.onShowFileChooser(a.x5WebView, v -> got = v, null);
        assertArrayEquals(new Uri[] {PICK}, (Uri[]) pick(a, true));
        // The older openFileChooser delivers a single Uri, or null on cancel.
        c.openFileChooser(v -> got = v, "*/*", "");
        assertEquals(PICK, pick(a, true));
        c.openFileChooser(v -> got = v, "*/*", "");
        assertNull(pick(a, false));
    }
}
