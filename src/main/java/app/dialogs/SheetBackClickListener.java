/*
 * Click handler that closes the shared bottom sheet by calling dismiss() on the helper it was
 * built with.
 */
package app.dialogs;

import android.view.View;

public final class SheetBackClickListener implements View.OnClickListener {
    public final BottomSheetHelper owner;

    public SheetBackClickListener(BottomSheetHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BottomSheetHelper h = this.owner;
        h.dismiss();
    }
}
