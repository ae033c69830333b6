/*
 * Acts on a clicked dialog result for the invoice document screen reached through the host: branch
 * 0 updates the document's status, and any other branch creates a document from three strings in
 * the result. Both check permission first, reset pendingAction to -1 and send through the screen's
 * action callbacks with the invoice's company and invoice ids.
 */
package app.base;

import dk.garnonor.workflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.workflowapproval.activities.ActionResultListener;

import app.dialogs.AppDialogs;

import app.api.ApiService;

import app.session.PermissionChecker;

public final class InvoiceDocActionHandler implements AppDialogs.DialogResultCallback {

    public final int branchId;
    public final ActionResultListener host;

    public InvoiceDocActionHandler(ActionResultListener outer, int branch) {
        this.branchId = branch;
        this.host = outer;
    }

    @Override
    public void onResult(String id, Object[] args) {
        InvoiceDocActivity activity = host.activity;

        // A result id other than "clicked", compared without case, is ignored.
        if (id.equalsIgnoreCase("clicked")) {
            switch (branchId) {
                // With permission only, it clears the selection (-1), pending note
                // and attachment, then sends args[1] with the target resolved from args[0].
                case 0:
                    if (!PermissionChecker.getInstance(activity.context).isGranted()) {
                        break;
                    }
                    activity.pendingAction = -1;
                    activity.forwardComment = "";
                    activity.pendingButton = null;
                    ApiService.updateStatus(activity.context, activity.actionCallbacks,
                            activity.invoice.companyId, activity.invoice.invoiceId,
                            (String) args[1],
                            InvoiceDocActivity.resolveTarget(activity, (String) args[0]));
                    break;
                // args[0] to args[2] must be Strings and follow the screen's attachment name;
                // unlike branch 0, the forward comment and pending button are kept.
                default:
                    if (PermissionChecker.getInstance(activity.context).isGranted()) {
                        activity.pendingAction = -1;
                        ApiService.createDocument(activity.context, activity.actionCallbacks,
                                activity.invoice.companyId, activity.invoice.invoiceId,
                                activity.attachmentName,
                                (String) args[0], (String) args[1], (String) args[2]);
                    }
                    break;
            }
        }
    }
}
