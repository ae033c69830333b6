/*
 * Row listener for the company and user sheets: a tap closes the shared sheet, then reports the
 * item as "clicked" if a callback was given. One constructor takes a UiEventHandler and the other
 * any SheetCallback, and both store it in one field.
 */
package app.dialogs;

import androidx.recyclerview.widget.RecyclerView;

import app.eventstore.UiEventHandler;
import app.invoice.SelectionAdapter;

public final class SelectionRowListener implements SelectionAdapter.RowListener {
    public final BottomSheetHelper owner;
    public final BottomSheetHelper.SheetCallback callback;

    public SelectionRowListener(BottomSheetHelper owner, RecyclerView rv, UiEventHandler callback) {
        this.owner = owner;
        this.callback = callback;
    }

    // The user sheet's form: any sheet callback.
    public SelectionRowListener(BottomSheetHelper owner, RecyclerView rv, BottomSheetHelper.SheetCallback callback) {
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
