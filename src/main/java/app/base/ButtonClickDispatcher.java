/*
 * Routes clicks on the invoice detail screen's action buttons and the dialog or sheet results that
 * follow them. Branch 3 receives the picked ActionButton and chooses, by its action name and then
 * its flags, between sending at once, asking for confirmation, asking for a forced comment or
 * opening a reject dialog; each dialog gets a new handler whose branch number decides what its
 * result does. The other branches finish those flows by reading the dialog's comment or
 * approve/post flags into the screen's fields and starting the matching API request. All state
 * lives on the screen reached through the host.
 */
package app.base;

import dk.garnonor.workflowapproval.R;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDetailClickHost;

import app.dialogs.AppDialogs;
import app.dialogs.BottomSheetHelper;

import app.api.ApiService;

import model.ActionButton;
import app.session.AppSession;
import app.session.PermissionChecker;

/**
 * One class serves both callback interfaces, so sheet picks and dialog results share the single
 * onResult path.
 */
public final class ButtonClickDispatcher implements AppDialogs.DialogResultCallback, BottomSheetHelper.SheetCallback {

    public final int branchId;
    public final InvoiceDetailClickHost outer;

    public ButtonClickDispatcher(InvoiceDetailClickHost host, int branch) {
        this.branchId = branch;
        this.outer = host;
    }

    // The options sheet (branch 3) reports its pick here.
    @Override
    public void onEvent(String id, Object... args) {
        onResult(id, args);
    }

