/*
 * Dismiss listener that calls AppDialogs.dismissDialog() whenever its dialog closes, however it
 * closed, so the owner's teardown runs.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class ClearOnDismissListener implements DialogInterface.OnDismissListener {
    public final AppDialogs dialogs;

    public ClearOnDismissListener(AppDialogs dialogs) {
        this.dialogs = dialogs;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppDialogs dlg = this.dialogs;
        dlg.dismissDialog();
    }
}
