package app.dialogs;

import androidx.recyclerview.widget.RecyclerView;

import adapters.SearchItemAdapter;

/**
 * Keeps the sheet helper and its callback, and overrides nothing itself.
 */
public final class SearchItemListener implements SearchItemAdapter.Listener {
    public final BottomSheetHelper ref;
    public final BottomSheetHelper.SheetCallback listener;
    public SearchItemListener(BottomSheetHelper bh, RecyclerView lun, BottomSheetHelper.SheetCallback sh) {
      ref=bh;
      listener=sh;
   }
}
