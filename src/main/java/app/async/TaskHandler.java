// Stand-in type for a dead library copy (CallbackAdapter): transforms a task's result.
package app.async;

public interface TaskHandler {
    Object transform(TaskResult taskResult);
}
