package e;

import android.os.Bundle;

public final class b_2 implements y0.b_2.b_3 {
    public final d a;

    public b_2(d activity) {
        this.a = activity;
    }

    @Override
    public final Bundle a() {
        // Saved state is always an empty Bundle. getClass() only throws NullPointerException if
        // t() returns null.
        Bundle bundle = new Bundle();
        this.a.t().getClass();
        return bundle;
    }
}
