/*
 * Shows the app's own numeric keyboard when an AppDialogs amount field is clicked. If the dialog
 * has a keyboard view that is not yet visible, the field is attached to it with the locale's
 * decimal separator and the dialog's edit callback. The view is then made visible. The system
 * keyboard is hidden in every case.
 */
package app.dialogs;

import android.view.View;
import android.widget.EditText;

import app.util.App;
import app.keyboard.KeyboardTarget;

import dk.garnonor.workflowapproval.custom.KeyBoards.NumericKeyboard;

public final class NumericKeyboardClickListener implements View.OnClickListener {
    public final AppDialogs dialogs;
    public final EditText field;

    public NumericKeyboardClickListener(AppDialogs dialogs, EditText field) {
        this.dialogs = dialogs;
        this.field = field;
    }

    @Override
    public void onClick(View v) {
        AppDialogs dlg = this.dialogs;
        View kbd = dlg.keyboard;
        if (null != kbd) {
            if (kbd.getVisibility() != View.VISIBLE) {
                NumericKeyboard numericKeyboard = dlg.keyboard;
                String sep = DecimalInputFilter.decimalSeparator();
                KeyboardTarget cb = dlg.editCallback;
                numericKeyboard.attach(field, sep, cb);
                dlg.keyboard.setVisibility(View.VISIBLE);
            }
        }
        App.hideKeyboard(dlg.activity);
    }
}
