// Stand-in type for a dead library copy (UiEventHandler): completes a wakeful intent.
package app.messaging;

import android.content.Intent;

public final class WakefulIntents {

    public static void complete(Intent intent) {
    }
}
