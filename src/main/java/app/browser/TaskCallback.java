package app.browser;

/** Marks a screen that starts background tasks. */
public interface TaskCallback {
}
