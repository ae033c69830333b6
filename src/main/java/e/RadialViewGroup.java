// Stand-in type for a dead library copy (e.g_2): the time picker's radial layout, which the library keeps package-private.
package e;

public final class RadialViewGroup {

    public void updateLayoutParams() {
    }
}
