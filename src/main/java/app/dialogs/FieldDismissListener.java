/*
 * Dismiss listener that hands every close of its dialog, by button, back press or outside touch,
 * to AppDialogs.dismissDialog().
 */
package app.dialogs;

import android.content.DialogInterface;

public final class FieldDismissListener implements DialogInterface.OnDismissListener {
    public final AppDialogs dialogs;

    public FieldDismissListener(AppDialogs dialogs) {
        this.dialogs = dialogs;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppDialogs dlg = this.dialogs;
        dlg.dismissDialog();
    }
}
