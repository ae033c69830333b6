/*
 * Deferred action that, when run, records in the manager's store the step's next request time as
 * the clock's current time plus a fixed delay.
 */
package app.events;

import app.sync.ActionRegistry;
import app.transport.WorkflowStep;

public final class TimedCallback implements ActionRegistry.ActionListener {
    public final SyncManager manager;
    public final WorkflowStep entry;
    public final long delayMillis;

    public TimedCallback(SyncManager manager, WorkflowStep entry, long delayMillis) {
        this.manager = manager;
        this.entry = entry;
        this.delayMillis = delayMillis;
    }

    @Override
    public Object execute() {
        SyncManager syncManager = this.manager;
        // Example: a clock reading of 1000 with a delay of 500 records 1500.
        syncManager.store.recordNextRequest(syncManager.clock.now() + delayMillis, entry);
        return null;
    }
}
