/*
 * Shows platform AlertDialogs from one shared instance and keeps at most one open in the dialog
 * field. showDialog closes the previous dialog, builds a cancelable dialog with optional positive
 * and negative buttons, and shows it. dismissDialog clears the field, and DialogCancelListener
 * also routes cancels to it. Button clicks go to listener objects that receive this manager and
 * the ActionCallbacks.
 */
package app.dialogs;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.ActionCallbacks;

public final class AlertDialogManager {
   public AlertDialog dialog =null;
   public static AlertDialogManager instance;
   public final void showDialog(Activity activity, String title, String message, String pButton, String nButton, ActionCallbacks callback) {
      try {
         if (this.dialog !=null) {
            this.dialog.dismiss();
         }
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         builder.setTitle(title);
         builder.setMessage(message);
         builder.setCancelable(true);
         // A button is added only for a non-empty label, so null or "" leaves it out. With both
         // labels blank the dialog can only be closed by cancelling, which setCancelable(true)
         // allows.
         if(!TextUtils.isEmpty(pButton)) {
            PositiveButtonListener backListener = new PositiveButtonListener(this, callback);
            builder.setPositiveButton(pButton, backListener);
         }
         if(!TextUtils.isEmpty(nButton)) {
            NegativeButtonListener connectListener = new NegativeButtonListener(this, callback);
            builder.setNegativeButton(nButton, connectListener);
         }
         this.dialog =builder.create();
         // A cancel, such as the back key, goes through dismissDialog so the field is cleared.
         dialog.setOnCancelListener(new DialogCancelListener(this));
         this.dialog.show();
      } catch (Exception e) {
         // Any failure while building or showing is printed and swallowed, and the caller is not
         // told.
         e.printStackTrace();
      }
   }

   public final void dismissDialog() {
      if (this.dialog !=null) {
         this.dialog.dismiss();
         // The field is set to null afterwards, so a second call does nothing.
         this.dialog.cancel();
         this.dialog = null;
      }

   }
   /**
    * Created on first call. Later calls return the same object, so every caller shares one dialog
    * field.
    */
   public static AlertDialogManager getInstance() {
      if (instance==null) {
         instance = new AlertDialogManager();
      }
      return instance;
   }

   // The posting lines adapter's name for showDialog.
   public final void showAlert(Activity activity, String title, String message, String pButton, String nButton, ActionCallbacks callback) {
      showDialog(activity, title, message, pButton, nButton, callback);
   }
}
