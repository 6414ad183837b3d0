/*
 * Holds one download's id, address, target path, status byte, progress and total, error text,
 * etag, file name and connection count. The three setters only assign, and toContentValues copies
 * every field into a new ContentValues. Keys other than url are built at run time by
 * Strings.decodeText over DataHolder.decodeBase64Fragment.
 */
package model;

import android.content.ContentValues;

import app.init.Strings;
import app.util.DataHolder;

/** One stored download; the column names are the hidden ones DataHolder.readRecord reads. */
public final class DownloadRecord {
    public int id;
    public String url;
    public String path;
    public boolean pathAsDirectory;
    public byte status;
    public long soFar;
    public long total;
    public String errorMessage;
    public String etag;
    public String fileName;
    public int connectionCount;

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setSoFar(long soFar) {
        this.soFar = soFar;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * Builds fresh values per call, so later setter calls leave returned ones alone; each field
     * gets one put, in field order.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(Strings.decodeText(DataHolder.decodeBase64Fragment("")), id);
        values.put("url", url);
        values.put(Strings.decodeText(DataHolder.decodeBase64Fragment("")), path);
        // ContentValues keeps the Java types: pathAsDirectory goes in as Boolean and status as
        // Byte.
        values.put(Strings.decodeText(DataHolder.decodeBase64Fragment("")), pathAsDirectory);
        values.put(Strings.decodeText(DataHolder.decodeBase64Fragment("")), status);
        values.put(Strings.decodeText(DataHolder.decodeBase64Fragment("")), soFar);
        values.put(Strings.decodeText(DataHolder.decodeBase64Fragment("")), total);
        values.put(Strings.decodeText(DataHolder.decodeBase64Fragment("")), errorMessage);
        values.put(Strings.decodeText(DataHolder.decodeBase64Fragment("")), etag);
        values.put(Strings.decodeText(DataHolder.decodeBase64Fragment("")), fileName);
        values.put(Strings.decodeText(DataHolder.decodeBase64Fragment("")), connectionCount);
        return values;
    }
}
