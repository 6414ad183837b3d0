/*
 * The entries array starts null, and its contents are not checked.
 */
package fontres;

/** A font family resource: its font files. */
public final class FontFamilyEntry {
    public FontFileEntry[] entries;
}
