// Stand-in type for a dead library copy (e.c_2, e.f_2, e.g_2): the activity delegate.
package e;

import android.content.Context;
import android.os.LocaleList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class h_2 {

    public static final class a_2 {
        /**
         * Returns null for any tags, so a caller gets no LocaleList back and must handle null.
         */
        public static LocaleList a(String tags) {
            return null;
        }
    }

    public static final class b_2 {
        public static LocaleList a(Object localeManager) {
            return null;
        }

        /**
         * Does nothing with either argument, so no locale list is set by this call.
         */
        public static void b(Object localeManager, LocaleList locales) {
        }
    }

    public static Context m;
    public static e0.g_2 h;
    public static boolean k;
    public static final Object o = new Object();
    /**
     * Entries hold their h_2 instances weakly, so the list alone does not keep an instance alive,
     * and a collected entry's get() returns null.
     */
    public static final ArrayList<WeakReference<h_2>> n = new ArrayList<>();

    public static Object j() {
        return null;
    }

    /**
     * Ignores its context and leaves m unchanged.
     */
    public static void C(Context context) {
    }

    public void d() {
    }

    public void l() {
    }

    public void p() {
    }
}
