/*
 * Carries a single int kind, fixed at construction and never changed afterwards.
 */
package typeface;

/** Selector kind for DataHolder.selectBest: 0 = FontInfo, 1 = FontFileEntry; also a queued item. */
public final class FontSelector {
    public final int kind;

    public FontSelector(int kind) {
        this.kind = kind;
    }
}
