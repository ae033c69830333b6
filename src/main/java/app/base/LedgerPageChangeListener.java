/*
 * Keeps the ledger page counter in step with the pager by writing the 1-based page number and the
 * page count whenever a page is selected.
 */
package app.base;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import dk.garnonor.workflowapproval.activities.LedgerActivity;

/** Updates the "position/total" text when a page is selected. */
public final class LedgerPageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final LedgerActivity activity;

    public LedgerPageChangeListener(LedgerActivity activity) { this.activity = activity; }

    @Override public void onPageSelected(int position) {
        // The text changes only while it is visible and the adapter has items, so an empty list
        // never shows "1/0". For example, position 2 with 5 items shows "3/5".
        if (activity.totalLinesText.getVisibility() == View.VISIBLE && activity.linesAdapter.getItemCount() > 0) {
            activity.totalLinesText.setText((position + 1) + "/" + activity.linesAdapter.getItemCount());
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override public void onPageScrollStateChanged(int state) {}
}
