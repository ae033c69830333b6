// Stand-in type for a dead library copy (e.f_2): a locale list.
package e0;

import android.os.LocaleList;

public final class j_2 {

    public j_2(LocaleList locales) {
    }

    public boolean isEmpty() {
        return true;
    }

    public String a() {
        return "";
    }
}
