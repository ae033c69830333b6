/*
 * Close icon handler for the message dialog. It dismisses the dialog and reports no result.
 */
package app.dialogs;

import android.view.View;

public final class MessageCloseClickListener implements View.OnClickListener {
   public final AppDialogs ref;
   public MessageCloseClickListener(AppDialogs ad) {
      ref=ad;
   }
   @Override
   public final void onClick(View view) {
      ref.dismissDialog();
   }
}
