/*
 * Handles a clicked result from the comment dialog that ButtonClickDispatcher opens for reject
 * buttons, using the invoice detail screen held by the host. With permission granted, branch 0
 * stores the approve/post flags and tries the post action before the session's generic send. Any
 * other branch, such as the 1 the dispatcher passes, sends a rejection or a return for revision
 * carrying the typed comment.
 */
package app.base;

import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDetailClickHost;

import app.dialogs.AppDialogs;

import app.api.ApiService;

import model.ActionButton;
import app.session.AppSession;
import app.session.PermissionChecker;

public final class RejectActionHandler implements AppDialogs.DialogResultCallback {

    public final int branchId;
    public final InvoiceDetailClickHost outer;
    public final ActionButton actionButton;

    public RejectActionHandler(InvoiceDetailClickHost host,
                               ActionButton button,
                               int branch) {
        this.branchId = branch;
        this.outer = host;
        this.actionButton = button;
    }

    @Override
    public void onResult(String id, Object[] args) {
        ActionButton button = this.actionButton;
        InvoiceDetailActivity activity = this.outer.activity;

        if (id.equalsIgnoreCase("clicked")) {
            if (!PermissionChecker.getInstance(activity.context).isGranted()) {
                return;
            }
            // Branch 0 follows the same post-then-fallback path as ApprovalDialogCallback's arm 0,
            // with an empty comment.
            switch (branchId) {
                case 0:
                    activity.canApprove = (Boolean) args[1];
                    activity.canPost = (Boolean) args[2];
                    if (!InvoiceDetailActivity.sendPostAction(activity, button, activity.canApprove, "")) {
                        AppSession.getInstance().sendInvoiceAction(
                                activity.context,
                                activity.invoiceDetails.allowPost,
                                "",
                                false,
                                button,
                                activity.invoiceDetails.primaryAction,
                                activity.invoiceDetails.secondaryAction,
                                activity.invoiceDetails.invoiceNumber,
                                activity.invoiceDetails.tertiaryAction,
                                activity.invoice,
                                activity.invoiceDetails.detailId,
                                "",
                                activity.invoiceDetails.label,
                                activity.canApprove,
                                activity.canPost,
                                activity.invoiceDetails.mode
                        );
                    }
                    break;
                default:
                    // args[0] is the typed reason; for rejBackrelDocBtn it is also saved as
                    // forwardComments with pendingAction 2 and the button, and returnForRevision
                    // itself sends only the ids, while any other reject button sends the reason
                    // directly in rejectWithReason.
                    activity.releaseComments = (String) args[0];
                    if (button.action.equalsIgnoreCase("rejBackrelDocBtn")) {
                        activity.pendingAction = 2;
                        activity.forwardComments = (String) args[0];
                        activity.pendingButton = button;
                        ApiService.returnForRevision(activity.context, activity.resultListener,
                                activity.invoice.companyId, activity.invoice.invoiceId);
                    } else {
                        ApiService.rejectWithReason(activity.context, activity.resultListener,
                                activity.invoice.companyId, activity.invoice.invoiceId,
                                activity.releaseComments);
                    }
                    break;
            }
        }
    }
}
