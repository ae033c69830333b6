/*
 * Dismiss listener for the company and user sheets; it calls dismiss(), which does nothing once
 * the helper holds no sheet.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class SheetHideDismissListener implements DialogInterface.OnDismissListener {
    public final BottomSheetHelper owner;

    public SheetHideDismissListener(BottomSheetHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        BottomSheetHelper h = this.owner;
        h.dismiss();
    }
}
