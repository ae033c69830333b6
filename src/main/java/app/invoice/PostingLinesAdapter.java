/*
 * Shows the posting lines of an invoice in a RecyclerView, one row per FieldKey. Each row has
 * fixed fields (date, amount, text, ledger account, VAT, marking, four approvers) and a list of
 * dimension-header views built from headerData.headers. Edits are kept in per-line maps keyed by
 * FieldKey, so a rebound row shows the stored edit rather than the line's original data;
 * headerValues holds the chosen dimension value per header code. A click goes through
 * lineClickListener, which records the selected row and then opens a picker or starts an
 * ApiService request. Responses reach bridgeListener, which writes them into that selected row.
 * Amount changes are pushed to eventBus as "totals" with the whole amounts map.
 */
package app.invoice;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.RequestState;
import retrofit2.Call;
import model.ApprovalEntry;
import app.model.DocData;
import app.model.Invoice;
import app.dialogs.AlertDialogManager;
import app.dialogs.AppDialogs;
import app.dialogs.BottomSheetHelper;
import app.dialogs.DecimalInputFilter;
import app.callbacks.ActionCallbacks;
import app.callbacks.ApprovalCallbacks;
import app.keyboard.KeyboardTarget;
import app.model.ApprovalDetails;
import app.model.DimHeader;
import app.model.DimLink;
import app.model.DimValue;
import app.lines.FieldKey;
import app.fields.FieldValue;
import app.model.LineActionResult;
import app.params.RequestParams;
import model.ActionButton;
import app.pickers.ContraAccountSelectedCallback;
import app.events.CallbackAdapter;
import app.request.RequestBuilder;
import app.api.ApiService;
import app.session.AppSession;
import app.session.PermissionChecker;
import app.tasks.TaskExecutor;
import app.util.ActivityHelper;
import app.util.App;

import com.google.gson.JsonObject;

import dk.garnonor.workflowapproval.R;
import dk.garnonor.workflowapproval.activities.LedgerActivity;
import dk.garnonor.workflowapproval.custom.KeyBoards.NumericKeyboard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Adapter showing the posting lines of an invoice together with their dimension headers.
 */
public final class PostingLinesAdapter extends RecyclerView.Adapter {
   /**
    * Supplies companyId, invoiceId, currency and status. LineViewHolder's constructor reads
    * status, so this must be assigned before the first row is created.
    */
   public Invoice invoice;
   public ProgressBar progressBar;
   /**
    * Set on every click by lineClickListener. bridgeListener writes each response into this
    * holder, so a response lands in the row clicked last.
    */
   public LineViewHolder selectedHolder;
   /**
    * Read by the LineViewHolder constructor and by every bind, so it must be non-null before
    * onCreateViewHolder runs. The constructor never assigns it.
    */
   public ActionButton permissions;
   public DatePickerDialog datePicker;
   /**
    * Provides the line list (items), the dimension headers, the option lists and the show flags
    * that decide which row sections appear.
    */
   public ApprovalDetails headerData;
   /**
    * Filled in bindLine from the headers whose code is "3" and "4", unless skipLinkedHeaders is
    * set. These two are the only headers that updateHeaderFields re-evaluates.
    */
   public DimHeader firstHeader;
   public DimHeader secondHeader;
   /**
    * When true, header values stay clickable even in read-only mode (see bindLine).
    */
   public boolean firstHeaderSet;
   public boolean secondHeaderSet;
   // line -> (header code -> selected value)
   public final HashMap<FieldKey, Map<String, FieldValue>> headerValues = new HashMap<>();
   /**
    * Maps each line to the holder that last bound it; holderAt reads this map. A recycled holder
    * gets a new entry, and its entry under an earlier line is not removed here.
    */
   public final HashMap holdersByLine = new HashMap<>();
   /**
    * Per-line edits keyed by FieldKey. bindLine seeds each map from the line's own value the first
    * time a line is bound, and the stored value wins after that. amounts holds cleaned amount
    * strings and is the map sent with every "totals" event.
    */
   public final HashMap amounts = new HashMap<>();
   public final HashMap dates = new HashMap<>();
   public final HashMap texts = new HashMap<>();
   /**
    * Holds plain account strings; bindLine only seeds it from a non-blank line value, so a line
    * without an account has no entry.
    */
   public final HashMap ledgerAccounts = new HashMap<>();
   public final HashMap contraAccounts = new HashMap<>();
   public final HashMap vatCodes = new HashMap<>();
   public final HashMap vatRates = new HashMap<>();
   /**
    * The marking and approver maps hold the matched ApprovalEntry, not the raw code; bindLine
    * shows its value field.
    */
   public final HashMap markings = new HashMap<>();
   public final HashMap approver1Values = new HashMap<>();
   public final HashMap approver2Values = new HashMap<>();
   public final HashMap approver3Values = new HashMap<>();
   public final HashMap approver4Values = new HashMap<>();
   /**
    * Caches downloaded documents by document id. The doc buttons check this map first, so a second
    * tap shows the document without another download.
    */
   public final HashMap docs = new HashMap<>();
   /**
    * Read by the LineViewHolder constructor, so its value when a holder is created decides which
    * listeners that holder ever gets.
    */
   public boolean readOnly = false;
   /**
    * findValueView falls back to this position when it is given no holder. It defaults to 0 until
    * a row is clicked.
    */
   public int selectedPosition = 0;
   /**
    * Shared by all rows. The date picker opens on whatever date it last held when the tapped date
    * field is empty.
    */
   public final Calendar calendar = Calendar.getInstance();
   /**
    * The type of bridgeListener; the pickers and dialogs it opens reach the adapter through it.
    */
   public abstract class BridgeListener implements ActionCallbacks {
      public final PostingLinesAdapter fragment = PostingLinesAdapter.this;
      // The dimension picker's name for fragment.
      public final PostingLinesAdapter outer = PostingLinesAdapter.this;
   }

   /**
    * Single callback for every request and download started in this file. The event name picks
    * success, sent or failure; on success the integer in args[1] picks the handler.
    */
   public final ActionCallbacks bridgeListener = new BridgeListener() {
      @Override
      public final void onEvent(String event, Object... args) {
         PostingLinesAdapter adapter = PostingLinesAdapter.this;
         // Both progress indicators are hidden before the event is looked at, so they go away on
         // success, on sent and on failure alike.
         adapter.progressBar.setVisibility(View.GONE);
         ActivityHelper.hideProgress(adapter.activity);
         Activity activity = adapter.activity;
         if (event.equalsIgnoreCase("OnSuccess")) {
            // A DocData result is checked before args[1] is read, so a document download never
            // needs a request number.
            Object result = args[0];
            if (result instanceof DocData) {
               DocData doc = (DocData) result;
               // Caching here is what lets the doc button handlers skip the download next time.
               adapter.docs.put(doc.docId, doc);
               AppDialogs.getInstance().showDocument(activity, doc);
            } else if (((Integer) args[1]).intValue() == 107) {
               LineActionResult lineResult = (LineActionResult) args[0];
               FieldKey line = lineResult.line;
               ArrayList<FieldValue> values = lineResult.values;
               FieldValue selected = (FieldValue) adapter.findValueView(adapter.selectedHolder, values.get(0).header).getTag();
               BottomSheetHelper sheet = BottomSheetHelper.getInstance();
               // A sheet counts as open only when its adapter, dialog and recycler view are all
               // set. An open sheet has its items replaced (for example by a later search) instead
               // of a second sheet being stacked on it.
               if (sheet.adapter != null && sheet.dialog != null && sheet.recyclerView != null) {
                  BottomSheetHelper.getInstance().updateItems(values, selected, line);
                  return;
               }
               BottomSheetHelper.getInstance().show(adapter.activity, values, selected, line, new CallbackAdapter(this, line));
            } else if (((Integer) args[1]).intValue() == 109) {
               LineActionResult lineResult = (LineActionResult) args[0];
               FieldKey line = lineResult.line;
               ArrayList<FieldValue> values = lineResult.values;
               if (values.size() > 0) {
                  // Defaults are only applied when there are values. Link visibility is applied in
                  // every case, so a response with no values can still lock or unlock headers.
                  applyLineDefaults(adapter, values, adapter.selectedHolder, line);
               }
               applyHeaderValues(adapter, lineResult.links, adapter.selectedHolder, line);
            } else if (((Integer) args[1]).intValue() == 108) {
               // The ledger-account list opens with no preselected item. Unlike the 111 branch,
               // link visibility is applied whether the sheet was updated or newly shown.
               LineActionResult lineResult = (LineActionResult) args[0];
               FieldKey line = lineResult.line;
               BottomSheetHelper sheet = BottomSheetHelper.getInstance();
               boolean sheetOpen = sheet.adapter != null && sheet.dialog != null && sheet.recyclerView != null;
               ArrayList<FieldValue> values = lineResult.values;
               if (sheetOpen) {
                  BottomSheetHelper.getInstance().updateItems(values, null, line);
               } else {
                  BottomSheetHelper.getInstance().show(adapter.activity, values, null, line, new EventCallback(this, line, 0));
               }
               applyHeaderValues(adapter, lineResult.links, adapter.selectedHolder, line);
            } else if (((Integer) args[1]).intValue() == 111) {
               // The contra-account list returns right after updating an open sheet, so no new
               // sheet opens over it.
               LineActionResult lineResult = (LineActionResult) args[0];
               FieldKey line = lineResult.line;
               BottomSheetHelper sheet = BottomSheetHelper.getInstance();
               boolean sheetOpen = sheet.adapter != null && sheet.dialog != null && sheet.recyclerView != null;
               ArrayList<FieldValue> values = lineResult.values;
               if (sheetOpen) {
                  BottomSheetHelper.getInstance().updateItems(values, null, line);
                  return;
               }
               BottomSheetHelper.getInstance().show(adapter.activity, values, null, line, new ContraAccountSelectedCallback(this, line));
            } else if (((Integer) args[1]).intValue() == 110) {
               // Same as the 109 handling, plus updateHeaderFields. That call re-decides whether
               // the linked headers are editable, since this response follows a change of ledger
               // account text.
               LineActionResult lineResult = (LineActionResult) args[0];
               FieldKey line = lineResult.line;
               ArrayList<FieldValue> values = lineResult.values;
               if (values.size() > 0) {
                  applyLineDefaults(adapter, values, adapter.selectedHolder, line);
               }
               applyHeaderValues(adapter, lineResult.links, adapter.selectedHolder, line);
               adapter.updateHeaderFields(adapter.selectedHolder, line);
            }
         } else if (event.equalsIgnoreCase("On Data Sent")) {
            // args[0] is the dialog type. 115 takes an optional message from args[1] and falls
            // back to the line_awaits text when it is blank. 116 uses a fixed notes text. Any
            // other type shows an empty message.
            int dialogType = (Integer) args[0];
            String message = "";
            if (dialogType == 115) {
               if (args.length > 1) {
                  message = (String) args[1];
               }
               if (message.trim().isEmpty()) {
                  message = activity.getString(R.string.line_awaits);
               }
            } else if (dialogType == 116) {
               message = activity.getString(R.string.line_notes_added);
            }
            // AlertCallback receives the same dialog type, so its follow-up can tell the two cases
            // apart.
            AppDialogs.getInstance().showAlertDialog(adapter.activity, message, adapter.invoice.status, (Integer) args[0], false, new AlertCallback(this, dialogType));
         } else if (event.equalsIgnoreCase("OnFailure")) {
            // With two or more args, args[0] is shown in an alert with an OK button. A single arg
            // is shown only as a toast.
            if (args.length > 1) {
               AlertDialogManager.getInstance().showAlert(activity, activity.getResources().getString(R.string.error), (String) args[0],
                       activity.getResources().getString(R.string.ok), "", null);
            } else {
               App.showToast(activity, (String) args[0]);
            }
         }
      }
   };
   public final Activity activity;
   /**
    * Receives "totals" with the amounts map and "delete" with the row position. Removing the
    * deleted line from the list is left to its receiver.
    */
   public final ApprovalCallbacks eventBus;
   /**
    * Only its language is used: it decides which decimal separators the amount field accepts.
    */
   public final Locale locale;
   /**
    * One custom numeric keyboard shared by all rows. It is attached to a row's amount field when
    * that field is tapped.
    */
   public final NumericKeyboard keyboard;

