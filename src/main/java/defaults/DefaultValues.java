/*
 * A stateless Object created once at class load, so every reader gets the same instance.
 */
package defaults;

/** The shared default object a DataHolder of kind 21 wraps. */
public final class DefaultValues {
    public static final Object DEFAULT = new Object();
}
