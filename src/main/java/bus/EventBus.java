/*
 * Lazily created process-wide bus. post puts the event on a DispatchTask's ClientWrapper and hands
 * the task to TaskRunner, while dispatch delivers one event to every subscriber in a snapshot of
 * the set.
 */
package bus;

import java.util.Set;

import app.browser.ClientWrapper;
import app.browser.TaskRunner;
import app.task.DispatchTask;
import app.util.DataHolder;
import events.Subscriber;

/** Hands posted events to the subscribers on the background thread. */
public final class EventBus {
    public static EventBus instance;

    /**
     * DataHolder kind 26 whose target is the subscriber Set; lock the holder when touching the
     * set.
     */
    public final DataHolder subscribers = new DataHolder(26);

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void post(Event event) {
        DispatchTask task = new DispatchTask(this);
        ((ClientWrapper) task.argument).events.add(event);
        TaskRunner.getInstance().execute(task);
    }

    public void dispatch(Event event) {
        Object[] current;
        // The set is copied under the lock and subscribers are called outside it, so one can join
        // or leave during delivery without a ConcurrentModificationException.
        synchronized (subscribers) {
            current = ((Set) subscribers.target).toArray();
        }
        for (Object subscriber : current) {
            ((Subscriber) subscriber).onEvent(event);
        }
    }
}
