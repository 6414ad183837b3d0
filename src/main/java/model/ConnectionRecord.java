/*
 * Holds one connection's id, index and three offsets and copies them into new ContentValues under
 * keys built at run time by Strings.decodeText over DataHolder.decodeBase64Fragment.
 */
package model;

import android.content.ContentValues;

import app.init.Strings;
import app.util.DataHolder;

/** One stored connection of a download; the column names are the hidden ones DataHolder reads. */
public final class ConnectionRecord {
    public int id;
    public int index;
    public long startOffset;
    public long currentOffset;
    public long endOffset;

    public ContentValues toContentValues() {
        // Each call builds fresh values with ints as Integer and offsets as Long, so later field
        // changes leave returned values alone.
        ContentValues values = new ContentValues();
        values.put(Strings.decodeText(DataHolder.decodeBase64Fragment("")), id);
        values.put(Strings.decodeText(DataHolder.decodeBase64Fragment("")), index);
        values.put(Strings.decodeText(DataHolder.decodeBase64Fragment("")), startOffset);
        values.put(Strings.decodeText(DataHolder.decodeBase64Fragment("")), currentOffset);
        values.put(Strings.decodeText(DataHolder.decodeBase64Fragment("")), endOffset);
        return values;
    }
}
