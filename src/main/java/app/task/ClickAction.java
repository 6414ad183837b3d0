/*
 * Loads the stored address in the activity when kind is 2, and does nothing on click for any other
 * kind. loadUrl ignores an empty address and picks the active web view.
 */
package app.task;

import android.view.View;

import app.init.WebPageActivity;

/** Button actions of WebPageActivity: kind 2 loads url (home button of the in-app browser). */
public final class ClickAction implements View.OnClickListener {
    public final WebPageActivity activity;
    public final String url;
    public final int kind;

    public ClickAction(WebPageActivity activity, String url, int kind) {
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        if (kind == 2) {
            activity.loadUrl(url);
        }
    }
}
