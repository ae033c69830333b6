// Stand-in type for a dead library copy (e.g_2): the obfuscated menu item.
package androidx.appcompat.view.menu;

public final class h_2 {

    public boolean collapseActionView() {
        return false;
    }
}
