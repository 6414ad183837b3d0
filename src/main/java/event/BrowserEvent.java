/*
 * Immutable event with one int field; ChromeClient posts one with a fixed type when fullscreen
 * video begins.
 */
package event;

import bus.Event;

/** An event of the browser screens, told apart by its type. */
public class BrowserEvent extends Event {
    public final int type;

    public BrowserEvent(int type) {
        this.type = type;
    }
}
