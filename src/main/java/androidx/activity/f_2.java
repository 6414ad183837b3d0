package androidx.activity;

/** R8's marker before an unreachable {@code throw null}; does nothing. */
public final class f_2 {
    public static void f(Object obj) {
    }
}
