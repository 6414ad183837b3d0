/*
 * Configures an X5 web view, its progress bar and a JavaScript bridge in one constructor pass, and
 * animates the progress bar on request. The constructor builds the view client, chrome client and
 * bridge around this object. It then applies settings in a fixed sequence: bridge, text zoom
 * restored from shared preferences, scripting and zoom, caching, storage paths, and X5 extras. It
 * attaches the clients last. The public fields are the state handed to those clients and listeners
 * through this object. decodeName turns encoded values into the names used for the bridge,
 * directories and X5 options.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.init.InitApplication;
import app.init.Strings;
import app.init.WebPageActivity;
import z8gl.hz50.orr_.webview.ScrollableWebView;
import app.web.SwitchingWebViewClient;
import util.PageUtils;
import config.AppConfig;

public final class WebViewSetup {
    public final WebPageActivity activity;
    public final ScrollableWebView webView;
    public final ProgressBar progressBar;
    public final Context context;
    /**
     * Holds the animator most recently started by animateProgress, so a later call can stop it
     * before starting another; null until the first call.
     */
    public ValueAnimator progressAnimator;
    public int progressValue = 0;
    public View contentView;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public WebSettings settings;

    public WebViewSetup(WebPageActivity activity, ScrollableWebView webView, ProgressBar progressBar, WebPageActivity page) {
        // Both clients receive this object before its fields are assigned; they are attached to
        // the view only at the end of the constructor, after every setting below is applied.
        SwitchingWebViewClient webViewClient = new SwitchingWebViewClient(1, this);
        ChromeClient chromeClient = new ChromeClient(this);
        this.activity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = page;
        this.settings = webView.getSettings();
        JsBridge bridge = new JsBridge(this);
        emptyMarker();
        discard("", "");
        // The bridge is exposed to page scripts under the name produced by decodeName, so scripts
        // reach it as a global object of that name.
        webView.addJavascriptInterface(bridge, Strings.decodeText(decodeName("")));
        settings.setBlockNetworkImage(false);

        Context context = InitApplication.instance;
        // Construction fails fast if the application instance is not yet set, because the shared
        // preferences below are opened from it.
        if (context == null) {
            throw new IllegalStateException();
        }

        int textSize = PageUtils.textZoom;
        emptyMarker();
        Thread.yield();
        // Preferences are opened lazily and cached in AppConfig, so later readers reuse the same
        // instance.
        if (AppConfig.prefs == null) {
            AppConfig.prefs = context.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }
        emptyMarker();
        Thread.currentThread();
        // A stored zoom wins over the current PageUtils value, which only serves as the default
        // when nothing is stored.
        int i = AppConfig.prefs.getInt("", textSize);
        PageUtils.textZoom = i;
        // Reset implausibly small text zoom values to 100 and persist them
        if (i < 50) {
            // For example, a stored 30 becomes 100 and 100 is committed synchronously, so the next
            // launch reads 100; a stored 120 is used unchanged.
            PageUtils.textZoom = 100;
            Context context1 = InitApplication.instance;
            if (context1 == null) {
                throw new IllegalStateException();
            }

            i = PageUtils.textZoom;
            if (AppConfig.prefs == null) {
                AppConfig.prefs = context1.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }
            AppConfig.prefs.edit().putInt("", i).commit();
        }
        i = PageUtils.textZoom;
        this.settings.setTextZoom(i);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        String agent = AppConfig.userAgent;
        emptyMarker();
        discard("", "");
        // The configured user agent replaces the default only when it is non-empty.
        if (!"".equals(agent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }

        // One flag drives both this HTTP cache mode and the app cache below, so clearing it
        // disables both.
        int cacheMode = AppConfig.cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE;

        settings.setCacheMode(cacheMode);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setAppCacheEnabled(AppConfig.cacheEnabled);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        Context applicationContext = webView.getContext().getApplicationContext();
        emptyMarker();
        discard("", "");
        // App cache and database files go into private app directories whose names come from
        // decodeName; getDir creates each directory if it is absent.
        settings.setAppCachePath(applicationContext.getDir(Strings.decodeText(decodeName("")), Context.MODE_MULTI_PROCESS).getPath());
        Context webContext = webView.getContext();
        emptyMarker();
        discard("", "");
        settings.setDatabasePath(webContext.getDir(Strings.decodeText(decodeName("")), Context.MODE_MULTI_PROCESS).getPath());
        // The platform constant is passed to the X5 settings; with it, secure pages do not load
        // insecure subresources.
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The extension is null when the X5 core is not active, and then these extras are skipped.
        // Otherwise a bundle of two boolean options and one int option is passed through
        // invokeMiscMethod.
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            emptyMarker();
            Executors.defaultThreadFactory();
            data.putBoolean(Strings.decodeText(decodeName("")), true);
            emptyMarker();
            Locale.getDefault();
            data.putBoolean(Strings.decodeText(decodeName("")), false);
            emptyMarker();
            ViewConfiguration.getPressedStateDuration();
            data.putInt(Strings.decodeText(decodeName("")), 1);
            IX5WebViewExtension x5Extension = this.webView.getX5WebViewExtension();
            emptyMarker();
            Collections.emptySet();
            x5Extension.invokeMiscMethod(Strings.decodeText(decodeName("")), data);
        }

        IX5WebViewExtension extension = webView.getX5WebViewExtension();
        if (extension != null) {
            extension.setScrollBarFadingEnabled(false);
        }
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // Attaching the clients last means page callbacks can only start once every setting above
        // is in place.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        emptyMarker();
    }

    // Base64-decodes the input and returns the part after the separator with escapes replaced;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeName(String str) {
        String replace;
        try {
            Thread.yield();
            byte[] data = Base64.decode(str, Base64.DEFAULT);
            SystemClock.elapsedRealtime();
            String value = new String(data);
            emptyMarker();
            System.currentTimeMillis();
            String[] split = value.split("");
            SystemClock.uptimeMillis();
            replace = split[1];
        } catch (Exception e) {
            emptyMarker();
            return str;
        }
        ViewConfiguration.getLongPressTimeout();
        emptyMarker();
        discard("\\'", "\\'");
        emptyMarker();
        discard("'", "'");
        // Escaped single quotes in the extracted part become plain quotes, so it\'s becomes it's.
        replace = replace.replace("\\'", "'");
        Parcel.obtain();
        emptyMarker();
        discard("", "");
        emptyMarker();
        Resources.getSystem();
        replace = replace.replace("", "\n");
        Calendar.getInstance();
        emptyMarker();
        discard("", "");
        emptyMarker();
        replace = replace.replace("", "");
        emptyMarker();
        return replace;
    }

    public static String emptyMarker() {
        return "";
    }

    public static void discard(String str, String str2) {
    }

    public final void animateProgress(int from, int to, int duration) {
        // A running animator loses its update listeners before cancel, so it pushes no further
        // values to the bar. Its end listener stays attached and still receives the end callback
        // that cancel triggers.
        if (this.progressAnimator != null && this.progressAnimator.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }

        // Example: animateProgress(30, 100, 500) steps an int from 30 to 100 over 500 ms. It moves
        // fast at first and slows near 100 because of the decelerate interpolator.
        this.progressAnimator = ValueAnimator.ofInt(from, to);
        this.progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        this.progressAnimator.addListener(new AnimatorEndListener(1, this));
        this.progressAnimator.setDuration(duration);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
        emptyMarker();
    }
}
