// Stand-in type for a dead library copy (CallbackAdapter): the transport context's builder.
package app.transport;

public final class WorkflowStepImpl {

    public static final class Builder extends DefaultWorkflowStep.Builder {
    }
}
