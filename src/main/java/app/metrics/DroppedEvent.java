package app.metrics;

// Why events were dropped from the store.
public final class DroppedEvent {

    public enum Reason {
        MESSAGE_TOO_OLD
    }
}
