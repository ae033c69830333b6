package app.base;

// Empty tab listener.
public final class TabListener implements com.google.android.material.tabs.d.b_2 {
}