   /**
    * Stores collaborators only. invoice, headerData, permissions and progressBar are public fields
    * the caller must assign before rows are created and bound.
    */
   public PostingLinesAdapter(NumericKeyboard keyboard, Locale locale, Activity activity, LedgerActivity.ActionListener listener) {
      this.activity = activity;
      this.eventBus = listener;
      this.locale = locale;
      this.keyboard = keyboard;
   }

   // Returns the header of a stored value whose parent matches the given code.
   public static DimHeader findHeaderByName(String name, Map headerValues) {
      // Goes through the map in HashMap order and returns the first match, so with two stored
      // headers sharing one parent the result does not follow insertion order. Example: if code
      // "2" is stored with header.name "1", findHeaderByName("1", map) returns header "2".
      for (Map.Entry entry : (Set<Map.Entry>) headerValues.entrySet()) {
         DimHeader header = ((FieldValue) headerValues.get((String) entry.getKey())).header;
         if (header != null && header.name.equalsIgnoreCase(name)) {
            return header;
         }
      }
      return null;
   }

   /**
    * For each DimLink, resolves the header by its id and refreshes that field with editable set to
    * !hidden. The codes refreshField reports for locked fields are removed from the stored values
    * in one pass after the loop. Null or empty links do nothing.
    */
   public static void applyHeaderValues(PostingLinesAdapter adapter, ArrayList links, LineViewHolder holder, FieldKey line) {
      if (links != null && !links.isEmpty()) {
         ArrayList<String> clearedCodes = new ArrayList<>();
         for (int i = 0; i < links.size(); i++) {
            DimLink link = (DimLink) links.get(i);
            DimHeader header = adapter.findHeaderById(link.headerId);
            if (header != null) {
               adapter.refreshField(clearedCodes, header, !link.hidden, holder, line);
            }
         }
         if (clearedCodes.size() > 0) {
            adapter.clearValues(line, clearedCodes);
         }
      }
   }

   /**
    * Returns the stored value only if its own header code matches the requested code. Stored
    * values are keyed by headerCode in setFieldText, so a mismatch returns null. An empty code
    * also returns null; the header click then sends -1 for that id.
    */
   public static FieldValue getHeaderValue(PostingLinesAdapter adapter, FieldKey line, String code) {
      HashMap headerValues = adapter.headerValues;
      if (headerValues.containsKey(line)) {
         Map lineValues = (Map) headerValues.get(line);
         if (lineValues != null && !code.isEmpty()) {
            FieldValue value = (FieldValue) lineValues.get(code);
            if (value != null) {
               DimHeader header = value.header;
               if (header != null && header.code.equalsIgnoreCase(code)) {
                  return value;
               }
            }
         }
      }
      return null;
   }

   /**
    * Starts a dimension search for one header of one line. It runs only if PermissionChecker
    * allows access, and the response comes back to bridgeListener.
    */
   public static void requestDimensions(PostingLinesAdapter adapter, ProgressBar bar, String ledgerAccount, DimHeader header, int parentDimId,
                                        String searchText, int firstDimId, int fourthDimId, FieldKey line) {
      if (PermissionChecker.forContext(adapter.activity).canAccess()) {
         Invoice invoice = adapter.invoice;
         int companyId = invoice.companyId;
         int invoiceId = invoice.invoiceId;
         String headerCode = header.code;
         String parentCode = header.name;
         ActionCallbacks listener = adapter.bridgeListener;
         // A new search replaces the running request
         if (searchText != null && !searchText.trim().isEmpty()) {
            ApiService.requestBuilder(listener).cancel();
         }
         // If either flag is still set after any cancel, the call is dropped, not queued, so the
         // tap has no effect.
         if (!ActivityHelper.isBusy() && !ApiService.isLoading()) {
            // The parameters go into the static ApiService.params, which the other request methods
            // here also fill. init is called first each time, and the params are read below before
            // this method returns.
            ApiService.init(listener, companyId, AppSession.userId);
            ApiService.params.putInt("InvId", invoiceId);
            ApiService.params.putString("DimHeader", headerCode);
            // PHC carries header.name, which the header click also treats as the parent header's
            // code.
            ApiService.params.putString("PHC", parentCode);
            ApiService.params.putInt("PDimId", parentDimId);
            ApiService.params.putString("searchText", searchText);
            ApiService.params.putString("LedgerAcc", ledgerAccount);
            ApiService.params.putInt("HD0Id", firstDimId);
            ApiService.params.putInt("Hd4Id", fourthDimId);
            ApiService.progressBar = bar;
            RequestBuilder builder = ApiService.requestBuilder(listener);
            ProgressBar requestProgress = ApiService.progressBar;
            RequestParams params = ApiService.params;
            // Its first element, 107, is the number bridgeListener's dimension branch checks. The
            // header and the line travel with it.
            Object[] requestArgs = {107, header, line};
            builder.progressBar = requestProgress;
            // prepare runs before builder.state is read and filled below.
            builder.prepare(0);
            RequestState state = builder.state;
            Call<JsonObject> call = state.call = ApiClient.createService().getDimensions(params);
            state.kind = 13;
            state.args = requestArgs;
            // Enqueued to run asynchronously. The result is delivered through builder.listener,
            // not returned here.
            TaskExecutor.enqueue(state.new ResponseCallback<>(builder.listener), call);
         }
      }
   }

   /**
    * Requests a ledger-account list for a line. requestCode 111 asks for line.contraAccountType
    * and any other code asks for line.ledgerAccountType. The row clicks pass 108 or 111 with an
    * empty search, so they never cancel a running request.
    */
   public static void getLedgerAccounts(PostingLinesAdapter adapter, String searchText, int requestCode, FieldKey line) {
      if (PermissionChecker.forContext(adapter.activity).canAccess()) {
         ProgressBar bar = adapter.progressBar;
         Invoice invoice = adapter.invoice;
         int companyId = invoice.companyId;
         int invoiceId = invoice.invoiceId;
         ActionCallbacks listener = adapter.bridgeListener;
         // A new search replaces the running request
         if (searchText != null && !searchText.trim().isEmpty()) {
            ApiService.requestBuilder(listener).cancel();
         }
         if (!ActivityHelper.isBusy() && !ApiService.isLoading()) {
            ApiService.init(listener, companyId, AppSession.userId);
            ApiService.params.putInt("InvId", invoiceId);
            ApiService.params.putString("searchText", searchText);
            ApiService.params.putString("searchText", searchText);
            // Example: a contra-ledger click passes 111, which sends line.contraAccountType and
            // tags the request with 111.
            ApiService.params.putString("LedgerAccType", requestCode == 111 ? line.contraAccountType : line.ledgerAccountType);
            ApiService.progressBar = bar;
            RequestBuilder builder = ApiService.requestBuilder(listener);
            ProgressBar requestProgress = ApiService.progressBar;
            RequestParams params = ApiService.params;
            // The request code is carried in the args so the two account lists reach different
            // bridgeListener branches.
            Object[] requestArgs = {requestCode, line};
            builder.progressBar = requestProgress;
            builder.prepare(0);
            RequestState state = builder.state;
            Call<JsonObject> call = state.call = ApiClient.createService().getLedgerAccounts(params);
            state.kind = 13;
            state.args = requestArgs;
            TaskExecutor.enqueue(state.new ResponseCallback<>(builder.listener), call);
         }
      }
   }

