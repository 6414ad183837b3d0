/*
 * Looks up ActivityThread.performStopActivity by reflection at class load, once with a reason
 * string and once without, and makes each accessible. find swallows every Throwable, so a field is
 * null where that signature is absent or access is refused.
 */
package compat;

import android.os.IBinder;

import java.lang.reflect.Method;

/** The platform's hidden ways to stop an activity by its token; null where the platform has none. */
public final class Recreator {
    public static final Method stopWithReason = find(IBinder.class, boolean.class, String.class);
    public static final Method stopWithoutReason = find(IBinder.class, boolean.class);

    static Method find(Class<?>... parameterTypes) {
        try {
            Method method = Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("performStopActivity", parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }
}
