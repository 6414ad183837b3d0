/*
 * A background thread waits three seconds, then posts the dismissal to the main looper because the
 * popup belongs to the UI thread; an interrupt during the wait leaves the popup showing.
 */
package app.webview;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

/** Dismisses the popup on the UI thread three seconds after it started. */
public final class PopupHideThread extends Thread {
	public final PopupWindow popup;

	public PopupHideThread(PopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				popup.dismiss();
			}
		});
	}
}
