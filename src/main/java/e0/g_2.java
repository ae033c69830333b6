// Stand-in type for a dead library copy (e.f_2): a locale list wrapper.
package e0;

public final class g_2 {

    public static final g_2 b = new g_2(new j_2(null));

    public final j_2 a;

    public g_2(j_2 locales) {
        this.a = locales;
    }

    public static g_2 b(String tags) {
        return b;
    }
}
