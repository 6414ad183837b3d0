/*
 * Builds one screen under Robolectric, either the flashlight activity or the web page activity
 * with its home address and X5 flag set from system properties before launch. It then walks the
 * decor view tree to print it and draws that same decor view into a bitmap. The print and the
 * drawing both need the window to have been made visible first, so that views are attached and
 * laid out.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.init.WebPageActivity;
import config.AppConfig;
import z8gl.hz50.orr_.camera.activity.FlashlightActivity;

/**
 * Starts a screen of the app under Robolectric, which stands in for the device here: prints the
 * visible views, their texts and the address the web view loaded, and saves a PNG of the window.
 * mvn -B test -Dtest=StartApp -Dhome=ADDRESS [-Dx5=true] [-Dscreen=scanner] [-Dpng=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity;
        if ("scanner".equals(System.getProperty("screen"))) {
            ActivityController<FlashlightActivity> scanner = Robolectric.buildActivity(FlashlightActivity.class).create().start();
            try {
                // If resume throws, visible() is still called below, so the window is attached and
                // measured before it is drawn.
                scanner.resume().visible();
            } catch (RuntimeException e) {
                // Its resume asks for a system service by a hidden name, which is blank here.
                System.out.println("resume stopped: " + e);
                scanner.visible();
            }
            activity = scanner.get();
        } else {
            // With no home property, the address already in AppConfig is kept.
            AppConfig.homeUrl = System.getProperty("home", AppConfig.homeUrl);
            // Boolean.getBoolean is true only when the property is present and equals "true",
            // ignoring case, so omitting x5 gives false.
            AppConfig.isX5Active = Boolean.getBoolean("x5");
            WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            // Reads the web view that matches the X5 flag set above, since only that one is the
            // one the page would have loaded.
            WebView view = AppConfig.isX5Active ? (WebView) page.x5WebView.getView() : page.systemWebViewRef;
            System.out.println("web view loaded: " + shadowOf(view).getLastLoadedUrl());
            activity = page;
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Bitmap.createBitmap rejects a width or height of 0, so this relies on the layout done by
        // visible().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        // A relative path resolves against the working directory, and the folder must already
        // exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved to " + png);
    }

    static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // View.NO_ID is -1, so views without an id print no name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            // Each level adds two spaces: a child of the decor view gets "  ", a grandchild "
            // ".
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
