/*
 * Implementers get the new index on each change, and a separate call on reset.
 */
package app.task;

/** Hears a view change its current index or reset. */
public interface ViewCallback {
    void onIndexChanged(int index);

    void onReset();
}
