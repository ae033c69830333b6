// Stand-in type for a dead library copy (e.f_2): reads the stored app locales.
package e;

import android.content.Context;

public final class t_2 {

    public static String b(Context context) {
        return "";
    }
}
