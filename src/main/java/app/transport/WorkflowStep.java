package app.transport;

// A transport context the store groups its events by.
public abstract class WorkflowStep {

    public static WorkflowStepImpl.Builder builder() {
        return new WorkflowStepImpl.Builder();
    }

    public abstract String getName();

    public abstract app.priority.EventPriority getPriority();

    public abstract byte[] getStatus();
}
