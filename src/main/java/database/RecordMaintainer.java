/*
 * Keeps the DataHolder store and two SparseArrays keyed by int id, one of DownloadRecord and one
 * of ConnectionRecord lists, all passed in; it adds no behaviour to DatabaseMaintainer.
 */
package database;

import android.util.SparseArray;

import java.util.List;

import app.util.DataHolder;
import model.ConnectionRecord;
import model.DownloadRecord;

/** The maintainer a DownloadDatabase hands out, with the records it keeps in memory (none here). */
public final class RecordMaintainer implements DatabaseMaintainer {
    public final DataHolder database;
    /**
     * The references are final, but the arrays stay mutable and are shared with whoever passed
     * them in.
     */
    public final SparseArray<DownloadRecord> records;
    public final SparseArray<List<ConnectionRecord>> connections;

    public RecordMaintainer(DataHolder database, SparseArray<DownloadRecord> records,
            SparseArray<List<ConnectionRecord>> connections) {
        this.database = database;
        this.records = records;
        this.connections = connections;
    }
}
