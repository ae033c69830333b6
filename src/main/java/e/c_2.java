package e;

public final class c_2 implements b.b_2 {
    public final d a;

    @Override
    public final void a() {
        // l() runs before and p() after the "androidx:appcompat" lookup; keep that order.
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
