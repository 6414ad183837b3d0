package z8gl.hz50.orr_.camera.activity;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.task.BackgroundTask;

import app.util.ActivityHelper;
import app.util.BaseActivity;

import app.browser.TaskRunner;
import app.browser.TaskCallback;

import app.camera.CameraManager;
import app.camera.FlashControl;
import app.camera.FocusCallback;
import app.camera.PreviewFrameCallback;

import app.capture.CameraHandler;
import app.capture.WorkerThread;

import app.listener.ActivityClickListener;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.Executors;

import webshell.app.R;

import app.init.Strings;
import com.tools.app.camera.view.PreviewView;

/**
 * Camera preview screen. The camera opens in surfaceCreated the first time a surface appears, or
 * in onResume if the surface already exists, and onPause releases it.
 */
public class FlashlightActivity extends BaseActivity implements SurfaceHolder.Callback, TaskCallback {
	public boolean surfaceReady;
	public CameraHandler cameraHandler;
	public PreviewView previewView;
	public RelativeLayout galleryButton;
	public RelativeLayout flashButton;
	public TextView statusText;
	public final ActivityHelper helper = new ActivityHelper(this);

	public FlashlightActivity() {
		getTag();
	}

	public static String getTag() {
		return "a25sywsfsbqjkec__93fw65uofoi";
	}

	public static void logMessage(String msg1, String msg2) {
	}
	
	// Decodes Base64 text, keeps the part after the separator and unescapes quotes and line breaks
	public static String decodeString(String encodedString) {
		String part;
		try {
			Parcel.obtain();
			byte[] base64Bytes = Base64.decode(encodedString, Base64.DEFAULT);
			String decoded = 
			new String(base64Bytes);
			getTag();
			ViewConfiguration.getLongPressTimeout();
			String[] parts = decoded.split("f\ue7c8\u010d");
			Executors.defaultThreadFactory();
			part = parts[1];
		} catch (Exception ex){
			getTag();
			return encodedString;
		} 
		SystemClock.elapsedRealtime();
		getTag();
		System.currentTimeMillis();
		getTag();
		String unquoted = part.replace("\\'", "'");
		getTag();
		Calendar.getInstance();
		getTag();
		Resources.getSystem();
		String withNewlines = unquoted.replace("\\n", "\n");
		getTag();
		Parcel.obtain();
		getTag();
		ViewConfiguration.getLongPressTimeout();
		String result = withNewlines.replace("\\r", "");
		SystemClock.uptimeMillis();
		getTag();
		return result;
	}

	public boolean flashOn = false;
	public boolean resumed;
	public String imagePath;
	public ProgressDialog progressDialog;

	@Override
	public final void onCreate(Bundle state) {
		super.onCreate(state);

		setContentView(R.layout.activity_scanner);

		final Application application = getApplication();
		// The static instance outlives this activity, so it is built from the Application rather
		// than from the activity.
		if (CameraManager.instance == null) {
			CameraManager.instance = new CameraManager(application);
		}

		previewView = (PreviewView) findViewById(R.id.preview_view);
		galleryButton = (RelativeLayout) findViewById(R.id.gallery_button);
		flashButton = (RelativeLayout) findViewById(R.id.flash_button);
		statusText = (TextView) findViewById(R.id.status_text);

		galleryButton.setOnClickListener(new ActivityClickListener(this, 0));
		flashButton.setOnClickListener(new ActivityClickListener(this, 1));
		statusText.setOnClickListener(new ActivityClickListener(this, 2));

		surfaceReady = false;

		getTag();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		getTag();
	}

