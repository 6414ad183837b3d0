/*
 * Runs on the main looper and drives a decode loop with WorkerThread. The constructor starts the
 * worker, the preview and auto-focus, then asks for the first frame to go to the worker's handler.
 * A failed decode asks for another frame, and a success stops the loop and shows the text. Each
 * focus result schedules the next focus pass 1.5 seconds later, but only while the state is still
 * scanning.
 */
package app.capture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumMap;

import webshell.app.R;

import app.camera.CameraManager;
import z8gl.hz50.orr_.camera.activity.FlashlightActivity;

/** Scanner screen's handler: feeds preview frames to the worker and shows what it decodes. */
public final class CameraHandler extends Handler {
	public final FlashlightActivity activity;
	public final WorkerThread workerThread;
	// 1 scanning, 2 decoded, 3 stopped
	public int state;

	public CameraHandler(FlashlightActivity activity, Collection<BarcodeFormat> formats, String charset) {
		super(Looper.getMainLooper());
		this.activity = activity;
		workerThread = new WorkerThread(this, new EnumMap<DecodeHintType, Object>(DecodeHintType.class));
		workerThread.start();
		state = 1;
		CameraManager.instance.startPreview();
		CameraManager.instance.requestAutoFocus(this, R.id.auto_focus);
		requestFrame();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode_succeeded) {
			// State 2 ends the focus loop, and since no new frame is requested, decoding stops
			// here.
			state = 2;
			activity.statusText.setText((String) message.obj);
		} else if (message.what == R.id.decode_failed) {
			requestFrame();
		} else if (message.what == R.id.auto_focus && state == 1) {
			postDelayed(() -> CameraManager.instance.requestAutoFocus(this, R.id.auto_focus), 1500L);
		}
	}

	private void requestFrame() {
		try {
			// Waits until the worker has created its handler. Without this wait the first request
			// could store a null handler, and PreviewFrameCallback would drop the frame.
			workerThread.readyLatch.await();
		} catch (InterruptedException e) {
		}
		CameraManager.instance.requestPreviewFrame(workerThread.handler, R.id.decode);
	}
}
