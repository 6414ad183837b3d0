/*
 * Sends the frame bytes with the preview width and height read from the camera parameters. It then
 * clears the handler, so further frames are ignored until the next requestPreviewFrame.
 */
package app.camera;

import android.hardware.Camera;
import android.os.Handler;

/** Hands one preview frame (NV21 bytes, width, height) to the waiting handler. */
public final class PreviewFrameCallback implements Camera.PreviewCallback {
	public Handler handler;
	public int messageId;

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (handler != null) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			handler.obtainMessage(messageId, size.width, size.height, data).sendToTarget();
			handler = null;
		}
	}
}
