/*
 * On dismissal of the sheet's dialog, calls the helper's dismiss but, unlike ClearDismissListener,
 * leaves its callback set.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class SearchDismissListener implements DialogInterface.OnDismissListener{
    public final BottomSheetHelper ref;
    public SearchDismissListener(BottomSheetHelper bh) {
      ref=bh;
   }
    @Override
    public final void onDismiss(DialogInterface dialog) {
        ref.dismiss();
    }
}
