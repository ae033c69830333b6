/*
 * Close icon handler for the alert dialog. It dismisses the dialog, and only if a callback was
 * given it marks the alert reported and sends "alertClicked" with the closeFlag set at
 * construction.
 */
package app.dialogs;

import android.view.View;

public final class AlertCloseClickListener implements View.OnClickListener {
  public final boolean closeFlag;
  public final AppDialogs ref;
  public final AppDialogs.DialogResultCallback callback;
   public AlertCloseClickListener(AppDialogs ad, AppDialogs.DialogResultCallback dialServ, boolean bl) {
      ref=ad;
      callback=dialServ;
      closeFlag=bl;
   }
   @Override
   public final void onClick(View view) {
      ref.dismissDialog();
      if (callback !=null) {
         ref.alertReported = true;
         callback.onResult("alertClicked", closeFlag);
      }
   }
}