   /**
    * Fills dimension headers from the line's own dimensions after a parent header changes. It
    * first fills the stored header whose parent is parentCode. It then fills the children of each
    * header whose view is still empty. Values with blank text are shown blank and their codes are
    * removed from headerValues at the end. A line with no stored values is left alone.
    */
   public static void autoFillHeaders(PostingLinesAdapter adapter, String parentCode, LineViewHolder holder, FieldKey line) {
      HashMap headerValues = adapter.headerValues;
      if (headerValues.containsKey(line)) {
         Map lineValues = (Map) headerValues.get(line);
         ArrayList<String> clearedCodes = new ArrayList<>();
         DimHeader header = findHeaderByName(parentCode, lineValues);
         if (header != null && adapter.findValueView(holder, header) != null) {
            TextView valueView = adapter.findValueView(holder, header);
            // The text, id and description come from the first of the line's dimensions whose
            // headerCode matches, compared case-insensitively.
            FieldValue value = new FieldValue(true);
            value.header = header;
            value.fieldKey = line;
            for (int i = 0; i < line.dimensions.size(); i++) {
               DimValue dimension = line.dimensions.get(i);
               if (dimension.headerCode.equalsIgnoreCase(header.code)) {
                  value.dimId = dimension.id;
                  value.text = dimension.text;
                  value.description = dimension.description;
                  break;
               }
            }
            // Non-blank text is stored with isNew cleared. Blank text only clears the view, and
            // the code is queued for removal.
            if (!value.text.trim().isEmpty()) {
               value.isNew = false;
               lineValues.put(header.code, value);
               headerValues.put(line, lineValues);
               valueView.setText(value.text);
            } else {
               valueView.setText(value.text);
               clearedCodes.add(header.code);
            }
            // The tag is set in both cases, because the header click reads the view's tag to learn
            // which header it belongs to.
            valueView.setTag(value);
            // Fill still empty headers whose parent now has a value
            for (int i = 0; i < adapter.headerData.headers.size(); i++) {
               DimHeader otherHeader = adapter.headerData.headers.get(i);
               if (adapter.findValueView(holder, otherHeader) != null) {
                  TextView otherView = adapter.findValueView(holder, otherHeader);
                  if (otherView != null && (otherView.getText() == null || otherView.getText().toString().trim().isEmpty())) {
                     // Looks up the stored header whose parent is this empty header, so the child
                     // view is filled, not the empty view itself.
                     DimHeader childHeader = findHeaderByName(otherHeader.code, lineValues);
                     if (childHeader != null && adapter.findValueView(holder, childHeader) != null) {
                        TextView childView = adapter.findValueView(holder, childHeader);
                        FieldValue childValue = new FieldValue(true);
                        childValue.header = childHeader;
                        childValue.fieldKey = line;
                        for (int j = 0; j < line.dimensions.size(); j++) {
                           DimValue dimension = line.dimensions.get(j);
                           if (dimension.headerCode.equalsIgnoreCase(childHeader.code)) {
                              childValue.dimId = dimension.id;
                              childValue.text = dimension.text;
                              childValue.description = dimension.description;
                              break;
                           }
                        }
                        if (!childValue.text.trim().isEmpty()) {
                           childValue.isNew = false;
                           lineValues.put(childHeader.code, childValue);
                           headerValues.put(line, lineValues);
                           childView.setText(childValue.text);
                        } else {
                           childView.setText(childValue.text);
                           clearedCodes.add(childHeader.code);
                        }
                        childView.setTag(childValue);
                     }
                  }
               }
            }
         }
         // With an empty code list this call changes nothing.
         adapter.clearValues(line, clearedCodes);
      }
   }

   /**
    * Applies per-line defaults by option.type. "dim" fills a header value, "vat" the VAT code and
    * rate, "acc" the ledger account; any other type is ignored. Null or empty options do nothing.
    */
   public static void applyLineDefaults(PostingLinesAdapter adapter, ArrayList options, LineViewHolder holder, FieldKey line) {
      if (options != null && !options.isEmpty()) {
         for (int i = 0; i < options.size(); i++) {
            FieldValue option = (FieldValue) options.get(i);
            if (option.type.equalsIgnoreCase("dim")) {
               // option.header is assigned inside the condition, so it is set even when this row
               // has no view for that header.
               if (adapter.findValueView(holder, option.header = adapter.findHeaderById(option.headerCode)) != null) {
                  String text = option.text;
                  // Blank text falls back to defaultValue. Example: text "" and defaultValue "200"
                  // displays and stores "200".
                  if (text == null || text.trim().isEmpty()) {
                     option.text = option.defaultValue;
                  }
                  // Locked options are shown disabled, with option.text as the displayed text.
                  // Unlocked options are stored through the value's own text.
                  adapter.setFieldText(adapter.findValueView(holder, option.header), !option.locked, option, option.text, line);
               }
            } else if (option.type.equalsIgnoreCase("vat")) {
               // An unknown VAT code leaves both the view and vatCodes as they were. An unknown
               // rate removes the rate from vatRates but leaves the view text unchanged.
               if (findItemByCode(adapter.headerData.vatModelOptions, option.vatCode) != null) {
                  holder.vatModelValue.setText(option.vatCode);
                  adapter.vatCodes.put(line, option.vatCode);
               }
               ApprovalEntry vatItem = findItemByCode(adapter.headerData.vatItemOptions, option.vatRate);
               HashMap vatRates = adapter.vatRates;
               if (vatItem != null) {
                  holder.vatItemsValue.setText(option.vatRate);
                  vatRates.put(line, option.vatRate);
               } else {
                  vatRates.remove(line);
               }
            } else if (option.type.equalsIgnoreCase("acc")) {
               // ledgerAccount must not be null here. A blank account removes the line's entry
               // instead of storing "".
               boolean empty = option.ledgerAccount.trim().isEmpty();
               HashMap ledgerAccounts = adapter.ledgerAccounts;
               if (!empty) {
                  ledgerAccounts.put(line, option.ledgerAccount);
               } else {
                  ledgerAccounts.remove(line);
               }
               // If not fixed accounts, set the view's text
               if (!adapter.permissions.accountsFixed) {
                  // With editable accounts the amountWatcher is attached to this view, so a
                  // non-blank default here also starts a ledger-account details request tagged
                  // 110.
                  holder.ledgerAccValue.setText(option.ledgerAccount);
               }
            }
         }
      }
   }

   public static ApprovalEntry findItemByCode(ArrayList items, String code) {
      // Matches key case-insensitively and returns the first hit. A null or empty list, or an
      // empty code, gives null; code must not be null.
      if (items != null && items.size() > 0 && !code.isEmpty()) {
         for (int i = 0; i < items.size(); i++) {
            if (code.equalsIgnoreCase(((ApprovalEntry) items.get(i)).key)) {
               return (ApprovalEntry) items.get(i);
            }
         }
      }
      return null;
   }

