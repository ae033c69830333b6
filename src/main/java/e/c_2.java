package e;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public final class c_2 implements OnContextAvailableListener {
    public final AppCompatActivity a;

    @Override
    public final void onContextAvailable(Context context) {
        // l() runs before and p() after the "androidx:appcompat" lookup; keep that order.
        AppCompatActivity activity = this.a;
        AppCompatDelegate delegate = activity.getDelegate();
        delegate.installViewFactory();
        Bundle state = activity.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat");
        delegate.onCreate(state);
    }

    public c_2(AppCompatActivity activity) {
        this.a = activity;
    }
}
