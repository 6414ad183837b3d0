/*
 * Routes X5 WebView callbacks for two hosts through one client: mode picks the branch, and target
 * is cast to WebPageActivity for mode 0 or to WebViewSetup for the embedded browser. For the
 * full-page activity it takes a theme color from the rendered page, posts a delayed message,
 * refreshes navigation buttons and injects scripts after each load, and checks navigation against
 * a whitelist and a comma-separated domain list. For the embedded browser it shows the URL and
 * then the title in the activity, shows the progress bar when navigation starts and hides it when
 * the page finishes, cancels SSL errors and hands URLs with some prefixes to other apps through an
 * Intent. decodeText turns Base64 input into text that Strings.decodeText processes further before
 * use.
 */
package app.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import util.PageUtils;

import app.init.Strings;
import app.init.WebPageActivity;
import app.webview.WebViewSetup;

import config.AppConfig;

// 两个页面共用的WebViewClient，由mode决定具体行为
public final class SwitchingWebViewClient extends WebViewClient {
    // 0 = WebPageActivity 页面，其他值 = WebViewSetup 内嵌浏览器
    public final int mode;

    // mode 为 0 时是 WebPageActivity，否则是 WebViewSetup
    public final Object target;

    /**
     * The target must be a WebPageActivity when mode is 0 and a WebViewSetup otherwise; the
     * callbacks cast it without checking, so a mismatch throws ClassCastException in the first
     * callback that casts.
     */
    public SwitchingWebViewClient(int mode, Object target) {
        super();
        this.mode = mode;
        this.target = target;
    }

    // 空操作
    public static void consumePair(String a, String b) {}

    public static String emptyString() { return ""; }

    // 解码 Base64 文本并还原转义字符；解码失败时原样返回
    public static String decodeText(String encoded) {
        String tempKey;
        try {
            // Malformed Base64 throws IllegalArgumentException, and the catch then returns the
            // argument unchanged.
            byte[] raw = Base64.decode(encoded, Base64.DEFAULT);
            // Bytes become text in the platform default charset, which is UTF-8 on Android.
            String decoded = new String(raw);
            emptyString();
            Thread.yield();
            // Index 1 of the split result throws when the decoded text is shorter than two
            // characters, which also ends in the catch.
            tempKey = decoded.split("")[1];
        } catch (Exception e) {
            emptyString();
            return encoded;
        }
        Collections.emptyList();
        emptyString();
        emptyString();
        consumePair("'", "'");
        // A backslash followed by a single quote becomes a plain single quote.
        tempKey = tempKey.replace("\\'", "'");
        emptyString();
        consumePair("", "");
        emptyString();
        consumePair("\n", "\n");
        tempKey = tempKey.replace("", "\n");
        Collections.emptyList();
        emptyString();
        consumePair("", "");
        emptyString();
        Calendar.getInstance();
        tempKey = tempKey.replace("", "");
        emptyString();
        return tempKey;
    }

