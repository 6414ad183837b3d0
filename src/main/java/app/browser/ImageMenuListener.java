/*
 * Acts on the choice made in the image long-press menu of the X5 view, using the hit-test result
 * captured when the menu opened. The image address from getExtra goes one of three ways: a
 * DataHolder downloads it, the clipboard gets it as plain text, or the owner's web view loads it.
 * Any other choice only closes the dialog.
 */
package app.browser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

import app.init.WebPageActivity;
import app.util.DataHolder;

/** Long-press menu on an image in the X5 view: 0 save, 1 copy address, 2 open, 3 cancel. */
public final class ImageMenuListener implements DialogInterface.OnClickListener
{
	public final WebImageLongClickListener owner;

	public final WebView.HitTestResult result;

	public ImageMenuListener(WebImageLongClickListener owner, WebView.HitTestResult result)
	{
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		String url = result.getExtra();
		switch (which)
		{
			case 0:
				// Saving reuses the page download path, with an empty user agent, disposition and
				// MIME type and a length of zero.
				new DataHolder((WebPageActivity) owner.activity).onDownloadStart(url, "", "", "", 0);
				break;
			case 1:
				ClipboardManager clipboard = (ClipboardManager) owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText("", url));
				break;
			case 2:
				owner.webView.loadUrl(url);
				break;
		}
		// Reached for every index, so choice 3 and unknown indexes still close the menu.
		dialog.dismiss();
	}
}
