/*
 * Calls a reflected method on a target with the given arguments and swallows any exception, so a
 * missing or failing hook has no effect.
 */
package app.camera;

import java.lang.reflect.Method;

/** Reflective torch hook of old platforms; target and method stay null where there is none. */
public final class FlashControl {
	public static Object target;
	public static Method method;

	public static void invoke(Method method, Object target, Object[] args) {
		try {
			method.invoke(target, args);
		} catch (Exception e) {
		}
	}
}
