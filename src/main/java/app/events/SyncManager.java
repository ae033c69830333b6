package app.events;

import app.eventstore.EventStore;

// Sends the stored events: the store it reads and the clock it schedules by.
public final class SyncManager {

    public interface Clock {
        long now();
    }

    public EventStore store;
    public Clock clock;
}
