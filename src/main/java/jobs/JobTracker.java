/*
 * Pairs a final Owner with a HashSet of running job ids; HashSet is not thread-safe, so concurrent
 * use needs outside locking.
 */
package jobs;

import java.util.HashSet;

/** The ids of the running jobs and the owner whose handler hears them finish. */
public final class JobTracker {
    public final Owner owner;
    public final HashSet<Integer> running = new HashSet<>();

    public JobTracker(Owner owner) {
        this.owner = owner;
    }

    /** Whoever runs the jobs. */
    public static final class Owner {
        /**
         * Null until assigned.
         */
        public JobHandler handler;
    }
}
