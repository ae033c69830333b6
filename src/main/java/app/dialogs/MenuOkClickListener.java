/*
 * OK handler of the confirmation dialog. With no callback a click does nothing and the dialog
 * stays open. Otherwise it dismisses, then reports "clicked", an empty string, and the two
 * checkbox states in that order.
 */
package app.dialogs;

import android.view.View;
import android.widget.CheckBox;

public final class MenuOkClickListener implements View.OnClickListener {
   public final AppDialogs ref;
   public final CheckBox normalCheckBox;
   public final CheckBox extraCheckBox;
   public final AppDialogs.DialogResultCallback callback;
   public MenuOkClickListener(AppDialogs ad, AppDialogs.DialogResultCallback dialServ, CheckBox checkBox, CheckBox checkBox2) {
      ref=ad;
      callback=dialServ;
      normalCheckBox=checkBox;
      extraCheckBox=checkBox2;
   }
   @Override
   public final void onClick(View view) {
      if (callback !=null) {
         ref.dismissDialog();
         callback.onResult("clicked", "", normalCheckBox.isChecked(), extraCheckBox.isChecked());
      }
   }
}
