/*
 * Close icon handler for the document dialog. It dismisses the dialog and reports no result.
 */
package app.dialogs;

import android.view.View;

public final class DialogCloseClickListener implements View.OnClickListener {
   public final AppDialogs ref;
   public DialogCloseClickListener(AppDialogs ad) {
      ref=ad;
   }
   @Override
   public final void onClick(View view) {
      ref.dismissDialog();
   }
}
