package app.base;

import androidx.viewpager2.widget.ViewPager2;

public final class PageChangeCallback extends PageCallbackBase {

    /**
     * All three overrides do nothing.
     */
    @Override
    public final void b(float positionOffset, int positionOffsetPixels, int positionOffsetPixels2) {
    }

    @Override
    public final void a(int index) {
    }

    @Override
    public final void c(int scrollState) {
    }
}