   /**
    * Fills one row from the per-line maps, falling back to the line's own data. It rebuilds the
    * dimension-header views and re-evaluates the linked headers. Finally it enables editing when
    * allowed.
    */
   public final void bindLine(LineViewHolder holder, FieldKey line) {
      EditText amountValue = holder.amountValue;
      // Both inputs start disabled and are re-enabled at the end only when not read-only, so a
      // recycled row from an editable line does not stay editable.
      amountValue.setEnabled(false);
      amountValue.setFocusable(false);
      amountValue.setFocusableInTouchMode(false);
      amountValue.setClickable(false);
      EditText textValue = holder.textValue;
      textValue.setEnabled(false);
      textValue.setFocusable(false);
      textValue.setFocusableInTouchMode(false);
      textValue.setClickable(false);
      // Recycled views keep their old text, and several fields below are only set when a value
      // exists, so they are blanked first.
      TextView ledgerAccValue = holder.ledgerAccValue;
      ledgerAccValue.setText("");
      TextView vatItemsValue = holder.vatItemsValue;
      vatItemsValue.setText("");
      TextView vatModelValue = holder.vatModelValue;
      vatModelValue.setText("");
      TextView markingValue = holder.markingValue;
      markingValue.setText("");
      TextView approver1Value = holder.approver1Value;
      approver1Value.setText("");
      TextView dateValue = holder.dateValue;
      // Example: line.amount "100" is stored on first bind. After the user enters 250, amounts
      // holds "250", so a rebind shows 250, not 100.
      if (dates.containsKey(line)) {
         dateValue.setText((CharSequence) dates.get(line));
      } else {
         dateValue.setText(line.date);
         dates.put(line, line.date);
      }
      amountValue.setText("");
      if (amounts.containsKey(line)) {
         amountValue.setText((CharSequence) amounts.get(line));
      } else {
         amountValue.setText(line.amount);
         amounts.put(line, line.amount);
      }
      // Puts the cursor after the text once the final value is in place.
      amountValue.setSelection(amountValue.getText().length());
      if (texts.containsKey(line)) {
         textValue.setText((CharSequence) texts.get(line));
      } else {
         textValue.setText(line.text);
         texts.put(line, line.text);
      }
      textValue.setSelection(textValue.getText().length());
      if (headerData.showLedgerAccount) {
         holder.ledgerAccLayout.setVisibility(View.VISIBLE);
         holder.ledgerAccTitle.setText(headerData.ledgerAccountTitle);
         if (ledgerAccounts.containsKey(line)) {
            ledgerAccValue.setText((CharSequence) ledgerAccounts.get(line));
         } else if (line.ledgerAccount != null && !line.ledgerAccount.trim().isEmpty()) {
            ledgerAccounts.put(line, line.ledgerAccount);
            ledgerAccValue.setText(line.ledgerAccount);
         }
      } else {
         holder.ledgerAccLayout.setVisibility(View.GONE);
      }
      // There is no else branch here, so when showLedgerType is false the layout keeps whatever
      // visibility the view already had.
      if (headerData.showLedgerType) {
         holder.ledgerTypeLayout.setVisibility(View.VISIBLE);
         holder.ledgerTypeTitle.setText(headerData.ledgerTypeTitle);
         holder.ledgerTypeValue.setText(line.ledgerType);
      }
      // The contra-ledger section is always hidden by bind, whatever the permissions.
      holder.contraLedgerLayout.setVisibility(View.GONE);
      if (headerData.showVatItems) {
         holder.vatItemsLayout.setVisibility(View.VISIBLE);
         holder.vatItemsTitle.setText(headerData.vatItemsTitle);
         if (vatRates.containsKey(line)) {
            vatItemsValue.setText((CharSequence) vatRates.get(line));
         } else if (line.vatItemCode != null && !line.vatItemCode.isEmpty()) {
            vatItemsValue.setText(line.vatItemCode);
            vatRates.put(line, line.vatItemCode);
         }
      } else {
         holder.vatItemsLayout.setVisibility(View.GONE);
      }
      // The VAT model section is shown when options exist, not by a show flag.
      if (headerData.vatModelOptions.size() > 0) {
         holder.vatModelLayout.setVisibility(View.VISIBLE);
         holder.vatModelTitle.setText(headerData.vatModelTitle);
         if (vatCodes.containsKey(line)) {
            vatModelValue.setText((CharSequence) vatCodes.get(line));
         } else if (line.vatCode != null && !line.vatCode.isEmpty()) {
            vatModelValue.setText(line.vatCode);
            vatCodes.put(line, line.vatCode);
         }
      } else {
         holder.vatModelLayout.setVisibility(View.GONE);
      }
      // Marking is shown if it is either shown or required.
      if (!headerData.showMarking && !headerData.requireMarking) {
         holder.markingLayout.setVisibility(View.GONE);
      } else {
         holder.markingLayout.setVisibility(View.VISIBLE);
         holder.markingTitle.setText(headerData.markingTitle);
         if (markings.containsKey(line)) {
            markingValue.setText(((ApprovalEntry) markings.get(line)).value);
         } else if (line.marking != null && findItemByCode(headerData.markingOptions, line.marking) != null) {
            // Markings and approvers are stored as the matched ApprovalEntry, not the raw code.
            // A code that is not in the option list is left out, as if the line had none.
            ApprovalEntry entry = findItemByCode(headerData.markingOptions, line.marking);
            markings.put(line, entry);
            markingValue.setText(entry.value);
         }
      }
      // The four approver sections follow the marking pattern, all matched against the same
      // approverOptions list.
      if (headerData.showApprover1) {
         holder.approver1Layout.setVisibility(View.VISIBLE);
         holder.approver1Title.setText(headerData.approver1Title);
         if (approver1Values.containsKey(line)) {
            approver1Value.setText(((ApprovalEntry) approver1Values.get(line)).value);
         } else if (line.approver1 != null && findItemByCode(headerData.approverOptions, line.approver1) != null) {
            ApprovalEntry entry = findItemByCode(headerData.approverOptions, line.approver1);
            approver1Values.put(line, entry);
            approver1Value.setText(entry.value);
         }
      } else {
         holder.approver1Layout.setVisibility(View.GONE);
      }
      if (headerData.showApprover2) {
         holder.approver2Layout.setVisibility(View.VISIBLE);
         holder.approver2Title.setText(headerData.approver2Title);
         if (approver2Values.containsKey(line)) {
            holder.approver2Value.setText(((ApprovalEntry) approver2Values.get(line)).value);
         } else if (line.approver2 != null && findItemByCode(headerData.approverOptions, line.approver2) != null) {
            ApprovalEntry entry = findItemByCode(headerData.approverOptions, line.approver2);
            approver2Values.put(line, entry);
            holder.approver2Value.setText(entry.value);
         }
      } else {
         holder.approver2Layout.setVisibility(View.GONE);
      }
      if (headerData.showApprover3) {
         holder.approver3Layout.setVisibility(View.VISIBLE);
         holder.approver3Title.setText(headerData.approver3Title);
         if (approver3Values.containsKey(line)) {
            holder.approver3Value.setText(((ApprovalEntry) approver3Values.get(line)).value);
         } else if (line.approver3 != null && findItemByCode(headerData.approverOptions, line.approver3) != null) {
            ApprovalEntry entry = findItemByCode(headerData.approverOptions, line.approver3);
            approver3Values.put(line, entry);
            holder.approver3Value.setText(entry.value);
         }
      } else {
         holder.approver3Layout.setVisibility(View.GONE);
      }
      if (headerData.showApprover4) {
         holder.approver4Layout.setVisibility(View.VISIBLE);
         holder.approver4Title.setText(headerData.approver4Title);
         if (approver4Values.containsKey(line)) {
            holder.approver4Value.setText(((ApprovalEntry) approver4Values.get(line)).value);
         } else if (line.approver4 != null && findItemByCode(headerData.approverOptions, line.approver4) != null) {
            ApprovalEntry entry = findItemByCode(headerData.approverOptions, line.approver4);
            approver4Values.put(line, entry);
            holder.approver4Value.setText(entry.value);
         }
      } else {
         holder.approver4Layout.setVisibility(View.GONE);
      }

      // Clear and set up headers layout
      LinearLayout headersLayout = holder.headersLayout;
      headersLayout.removeAllViews();
      headersLayout.setVisibility(View.GONE);
      headersLayout.setVisibility(View.VISIBLE);
      // The layout is tagged with the line, and each header view below with its DimHeader.
      // findValueView finds a value view through findViewWithTag(header), so it relies on the same
      // header objects.
      headersLayout.setTag(line);
      for (int hdrIdx = 0; hdrIdx < headerData.headers.size(); hdrIdx++) {
         DimHeader header = headerData.headers.get(hdrIdx);
         View hdrView = activity.getLayoutInflater().inflate(R.layout.header_layout, headersLayout, false);
         hdrView.setTag(header);
         headersLayout.addView(hdrView);
         ((TextView) hdrView.findViewById(R.id.title_header)).setText(header.title);
         TextView valueView = (TextView) hdrView.findViewById(R.id.header_value);
         valueView.setEnabled(true);
         // Starts from the line's own dimension value for this header, unless headerValues already
         // holds one for this code.
         FieldValue hdrFV = new FieldValue(true);
         hdrFV.headerCode = header.code;
         hdrFV.header = header;
         hdrFV.fieldKey = line;
         Map lineValues;
         // lineValues is null when the line has no stored map or the map lacks this header's code.
         // Only then is the line's dimension list read.
         if (!headerValues.containsKey(line) || !(lineValues = (Map) headerValues.get(line)).containsKey(header.code)) {
            lineValues = null;
         }
         if (lineValues == null) {
            for (int i = 0; i < line.dimensions.size(); i++) {
               DimValue dimensionValue = line.dimensions.get(i);
               if (dimensionValue.headerCode.equalsIgnoreCase(header.code)) {
                  hdrFV.dimId = dimensionValue.id;
                  hdrFV.text = dimensionValue.text;
                  hdrFV.description = dimensionValue.description;
                  break;
               }
            }
         } else {
            hdrFV = (FieldValue) lineValues.get(header.code);
         }
         if (!headerData.skipLinkedHeaders) {
            if (header.code.equalsIgnoreCase("3")) {
               // These are adapter-wide fields, so the row bound last sets them.
               // updateHeaderFields uses them for every line.
               firstHeader = header;
            } else if (header.code.equalsIgnoreCase("4")) {
               this.secondHeader = header;
            }
         }
         // A non-blank description clears isNew. Only values whose isNew is then false are stored
         // and shown; the rest leave the view empty but still tagged.
         if (!hdrFV.description.trim().isEmpty()) {
            hdrFV.isNew = false;
         }
         if (!hdrFV.isNew) {
            Map storedValues;
            if (headerValues.containsKey(line)) {
               storedValues = (Map) headerValues.get(line);
            } else {
               storedValues = new HashMap<>();
            }
            storedValues.put(header.code, hdrFV);
            headerValues.put(line, storedValues);
            valueView.setText(hdrFV.text);
         }
         valueView.setTag(hdrFV);
         // Header values are clickable unless the adapter is read-only without firstHeaderSet.
         if (!this.readOnly || this.firstHeaderSet) {
            valueView.setOnClickListener(holder.lineClickListener);
         }
      }
      // Runs after all header views exist, since refreshField finds each view by its header tag.
      updateHeaderFields(holder, line);
      // Totals are sent on every bind with the whole amounts map, so they include lines seeded
      // only a moment ago.
      eventBus.dispatch("totals", amounts);
      if (!this.readOnly) {
         textValue.setEnabled(true);
         textValue.setFocusable(true);
         textValue.setFocusableInTouchMode(true);
         textValue.setClickable(true);
         amountValue.setTag(line);
         ActionButton buttons = permissions;
         // The text field is editable whenever the adapter is not read-only. The amount field also
         // needs editable, not submitted and not partial line approval.
         if (!buttons.submitted && buttons.editable && !buttons.partialLineApproval) {
            amountValue.setEnabled(true);
            amountValue.setFocusable(true);
            amountValue.setFocusableInTouchMode(true);
            amountValue.setClickable(true);
         }
         dateValue.requestFocus();
      }
   }

