/*
 * Settles the pending JsResult when any dialog button is clicked; which button does not matter,
 * only the kind chosen at construction.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

/** Answers a JavaScript alert/confirm: kinds 1, 3 confirm, 0, 2 cancel. */
public final class JsDialogListener implements DialogInterface.OnClickListener {
	public final JsResult result;
	public final int kind;

	public JsDialogListener(JsResult result, int kind) {
		this.result = result;
		this.kind = kind;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 1:
			case 3:
				result.confirm();
				return;
			default:
				result.cancel();
		}
	}
}
