/*
 * Row listener for the selectable-list sheet: a tapped row closes the sheet through
 * BottomSheetHelper.dismiss(), then, if a callback was given, reports the item as a "clicked"
 * event.
 */
package app.dialogs;

import androidx.recyclerview.widget.RecyclerView;

import app.invoice.CompanyAdapter;

public final class CompanyRowListener implements CompanyAdapter.RowListener {
    public final BottomSheetHelper owner;
    public final BottomSheetHelper.SheetCallback callback;

    public CompanyRowListener(BottomSheetHelper owner, RecyclerView rv, BottomSheetHelper.SheetCallback callback) {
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
