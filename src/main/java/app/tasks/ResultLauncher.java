// Stand-in type for a dead library copy (CallbackAdapter): launches an intent for its result.
package app.tasks;

import android.content.Context;
import android.content.Intent;

import app.async.TaskResult;

public final class ResultLauncher {

    public static final Object DEFAULT = new Object();

    public static TaskResult launch(Context context, Intent intent) {
        return null;
    }
}
