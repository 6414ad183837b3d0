/*
 * Shows a confirmation dialog built from its own layout, with a title parsed as HTML, a message
 * and two text buttons. Callers fill the public fields and then call show(); onCreate reads them
 * once to fill the views, so later changes do not reach a dialog already created. Each button runs
 * its listener, if any, and then dismisses. Setup errors go to showError, which opens a separate
 * AlertDialog.
 */
package app.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import webshell.app.R;

/**
 * Dialog with its own layout. Set htmlTitle, message, button texts and listeners before show(),
 * because onCreate reads them then.
 */
public final class ConfirmDialog extends Dialog {

	/**
	 * The constructors replace these with the R.dimen.cc pixel width and WRAP_CONTENT, and
	 * onCreate sizes the content view with them; 0 and 300 remain only if setup throws first.
	 */
	public int width = 0;
	public int height = 300;
	
	public CharSequence message = null;
	public String htmlTitle = null;
	public String cancelText = null;
	public String confirmText = null;
	public DialogInterface.OnClickListener positiveListener = null;
	public DialogInterface.OnClickListener negativeListener = null;

	public Context context;

	/**
	 * Makes a dialog that only a button can close, since the back key and outside touches are
	 * ignored. Any setup exception is reported through showError instead of being thrown.
	 */
	public ConfirmDialog(final Context context) {
		super(context, R.style.ij);
		try {
			this.context = context;
			context.getResources();
			final Window window = getWindow();
			width = context.getResources().getDimensionPixelSize(R.dimen.cc);
			height = WindowManager.LayoutParams.WRAP_CONTENT;
			final WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = width;
			lp.height = height;
			window.setAttributes(lp);
			setCanceledOnTouchOutside(false);
			setCancelable(false);
		} catch (final Exception e) {
			showError(context, e.getLocalizedMessage());
		}
	}

	/**
	 * Does nothing for a null context; otherwise the error dialog closes by its one button or by a
	 * touch outside.
	 */
	public static void showError(final Context context, final String message) {
		if (context == null) {
			return;
		}
		final AlertDialog dialog = new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.au))
		.setMessage(message)
		.setIcon(R.drawable.bd)
		.setPositiveButton(context.getString(R.string.ak), new DismissListener())
		.create();
		// An activity shows it as its own window; any other context needs a TYPE_SYSTEM_ALERT
		// window, which needs the system alert window permission, or adding it throws.
		if (!(context instanceof Activity)) {
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Same as the one-argument constructor, except that the back key and outside touches close it;
	 * theme is not passed on, so the style is R.style.ij here too.
	 */
	public ConfirmDialog(final Context context, final int theme) {
		super(context, R.style.ij);
		try {
			this.context = context;
			context.getResources();
			final Window window = getWindow();
			width = context.getResources().getDimensionPixelSize(R.dimen.cc);
			height = WindowManager.LayoutParams.WRAP_CONTENT;
			final WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = width;
			lp.height = height;
			window.setAttributes(lp);
			setCanceledOnTouchOutside(true);
			setCancelable(true);
		} catch (final Exception e) {
			showError(context, e.getLocalizedMessage());
		}
	}

	@Override
	public void dismiss() {
		// Exceptions from super.dismiss are dropped, so the button handlers can call this at any
		// time without crashing.
		try {
			super.dismiss();
		} catch (final Exception e) {
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		final View layout = View.inflate(context, R.layout.ad, null);
		final TextView positive = (TextView) layout.findViewById(R.id.d1);
		final TextView mess = (TextView) layout.findViewById(R.id.e8);
		final TextView negative = (TextView) layout.findViewById(R.id.e0);
		final TextView title = (TextView) layout.findViewById(R.id.d2);
		title.setText(Html.fromHtml(htmlTitle));
		mess.setText(message);
		positive.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View v) {
				if (positiveListener != null) {
					// The listener runs before dismiss, while the dialog is still showing.
					positiveListener.onClick(ConfirmDialog.this, Dialog.BUTTON_POSITIVE);
				}
				ConfirmDialog.this.dismiss();
			}
		});
		negative.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View v) {
				if (negativeListener != null) {
					negativeListener.onClick(ConfirmDialog.this, Dialog.BUTTON_NEGATIVE);
				}
				ConfirmDialog.this.dismiss();
			}
		});
		positive.setText(confirmText);
		negative.setText(cancelText);
		addContentView(layout, new ViewGroup.LayoutParams(width, height));
	}

	@Override
	public void show() {
		// The context must be an Activity or the cast throws; nothing is shown once that activity
		// is finishing or destroyed.
		final Activity ac = (Activity) context;
		if (ac != null) {if(ac.isFinishing())return;if(ac.isDestroyed()) return;}
		super.show();
	}

}
