package database;

/** Looks after the stored records of a DownloadDatabase. */
public interface DatabaseMaintainer {
}
