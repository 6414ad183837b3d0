/*
 * Runs when the progress animation ends and hides the bar only if the holder's progress is 100 at
 * that moment. A load that restarted during the animation therefore keeps the bar visible. Kind 1
 * reads a WebViewSetup, and any other kind reads a WebViewController.
 */
package app.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Hides the page progress bar once it reached 100: kind 1 = WebViewSetup, 0 = WebViewController. */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object holder;

    public AnimatorEndListener(int kind, Object holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 1:
                WebViewSetup setup = (WebViewSetup) holder;
                if (setup.progressValue == 100) {
                    setup.progressBar.setVisibility(View.GONE);
                }
                return;
            default:
                WebViewController controller = (WebViewController) holder;
                if (controller.progress == 100) {
                    controller.progressBar.setVisibility(View.GONE);
                }
        }
    }
}
