package app.transport;

// A transport context the store groups its events by.
public abstract class WorkflowStep {
}
