/*
 * Handles the answer from comment dialogs that concern the invoice as a whole rather than one
 * button. Variant 0 approves with the comment and flags, and variant 1 rejects with the comment
 * and a second string. Variants 2 and 3 and the default store the comment in forwardComments, set
 * pendingAction 3 and forward. Each branch acts only on a "clicked" event with permission granted.
 */
package app.base;

import app.dialogs.AppDialogs;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity.InvoiceDetailClickHost;
import app.api.ApiService;
import app.session.PermissionChecker;

public final class SimpleButtonHandler implements AppDialogs.DialogResultCallback {
    /**
     * 0 approves, 1 rejects with a reason, and anything else forwards. The 4 used by the
     * forced-comment forward dialog falls to default.
     */
    public final int variant;
    public final InvoiceDetailClickHost host;

    @Override
    public void onAction(String event, Object[] args) {
        InvoiceDetailActivity activity;
        switch (this.variant) {
            case 0:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    activity.releaseComments = (String) args[0];
                    // Flags from the dialog replace the activity's own before the approve, which
                    // then sends the stored values.
                    activity.canApprove = (Boolean) args[1];
                    activity.canPost = (Boolean) args[2];
                    ApiService.approveInvoice(activity.context, activity.resultListener, activity.canApprove, activity.canPost, activity.invoice.companyId, activity.invoice.invoiceId, activity.releaseComments);
                }
                break;
            case 1:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    // Only args[0] and args[1] are read, and both must be Strings.
                    String comments = (String) args[0];
                    activity.releaseComments = comments;
                    // pendingAction is set to -1 before the call; args[1] is the amount.
                    activity.pendingAction = -1;
                    ApiService.rejectWithReason(activity.context, activity.resultListener, activity.invoice.companyId, activity.invoice.invoiceId, comments, (String) args[1]);
                }
                break;
            case 2:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    // forwardInvoice takes no comment, so the typed text stays on the activity in
                    // forwardComments, alongside pendingAction 3.
                    activity.forwardComments = (String) args[0];
                    activity.pendingAction = 3;
                    ApiService.forwardInvoice(activity.context, activity.resultListener, activity.invoice.companyId, activity.invoice.invoiceId);
                }
                break;
            case 3:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    // Same steps as variant 2 and the default branch.
                    activity.forwardComments = (String) args[0];
                    activity.pendingAction = 3;
                    ApiService.forwardInvoice(activity.context, activity.resultListener, activity.invoice.companyId, activity.invoice.invoiceId);
                }
                break;
            default:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    activity.forwardComments = (String) args[0];
                    activity.pendingAction = 3;
                    ApiService.forwardInvoice(activity.context, activity.resultListener, activity.invoice.companyId, activity.invoice.invoiceId);
                }
        }

    }

    /**
     * variant selects the branch in onAction for the life of this instance.
     */
    public SimpleButtonHandler(InvoiceDetailClickHost host, int variant) {
        this.variant = variant;
        this.host = host;
    }

    // The same host, as ButtonClickDispatcher imports it.
    public SimpleButtonHandler(dk.garnonor.workflowapproval.activities.InvoiceDetailClickHost host, int variant) {
        this((InvoiceDetailClickHost) host, variant);
    }

    @Override
    public void onResult(String event, Object... args) {
        // Dialog results are passed through unchanged to onAction.
        onAction(event, args);
    }

}
