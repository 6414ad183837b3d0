/*
 * Each animation frame copies the animator's integer value into the holder's progress field and
 * into its bar. The kind decides how the holder is cast, so a kind that does not match the holder
 * fails with ClassCastException.
 */
package app.webview;

import android.animation.ValueAnimator;

/** Moves the page progress bar with the animator: kind 1 = WebViewSetup, 0 = WebViewController. */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object holder;

    public ProgressUpdateListener(int kind, Object holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must have been built with ofInt, as animateProgress does, for this cast to
        // hold.
        int value = (Integer) animation.getAnimatedValue();
        switch (kind) {
            case 1:
                WebViewSetup setup = (WebViewSetup) holder;
                setup.progressValue = value;
                setup.progressBar.setProgress(value);
                return;
            default:
                WebViewController controller = (WebViewController) holder;
                controller.progress = value;
                controller.progressBar.setProgress(value);
        }
    }
}
