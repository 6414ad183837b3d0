/*
 * Wraps the one Camera kept in a static field. openCamera opens it on first use and attaches the
 * preview surface, and startPreview starts the preview only once. The two request methods give the
 * frame callback or the focus callback a target handler and message id. Both requests do nothing
 * unless the camera is open and previewing, so openCamera and startPreview must come first. The
 * callback objects are shared, so a new request replaces the previous target.
 */
package app.camera;

import android.app.Application;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/** The shared camera: opens it, runs its preview and hands preview frames to a handler. */
public final class CameraManager {
	public static CameraManager instance;
	public static Camera camera;

	public final Application application;
	public final PreviewFrameCallback previewCallback = new PreviewFrameCallback();
	public final FocusCallback focusCallback = new FocusCallback();
	public boolean previewing;
	/**
	 * True by default, so each frame request registers a one-shot callback. False registers the
	 * callback for every frame instead.
	 */
	public boolean oneShotPreview = true;

	public CameraManager(Application application) {
		this.application = application;
	}

	public void openCamera(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
		}
		camera.setPreviewDisplay(holder);
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	// The next preview frame goes to handler as message what, with the frame size in arg1 and arg2.
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewCallback.handler = handler;
			previewCallback.messageId = what;
			if (oneShotPreview) {
				camera.setOneShotPreviewCallback(previewCallback);
			} else {
				camera.setPreviewCallback(previewCallback);
			}
		}
	}

	// The end of the next auto-focus pass goes to handler as message what.
	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null && previewing) {
			focusCallback.handler = handler;
			focusCallback.messageId = what;
			camera.autoFocus(focusCallback);
		}
	}
}
