/*
 * Callback with one method that takes the finished Job.
 */
package jobs;

/** Told when a job has finished. */
public interface JobHandler {
    void finish(Job job);
}
