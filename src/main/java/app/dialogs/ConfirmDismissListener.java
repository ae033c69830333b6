package app.dialogs;

import android.content.DialogInterface;

public final class ConfirmDismissListener implements
        DialogInterface.OnDismissListener {
    public final AppDialogs dialogs;
    public final AppDialogs.DialogResultCallback callback;
    public final boolean flag;

    public ConfirmDismissListener(AppDialogs dialogs,
                                  AppDialogs.DialogResultCallback callback,
                                  boolean confirmed) {
        this.dialogs = dialogs;
        this.callback = callback;
        this.flag = confirmed;
    }

    /**
     * Fires on every dismissal, including a back press or a touch outside. It always reports the
     * flag fixed at construction, once per alert (not again after a click reported it), and with a null callback it only tears the dialog down.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        AppDialogs dlg = this.dialogs;
        dlg.dismissDialog();
        AppDialogs.DialogResultCallback cb = this.callback;
        if (cb != null && !dlg.alertReported) {
            cb.onResult("alertClicked", this.flag);
        }
    }
}
