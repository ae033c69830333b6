package e;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.savedstate.SavedStateRegistry;

public final class b_2 implements SavedStateRegistry.SavedStateProvider {
    public final AppCompatActivity a;

    public b_2(AppCompatActivity activity) {
        this.a = activity;
    }

    @Override
    public final Bundle saveState() {
        // Saved state is always an empty Bundle. getClass() only throws NullPointerException if
        // t() returns null.
        Bundle bundle = new Bundle();
        this.a.getDelegate().getClass();
        return bundle;
    }
}
