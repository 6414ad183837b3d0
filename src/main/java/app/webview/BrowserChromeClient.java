/*
 * Connects a WebView's page callbacks to the screen held in the shared WebViewController.
 * JavaScript alerts and confirms open a ConfirmDialog whose buttons answer the JsResult. Load
 * progress drives the progress bar and the WebView's visibility, page titles go to the activity,
 * and file chooser requests are handed to the activity. Full-screen video is shown by moving the
 * page's custom view onto the window's decor view. onShowCustomView stores that view and its
 * callback in the controller, and onHideCustomView relies on them to undo the change. Several
 * paths cast the controller's context to Activity or WebPageActivity.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.web.ConfirmDialog;
import event.BrowserEvent;
import config.AppConfig;
import app.init.InitApplication;
import app.init.WebPageActivity;
import app.task.DispatchTask;

import bus.EventBus;

import webshell.app.R;

public final class BrowserChromeClient extends WebChromeClient {
   
   public final WebViewController host;

	public BrowserChromeClient(WebViewController host) {
		this.host = host;
	}

	@Override
	public final View getVideoLoadingProgressView() {
		// The loading view is inflated once and then reused from the controller for every later
		// video.
		if (host.loadingView == null) {
			host.loadingView = LayoutInflater.from(host.context).inflate(R.layout.video_loading, null);
		}
		return host.loadingView;
	}

	@Override
	public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
		try {
			final Context context = this.host.context;
			ConfirmDialog dialog = new ConfirmDialog(context);
			dialog.htmlTitle = context.getString(R.string.js_alert_title);
			dialog.message = message;
			dialog.confirmText = context.getString(R.string.dialog_positive);
			// Each button gets its own JsDialogListener with a distinct code: 1 and 0 here, 3 and
			// 2 for confirm. The page's script stays blocked until one of them answers the
			// JsResult.
			dialog.positiveListener = new JsDialogListener(jsResult, 1);
			dialog.cancelText = context.getString(R.string.dialog_negative);
			dialog.negativeListener = new JsDialogListener(jsResult, 0);
			dialog.show();
		} catch (Exception ignored) {
			// A dialog that can't be shown answers the page, so its script goes on.
			jsResult.cancel();
		}

		// Returning true tells the WebView the app shows the dialog itself, so the default one is
		// not shown.
		return true;
	}

	@Override
   public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
		ConfirmDialog dialog = new ConfirmDialog(this.host.context);
		Context context = this.host.context;
		dialog.htmlTitle = context.getString(R.string.js_confirm_title);
		dialog.message = message;
		dialog.confirmText = context.getString(R.string.dialog_positive);
		dialog.positiveListener = new JsDialogListener(jsResult, 3);
		dialog.cancelText = context.getString(R.string.dialog_negative);
		dialog.negativeListener = new JsDialogListener(jsResult, 2);
		dialog.show();
		return true;
	}

	@Override
	public final void onPermissionRequest(PermissionRequest request) {
	   Activity activity = (Activity)this.host.context;
	   // The request is answered on the UI thread through DispatchTask, with code 10 selecting the
	   // permission handling.
	   activity.runOnUiThread(new DispatchTask(this, 10, request));
	}

	@Override
	public final void onProgressChanged(WebView v, int progress) {
		// When the bar already shows 95 or more, it is animated to 100. For example, a stored 96
		// and a new progress of 50 animate 96 to 100.
		if (this.host.progress >= 95 && progress >= 40) {
		   this.host.animateProgress(this.host.progress, 100, 100);
		}

		if (progress >= 40 && this.host.progressBar.getVisibility() == View.VISIBLE) {
			this.host.progressBar.setVisibility(View.GONE);
		}

		// The page is revealed only from 60 percent on, after the bar was hidden at 40.
		if (progress >= 60 && this.host.webView.getVisibility() != View.VISIBLE) {
		   this.host.webView.setVisibility(View.VISIBLE);
		}

		super.onProgressChanged(v, progress);
	}

	@Override
	public final void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		WebPageActivity activity = host.activity;
		// The controller may have no activity, in which case the title is dropped.
		if (activity != null) {
			activity.setTitleText(title);
		}
	}

	@Override
	public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
		super.onReceivedTouchIconUrl(view, url, precomposed);
	}

	@Override
	public final void onShowCustomView(View v, CustomViewCallback cb) {
	   BrowserEvent event = new BrowserEvent(332341);
		EventBus.getInstance().post(event);
		InitApplication.onCreateCertificateChecker = true;
		InitApplication.inflatedMessage = true;
		final Context context = host.context;
		if (host.context instanceof WebPageActivity) {
		   ((WebPageActivity)host.context).setFullscreen(true);
		}

		// With isX5Active the custom view is refused at once, although the fullscreen switch and
		// flags above have already been applied.
		if (AppConfig.isX5Active) {
			cb.onCustomViewHidden();
		} else {
		   host.webView.setVisibility(View.GONE);
			// A second custom view while one is shown is refused, and its callback is told it was
			// hidden.
			if (host.customView != null) {
				cb.onCustomViewHidden();
				super.onShowCustomView(v, cb);
				return;
			}

			// A View can have only one parent, and addView throws if it still has one.
			if (v.getParent() != null) {
				((ViewGroup)v.getParent()).removeView(v);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			host.customView = v;
			((ViewGroup)((Activity)context).getWindow().getDecorView()).addView(host.customView, params);
			// Kept so onHideCustomView can tell the page the view is gone.
			host.customViewCallback = cb;
		}

		if (AppConfig.showPopup) {
         WebPageActivity webPageActivity = (WebPageActivity)context;
         PopupWindow popup = webPageActivity.hintPopup;
         popup.showAsDropDown(webPageActivity.findViewById(R.id.popup_anchor));
         // The popup is shown under the anchor and handed to a PopupHideThread started here.
         new PopupHideThread(popup).start();
		}

		super.onShowCustomView(v, cb);
	}

	@Override
	public final void onHideCustomView() {
		if (!AppConfig.isX5Active) {
			final Context context = host.context;
			// Without a stored view there is nothing to undo, so calls without a matching show
			// return early.
			if (host.customView == null) {
				return;
			}

			((Activity)context).setRequestedOrientation(
                    AppConfig.orientationMode.equals(decodeText("x5zHlMSPx5zFq8SNZmFsc2XHnMWrxI3HmmPEjw==")) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            );
			host.customView.setVisibility(View.GONE);
			((ViewGroup)((Activity)context).getWindow().getDecorView()).removeView(host.customView);
			// Clearing the field marks that no view is shown, so later hide calls return early.
			host.customView = null;
			host.customViewCallback.onCustomViewHidden();
			host.webView.setVisibility(View.VISIBLE);
			if (context instanceof WebPageActivity) {
			   ((WebPageActivity)context).setFullscreen(AppConfig.defaultFullscreen);
			}
		}

	}

	@Override
	public final boolean onCreateWindow(WebView webView, boolean b1, boolean b2, Message msg) {
		return super.onCreateWindow(webView, b1, b2, msg);
	}

	@Override
	public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		// The context must be a WebPageActivity, or the cast throws ClassCastException.
		Context context = this.host.context;
		WebPageActivity activity = (WebPageActivity)context;
		activity.systemFileCallback = filePathCallback;
      activity.showFilePicker();
		// Returning true promises the callback will be answered later by the activity's picker.
		return true;
	}

	/**
	 * Decodes the Base64 input, splits it on the separator, and keeps the second segment. Input
	 * that is not valid Base64, or that yields fewer than two segments, throws and is returned
	 * unchanged. The kept segment then has escaped quotes and newlines restored and \r sequences
	 * dropped.
	 */
	public static String decodeText(String encoded) {
		String regex = "\u01dc\u016b\u010d";

		String decoded;
    try {
			String decodedBytes = new String(Base64.decode(encoded, Base64.DEFAULT));
			String[] parts = decodedBytes.split(regex);
			decoded = parts[1];
   }catch (Exception e) {
			return encoded;
   }

		decoded = decoded.replace("\\'", "'");
		decoded = decoded.replace("\\n", "\n");
		decoded = decoded.replace("\\r", "");
	return decoded;
	}
}
