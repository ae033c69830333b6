/*
 * Add handler for a user dialog from AppDialogs. When the entry field is non-empty and a callback
 * exists, it dismisses the dialog and reports "clicked" with the entered text followed by the
 * userName given at construction. Otherwise the dialog stays open and a "Please add a User" toast
 * is shown, also when only the callback is missing.
 */
package app.dialogs;

import android.view.View;
import android.widget.AutoCompleteTextView;

import app.util.App;

public final class UserAddClickListener implements View.OnClickListener {
    public final AppDialogs dialogs;
    public final AutoCompleteTextView field;
    public final AppDialogs.DialogResultCallback callback;
    public final String userName;

    public UserAddClickListener(AppDialogs dialogs, AutoCompleteTextView field, AppDialogs.DialogResultCallback callback, String userName) {
        this.dialogs = dialogs;
        this.field = field;
        this.callback = callback;
        this.userName = userName;
    }

    @Override
    public void onClick(View v) {
        AppDialogs dlg = this.dialogs;
        AutoCompleteTextView entry = this.field;
        if (entry.getText() != null && !entry.getText().toString().isEmpty()) {
            AppDialogs.DialogResultCallback cb = this.callback;
            if (cb != null) {
                dlg.dismissDialog();
                cb.onResult("clicked", entry.getText().toString(), this.userName);
                return;
            }
        }
        App.showToast(dlg.activity, "Please add a User");
    }
}
