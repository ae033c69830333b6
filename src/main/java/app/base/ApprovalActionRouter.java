/*
 * Turns a "clicked" result from an invoice screen's dialog or bottom sheet into an invoice
 * operation, and the fixed type field picks which of six handlers runs. Types 0, 1, 2, 4 and 5
 * read values from the event array: a comment at index 0 and the notify-owner and notify-manager
 * flags at indexes 1 and 2. They copy these into fields of owner.outer, check permission and then
 * call ApiService to approve or to add a comment. Type 3 gets an ActionButton and branches on its
 * action name and flags. It may call the service itself, pass the screen state to
 * AppSession.performAction, or open another dialog whose answer comes back through a new router,
 * so one user choice can pass through two routers. onResult runs the same handler and then pushes
 * the owner's flags and reject comment back through joinChoices.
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

public final class ApprovalActionRouter implements AppDialogs.DialogResultCallback, BottomSheetHelper.SheetCallback {
    // Selects which handler variant this instance runs
    public final int type;
    /**
     * Listener whose outer activity holds all the state the handlers share: the invoice, the
     * comment fields, the notify flags, the API callbacks and the base activity. Every handler
     * reads and writes it.
     */
    public final ButtonClickListener owner;

    /**
     * Does nothing for any event type other than "clicked" (compared ignoring case). The meaning
     * of v depends on the type: index 0 holds a comment string, or an ActionButton for type 3. A
     * value of another class at a read index throws ClassCastException.
     */
    @Override
    public final void onEvent(String eventType, Object[] v) {
        // Type 5 and any value outside 0 to 5, negative ones included, fall through to the last
        // handler.
        switch (type) {
            case 0:
                // Calling getClass on a null owner throws NullPointerException here, before any
                // field is written or any request is sent.
                owner.getClass();
                // The permission check runs after the event filter. When permission is not
                // granted, nothing is stored and no request goes out, so the dialog's answer is
                // dropped.
                if (eventType.equalsIgnoreCase("clicked") && PermissionChecker.forActivity(owner.outer.baseActivity).isGranted()) {
                    // This handler does not read v[0]. Only the two flags are kept, and the
                    // approval is sent with an empty comment.
                    owner.outer.notifyOwner = (Boolean) v[1];
                    owner.outer.notifyManager = (Boolean) v[2];
                    // Passes the fields just stored rather than the raw array values, so the
                    // request and the later joinChoices call in onResult see the same flags.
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

            // Type 1 takes only the comment from v[0] and posts it with addComment. The notify
            // flags keep whatever values they had before.
            case 1:
                owner.getClass();
                if (eventType.equalsIgnoreCase("clicked") && PermissionChecker.forActivity(owner.outer.baseActivity).isGranted()) {
                    owner.outer.rejectComment = (String) v[0];

                    ApiService.addComment(
                            owner.outer.baseActivity,
                            owner.outer.callbacks,
                            owner.outer.invoice.companyId,
                            owner.outer.invoice.invoiceId,
                            owner.outer.rejectComment
                    );
                }
                break;

            // Types 2, 4 and 5 have the same body: store the comment and both flags, then approve
            // with that comment.
            case 2:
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

            // Type 3 dispatches on the button. v[0] must be an ActionButton. Its action name is
            // compared, ignoring case, against fixed names in order, and the first match decides
            // the path.
            case 3:
                owner.getClass();
                if (eventType.equalsIgnoreCase("clicked")) {
                    final ActionButton button = (ActionButton) v[0];

                    // For "appNoPostBtn", a forced comment comes first. Otherwise the invoice is
                    // approved straight away when confirmation is required or the button is not
                    // final. Example: requiresConfirmation false and isFinal true gives the
                    // confirm dialog, while requiresConfirmation true gives direct approval
                    // whatever isFinal says.
                    if (button.action.equalsIgnoreCase("appNoPostBtn")) {
                        if (button.forceComment) {
                            // The dialog opens with the current reject comment and flags filled
                            // in. Its answer goes to a type-5 router, which stores the comment and
                            // flags and approves with that comment.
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
                                    new ApprovalActionRouter(owner, 5)
                            );
                        } else if (InvoiceDocActivity.requiresConfirmation(owner.outer, button) || !button.isFinal()) {
                            // Permission is checked only on the path that sends a request. The
                            // dialog paths open without a check, and their own handlers check
                            // later.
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
                            // The confirm dialog's answer goes to ButtonClickRouter type 6. That
                            // router's default handler stores the flags from v[1] and v[2] and
                            // approves with an empty comment.
                            AppDialogs.getInstance().showConfirmDialog(
                                    owner.outer.baseActivity,
                                    false,
                                    "",
                                    button,
                                    owner.outer.notifyOwner,
                                    owner.outer.notifyManager,
                                    new ButtonClickRouter(owner, 6)
                            );
                        }
                    } else {
                        // These three release action names share one path, split only by the
                        // button's partialLineApproval flag.
                        if (button.action.equalsIgnoreCase("releaseDocBtn") ||
                                button.action.equalsIgnoreCase("releaseNoPayDocBtn") ||
                                button.action.equalsIgnoreCase("UsrpartialrelDocBtn")) {
                            // Partial-line release hands the whole screen state to
                            // AppSession.performAction: payment flag, notes, the three screen
                            // buttons, invoice, pay reference and flags. No permission check is
                            // made on this path.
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
                                // A plain release sends the invoice's current status and the
                                // button's action name, with null as the final argument.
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
                        } else if (button.action.equalsIgnoreCase("forwardrelBtn")) {
                            // A forced forward comment opens the dialog with forwardComment filled
                            // in, both flags false and the last boolean true. Its answer goes to
                            // CommentCallbackRouter type 3, which falls into that class's default
                            // forward handler.
                            if (button.forceComment) {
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
                                        new CommentCallbackRouter(owner, 3)
                                );
                            } else if (PermissionChecker.forActivity(owner.outer.baseActivity).isGranted()) {
                                // forwardInvoice takes no comment argument, so the comment exists
                                // only in this field. It is cleared first so that an earlier
                                // forward comment is not left in place. pendingAction 3 is the
                                // same value that every forward handler sets.
                                owner.outer.forwardComment = "";
                                owner.outer.pendingAction = 3;
                                ApiService.forwardInvoice(
                                        owner.outer.baseActivity,
                                        owner.outer.callbacks,
                                        owner.outer.invoice.companyId,
                                        owner.outer.invoice.invoiceId
                                );
                            }
                        } else if (button.action.equalsIgnoreCase("rejBackDocBtn") || button.action.equalsIgnoreCase("rejBackrelDocBtn")) {
                            // A reject-back action always asks first, with the button's own title
                            // as the dialog title and the flags forced to false. The answer goes
                            // to an InvoiceDocActionListener built with the button and 2.
                            AppDialogs.getInstance().showMenuDialog(
                                    owner.outer.baseActivity,
                                    button.title,
                                    button,
                                    "",
                                    owner.outer.rejectComment,
                                    false,
                                    false,
                                    0,
                                    false,
                                    new InvoiceDocActionListener(owner, button, 2)
                            );
                        } else if (button.partialRelease) {
                            // Partial release passes false for payment, null for all three screen
                            // buttons, the screen's keepOpen value and false for both flags. The
                            // other performAction calls pass the screen's own buttons and flags
                            // instead.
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
                            // Any other action follows this order: a forced comment opens a
                            // dialog, a final button that needs no confirmation opens a confirm
                            // dialog, and anything else goes straight to performAction.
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
                                        new CommentedActionListener(owner, button, 2)
                                );
                            } else if (!InvoiceDocActivity.requiresConfirmation(owner.outer, button) && button.isFinal()) {
                                // This condition is the exact negation of the test in the
                                // "appNoPostBtn" branch above that sends approval straight away,
                                // so the same two inputs that skip the dialog there open it here.
                                AppDialogs.getInstance().showConfirmDialog(
                                        owner.outer.baseActivity,
                                        false,
                                        "",
                                        button,
                                        owner.outer.notifyOwner,
                                        owner.outer.notifyManager,
                                        new InvoiceDocRejectListener(owner, button, 5)
                                );
                            } else {
                                // Same argument set as the partial-line release call: the full
                                // screen state with the current flags and approvalNote.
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
                            }
                        }
                    }
                }

                break;

            // Same as type 2. A ButtonClickRouter creates this type when a forced comment is
            // needed.
            case 4:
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

            // This is also the type-3 dispatcher's target for a forced comment on "appNoPostBtn".
            case 5:
            default:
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
        }
    }

    // The dialogs report through onResult, the bottom sheet through onEvent.
    @Override
    public final void onResult(String eventType, Object... v) {
        // The handler runs first so that joinChoices gets the values it just stored. If the event
        // was not "clicked" or permission was refused, joinChoices still runs, with the unchanged
        // earlier values.
        onEvent(eventType, v);
        // What the dialog chose is the screen's choice from now on.
        owner.outer.joinChoices(owner.outer.notifyOwner, owner.outer.notifyManager, owner.outer.rejectComment);
    }

    /**
     * type is not range-checked. Negative values and values above 5 behave like 5.
     */
    public ApprovalActionRouter(ButtonClickListener owner, int type) {
        this.type = type;
        this.owner = owner;
    }
}
