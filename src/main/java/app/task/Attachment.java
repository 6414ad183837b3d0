package app.task;

/** Something a DataHolder of kind 7 is attached to. */
public final class Attachment {
}
