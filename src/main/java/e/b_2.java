/*
 * saveState always returns a new, empty Bundle. Calling getClass() on a.t() first throws
 * NullPointerException if t() returns null.
 */
package e;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

public final class b_2 implements SavedStateRegistry.SavedStateProvider {
    public final d a;

    public b_2(d activity) {
        this.a = activity;
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle = new Bundle();
        this.a.t().getClass();
        return bundle;
    }
}
