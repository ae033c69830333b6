// Stand-in type for a dead library copy (UiEventHandler): told when a task completes.
package app.tasks;

public interface TaskListener {
    void onComplete(TaskResult task);
}
