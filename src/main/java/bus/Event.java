package bus;

/** Something posted on the EventBus. */
public class Event {
}
