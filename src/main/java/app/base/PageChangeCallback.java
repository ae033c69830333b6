/*
 * Page-change callback that ignores every event: scrolling, scroll-state changes and page
 * selection all leave pager and app state untouched.
 */
package app.base;

import androidx.viewpager2.widget.ViewPager2;

public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
    }
}
