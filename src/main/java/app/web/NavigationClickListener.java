/*
 * Moves back or forward in the web view chosen by AppConfig.isX5Active, then refreshes the enabled
 * state of the back and forward buttons. Any other kind only does the refresh.
 */
package app.web;

import android.view.View;

import app.init.WebPageActivity;
import config.AppConfig;

/** Footer buttons of the in-app browser: kind 1 = back, 2 = forward in the active web view. */
public final class NavigationClickListener implements View.OnClickListener {
	public final WebPageActivity activity;
	public final int kind;

	public NavigationClickListener(final WebPageActivity activity, final int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public final void onClick(final View v) {
		switch (kind) {
			case 1:
				if (AppConfig.isX5Active) {
					activity.x5WebView.goBack();
				} else {
					activity.systemWebViewRef.goBack();
				}
				break;
			case 2:
				if (AppConfig.isX5Active) {
					activity.x5WebView.goForward();
				} else {
					activity.systemWebViewRef.goForward();
				}
				break;
		}
		// Runs after every click, so the buttons match the history right after the move.
		activity.updateNavButtons();
	}
}
