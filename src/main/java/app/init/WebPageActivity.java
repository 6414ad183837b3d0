/*
 * Builds the browser screen. onCreate binds the views and applies the fullscreen and theme
 * settings. It then creates one web view, X5 when AppConfig.isX5Active is set and the system view
 * otherwise, and wires that view's download, long-press and page clients. Every later method
 * checks the same flag to pick the view, because only the matching field is non-null. With no
 * address in the intent, the page gets the app-mode client and loads the home address after a
 * network check. With an address, the URL bar shows and BrowserUtil.bindControls takes over. File
 * picks flow from showFilePicker through onActivityResult to whichever pending callback is set.
 */
package app.init;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.browser.BrowserUtil;
import app.browser.WebImageLongClickListener;
import app.browser.WebLinkLongClickListener;
import app.util.DataHolder;
import app.web.BrowserWebClient;
import app.web.DownloadStarter;
import app.web.EnterKeyListener;
import app.web.PanelClickListener;
import app.web.SwitchingWebViewClient;
import app.webview.WebViewController;
import app.webview.WebViewSetup;
import config.AppConfig;
import permission.PermissionHelper;
import util.PageUtils;
import webshell.app.R;
import z8gl.hz50.orr_.webview.ScrollableWebView;
import z8gl.hz50.orr_.webview.TouchWebView;

/**
 * The browser screen. Started by the launcher it opens the home address (app mode); started with an
 * address it is the in-app browser with URL bar and footer (browser mode).
 */
public class WebPageActivity extends Activity {
    /**
     * Request code of the file picker; onActivityResult ignores results that carry any other code.
     */
    public static final int FILE_CHOOSER_REQUEST = 1;

    public final WebPageActivity activity = this;
    /**
     * BackgroundTask uses activity.context to find the app's downloads folder.
     */
    public final Context context = this;
    /**
     * Main-thread handler; the download task posts its finished-file task here.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final Handler delayHandler = new Handler(Looper.getMainLooper());

    public View urlBar;
    public TextView titleText;
    public EditText urlInput;
    public ProgressBar progressBar;
    public View errorContainer;
    public View footerView;
    public Button homeButton;
    public Button forwardButton;
    public Button backButton;
    /**
     * Popup showing the fullscreen hint, sized to its text; it is created in onCreate.
     */
    public PopupWindow hintPopup;

    /**
     * Only the field that matches AppConfig.isX5Active is set in onCreate. The other stays null,
     * so any use must check the same flag first.
     */
    public TouchWebView systemWebViewRef;
    public ScrollableWebView x5WebView;

