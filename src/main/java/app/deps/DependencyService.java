// Stand-in type for a dead library copy (ComponentHelper): the service built from the container.
package app.deps;

import android.content.Context;

public final class DependencyService {

    public DependencyService(Context context, String appId, Object provider, Object registrars) {
    }
}
