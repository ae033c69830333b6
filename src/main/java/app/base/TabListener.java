/*
 * Tab configuration leaves each tab as created; no text or icon is set for any position.
 */
package app.base;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

// Empty tab listener.
public final class TabListener implements TabLayoutMediator.TabConfigurationStrategy {

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
    }
}