    /**
     * Pending file-input callbacks: one for the system view, and two for X5 that take an array or
     * a single Uri. onActivityResult answers each one that is set and clears it, so each is
     * answered only once.
     */
    public ValueCallback<Uri[]> systemFileCallback;
    public com.tencent.smtt.sdk.ValueCallback<Uri[]> fileCallbacks;
    public com.tencent.smtt.sdk.ValueCallback<Uri> fileCallback;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_web);
        urlBar = findViewById(R.id.url_bar);
        titleText = (TextView) findViewById(R.id.title_text);
        urlInput = (EditText) findViewById(R.id.url_input);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        errorContainer = findViewById(R.id.error_container);
        footerView = findViewById(R.id.footer);
        homeButton = (Button) findViewById(R.id.home_button);
        forwardButton = (Button) findViewById(R.id.forward_button);
        backButton = (Button) findViewById(R.id.back_button);
        // Stored for BrowserUtil before any web view is created.
        BrowserUtil.screenWidth = getResources().getDisplayMetrics().widthPixels;
        setFullscreen(AppConfig.defaultFullscreen);
        // An empty themeColor keeps the default look. Any other value must be a color string that
        // Color.parseColor accepts, such as "#3F51B5", or the call throws.
        if (!"".equals(AppConfig.themeColor)) {
            PageUtils.applyThemeColor(this, Color.parseColor(AppConfig.themeColor));
        }

        TextView hint = new TextView(this);
        hint.setText(R.string.fullscreen_hint);
        hintPopup = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.retry_button).setOnClickListener(new PanelClickListener(this, false, 0));
        urlInput.setOnKeyListener(new EnterKeyListener(this));

        FrameLayout container = (FrameLayout) findViewById(R.id.web_container);
        // Null when the launcher starts the screen, which selects app mode below.
        String url = getIntent().getDataString();
        if (AppConfig.isX5Active) {
            x5WebView = new ScrollableWebView(this, null);
            // Inserted at index 0 so the web view lies under the container's other children.
            container.addView(x5WebView, 0);
            new WebViewSetup(this, x5WebView, progressBar, this);
            x5WebView.setDrawingCacheEnabled(true);
            x5WebView.setDownloadListener(new DataHolder(this));
            x5WebView.setOnLongClickListener(new WebImageLongClickListener(this, x5WebView));
            // Only app mode gets its page client here; in browser mode the address goes to
            // bindControls instead.
            if (url == null) {
                x5WebView.setWebViewClient(new SwitchingWebViewClient(0, this));
            }
        } else {
            systemWebViewRef = new TouchWebView(this, null);
            container.addView(systemWebViewRef, 0);
            new WebViewController(this, systemWebViewRef, progressBar, this);
            systemWebViewRef.setDownloadListener(new DownloadStarter(this));
            systemWebViewRef.setOnLongClickListener(new WebLinkLongClickListener(this, systemWebViewRef));
            // Only app mode gets its page client here; in browser mode the address goes to
            // bindControls instead.
            if (url == null) {
                systemWebViewRef.setWebViewClient(new BrowserWebClient(0, this));
            }
        }
        if (url == null) {
            loadHomeUrl();
        } else {
            urlBar.setVisibility(View.VISIBLE);
            BrowserUtil.bindControls(this, url);
        }
    }

    public void loadUrl(String url) {
        // An empty address is ignored, and url must not be null.
        if (url.isEmpty()) {
            return;
        }
        if (AppConfig.isX5Active) {
            x5WebView.loadUrl(url);
        } else {
            systemWebViewRef.loadUrl(url);
        }
    }

    // Hands a non-web address (tel:, mailto:, market:...) to the app that takes it.
    public boolean handleUrl(Context context, String url) {
        // Network (http or https) addresses return false at once. Any other address opens in the
        // app that handles it, and the method returns false when no app can.
        if (URLUtil.isNetworkUrl(url)) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public boolean checkStoragePermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Returns true when the permission is already granted. Otherwise it requests the
        // permission and returns false, so the current action does not wait for the user's answer.
        if (PermissionHelper.check(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        PermissionHelper.request(this, new String[] {permission});
        return false;
    }

    public void setUrlText(String text) {
        urlInput.setText(text);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void updateNavButtons() {
        if (AppConfig.isX5Active) {
            backButton.setEnabled(x5WebView.canGoBack());
            forwardButton.setEnabled(x5WebView.canGoForward());
        } else {
            backButton.setEnabled(systemWebViewRef.canGoBack());
            forwardButton.setEnabled(systemWebViewRef.canGoForward());
        }
    }

    public void loadHomeUrl() {
        // getActiveNetworkInfo returns null when there is no network. Both that case and a
        // disconnected network show the error panel instead of loading.
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            errorContainer.setVisibility(View.VISIBLE);
            return;
        }
        loadUrl(AppConfig.homeUrl);
    }

    // Opens the picker for a page's file input; onActivityResult hands the pick to the waiting callback.
    public void showFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Accepts any MIME type; CATEGORY_OPENABLE limits the choices to items that can be opened
        // as a stream.
        intent.setType("*/*");
        startActivityForResult(intent, FILE_CHOOSER_REQUEST);
    }

    public static void openFileChooser(WebPageActivity activity) {
        activity.showFilePicker();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != FILE_CHOOSER_REQUEST) {
            return;
        }
        // A cancelled pick or missing data gives null. The null is still delivered, so each
        // waiting callback learns that nothing was picked.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        // The array callbacks get a one-element array, or null when nothing was picked.
        Uri[] uris = uri == null ? null : new Uri[] {uri};
        if (systemFileCallback != null) {
            systemFileCallback.onReceiveValue(uris);
            systemFileCallback = null;
        }
        if (fileCallbacks != null) {
            fileCallbacks.onReceiveValue(uris);
            fileCallbacks = null;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(uri);
            fileCallback = null;
        }
    }

    // True when the address is on the home address's host.
    public static boolean isWhitelistedUrl(WebPageActivity activity, String url) {
        // Compares hosts only, ignoring case. With a home host of a.b, an address on A.B passes
        // but one on x.a.b does not. A home address without a host never matches.
        String host = Uri.parse(AppConfig.homeUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    // Opens the address in the system browser.
    public static void launchBrowserIntent(Activity activity, String url) {
        // Throws ActivityNotFoundException when no app can handle the address.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // Opens the address in the in-app browser (this screen in browser mode), a non-web one in its app.
    public static void openExternalUrl(WebPageActivity activity, String url) {
        // A non-web address goes to its own app first. Only when that returns false is this screen
        // started again with the address as data, which opens it in browser mode.
        if (activity.handleUrl(activity, url)) {
            return;
        }
        activity.startActivity(new Intent(activity, WebPageActivity.class).setData(Uri.parse(url)));
    }
}
