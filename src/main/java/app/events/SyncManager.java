/*
 * Holds what sending the stored events needs: the store to read from, a clock and a reporter for
 * dropped events.
 */
package app.events;

import android.content.Context;

import app.cache.Cache;
import app.eventstore.EventDropReporter;
import app.eventstore.EventStore;
import app.sync.ActionRegistry;

import java.util.concurrent.Executor;

// Sends the stored events: the store it reads and the clock it schedules by.
public final class SyncManager {

    public interface Clock {
        long now();
    }

    public EventStore store;
    public Clock clock;
    public EventDropReporter dropReporter;

    public SyncManager() {
    }

    /**
     * Keeps only the store and the drop reporter. The clock parameter is an app.registry.Clock,
     * not the nested Clock type, so the clock field is left unset.
     */
    public SyncManager(Context context, app.registry.Clock clock, EventStore store, ProgressListener listener,
            Executor executor, ActionRegistry registry, Cache primaryCache, Cache secondaryCache,
            EventDropReporter dropReporter) {
        this.store = store;
        this.dropReporter = dropReporter;
    }
}
