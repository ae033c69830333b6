/*
 * Reacts to the result of a document action dialog for one action button. Nothing happens unless
 * the dialog reports "clicked", compared ignoring case, and the permission check for the
 * activity's base activity passes. Case 0 copies the dialog flags onto the activity and first
 * offers the button to sendPostAction. If that declines, it hands the button and the activity's
 * state to the session dispatcher. Every other case stores the dialog comment and asks the API to
 * release the document.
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
 * Dialog callback for the document action buttons; case 0 dispatches the action,
 * the other cases release the document.
 */
public final class InvoiceDocActionListener implements AppDialogs.DialogResultCallback {

    public final ButtonClickListener owner;
    public final ActionButton invoice;
    public final int                  caseIndex;

    /**
     * caseIndex 0 selects the dispatch path; any other value selects the release path, whose case
     * 1 and default branches run the same steps.
     */
    public InvoiceDocActionListener(ButtonClickListener owner, ActionButton invoice, int caseIndex) {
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
                    // Indexes 1 and 2 must hold Boolean values, otherwise the casts throw
                    // ClassCastException; the comment at index 0 is not read on this path.
                    activity.commentForced = (Boolean) unifiedArgs[1];
                    activity.postAfterApproval = (Boolean) unifiedArgs[2];
                    
                    // When sendPostAction returns true the button has been handled and the
                    // dispatch below is skipped; it receives an empty comment here.
                    if (InvoiceDocActivity.sendPostAction(activity, invoice, activity.commentForced, "")) {
                        return;
                    }
                    
                    // Both the comments text and the comment go out as empty strings, while the
                    // flags just stored travel with the rest of the activity state.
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
                case 1: {
                    activity.comment = (String) unifiedArgs[0];
                    
                    // For the rejBackrelDocBtn action, case ignored, the release goes out without
                    // a comment. Before the call, pendingAction 2, the dialog comment as
                    // forwardComment and the button as pendingButton are stored on the activity,
                    // so they are already in place when its callbacks run.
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
                        // Every other action sends the comment with the company and invoice ids.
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
                default: {
                    // Same steps as case 1.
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
            }
        }
    }
}
