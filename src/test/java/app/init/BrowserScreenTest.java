/*
 * Robolectric tests that start WebPageActivity on the system WebView or, with
 * AppConfig.isX5Active, on the X5 view. They check start-up styling, the URL bar, link routing,
 * page-finished work, progress, offline retry, full-screen video and touch handoff. The helper
 * start sets homeUrl before the build, and view returns the shadow of whichever engine is active.
 * Launcher intents give client mode 0 with the footer gone. A link to another host reopens the
 * activity in mode 1 with the footer shown.
 */
package app.init;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import app.browser.BrowserUtil;
import app.web.BrowserWebClient;
import app.web.SwitchingWebViewClient;
import app.webview.JsBridge;
import app.webview.WebViewController;
import config.AppConfig;
import z8gl.hz50.orr_.webview.TouchWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {
    static final String HOME = "http://localhost/home";

    /**
     * Covers every AppConfig field the tests below change, including prefs, which start fills.
     */
    @After
    public void reset() {
        AppConfig.homeUrl = "http://localhost/";
        AppConfig.isX5Active = AppConfig.retryLocked = AppConfig.defaultFullscreen = false;
        AppConfig.customScript = AppConfig.allowedDomains = AppConfig.themeColor = "";
        AppConfig.prefs = null;
    }

    static WebPageActivity start(Intent intent) {
        // Set before the build because onCreate already loads the home address.
        AppConfig.homeUrl = HOME;
        return Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
    }

    static ShadowWebView view(WebPageActivity page) {
        // The X5 wrapper's inner view is cast to a platform WebView, so one shadow API serves both
        // engines.
        return shadowOf(AppConfig.isX5Active ? (WebView) page.x5WebView.getView() : page.systemWebViewRef);
    }

    static void enter(WebPageActivity page, String text) {
        // Only ACTION_DOWN of Enter is sent; that alone makes the URL bar load its text.
        page.urlInput.setText(text);
        page.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void launcherLoadsHomeInAppModeOnBothEngines() {
        // Set before start: theme colour #00FF00 must reach the status bar as Color.GREEN, and
        // defaultFullscreen must add FLAG_FULLSCREEN.
        AppConfig.themeColor = "#00FF00";
        AppConfig.defaultFullscreen = true;
        WebPageActivity page = start(new Intent(Intent.ACTION_MAIN));
        assertEquals(HOME, view(page).getLastLoadedUrl());
        assertEquals(Color.GREEN, page.getWindow().getStatusBarColor());
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // With storage granted, an image long-press in app mode is taken and leaves a showing
        // dialog.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(page.systemWebViewRef).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, HOME + ".png"));
        assertTrue(shadowOf(page.systemWebViewRef).getOnLongClickListener().onLongClick(page.systemWebViewRef));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Launcher starts use client mode 0, turn JavaScript on and hide the footer.
        assertEquals(0, ((BrowserWebClient) view(page).getWebViewClient()).mode);
        assertTrue(page.systemWebViewRef.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, page.footerView.getVisibility());

        // Second start on X5, after seeding the integer 30 in shared preferences; once started,
        // AppConfig.prefs must read 100 where 30 was stored.
        AppConfig.isX5Active = true;
        RuntimeEnvironment.getApplication().getSharedPreferences("", 4).edit().putInt("", 30).commit();
        page = start(new Intent(Intent.ACTION_MAIN));
        assertEquals(HOME, view(page).getLastLoadedUrl());
        // The X5 client also starts in mode 0, registers a JsBridge on the inner view and never
        // allows mixed content.
        assertEquals(0, ((SwitchingWebViewClient) page.x5WebView.getWebViewClient()).mode);
        assertTrue(view(page).getJavascriptInterface("") instanceof JsBridge);
        assertEquals(100, AppConfig.prefs.getInt("", 0));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) page.x5WebView.getView()).getSettings().getMixedContentMode());
    }

    @Test
    public void urlBarLoadsTypedAddressAndIgnoresEmptyOne() {
        // A VIEW intent opens the page on a non-home address.
        WebPageActivity page = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://other.test/a")));
        enter(page, "http://other.test/b");
        assertEquals("http://other.test/b", view(page).getLastLoadedUrl());
        // An empty entry loads nothing, leaving b as the last URL.
        enter(page, "");
        assertEquals("http://other.test/b", view(page).getLastLoadedUrl());
    }

    @Test
    public void linksStayOnHomeHostOrLeaveForBrowsers() {
        WebPageActivity page = start(new Intent(Intent.ACTION_MAIN));
        BrowserWebClient client = (BrowserWebClient) view(page).getWebViewClient();
        // A path on the home host stays in the WebView, so override returns false.
        assertFalse(client.shouldOverrideUrlLoading(page.systemWebViewRef, "http://localhost/page"));
        // With allowedDomains set to /shop, same-host paths outside it are taken and sent out by
        // an ACTION_VIEW intent with no component, while /shop/1 stays.
        AppConfig.allowedDomains = "/shop";
        assertTrue(client.shouldOverrideUrlLoading(page.systemWebViewRef, "http://localhost/news"));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertNull(browser.getComponent());
        assertFalse(client.shouldOverrideUrlLoading(page.systemWebViewRef, "http://localhost/shop/1"));
        // Non-web schemes such as tel are also handed to an outside app.
        assertTrue(client.shouldOverrideUrlLoading(page.systemWebViewRef, "tel:10086"));
        assertNull(shadowOf(page).getNextStartedActivity().getComponent());

        // Another host is taken and reopened in this app: the intent names WebPageActivity.
        assertTrue(client.shouldOverrideUrlLoading(page.systemWebViewRef, "http://other.test/x"));
        Intent inApp = shadowOf(page).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), inApp.getComponent().getClassName());
        // Starting that intent loads the address in mode 1 with the footer visible.
        WebPageActivity second = start(inApp);
        ShadowWebView secondView = view(second);
        assertEquals("http://other.test/x", secondView.getLastLoadedUrl());
        assertEquals(1, ((BrowserWebClient) secondView.getWebViewClient()).mode);
        assertEquals(View.VISIBLE, second.footerView.getVisibility());
        // Two history entries let the footer back and forward buttons each call goBack and
        // goForward once.
        secondView.pushEntryToHistory("http://other.test/x");
        secondView.pushEntryToHistory("http://other.test/y");
        second.backButton.performClick();
        second.forwardButton.performClick();
        assertEquals(1, secondView.getGoBackInvocations());
        assertEquals(1, secondView.getGoForwardInvocations());

        // On X5 another host is taken too, and the started intent carries the address as its data.
        AppConfig.isX5Active = true;
        page = start(new Intent(Intent.ACTION_MAIN));
        SwitchingWebViewClient x5Client = (SwitchingWebViewClient) page.x5WebView.getWebViewClient();
        assertTrue(x5Client.shouldOverrideUrlLoading(page.x5WebView, "http://other.test/y"));
        assertEquals(Uri.parse("http://other.test/y"), shadowOf(page).getNextStartedActivity().getData());
    }

    @Test
    public void pageFinishedRunsScriptAndUpdatesButtons() {
        WebPageActivity page = start(new Intent(Intent.ACTION_MAIN));
        List<String> scripts = new ArrayList<>();
        // The activity's WebView is swapped after start for one that records scripts instead of
        // running them.
        page.systemWebViewRef = new TouchWebView(page, null) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                scripts.add(script);
            }
        };
        // Two history entries make back possible and forward not.
        shadowOf(page.systemWebViewRef).pushEntryToHistory("http://localhost/1");
        shadowOf(page.systemWebViewRef).pushEntryToHistory("http://localhost/2");
        AppConfig.customScript = "go()";
        // A fresh mode 0 client calls onPageFinished directly; it must evaluate customScript and
        // set the buttons' enabled state from history.
        new BrowserWebClient(0, page).onPageFinished(page.systemWebViewRef, HOME);
        assertTrue(scripts.contains("go()"));
        assertTrue(page.backButton.isEnabled());
        assertFalse(page.forwardButton.isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void x5PageFinishedTakesThemeColourFromPage() {
        AppConfig.isX5Active = true;
        WebPageActivity page = start(new Intent(Intent.ACTION_MAIN));
        // Native graphics mode draws real pixels; with a red background laid out at 300 by 300,
        // onPageFinished must turn the status bar red.
        page.x5WebView.setBackground(new android.graphics.drawable.ColorDrawable(Color.RED));
        int exactly = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        page.x5WebView.measure(exactly, exactly);
        page.x5WebView.layout(0, 0, 300, 300);
        page.x5WebView.getWebViewClient().onPageFinished(page.x5WebView, HOME);
        assertEquals(Color.RED, page.getWindow().getStatusBarColor());
    }

    @Test
    public void browserModeAnimatesProgressThenShowsAddressAndTitle() {
        WebPageActivity page = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://other.test/a")));
        WebView webView = page.systemWebViewRef;
        BrowserWebClient client = (BrowserWebClient) shadowOf(webView).getWebViewClient();
        WebViewController controller = (WebViewController) client.target;
        // Browser mode does not override another address but shows the progress bar.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://other.test/b"));
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        // One second of looper time moves controller.progress to 95 before the page reports any
        // progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(95, controller.progress);
        // Reporting 100 brings the bar to 100 and hides it within a further second.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(100, page.progressBar.getProgress());
        assertEquals(View.GONE, page.progressBar.getVisibility());
        // onPageStarted writes the address into the URL bar, and onReceivedTitle fills the title.
        client.onPageStarted(webView, "http://other.test/b", null);
        assertEquals("http://other.test/b", page.urlInput.getText().toString());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Bee");
        assertEquals("Bee", page.titleText.getText().toString());
    }

    @Test
    public void noNetworkShowsErrorUntilRetry() {
        // The online network info is kept for later, then cleared so the activity starts offline.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        WebPageActivity page = start(new Intent(Intent.ACTION_MAIN));
        // Offline start shows the error container and loads nothing.
        assertEquals(View.VISIBLE, page.errorContainer.getVisibility());
        assertNull(view(page).getLastLoadedUrl());
        shadowOf(cm).setActiveNetworkInfo(online);
        // While retryLocked is set, retry keeps the error shown even with the network back.
        AppConfig.retryLocked = true;
        page.findViewById(webshell.app.R.id.retry_button).performClick();
        assertEquals(View.VISIBLE, page.errorContainer.getVisibility());
        // Unlocked, retry hides the error and loads the home address.
        AppConfig.retryLocked = false;
        page.findViewById(webshell.app.R.id.retry_button).performClick();
        assertEquals(View.GONE, page.errorContainer.getVisibility());
        assertEquals(HOME, view(page).getLastLoadedUrl());
    }

    @Test
    public void fullscreenVideoCoversPageUntilHidden() throws Exception {
        WebPageActivity page = null;
        // Runs once per engine; page keeps the last activity for the popup check at the end.
        for (boolean x5 : new boolean[] {false, true}) {
            AppConfig.isX5Active = x5;
            page = start(new Intent(Intent.ACTION_MAIN));
            View web = x5 ? page.x5WebView : page.systemWebViewRef;
            View video = new View(page);
            boolean[] hidden = {false};
            if (x5) {
                // The callback flips hidden[0], proving that hiding calls it.
                page.x5WebView.getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
            } else {
                shadowOf(page.systemWebViewRef).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
            }
            // Showing puts the video on the decor view, hides the web view, goes full screen and
            // shows the hint popup.
            assertSame(page.getWindow().getDecorView(), video.getParent());
            assertEquals(View.GONE, web.getVisibility());
            assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            assertTrue(page.hintPopup.isShowing());
            // Hiding must undo each step and leave requested orientation 1.
            if (x5) {
                page.x5WebView.getWebChromeClient().onHideCustomView();
            } else {
                shadowOf(page.systemWebViewRef).getWebChromeClient().onHideCustomView();
            }
            assertNull(video.getParent());
            assertTrue(hidden[0]);
            assertEquals(View.VISIBLE, web.getVisibility());
            assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
            assertEquals(1, page.getRequestedOrientation());
        }
        // Polls every 100 ms, idling the main looper each time, until the hint popup closes or ten
        // SystemClock seconds pass; the popup must end up closed.
        long end = SystemClock.uptimeMillis() + 10000;
        while (page.hintPopup.isShowing() && SystemClock.uptimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(page.hintPopup.isShowing());
    }

    @Test
    public void parentTakesHorizontalMoveOnlyFromLeftFifth() {
        for (boolean x5 : new boolean[] {false, true}) {
            AppConfig.isX5Active = x5;
            WebPageActivity page = start(new Intent(Intent.ACTION_MAIN));
            View web = x5 ? page.x5WebView : page.systemWebViewRef;
            boolean[] disallowed = new boolean[1];
            // This parent records the last requestDisallowInterceptTouchEvent value; the web view
            // is moved into it below.
            FrameLayout parent = new FrameLayout(page) {
                @Override
                public void requestDisallowInterceptTouchEvent(boolean disallow) {
                    disallowed[0] = disallow;
                }
            };
            ((FrameLayout) web.getParent()).removeView(web);
            parent.addView(web);
            // A down left of screenWidth/5 lets the parent keep horizontal moves; right of it, the
            // view disallows interception. With width 1000 the edge is 200. A down at 199 then a
            // move to 250 leaves false; a down at 201 then the same move sets true.
            float fifth = BrowserUtil.screenWidth / 5f;
            web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fifth - 1, 10, 0));
            web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, fifth + 50, 10, 0));
            assertFalse(disallowed[0]);
            web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fifth + 1, 10, 0));
            web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, fifth + 50, 10, 0));
            assertTrue(disallowed[0]);
        }
    }
}
