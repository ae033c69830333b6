/*
 * Receives a workflow step's success or failure, or a request to schedule it again for a given
 * attempt.
 */
package app.events;

import app.transport.WorkflowStep;

public interface ProgressListener {
    void onSuccess(WorkflowStep step, int requestCount, boolean async);

    void onFailure(WorkflowStep step, int requestCount);

    void schedule(WorkflowStep step, int attempt);
}
