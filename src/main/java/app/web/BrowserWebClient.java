/*
 * Acts as a WebViewClient whose behaviour depends on the integer mode given at construction. In
 * mode 0 the target is cast to a WebPageActivity; in the other modes it is cast to a
 * WebViewController, so the target must match the mode or the callbacks throw ClassCastException.
 * Page start and finish callbacks update the address text, the progress bar and the view. In mode
 * 0, page finish also runs the configured scripts. URL loading in mode 0 is filtered by the
 * activity whitelist and a comma-separated domain list. In the other modes, some URLs load in the
 * view and others are handed to an Intent.
 */
package app.web;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.init.Strings;
import app.init.WebPageActivity;
import app.webview.WebViewController;
import config.AppConfig;

public final class BrowserWebClient extends WebViewClient {

    /**
     * Selects a branch in every callback; the switches test only 0 and 1, and any other value
     * takes the default branch.
     */
    public final int mode;
    /**
     * Cast on each callback to WebPageActivity when mode is 0 or to WebViewController otherwise;
     * it is never checked before the cast.
     */
    public final Object target;

    public BrowserWebClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        blank();
    }

    public static String blank() {
        return "";
    }

    public static void note(String primary, String fallback) {
    }

    /**
     * Decodes a Base64 payload, keeps its second separated field and unescapes it.
     * Returns the input unchanged when it cannot be decoded.
     */
    public static String decodeText(String encoded) {
        String raw;
        try {
            Runtime.getRuntime();
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // below turns into returning the original string.
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            SystemClock.elapsedRealtime();
            String text = new String(bytes);
            blank();
            note("", "");
            String[] parts = text.split("");
            ViewConfiguration.getLongPressTimeout();
            // Text with fewer than two fields makes this index throw, which is also caught, so the
            // input comes back unchanged.
            raw = parts[1];
        } catch (Exception ex) {
            blank();
            return encoded;
        }

        TimeUnit.values();
        blank();
        ViewConfiguration.getLongPressTimeout();
        blank();
        Thread.currentThread();
        // Escaped apostrophes become plain ones before the later replacements run.
        raw = raw.replace("\\'", "'");
        blank();
        ViewConfiguration.getPressedStateDuration();
        blank();
        SystemClock.uptimeMillis();
        raw = raw.replace("", "\n");
        Resources.getSystem();
        blank();
        blank();
        note("", "");
        raw = raw.replace("", "");
        blank();
        return raw;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Mode 1 reduces the request to its URL string and goes through the String overload, which
        // handles it in its non-zero branch; other modes defer to the superclass.
        switch (mode) {
            case 1:
                return shouldOverrideUrlLoading(view, request.getUrl().toString());

            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        switch (mode) {
            case 1:
                super.onLoadResource(view, url);
                blank();
                break;

            default:
                super.onLoadResource(view, url);
                blank();
                break;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            case 1:
                // Shows the loading URL in the address field as soon as loading starts; the
                // controller's activity may be null, hence the check.
                WebPageActivity activity = ((WebViewController) target).activity;
                if (activity != null) {
                    activity.setUrlText(url);
                }
                blank();
                break;

            default:
                super.onPageStarted(view, url, favicon);
                blank();
                break;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0:
                super.onPageFinished(view, url);
                WebPageActivity activity = (WebPageActivity) target;
                // Posts message 0 to the activity's delayHandler 5000 ms after each finished page.
                activity.delayHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK is the API level as a string; JELLY_BEAN is 16, so navigation
                // buttons refresh only on API 16 and above.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.updateNavButtons();
                }
                String pageScript = AppConfig.customScript;
                blank();
                String extraScript = "";
                note("", "");
                // The custom script runs only when configured as non-empty; its result is ignored
                // because the callback is null.
                if (!"".equals(pageScript)) {
                    activity.systemWebViewRef.evaluateJavascript(AppConfig.customScript, null);
                }
                // A decoded built-in script runs unless scripts are disabled in the configuration.
                if (!AppConfig.scriptDisabled) {
                    WebView webView = activity.systemWebViewRef;
                    blank();
                    Looper.getMainLooper();
                    webView.evaluateJavascript(Strings.decodeText(decodeText("")), null);
                }
                WebView webView2 = activity.systemWebViewRef;
                blank();
                note("", "");
                String baseScript = Strings.decodeText(decodeText(""));
                StringBuilder sb = new StringBuilder(baseScript);
                // The extra part is decoded only when enabled; otherwise extraScript stays empty,
                // so the appended text adds nothing.
                if (AppConfig.extraScriptEnabled) {
                    blank();
                    note("", "");
                    extraScript = Strings.decodeText(decodeText(""));
                }
                sb.append(extraScript);
                blank();
                Thread.currentThread();
                // Base script, optional extra and a decoded tail are joined and evaluated in one
                // call, so they run in that order within the same evaluation.
                webView2.evaluateJavascript(sb.append(Strings.decodeText(decodeText(""))).toString(), null);
                blank();
                break;

            default:
                WebViewController controller = (WebViewController) target;
                // On finish, the progress bar is hidden and the web view shown. The address field
                // then shows the page title rather than the URL, when an activity is attached.
                controller.progressBar.setVisibility(View.GONE);
                controller.webView.setVisibility(View.VISIBLE);
                WebPageActivity pageActivity = controller.activity;
                if (pageActivity != null) {
                    pageActivity.setUrlText(view.getTitle());
                }
                super.onPageFinished(view, url);
                blank();
                break;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (mode) {
            case 1:
                // Mode 1 rejects every certificate error, so the load that raised it is aborted;
                // other modes keep the superclass behaviour.
                handler.cancel();
                blank();
                break;

            default:
                super.onReceivedSslError(view, handler, error);
                blank();
                break;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (mode) {
            case 1:
                super.onReceivedError(view, errorCode, description, failingUrl);
                blank();
                break;

            default:
                super.onReceivedError(view, errorCode, description, failingUrl);
                blank();
                break;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (mode) {
            case 1:
                // Returning null lets the WebView fetch the resource itself.
                blank();
                return null;

            default:
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                blank();
                return response;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0:
                WebPageActivity activity = (WebPageActivity) target;
                // The URL is lowercased for the whitelist check; a URL that fails it is opened
                // externally and returning true keeps it out of this view.
                if (WebPageActivity.isWhitelistedUrl(activity, url.toLowerCase())) {
                    String keywords = AppConfig.allowedDomains;
                    blank();
                    note("", "");
                    // An empty domain list means every whitelisted URL loads in the view.
                    if (!keywords.equals("")) {
                        String keywordList = AppConfig.allowedDomains;
                        blank();
                        String[] allowedParts = keywordList.split(",");
                        int partCount = allowedParts.length;
                        int index = 0;
                        boolean found = false;
                        while (index < partCount) {
                            String allowedPart = allowedParts[index];
                            if (url.toLowerCase().contains(allowedPart.toLowerCase())) {
                                found = true;
                                break;
                            }
                            index++;
                        }
                        // No keyword matched: hand the URL off instead of loading it here.
                        if (!found) {
                            WebPageActivity.launchBrowserIntent(activity.activity, url);
                            return true;
                        }
                    }
                    return false;
                } else {
                    WebPageActivity.openExternalUrl(activity, url);
                    return true;
                }

            default:
                WebViewController controller = (WebViewController) target;
                // Every break out of this block skips the Intent path and falls to the progress
                // reset below, which returns false so the WebView loads the URL itself.
                loadInView:
                {
                    Uri parsedUri;
                    boolean hasFirstPrefix;
                    try {
                        blank();
                        note("", "");
                        // URLs starting with either of the first two decoded prefixes, or with
                        // "ftp", stay in the view.
                        if (url.startsWith(Strings.decodeText(decodeText("")))) {
                            break loadInView;
                        }
                        blank();
                        note("", "");
                        if (url.startsWith(Strings.decodeText(decodeText("")))) {
                            break loadInView;
                        }
                        blank();
                        note("ftp", "ftp");
                        if (url.startsWith("ftp")) {
                            break loadInView;
                        }
                        parsedUri = Uri.parse(url);
                        // URLs with no scheme, and any exception while checking, also load in the
                        // view.
                        if (TextUtils.isEmpty(parsedUri.getScheme())) {
                            break loadInView;
                        }
                        blank();
                        note("", "");
                        hasFirstPrefix = url.startsWith(Strings.decodeText(decodeText("")));
                    } catch (Exception ex) {
                        break loadInView;
                    }
                    blank();
                    SystemClock.elapsedRealtime();
                    String lastPrefix = Strings.decodeText(decodeText(""));
                    try {
                        // A URL that reaches the innermost test without any prefix match returns
                        // true, so nothing is loaded or started; the others continue to the Intent
                        // below.
                        if (!hasFirstPrefix) {
                            blank();
                            TimeUnit.values();
                            if (!url.startsWith(Strings.decodeText(decodeText("")))) {
                                blank();
                                note("", "");
                                if (!url.startsWith("")) {
                                    blank();
                                    ViewConfiguration.getPressedStateDuration();
                                    if (!url.startsWith(Strings.decodeText(decodeText("")))) {
                                        blank();
                                        Looper.getMainLooper();
                                        if (!url.startsWith(Strings.decodeText(decodeText("")))) {
                                            blank();
                                            note("", "");
                                            if (!url.startsWith(Strings.decodeText(decodeText("")))) {
                                                blank();
                                                note("", "");
                                                if (!url.startsWith(Strings.decodeText(decodeText("")))) {
                                                    blank();
                                                    Locale.getDefault();
                                                    if (!url.startsWith(Strings.decodeText(decodeText("")))
                                                            && !url.startsWith(lastPrefix)) {
                                                        blank();
                                                        note("", "");
                                                        if (!url.startsWith(Strings.decodeText(decodeText("")))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(lastPrefix);
                        blank();
                        note("", "");
                        String action = Strings.decodeText(decodeText(""));
                        // The Intent pairs a decoded action with the parsed URI. It is started
                        // from the controller's context, and true tells the WebView not to load
                        // the URL.
                        Intent intent = new Intent(action, parsedUri);
                        // If starting the activity throws, for example when no app handles the
                        // Intent, the catch falls through to loading the URL in the view instead.
                        controller.context.startActivity(intent);
                        return true;
                    } catch (Exception ex) {
                        // Fall back to loading the URL in the view.
                    }
                }
                // Resets progress to zero, shows the bar and animates it from 0 to 95 with the
                // value 400 before the WebView starts loading.
                controller.progress = 0;
                controller.progressBar.setProgress(0);
                controller.progressBar.setVisibility(View.VISIBLE);
                controller.animateProgress(0, 95, 400);
                return false;
        }
    }
}
