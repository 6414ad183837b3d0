/*
 * Tests FlashlightActivity, a barcode-scanning screen, covering its camera preview, flash toggle,
 * frame decoding, gallery pick and image decoding under Robolectric's shadow camera with native
 * graphics. Each test starts from an activity that is created and started but not resumed, so a
 * test opens the preview itself through surfaceCreated. CameraManager keeps its instance and
 * camera in static fields shared across tests; they are cleared afterwards, once onPause has
 * released the camera and worker if a handler is still live. Decoding runs off the main thread, so
 * tests either poll the handler for a result message or queue a latch behind the work on
 * TaskRunner, then idle the main looper to apply the UI update.
 */
package z8gl.hz50.orr_.camera.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.browser.TaskRunner;
import app.camera.CameraManager;
import app.capture.CameraHandler;
import app.task.BackgroundTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import webshell.app.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashlightActivityTest {
	static final String TEXT = "https://example.org/qr-42";
	ActivityController<FlashlightActivity> c;
	FlashlightActivity a;
	String[] asked;

	@Before
	public void start() {
		// Stops short of resume, so surfaceCreated and resume can each be tested on their own.
		c = Robolectric.buildActivity(FlashlightActivity.class).create().start();
		a = c.get();
	}

	@After
	public void reset() {
		// A live handler means the camera and worker thread are still open and must be released.
		if (a.cameraHandler != null) a.onPause();
		// Clears the static camera state so one test's camera never leaks into the next.
		CameraManager.instance = null;
		CameraManager.camera = null;
	}

	SurfaceHolder holder() {
		return ((SurfaceView) a.findViewById(R.id.surface_view)).getHolder();
	}

	String text() {
		return a.statusText.getText().toString();
	}

	int[] qr(int w, int h) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, w, h);
		int[] p = new int[w * h];
		// Dark modules become opaque black (0xFF000000) and light ones -1, which is opaque white
		// in ARGB. Pixels run row by row, with x = i % w and y = i / w.
		for (int i = 0; i < p.length; i++) p[i] = m.get(i % w, i / w) ? 0xFF000000 : -1;
		return p;
	}

	String png(int[] p) throws Exception {
		File f = File.createTempFile("img", ".png", a.getCacheDir());
		// The bitmap is always 200 by 200, so p must hold exactly 40000 pixels.
		Bitmap.createBitmap(p, 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
		return f.getPath();
	}

	void waitFor(CameraHandler h, int what) throws Exception {
		// Polls up to 500 times at 20 ms each, about ten seconds, for the worker to post the
		// message, then idles the main looper so the handler processes it.
		for (int i = 0; i < 500 && !h.hasMessages(what); i++) Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Queues r and then a latch countdown, waits up to ten seconds for the countdown, then idles
	 * the main looper so any UI work r posted back is applied.
	 */
	void drain(Runnable r) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		TaskRunner.getInstance().execute(r);
		TaskRunner.getInstance().execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test // surface opens camera and worker; pause releases all; resume with the surface kept reopens before the hidden-name NPE
	public void previewOpensOnSurfaceAndPauseReleasesIt() {
		SurfaceHolder h = holder();
		a.surfaceCreated(h);
		Camera k = CameraManager.camera;
		ShadowCamera cam = shadowOf(k);
		CameraHandler ch = a.cameraHandler;
		assertSame(h, cam.getPreviewDisplay());
		// As soon as the surface exists, the preview is running and the decode worker thread is
		// alive.
		assertTrue(cam.isPreviewing() && ch.workerThread.isAlive());
		assertTrue(cam.hasRequestedAutoFocus());
		// Turns the flash on and leaves a decode_failed message pending, so the checks below can
		// show that pause switches the flash off and drops pending messages.
		a.flashButton.performClick();
		ch.sendEmptyMessage(R.id.decode_failed);
		c.pause();
		assertFalse(a.flashOn || cam.isPreviewing() || ch.workerThread.isAlive() || ch.hasMessages(R.id.decode_failed));
		assertEquals("off", k.getParameters().getFlashMode());
		assertTrue(cam.isReleased());
		assertNull(CameraManager.camera);
		assertNull(a.cameraHandler);
		// The preview callback no longer points at any handler, so frames arriving after pause
		// reach no decoder.
		assertNull(CameraManager.instance.previewCallback.handler);
		assertThrows(NullPointerException.class, c::resume);
		// A new camera is installed and previews on the same holder, even though resume threw.
		assertTrue(shadowOf(CameraManager.camera).isPreviewing());
		assertSame(h, shadowOf(CameraManager.camera).getPreviewDisplay());
		assertTrue(a.cameraHandler.workerThread.isAlive());
	}

	@Test
	public void flashButtonTogglesFlash() {
		a.flashButton.performClick();
		assertTrue(a.flashOn);
		// Only "off" is ruled out, so any on mode the activity picks passes.
		assertNotEquals("off", CameraManager.camera.getParameters().getFlashMode());
		assertEquals(R.drawable.flash_on, shadowOf(a.flashButton.getBackground()).getCreatedFromResId());
		a.flashButton.performClick();
		assertFalse(a.flashOn);
		assertEquals("off", CameraManager.camera.getParameters().getFlashMode());
		assertEquals(R.drawable.flash_off, shadowOf(a.flashButton.getBackground()).getCreatedFromResId());
	}

	@Test
	public void frameWithoutCodeAsksNextFrameWithCodeShowsText() throws Exception {
		a.surfaceCreated(holder());
		CameraHandler ch = a.cameraHandler;
		ShadowCamera cam = shadowOf(CameraManager.camera);
		// An NV21 frame of 640 by 480 is a full luma plane plus half as much chroma: 307200 × 3 /
		// 2 = 460800 bytes. It is all zero here, so no code is found.
		cam.invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		waitFor(ch, R.id.decode_failed);
		// After the first frame the preview callback targets the worker thread's handler, so
		// frames go to the decoder.
		assertSame(ch.workerThread.handler, CameraManager.instance.previewCallback.handler);
		assertEquals(a.getString(R.string.scan_hint), text());
		int[] p = qr(640, 480);
		byte[] f = new byte[p.length * 3 / 2];
		// Only the luma plane carries the code. The low byte of each pixel is 0 for black and -1
		// (255) for white, and the chroma half stays zero.
		for (int i = 0; i < p.length; i++) f[i] = (byte) p[i];
		cam.invokePreviewCallback(f);
		waitFor(ch, R.id.decode_succeeded);
		assertEquals(TEXT, text());
	}

	@Test // the hidden column name leaves the path null even with the image in the store
	public void galleryPicksImageAndResultRunsDecode() throws Exception {
		String path = png(qr(200, 200));
		// A fake media provider answers every query with one _data row holding the PNG's path, and
		// records the selection arguments it was given.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] g, String o) {
				asked = g;
				MatrixCursor m = new MatrixCursor(new String[] {"_data"});
				m.addRow(new Object[] {path});
				return m;
			}
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		a.galleryButton.performClick();
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// Request code 100 is the one onActivityResult acts on; the last test shows other codes
		// start nothing.
		assertEquals(100, r.requestCode);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, r.intent.getAction());
		assertEquals("image/*", r.intent.getType());
		// The document id image:42 yields the selection argument 42, as asked shows below.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(
				DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:42")));
		assertArrayEquals(new String[] {"42"}, asked);
		// The progress dialog is showing while the decode is queued. Draining with an empty task
		// only waits for that decode to finish.
		assertTrue(a.progressDialog.isShowing());
		drain(() -> {});
		assertNull(a.imagePath);
		assertFalse(a.progressDialog.isShowing());
		assertEquals(a.getString(R.string.no_code), text());
	}

	@Test // BackgroundTask kind 12 decodes the image at imagePath
	public void decodeTaskReadsImagePath() throws Exception {
		a.progressDialog = new ProgressDialog(a);
		a.progressDialog.show();
		// An all-zero 200 by 200 image is fully transparent and holds no code, so the status shows
		// no_code.
		a.imagePath = png(new int[40000]);
		// Runs through drain so the task's UI update is applied on the main looper before the text
		// is read.
		drain(new BackgroundTask(12, a));
		assertEquals(a.getString(R.string.no_code), text());
		a.progressDialog.show();
		a.imagePath = png(qr(200, 200));
		drain(new BackgroundTask(12, a));
		assertFalse(a.progressDialog.isShowing());
		assertEquals(TEXT, text());
	}

	@Test
	public void statusTextClosesScreen() {
		// A click on the status text finishes the activity.
		a.statusText.performClick();
		assertTrue(a.isFinishing());
	}

	@Test // without a surface resume waits for its callback; other results start nothing
	public void resumeWithoutSurfaceAndIgnoredResults() {
		// With no surface, resume throws and opens no camera, and the activity stays registered as
		// the holder's callback to wait for one.
		assertThrows(NullPointerException.class, c::resume);
		assertNull(CameraManager.camera);
		assertTrue(((ShadowSurfaceView.FakeSurfaceHolder) holder()).getCallbacks().contains(a));
		// A cancelled pick and an unknown request code both leave progressDialog null, so neither
		// started a decode.
		a.onActivityResult(100, Activity.RESULT_CANCELED, null);
		a.onActivityResult(7, Activity.RESULT_OK, new Intent());
		assertNull(a.progressDialog);
	}
}
