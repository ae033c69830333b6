/*
 * Groups the executor, event store, progress listener and action registry into one immutable
 * value; the constructor stores the given references as they are.
 */
package app.events;

import app.eventstore.EventStore;
import app.sync.ActionRegistry;

import java.util.concurrent.Executor;

public final class StoreConfig {
    public final Executor executor;
    public final EventStore store;
    public final ProgressListener listener;
    public final ActionRegistry handler;

    public StoreConfig(Executor executor, EventStore store, ProgressListener listener, ActionRegistry handler) {
        this.executor = executor;
        this.store = store;
        this.listener = listener;
        this.handler = handler;
    }
}
