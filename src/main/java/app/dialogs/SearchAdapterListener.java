package app.dialogs;

import adapters.SearchAdapter;

/**
 * Keeps a reference to the sheet helper and overrides nothing itself.
 */
public final class SearchAdapterListener implements SearchAdapter.Listener {
    public final BottomSheetHelper ref;
    public SearchAdapterListener(BottomSheetHelper bh) {
      ref=bh;
    }
}
