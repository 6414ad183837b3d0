/*
 * Any button index dismisses the dialog, so one listener serves positive, negative and neutral
 * buttons alike.
 */
package app.web;

import android.content.DialogInterface;

/** Closes the dialog whose button was pressed. */
public final class DismissListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
