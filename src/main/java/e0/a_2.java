// Stand-in type for a dead library copy (e.f_2): the platform version check.
package e0;

public final class a_2 {

    public static boolean a() {
        return false;
    }
}
