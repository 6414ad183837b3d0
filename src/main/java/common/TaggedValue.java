/*
 * Immutable pair of an int kind and an Object value, both fixed at construction.
 */
package common;

/** A value with the kind it stands for. */
public final class TaggedValue {
    public final int kind;
    public final Object value;

    public TaggedValue(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
