/*
 * Handles clicks on a WebPageActivity error panel: a click hides the error container and loads the
 * home URL again, unless AppConfig has retries locked and this listener was not forced. It also
 * carries a string decoding helper.
 */
package app.web;

import android.util.Base64;
import android.view.View;

import app.init.WebPageActivity;
import config.AppConfig;

public final class PanelClickListener implements View.OnClickListener {
	public final int mode;
	public final boolean force;
	public final WebPageActivity panel;
	
	public PanelClickListener(final WebPageActivity panel, final boolean force, final int mode) {
		this.mode = mode;
		this.panel = panel;
		this.force = force;
		token();
	}

	@Override
	public void onClick(final View v) {
		// Both branches take the same steps, so mode does not change what a click does.
		switch (mode) {
			case 0:
				// While AppConfig.retryLocked is true, only a listener built with force set to
				// true gets through.
				if (AppConfig.retryLocked && !force) {
					token();
					return;
				}
				panel.errorContainer.setVisibility(View.GONE);
				panel.loadHomeUrl();
				token();
				break;
			default:
				if (AppConfig.retryLocked && !force) {
					token();
					return;
				}
				panel.errorContainer.setVisibility(View.GONE);
				panel.loadHomeUrl();
				token();
				break;
		}
	}

	// Base64-decodes the value, keeps the part after the separator and unescapes quotes and line breaks; on failure the input is returned unchanged
	public static String decodeValue(String data) {
		String value;
		try {
			String decoded = new String(Base64.decode(data, Base64.DEFAULT));
			// A decoded text without this separator makes parts[1] throw, so data comes back
			// unchanged.
			String[] parts = decoded.split("\u00fa\u01d4\u0109");
			value = parts[1];
		} catch (Exception e) {
			token();
			return data;
		}
		token();
		value = value.replace("\\'", "'");
		token();
		value = value.replace("\\n", "\n");
		token();
		value = value.replace("\\r", "");
		token();
		return value;
	}

	public static String token() {
		return "vq8w4aein_bra9kh9zsutvn3tnj2d0f52r604pk9dq";
	}

	public static void trace(String first, String second) {}
}
