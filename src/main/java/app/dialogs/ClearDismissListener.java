/*
 * On dialog dismissal, clears the sheet helper's callback first and then calls its dismiss, so
 * anything running later sees a null callback.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class ClearDismissListener implements DialogInterface.OnDismissListener{
    public final BottomSheetHelper ref;
    public ClearDismissListener(BottomSheetHelper bh) {
      ref=bh;
   }
    @Override
    public final void onDismiss(DialogInterface dialog) {
        ref.callback = null;
        ref.dismiss();
    }
}