    @Override
    public void onResult(String id, Object[] args) {
        InvoiceDetailActivity activity = outer.activity;

        // Only a "clicked" result, compared without case, does anything; a null id throws
        // NullPointerException.
        if (!id.equalsIgnoreCase("clicked")) {
            return;
        }
        // The button dispatch (branch 3) checks permissions per action itself.
        if (branchId != 3 && !PermissionChecker.getInstance(activity.context).isGranted()) {
            return;
        }

        // Every arm ends with return, so none falls through into the next.
        switch (branchId) {
            case 0:
                // Branch 0 stores the comment and pendingAction 0 on the screen before loading
                // forward recipients; the request itself carries only the company and invoice ids.
                activity.forwardComments = (String) args[0];
                activity.pendingAction = 0;
                ApiService.loadForwardRecipients(activity.context, activity.resultListener,
                        activity.invoice.companyId, activity.invoice.invoiceId);
                return;

            case 1:
                // Branches 1, 4 and the default run the same approval: args[1] and args[2] must be
                // Booleans and are stored on the screen before approveDocument sends them with an
                // empty comment.
                activity.canApprove = (Boolean) args[1];
                activity.canPost = (Boolean) args[2];
                ApiService.approveDocument(activity.context, activity.resultListener,
                        activity.canApprove, activity.canPost,
                        activity.invoice.companyId, activity.invoice.invoiceId, "");
                return;

            case 2:
                // Branch 2 stores the typed comment with pendingAction 3, the same pair the direct
                // forward below sets with an empty comment, then requests the forward.
                activity.forwardComments = (String) args[0];
                activity.pendingAction = 3;
                ApiService.forwardDocument(activity.context, activity.resultListener,
                        activity.invoice.companyId, activity.invoice.invoiceId);
                return;

            case 3: {
                // args[0] must be the picked ActionButton; the action-name tests run before the
                // flag tests, so a named button never reaches the partialRelease, forceComment or
                // confirm checks below.
                ActionButton button = (ActionButton) args[0];

                // appNoPostBtn without forceComment approves at once with the flags already on the
                // screen when holdsAllRights is true or the button is not confirmable; otherwise a
                // confirm dialog hands its result to a new dispatcher in branch 4.
                if (button.action.equalsIgnoreCase("appNoPostBtn")) {
                    if (!button.forceComment) {
                        if (InvoiceDetailActivity.holdsAllRights(activity, button)
                                || !button.isConfirmable()) {
                            // Branch 3 skipped the shared check, so permission is tested here; a
                            // denied tap still returns and opens no dialog.
                            if (PermissionChecker.getInstance(activity.context).isGranted()) {
                                ApiService.approveDocument(activity.context, activity.resultListener,
                                        activity.canApprove, activity.canPost,
                                        activity.invoice.companyId, activity.invoice.invoiceId, "");
                            }
                            return;
                        }
                        AppDialogs.getInstance().showConfirmDialog(
                                activity.context, false, "",
                                button, activity.canApprove, activity.canPost,
                                new ButtonClickDispatcher(outer, 4));
                        return;
                    }
                    // With forceComment, a dialog titled with the forced-comments string opens
                    // prefilled with the screen's release comment, and its result goes to
                    // ApprovalButtonHandler with branch 5.
                    AppDialogs.getInstance().showMenuDialog(
                            activity.context,
                            activity.getString(R.string.forced_cmnts),
                            button, "", activity.releaseComments,
                            activity.canApprove, activity.canPost, 0, false,
                            new ApprovalButtonHandler(outer, 5));
                    return;
                }

                if (button.action.equalsIgnoreCase("releaseDocBtn")
                        || button.action.equalsIgnoreCase("releaseNoPayDocBtn")
                        || button.action.equalsIgnoreCase("UsrpartialrelDocBtn")) {
                    // Without partialLineApproval a release request goes out with the invoice
                    // status, the button's action and null as the last argument; for example a
                    // releaseNoPayDocBtn tapped with permission sends action "releaseNoPayDocBtn"
                    // and returns. With partialLineApproval the session's generic action is used
                    // instead.
                    if (!button.partialLineApproval) {
                        if (PermissionChecker.getInstance(activity.context).isGranted()) {
                            ApiService.releaseDocument(activity.context, activity.resultListener,
                                    activity.invoice.companyId, activity.invoice.invoiceId,
                                    activity.invoice.status, button.action,
                                    null);
                        }
                        return;
                    }
                    AppSession.getInstance().sendInvoiceAction(
                            activity.context,
                            activity.invoiceDetails.allowPost,
                            "", false,
                            button, activity.invoiceDetails.primaryAction,
                            activity.invoiceDetails.secondaryAction,
                            activity.invoiceDetails.invoiceNumber,
                            activity.invoiceDetails.tertiaryAction,
                            activity.invoice, activity.invoiceDetails.detailId,
                            "", activity.invoiceDetails.label,
                            activity.canApprove, activity.canPost,
                            activity.invoiceDetails.mode);
                    return;
                }

                // forwardrelBtn without forceComment clears the forward comment and sets
                // pendingAction 3 before the forward request; with forceComment a comment dialog
                // opens with approve and post both false and reports to SimpleButtonHandler with
                // branch 3.
                if (button.action.equalsIgnoreCase("forwardrelBtn")) {
                    if (!button.forceComment) {
                        if (PermissionChecker.getInstance(activity.context).isGranted()) {
                            activity.forwardComments = "";
                            activity.pendingAction = 3;
                            ApiService.forwardDocument(activity.context, activity.resultListener,
                                    activity.invoice.companyId, activity.invoice.invoiceId);
                        }
                        return;
                    }
                    AppDialogs.getInstance().showMenuDialog(
                            activity.context,
                            activity.getString(R.string.forced_cmnts),
                            button, "", activity.forwardComments,
                            false, false, 0, true,
                            new SimpleButtonHandler(outer, 3));
                    return;
                }

                // Both reject buttons always open a comment dialog titled with the button's own
                // title; RejectActionHandler built with branch 1 takes its default arm, which
                // sends the rejection or return for revision.
                if (button.action.equalsIgnoreCase("rejBackDocBtn")
                        || button.action.equalsIgnoreCase("rejBackrelDocBtn")) {
                    AppDialogs.getInstance().showMenuDialog(
                            activity.context, button.title,
                            button, "", activity.releaseComments,
                            false, false, 0, true,
                            new RejectActionHandler(outer, button, 1));
                    return;
                }

                // partialRelease sends the generic action with allowPost false, the post label and
                // show-post values in the third and fourth slots, null primary, secondary and
                // tertiary actions, and approve and post both false.
                if (button.partialRelease) {
                    AppSession.getInstance().sendInvoiceAction(
                            activity.context,
                            false,
                            activity.invoiceDetails.showPostLabel,
                            activity.invoiceDetails.showPost,
                            button, null, null,
                            activity.invoiceDetails.invoiceNumber,
                            null, activity.invoice,
                            activity.invoiceDetails.detailId,
                            "", activity.invoiceDetails.label,
                            false, false,
                            activity.invoiceDetails.mode);
                    return;
                }

                // Other buttons with forceComment get the forced-comments dialog, reporting to
                // ItemButtonHandler with branch 2.
                if (button.forceComment) {
                    AppDialogs.getInstance().showMenuDialog(
                            activity.context,
                            activity.getString(R.string.forced_cmnts),
                            button, "", activity.releaseComments,
                            activity.canApprove, activity.canPost, 0, false,
                            new ItemButtonHandler(outer, button, 2));
                    return;
                }

                // When holdsAllRights is false and the button is confirmable, the confirm dialog
                // reports to ApprovalDialogCallback branch 3, which tries the post action before
                // the generic send.
                if (!InvoiceDetailActivity.holdsAllRights(activity, button)
                        && button.isConfirmable()) {
                    AppDialogs.getInstance().showConfirmDialog(
                            activity.context, false, "",
                            button, activity.canApprove, activity.canPost,
                            new ApprovalDialogCallback(outer, button, 3));
                    return;
                }

                // Any button left over is sent at once through the generic action with the
                // screen's current flags and an empty comment.
                AppSession.getInstance().sendInvoiceAction(
                        activity.context,
                        activity.invoiceDetails.allowPost,
                        "", false,
                        button, activity.invoiceDetails.primaryAction,
                        activity.invoiceDetails.secondaryAction,
                        activity.invoiceDetails.invoiceNumber,
                        activity.invoiceDetails.tertiaryAction,
                        activity.invoice, activity.invoiceDetails.detailId,
                        "", activity.invoiceDetails.label,
                        activity.canApprove, activity.canPost,
                        activity.invoiceDetails.mode);
                return;
            }

            case 4:
                // Branch 4 completes the appNoPostBtn confirm dialog opened above: the dialog's
                // flags replace the screen's before approving.
                activity.canApprove = (Boolean) args[1];
                activity.canPost = (Boolean) args[2];
                ApiService.approveDocument(activity.context, activity.resultListener,
                        activity.canApprove, activity.canPost,
                        activity.invoice.companyId, activity.invoice.invoiceId, "");
                return;

            default:
                // Any branch id not listed approves the same way as branch 4, so args must still
                // hold Booleans at 1 and 2.
                activity.canApprove = (Boolean) args[1];
                activity.canPost = (Boolean) args[2];
                ApiService.approveDocument(activity.context, activity.resultListener,
                        activity.canApprove, activity.canPost,
                        activity.invoice.companyId, activity.invoice.invoiceId, "");
                return;
        }
    }
}
