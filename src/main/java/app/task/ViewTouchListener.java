/*
 * For kind 2, a touch makes the target take focus. Every kind returns false, so the touch still
 * reaches the view's own handling, such as scrolling and taps.
 */
package app.task;

import android.view.MotionEvent;
import android.view.View;

/** Touch listeners: kind 2 (TouchWebView) focuses the view and lets the touch go on. */
public final class ViewTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public ViewTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (kind == 2) {
            ((View) target).requestFocus();
        }
        return false;
    }
}
