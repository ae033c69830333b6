/*
 * Handles focus changes on an AppDialogs amount field. Losing focus reformats the shared dlg.text
 * with App.formatAmount and writes it back into the field before toggling the keyboard; gaining
 * focus only toggles it.
 */
package app.dialogs;

import android.view.View;
import android.widget.EditText;

import app.util.App;

public final class AmountFocusChangeListener implements View.OnFocusChangeListener {
    public final AppDialogs dialogs;
    public final EditText field;

    public AmountFocusChangeListener(AppDialogs dialogs, EditText field) {
        this.dialogs = dialogs;
        this.field = field;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AppDialogs dlg = this.dialogs;
        if (!hasFocus) {
            String amount = dlg.text;
            // Empty text skips the formatting, but the keyboard steps below still run.
            if (!amount.isEmpty()) {
                amount = App.formatAmount(amount);
                dlg.text = amount;
                field.setText(amount);
            }
            App.toggleKeyboard(dlg.activity);
            dlg.updateKeyboard(false);
        } else {
            App.toggleKeyboard(dlg.activity);
        }
    }
}
