/*
 * Any dismissal of the document dialog, such as the back key, also runs dismissDialog's keyboard
 * and soft-input handling.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class DocDismissListener implements DialogInterface.OnDismissListener {
   public final AppDialogs ref;
   public DocDismissListener(AppDialogs ad) {
      ref=ad;
   }
   @Override
   public final void onDismiss(DialogInterface dialog) {
      ref.dismissDialog();
   }
}
