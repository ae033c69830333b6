// Stand-in type for a dead library copy (CallbackAdapter): a task's result.
package app.async;

public abstract class TaskResult {

    public abstract Object getValue();

    public abstract TaskResult then(Object executor, Object continuation);
}
