/*
 * Forwards the X5 web view's chrome callbacks to the WebViewSetup it was built with, reading and
 * writing that host's fields. Permission requests go to the UI thread as DispatchTask kind 11,
 * progress finishes the host's bar animation and reveals the web view, and titles go to the host's
 * activity. Fullscreen video is shown by attaching the video view to the window's decor view and
 * keeping it and its callback in the host, so onShowCustomView and onHideCustomView pair up
 * through host.customView. Each file chooser call is answered by a new FileChooserClient.
 */
package app.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.init.InitApplication;
import app.init.WebPageActivity;
import app.task.DispatchTask;
import app.web.FileChooserClient;
import bus.EventBus;
import config.AppConfig;
import event.BrowserEvent;
import webshell.app.R;

/** X5 chrome client of WebViewSetup: permissions, progress, title, fullscreen video, file chooser. */
public final class ChromeClient extends WebChromeClient {

	/**
	 * Shared state: the context, which must be a WebPageActivity for the casts below, the progress
	 * bar, the web view and the custom-view fields.
	 */
	public final WebViewSetup host;

	public ChromeClient(WebViewSetup host) {
		this.host = host;
	}

	@Override
	public final void onPermissionRequest(PermissionRequest request) {
		// The request is answered later on the UI thread by DispatchTask kind 11, which gets this
		// client and the request.
		Activity activity = (Activity)this.host.context;
		activity.runOnUiThread(new DispatchTask(this, 11, request));
	}

	@Override
	public final void onProgressChanged(WebView v, int progress) {
		// Once the bar has reached 95 and the page is at least 40, the host animates the bar from
		// its current value to 100; e.g. progressValue 96 with progress 55 runs 96 to 100.
		if (this.host.progressValue >= 95 && progress >= 40) {
			this.host.animateProgress(this.host.progressValue, 100, 100);
		}

		// From 40 on the bar is hidden; the visibility check keeps later callbacks from setting it
		// again.
		if (progress >= 40 && this.host.progressBar.getVisibility() == View.VISIBLE) {
			this.host.progressBar.setVisibility(View.GONE);
		}

		// The web view is made visible only from 60, later than the bar is hidden.
		if (progress >= 60 && this.host.webView.getVisibility() != View.VISIBLE) {
			this.host.webView.setVisibility(View.VISIBLE);
		}

		super.onProgressChanged(v, progress);
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		WebPageActivity activity = host.activity;
		if (activity != null) {
			activity.setTitleText(title);
		}
	}

	@Override
	public final void onShowCustomView(View v, IX5WebChromeClient.CustomViewCallback cb) {
		// The event is posted and both InitApplication flags are set before the already-showing
		// check, so this happens even when the new view is refused.
		EventBus.getInstance().post(new BrowserEvent(332341));
		InitApplication.onCreateCertificateChecker = true;
		InitApplication.inflatedMessage = true;
		Activity activity = (Activity)host.context;
		// Only one custom view at a time: a second one is dismissed through its own callback
		// straight away.
		if (host.customView != null) {
			cb.onCustomViewHidden();
			return;
		}

		((WebPageActivity)activity).setFullscreen(true);
		host.webView.setVisibility(View.GONE);
		// A view can have only one parent, so it is detached from any earlier parent before it is
		// added to the decor view.
		if (v.getParent() != null) {
			((ViewGroup)v.getParent()).removeView(v);
		}

		// Kept so onHideCustomView can remove the view and tell the page it was hidden.
		host.customView = v;
		host.customViewCallback = cb;
		((ViewGroup)activity.getWindow().getDecorView()).addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// With showPopup on, the activity's hint popup is shown under popup_anchor and
		// PopupHideThread dismisses it three seconds later.
		if (AppConfig.showPopup) {
			PopupWindow popup = ((WebPageActivity)activity).hintPopup;
			popup.showAsDropDown(activity.findViewById(R.id.popup_anchor));
			new PopupHideThread(popup).start();
		}
	}

	@Override
	public final void onHideCustomView() {
		// Nothing to do when no custom view is showing, which also keeps the null
		// customViewCallback from being called.
		if (host.customView == null) {
			return;
		}

		Activity activity = (Activity)host.context;
		// Landscape only when orientationMode equals the decoded constant; any other value gives
		// portrait.
		activity.setRequestedOrientation(
				AppConfig.orientationMode.equals(BrowserChromeClient.decodeText("x5zHlMSPx5zFq8SNZmFsc2XHnMWrxI3HmmPEjw==")) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		);
		// The view is hidden and removed and the field cleared before the page's callback runs;
		// then the page is shown again and fullscreen goes back to the configured default.
		host.customView.setVisibility(View.GONE);
		((ViewGroup)activity.getWindow().getDecorView()).removeView(host.customView);
		host.customView = null;
		host.customViewCallback.onCustomViewHidden();
		host.customViewCallback = null;
		host.webView.setVisibility(View.VISIBLE);
		((WebPageActivity)activity).setFullscreen(AppConfig.defaultFullscreen);
	}

	@Override
	public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		// A new FileChooserClient per call; its boolean tells the web view whether the chooser
		// request was taken on.
		return new FileChooserClient((WebPageActivity)host.context).onShowFileChooser(webView, filePathCallback, fileChooserParams);
	}

	@Override
	public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		// The older single-file entry point, handled by a new FileChooserClient in the same way.
		new FileChooserClient((WebPageActivity)host.context).openFileChooser(uploadMsg, acceptType, capture);
	}
}
