/*
 * Single-method callback; EventBus calls onEvent outside its subscriber lock.
 */
package events;

import bus.Event;

/** Receives the events the EventBus dispatches. */
public interface Subscriber {
    void onEvent(Event event);
}
