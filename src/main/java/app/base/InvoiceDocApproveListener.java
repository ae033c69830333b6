/*
 * Handles the result of the approve dialog for one action button. After a "clicked" result and a
 * passing permission check, it stores the comment and both flags on the activity. It then tries
 * sendPostAction and otherwise dispatches through the session. There is a single path, and
 * caseIndex only decides which comments text is sent.
 */
package app.base;

import model.ActionButton;
import app.dialogs.AppDialogs;
import app.session.AppSession;
import app.session.PermissionChecker;
import dk.garnonor.workflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDocActivity.ButtonClickListener;

/**
 * Dialog callback that stores the entered comment and flags on the activity and dispatches the action
 * for the given button.
 */
public final class InvoiceDocApproveListener implements AppDialogs.DialogResultCallback {

    public final ButtonClickListener owner;
    public final ActionButton         invoice;
    public final int                  caseIndex;

    public InvoiceDocApproveListener(ButtonClickListener owner, ActionButton invoice, int caseIndex) {
        this.owner     = owner;
        this.invoice   = invoice;
        this.caseIndex = caseIndex;
    }

    @Override
    public void onResult(String selectedButton, Object[] unifiedArgs) {
        InvoiceDocActivity activity = owner.activity;
        
        // selectedButton must not be null; the permission check runs only when the text equals
        // "clicked" ignoring case.
        if (selectedButton.equalsIgnoreCase("clicked") && PermissionChecker.forActivity(activity.baseActivity).isPermitted()) {
            // Index 0: comment, index 1: comment forced, index 2: post after approval
            String comment = (String) unifiedArgs[0];
            // Assigning to primitive booleans unboxes the values, so a null at index 1 or 2 throws
            // NullPointerException and a non-Boolean throws ClassCastException.
            boolean commentForced = (Boolean) unifiedArgs[1];
            boolean postAfterApproval = (Boolean) unifiedArgs[2];

            // Stored before either send path, so the post action and the dispatch both get the
            // values from this dialog.
            activity.comment = comment;
            activity.commentForced = commentForced;
            activity.postAfterApproval = postAfterApproval;
            
            // A true result means the post action handled the button, so nothing is dispatched.
            if (InvoiceDocActivity.sendPostAction(activity, invoice, activity.commentForced, activity.comment)) {
                return;
            }

            // Case 1 sends no comments text
            String comments = caseIndex == 1 ? "" : activity.comments;
            
            // caseIndex 1 sends an empty comments text, while any other value sends
            // activity.comments; both pass the dialog comment. For example, caseIndex 1 with
            // comment "ok" dispatches comments "" and comment "ok".
            AppSession.getInstance().dispatchAction(
                    activity.baseActivity, activity.showDetails, comments, false,
                    invoice,
                    activity.addNotesButton,
                    activity.onHoldButton,
                    activity.approverNote,
                    activity.withoutPostButton,
                    activity.invoice,
                    activity.reason,
                    activity.comment,
                    activity.additionalNote,
                    activity.commentForced,
                    activity.postAfterApproval,
                    activity.displayMode
            );
        }
    }
}
