// Stand-in type for a dead library copy (CallbackRouter): told when a task completes.
package app.tasks;

public interface Dispatchable {
    void onComplete(TaskResult result);
}
