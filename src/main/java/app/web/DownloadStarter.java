/*
 * Receives WebView download requests and passes each URL to TaskRunner as a DispatchTask with code
 * 9 and this listener; the user agent, content disposition, MIME type and length are not used. It
 * also carries a string decoding helper.
 */
package app.web;

import android.util.Base64;
import android.webkit.DownloadListener;

import app.browser.TaskRunner;
import app.init.WebPageActivity;
import app.task.DispatchTask;

public final class DownloadStarter implements DownloadListener {
	public final WebPageActivity host;

	public DownloadStarter(final WebPageActivity host) {
		this.host = host;
		token();
	}
	
	@Override
	public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
		TaskRunner.getInstance().execute(new DispatchTask(this, 9, url));
		token();
	}

	// Base64-decodes the value, keeps the part after the separator and unescapes quotes and line breaks; on failure the input is returned unchanged
	public static String decodeValue(String data) {
		String value;
		try {
			String decoded = new String(Base64.decode(data, Base64.DEFAULT));
			// With no separator in the decoded text, parts has one element, parts[1] throws and
			// the catch returns data as given; with several separators, only the text between the
			// first two is kept.
			String[] parts = decoded.split("\ue7c8\u00f9\u010b");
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
		return "j5vfnthfmq90gvl02hh09mynkm4y29s6y0pn";
	}

	public static void trace(String first, String second) {}
}
