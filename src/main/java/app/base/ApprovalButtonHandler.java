/*
 * Turns a click on an invoice action button, or the answer from a dialog that the click opened,
 * into an invoice request. The variant fixed at construction picks the branch. Variant 0 reads the
 * ActionButton's action string and flags. It then either calls ApiService at once, opens a confirm
 * or comment dialog whose callback is another handler, or passes the button to
 * AppSession.sendInvoiceAction. The other variants read the dialog's answer from args, copy it
 * into the host activity's fields and then call ApiService. Those fields (releaseComments,
 * forwardComments, canApprove, canPost, pendingAction) are shared with the other handlers, which
 * read and write the same activity.
 */
package app.base;

import app.tasks.TaskExecutor;
import app.request.RequestBuilder;
import app.api.ApiClient;
import app.api.RequestState;
import app.dialogs.AppDialogs;
import app.dialogs.BottomSheetHelper;
import app.util.ActivityHelper;
import dk.garnonor.workflowapproval.R;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity.InvoiceDetailClickHost;
import app.params.RequestParams;
import retrofit2.Call;
import app.model.Invoice;
import model.ActionButton;
import app.callbacks.ActionCallbacks;
import app.session.AppSession;
import app.session.PermissionChecker;
import app.api.ApiService;
import com.google.gson.JsonObject;

/**
 * Receives events from both the options sheet and the dialogs. A new instance is created for each
 * dialog, carrying the variant its answer should take.
 */
public final class ApprovalButtonHandler implements BottomSheetHelper.SheetCallback, AppDialogs.DialogResultCallback {
    /**
     * Values 0 to 5 have their own case. Any other value, such as the 6 passed for the
     * forced-comment approve dialog, runs the default branch, which matches variants 3 and 5.
     */
    public final int variant;
    /**
     * Source of the InvoiceDetailActivity, which each branch reads afresh on every event.
     */
    public final InvoiceDetailClickHost host;

