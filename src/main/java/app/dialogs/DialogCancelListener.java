/*
 * When the managed alert is cancelled, runs the manager's dismissDialog so its dialog field is
 * cleared.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
   public final AlertDialogManager ref;
   public DialogCancelListener(AlertDialogManager ad) {
      ref=ad;
   }
   @Override
   public final void onCancel(DialogInterface dialog) {
      ref.dismissDialog();
   }
}
