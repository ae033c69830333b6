/*
 * Send handler for an email dialog from AppDialogs. It checks the message, subject and address
 * fields in that order and needs each to be non-empty. Only then does it dismiss the dialog and
 * report "clicked" with the three texts. A failed check leads to one toast naming all three
 * fields, and the dialog stays open.
 */
package app.dialogs;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import app.util.App;

public final class EmailSendClickListener implements View.OnClickListener {
    public final AppDialogs dialogs;
    public final EditText messageField;
    public final EditText subjectField;
    public final AutoCompleteTextView emailField;
    public final AppDialogs.DialogResultCallback callback;

    public EmailSendClickListener(AppDialogs dialogs, EditText messageField, EditText subjectField,
                                  AutoCompleteTextView emailField, AppDialogs.DialogResultCallback callback) {
        this.dialogs = dialogs;
        this.messageField = messageField;
        this.subjectField = subjectField;
        this.emailField = emailField;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        EditText messageEdit = this.messageField;
        if (messageEdit.getText() != null && !messageEdit.getText().toString().isEmpty()) {
            EditText subjectEdit = this.subjectField;
            if (subjectEdit.getText() != null && !subjectEdit.getText().toString().isEmpty()) {
                AutoCompleteTextView emailEdit = this.emailField;
                if (emailEdit.getText() != null && !emailEdit.getText().toString().isEmpty()) {
                    AppDialogs.DialogResultCallback cb = this.callback;
                    if (cb != null) {
                        AppDialogs dlg = this.dialogs;
                        dlg.dismissDialog();
                        // Results go out as address, subject, message, the reverse of the order
                        // the fields are checked in.
                        cb.onResult("clicked",
                                emailEdit.getText().toString(),
                                subjectEdit.getText().toString(),
                                messageEdit.getText().toString());
                        return;
                    }
                }
            }
        }
        // Reached on any empty field and also when the callback is null, so a missing callback
        // shows the same toast.
        AppDialogs dlg2 = this.dialogs;
        App.showToast(dlg2.activity, "Please provide email,subject and message");
    }
}
