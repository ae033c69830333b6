/*
 * When the standard alert's negative button is tapped, this closes the alert through its manager,
 * then sends "On_Cancel" with no arguments to the listener, if one was given.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.callbacks.ActionCallbacks;

/**
 * Negative button of the standard alert: closes it, then reports "On_Cancel".
 */
public final class NegativeButtonListener implements DialogInterface.OnClickListener {
   public final AlertDialogManager ref;
   public final ActionCallbacks callback;

   public NegativeButtonListener(AlertDialogManager manager, ActionCallbacks callback) {
      ref=manager;
      this.callback=callback;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ref.dismissDialog();
      // A null listener is allowed; the tap then only closes the dialog.
      if (callback !=null) {
         callback.onEvent("On_Cancel");
      }
   }
}
