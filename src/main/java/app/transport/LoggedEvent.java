package app.transport;

// An event handed to the store.
public abstract class LoggedEvent {

    public EventData.Builder toBuilder() {
        return new EventData.Builder();
    }
}
