package z8gl.hz50.orr_.webview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import app.browser.BrowserUtil;

import java.util.Calendar;
import java.util.Collections;

import app.init.WebPageActivity;
import com.tencent.smtt.sdk.WebView;

/**
 * A web view that, while handling a touch, keeps the parent from intercepting the gesture, except
 * for moves that began in the leftmost fifth.
 */
public class ScrollableWebView extends WebView {
    public static String getMarker() {
        return "ohxd5iq_5buzw2drv7q9_s1lv_xnremn9_bl94fpr36";
    }

    public static void logMessage(String msg1, String msg2) {
    }

    // Decodes Base64 text, keeps the part after the separator and unescapes quotes and line breaks
    public static String decodeString(String encodedString) {
        String part;
        try {
            String decoded = new String(Base64.decode(encodedString, Base64.DEFAULT));
            getMarker();
            Collections.emptySet();
            String[] parts = decoded.split("\u01d6\u00fa\u0115");
            Thread.yield();
            // With no separator the split gives one element, so this index throws; the catch then
            // returns the input unchanged, as it does for invalid Base64.
            part = parts[1];
        } catch (Exception ex) {
            getMarker();
            return encodedString;
        }
        getMarker();
        Calendar.getInstance();
        getMarker();
        logMessage("'", "'");
        String unquoted = part.replace("\\'", "'");
        Thread.currentThread();
        getMarker();
        logMessage("\\n", "\\n");
        getMarker();
        logMessage("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        Thread.currentThread();
        getMarker();
        Thread.yield();
        getMarker();
        logMessage("", "");
        // Worked example: the text it\'s\r\n (literal backslashes) becomes it's, then it's\r plus
        // a newline, then it's plus a newline.
        String result = withNewlines.replace("\\r", "");
        Resources.getSystem();
        getMarker();
        return result;
    }

    public float touchStartX;
    public View.OnTouchListener touchListener;

    public void setOnTouchListenerWebview(View.OnTouchListener onTouchListener) {
        touchListener = onTouchListener;
        getMarker();
    }

    public ScrollableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
