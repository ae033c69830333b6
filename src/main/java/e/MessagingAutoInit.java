// Stand-in type for a dead library copy (e.g_2): FirebaseMessaging's auto-init state, which the library keeps private.
package e;

import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingAutoInit {

    public static final class App {
        public boolean f() {
            return false;
        }
    }

    public static final class Messaging {
        public App a;

        public void startSyncIfNecessary() {
        }
    }

    public Boolean c;
    public Messaging this$0;

    public static MessagingAutoInit of(FirebaseMessaging messaging) {
        return null;
    }

    public void a() {
    }
}
