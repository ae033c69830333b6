// Stand-in type for a dead library copy (ComponentHelper, ApplicationInfoProvider): reads one value from the context.
package app.registrar;

import android.content.Context;

public final class Registrar {

    public interface RegistrarListener {
        String extract(Context context);
    }
}
