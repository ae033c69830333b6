/*
 * Persistence contract for logged events grouped by workflow step: store and load events, delete
 * or mark failed batches, track per-step state and counts, and wipe everything with reset.
 */
package app.eventstore;

import java.io.Closeable;

public interface EventStore extends Closeable {
    int getEventCount();

    long getLastEventId(app.transport.WorkflowStep wFStep);

    Iterable<app.transport.WorkflowStep> getTransportContexts();

    boolean hasEvents(app.transport.WorkflowStep wFStep);

    void recordNextRequest(long j, app.transport.WorkflowStep wFStep);

    Iterable<StoredEvent> loadEvents(app.transport.WorkflowStep wFStep);

    void deleteEvents(Iterable<StoredEvent> iterable);

    void markFailed(Iterable<StoredEvent> iterable);

    PersistedEvent persist(app.transport.WorkflowStep wFStep, app.transport.LoggedEvent event);

    void reset();
}
