// Stand-in type for a dead library copy (UiEventHandler): turns a task's result into a value.
package app.tasks;

import java.io.IOException;

public interface TaskContinuation {
    Object then(TaskResult task) throws IOException;
}
