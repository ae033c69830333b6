// Stand-in type for a dead library copy (e.b_2, e.c_2): the activity they are built for.
package e;

import android.os.Bundle;

public class d {

    public static final class Registry {
        public Bundle a(String key) {
            return null;
        }
    }

    public static final class SavedState {
        public Registry b;
    }

    public SavedState j;

    public h_2 t() {
        return null;
    }
}
