package app.base;

import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity.ClickListener;

import app.dialogs.AppDialogs;

import app.model.Invoice;

import app.callbacks.ActionCallbacks;

import app.session.PermissionChecker;

import app.api.ApiService;

/* Dialog result callback of the invoice detail screen, chosen by kind.
   Only the "clicked" result is handled, and only while the check allows it.
   kind 0: clears the pending action and sends the e-mail (address, subject, message).
   other kinds: clears the comments and the pending action; pending action 3 release-forwards the
   invoice, any other forwards it, each to the looked-up first result value with the second one.
*/
public final class InvoiceActionRouter implements AppDialogs.DialogResultCallback {

public final ClickListener owner;
public final int kind;

public InvoiceActionRouter(ClickListener owner, int kind) {
    this.owner = owner;
    this.kind = kind;
}

@Override
public final void onResult(String value, Object[] values) {
    // Any kind other than 0 takes the default branch.
    switch(kind) {
        case 0:
            // Only "clicked", in any case, acts. A null value throws and other results are
            // ignored.
            if (value.equalsIgnoreCase("clicked")) {
                InvoiceDetailActivity activity = owner.getActivity();
                // When the check fails, nothing changes, pendingAction included.
                if (PermissionChecker.getInstance(activity.baseActivity).isAllowed()) {
                    activity.pendingAction = -1;
                    LocalizedActivity context = activity.baseActivity;
                    ActionCallbacks callbacks = activity.actionCallbacks;
                    Invoice invoice = activity.invoice;
                    // values must hold three Strings here.
                    ApiService.createDocument(context, callbacks, invoice.companyId, invoice.invoiceId, null,
                            (String) values[0], (String) values[1], (String) values[2]);
                }
            }
            break;
        default:
            if (value.equalsIgnoreCase("clicked")) {
                InvoiceDetailActivity activity = owner.getActivity();
                if (PermissionChecker.getInstance(activity.baseActivity).isAllowed()) {
                    activity.forwardComments = "";
                    // Read before clearing, because it chooses between release-forward and forward.
                    int action = activity.pendingAction;
                    activity.pendingAction = -1;
                    ActionCallbacks callbacks = activity.actionCallbacks;
                    LocalizedActivity context = activity.baseActivity;
                    // Only 3 release-forwards. Any other value, including -1, forwards.
                    if (action == 3) {
                        Invoice invoice = activity.invoice;
                        ApiService.sendDocumentReply(context, callbacks, invoice.companyId, invoice.invoiceId,
                                InvoiceDetailActivity.lookupValue(activity, (String) values[0]), (String) values[1]);
                    } else {
                        Invoice invoice = activity.invoice;
                        ApiService.sendDocumentAction(context, callbacks, invoice.companyId, invoice.invoiceId,
                                InvoiceDetailActivity.lookupValue(activity, (String) values[0]), (String) values[1]);
                    }
                }
            }
            break;
    }
}
}