	@Override
	public final void onResume() {
		super.onResume();

		final SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		final SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// A surface that survived the pause will not call surfaceCreated again, so the camera is
		// opened here; otherwise the callback opens it.
		if (surfaceReady) {
			// The handler is only created once the camera opened
			boolean opened = true;
			try {
				CameraManager.instance.openCamera(surfaceHolder);
			} catch (IOException ioe) {
				// On failure no handler is created and nothing is shown to the user.
				opened = false;
			} catch (RuntimeException re) {
				opened = false;
			}
			if (opened) {
				if (cameraHandler == null) {
					cameraHandler = new CameraHandler(this, null, null);
				}
			}
		} else {
			surfaceHolder.addCallback(this);
			// Only matters on old platform versions; newer ones set this type automatically.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		getTag();
		logMessage("w7lhxIFm7p+IxI1aV1hFaTJMRnE4U0RZWFZrYVc5aXhhdkVnOGVZWnNTTGbun4jEjWTHmsSD",
				"w7lhxIFm7p+IxI1aV1hFaTJMRnE4U0RZWFZrYVc5aXhhdkVnOGVZWnNTTGbun4jEjWTHmsSD");

		final AudioManager am = (AudioManager) getSystemService(Strings.decodeText(decodeString("w7lhxIFm7p+IxI1aV1hFaTJMRnE4U0RZWFZrYVc5aXhhdkVnOGVZWnNTTGbun4jEjWTHmsSD")));
		am.getRingerMode(); // Not used

		resumed = true;

		getTag();
	}

	/**
	 * Applies the current value of flashOn, so callers flip it first. Opens the shared camera
	 * lazily; Camera.open is not guarded and throws if the camera is unavailable.
	 */
	public final void toggleFlash() {
		if (CameraManager.camera == null) {
			CameraManager.camera = Camera.open();
		}
		final Camera theCamera = CameraManager.camera;
		final Camera.Parameters parameters;
		final String flashMode;
		if (flashOn) {
			flashButton.setBackground(getResources().getDrawable(R.drawable.flash_on));
			parameters = theCamera.getParameters();
			getTag();
			SystemClock.uptimeMillis();
			flashMode = Strings.decodeText(
				decodeString(
				"7p+Ix5bEjWbun4jEjVpNZVd4SU5peGF2RWczUnZjbU5vWXNXcnhJUER1c2VjeElNPWbun4jEjWXHmsSP"
				));
		} else {
			flashButton.setBackground(getResources().getDrawable(R.drawable.flash_off));
			parameters = theCamera.getParameters();
			getTag();
			flashMode = "off";
		}
		parameters.setFlashMode(flashMode);
		theCamera.setParameters(parameters);
		getTag();
	}

	@Override
	public final void onPause() {
		super.onPause();

		if (flashOn) {
			// Turns the flash off before the camera is released below.
			flashOn = !flashOn;
			toggleFlash();
		}

		// Stop the preview and the worker thread before the camera is released
		if (cameraHandler != null) {
			cameraHandler.state = 3;
			CameraManager manager = CameraManager.instance;
			Camera camera = CameraManager.camera;
			if (camera != null) {
				if (manager.previewing) {
					if (!manager.oneShotPreview) {
						camera.setPreviewCallback(null);
					}
					CameraManager.camera.stopPreview();
					PreviewFrameCallback previewCallback = manager.previewCallback;
					// Clearing the handlers stops late frames or focus results from reaching the
					// handler that is being discarded.
					previewCallback.handler = null;
					previewCallback.messageId = 0;
					FocusCallback focusCallback = manager.focusCallback;
					focusCallback.handler = null;
					focusCallback.messageId = 0;
					manager.previewing = false;
				}
			}
			WorkerThread workerThread = cameraHandler.workerThread;
			try {
				// Waits until the worker's handler exists before the quit message is posted to it;
				// an interrupt is ignored.
				workerThread.readyLatch.await();
			} catch (InterruptedException e) {
			}
			Message.obtain(workerThread.handler, R.id.quit).sendToTarget();
			try {
				// Joining ensures the worker has stopped before the camera is released.
				workerThread.join();
			} catch (InterruptedException e) {
			}
			// Removes decode results that are already queued so none are delivered after the
			// handler is dropped.
			cameraHandler.removeMessages(R.id.decode_succeeded);
			cameraHandler.removeMessages(R.id.decode_failed);
			cameraHandler = null;
		}

		if (CameraManager.camera != null) {
			Object target = FlashControl.target;
			if (target != null) {
				Object[] args = {Boolean.FALSE};
				FlashControl.invoke(FlashControl.method, target, args);
			}
			CameraManager.camera.release();
			// Nulled so that toggleFlash and the next open start from a fresh camera.
			CameraManager.camera = null;
		}

		getTag();

	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				Uri selectedImage = intent.getData();
				String path = null;
				try {
					String documentId = DocumentsContract.getDocumentId(selectedImage);
					getTag();
					logMessage(":", ":");
					// Document ids of the form type:id keep the part after the colon: "image:42"
					// gives "42", while a plain "42" is used as it is.
					String[] parts = documentId.split(":");
					if (parts != null) {
						String id = null;
						if (parts.length > 1) {
							id = parts[1];
						} else {
							id = parts[0];
						}
						String[] filePathColumn = new String[1];
						getTag();
						logMessage("YWLEj2bun4jEjVplNmZpTVNGWXNXcnhJTmZaR0YwWVdMRnE4U0R4NVRIbXNTRmbun4jEjcecYcSR",
								"YWLEj2bun4jEjVplNmZpTVNGWXNXcnhJTmZaR0YwWVdMRnE4U0R4NVRIbXNTRmbun4jEjcecYcSR");
						filePathColumn[0] = Strings.decodeText(decodeString("YWLEj2bun4jEjVplNmZpTVNGWXNXcnhJTmZaR0YwWVdMRnE4U0R4NVRIbXNTRmbun4jEjcecYcSR"));
						getTag();
						Executors.defaultThreadFactory();
						String selection = Strings.decodeText(decodeString("x5zHmMSRZu6fiMSNWVdMRWgyTEZxOFNEWDJsa1BUOWl4YXZFZzhPOFpjU0hm7p+IxI3HlMeWxJM="));
						String[] selectionArgs = {id};
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, selection, selectionArgs, null);

						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	
						String found = null;
						if (cursor.moveToFirst()) {
							found = cursor.getString(columnIndex);
						}

						cursor.close();
						path = found;
					}
				} catch (Exception e) {
				}
				// Stored even when null; the task below starts either way.
				imagePath = path;

				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
				}
				getTag();
				logMessage("w7nHmMSTZu6fiMSNWXNlVXhJbGl4YXZFZythdG8rV2NxT2FKcSthUGp5NHVMbUxGcThTRHg1aGx4SWs9Zu6fiMSNx5pmxJU=",
						"w7nHmMSTZu6fiMSNWXNlVXhJbGl4YXZFZythdG8rV2NxT2FKcSthUGp5NHVMbUxGcThTRHg1aGx4SWs9Zu6fiMSNx5pmxJU=");
				progressDialog.setMessage(Strings.decodeText(decodeString("w7nHmMSTZu6fiMSNWXNlVXhJbGl4YXZFZythdG8rV2NxT2FKcSthUGp5NHVMbUxGcThTRHg1aGx4SWs9Zu6fiMSNx5pmxJU=")));
				// Not cancelable, so the dialog stays until the started task dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.show();
				TaskRunner.getInstance().execute(new BackgroundTask(12, this));
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
		getTag();
	}

	@Override
	public final void surfaceCreated(SurfaceHolder surfaceHolder) {
		if (!surfaceReady) {
			// Set before the camera is opened, so a failed open here is retried by the next
			// onResume.
			surfaceReady = true;
			try {
				CameraManager.instance.openCamera(surfaceHolder);
			} catch (IOException ioe) {
				getTag();
				return;
			} catch (RuntimeException re) {
				getTag();
				return;
			}
			if (cameraHandler == null) {
				cameraHandler = new CameraHandler(this, null, null);
			}
		}
		getTag();
	}

	@Override
	public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		getTag();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		surfaceReady = false;
		getTag();
	}


}
