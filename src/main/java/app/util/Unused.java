/*
 * discard accepts any value, null included, and returns at once.
 */
package app.util;

/** Takes a value that its caller does not use; does nothing. */
public final class Unused {
    public static void discard(Object obj) {
    }
}
