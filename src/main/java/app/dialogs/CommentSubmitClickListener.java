/*
 * Submit handler for a comment dialog from AppDialogs. It needs a non-empty comment and a non-null
 * callback; if either is missing, the dialog stays open and a "Please add a comment" toast
 * appears. In mode 1 it reports the comment with the shared amount text, otherwise with the two
 * checkbox states. It dismisses the dialog before calling back with "clicked".
 */
package app.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.util.App;

public final class CommentSubmitClickListener implements View.OnClickListener {
    public final AppDialogs dialogs;
    public final int mode;  // 1: the result also carries the formatted amount
    public final EditText commentField;
    public final AppDialogs.DialogResultCallback callback;
    public final CheckBox firstBox;
    public final CheckBox secondBox;

    public CommentSubmitClickListener(AppDialogs dialogs, int mode, EditText commentField,
                                      AppDialogs.DialogResultCallback callback, CheckBox firstBox,
                                      CheckBox secondBox) {
        this.dialogs = dialogs;
        this.mode = mode;
        this.commentField = commentField;
        this.callback = callback;
        this.firstBox = firstBox;
        this.secondBox = secondBox;
    }

    @Override
    public void onClick(View v) {
        AppDialogs.DialogResultCallback cb = this.callback;
        EditText et = this.commentField;
        AppDialogs dlg = this.dialogs;
        if (mode == 1) {
            if (et.getText() != null && !et.getText().toString().isEmpty() && cb != null) {
                dlg.dismissDialog();
                String amt = dlg.text;
                // A null or empty amount becomes the fixed "0,00", which skips formatAmount; any
                // other amount is formatted and stored back in dlg.text before it is reported.
                if (amt == null || amt.isEmpty()) {
                    dlg.text = "0,00";
                } else {
                    dlg.text = App.formatAmount(dlg.text);
                }
                cb.onResult("clicked", et.getText().toString(), dlg.text);
                return;
            }
        } else if (et.getText() != null && !et.getText().toString().isEmpty() && cb != null) {
            dlg.dismissDialog();
            cb.onResult("clicked", et.getText().toString(),
                    firstBox.isChecked(), secondBox.isChecked());
            return;
        }
        App.showToast(dlg.activity, "Please add a comment");
    }
}
