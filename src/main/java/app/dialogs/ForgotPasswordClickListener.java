/*
 * Submit handler for the forgot-password dialog. With a non-empty username and a callback present,
 * it clears any field error, dismisses the dialog and reports the name under the "forgotpassword"
 * event. Otherwise the dialog stays open and the please-enter-username error is set on the field,
 * even when only the callback is missing.
 */
package app.dialogs;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import dk.garnonor.workflowapproval.R;

public final class ForgotPasswordClickListener implements View.OnClickListener {
    public final AppDialogs dialogs;
    public final TextInputEditText field;
    public final AppDialogs.DialogResultCallback callback;

    public ForgotPasswordClickListener(AppDialogs dialogs, TextInputEditText field,
                                       AppDialogs.DialogResultCallback callback) {
        this.dialogs = dialogs;
        this.field = field;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        AppDialogs dlg = this.dialogs;
        TextInputEditText etUsrName = this.field;
        if (etUsrName.getText() != null && !etUsrName.getText().toString().isEmpty()) {
            AppDialogs.DialogResultCallback cb = this.callback;
            if (cb != null) {
                etUsrName.setError(null);
                dlg.dismissDialog();
                cb.onResult("forgotpassword", etUsrName.getText().toString());
                return;
            }
        }
        etUsrName.setError(dlg.activity.getResources().getString(R.string.please_enter_username));
    }
}
