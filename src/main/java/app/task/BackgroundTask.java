/*
 * Runs one job chosen by kind; target and argument take a different type for each kind. Kinds 10
 * and 11 pass the download to TaskRunner's single background thread as kind 13. Kind 13 fetches
 * the target's address into the app's downloads folder and posts a DispatchTask of kind 12 to the
 * page's UI handler. Kind 12 reads the scanner's picked image, tries to decode a QR code from it
 * and posts kind 14 to the UI thread. Kind 14 closes the progress dialog and shows the text.
 */
package app.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.webkit.URLUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;

import webshell.app.R;

import app.browser.TaskRunner;
import app.init.WebPageActivity;
import app.util.DataHolder;
import app.web.DownloadStarter;
import z8gl.hz50.orr_.camera.activity.FlashlightActivity;

// Jobs of the download listeners (10, 11 on the UI thread, 13 in the background) and of the
// scanner screen (12 in the background, 14 on the UI thread).
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public BackgroundTask(int kind, Object target) {
        this(kind, target, null);
    }

    public BackgroundTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
            case 11:
                // Passes the same target on, so the DispatchTask is read on the background thread
                // rather than here.
                TaskRunner.getInstance().execute(new BackgroundTask(13, target));
                return;
            case 12:
                FlashlightActivity scanner = (FlashlightActivity) target;
                // The default text stays when there is no image, the image cannot be read or no
                // code is found.
                String text = scanner.getString(R.string.no_code);
                // decodeFile returns null for a missing or unreadable file, which also keeps the
                // default text.
                Bitmap bitmap = scanner.imagePath == null ? null : BitmapFactory.decodeFile(scanner.imagePath);
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Holds one ARGB int per pixel; for example, a 1000x800 image needs 800000
                    // ints, about 3.2 MB.
                    int[] pixels = new int[width * height];
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                    try {
                        // TRY_HARDER spends more time searching the image. A ReaderException means
                        // no code could be read and leaves the default text.
                        text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
                    } catch (ReaderException e) {
                    }
                }
                scanner.runOnUiThread(new BackgroundTask(14, scanner, text));
                return;
            case 13:
                // The DispatchTask of kind 8 holds a DataHolder on the page, kind 9 a DownloadStarter.
                DispatchTask task = (DispatchTask) target;
                WebPageActivity activity = task.kind == 8
                        ? (WebPageActivity) ((DataHolder) task.target).target
                        : ((DownloadStarter) task.target).host;
                String url = (String) task.argument;
                try {
                    DataHolder connection = new DataHolder(url);
                    connection.connect();
                    // Status codes of 400 and above end the job with no file and no message.
                    if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                        return;
                    }
                    // The name is guessed from the address alone, with no disposition or MIME
                    // type, so a path ending in /files/report.pdf gives report.pdf. An existing
                    // file of that name is overwritten.
                    File file = new File(activity.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                            URLUtil.guessFileName(url, null, null));
                    InputStream in = connection.openStream();
                    // Copies in 8 KB chunks until read returns -1.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    }
                    connection.closeStream();
                    // Any IOException jumps past this point, so the UI task is posted only after a
                    // complete copy.
                    activity.uiHandler.post(new DispatchTask(file, 12, activity));
                } catch (IOException e) {
                }
                return;
            default:
                // Kind 14 runs on the UI thread because it touches views; its argument is the text
                // produced by kind 12.
                FlashlightActivity screen = (FlashlightActivity) target;
                screen.progressDialog.dismiss();
                screen.statusText.setText((String) argument);
        }
    }
}
