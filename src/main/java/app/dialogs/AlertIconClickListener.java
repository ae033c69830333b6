/*
 * Handles taps on the alert's icon the same way as the close icon: dismiss, then, when a callback
 * exists, set alertReported and report "alertClicked" with iconFlag.
 */
package app.dialogs;

import android.view.View;

public final class AlertIconClickListener implements View.OnClickListener {
  public final AppDialogs ref;
  public final AppDialogs.DialogResultCallback callback;
  public final boolean iconFlag;
   public AlertIconClickListener(AppDialogs ad, AppDialogs.DialogResultCallback dialServ, boolean bl) {
      ref=ad;
      callback=dialServ;
      iconFlag=bl;
   }
   @Override
   public final void onClick(View view) {
      ref.dismissDialog();
      if (callback !=null) {
         ref.alertReported = true;
         callback.onResult("alertClicked", iconFlag);
      }
   }
}
