// Stand-in type for a dead library copy (e.g_2): an intent being processed and its completion.
package a5;

import android.content.Intent;

public final class k0_2 {

    public static final class Completion {
        public void c(Object result) {
        }
    }

    public static final class a_2 {
        public Intent a;
        public Completion b;
    }
}
