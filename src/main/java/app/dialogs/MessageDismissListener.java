/*
 * Any dismissal of the message dialog, however triggered, also runs the shared dismissDialog
 * keyboard and soft-input handling.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class MessageDismissListener implements DialogInterface.OnDismissListener {
   public final AppDialogs ref;
   public MessageDismissListener(AppDialogs ad) {
      ref=ad;
   }
   @Override
   public final void onDismiss(DialogInterface dialog) {
      ref.dismissDialog();
   }
}
