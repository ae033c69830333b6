// Stand-in type for a dead library copy (e.g_2): the obfuscated time picker view.
package com.google.android.material.timepicker;

public final class c_2 {

    public void k() {
    }
}
