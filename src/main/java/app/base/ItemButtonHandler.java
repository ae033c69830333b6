/*
 * Handles the answer from a comment dialog opened for one particular action button, which the
 * handler keeps in item. Variant 0 rejects. For rejBackrelDocBtn it records pendingAction 2, the
 * comment and the button on the activity before calling rejectInvoice; for any other button it
 * sends rejectWithComment with the comment. Variants 1 and 2 and the default store the comment and
 * both flags on the activity and try InvoiceDetailActivity.sendPostAction. They fall back to
 * AppSession.sendInvoiceAction only when that returns false. Each branch acts only on a "clicked"
 * event with permission granted.
 */
package app.base;

import app.dialogs.AppDialogs;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity.InvoiceDetailClickHost;
import model.ActionButton;
import app.session.AppSession;
import app.session.PermissionChecker;
import app.api.ApiService;

public final class ItemButtonHandler implements AppDialogs.DialogResultCallback {
    public final int variant;
    public final InvoiceDetailClickHost host;
    /**
     * The button the dialog was opened for. It is final, so every answer is applied to this same
     * button.
     */
    public final ActionButton item;

    @Override
    public void onAction(String event, Object[] args) {
        InvoiceDetailActivity activity;
        switch (this.variant) {
            case 0:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    // The comment is stored in releaseComments before the action check, so both
                    // reject paths leave it on the activity.
                    activity.releaseComments = (String) args[0];
                    if (this.item.action.equalsIgnoreCase("rejBackrelDocBtn")) {
                        // rejectInvoice takes no comment, so pendingAction 2, the comment and the
                        // button are parked on the activity instead. forwardComments receives the
                        // same text as releaseComments.
                        activity.pendingAction = 2;
                        activity.forwardComments = (String) args[0];
                        activity.pendingButton = this.item;
                        ApiService.rejectInvoice(activity.context, activity.resultListener, activity.invoice.companyId, activity.invoice.invoiceId);
                    } else {
                        ApiService.rejectWithComment(activity.context, activity.resultListener, activity.invoice.companyId, activity.invoice.invoiceId, activity.releaseComments);
                    }
                }
                break;
            case 1:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    // args must hold a String comment, a Boolean approve flag and a Boolean post
                    // flag. The flags overwrite the activity's own before either send.
                    activity.releaseComments = (String) args[0];
                    activity.canApprove = (Boolean) args[1];
                    activity.canPost = (Boolean) args[2];
                    // sendPostAction gets the first chance; only when it returns false does the
                    // same button go to AppSession with the typed comment and the stored flags.
                    if (!InvoiceDetailActivity.sendPostAction(activity, this.item, activity.canApprove, activity.releaseComments)) {
                        // Passes an empty string and false for the third and fourth arguments,
                        // along with the details' primary, secondary and tertiary action buttons.
                        AppSession.getInstance().sendInvoiceAction(activity.context, activity.invoiceDetails.allowPost, "", false, this.item, activity.invoiceDetails.primaryAction, activity.invoiceDetails.secondaryAction, activity.invoiceDetails.invoiceNumber, activity.invoiceDetails.tertiaryAction, activity.invoice, activity.invoiceDetails.detailId, activity.releaseComments, activity.invoiceDetails.label, activity.canApprove, activity.canPost, activity.invoiceDetails.mode);
                    }
                }
                break;
            case 2:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    // Same steps as variant 1 and the default branch.
                    activity.releaseComments = (String) args[0];
                    activity.canApprove = (Boolean) args[1];
                    activity.canPost = (Boolean) args[2];
                    if (!InvoiceDetailActivity.sendPostAction(activity, this.item, activity.canApprove, activity.releaseComments)) {
                        AppSession.getInstance().sendInvoiceAction(activity.context, activity.invoiceDetails.allowPost, "", false, this.item, activity.invoiceDetails.primaryAction, activity.invoiceDetails.secondaryAction, activity.invoiceDetails.invoiceNumber, activity.invoiceDetails.tertiaryAction, activity.invoice, activity.invoiceDetails.detailId, activity.releaseComments, activity.invoiceDetails.label, activity.canApprove, activity.canPost, activity.invoiceDetails.mode);
                    }
                }
                break;
            default:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    activity.releaseComments = (String) args[0];
                    activity.canApprove = (Boolean) args[1];
                    activity.canPost = (Boolean) args[2];
                    if (!InvoiceDetailActivity.sendPostAction(activity, this.item, activity.canApprove, activity.releaseComments)) {
                        AppSession.getInstance().sendInvoiceAction(activity.context, activity.invoiceDetails.allowPost, "", false, this.item, activity.invoiceDetails.primaryAction, activity.invoiceDetails.secondaryAction, activity.invoiceDetails.invoiceNumber, activity.invoiceDetails.tertiaryAction, activity.invoice, activity.invoiceDetails.detailId, activity.releaseComments, activity.invoiceDetails.label, activity.canApprove, activity.canPost, activity.invoiceDetails.mode);
                    }
                }
        }

    }

    /**
     * variant comes last here, after the button.
     */
    public ItemButtonHandler(InvoiceDetailClickHost host, ActionButton item, int variant) {
        this.variant = variant;
        this.host = host;
        this.item = item;
    }

    // The same host, as ButtonClickDispatcher imports it.
    public ItemButtonHandler(dk.garnonor.workflowapproval.activities.InvoiceDetailClickHost host, ActionButton item, int variant) {
        this((InvoiceDetailClickHost) host, item, variant);
    }

    @Override
    public void onResult(String event, Object... args) {
        // Dialog results are passed through unchanged to onAction.
        onAction(event, args);
    }

}
