/*
 * Close-button handler for the selectable-list sheet; it calls the helper's dismiss(), which
 * clears the stored sheet.
 */
package app.dialogs;

import android.view.View;

public final class SheetCancelClickListener implements View.OnClickListener {
    public final BottomSheetHelper owner;

    public SheetCancelClickListener(BottomSheetHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BottomSheetHelper h = this.owner;
        h.dismiss();
    }
}
