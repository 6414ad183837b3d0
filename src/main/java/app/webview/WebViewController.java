/*
 * Configures a platform WebView for a WebPageActivity: the constructor applies JavaScript,
 * storage, viewport, zoom, user agent and cache settings from AppConfig and PageUtils. It then
 * installs BrowserWebClient and BrowserChromeClient with this controller as their shared state.
 * Those clients and ProgressUpdateListener read and write its public fields, and animateProgress
 * drives the bar between two values, replacing any animation still running.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.init.WebPageActivity;
import app.web.BrowserWebClient;
import config.AppConfig;
import util.PageUtils;

/** Sets up the system web view, as WebViewSetup does for X5. */
public final class WebViewController {
    public final WebPageActivity activity;
    public final WebView webView;
    public final ProgressBar progressBar;
    public final Context context;
    /**
     * Only one animator at a time; animateProgress replaces it.
     */
    public ValueAnimator progressAnimator;
    /**
     * Last value the animator wrote, kept equal to the bar's progress by ProgressUpdateListener.
     */
    public int progress = 0;
    public View loadingView;
    /**
     * Held for the chrome client, as WebViewSetup holds the same pair for ChromeClient.
     */
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;

    public WebViewController(WebPageActivity activity, WebView webView, ProgressBar progressBar, WebPageActivity context) {
        this.activity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setTextZoom(PageUtils.textZoom);
        // A custom agent is set only when userAgent is non-empty; otherwise the web view keeps its
        // own.
        if (!"".equals(AppConfig.userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
        // With caching off, every load bypasses the cache.
        settings.setCacheMode(AppConfig.cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        progressBar.setProgress(0);
        // Range 0 to 100, the same scale animateProgress is given.
        progressBar.setMax(100);
        webView.setWebViewClient(new BrowserWebClient(1, this));
        webView.setWebChromeClient(new BrowserChromeClient(this));
    }

    public final void animateProgress(int from, int to, int duration) {
        // Update listeners are removed before cancelling so the old animation stops moving the
        // bar; its end listener stays attached and still hears the cancel.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        progressAnimator.addListener(new AnimatorEndListener(0, this));
        // Duration is in milliseconds, eased by a decelerating curve; e.g. animateProgress(96,
        // 100, 100) moves the bar from 96 to 100 in a tenth of a second.
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }
}
