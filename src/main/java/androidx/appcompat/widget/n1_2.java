// Stand-in type for a dead library copy (e.g_2): the obfuscated tooltip handler.
package androidx.appcompat.widget;

public final class n1_2 {

    public void c(boolean fromTouch) {
    }
}