   @Override
   public final int getItemCount() {
      ArrayList<FieldKey> lines = headerData.items;
      // A null line list counts as zero rows.
      if (lines == null) {
         return 0;
      }
      return lines.size();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      LineViewHolder holder = (LineViewHolder) viewHolder;
      try {
         // Positions past the list are skipped, and getLine is not reached for them.
         if (getItemCount() <= position) {
            return;
         }
         FieldKey line = getLine(position);
         // The line is stored in several view tags so listeners and keyboard callbacks can tell
         // which line a view belongs to.
         holder.lineLayout.setTag(line);
         holder.lineNo.setText(String.valueOf(position + 1));
         holder.amountValue.setTag(line);
         holder.dateValue.setTag(line);
         holder.currencyText.setText(invoice.currency);
         // Attached again below, so a rebind neither stacks it nor sends a request.
         holder.ledgerAccValue.removeTextChangedListener(holder.amountWatcher);
         bindLine(holder, line);
         if (permissions.hideFields) {
            holder.viewPager.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.GONE);
            holder.amountLayout.setVisibility(View.GONE);
            holder.dateLayout.setVisibility(View.GONE);
         } else {
            holder.viewPager.setVisibility(View.VISIBLE);
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.amountLayout.setVisibility(View.VISIBLE);
            holder.dateLayout.setVisibility(View.VISIBLE);
            // Any language containing "en" accepts only '.'; others accept '.' and ','. Example:
            // Danish gives the digits "0123456789.,".
            holder.amountValue.setKeyListener(DigitsKeyListener.getInstance("0123456789"
                    .concat(locale.getLanguage().contains("en") ? "." : ".,")));
         }
         // Nothing here makes the delete button visible again.
         if (readOnly || permissions.partialLineApproval) {
            holder.deleteButton.setVisibility(View.GONE);
         }
         // The notes button appears when the line has notes, or under partial line approval, where
         // notes can be added.
         if (line.notes.trim().isEmpty() && !permissions.partialLineApproval) {
            holder.notesButton.setVisibility(View.GONE);
         } else {
            holder.notesButton.setVisibility(View.VISIBLE);
         }
         if (line.doc1Id > 0) {
            holder.docButton1.setVisibility(View.VISIBLE);
         } else {
            holder.docButton1.setVisibility(View.GONE);
         }
         if (line.doc2Id > 0) {
            holder.docButton2.setVisibility(View.VISIBLE);
         } else {
            holder.docButton2.setVisibility(View.GONE);
         }
         // The holder is recorded after binding, so holderAt and findValueView can reach this row.
         holdersByLine.put(line, holder);
         // The watcher is attached under the same condition that the holder constructor uses to
         // make the ledger account clickable.
         if (!readOnly && !permissions.accountsFixed) {
            holder.ledgerAccValue.addTextChangedListener(holder.amountWatcher);
         }
      } catch (Exception e) {
         // Exceptions are printed and swallowed, so a failing bind can leave a row partly filled
         // without stopping the list.
         e.printStackTrace();
         e.getMessage();
      }
   }

   /**
    * Decides what one header field shows for a line. With no stored value it uses the line's own
    * dimension. With a stored value it shows that value if editable, or the line's dimension if
    * locked. Editable fields return without reporting anything. Locked fields add their code to
    * clearedCodes for the caller to remove. A missing view also returns with nothing added.
    */
   public final void refreshField(ArrayList clearedCodes, DimHeader header, boolean editable, LineViewHolder holder, FieldKey line) {
      HashMap headerValues = this.headerValues;
      int size = headerValues.size();
      if (size <= 0 || !headerValues.containsKey(line)) {
         FieldValue updatedValue = new FieldValue(true);
         updatedValue.headerCode = header.code;
         updatedValue.header = header;
         updatedValue.fieldKey = line;
         for (int i = 0; i < line.dimensions.size(); i++) {
            DimValue existingDimension = line.dimensions.get(i);
            if (existingDimension.headerCode.equalsIgnoreCase(header.code)) {
               updatedValue.dimId = existingDimension.id;
               updatedValue.text = existingDimension.text;
               updatedValue.description = existingDimension.description;
               break;
            }
         }
         if (!updatedValue.text.trim().isEmpty()) {
            updatedValue.isNew = false;
         }
         if (findValueView(holder, header) == null) {
            return;
         }
         // Example: when locked, setFieldText receives a null fallback, so the view shows "",
         // keeps the value as its tag, and stores it. The code added below then lets the caller
         // remove it from headerValues again.
         setFieldText(findValueView(holder, header), editable, updatedValue, null, line);
         if (editable) {
            return;
         }
      } else {
         Map headerMap = (Map) headerValues.get(line);
         // The line has stored values, but none for this header, so this branch builds the value
         // from the line, as above.
         if (!headerMap.containsKey(header.code)) {
            FieldValue updatedValue = new FieldValue(true);
            updatedValue.headerCode = header.code;
            updatedValue.header = header;
            updatedValue.fieldKey = line;
            for (int i = 0; i < line.dimensions.size(); i++) {
               DimValue existingDimension = line.dimensions.get(i);
               if (existingDimension.headerCode.equalsIgnoreCase(header.code)) {
                  updatedValue.dimId = existingDimension.id;
                  updatedValue.text = existingDimension.text;
                  updatedValue.description = existingDimension.description;
                  break;
               }
            }
            if (!updatedValue.text.trim().isEmpty()) {
               updatedValue.isNew = false;
            }
            if (findValueView(holder, header) == null) {
               return;
            }
            setFieldText(findValueView(holder, header), editable, updatedValue, null, line);
            if (editable) {
               return;
            }
         } else {
            FieldValue storedValue = (FieldValue) headerMap.get(header.code);
            DimHeader storedHeader = storedValue.header;
            if (findValueView(holder, header) == null) {
               return;
            }
            TextView valueView = findValueView(holder, header);
            FieldValue displayValue;
            if (!editable) {
               // Locked fields fall back to the line's own dimension value
               displayValue = new FieldValue(true);
               displayValue.header = storedHeader;
               for (int i = 0; i < line.dimensions.size(); i++) {
                  DimValue existingDimension = line.dimensions.get(i);
                  if (existingDimension.headerCode.equalsIgnoreCase(storedHeader.code)) {
                     displayValue.dimId = existingDimension.id;
                     displayValue.text = existingDimension.text;
                     displayValue.description = existingDimension.description;
                     break;
                  }
               }
            } else {
               // An editable field keeps the user's stored choice.
               displayValue = null;
            }
            setFieldText(valueView, editable, editable ? storedValue : displayValue, null, line);
            if (editable) {
               return;
            }
         }
      }
      clearedCodes.add(header.code);
   }

   /**
    * The two linked headers are editable only while the ledger account text is blank. Example:
    * with account "4000" shown they are locked, blanked and removed from headerValues; with ""
    * they show their stored or line values.
    */
   public final void updateHeaderFields(LineViewHolder holder, FieldKey line) {
      if (!headerData.skipLinkedHeaders) {
         boolean editable;
         if (holder.ledgerAccValue.getText() != null && !holder.ledgerAccValue.getText().toString().trim().isEmpty()) {
            editable = false;
         } else {
            editable = true;
         }
         ArrayList<String> clearedCodes = new ArrayList<>();
         DimHeader firstHdr = firstHeader;
         if (firstHdr != null) {
            refreshField(clearedCodes, firstHdr, editable, holder, line);
         }
         DimHeader secondHdr = this.secondHeader;
         if (secondHdr != null) {
            refreshField(clearedCodes, secondHdr, editable, holder, line);
         }
         // When editable, refreshField reports no codes, so clearing is only needed in the locked
         // case.
         if (!editable) {
            clearValues(line, clearedCodes);
         }
      }
   }

   /**
    * Enabled: adds the drop-down arrow unless read-only, and stores the value under its headerCode
    * only when its text is non-blank. A null value leaves the view's text and tag as they were.
    * Disabled: removes the arrow, shows fallbackText or "", and stores any non-null value whatever
    * its text.
    */
   public final void setFieldText(TextView fieldView, boolean isEnabled, FieldValue fieldValue, String fallbackText, FieldKey fieldKey) {
      fieldView.setEnabled(isEnabled);
      HashMap headerValues = this.headerValues;
      if (isEnabled) {
         if (fieldValue != null) {
            // If the view isn't read-only, add a drawable on the right
            if (!readOnly) {
               fieldView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                       AppCompatResources.getDrawable(activity, R.drawable.down_arrow_svg), null);
            }
            if (!fieldValue.text.trim().isEmpty()) {
               fieldView.setText(fieldValue.text);
               Map lineValues;
               if (headerValues.containsKey(fieldKey)) {
                  lineValues = (Map) headerValues.get(fieldKey);
               } else {
                  lineValues = new HashMap<>();
               }
               lineValues.put(fieldValue.headerCode, fieldValue);
               headerValues.put(fieldKey, lineValues);
            }
            fieldView.setTag(fieldValue);
         }
      } else {
         fieldView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
         if (fallbackText != null && !fallbackText.isEmpty()) {
            fieldView.setText(fallbackText);
         } else {
            fieldView.setText("");
         }
         if (fieldValue != null) {
            fieldView.setTag(fieldValue);
            Map lineValues;
            if (headerValues.containsKey(fieldKey)) {
               lineValues = (Map) headerValues.get(fieldKey);
            } else {
               lineValues = new HashMap<>();
            }
            lineValues.put(fieldValue.headerCode, fieldValue);
            headerValues.put(fieldKey, lineValues);
         }
      }
   }

   /**
    * Compares the given string case-insensitively with header.code and returns the first match in
    * header order, or null. The string must not be null.
    */
   public final DimHeader findHeaderById(String code) {
      for (int i = 0; i < headerData.headers.size(); i++) {
         DimHeader header = headerData.headers.get(i);
         if (code.equalsIgnoreCase(header.code)) {
            return header;
         }
      }
      return null;
   }

   /**
    * A null holder is replaced by the holder at selectedPosition. The result is null when the row
    * has no header layout or no view tagged with this header.
    */
   public final TextView findValueView(LineViewHolder holder, DimHeader header) {
      if (holder == null) {
         holder = holderAt(null, selectedPosition);
      }
      LinearLayout headersLayout = (holder == null ? holderAt(null, selectedPosition) : holder).headersLayout;
      RelativeLayout headerView;
      if (headersLayout != null) {
         // findViewWithTag compares tags with equals, so the header must equal the one bindLine
         // set on the view.
         headerView = (RelativeLayout) headersLayout.findViewWithTag(header);
      } else {
         headerView = null;
      }
      if (headerView != null) {
         return (TextView) headerView.findViewById(R.id.header_value);
      }
      return null;
   }

   public final FieldKey getLine(int position) {
      ArrayList<FieldKey> lines = headerData.items;
      // Returns null for a missing or empty list. Positions outside the list are not checked here;
      // onBindViewHolder checks the upper bound before calling.
      if (lines != null && lines.size() > 0) {
         return headerData.items.get(position);
      }
      return null;
   }

   /**
    * Removes the given codes from a line's stored header values. When nothing remains, the line's
    * entry is dropped, so later containsKey(line) checks are false and refreshField takes its "no
    * stored values" path.
    */
   public final void clearValues(FieldKey line, ArrayList<String> codes) {
      if (codes.size() > 0) {
         HashMap headerValues = this.headerValues;
         if (headerValues.containsKey(line)) {
            Map lineHeaders = (Map) headerValues.get(line);
            for (int i = 0; i < codes.size(); i++) {
               lineHeaders.remove(codes.get(i));
            }
            if (lineHeaders.size() > 0) {
               headerValues.put(line, lineHeaders);
            } else {
               headerValues.remove(line);
            }
         }
      }
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(activity).inflate(R.layout.posting_lines_layout, parent, false);
      return new LineViewHolder(view);
   }

   // Redraws every page after the lines changed.
   public final void refreshLines() {
      notifyDataSetChanged();
   }

   // The dimension picker's name for updateHeaderFields.
   public final void refreshTotals(LineViewHolder holder, FieldKey line) {
      updateHeaderFields(holder, line);
   }

   /**
    * A null line means the line at position is used. A missing holder is logged and returned as
    * null, which callers must handle.
    */
   public final LineViewHolder holderAt(FieldKey line, int position) {
      LineViewHolder holder = (LineViewHolder) holdersByLine.get(line == null ? getLine(position) : line);
      if (holder == null) {
         Log.e("error", "viewholdernull");
      }
      return holder;
   }

   /**
    * One posting-line row. Its listeners are instance fields, so they exist before the constructor
    * body runs and can be attached there. The holder is an inner class and reaches adapter state
    * directly.
    */
   public final class LineViewHolder extends RecyclerView.ViewHolder {
      public final PostingLinesAdapter fragment = PostingLinesAdapter.this;

      /**
       * The type of lineClickListener; the pickers and dialogs it opens reach the row through it.
       */
      public abstract class LineClickListener implements View.OnClickListener {
         public final LineViewHolder lineHolder = LineViewHolder.this;
      }

      /**
       * Receives numeric keyboard events for this row's amount. "updatedValue" stores or removes
       * the cleaned amount and sends totals. "done" and "dismiss" do the same, and also rewrite
       * the field and place the cursor. Other events are ignored.
       */
      public final KeyboardTarget lineCallback = new KeyboardTarget() {
         @Override
         public final void onEvent(String event, Object... args) {
            PostingLinesAdapter adapter = PostingLinesAdapter.this;
            if (!event.equalsIgnoreCase("done") && !event.equalsIgnoreCase("dismiss")) {
               if (event.equalsIgnoreCase("updatedValue")) {
                  String amount = App.cleanAmount((String) args[0]);
                  // The line comes from the amount field's tag, set during bind, not from
                  // selectedPosition.
                  FieldKey line = (FieldKey) LineViewHolder.this.amountValue.getTag();
                  // An amount that cleans to "" removes the line from amounts, so it drops out of
                  // the totals.
                  if (amount.isEmpty()) {
                     adapter.amounts.remove(line);
                  } else {
                     adapter.amounts.put(line, amount);
                  }
                  adapter.eventBus.dispatch("totals", adapter.amounts);
               }
            } else {
               String amount = App.cleanAmount((String) args[0]);
               FieldKey line = (FieldKey) LineViewHolder.this.amountValue.getTag();
               if (amount.isEmpty()) {
                  adapter.amounts.remove(line);
               } else {
                  adapter.amounts.put(line, amount);
               }
               EditText amountField = LineViewHolder.this.amountValue;
               amountField.setText(amount);
               // Place the cursor before the decimal separator
               int separatorIndex = amount.indexOf(DecimalInputFilter.decimalSeparator());
               // Only a separator after the first character moves the cursor. Example: "12,50"
               // with ',' puts the cursor at index 2, before ",50". No separator (-1) leaves the
               // cursor as setText placed it.
               if (separatorIndex > 0) {
                  amountField.setSelection(separatorIndex);
               }
               adapter.eventBus.dispatch("totals", adapter.amounts);
            }
            if (event.equalsIgnoreCase("done")) {
               // Only "done" hides the keyboard; "dismiss" stores the value but leaves visibility
               // to the keyboard.
               adapter.keyboard.setVisibility(View.GONE);
            }
         }
      };
      /**
       * Despite its name, this watcher is attached to the ledger account field in
       * onBindViewHolder. Any non-blank account text sends a details request tagged 110 for the
       * line this holder shows (selectedPosition may be gone by then). Unlike the other requests, it
       * checks only ActivityHelper.isBusy(), so it does not wait for a running ApiService load.
       */
      public final TextWatcher amountWatcher = new TextWatcher() {
         @Override
         public final void afterTextChanged(Editable editable) {
            // Blank text sends nothing. The delete handler sets this field to "" while the watcher
            // may be attached, and that sends no request.
            if (!editable.toString().trim().isEmpty()) {
               PostingLinesAdapter adapter = PostingLinesAdapter.this;
               String ledgerAccount = editable.toString();
               // The line comes from the amount field's tag, which onBindViewHolder set for this
               // same row.
               FieldKey line = (FieldKey) LineViewHolder.this.amountValue.getTag();
               if (PermissionChecker.forContext(adapter.activity).canAccess()) {
                  Invoice invoice = adapter.invoice;
                  int companyId = invoice.companyId;
                  int invoiceId = invoice.invoiceId;
                  if (!ActivityHelper.isBusy()) {
                     int userId = AppSession.userId;
                     ActionCallbacks listener = adapter.bridgeListener;
                     ApiService.init(listener, companyId, userId);
                     ApiService.params.putInt("InvId", invoiceId);
                     ApiService.params.putString("LedgerAcc", ledgerAccount);
                     RequestBuilder builder = ApiService.requestBuilder(listener);
                     RequestParams params = ApiService.params;
                     // The 110 tag routes the response to the bridgeListener branch that applies
                     // defaults, links and linked headers.
                     Object[] requestArgs = {110, line};
                     RequestBuilder.ResponseListener responseListener = builder.listener;
                     RequestState state = builder.state;
                     Call<JsonObject> call = state.call = ApiClient.createService().getLedgerAccountDetails(params);
                     state.kind = 13;
                     state.args = requestArgs;
                     TaskExecutor.enqueue(state.new ResponseCallback<>(responseListener), call);
                  }
               }
            }
         }

         @Override
         public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
         }

         @Override
         public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
         }
      };
      /**
       * Every click first records the row as selectedPosition and selectedHolder, so
       * bridgeListener's later response targets this row. The rest dispatches on the clicked
       * view's id.
       */
      public final LineClickListener lineClickListener = new LineClickListener() {
         @Override
         public final void onClick(View view) {
            LineViewHolder holder = LineViewHolder.this;
            PostingLinesAdapter adapter = PostingLinesAdapter.this;
            adapter.selectedPosition = holder.getAdapterPosition();
            FieldKey line = adapter.getLine(adapter.selectedPosition);
            adapter.selectedHolder = adapter.holderAt(line, adapter.selectedPosition);
            int id = view.getId();
            if (id == R.id.line_delete) {
               // Delete clears every per-line edit map and the row's views, then unmaps the
               // holder. It sends "delete" with the position; the line itself is left in
               // headerData.items for the receiver to remove.
               adapter.dates.remove(line);
               adapter.texts.remove(line);
               adapter.amounts.remove(line);
               adapter.vatCodes.remove(line);
               adapter.vatRates.remove(line);
               adapter.markings.remove(line);
               adapter.approver1Values.remove(line);
               adapter.approver2Values.remove(line);
               adapter.approver3Values.remove(line);
               adapter.approver4Values.remove(line);
               adapter.ledgerAccounts.remove(line);
               adapter.contraAccounts.remove(line);
               adapter.headerValues.remove(line);
               adapter.selectedHolder.dateValue.setText("");
               adapter.selectedHolder.textValue.setText("");
               adapter.selectedHolder.amountValue.setText("");
               adapter.selectedHolder.ledgerAccValue.setText("");
               adapter.selectedHolder.contraLedgerValue.setText("");
               adapter.selectedHolder.vatModelValue.setText("");
               adapter.selectedHolder.vatItemsValue.setText("");
               adapter.selectedHolder.markingValue.setText("");
               adapter.selectedHolder.approver1Value.setText("");
               adapter.selectedHolder.approver2Value.setText("");
               adapter.selectedHolder.approver3Value.setText("");
               adapter.selectedHolder.approver4Value.setText("");
               adapter.holdersByLine.remove(line);
               adapter.eventBus.dispatch("delete", adapter.selectedPosition);
            } else if (view.getId() == R.id.line_doc_1) {
               // Each document button uses the cached document if present. Otherwise it downloads
               // only when access is allowed, and the result reaches bridgeListener's DocData
               // branch, which caches it.
               if (adapter.docs.containsKey(line.doc1Id)) {
                  AppDialogs.getInstance().showDocument(adapter.activity, (DocData) adapter.docs.get(line.doc1Id));
                  return;
               }
               if (!PermissionChecker.forContext(adapter.activity).canAccess()) {
                  return;
               }
               Invoice invoice = adapter.invoice;
               ApiService.downloadDocument(adapter.progressBar, adapter.bridgeListener, invoice.companyId, invoice.invoiceId, line.doc1Id, line.doc1Name);
            } else if (view.getId() == R.id.line_doc_2) {
               if (adapter.docs.containsKey(line.doc2Id)) {
                  AppDialogs.getInstance().showDocument(adapter.activity, (DocData) adapter.docs.get(line.doc2Id));
                  return;
               }
               if (!PermissionChecker.forContext(adapter.activity).canAccess()) {
                  return;
               }
               Invoice invoice = adapter.invoice;
               ApiService.downloadDocument(adapter.progressBar, adapter.bridgeListener, invoice.companyId, invoice.invoiceId, line.doc2Id, line.doc2Name);
            } else if (view.getId() == R.id.line_notes) {
               // Without partial line approval the notes are only shown. With it, an input dialog
               // lets notes be added.
               if (!adapter.permissions.partialLineApproval) {
                  AppDialogs.getInstance().showNotes(adapter.activity, line.notes);
                  return;
               }
               Activity activity = adapter.activity;
               AppDialogs.getInstance().showInputDialog(activity, activity.getString(R.string.add_notes), adapter.permissions, line.notes, "",
                       false, false, 2, true, new FieldClickCallbackOne(this, line, 0));
            } else if (view.getId() == R.id.on_hold) {
               Activity activity = adapter.activity;
               AppDialogs.getInstance().showInputDialog(activity, activity.getString(R.string.put_onhold), adapter.permissions, null, "",
                       false, false, 0, true, new FieldClickCallbackTwo(this, line, 1));
            } else if (view.getId() == R.id.line_reset) {
               // Reset clears only the amount and then resends the totals.
               adapter.selectedHolder.amountValue.setText("");
               adapter.amounts.remove(line);
               adapter.eventBus.dispatch("totals", adapter.amounts);
            } else if (view.getId() == R.id.line_amount_value) {
               NumericKeyboard keyboard = adapter.keyboard;
               // The custom keyboard is attached only when it is not already showing. The system
               // keyboard is hidden on every tap.
               if (keyboard.getVisibility() != View.VISIBLE) {
                  String separator = DecimalInputFilter.decimalSeparator();
                  keyboard.attach(holder.amountValue, separator, holder.lineCallback);
                  keyboard.setVisibility(View.VISIBLE);
               }
               App.hideKeyboard(adapter.activity);
            } else if (view.getId() == R.id.app_vat_model_value) {
               // Each option sheet gets a callback built with this listener, the line and a small
               // index. The index combined with the callback class tells the callbacks which field
               // was picked.
               BottomSheetHelper.getInstance().showOptions(adapter.activity, adapter.headerData.vatModelOptions, new FieldClickCallbackThree(this, line, 0));
            } else if (view.getId() == R.id.app_vat_model_items_value) {
               BottomSheetHelper.getInstance().showOptions(adapter.activity, adapter.headerData.vatItemOptions, new FieldClickCallbackOne(this, line, 1));
            } else if (view.getId() == R.id.line_marking_value || view.getId() == R.id.line_marking_title) {
               BottomSheetHelper.getInstance().showOptions(adapter.activity, adapter.headerData.markingOptions, new FieldClickCallbackTwo(this, line, 2));
            } else if (view.getId() == R.id.app1_value) {
               BottomSheetHelper.getInstance().showOptions(adapter.activity, adapter.headerData.approverOptions, new FieldClickCallbackThree(this, line, 1));
            } else if (view.getId() == R.id.app2_value) {
               BottomSheetHelper.getInstance().showOptions(adapter.activity, adapter.headerData.approverOptions, new FieldClickCallbackOne(this, line, 2));
            } else if (view.getId() == R.id.app3_value) {
               BottomSheetHelper.getInstance().showOptions(adapter.activity, adapter.headerData.approverOptions, new FieldClickCallbackTwo(this, line, 3));
            } else if (view.getId() == R.id.app4_value) {
               BottomSheetHelper.getInstance().showOptions(adapter.activity, adapter.headerData.approverOptions, new FieldClickCallbackThree(this, line, 2));
            } else if (view.getId() == R.id.ledger_type_rl) {
               BottomSheetHelper.getInstance().showOptions(adapter.activity, adapter.headerData.ledgerTypeOptions, new FieldClickCallbackOne(this, line, 3));
            } else if (view.getId() == R.id.ledger_acc_value) {
               // The account fields request with an empty search, so no running request is
               // cancelled. 108 and 111 select the ledger and contra branches in bridgeListener.
               getLedgerAccounts(adapter, "", 108, adapter.getLine(adapter.selectedPosition));
            } else if (view.getId() == R.id.contraledger_type_rl) {
               BottomSheetHelper.getInstance().showOptions(adapter.activity, adapter.headerData.contraLedgerTypeOptions, new FieldClickCallbackTwo(this, line, 0));
            } else if (view.getId() == R.id.contra_ledger_value) {
               getLedgerAccounts(adapter, "", 111, adapter.getLine(adapter.selectedPosition));
            } else if (view.getId() == R.id.line_date_value) {
               TextView dateView = (TextView) view;
               // A non-empty date is parsed into the shared calendar. An empty field opens the
               // picker on the calendar's previous date.
               if (dateView.getText() != null && !dateView.getText().toString().isEmpty()) {
                  adapter.calendar.setTime(App.parseDate(dateView.getText().toString()));
               }
               adapter.datePicker = new DatePickerDialog(adapter.activity, new DateSetListener(this, view, line),
                       adapter.calendar.get(Calendar.YEAR), adapter.calendar.get(Calendar.MONTH), adapter.calendar.get(Calendar.DAY_OF_MONTH));
               // The neutral Clear button goes to DateCancelListener with the same view and line.
               adapter.datePicker.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear", new DateCancelListener(this, view, line));
               adapter.datePicker.show();
            } else if (view.getId() == R.id.header_value && view.getTag() != null) {
               // The tag is the FieldValue that bindLine set, and its header.name is the parent
               // header code. An empty name means the header has no parent requirement.
               FieldValue tag = (FieldValue) view.getTag();
               String parentCode = tag.header.name;
               boolean parentSelected = true;
               if (!parentCode.isEmpty()) {
                  HashMap headerValues = adapter.headerValues;
                  parentSelected = headerValues.containsKey(line) ? ((Map) headerValues.get(line)).containsKey(parentCode) : false;
               }
               if (parentSelected) {
                  // Example: a header with parent "1" and stored values for "1" and "0" sends both
                  // dimIds, and -1 for "4". The ledger account may be null when the line has none.
                  FieldValue parentValue = getHeaderValue(adapter, line, tag.header.name);
                  FieldValue firstValue = getHeaderValue(adapter, line, "0");
                  FieldValue fourthValue = getHeaderValue(adapter, line, "4");
                  requestDimensions(adapter, adapter.progressBar, (String) adapter.ledgerAccounts.get(line), tag.header,
                          parentValue != null ? parentValue.dimId : -1, "",
                          firstValue != null ? firstValue.dimId : -1, fourthValue != null ? fourthValue.dimId : -1,
                          line);
                  return;
               }
               // The parent header has no value yet
               for (int i = 0; i < adapter.headerData.headers.size(); i++) {
                  // Finds the parent header only to name it in the alert. A parent code that
                  // matches no header shows nothing.
                  if (tag.header.name.equalsIgnoreCase(adapter.headerData.headers.get(i).code)) {
                     Activity activity = adapter.activity;
                     AlertDialogManager.getInstance().showAlert(activity,
                             activity.getResources().getString(R.string.select_parent),
                             adapter.activity.getResources().getString(R.string.slect_parent_first_start)
                                     + " " + adapter.headerData.headers.get(i).title,
                             adapter.activity.getResources().getString(R.string.ok),
                             "", null);
                     return;
                  }
               }
            }
         }
      };
      /**
       * The row's views are looked up once in the constructor and kept for every later bind of
       * this holder.
       */
      public final RelativeLayout lineLayout;
      public final LinearLayout titleLayout;
      public final View viewPager;
      public final TextView lineNo;
      public final ImageView deleteButton;
      public final ImageView notesButton;
      public final ImageView docButton1;
      public final ImageView docButton2;
      public final RelativeLayout dateLayout;
      public final TextView dateValue;
      public final RelativeLayout amountLayout;
      public final EditText amountValue;
      public final TextView currencyText;
      public final EditText textValue;
      public final RelativeLayout ledgerTypeLayout;
      public final TextView ledgerTypeTitle;
      public final TextView ledgerTypeValue;
      public final RelativeLayout ledgerAccLayout;
      public final TextView ledgerAccTitle;
      public final TextView ledgerAccValue;
      public final RelativeLayout vatModelLayout;
      public final TextView vatModelTitle;
      public final TextView vatModelValue;
      public final RelativeLayout vatItemsLayout;
      public final TextView vatItemsTitle;
      public final TextView vatItemsValue;
      public final RelativeLayout markingLayout;
      public final TextView markingTitle;
      public final TextView markingValue;
      public final LinearLayout headersLayout;
      public final TextView contraLedgerTypeValue;
      public final RelativeLayout contraLedgerLayout;
      public final TextView contraLedgerValue;
      public final RelativeLayout approver1Layout;
      public final TextView approver1Title;
      public final TextView approver1Value;
      public final RelativeLayout approver2Layout;
      public final TextView approver2Title;
      public final TextView approver2Value;
      public final RelativeLayout approver3Layout;
      public final TextView approver3Title;
      public final TextView approver3Value;
      public final RelativeLayout approver4Layout;
      public final TextView approver4Title;
      public final TextView approver4Value;

      /**
       * Listeners are attached from readOnly and permissions as they are at creation. A recycled
       * holder keeps them whatever line it shows later.
       */
      public LineViewHolder(View view) {
         super(view);
         lineLayout = (RelativeLayout) view.findViewById(R.id.posting_line);
         titleLayout = (LinearLayout) view.findViewById(R.id.line_title_ll);
         viewPager = view.findViewById(R.id.viewpager_line);
         lineNo = (TextView) view.findViewById(R.id.line_no);
         deleteButton = (ImageView) view.findViewById(R.id.line_delete);
         notesButton = (ImageView) view.findViewById(R.id.line_notes);
         ImageView onHoldButton = (ImageView) view.findViewById(R.id.on_hold);
         docButton1 = (ImageView) view.findViewById(R.id.line_doc_1);
         docButton2 = (ImageView) view.findViewById(R.id.line_doc_2);
         dateLayout = (RelativeLayout) view.findViewById(R.id.line_date_rl);
         dateValue = (TextView) view.findViewById(R.id.line_date_value);
         amountLayout = (RelativeLayout) view.findViewById(R.id.line_amount_rl);
         this.amountValue = (EditText) view.findViewById(R.id.line_amount_value);
         // The touch listener on the amount is attached in every mode, unlike the click and focus
         // listeners below.
         this.amountValue.setOnTouchListener(new FieldTouchListener(this));
         currencyText = (TextView) view.findViewById(R.id.currency_text);
         ImageView resetButton = (ImageView) view.findViewById(R.id.line_reset);
         textValue = (EditText) view.findViewById(R.id.text_line_value);
         ledgerTypeLayout = (RelativeLayout) view.findViewById(R.id.ledger_type_rl);
         ledgerTypeTitle = (TextView) view.findViewById(R.id.ledger_type_title);
         ledgerTypeValue = (TextView) view.findViewById(R.id.ledger_type_value);
         ledgerAccLayout = (RelativeLayout) view.findViewById(R.id.ledger_accounts_rl);
         ledgerAccTitle = (TextView) view.findViewById(R.id.ledger_acc_title);
         ledgerAccValue = (TextView) view.findViewById(R.id.ledger_acc_value);
         vatModelLayout = (RelativeLayout) view.findViewById(R.id.app_vat_model_rl);
         vatModelTitle = (TextView) view.findViewById(R.id.app_vat_model_title);
         vatModelValue = (TextView) view.findViewById(R.id.app_vat_model_value);
         vatItemsLayout = (RelativeLayout) view.findViewById(R.id.app_vat_model_items_rl);
         vatItemsTitle = (TextView) view.findViewById(R.id.app_vat_model_items_title);
         vatItemsValue = (TextView) view.findViewById(R.id.app_vat_model_items_value);
         markingLayout = (RelativeLayout) view.findViewById(R.id.line_marking_rl);
         markingTitle = (TextView) view.findViewById(R.id.line_marking_title);
         markingValue = (TextView) view.findViewById(R.id.line_marking_value);
         headersLayout = (LinearLayout) view.findViewById(R.id.headers_rl);
         RelativeLayout contraLedgerTypeLayout = (RelativeLayout) view.findViewById(R.id.contraledger_type_rl);
         TextView contraLedgerTypeTitle = (TextView) view.findViewById(R.id.contraledger_type_title);
         contraLedgerTypeValue = (TextView) view.findViewById(R.id.contraledger_type_value);
         contraLedgerLayout = (RelativeLayout) view.findViewById(R.id.contra_ledger_rl);
         TextView contraLedgerTitle = (TextView) view.findViewById(R.id.contra_ledger_title);
         contraLedgerValue = (TextView) view.findViewById(R.id.contra_ledger_value);
         approver1Layout = (RelativeLayout) view.findViewById(R.id.app1_rl);
         approver1Title = (TextView) view.findViewById(R.id.app1_title);
         approver1Value = (TextView) view.findViewById(R.id.app1_value);
         approver2Layout = (RelativeLayout) view.findViewById(R.id.app2_rl);
         approver2Title = (TextView) view.findViewById(R.id.app2_title);
         approver2Value = (TextView) view.findViewById(R.id.app2_value);
         approver3Layout = (RelativeLayout) view.findViewById(R.id.app3_rl);
         approver3Title = (TextView) view.findViewById(R.id.app3_title);
         approver3Value = (TextView) view.findViewById(R.id.app3_value);
         approver4Layout = (RelativeLayout) view.findViewById(R.id.app4_rl);
         approver4Title = (TextView) view.findViewById(R.id.app4_title);
         approver4Value = (TextView) view.findViewById(R.id.app4_value);
         if (!PostingLinesAdapter.this.readOnly) {
            if (!PostingLinesAdapter.this.permissions.accountsFixed) {
               ledgerAccValue.setOnClickListener(lineClickListener);
            }
            contraLedgerValue.setOnClickListener(lineClickListener);
            ledgerTypeLayout.setOnClickListener(lineClickListener);
            contraLedgerTypeLayout.setOnClickListener(lineClickListener);
            vatItemsValue.setOnClickListener(lineClickListener);
            vatModelValue.setOnClickListener(lineClickListener);
            // Delete and marking only respond when the permissions allow editing.
            if (PostingLinesAdapter.this.permissions.editable) {
               deleteButton.setOnClickListener(lineClickListener);
               markingValue.setOnClickListener(lineClickListener);
               markingTitle.setOnClickListener(lineClickListener);
            }
            approver1Value.setOnClickListener(lineClickListener);
            approver2Value.setOnClickListener(lineClickListener);
            approver3Value.setOnClickListener(lineClickListener);
            approver4Value.setOnClickListener(lineClickListener);
            ActionButton buttons = PostingLinesAdapter.this.permissions;
            // Reset, date and amount clicks need editable and no partial line approval. Under
            // those conditions, a submitted invoice hides reset instead.
            if (buttons.editable && !buttons.partialLineApproval) {
               if (!buttons.submitted) {
                  resetButton.setOnClickListener(lineClickListener);
               } else {
                  resetButton.setVisibility(View.GONE);
               }
               dateValue.setOnClickListener(lineClickListener);
               amountValue.setOnClickListener(lineClickListener);
               amountValue.setOnFocusChangeListener(new FieldFocusListener(this));
            }
         }
         // On hold is offered only when not read-only, under partial line approval, and for an
         // invoice status other than 5.
         if (!PostingLinesAdapter.this.readOnly && PostingLinesAdapter.this.invoice.status != 5 && PostingLinesAdapter.this.permissions.partialLineApproval) {
            onHoldButton.setVisibility(View.VISIBLE);
            onHoldButton.setOnClickListener(lineClickListener);
         } else {
            onHoldButton.setVisibility(View.GONE);
         }
         // Doc and notes buttons always get the listener, and onBindViewHolder decides their
         // visibility.
         docButton1.setOnClickListener(lineClickListener);
         docButton2.setOnClickListener(lineClickListener);
         notesButton.setOnClickListener(lineClickListener);
      }
   }
}
