package app.dialogs;

import androidx.recyclerview.widget.RecyclerView;

import app.invoice.SimpleListAdapter;

/**
 * Row taps on the option list: closes the sheet and reports the item to its callback.
 */
public final class SearchItemListener implements SimpleListAdapter.RowListener {
    public final BottomSheetHelper ref;
    public final BottomSheetHelper.SheetCallback listener;
    public SearchItemListener(BottomSheetHelper bh, RecyclerView recyclerView, BottomSheetHelper.SheetCallback callback) {
      ref=bh;
      listener=callback;
   }

    @Override
    public void onRowClicked(Object item) {
        ref.dismiss();
        if (listener != null) {
            listener.onEvent("clicked", item);
        }
    }
}
