/*
 * Mutable holder; fileName starts null and resourceId 0 until set.
 */
package fontres;

/** One font file of a font family resource. */
public final class FontFileEntry {
    public int weight;
    public boolean italic;
    public int resourceId;
    public String fileName;
}
