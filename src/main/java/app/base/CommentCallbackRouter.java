/*
 * Callback for comment dialogs with three handlers chosen by the type field. Each one stores the
 * dialog's comment in owner.outer, checks permission and then approves with the comment, rejects
 * with a reason or forwards the invoice. onResult runs the handler and then calls joinChoices with
 * the owner's flags and reject comment.
 */
package app.base;

import dk.garnonor.workflowapproval.activities.InvoiceDocActivity.ButtonClickListener;

import app.dialogs.AppDialogs;

import app.session.PermissionChecker;
import app.api.ApiService;

public final class CommentCallbackRouter implements AppDialogs.DialogResultCallback {
    // Selects which handler variant this instance runs
    public final int type;
    /**
     * Listener whose outer activity holds the invoice, comment fields, flags, pendingAction and
     * callbacks.
     */
    public final ButtonClickListener owner;

    @Override
    public final void onEvent(String eventType, Object[] v) {
        // Type 2 and every other value, including the 3 that ApprovalActionRouter passes, run the
        // forward handler.
        switch (type) {
            case 0:
                // Throws NullPointerException at once when owner is null.
                owner.getClass();
                if (eventType.equalsIgnoreCase("clicked") && PermissionChecker.forActivity(owner.outer.baseActivity).isGranted()) {
                    owner.outer.rejectComment = (String) v[0];
                    owner.outer.notifyOwner = (Boolean) v[1];
                    owner.outer.notifyManager = (Boolean) v[2];
                    ApiService.approveInvoice(
                            owner.outer.baseActivity,
                            owner.outer.callbacks,
                            owner.outer.notifyOwner,
                            owner.outer.notifyManager,
                            owner.outer.invoice.companyId,
                            owner.outer.invoice.invoiceId,
                            owner.outer.rejectComment
                    );
                }
                break;

            case 1:
                owner.getClass();
                // v[0] is the comment and v[1] a second string that goes to rejectWithReason as
                // its last argument. pendingAction is set to -1.
                if (eventType.equalsIgnoreCase("clicked") && PermissionChecker.forActivity(owner.outer.baseActivity).isGranted()) {
                    owner.outer.rejectComment = (String) v[0];
                    owner.outer.pendingAction = -1;
                    ApiService.rejectWithReason(
                            owner.outer.baseActivity,
                            owner.outer.callbacks,
                            owner.outer.invoice.companyId,
                            owner.outer.invoice.invoiceId,
                            owner.outer.rejectComment,
                            (String) v[1]
                    );
                }
                break;

            case 2:
            default:
                owner.getClass();
                if (eventType.equalsIgnoreCase("clicked") && PermissionChecker.forActivity(owner.outer.baseActivity).isGranted()) {
                    // Same forward pattern as the other routers: the comment is kept in
                    // forwardComment and pendingAction is set to 3.
                    owner.outer.forwardComment = (String) v[0];
                    owner.outer.pendingAction = 3;

                    ApiService.forwardInvoice(
                            owner.outer.baseActivity,
                            owner.outer.callbacks,
                            owner.outer.invoice.companyId,
                            owner.outer.invoice.invoiceId
                    );
                }
                break;
        }
    }

    // The dialogs report through onResult.
    @Override
    public final void onResult(String eventType, Object... v) {
        // Joins the values as they stand after the handler, even when it did nothing.
        onEvent(eventType, v);
        // What the dialog chose is the screen's choice from now on.
        owner.outer.joinChoices(owner.outer.notifyOwner, owner.outer.notifyManager, owner.outer.rejectComment);
    }

    public CommentCallbackRouter(ButtonClickListener owner, int type) {
        this.type = type;
        this.owner = owner;
    }
}
