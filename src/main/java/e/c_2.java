/*
 * When a context becomes available, calls l() on the object that a.t() returns, then passes the
 * key "androidx:appcompat" to a.j.b.a, then calls p() on that same object.
 */
package e;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class c_2 implements OnContextAvailableListener {
    public final d a;

    @Override
    public final void onContextAvailable(Context context) {
        d activity = this.a;
        h_2 delegate = activity.t();
        delegate.l();
        activity.j.b.a("androidx:appcompat");
        delegate.p();
    }

    public c_2(d activity) {
        this.a = activity;
    }
}
