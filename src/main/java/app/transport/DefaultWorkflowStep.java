// Stand-in type for a dead library copy (ApplicationInfoProvider, CallbackAdapter): builds a transport context.
package app.transport;

import app.priority.EventPriority;

public final class DefaultWorkflowStep {

    public static class Builder {
        public byte[] extras;
        public byte[] status;

        public Builder setName(String name) {
            return this;
        }

        public Builder setPriority(EventPriority priority) {
            return this;
        }

        public WorkflowStep build() {
            return null;
        }
    }
}
