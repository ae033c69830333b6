/*
 * Handles the result of a confirmation or comment dialog raised for one invoice action button,
 * acting on the invoice detail screen held by the host. When the dialog reports a click and
 * permission is granted, the chosen arm copies the dialog's comment and approve/post flags into
 * the screen's fields, then either tries the post action and falls back to the session's generic
 * invoice action, or sends a rejection. The screen's fields are shared state: the sends read
 * canApprove, canPost and releaseComments back from the screen, so each arm writes them before
 * calling. ButtonClickDispatcher creates it with branch 3 after its confirm dialog.
 */
package app.base;

import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDetailClickHost;

import app.dialogs.AppDialogs;

import app.api.ApiService;

import model.ActionButton;
import app.session.AppSession;
import app.session.PermissionChecker;

/**
 * The branch id given by the creator picks the switch arm in onResult; any value other than 0 to 3
 * takes the default arm.
 */
public final class ApprovalDialogCallback implements AppDialogs.DialogResultCallback {

    public final int branchId;
    public final InvoiceDetailClickHost outer;
    public final ActionButton actionButton;

    public ApprovalDialogCallback(InvoiceDetailClickHost host,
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

        // Any other id leaves the screen untouched and sends nothing; a null id throws
        // NullPointerException because equalsIgnoreCase is called on it.
        if (id.equalsIgnoreCase("clicked")) {
            // Permission is checked after the id, so a denied click returns without touching the
            // flags or sending anything.
            if (!PermissionChecker.getInstance(activity.context).isGranted()) {
                return;
            }
            switch (branchId) {
                case 0:
                    // args[1] and args[2] are read as the approve and post choices and must be
                    // Booleans; another type throws ClassCastException before any send.
                    activity.canApprove = (Boolean) args[1];
                    activity.canPost = (Boolean) args[2];
                    // sendPostAction is tried first, and the generic session call runs only when
                    // it returns false, so an action it handles is not sent a second time.
                    if (!InvoiceDetailActivity.sendPostAction(activity, button, activity.canApprove, "")) {
                        // The fallback passes the flags just stored, allowPost from the invoice
                        // details, an empty string in the third and twelfth slots and false in the
                        // fourth.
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
                case 1:
                    // Unlike arm 0, args[0] is taken as the release comment and passed both to
                    // sendPostAction and as the twelfth fallback argument, so the typed note
                    // travels with the action.
                    activity.releaseComments = (String) args[0];
                    activity.canApprove = (Boolean) args[1];
                    activity.canPost = (Boolean) args[2];
                    if (!InvoiceDetailActivity.sendPostAction(activity, button, activity.canApprove,
                            activity.releaseComments)) {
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
                                activity.releaseComments,
                                activity.invoiceDetails.label,
                                activity.canApprove,
                                activity.canPost,
                                activity.invoiceDetails.mode
                        );
                    }
                    break;
                case 2:
                    // Rejection arm: only args[0] is read, and the approve/post flags keep their
                    // previous values.
                    activity.releaseComments = (String) args[0];
                    // For rejBackrelDocBtn, compared without case, the comment, the button and
                    // pendingAction 2 are saved on the screen before returnForRevision, whose
                    // request carries only the company and invoice ids.
                    if (button.action.equalsIgnoreCase("rejBackrelDocBtn")) {
                        activity.pendingAction = 2;
                        activity.forwardComments = (String) args[0];
                        activity.pendingButton = button;
                        ApiService.returnForRevision(activity.context, activity.resultListener,
                                activity.invoice.companyId, activity.invoice.invoiceId);
                    } else {
                        // Every other button sends the comment directly with the rejection and
                        // leaves pendingAction and pendingButton unchanged.
                        ApiService.rejectWithReason(activity.context, activity.resultListener,
                                activity.invoice.companyId, activity.invoice.invoiceId,
                                activity.releaseComments);
                    }
                    break;
                case 3:
                    // Arm 3, the one ButtonClickDispatcher uses after its confirm dialog, runs the
                    // same steps as arm 0.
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
                    // Any branch id outside 0 to 3 lands here and also repeats arm 0's
                    // post-then-fallback send.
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
            }
        }
    }
}
