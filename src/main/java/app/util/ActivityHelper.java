/*
 * Keeps a final reference to one activity, set once in the constructor.
 */
package app.util;

import android.app.Activity;

/** Helper bound to one activity. */
public final class ActivityHelper {
	public final Activity activity;

	public ActivityHelper(Activity activity) {
		this.activity = activity;
	}
}
