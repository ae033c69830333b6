/*
 * Drops the bottom sheet's callback before dismissing it, so code run afterwards finds the
 * callback null.
 */
package app.dialogs;

import android.view.View;

public final class ClearClickListener implements View.OnClickListener{
    public final BottomSheetHelper ref;
    public ClearClickListener(BottomSheetHelper bh) {
      ref=bh;
   }
    @Override
    public final void onClick(View view) {
        ref.callback = null;
        ref.dismiss();
    }
}
