package app.eventstore;

import app.transport.LoggedEvent;
import app.transport.WorkflowStep;

// An event as the store keeps it: its id, its transport context and the event itself.
public abstract class StoredEvent {

    public abstract long getId();

    public abstract WorkflowStep getTransportContext();

    public abstract LoggedEvent getEvent();

    public WorkflowStep getWorkflowStep() {
        return getTransportContext();
    }
}
