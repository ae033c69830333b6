package app.transport;

// An event handed to the store.
public abstract class LoggedEvent {
}
