/*
 * A single Runnable that dispatches on f to one action on the object g. Value 0 passes g as a
 * Context to h_2.C; 1 collapses the action view of the toolbar presenter's item g; 2 calls
 * c(false) on an n1_2; 3 updates a RadialViewGroup's layout params; 4 starts Firebase messaging
 * sync when it is enabled. Any other value logs a slow-intent warning for a k0_2.a_2 and passes
 * null to its b.c. The i given to the constructor must match the type of the object passed,
 * because each branch casts g.
 */
package e;

import a5.k0_2;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.n1_2;

import com.google.firebase.messaging.FirebaseMessaging;

public final class g_2 implements Runnable {
    public final int f;
    public final Object g;
    @Override
    public final void run() {
        int i = this.f;
        Object obj = this.g;
        switch (i) {
            case 0:
                h_2.C((Context) obj);
                return;
            case 1:
                ToolbarPresenter presenter = ToolbarPresenter.of((Toolbar) obj);

                MenuItemImpl item = null;
                if (presenter != null) {
                    item = presenter.g;
                }

                // Nothing happens when the toolbar has no presenter or the presenter holds no
                // item.
                if (item != null) {
                    item.collapseActionView();
                    return;
                }
                return;
            case 2:
                ((n1_2) obj).c(false);
                return;
            case 3:
                ((RadialViewGroup) obj).updateLayoutParams();
                return;
            case 4:
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) obj;

                MessagingAutoInit initState = MessagingAutoInit.of(firebaseMessaging);

                boolean enabled;
                synchronized (initState) {
                    initState.a();
                    Boolean bool = initState.c;

                    // A non-null c wins; otherwise the flag comes from this$0.a.f(). Both are read
                    // inside the same lock, after a() has run.
                    if (bool != null) {
                        enabled = bool.booleanValue();
                    } else {
                        enabled = initState.this$0.a.f();
                    }
                }

                if (enabled) {
                    // Runs only after the lock on initState has been released.
                    initState.this$0.startSyncIfNecessary();
                    return;
                }
                return;
            default:
                k0_2.a_2 callback = (k0_2.a_2) obj;
                // The warning names the action of the intent held in callback.a before null is
                // passed to callback.b.c.
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + callback.a.getAction() + " Releasing WakeLock.");
                callback.b.c(null);
                return;
        }
    }

    public g_2(int i, Object view) {
        this.f = i;
        this.g = view;
    }
}
