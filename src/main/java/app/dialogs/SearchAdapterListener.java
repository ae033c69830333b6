package app.dialogs;

import app.invoice.DimensionAdapter;

/**
 * Row taps on the dimension sheet: closes it and reports the value to the sheet's callback.
 */
public final class SearchAdapterListener implements DimensionAdapter.RowListener {
    public final BottomSheetHelper ref;
    public SearchAdapterListener(BottomSheetHelper bh) {
      ref=bh;
    }

    @Override
    public void onRowClicked(Object item) {
        BottomSheetHelper.SheetCallback callback = ref.callback;
        ref.dismiss();
        if (callback != null) {
            callback.onEvent("clicked", item);
        }
    }
}
