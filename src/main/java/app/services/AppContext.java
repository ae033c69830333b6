// Stand-in type for a dead library copy (ManagerFactory): holds the application context.
package app.services;

import android.content.Context;

public interface AppContext {
    Context getContext();
}
