/*
 * Thin static wrappers over Context.checkSelfPermission and Activity.requestPermissions; every
 * request carries REQUEST_CODE, so results reach the activity's onRequestPermissionsResult with
 * code 1.
 */
package permission;

import android.app.Activity;
import android.content.Context;

public final class PermissionHelper {
    public static final int REQUEST_CODE = 1;

    public static int check(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void request(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
