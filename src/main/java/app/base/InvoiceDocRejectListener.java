/*
 * Handles the result of a reject or action dialog for one action button, with six paths picked by
 * caseIndex. Nothing runs unless the dialog answer equals "clicked", ignoring case, and the
 * permission check on the activity's base activity passes. Cases 0, 1, 4 and the default copy the
 * dialog flags onto the activity. They give sendPostAction the first chance to handle the button
 * and otherwise dispatch through the session. Cases 2 and 3 store the comment and release the
 * document through the API. The dispatching paths differ only in which comment texts reach the
 * dispatcher.
 */
package app.base;

import model.ActionButton;
import app.api.ApiService;
import app.dialogs.AppDialogs;
import app.session.AppSession;
import app.session.PermissionChecker;
import dk.garnonor.workflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDocActivity.ButtonClickListener;

/**
 * Dialog callback for the document action buttons; the case index selects which data is taken
 * from the dialog and which action is sent.
 */
public final class InvoiceDocRejectListener implements AppDialogs.DialogResultCallback {

    public final ButtonClickListener owner;
    public final ActionButton invoice;
    public final int                  caseIndex;

    /**
     * caseIndex values 0 to 4 have their own branches; any other value, negative ones included,
     * takes the default branch.
     */
    public InvoiceDocRejectListener(ButtonClickListener owner, ActionButton invoice, int caseIndex) {
        this.owner     = owner;
        this.invoice   = invoice;
        this.caseIndex = caseIndex;
    }

    @Override
    public void onResult(String selectedButton, Object[] unifiedArgs) {
        InvoiceDocActivity activity = owner.activity;
        
        // unifiedArgs[0] = comment, unifiedArgs[1] = comment forced, unifiedArgs[2] = post after approval
        
        if (selectedButton.equalsIgnoreCase("clicked") && PermissionChecker.forActivity(activity.baseActivity).isPermitted()) {
            switch (caseIndex) {
                case 0: {
                    // Case 0 reads only the flags, which must be Boolean or the casts throw
                    // ClassCastException; the dialog comment at index 0 is ignored and
                    // sendPostAction gets an empty comment.
                    activity.commentForced = (Boolean) unifiedArgs[1];
                    activity.postAfterApproval = (Boolean) unifiedArgs[2];
                    
                    if (InvoiceDocActivity.sendPostAction(activity, invoice, activity.commentForced, "")) {
                        return;
                    }
                    
                    // Sends activity.comments as the comments text and an empty comment.
                    AppSession.getInstance().dispatchAction(
                        activity.baseActivity, activity.showDetails, activity.comments, false,
                        invoice,
                        activity.addNotesButton,
                        activity.onHoldButton,
                        activity.approverNote,
                        activity.withoutPostButton,
                        activity.invoice,
                        activity.reason,
                        "",
                        activity.additionalNote,
                        activity.commentForced,
                        activity.postAfterApproval,
                        activity.displayMode
                    );
                    break;
                }
                case 1: {
                    // Case 1 is the only dispatching case that stores the dialog comment and
                    // passes it on to sendPostAction.
                    activity.comment = (String) unifiedArgs[0];
                    activity.commentForced = (Boolean) unifiedArgs[1];
                    activity.postAfterApproval = (Boolean) unifiedArgs[2];
                    
                    if (InvoiceDocActivity.sendPostAction(activity, invoice, activity.commentForced, activity.comment)) {
                        return;
                    }
                    
                    // Sends an empty comments text together with the dialog comment. For example,
                    // the comment "wrong amount" goes out as the comment while comments is "".
                    AppSession.getInstance().dispatchAction(
                        activity.baseActivity, activity.showDetails, "", false,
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
                    break;
                }
                case 2: {
                    // Cases 2 and 3 run the same release steps and ignore the flags at indexes 1
                    // and 2.
                    activity.comment = (String) unifiedArgs[0];
                    
                    // For rejBackrelDocBtn the plain release is used, and the comment is not sent
                    // with it. pendingAction 2, forwardComment and pendingButton are set on the
                    // activity first, so they are already in place when its callbacks run.
                    if (invoice.action.equalsIgnoreCase("rejBackrelDocBtn")) {
                        activity.pendingAction = 2;
                        activity.forwardComment = (String) unifiedArgs[0];
                        activity.pendingButton = invoice;
                        ApiService.releaseDocument(
                            activity.baseActivity,
                            activity.callbacks,
                            activity.invoice.companyId,
                            activity.invoice.invoiceId
                        );
                    } else {
                        // Any other action sends the comment along with the release.
                        ApiService.releaseDocumentWithComment(
                            activity.baseActivity,
                            activity.callbacks,
                            activity.invoice.companyId,
                            activity.invoice.invoiceId,
                            activity.comment
                        );
                    }
                    break;
                }
                case 3: {
                    activity.comment = (String) unifiedArgs[0];
                    
                    if (invoice.action.equalsIgnoreCase("rejBackrelDocBtn")) {
                        activity.pendingAction = 2;
                        activity.forwardComment = (String) unifiedArgs[0];
                        activity.pendingButton = invoice;
                        ApiService.releaseDocument(
                            activity.baseActivity,
                            activity.callbacks,
                            activity.invoice.companyId,
                            activity.invoice.invoiceId
                        );
                    } else {
                        ApiService.releaseDocumentWithComment(
                            activity.baseActivity,
                            activity.callbacks,
                            activity.invoice.companyId,
                            activity.invoice.invoiceId,
                            activity.comment
                        );
                    }
                    break;
                }
                case 4: {
                    // Case 4 ignores the dialog comment and sends both comment texts empty.
                    activity.commentForced = (Boolean) unifiedArgs[1];
                    activity.postAfterApproval = (Boolean) unifiedArgs[2];
                    
                    if (InvoiceDocActivity.sendPostAction(activity, invoice, activity.commentForced, "")) {
                        return;
                    }
                    
                    AppSession.getInstance().dispatchAction(
                        activity.baseActivity, activity.showDetails, "", false,
                        invoice,
                        activity.addNotesButton,
                        activity.onHoldButton,
                        activity.approverNote,
                        activity.withoutPostButton,
                        activity.invoice,
                        activity.reason,
                        "",
                        activity.additionalNote,
                        activity.commentForced,
                        activity.postAfterApproval,
                        activity.displayMode
                    );
                    break;
                }
                default: {
                    // The default path matches case 0: activity.comments is sent as the comments
                    // text and the comment is empty.
                    activity.commentForced = (Boolean) unifiedArgs[1];
                    activity.postAfterApproval = (Boolean) unifiedArgs[2];
                    
                    if (InvoiceDocActivity.sendPostAction(activity, invoice, activity.commentForced, "")) {
                        return;
                    }
                    
                    AppSession.getInstance().dispatchAction(
                        activity.baseActivity, activity.showDetails, activity.comments, false,
                        invoice,
                        activity.addNotesButton,
                        activity.onHoldButton,
                        activity.approverNote,
                        activity.withoutPostButton,
                        activity.invoice,
                        activity.reason,
                        "",
                        activity.additionalNote,
                        activity.commentForced,
                        activity.postAfterApproval,
                        activity.displayMode
                    );
                    break;
                }
            }
        }
    }
}
