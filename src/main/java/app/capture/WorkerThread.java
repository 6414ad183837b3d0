/*
 * Runs a looper on its own thread and decodes the preview frames sent to its handler. It replies
 * to the CameraHandler with decode_succeeded and the text, or with decode_failed. The handler is
 * created inside run, and readyLatch opens only after it exists, so callers wait on the latch
 * before reading handler. A quit message ends the loop and the thread.
 */
package app.capture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import webshell.app.R;

/** Decodes preview frames on its own looper and answers the CameraHandler. */
public final class WorkerThread extends Thread implements Handler.Callback {
	public final CountDownLatch readyLatch = new CountDownLatch(1);
	public final CameraHandler cameraHandler;
	public final MultiFormatReader reader = new MultiFormatReader();
	public Handler handler;

	public WorkerThread(CameraHandler cameraHandler, Map<DecodeHintType, Object> hints) {
		this.cameraHandler = cameraHandler;
		reader.setHints(hints);
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler(Looper.myLooper(), this);
		readyLatch.countDown();
		Looper.loop();
	}

	@Override
	public boolean handleMessage(Message message) {
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			Looper.myLooper().quit();
		}
		return true;
	}

	// data is an NV21 frame; its first width * height bytes are the luminance plane.
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		// Uses the whole frame as the crop area, with no horizontal flip. For example, a 640x480
		// frame reads 307200 luminance bytes from the start of data.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
		} finally {
			// Resets the reader after every attempt, success or failure, so state from one frame
			// never carries into the next.
			reader.reset();
		}
		if (result != null) {
			Message.obtain(cameraHandler, R.id.decode_succeeded, result.getText()).sendToTarget();
		} else {
			Message.obtain(cameraHandler, R.id.decode_failed).sendToTarget();
		}
	}
}
