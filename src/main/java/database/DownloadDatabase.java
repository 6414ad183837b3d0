/*
 * Contract of the download record store. Every method is keyed by the int download id except
 * insertEntry and saveRecord, which take a whole record, and clear and createCallback, which take
 * nothing.
 */
package database;

import java.util.ArrayList;

import model.ConnectionRecord;
import model.DownloadRecord;

/** The store of download records and their connections. */
public interface DownloadDatabase {
    void insertSession(int id, long value, String sessionData, String sessionData2);

    /**
     * Raw ArrayList, so callers must cast its elements.
     */
    ArrayList queryRecordsByType(int id);

    void insertEntry(ConnectionRecord record);

    DownloadRecord findRecordById(int id);

    void updateValue(int id, int count);

    void updateLongValue(int id, long value);

    void recordFailure(int id, long value, Exception error);

    void clear();

    void deleteRowsBefore(int id);

    void insertRecord(int id, String filePath, long first, long second, int count);

    void saveRecord(DownloadRecord record);

    void removeById(int id);

    DatabaseMaintainer createCallback();

    void recordError(int id, Exception error);

    void onRetry(int id);

    boolean remove(int id);

    void onBufferUpdate(int id);

    void updateProgress(int id, int index, long value);

    void onBytesRead(int id);

    void updateTimestamp(int id, long value);
}
