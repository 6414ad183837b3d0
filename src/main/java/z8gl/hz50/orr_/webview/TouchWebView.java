package z8gl.hz50.orr_.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import app.browser.BrowserUtil;

import app.task.ViewTouchListener;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.init.WebPageActivity;

/**
 * A web view that, while handling a touch, keeps the parent from intercepting the gesture, except
 * for moves that began in the leftmost fifth.
 */
public class TouchWebView extends WebView {
    public static String getMarker() {
        return "s7q8pvzzp31s6pqakto9r176prh";
    }

    public static void logMessage(String msg1, String msg2) {
    }

    // Decodes Base64 text, keeps the part after the separator and unescapes quotes and line breaks
    public static String decodeString(String encodedString) {
        String part;
        try {
            SystemClock.elapsedRealtime();

            byte[] base64Bytes = Base64.decode(encodedString, Base64.DEFAULT);

            SystemClock.uptimeMillis();

            String decoded = new String(base64Bytes);

            getMarker();
            
            System.currentTimeMillis();
            
            String[] parts = decoded.split("\u00fa\u00fa\u0101");
            Executors.defaultThreadFactory();
            // With no separator the split gives one element, so this index throws; the catch then
            // returns the input unchanged, as it does for invalid Base64.
            part = parts[1];
        } catch (Exception ex) {
            getMarker();
            return encodedString;
        }
        ViewConfiguration.getPressedStateDuration();
        getMarker();
        logMessage("\\'", "\\'");
        getMarker();
        System.nanoTime();
        String unquoted = part.replace("\\'", "'");
        TimeUnit.values();
        getMarker();
        getMarker();
        Collections.emptyList();
        String withNewlines = unquoted.replace("\\n", "\n");
        getMarker();
        SystemClock.uptimeMillis();
        getMarker();
        SystemClock.elapsedRealtime();
        // Worked example: it\'s\r\n (literal backslashes) becomes it's followed by a newline.
        String result = withNewlines.replace("\\r", "");
        getMarker();
        return result;
    }

    public float touchStartX;
    public View.OnTouchListener touchListener;

    public void setOnTouchListenerWebview(View.OnTouchListener onTouchListener) {
        touchListener = onTouchListener;
        getMarker();
    }

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // This listener runs inside super.dispatchTouchEvent, after touchListener has already seen
        // the event.
        setOnTouchListener(new ViewTouchListener(2, this));
        getMarker();
    }

    public void setWebViewPage(WebPageActivity page) {
        getMarker();
    }

    public void setParent(int top) {
        getMarker();
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        final int offset = computeHorizontalScrollOffset();
        // Range is how far the content can scroll; zero means it fits, so neither direction can
        // scroll.
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) return false;
        // Stopping at range - 1 treats the last pixel as the end: with range 300 and offset 299,
        // scrolling right reports false.
        return direction < 0 ? offset > 0 : offset < range - 1;
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        getMarker();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        getMarker();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
    
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Set on every event, so the parent cannot take a gesture unless the move branch below
        // allows it.
        requestDisallowInterceptTouchEvent(true);
        if (touchListener != null) {
            // The return value is ignored, so this listener sees every event but cannot consume
            // it.
            touchListener.onTouch(this, ev);
        }
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ev.getRawY();
                touchStartX = ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that started in the leftmost fifth may be taken over by the parent
                if (touchStartX < BrowserUtil.screenWidth / 5.0f) {
                    requestDisallowInterceptTouchEvent(false);
                } else {
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
