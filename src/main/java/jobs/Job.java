/*
 * Mutable holder of an int id, 0 until assigned.
 */
package jobs;

/** A job, known by its id. */
public final class Job {
    public int id;
}
