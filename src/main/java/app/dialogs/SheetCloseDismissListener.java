/*
 * Dismiss listener for the selectable-list sheet; it calls the helper's dismiss(), which does
 * nothing once the helper holds no sheet.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class SheetCloseDismissListener implements DialogInterface.OnDismissListener {
    public final BottomSheetHelper owner;

    public SheetCloseDismissListener(BottomSheetHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        BottomSheetHelper h = this.owner;
        h.dismiss();
    }
}
