package androidx.fragment.app;

/** Selector mode for DataHolder.selectBest: 0 = FontInfo, 1 = FontFileEntry; also a queued item. */
public final class u_2 {
    public final int a;

    public u_2(int a) {
        this.a = a;
    }
}
