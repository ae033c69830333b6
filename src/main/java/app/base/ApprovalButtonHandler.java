package app.base;

import tasks.TaskExecutor;
import requests.RequestBuilder;
import app.api.ApiClient;
import app.api.RequestState;
import app.dialogs.AppDialogs;
import app.dialogs.BottomSheetHelper;
import helpers.ActivityHelper;
import dk.garnonor.workflowapproval.R;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity.InvoiceDetailClickHost;
import models.RequestParams;
import calls.ApiCall;
import entities.Invoice;
import workflow.ActionButton;
import callbacks.ActionCallbacks;
import session.AppSession;
import session.PermissionChecker;
import service.ApiService;

/**
 * Callback for the invoice detail screen's sheets and dialogs. The variant decides what a result
 * does, so one class serves several dialogs. Every branch acts only on the "clicked" event,
 * compared case-insensitively; any other event is ignored.
 */
public final class ApprovalButtonHandler implements BottomSheetHelper.SheetCallback, AppDialogs.DialogResultCallback {
    public final int variant;
    public final InvoiceDetailClickHost host;

    /**
     * The layout of args depends on the variant. Variant 0 expects an ActionButton at args[0]. The
     * others expect the comment at args[0] and, where read, Booleans at args[1] and args[2]; a
     * wrong type throws ClassCastException.
     */
    @Override
    public void onAction(String event, Object[] args) {
        InvoiceDetailActivity activity;
        switch (this.variant) {
            case 0:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked")) {
                    ActionButton button = (ActionButton) args[0];
                    // Button ids are compared case-insensitively.
                    if (button.id.equalsIgnoreCase("appNoPostBtn")) {
                        // A button with no forced comments that can submit is confirmed first.
                        // Otherwise approval goes out at once with an empty comment, but only when
                        // the permission check passes; if it fails, the click does nothing.
                        if (!button.forced) {
                            if (!InvoiceDetailActivity.requiresForcedComments(activity, button) && button.canSubmit()) {
                                AppDialogs.getInstance().showConfirmDialog(activity.context, false, "", button, activity.canApprove, activity.canPost, new ApproveConfirmHandler(this.host, 5));
                            } else if (PermissionChecker.forContext(activity.context).hasPermission()) {
                                LocalizedActivity context = activity.context;
                                ActionCallbacks listener = activity.resultListener;
                                boolean canApprove = activity.canApprove;
                                boolean canPost = activity.canPost;
                                Invoice invoice = activity.invoice;
                                ApiService.approveInvoice(context, listener, canApprove, canPost, invoice.companyId, invoice.invoiceId, "");
                            }
                        } else {
                            // The comment typed here comes back to this class as variant 6, which
                            // falls to the default branch and approves with that comment.
                            AppDialogs.getInstance().showMenuDialog(activity.context, activity.getString(R.string.forced_cmnts), button, (String) null, activity.releaseComments, activity.canApprove, activity.canPost, 0, false, new ApprovalButtonHandler(this.host, 6));
                        }
                    } else if (!button.id.equalsIgnoreCase("releaseDocBtn") && !button.id.equalsIgnoreCase("releaseNoPayDocBtn") && !button.id.equalsIgnoreCase("UsrpartialrelDocBtn")) {
                        if (button.id.equalsIgnoreCase("forwardrelBtn")) {
                            if (!button.forced) {
                                if (PermissionChecker.forContext(activity.context).hasPermission()) {
                                    // Cleared so no earlier value stays in forwardComments;
                                    // forwardInvoice itself takes no comment.
                                    activity.forwardComments = "";
                                    activity.actionCode = 3;
                                    LocalizedActivity context = activity.context;
                                    Invoice invoice = activity.invoice;
                                    ApiService.forwardInvoice(context, activity.resultListener, invoice.companyId, invoice.invoiceId);
                                }
                            } else {
                                // The result lands in the default branch of SimpleButtonHandler
                                // (variant 4), which stores the comment and forwards.
                                AppDialogs.getInstance().showMenuDialog(activity.context, activity.getString(R.string.forced_cmnts), button, "", activity.forwardComments, false, false, 0, true, new SimpleButtonHandler(this.host, 4));
                            }
                        } else if (!button.id.equalsIgnoreCase("rejBackDocBtn") && !button.id.equalsIgnoreCase("rejBackrelDocBtn")) {
                            // Order matters: postsDirectly is checked before forced, so a forced
                            // button that posts directly never opens the comments dialog.
                            if (button.postsDirectly) {
                                // Sends the note text, the flag and the current releaseComments,
                                // with no companion buttons.
                                AppSession.getInstance().sendAction(activity.context, false, activity.invoiceDetails.noteText, activity.invoiceDetails.flagEnabled, button, (ActionButton) null, (ActionButton) null, activity.invoiceDetails.invoiceNumber, (ActionButton) null, activity.invoice, activity.invoiceDetails.vendorId, activity.releaseComments, activity.invoiceDetails.status, activity.canApprove, activity.canPost, activity.invoiceDetails.level);
                            } else if (button.forced) {
                                // The result lands in the default branch of ItemButtonHandler
                                // (variant 3).
                                AppDialogs.getInstance().showMenuDialog(activity.context, activity.getString(R.string.forced_cmnts), button, (String) null, activity.releaseComments, activity.canApprove, activity.canPost, 0, false, new ItemButtonHandler(this.host, button, 3));
                            } else if (!InvoiceDetailActivity.requiresForcedComments(activity, button) && button.canSubmit()) {
                                AppDialogs.getInstance().showConfirmDialog(activity.context, false, "", button, activity.canApprove, activity.canPost, new ApprovalDialogCallback(this.host, button, 4));
                            } else {
                                // Fallback: sends with an empty comment plus the screen's primary,
                                // secondary and tertiary buttons.
                                AppSession.getInstance().sendAction(activity.context, activity.invoiceDetails.allowed, "", false, button, activity.invoiceDetails.primaryButton, activity.invoiceDetails.secondaryButton, activity.invoiceDetails.invoiceNumber, activity.invoiceDetails.tertiaryButton, activity.invoice, activity.invoiceDetails.vendorId, "", activity.invoiceDetails.status, activity.canApprove, activity.canPost, activity.invoiceDetails.level);
                            }
                        } else {
                            // Both reject-back ids open a comments dialog titled with the button's
                            // own title, with the approve and post flags passed as false.
                            AppDialogs.getInstance().showMenuDialog(activity.context, button.title, button, (String) null, activity.releaseComments, false, false, 0, true, new RejectActionHandler(this.host, button, 2));
                        }
                    } else if (button.confirmable) {
                        AppSession.getInstance().sendAction(activity.context, activity.invoiceDetails.allowed, "", false, button, activity.invoiceDetails.primaryButton, activity.invoiceDetails.secondaryButton, activity.invoiceDetails.invoiceNumber, activity.invoiceDetails.tertiaryButton, activity.invoice, activity.invoiceDetails.vendorId, "", activity.invoiceDetails.status, activity.canApprove, activity.canPost, activity.invoiceDetails.level);
                    } else if (PermissionChecker.forContext(activity.context).hasPermission()) {
                        ApiService.releaseInvoice(activity.context, activity.resultListener, activity.invoice.companyId, activity.invoice.invoiceId, activity.invoice.accountId, button.reference, null);
                    }
                }
                break;
            case 1:
                activity = this.host.activity;
                // Takes the two flags from the dialog but sends an empty comment and leaves
                // releaseComments untouched.
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    activity.canApprove = (Boolean) args[1];
                    activity.canPost = (Boolean) args[2];
                    ApiService.approveInvoice(activity.context, activity.resultListener, activity.canApprove, activity.canPost, activity.invoice.companyId, activity.invoice.invoiceId, "");
                }
                break;
            case 2:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    // The comment is kept on the activity as well as sent.
                    activity.releaseComments = (String) args[0];
                    ApiService.submitComment(activity.context, activity.resultListener, activity.invoice.companyId, activity.invoice.invoiceId, activity.releaseComments);
                }
                break;
            case 3:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    activity.releaseComments = (String) args[0];
                    activity.canApprove = (Boolean) args[1];
                    activity.canPost = (Boolean) args[2];
                    // Variants 3, 5 and the default are identical: store the comment and flags,
                    // then approve with that comment.
                    ApiService.approveInvoice(activity.context, activity.resultListener, activity.canApprove, activity.canPost, activity.invoice.companyId, activity.invoice.invoiceId, activity.releaseComments);
                }
                break;
            case 4:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    // Set before the loading check, so actionCode becomes -1 even when the click
                    // is dropped because a request is already running.
                    activity.actionCode = -1;
                    LocalizedActivity context = activity.context;
                    Invoice invoice = activity.invoice;
                    int companyId = invoice.companyId;
                    int invoiceId = invoice.invoiceId;
                    String comments = (String) args[0];
                    // Builds and enqueues request 118 with the comment, unless one is already in progress
                    if (!ActivityHelper.isLoading()) {
                        int userId = AppSession.userId;
                        ActionCallbacks listener = activity.resultListener;
                        // prepareRequest runs first. InvId and Comments are then added to the
                        // static ApiService.requestParams, and that same object is what send
                        // receives.
                        ApiService.prepareRequest(listener, companyId, userId);
                        ApiService.requestParams.putInt("InvId", invoiceId);
                        ApiService.requestParams.putString("Comments", comments);
                        ActivityHelper.showLoading(context);
                        RequestBuilder builder = ApiService.createRequest(listener);
                        RequestParams params = ApiService.requestParams;
                        Object[] requestArgs = {118};
                        RequestBuilder.RequestCallback callback = builder.callback;
                        RequestState state = builder.state;
                        // The call is stored on state, and requestType and requestArgs are filled
                        // in, all before the response handler is enqueued.
                        ApiCall call = state.call = ApiClient.getInstance().send(params);
                        state.requestType = 9;
                        state.requestArgs = requestArgs;
                        TaskExecutor.enqueue(state.new ResponseHandler<>(callback), call);
                    }
                }
                break;
            case 5:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    activity.releaseComments = (String) args[0];
                    activity.canApprove = (Boolean) args[1];
                    activity.canPost = (Boolean) args[2];
                    ApiService.approveInvoice(activity.context, activity.resultListener, activity.canApprove, activity.canPost, activity.invoice.companyId, activity.invoice.invoiceId, activity.releaseComments);
                }
                break;
            default:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    activity.releaseComments = (String) args[0];
                    activity.canApprove = (Boolean) args[1];
                    activity.canPost = (Boolean) args[2];
                    ApiService.approveInvoice(activity.context, activity.resultListener, activity.canApprove, activity.canPost, activity.invoice.companyId, activity.invoice.invoiceId, activity.releaseComments);
                }
        }

    }

    /**
     * Any variant other than 0 to 5 falls to the default approve-with-comment branch, as variant 6
     * from this class does.
     */
    public ApprovalButtonHandler(InvoiceDetailClickHost host, int variant) {
        this.variant = variant;
        this.host = host;
    }

}
