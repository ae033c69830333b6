package app.metrics;

// Why events were dropped from the store.
public class DroppedEvent {

    public enum Reason {
        MESSAGE_TOO_OLD,
        MAX_RETRIES_REACHED,
        INVALID_PAYLOD
    }
}