    @Override
    public final void onLoadResource(WebView webView, String url) {
        // Both branches call the superclass, so resource loads behave the same in every mode.
        switch (mode) {
            default:
            case 0:
                super.onLoadResource(webView, url);
                break;
            case 1:
                super.onLoadResource(webView, url);
                break;
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        switch (mode) {
            case 0:
                super.onPageFinished(webView, url);
                WebPageActivity activity0 = (WebPageActivity) target;
                // The color is taken from the page only when no theme color is configured.
                if ("".equals(AppConfig.themeColor)) {
                    // The drawing cache can be null, for example when caching is not enabled on
                    // the view; then no color is applied.
                    Bitmap bmp = webView.getDrawingCache();
                    if (bmp != null) {
                        // Samples the pixel at x 100, y 3, near the top edge; getPixel throws
                        // IllegalArgumentException if the bitmap is narrower than 101 or shorter
                        // than 4 pixels.
                        int color = bmp.getPixel(100, 3);
                        PageUtils.applyThemeColor(activity0, color);
                    }
                }
                // Posts message 0 to the activity's handler 5000 ms after each finished page, so
                // several quick loads queue several messages.
                activity0.delayHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK holds the API level as a string; parsing it gives the number
                // compared against 16, Jelly Bean.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity0.updateNavButtons();
                }
                // A configured custom script runs on each finished page before the built-in
                // scripts.
                if (!"".equals(AppConfig.customScript)) {
                    activity0.x5WebView.evaluateJavascript(AppConfig.customScript, null);
                }
                if (!AppConfig.scriptDisabled) {
                    activity0.x5WebView.evaluateJavascript(Strings.decodeText(decodeText("")), null);
                }
                // The last script is built from a base part, an extra part only when
                // extraScriptEnabled is set, and a trailing part, and it is evaluated whatever
                // scriptDisabled says.
                String js = Strings.decodeText(decodeText(""));
                StringBuilder sb = new StringBuilder(js);
                String encoded3 = emptyString();
                if (AppConfig.extraScriptEnabled) {
                    Collections.emptySet();
                    encoded3 = Strings.decodeText(decodeText(""));
                }
                String js2 = sb.append(encoded3)
                        .append(Strings.decodeText(decodeText("")))
                        .toString();
                activity0.x5WebView.evaluateJavascript(js2, null);
                emptyString();
                break;
            default:
                // Every mode other than 0 lands here and treats target as WebViewSetup.
                WebViewSetup setup1 = (WebViewSetup) target;
                // Hides the progress bar that shouldOverrideUrlLoading showed and reveals the web
                // view.
                setup1.progressBar.setVisibility(View.GONE);
                setup1.webView.setVisibility(View.VISIBLE);
                WebPageActivity activity1 = setup1.activity;
                // The host activity is optional; when present, its URL field shows the page title
                // once loading finishes.
                if (activity1 != null) activity1.setUrlText(webView.getTitle());
                super.onPageFinished(webView, url);
                emptyString();
                break;
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        switch (mode) {
            // Unlike onPageFinished, modes other than 0 and 1 take the superclass path here.
            default:
            case 0:
                super.onPageStarted(webView, url, favicon);
                break;
            case 1:
                WebPageActivity activity = ((WebViewSetup) target).activity;
                // While loading, the activity shows the URL, which onPageFinished later replaces
                // with the title; this branch does not call the superclass.
                if (activity != null) activity.setUrlText(url);
                emptyString();
                break;
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Errors go to the superclass in every mode.
        switch (mode) {
            default:
            case 0:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                break;
            case 1:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                emptyString();
                break;
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        switch (mode) {
            default:
            case 0:
                super.onReceivedSslError(webView, handler, error);
                break;
            case 1:
                // Cancelling stops loading the page that raised the SSL error without asking the
                // user.
                handler.cancel();
                emptyString();
                break;
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        switch (mode) {
            default:
            case 0:
                WebResourceResponse resp = super.shouldInterceptRequest(webView, url);
                emptyString();
                return resp;
            case 1:
                // Null lets the WebView fetch the resource itself.
                emptyString();
                return null;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        switch (mode) {
            case 1:
                // Only mode 1 sends request-based navigation through the URL overload below; other
                // modes, including 0, use the superclass.
                return shouldOverrideUrlLoading(webView, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webView, request);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (mode) {
            case 0:
                WebPageActivity activity0 = (WebPageActivity) target;
                // The URL is lowercased for the whitelist check but passed unchanged to the
                // external handlers.
                if (WebPageActivity.isWhitelistedUrl(activity0, url.toLowerCase())) {
                    String domain = AppConfig.allowedDomains;
                    emptyString();
                    consumePair("", "");
                    // An empty domain list lets every whitelisted URL load in the WebView.
                    if (!domain.equals("")) {
                        boolean foundDomain = false;
                        String domains = AppConfig.allowedDomains;
                        emptyString();
                        VelocityTracker.obtain();
                        String[] domainArr = domains.split(",");
                        int length = domainArr.length;
                        int i = 0;
                        while (i < length) {
                            String d = domainArr[i];
                            if (url.toLowerCase().contains(d.toLowerCase())) {
                                foundDomain = true;
                                break;
                            }
                            i++;
                        }
                        if (!foundDomain) {
                            // Whitelisted URLs outside the domain list go to the browser intent,
                            // and returning true keeps the WebView from loading them.
                            WebPageActivity.launchBrowserIntent(activity0.activity, url);
                            return true;
                        }
                    }
                    return false;
                }
                // URLs that fail the whitelist are handed off externally and are not loaded here.
                WebPageActivity.openExternalUrl(activity0, url);
                return true;
            default:
                // 交给其他应用处理的地址直接启动Intent，其余地址在当前WebView中加载
                loadInPlace:
                {
                    Uri uri;
                    boolean matchesFirstPrefix;
                    try {
                        emptyString();
                        consumePair("", "");
                        // Each break out of the labeled block skips the Intent and goes to the
                        // progress reset below, whose false result lets the WebView load the URL.
                        if (url.startsWith(Strings.decodeText(decodeText("")))) {
                            break loadInPlace;
                        }
                        emptyString();
                        ViewConfiguration.getPressedStateDuration();
                        if (url.startsWith(Strings.decodeText(decodeText("")))) {
                            break loadInPlace;
                        }
                        emptyString();
                        Locale.getDefault();
                        if (url.startsWith("ftp")) {
                            break loadInPlace;
                        }
                        // A URL with no scheme, such as a relative path, also stays in the
                        // WebView, and any exception in these checks does the same.
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInPlace;
                        }
                        emptyString();
                        consumePair("", "");
                        // The first prefix result is kept for the combined test below; uri is
                        // assigned before it, so it is always set when that test runs.
                        matchesFirstPrefix = url.startsWith(Strings.decodeText(decodeText("")));
                    } catch (Exception e) {
                        break loadInPlace;
                    }
                    emptyString();
                    Thread.currentThread();
                    String lastPrefix = Strings.decodeText(decodeText(""));
                    try {
                        if (!matchesFirstPrefix
                                && !url.startsWith(Strings.decodeText(decodeText("")))
                                && !url.startsWith("")
                                && !url.startsWith(Strings.decodeText(decodeText("")))
                                && !url.startsWith(Strings.decodeText(decodeText("")))
                                && !url.startsWith(Strings.decodeText(decodeText("")))
                                && !url.startsWith(Strings.decodeText(decodeText("")))
                                && !url.startsWith(Strings.decodeText(decodeText("")))
                                && !url.startsWith(lastPrefix)
                                && !url.startsWith(Strings.decodeText(decodeText("")))) {
                            return true;
                        }
                        url.startsWith(lastPrefix);
                        emptyString();
                        consumePair("", "");
                        String action = Strings.decodeText(decodeText(""));
                        // The Intent carries a decoded action and the parsed URI and is started
                        // from the setup's context; returning true stops the WebView from loading
                        // it, while a failed start is caught and falls through to loading in
                        // place.
                        Intent intent = new Intent(action, uri);
                        ((WebViewSetup) target).context.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // 启动失败时改为在当前WebView中加载
                    }
                }
                // Resets the progress state to zero and shows the bar, which onPageFinished hides
                // again; false lets the WebView load the URL itself.
                WebViewSetup setup = (WebViewSetup) target;
                setup.progressValue = 0;
                ProgressBar progressBar = setup.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                // Starts the progress animation with the arguments 0, 95 and 400.
                setup.animateProgress(0, 95, 400);
                return false;
        }
    }
}
