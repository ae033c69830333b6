/*
 * Touch counterpart of the numeric-keyboard click handler: a touch on the amount field attaches it
 * to the dialog's hidden keyboard view with the locale separator and edit callback, then shows
 * that view. The system keyboard is hidden either way.
 */
package app.dialogs;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.util.App;
import app.keyboard.KeyboardTarget;

import dk.garnonor.workflowapproval.custom.KeyBoards.NumericKeyboard;

public final class NumericKeyboardTouchListener implements View.OnTouchListener {
    public final AppDialogs dialogs;
    public final EditText field;

    public NumericKeyboardTouchListener(AppDialogs dialogs, EditText field) {
        this.dialogs = dialogs;
        this.field = field;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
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
        // Returning true consumes the touch, so the field's own touch handling does not run.
        return true;
    }
}
