/*
 * Routes "clicked" results for the invoice screen in the same way as ApprovalActionRouter, with
 * the type field choosing among seven cases. Type 0 dispatches an ActionButton by action name and
 * flags to a direct ApiService call, to AppSession.performAction or to a further dialog whose
 * answer comes back through another router. The other types read the comment at index 0 or the
 * notify flags at indexes 1 and 2 into owner.outer, check permission, and then return, forward or
 * approve the invoice. onResult runs the handler and then hands the owner's flags and reject
 * comment to joinChoices.
 */
package app.base;

import dk.garnonor.workflowapproval.R;
import dk.garnonor.workflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDocActivity.ButtonClickListener;

import app.dialogs.AppDialogs;
import app.dialogs.BottomSheetHelper;

import model.ActionButton;
import app.session.AppSession;
import app.session.PermissionChecker;
import app.api.ApiService;

public final class ButtonClickRouter implements BottomSheetHelper.SheetCallback, AppDialogs.DialogResultCallback {
    // Selects which handler variant this instance runs
    public final int type;
    /**
     * Listener whose outer activity holds the invoice, comments, notify flags, pendingAction and
     * callbacks that every handler here uses.
     */
    public final ButtonClickListener owner;

    /**
     * Only "clicked", compared ignoring case, does anything. For type 0, v[0] is an ActionButton.
     * For the other types it is a comment string, and v[1] and v[2] are the flags.
     */
    @Override
    public final void onEvent(String eventType, Object[] v) {
        // Types 5 and 6 and any unlisted value, negative ones included, share the last handler.
        switch (type) {
            case 0:
                // Throws NullPointerException at once if owner is null.
                owner.getClass();
                // The type-0 dispatcher tests "appNoPostBtn" first, then the forward, reject-back
                // and release names, then the partialRelease flag, and finally the generic path.
                if (eventType.equalsIgnoreCase("clicked")) {
                    final ActionButton button = (ActionButton) v[0];

                    if (button.action.equalsIgnoreCase("appNoPostBtn")) {
                        // The forced-comment answer goes to ApprovalActionRouter type 4, which
                        // stores the comment and flags and approves with the comment.
                        if (button.forceComment) {
                            AppDialogs.getInstance().showMenuDialog(
                                owner.outer.baseActivity,
                                owner.outer.getString(R.string.forced_cmnts),
                                button,
                                "",
                                owner.outer.rejectComment,
                                owner.outer.notifyOwner,
                                owner.outer.notifyManager,
                                0,
                                false,
                                new ApprovalActionRouter(owner, 4)
                            );
                        } else if (InvoiceDocActivity.requiresConfirmation(owner.outer, button) || !button.isFinal()) {
                            // The permission check is made here because only this branch sends a
                            // request. The dialog branches rely on their handlers' checks.
                            if (PermissionChecker.forActivity(owner.outer.baseActivity).isGranted()) {
                                ApiService.approveInvoice(
                                    owner.outer.baseActivity,
                                    owner.outer.callbacks,
                                    owner.outer.notifyOwner,
                                    owner.outer.notifyManager,
                                    owner.outer.invoice.companyId,
                                    owner.outer.invoice.invoiceId,
                                    ""
                                );
                            }
                        } else {
                            // The confirm dialog's answer comes back to this class as type 5. The
                            // default handler approves with the chosen flags and an empty comment.
                            AppDialogs.getInstance().showConfirmDialog(
                                owner.outer.baseActivity,
                                false,
                                "",
                                button,
                                owner.outer.notifyOwner,
                                owner.outer.notifyManager,
                                new ButtonClickRouter(owner, 5)
                            );
                        }
                    } else {
                        // Checked before reject-back and release. The action names differ, so this
                        // order does not change which branch a given button takes.
                        if (button.action.equalsIgnoreCase("forwardrelBtn")) {
                            if (button.forceComment) {
                                // The answer goes to CommentCallbackRouter type 2, its forward
                                // handler, which stores the comment and sets pendingAction to 3.
                                AppDialogs.getInstance().showMenuDialog(
                                    owner.outer.baseActivity,
                                    owner.outer.getString(R.string.forced_cmnts),
                                    button,
                                    "",
                                    owner.outer.forwardComment,
                                    false,
                                    false,
                                    0,
                                    true,
                                    new CommentCallbackRouter(owner, 2)
                                );
                            } else if (PermissionChecker.forActivity(owner.outer.baseActivity).isGranted()) {
                                // forwardInvoice takes no comment, so the field is cleared and
                                // pendingAction set to 3 before the call, just as the
                                // dialog-driven forward handlers do.
                                owner.outer.forwardComment = "";
                                owner.outer.pendingAction = 3;
                                ApiService.forwardInvoice(
                                    owner.outer.baseActivity,
                                    owner.outer.callbacks,
                                    owner.outer.invoice.companyId,
                                    owner.outer.invoice.invoiceId
                                );
                            }
                        } else {
                            if (button.action.equalsIgnoreCase("rejBackDocBtn") || button.action.equalsIgnoreCase("rejBackrelDocBtn")) {
                                // Unlike the matching branch in ApprovalActionRouter, the last
                                // boolean is true here, and the listener is built with type 1
                                // instead of 2.
                                AppDialogs.getInstance().showMenuDialog(
                                    owner.outer.baseActivity,
                                    button.title,
                                    button,
                                    "",
                                    owner.outer.rejectComment,
                                    false,
                                    false,
                                    0,
                                    true,
                                    new InvoiceDocActionListener(owner, button, 1)
                                );
                            } else if (button.action.equalsIgnoreCase("releaseDocBtn") ||
                                    button.action.equalsIgnoreCase("releaseNoPayDocBtn") ||
                                    button.action.equalsIgnoreCase("UsrpartialrelDocBtn")) {
                                // Partial-line approval delegates to performAction with the full
                                // screen state and makes no permission check.
                                if (button.partialLineApproval) {
                                    AppSession session = AppSession.getSession();
                                    session.performAction(
                                        owner.outer.baseActivity,
                                        owner.outer.hasPayment,
                                        owner.outer.approvalNote,
                                        false,
                                        button,
                                        owner.outer.primaryButton,
                                        owner.outer.secondaryButton,
                                        owner.outer.releaseNote,
                                        owner.outer.tertiaryButton,
                                        owner.outer.invoice,
                                        owner.outer.payReference,
                                        "",
                                        owner.outer.paymentNote,
                                        owner.outer.notifyOwner,
                                        owner.outer.notifyManager,
                                        owner.outer.actionCode
                                    );
                                } else if (PermissionChecker.forActivity(owner.outer.baseActivity).isGranted()) {
                                    // Sends the invoice status and the button's action name, with
                                    // null as the last argument.
                                    ApiService.releaseInvoice(
                                        owner.outer.baseActivity,
                                        owner.outer.callbacks,
                                        owner.outer.invoice.companyId,
                                        owner.outer.invoice.invoiceId,
                                        owner.outer.invoice.status,
                                        button.action,
                                        null
                                    );
                                }
                            } else if (button.partialRelease) {
                                // Partial release passes no screen buttons, false for payment and
                                // both flags, and the screen's keepOpen value.
                                AppSession session = AppSession.getSession();
                                session.performAction(
                                    owner.outer.baseActivity,
                                    false,
                                    owner.outer.approvalNote,
                                    owner.outer.keepOpen,
                                    button,
                                    null,
                                    null,
                                    owner.outer.releaseNote,
                                    null,
                                    owner.outer.invoice,
                                    owner.outer.payReference,
                                    "",
                                    owner.outer.paymentNote,
                                    false,
                                    false,
                                    owner.outer.actionCode
                                );
                            } else {
                                if (button.forceComment) {
                                    // The forced-comment dialog reports to a
                                    // CommentedActionListener built with the button and 1.
                                    AppDialogs.getInstance().showMenuDialog(
                                        owner.outer.baseActivity,
                                        owner.outer.getString(R.string.forced_cmnts),
                                        button,
                                        "",
                                        owner.outer.rejectComment,
                                        owner.outer.notifyOwner,
                                        owner.outer.notifyManager,
                                        0,
                                        false,
                                        new CommentedActionListener(owner, button, 1)
                                    );
                                } else if (!InvoiceDocActivity.requiresConfirmation(owner.outer, button) && button.isFinal()) {
                                    // A final button that needs no confirmation asks first. The
                                    // answer goes to an InvoiceDocRejectListener built with the
                                    // button and 4.
                                    AppDialogs.getInstance().showConfirmDialog(
                                        owner.outer.baseActivity,
                                        false,
                                        "",
                                        button,
                                        owner.outer.notifyOwner,
                                        owner.outer.notifyManager,
                                        new InvoiceDocRejectListener(owner, button, 4)
                                    );
                                } else {
                                    AppSession session = AppSession.getSession();
                                    // This fallback passes an empty approval note, whereas the
                                    // same fallback in ApprovalActionRouter passes
                                    // owner.outer.approvalNote.
                                    session.performAction(
                                        owner.outer.baseActivity,
                                        owner.outer.hasPayment,
                                        "",
                                        false,
                                        button,
                                        owner.outer.primaryButton,
                                        owner.outer.secondaryButton,
                                        owner.outer.releaseNote,
                                        owner.outer.tertiaryButton,
                                        owner.outer.invoice,
                                        owner.outer.payReference,
                                        "",
                                        owner.outer.paymentNote,
                                        owner.outer.notifyOwner,
                                        owner.outer.notifyManager,
                                        owner.outer.actionCode
                                    );
                                }
                            }
                        }
                    }
                }

                break;

            // Type 1 stores v[0] in forwardComment rather than rejectComment and sets
            // pendingAction to 0. It then calls returnInvoice, which takes no comment.
            case 1:
                owner.getClass();
                if (eventType.equalsIgnoreCase("clicked") && PermissionChecker.forActivity(owner.outer.baseActivity).isGranted()) {
                    owner.outer.forwardComment = (String) v[0];
                    owner.outer.pendingAction = 0;
                    ApiService.returnInvoice(
                            owner.outer.baseActivity,
                            owner.outer.callbacks,
                            owner.outer.invoice.companyId,
                            owner.outer.invoice.invoiceId
                    );
                }
                break;

            // Type 2 reads only the flags at indexes 1 and 2. Any comment at index 0 is ignored
            // and the approval carries an empty comment.
            case 2:
                owner.getClass();
                if (eventType.equalsIgnoreCase("clicked") && PermissionChecker.forActivity(owner.outer.baseActivity).isGranted()) {
                    owner.outer.notifyOwner = (Boolean) v[1];
                    owner.outer.notifyManager = (Boolean) v[2];
                    ApiService.approveInvoice(
                            owner.outer.baseActivity,
                            owner.outer.callbacks,
                            owner.outer.notifyOwner,
                            owner.outer.notifyManager,
                            owner.outer.invoice.companyId,
                            owner.outer.invoice.invoiceId,
                            ""
                    );
                }
                break;

            // Types 3 and 4 forward: the comment is kept in forwardComment with pendingAction 3,
            // since the request itself sends no comment.
            case 3:
            case 4:
                owner.getClass();
                if (eventType.equalsIgnoreCase("clicked") && PermissionChecker.forActivity(owner.outer.baseActivity).isGranted()) {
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

            // Reached from the type-0 confirm dialog (type 5) and from ApprovalActionRouter's
            // confirm dialog (type 6).
            case 5:
            case 6:
            default:
                owner.getClass();
                if (eventType.equalsIgnoreCase("clicked") && PermissionChecker.forActivity(owner.outer.baseActivity).isGranted()) {
                    owner.outer.notifyOwner = (Boolean) v[1];
                    owner.outer.notifyManager = (Boolean) v[2];
                    ApiService.approveInvoice(
                            owner.outer.baseActivity,
                            owner.outer.callbacks,
                            owner.outer.notifyOwner,
                            owner.outer.notifyManager,
                            owner.outer.invoice.companyId,
                            owner.outer.invoice.invoiceId,
                            ""
                    );
                }
                break;
        }
    }

    // The dialogs report through onResult, the bottom sheet through onEvent.
    @Override
    public final void onResult(String eventType, Object... v) {
        // The handler's stored values are the ones passed on. On an ignored event or a refused
        // permission, joinChoices gets the earlier values.
        onEvent(eventType, v);
        // What the dialog chose is the screen's choice from now on.
        owner.outer.joinChoices(owner.outer.notifyOwner, owner.outer.notifyManager, owner.outer.rejectComment);
    }

    /**
     * Any int is accepted. Values outside 0 to 4 run the default approval handler.
     */
    public ButtonClickRouter(ButtonClickListener owner, int type) {
        this.type = type;
        this.owner = owner;
    }
}
