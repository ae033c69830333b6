/*
 * Applies picker and dialog results to one posting line, with type choosing the action; only
 * "clicked" has any effect. Type 0 sets the contra ledger type and clears the contra account
 * chosen for the old type. Type 1 takes a comment string and, when permitted and idle, sends a
 * reject-line request. Type 2 stores a marking, and any other type the third approver. Results go
 * both to the line's views and to the adapter's per-key maps.
 */
package app.invoice;

import android.app.Activity;

import app.api.ApiService;
import app.callbacks.ActionCallbacks;
import app.session.PermissionChecker;
import app.session.AppSession;
import app.dialogs.AppDialogs.DialogResultCallback;
import app.dialogs.BottomSheetHelper;
import app.invoice.PostingLinesAdapter.LineViewHolder;
import app.invoice.PostingLinesAdapter.LineViewHolder.LineClickListener;
import app.lines.FieldKey;
import app.model.Invoice;
import model.ApprovalEntry;
import app.params.RequestParams;
import retrofit2.Call;
import app.api.RequestState;
import app.api.ApiClient;
import app.request.RequestBuilder;
import app.request.RequestBuilder.RequestCallback;
import com.google.gson.JsonObject;
import app.tasks.TaskExecutor;
import app.util.ActivityHelper;

public final class FieldClickCallbackTwo implements BottomSheetHelper.SheetCallback, DialogResultCallback {
    public final int type;
    public final LineClickListener listener;
    public final FieldKey key;

    public FieldClickCallbackTwo(LineClickListener listener, FieldKey key, int type) {
        this.type = type;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public final void onEvent(String event, Object[] result) {
        switch (type) {
            case 0: {
                if (event.equalsIgnoreCase("clicked")) {
                    ApprovalEntry item = (ApprovalEntry) result[0];
                    LineViewHolder lineHolder = listener.lineHolder;
                    lineHolder.contraLedgerTypeValue.setText(item.value);
                    // Only item.key is stored on the key, while the view shows item.value. The old
                    // contra account is then cleared from both the view and the contraAccounts
                    // map.
                    key.contraAccountType = item.key;
                    lineHolder.contraLedgerValue.setText("");
                    lineHolder.fragment.contraAccounts.remove(key);
                }
                break;
            }
            case 1: {
                if (event.equalsIgnoreCase("clicked")) {
                    LineViewHolder lineHolder = listener.lineHolder;
                    // Without permission the rejection is not sent.
                    if (PermissionChecker.getInstance(lineHolder.fragment.activity).isGranted()) {
                        PostingLinesAdapter fragment = lineHolder.fragment;
                        Activity activity = fragment.activity;
                        Invoice invoice = fragment.invoice;
                        int companyId = invoice.companyId;
                        int invoiceId = invoice.invoiceId;
                        int lineId = key.id;
                        String comment = (String) result[0];
                        // Skip while another request is still in progress
                        if (!ActivityHelper.isBusy()) {
                            int userId = AppSession.userId;
                            ActionCallbacks apiListener = fragment.bridgeListener;
                            // ApiService keeps its parameters in static state, so prepare has to
                            // run before the three put calls that the request below reads.
                            ApiService.prepare(apiListener, companyId, userId);
                            ApiService.params.putInt("InvId", invoiceId);
                            ApiService.params.putInt("InvLineId", lineId);
                            ApiService.params.putString("Comments", comment);
                            ActivityHelper.showLoading(activity);
                            RequestBuilder request = ApiService.request(apiListener);
                            RequestParams params = ApiService.params;
                            // 115 is stored as the request's args together with kind 9;
                            // AlertCallback tests for the same code.
                            Object[] extras = {115};
                            RequestCallback callback = request.callback;
                            RequestState call = request.state;
                            // The call from rejectLine is kept in call.call and queued on
                            // TaskExecutor inside an ErrorLogger bound to the request callback.
                            Call<JsonObject> source = call.call = ApiClient.createService().rejectLine(params);
                            call.kind = 9;
                            call.args = extras;
                            TaskExecutor.enqueue(call.new ErrorLogger<>(callback), source);
                        }
                    }
                }
                break;
            }
            case 2: {
                if (event.equalsIgnoreCase("clicked")) {
                    ApprovalEntry item = (ApprovalEntry) result[0];
                    LineViewHolder lineHolder = listener.lineHolder;
                    lineHolder.markingValue.setText(item.value);
                    // markings keeps the whole ApprovalEntry, while the view shows its value.
                    lineHolder.fragment.markings.put(key, item);
                }
                break;
            }
            default: {
                if (event.equalsIgnoreCase("clicked")) {
                    ApprovalEntry item = (ApprovalEntry) result[0];
                    LineViewHolder lineHolder = listener.lineHolder;
                    lineHolder.approver3Value.setText(item.value);
                    // Any type other than 0, 1 or 2 lands here and sets the third approver.
                    lineHolder.fragment.approver3Values.put(key, item);
                }
            }
        }
    }

    // As a dialog callback it handles the same events.
    @Override
    public final void onResult(String event, Object... result) {
        onEvent(event, result);
    }
}
