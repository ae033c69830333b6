/*
 * Runs four unrelated callbacks through one class that casts its two stored objects to whatever
 * each callback expects. onEvent reacts to a search or a pick on a line's header field. It looks
 * up related header ids, applies or clears the picked value in per-line maps, may prompt for
 * marking and may enqueue a server request. apply assembles up to the store's limit of events for
 * a workflow step, topping up from other priorities and merging each event's metadata. execute
 * reports drop counts, and transform may relaunch an intent for one result value.
 */
package app.events;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;
import app.api.ApiClient;
import app.api.RequestState;
import app.async.TaskHandler;
import app.async.TaskResult;
import app.callbacks.ActionCallbacks;
import app.dialogs.AppDialogs;
import app.dialogs.BottomSheetHelper;
import app.eventstore.PersistedEvent;
import app.eventstore.SQLiteEventStore;
import app.eventstore.StoredEvent;
import app.eventstore.UiEventHandler;
import app.model.ApprovalDetails;
import app.model.DimHeader;
import app.lines.FieldKey;
import app.fields.FieldValue;
import retrofit2.Call;
import app.invoice.EventCallback;
import app.invoice.PostingLinesAdapter;
import app.invoice.PostingLinesAdapter.BridgeListener;
import app.metrics.DropReason;
import model.ApprovalEntry;
import app.model.Invoice;
import app.params.RequestParams;
import app.platform.FeatureFlags;
import app.priority.EventPriority;
import app.request.RequestBuilder;
import app.api.ApiService;
import app.session.AppSession;
import app.session.PermissionChecker;
import app.sync.ActionRegistry;
import app.tasks.ResultCodeCheck;
import app.tasks.ResultLauncher;
import app.tasks.TaskExecutor;
import app.transport.EventData;
import app.transport.ResultFallback;
import app.transport.WorkflowStep;
import app.transport.WorkflowStepImpl;
import app.util.ActivityHelper;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

// Shared body of several single-method callbacks; what the two captured values hold depends on the callback invoked
public final class CallbackAdapter implements ActionRegistry.ActionListener, SQLiteEventStore.DatabaseOperation, TaskHandler, BottomSheetHelper.SheetCallback {
    public final Object owner;
    public final Object payload;

