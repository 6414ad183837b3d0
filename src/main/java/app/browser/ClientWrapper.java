/*
 * Holds one of two stores, chosen by kind: the event queue for kind 10, or a map of named raw item
 * lists for every other kind. The constructor sets the store that is not used to null.
 */
package app.browser;

import java.util.HashMap;
import java.util.LinkedList;

import bus.Event;
import typeface.FontSelector;

/** Kind 10: the queue of one posted event; otherwise the named queues of items. */
public final class ClientWrapper {
    public final int kind;
    public final HashMap<String, LinkedList> queues;
    public final LinkedList<Event> events;

    public ClientWrapper(int kind) {
        this.kind = kind;
        queues = kind == 10 ? null : new HashMap<>();
        events = kind == 10 ? new LinkedList<>() : null;
    }

    /**
     * Removes and returns the head event, or null when the queue is empty. It needs kind 10,
     * because events is null for every other kind.
     */
    public Event poll() {
        return events.poll();
    }

    public static void deliver(LinkedList list, FontSelector item) {
        list.add(item);
    }
}
