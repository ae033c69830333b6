package app.base;

import androidx.viewpager2.widget.ViewPager2;

/**
 * ViewPager2's page callback with the short method names (a, b, c) that the empty page callbacks
 * were written against. They override these with empty bodies, so every page event is ignored,
 * as with the library's own empty defaults; nothing needs to call them.
 */
public abstract class PageCallbackBase extends ViewPager2.OnPageChangeCallback {

    public void a(int value) {
    }

    public void b(float positionOffset, int position, int positionOffsetPixels) {
    }

    public void c(int value) {
    }
}
