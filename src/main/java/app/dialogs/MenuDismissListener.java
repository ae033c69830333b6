/*
 * Any dismissal of the confirmation dialog, such as the back key, also runs dismissDialog's
 * keyboard and soft-input handling.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class MenuDismissListener implements DialogInterface.OnDismissListener {
   public final AppDialogs ref;
   public MenuDismissListener(AppDialogs ad) {
      ref=ad;
   }
   @Override
   public final void onDismiss(DialogInterface dialog) {
      ref.dismissDialog();
   }
}