    public CallbackAdapter(Object owner, Object payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onEvent(String event, Object[] args) {
        // Owner must be a BridgeListener and payload the FieldKey of the line being edited,
        // otherwise these casts throw ClassCastException; event names are compared ignoring case
        // and unknown names do nothing.
        BridgeListener listener = (BridgeListener) this.owner;
        FieldKey currentPayload = (FieldKey) this.payload;
        if (event.equalsIgnoreCase("On_Search")) {
            FieldValue fieldValue = (FieldValue) args[0];
            PostingLinesAdapter adapter = listener.outer;
            // Reads the line's current values for the searched header and for headers "0" and "4";
            // a missing value becomes -1 so the request is still sent, e.g. only header "0" set
            // with dimId 12 gives ids -1, 12, -1.
            FieldValue firstIdValue = PostingLinesAdapter.getHeaderValue(adapter, currentPayload, fieldValue.header.name);
            FieldValue secondIdValue = PostingLinesAdapter.getHeaderValue(adapter, currentPayload, "0");
            FieldValue thirdIdValue = PostingLinesAdapter.getHeaderValue(adapter, currentPayload, "4");

            int firstId = firstIdValue != null ? firstIdValue.dimId : -1;
            int secondId = secondIdValue != null ? secondIdValue.dimId : -1;
            int thirdId = thirdIdValue != null ? thirdIdValue.dimId : -1;
            // The ledger account comes from a HashMap lookup, so it is null when none was recorded
            // for this line; args[1] is passed on as the search text.
            PostingLinesAdapter.requestDimensions(adapter, adapter.progressBar, (String) adapter.ledgerAccounts.get(currentPayload), fieldValue.header, firstId, (String) args[1], secondId, thirdId, currentPayload);
        } else if (event.equalsIgnoreCase("clicked")) {
            String str;
            FieldValue fieldValue2 = (FieldValue) args[0];
            PostingLinesAdapter adapter2 = listener.outer;
            FieldValue fieldValue3 = fieldValue2;
            TextView findValueView2 = adapter2.findValueView(adapter2.selectedHolder, fieldValue3.header);
            findValueView2.setTag(fieldValue3);
            // A pick with isNew set at position 0 goes to the clearing branch; every other pick is
            // applied to the line.
            if (!fieldValue3.isNew || fieldValue3.position != 0) {
                // VAT code and rate are copied only when they match one of the header's options,
                // so an unknown code leaves the line's previous value and view text unchanged.
                if (PostingLinesAdapter.findItemByCode(adapter2.headerData.vatModelOptions, fieldValue3.vatCode) != null) {
                    adapter2.selectedHolder.vatModelValue.setText(fieldValue3.vatCode);
                    adapter2.vatCodes.put(currentPayload, fieldValue3.vatCode);
                }
                if (PostingLinesAdapter.findItemByCode(adapter2.headerData.vatItemOptions, fieldValue3.vatRate) != null) {
                    adapter2.selectedHolder.vatItemsValue.setText(fieldValue3.vatRate);
                    adapter2.vatRates.put(currentPayload, fieldValue3.vatRate);
                }
                // The old text is kept so autofill below runs only when the displayed text
                // actually changes; picking the same text again skips it.
                if (findValueView2.getText() != null) {
                    str = findValueView2.getText().toString();
                } else {
                    str = "";
                }
                findValueView2.setText(fieldValue3.text);
                HashMap<FieldKey, Map<String, FieldValue>> hashMap = adapter2.headerValues;
                // A new per-line map is created on the first pick, which is why it is put back
                // into headerValues afterwards.
                Map<String, FieldValue> hashMap2 = hashMap.containsKey(currentPayload) ? hashMap.get(currentPayload) : new HashMap<>();
                hashMap2.put(fieldValue3.headerCode, fieldValue3);
                hashMap.put(currentPayload, hashMap2);
                FieldValue fieldValue4 = fieldValue3;
                if (fieldValue4.header != null && !str.equalsIgnoreCase(findValueView2.getText().toString())) {
                    PostingLinesAdapter.autoFillHeaders(adapter2, fieldValue4.headerCode, adapter2.selectedHolder, currentPayload);
                }
                // A ledger account that is blank after trimming leaves the line's account, view
                // and totals untouched; otherwise all three are updated together.
                if (!fieldValue4.ledgerAccount.trim().isEmpty()) {
                    currentPayload.getClass();
                    adapter2.ledgerAccounts.put(currentPayload, fieldValue4.ledgerAccount);
                    adapter2.selectedHolder.ledgerAccValue.setText(fieldValue4.ledgerAccount);
                    adapter2.refreshTotals(adapter2.selectedHolder, currentPayload);
                }
                FieldValue fieldValue5 = fieldValue4;
                if (fieldValue5.headerCode.equalsIgnoreCase("3")) {
                    ApprovalDetails d = adapter2.headerData;
                    boolean shouldPrompt = false;
                    // Prompts only if marking is required, or shown with either the second header
                    // set or the showMarkLine permission, and then only when the line has no
                    // marking entry or its entry key is "0"; any other key suppresses the prompt.
                    if (d.requireMarking || (d.showMarking && (adapter2.secondHeaderSet || adapter2.permissions.showMarkLine))) {
                        HashMap<FieldKey, ApprovalEntry> hashMap3 = adapter2.markings;
                        if (!hashMap3.isEmpty() && hashMap3.containsKey(currentPayload)) {
                            if (hashMap3.get(currentPayload).key.equalsIgnoreCase("0")) {
                                shouldPrompt = true;
                            }
                        } else {
                            shouldPrompt = true;
                        }
                    }
                    if (shouldPrompt) {
                        AppDialogs.getInstance().showConfirmDialog(adapter2.activity, d.requireMarking || d.showMarking, d.markingTitle, adapter2.permissions, false, false, new EventCallback(listener, currentPayload, 1));
                    }
                }
                int selectedId = fieldValue5.dimId;
                DimHeader dimHeader = fieldValue5.header;
                // The server request is sent only with the permission granted and ActivityHelper
                // not busy; otherwise nothing is sent and no error is raised.
                if (PermissionChecker.forActivity(adapter2.activity).isGranted()) {
                    Invoice invoice = adapter2.invoice;
                    int invoiceId = invoice.companyId;
                    int invoiceNumber = invoice.invoiceId;
                    if (!ActivityHelper.isBusy()) {
                        int sessionId = AppSession.userId;
                        ActionCallbacks callbacks = adapter2.bridgeListener;
                        // The request is assembled through ApiService's static params, so
                        // configure and both puts must run before params is read on the line below
                        // to build the call.
                        ApiService.configure(callbacks, invoiceId, sessionId);
                        ApiService.params.put("InvId", invoiceNumber);
                        ApiService.params.put("SelDimId", selectedId);
                        RequestBuilder requestBuilder = ApiService.newRequest(callbacks);
                        RequestParams params = ApiService.params;
                        Object[] extras = {109, dimHeader, currentPayload};
                        RequestBuilder.RequestCallback callback = requestBuilder.callback;
                        RequestState state = requestBuilder.state;
                        Call<JsonObject> call = state.call = ApiClient.createService().buildCall(params);
                        // kind and args are set on the state before TaskExecutor.enqueue hands the
                        // call off, so they are in place for the CallHandler built from that
                        // state.
                        state.kind = 13;
                        state.args = extras;
                        TaskExecutor.enqueue(state.new CallHandler<>(callback), call);
                    }
                }
            } else {
                // Clearing removes this header's entry by header.code and drops the line from
                // headerValues once its map is empty, so no empty per-line map is kept.
                HashMap<FieldKey, Map<String, FieldValue>> hashMap4 = adapter2.headerValues;
                if (hashMap4.containsKey(currentPayload)) {
                    Map<String, FieldValue> hashMap5 = hashMap4.get(currentPayload);
                    hashMap5.remove(fieldValue3.header.code);
                    if (hashMap5.size() == 0) {
                        hashMap4.remove(currentPayload);
                    } else {
                        hashMap4.put(currentPayload, hashMap5);
                    }
                }
                findValueView2.setText("");
                DimHeader dimHeader2 = fieldValue3.header;
                if (dimHeader2 != null) {
                    PostingLinesAdapter.autoFillHeaders(adapter2, dimHeader2.code, adapter2.selectedHolder, currentPayload);
                }
            }
        }
    }

    @Override
    public Object apply(Object db) {
        // Owner is the SQLiteEventStore, payload the WorkflowStep to read, and the argument the
        // open database.
        SQLiteEventStore outer = (SQLiteEventStore) this.owner;
        WorkflowStep step = (WorkflowStep) this.payload;
        SQLiteDatabase database = (SQLiteDatabase) db;
        // Events at the step's own priority come first, capped at the store limit.
        ArrayList<StoredEvent> events = outer.queryEvents(database, step, outer.limit.getLimit());
        EventPriority[] priorities = EventPriority.values();
        // Other priorities follow in EventPriority declaration order, each asked only for the room
        // left; e.g. limit 10 with 7 found asks the next priority for at most 3, and once full the
        // loop breaks.
        for (EventPriority priority : priorities) {
            if (priority != step.getPriority()) {
                int remaining = outer.limit.getLimit() - events.size();
                if (remaining <= 0) {
                    break;
                }
                // The substitute step copies name and status and changes only the priority.
                WorkflowStepImpl.Builder builder = WorkflowStep.builder();
                builder.setName(step.getName());
                builder.setPriority(priority);
                builder.status = step.getStatus();
                events.addAll(outer.queryEvents(database, builder.build(), remaining));
            }
        }
        Map<Long, Set<SQLiteEventStore.MetadataEntry>> metadataByEventId = new HashMap<>();
        // Builds one IN list of all ids, e.g. ids 5 and 8 give "event_id IN (5,8)", so metadata is
        // fetched in a single query.
        StringBuilder whereClause = new StringBuilder("event_id IN (");
        for (int i = 0; i < events.size(); i++) {
            whereClause.append(events.get(i).getId());
            if (i < events.size() - 1) {
                whereClause.append(',');
            }
        }
        whereClause.append(')');
        // The map wrapped in the UiEventHandler is the one read below when metadata is merged into
        // events.
        SQLiteEventStore.readMetadata(database.query("event_metadata", new String[]{"event_id", "name", "value"}, whereClause.toString(), null, null, null, null), new UiEventHandler(0, metadataByEventId));
        ListIterator<StoredEvent> iterator = events.listIterator();
        while (iterator.hasNext()) {
            StoredEvent event = iterator.next();
            // Events with no metadata row are left in the list unchanged.
            if (!metadataByEventId.containsKey(event.getId())) {
                continue;
            }
            EventData.Builder builder2 = event.getEvent().toBuilder();
            for (SQLiteEventStore.MetadataEntry entry : metadataByEventId.get(event.getId())) {
                builder2.add(entry.key, entry.value);
            }
            // Each event is rebuilt with its metadata names and values and replaced through the
            // iterator, keeping the list order: own priority first, then the rest.
            iterator.set(new PersistedEvent(event.getId(), event.getWorkflowStep(), builder2.build()));
        }
        return events;
    }

    @Override
    public Object execute() {
        // Owner is the SyncManager and payload a map of key to count; each entry is reported as
        // that many drops for its key, and an empty map reports nothing.
        SyncManager syncManager = (SyncManager) this.owner;
        Map<String, Integer> eventsByProcess = (Map) this.payload;
        for (Map.Entry<String, Integer> entry : eventsByProcess.entrySet()) {
            syncManager.dropReporter.recordDrop(entry.getValue().intValue(), DropReason.Reason.INVALID_PAYLOD, entry.getKey());
        }
        return null;
    }

    @Override
    public Object transform(TaskResult taskResult) {
        // Owner is the Context and payload the Intent to relaunch.
        Context context = (Context) this.owner;
        Intent intent = (Intent) this.payload;
        // read only for its side effect of initialising ResultLauncher
        Object launcher = ResultLauncher.DEFAULT;
        // The result is returned unchanged unless the feature flag is on and its value, which must
        // be an Integer, is 402; then the intent is launched and ResultCodeCheck(2) and
        // ResultFallback(7) are chained onto it.
        return (!FeatureFlags.isEnabled() || ((Integer) taskResult.getValue()).intValue() != 402) ? taskResult : ResultLauncher.launch(context, intent).then(new ResultCodeCheck(2), new ResultFallback(7));
    }
}
