/*
 * Sends one message for each request: the handler is cleared after sending, so later focus results
 * are dropped until requestAutoFocus sets it again.
 */
package app.camera;

import android.hardware.Camera;
import android.os.Handler;

/** Tells the waiting handler that an auto-focus pass ended (obj = success). */
public final class FocusCallback implements Camera.AutoFocusCallback {
	public Handler handler;
	public int messageId;

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			handler.obtainMessage(messageId, Boolean.valueOf(success)).sendToTarget();
			handler = null;
		}
	}
}
