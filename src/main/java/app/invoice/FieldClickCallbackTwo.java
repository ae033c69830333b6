package app.invoice;

import android.app.Activity;

import app.api.ApiService;
import app.callbacks.ApiListener;
import app.core.ConnectionChecker;
import app.core.Session;
import app.dialogs.AppDialogs.DialogResultCallback;
import app.dialogs.BottomSheetHelper;
import app.invoice.InvoiceFormFragment.LineViewHolder;
import app.invoice.InvoiceFormFragment.LineViewHolder.LineClickListener;
import app.lines.FieldKey;
import app.model.Invoice;
import app.model.ListItem;
import app.params.RequestParams;
import app.reactive.RequestSource;
import app.remote.ApiCall;
import app.remote.ApiClient;
import app.request.RequestBuilder;
import app.request.RequestBuilder.RequestCallback;
import app.scheduling.RequestRunner;
import app.util.ProgressHelper;

/**
 * Handles picks for one invoice line. type 0 sets the ledger type, 1 sends a line rejection, 2 the
 * approver, and any other value the distribution.
 */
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
                    ListItem item = (ListItem) result[0];
                    LineViewHolder lineHolder = listener.lineHolder;
                    lineHolder.ledgerTypeView.setText(item.name);
                    key.ledgerTypeCode = item.code;
                    // A new ledger type discards the chosen ledger entry, both displayed and
                    // stored.
                    lineHolder.ledgerEntryView.setText("");
                    lineHolder.fragment.ledgerEntries.remove(key);
                }
                break;
            }
            case 1: {
                if (event.equalsIgnoreCase("clicked")) {
                    LineViewHolder lineHolder = listener.lineHolder;
                    // When there is no connection, the click does nothing.
                    if (ConnectionChecker.get(lineHolder.fragment.activity).isAvailable()) {
                        InvoiceFormFragment fragment = lineHolder.fragment;
                        Activity activity = fragment.activity;
                        Invoice invoice = fragment.invoice;
                        int companyId = invoice.companyId;
                        int invoiceId = invoice.id;
                        int lineId = key.lineId;
                        // result[0] holds the rejection comment.
                        String comment = (String) result[0];
                        // Skip while another request is still in progress
                        if (!ProgressHelper.isShowing()) {
                            int userId = Session.userId;
                            ApiListener apiListener = fragment.apiListener;
                            // ApiService.params is shared static state. prepare must run before
                            // the puts so that this request's fields land on it.
                            ApiService.prepare(apiListener, companyId, userId);
                            ApiService.params.putInt("InvId", invoiceId);
                            ApiService.params.putInt("InvLineId", lineId);
                            ApiService.params.putString("Comments", comment);
                            // The progress dialog is shown before sending. Its visibility is the
                            // in-progress flag checked above.
                            ProgressHelper.show(activity);
                            RequestBuilder request = ApiService.request(apiListener);
                            RequestParams params = ApiService.params;
                            // 115 travels with the call in extras for the response handler.
                            Object[] extras = {115};
                            RequestCallback callback = request.callback;
                            ApiCall call = request.call;
                            RequestSource source = call.source = ApiClient.service().rejectLine(params);
                            // Rejection uses request type 9, as line comments do.
                            call.requestType = 9;
                            call.extras = extras;
                            RequestRunner.execute(call.new ResultObserver<>(callback), source);
                        }
                    }
                }
                break;
            }
            case 2: {
                if (event.equalsIgnoreCase("clicked")) {
                    ListItem item = (ListItem) result[0];
                    LineViewHolder lineHolder = listener.lineHolder;
                    lineHolder.approverView.setText(item.name);
                    lineHolder.fragment.approvers.put(key, item);
                }
                break;
            }
            default: {
                if (event.equalsIgnoreCase("clicked")) {
                    ListItem item = (ListItem) result[0];
                    LineViewHolder lineHolder = listener.lineHolder;
                    lineHolder.distributionView.setText(item.name);
                    lineHolder.fragment.distributions.put(key, item);
                }
            }
        }
    }
}