    /**
     * Acts only on the event "clicked", compared ignoring case; any other event is dropped. For
     * variant 0, args[0] must be the ActionButton. Elsewhere args[0] is the comment String and,
     * where read, args[1] and args[2] are the Boolean approve and post flags, so a null flag
     * throws NullPointerException when unboxed.
     */
    @Override
    public void onAction(String event, Object[] args) {
        InvoiceDetailActivity activity;
        switch (this.variant) {
            case 0:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked")) {
                    ActionButton button = (ActionButton) args[0];
                    // An appNoPostBtn approves; whether a dialog comes first depends on
                    // forceComment and on the activity's rights.
                    if (button.action.equalsIgnoreCase("appNoPostBtn")) {
                        if (!button.forceComment) {
                            // The confirm dialog appears only when the activity lacks full rights
                            // for this button and the button can submit; its answer goes to
                            // ButtonClickDispatcher with variant 5. With full rights, or with a
                            // button that cannot submit, the approve is sent straight away if
                            // permission is granted.
                            if (!InvoiceDetailActivity.holdsAllRights(activity, button) && button.canSubmit()) {
                                AppDialogs.getInstance().showConfirmDialog(activity.context, false, "", button, activity.canApprove, activity.canPost, new ButtonClickDispatcher(this.host, 5));
                            } else if (PermissionChecker.forContext(activity.context).hasPermission()) {
                                LocalizedActivity context = activity.context;
                                ActionCallbacks listener = activity.resultListener;
                                boolean canApprove = activity.canApprove;
                                boolean canPost = activity.canPost;
                                Invoice invoice = activity.invoice;
                                // No dialog gathered a comment, so the approve goes out with an
                                // empty comment and the activity's current canApprove and canPost.
                                ApiService.approveInvoice(context, listener, canApprove, canPost, invoice.companyId, invoice.invoiceId, "");
                            }
                        } else {
                            // Forced comment: the dialog starts from releaseComments, and its
                            // answer comes back to this class with variant 6. That is the default
                            // branch, which approves with the typed comment.
                            AppDialogs.getInstance().showMenuDialog(activity.context, activity.getString(R.string.forced_cmnts), button, (String) null, activity.releaseComments, activity.canApprove, activity.canPost, 0, false, new ApprovalButtonHandler(this.host, 6));
                        }
                    } else if (!button.action.equalsIgnoreCase("releaseDocBtn") && !button.action.equalsIgnoreCase("releaseNoPayDocBtn") && !button.action.equalsIgnoreCase("UsrpartialrelDocBtn")) {
                        if (button.action.equalsIgnoreCase("forwardrelBtn")) {
                            if (!button.forceComment) {
                                if (PermissionChecker.forContext(activity.context).hasPermission()) {
                                    // No comment dialog ran, so forwardComments is reset to empty.
                                    // pendingAction 3 is the same value SimpleButtonHandler sets
                                    // before its own forwardInvoice calls.
                                    activity.forwardComments = "";
                                    activity.pendingAction = 3;
                                    LocalizedActivity context = activity.context;
                                    Invoice invoice = activity.invoice;
                                    ApiService.forwardInvoice(context, activity.resultListener, invoice.companyId, invoice.invoiceId);
                                }
                            } else {
                                // The answer goes to SimpleButtonHandler variant 4, which falls to
                                // its default branch: store the comment, set pendingAction 3, then
                                // forward.
                                AppDialogs.getInstance().showMenuDialog(activity.context, activity.getString(R.string.forced_cmnts), button, "", activity.forwardComments, false, false, 0, true, new SimpleButtonHandler(this.host, 4));
                            }
                        } else if (!button.action.equalsIgnoreCase("rejBackDocBtn") && !button.action.equalsIgnoreCase("rejBackrelDocBtn")) {
                            if (button.partialRelease) {
                                // Partial release hands the button to AppSession with the stored
                                // releaseComments and the details' show-post values, passing null
                                // for the other three action buttons. No permission check is made
                                // on this path.
                                AppSession.getInstance().sendInvoiceAction(activity.context, false, activity.invoiceDetails.showPostLabel, activity.invoiceDetails.showPost, button, (ActionButton) null, (ActionButton) null, activity.invoiceDetails.invoiceNumber, (ActionButton) null, activity.invoice, activity.invoiceDetails.detailId, activity.releaseComments, activity.invoiceDetails.label, activity.canApprove, activity.canPost, activity.invoiceDetails.mode);
                            } else if (button.forceComment) {
                                // The answer returns to ItemButtonHandler variant 3, its default
                                // branch, which tries sendPostAction before sendInvoiceAction.
                                AppDialogs.getInstance().showMenuDialog(activity.context, activity.getString(R.string.forced_cmnts), button, (String) null, activity.releaseComments, activity.canApprove, activity.canPost, 0, false, new ItemButtonHandler(this.host, button, 3));
                            } else if (!InvoiceDetailActivity.holdsAllRights(activity, button) && button.canSubmit()) {
                                // As for appNoPostBtn, the confirm dialog appears only without
                                // full rights on a button that can submit. Here the answer goes to
                                // ApprovalDialogCallback with the button and variant 4.
                                AppDialogs.getInstance().showConfirmDialog(activity.context, false, "", button, activity.canApprove, activity.canPost, new ApprovalDialogCallback(this.host, button, 4));
                            } else {
                                // Sent with an empty comment but with the details' primary,
                                // secondary and tertiary action buttons, unlike the
                                // partial-release call above.
                                AppSession.getInstance().sendInvoiceAction(activity.context, activity.invoiceDetails.allowPost, "", false, button, activity.invoiceDetails.primaryAction, activity.invoiceDetails.secondaryAction, activity.invoiceDetails.invoiceNumber, activity.invoiceDetails.tertiaryAction, activity.invoice, activity.invoiceDetails.detailId, "", activity.invoiceDetails.label, activity.canApprove, activity.canPost, activity.invoiceDetails.mode);
                            }
                        } else {
                            // The reject dialog is titled with the button's own title and passes
                            // false for both flags; its answer goes to RejectActionHandler with
                            // variant 2.
                            AppDialogs.getInstance().showMenuDialog(activity.context, button.title, button, (String) null, activity.releaseComments, false, false, 0, true, new RejectActionHandler(this.host, button, 2));
                        }
                    } else if (button.partialLineApproval) {
                        AppSession.getInstance().sendInvoiceAction(activity.context, activity.invoiceDetails.allowPost, "", false, button, activity.invoiceDetails.primaryAction, activity.invoiceDetails.secondaryAction, activity.invoiceDetails.invoiceNumber, activity.invoiceDetails.tertiaryAction, activity.invoice, activity.invoiceDetails.detailId, "", activity.invoiceDetails.label, activity.canApprove, activity.canPost, activity.invoiceDetails.mode);
                    } else if (PermissionChecker.forContext(activity.context).hasPermission()) {
                        // Any other release goes to ApiService with the invoice status and the
                        // button's action string, so the request carries which of the three
                        // release actions was pressed.
                        ApiService.releaseInvoice(activity.context, activity.resultListener, activity.invoice.companyId, activity.invoice.invoiceId, activity.invoice.status, button.action, null);
                    }
                }
                break;
            case 1:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    // The confirm dialog's flags replace the activity's own before the approve, so
                    // later reads of canApprove and canPost see the user's choice.
                    activity.canApprove = (Boolean) args[1];
                    activity.canPost = (Boolean) args[2];
                    ApiService.approveInvoice(activity.context, activity.resultListener, activity.canApprove, activity.canPost, activity.invoice.companyId, activity.invoice.invoiceId, "");
                }
                break;
            case 2:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    // Only the comment is read; it is kept in releaseComments and sent with
                    // submitComment.
                    activity.releaseComments = (String) args[0];
                    ApiService.submitComment(activity.context, activity.resultListener, activity.invoice.companyId, activity.invoice.invoiceId, activity.releaseComments);
                }
                break;
            case 3:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    // Variants 3 and 5 and the default run the same steps: store the comment and
                    // both flags, then approve with that comment.
                    activity.releaseComments = (String) args[0];
                    activity.canApprove = (Boolean) args[1];
                    activity.canPost = (Boolean) args[2];
                    ApiService.approveInvoice(activity.context, activity.resultListener, activity.canApprove, activity.canPost, activity.invoice.companyId, activity.invoice.invoiceId, activity.releaseComments);
                }
                break;
            case 4:
                activity = this.host.activity;
                if (event.equalsIgnoreCase("clicked") && PermissionChecker.forContext(activity.context).hasPermission()) {
                    // pendingAction becomes -1 even when a request is already loading and nothing
                    // is sent below.
                    activity.pendingAction = -1;
                    LocalizedActivity context = activity.context;
                    Invoice invoice = activity.invoice;
                    int companyId = invoice.companyId;
                    int invoiceId = invoice.invoiceId;
                    String comments = (String) args[0];
                    // Builds and enqueues request 118 with the comment, unless one is already in progress
                    if (!ActivityHelper.isLoading()) {
                        int userId = AppSession.userId;
                        ActionCallbacks listener = activity.resultListener;
                        // prepareRequest runs before the two puts. The filled
                        // ApiService.requestParams is then read back below as the argument of
                        // deleteInvoice, and the user id comes from AppSession.userId.
                        ApiService.prepareRequest(listener, companyId, userId);
                        ApiService.requestParams.putInt("InvId", invoiceId);
                        ApiService.requestParams.putString("Comments", comments);
                        // The loading indicator is shown before the request is built and enqueued.
                        ActivityHelper.showLoading(context);
                        RequestBuilder builder = ApiService.createRequest(listener);
                        RequestParams params = ApiService.requestParams;
                        Object[] requestArgs = {118};
                        RequestBuilder.RequestCallback callback = builder.callback;
                        RequestState state = builder.state;
                        // The call is stored on the builder's state together with kind 9 and args
                        // {118} before enqueue, which runs the same call with an ErrorLogger
                        // wrapping the builder's callback.
                        Call<JsonObject> call = state.call = ApiClient.createService().deleteInvoice(params);
                        state.kind = 9;
                        state.args = requestArgs;
                        TaskExecutor.enqueue(state.new ErrorLogger<>(callback), call);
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

    // The options sheet and the dialogs report here.
    @Override
    public void onEvent(String event, Object... args) {
        // Sheet events and dialog results share onAction, so both must use the same event name and
        // the same args layout.
        onAction(event, args);
    }

    @Override
    public void onResult(String event, Object... args) {
        onAction(event, args);
    }

    public ApprovalButtonHandler(InvoiceDetailClickHost host, int variant) {
        this.variant = variant;
        this.host = host;
    }

    // The same host, as ButtonClickDispatcher imports it.
    public ApprovalButtonHandler(dk.garnonor.workflowapproval.activities.InvoiceDetailClickHost host, int variant) {
        // Delegates after a cast, so both constructors set the same two fields.
        this((InvoiceDetailClickHost) host, variant);
    }

}
