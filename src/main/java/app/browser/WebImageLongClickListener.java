/*
 * Handles long presses on the com.tencent.smtt.sdk WebView of a WebPageActivity. Once storage
 * permission is granted and the press lands on an image or an image link, it prepares the app menu
 * and shows a four-item single-choice dialog. The chosen item goes to ImageMenuListener together
 * with the hit-test result. Returning false leaves other presses to default handling.
 */
package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import webshell.app.R;

import app.init.WebPageActivity;
import z8gl.hz50.orr_.webview.ScrollableWebView;
import config.AppConfig;

public final class WebImageLongClickListener implements View.OnLongClickListener
{
	public final Activity activity;

	public final WebView webView;

	public WebImageLongClickListener(WebPageActivity activity, ScrollableWebView webView)
	{
		this.activity = activity;
		this.webView = webView;
	}

	public static String decodeText(String label)
	{
		String text;
		try
		{
			// Base64-decodes the label and returns the second piece around the separator, with
			// escaped quotes and newlines restored; any exception, including a missing second
			// piece, returns the label as is.
			String returnText = new String(Base64.decode(label, Base64.DEFAULT));
			String[] parts = returnText.split("\u00fac\u0105");
			text = parts[1];
		}
		catch (Exception ex)
		{
			// not encoded: use as is
			return label;
		}
		return text.replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
	}

	public static void ignore(String first, String second)
	{
	}

	public static String constantText()
	{
		return "gtnlkxpajoquuqlg89zdd3inl2aopr5it0";
	}

	@Override
	public final boolean onLongClick(View v)
	{
		Activity activity = this.activity;

		WebPageActivity webActivity = (WebPageActivity) activity;
		// Without permission the press is not consumed.
		if (!webActivity.checkStoragePermission()) { return false; }

		final WebView webView = this.webView;

		final WebView.HitTestResult result = webView.getHitTestResult();

		// 判断是否是图点击
		int type = result.getType();
		if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
		{

		}
		else
		{
			return false;
		}

		// With the menu switched off the press is still consumed, so nothing else handles image
		// presses.
		if (!AppConfig.menuEnabled) { return true; }

		AppConfig.prepareMenu(activity);

		String[] selectArray = new String[] { activity.getString(R.string.b4), activity.getString(R.string.b8), activity.getString(R.string.b7), activity.getString(R.string.ai) };

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		AlertDialog alertDialog = builder.setSingleChoiceItems(selectArray, 0, new ImageMenuListener(this, result)).create();
		alertDialog.setCancelable(true);
		alertDialog.setTitle(activity.getString(R.string.b6));
		alertDialog.show();

		return true;
	}
}
