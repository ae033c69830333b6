// Stand-in type for a dead library copy (UiEventHandler, CallbackRouter): a task's result.
package app.tasks;

public abstract class TaskResult {

    public abstract Object getResult();
}
