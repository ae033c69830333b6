/*
 * Row listener for a simple-list sheet: it closes the shared sheet first, then passes the tapped
 * item on as "clicked" when a callback exists; the ListCallback is stored as a sheet callback.
 */
package app.dialogs;

import androidx.recyclerview.widget.RecyclerView;

import app.invoice.SimpleListAdapter;
import app.util.ListCallback;

public final class DimensionRowListener implements SimpleListAdapter.RowListener {
    public final BottomSheetHelper owner;
    public final BottomSheetHelper.SheetCallback callback;

    public DimensionRowListener(BottomSheetHelper owner, RecyclerView rv, ListCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onRowClicked(Object item) {
        owner.dismiss();
        if (callback != null) {
            callback.onEvent("clicked", item);
        }
    }
}
