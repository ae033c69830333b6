package app.base;

import androidx.viewpager2.widget.ViewPager2;

/**
 * All three page callbacks are empty, so every page event is ignored.
 */
public final class PageChangeListener extends PageCallbackBase {

    @Override
    public void a(int state) {
    }

    @Override
    public void b(float positionOffset, int position, int positionOffsetPixels) {
    }

    @Override
    public void c(int position) {
    }
}
