/*
 * Shows one invoice's posting lines as pages in a horizontal pager, lets the user edit them and
 * the invoice dates, and submits them. onCreate copies intent extras into fields, and initViews
 * binds the views and sets up the screen from showPost, changedDims and menuButton. It then calls
 * refreshLedger, whose server reply reaches responseListener; on success that builds a
 * PostingLinesAdapter over the loaded lines and attaches it to the pager. The adapter reports
 * edits back through actionListener, and the post button gathers the adapter's per-line maps into
 * JSON for a partial release or a ledger post. The replies again go to responseListener, which
 * shows a dialog and closes the screen.
 */
package dk.garnonor.workflowapproval.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import dk.garnonor.workflowapproval.R;
import dk.garnonor.workflowapproval.custom.KeyBoards.NumericKeyboard;

import androidx.appcompat.app.AppCompatDelegate;

import app.invoice.PostingLinesAdapter;
import app.base.LedgerPageChangeListener;
import app.base.LocalizedActivity;
import model.ActionButton;
import app.callbacks.ActionCallbacks;
import app.callbacks.ApprovalCallbacks;
import app.session.AppSession;
import app.session.PermissionChecker;
import app.dialogs.AlertDialogManager;
import app.dialogs.AppDialogs;
import network.ResponseHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import model.ApprovalEntry;
import app.model.Invoice;
import app.model.ApprovalDetails;
import app.lines.FieldKey;
import app.fields.FieldValue;
import retrofit2.Call;
import app.api.ApiClient;
import app.api.RequestState;
import app.request.RequestBuilder;
import app.api.ApiService;
import app.tasks.TaskExecutor;
import app.util.ActivityHelper;
import app.util.App;
import views.LoadingDialog;
import app.callbacks.CallbackRouter;
import app.params.RequestParams;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Most fields below are set in onCreate from intent extras before initViews runs, and the
 * listeners read them later; onTouch does not consume touches.
 */
public class LedgerActivity extends LocalizedActivity implements View.OnTouchListener {
    Button addLineButton;
    RelativeLayout lineTotalContainer = null;
    /**
     * Rebuilt on each post click: maps each adapter line key to its dimension text, and stays null
     * when the adapter holds no header values.
     */
    HashMap dimensionsByLine = null;
    /**
     * From the "marked" extra; handed to the adapter as secondHeaderSet and sent as MarkInvoice
     * when posting.
     */
    boolean marked;
    /**
     * Initial posting date text from the intent; it seeds postingCalendar only when non-empty.
     */
    String postingDate;
    /**
     * From the "approveRleaseWithOutPosting" extra and compared case-insensitively with "approve"
     * and "release" in the post handler.
     */
    String approveWithoutPosting;
    /**
     * Replaced by a new instance on every successful load of the lines.
     */
    public PostingLinesAdapter linesAdapter;
    // The one page callback; each load drops its earlier registration before adding it.
    public final LedgerPageChangeListener pageChangeListener = new LedgerPageChangeListener(this);
    private ImageView backButton, notesButton, postButton, awaitsButton, forwardButton, emailButton;
    /**
     * From the "PartialStatus" extra (default 0) and sent with posts and partial releases, while
     * refreshLedger sends invoice.status instead.
     */
    private int partialStatus;
    public DatePickerDialog postingDatePicker;
    public DatePickerDialog dueDatePicker;
    /**
     * Both calendars hold the last picked date so each picker reopens on it; initViews seeds them
     * from the initial dates.
     */
    private final Calendar postingCalendar = Calendar.getInstance();
    private final Calendar dueCalendar = Calendar.getInstance();
    private TextView titleText;
    /**
     * Shown in the notes dialog and used to mark the notes button as selected; onCreate falls back
     * to forcedComment when it is empty.
     */
    private String attachmentNotes = "";
    private String forcedComment = "";
    public String extraNotes = "";
    public Invoice invoice;
    /**
     * The loaded lines, also given to the adapter as headerData; adding or deleting a line changes
     * items here and then reassigns headerData.
     */
    private ApprovalDetails lines;
    private NumericKeyboard keyboard;
    private TextView totalAmountText;
    private LinearLayout lineTotalLayout;
    private TextView lineTotalText;
    public TextView postingDateText;
    public TextView dueDateText;
    private ViewPager2 linesPager;
    public TextView totalLinesText;
    /**
     * showPost makes the lines read-only and changedDims forces showPost on; dataSent is returned
     * to the caller in the result intent.
     */
    private boolean showPost, changedDims, dataSent;
    private ActionButton menuButton, notesButtonData;
    private String showPostLabel;
    private ProgressBar progressBar;
    /**
     * From the "setAwaitPay" extra and sent unchanged as SetAwaitPay.
     */
    private boolean setAwaitPay;

    /**
     * Copies the picked date into postingCalendar and shows it formatted, then revalidates so the
     * error markers change at once; the month is zero-based, as Calendar expects, so it passes
     * through unchanged.
     */
    private final DatePickerDialog.OnDateSetListener postingDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            postingCalendar.set(Calendar.YEAR, year);
            postingCalendar.set(Calendar.MONTH, monthOfYear);
            postingCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            postingDateText.setText(App.formatDate(postingCalendar.getTime()));
            validateDates();
        }
    };
    /**
     * Same as the posting date listener, for the due date field and dueCalendar.
     */
    private final DatePickerDialog.OnDateSetListener dueDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dueCalendar.set(Calendar.YEAR, year);
            dueCalendar.set(Calendar.MONTH, monthOfYear);
            dueCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            dueDateText.setText(App.formatDate(dueCalendar.getTime()));
            validateDates();
        }
    };
    /**
     * The type of actionListener, which the posting lines adapter reports "totals", "delete",
     * "reload" and "backPressed" to.
     */
    public abstract class ActionListener implements ApprovalCallbacks {
        public abstract void onAction(String tag, Object... data);

        @Override
        public final void dispatch(String event, Object... args) {
            // Final so subclasses only implement onAction; every adapter event arrives there with
            // its tag and payload.
            onAction(event, args);
        }
    }

    /**
     * The type of responseListener, which the requests answer.
     */
    public abstract class ResponseListener implements ActionCallbacks {
        public abstract void onResult(String tag, Object... data);

        @Override
        public final void onEvent(String event, Object... args) {
            // Final so each request reply reaches onResult with its tag and payload.
            onResult(event, args);
        }
    }

    /**
     * This screen's clicks as the dialogs it opens see them; they reach the screen through activity.
     */
    public class ClickListener implements View.OnClickListener {
        /**
         * Gives receivers of this listener, such as the notes dialog, a reference to the enclosing
         * screen.
         */
        public final LedgerActivity activity = LedgerActivity.this;

        @Override
        public void onClick(View view) {
            // Sends dialog clicks through the screen's own id-based handler, so only the ids it
            // knows do anything.
            clickListener.onClick(view);
        }
    }

    /**
     * Handles the adapter's events: "totals", "backPressed", "reload" and "delete"; any other tag
     * is ignored.
     */
    private final ActionListener actionListener = new ActionListener() {
        @Override
        public void onAction(String tag, Object... data) {
            // The sum is only recomputed while the line total row is shown; initViews hides it for
            // simple posts and partial line approval.
            if (tag.equalsIgnoreCase("totals")) {
                if (lineTotalContainer.getVisibility() == View.VISIBLE) {
                    // The sum starts at zero in the display format, with a comma decimal separator
                    // unless the language contains "Eng".
                    String total = "0.00";
                    if (!language.contains("Eng")) {
                        total = "0,00";
                    }
                    // data[0] maps each line key to its amount text; the amounts are folded into
                    // the running total with App.addAmounts in map order, so two lines give
                    // addAmounts(second, addAmounts(first, zero)).
                    Map<FieldKey, String> lineTotals = (Map<FieldKey, String>) data[0];
                    if (lineTotals != null && lineTotals.size() > 0) {
                        for (Map.Entry entry : lineTotals.entrySet()) {
                            total = App.addAmounts(lineTotals.get(entry.getKey()), total);
                        }
                    }
                    lineTotalText.setText(total);
                    // The row is marked selected while the line sum text differs from the invoice
                    // total text; the comparison is on strings, so "100,00" and "100.00" count as
                    // different.
                    lineTotalLayout.setSelected(!lineTotalText.getText().toString().equalsIgnoreCase(totalAmountText.getText().toString()));
                }
                return;
            }

            // Setting dataSent first makes the result intent report that data was sent.
            if (tag.equalsIgnoreCase("backPressed")) {
                dataSent = true;
                onBackPressed();
                return;
            }

            // Asks the server for the lines again; the reply rebuilds the adapter.
            if (tag.equalsIgnoreCase("reload")) {
                refreshLedger();
            } else {
                if (tag.equalsIgnoreCase("delete")) {
                    // data[0] is the page index to drop; with no lines left the counter and line
                    // total go back to zero and the whole adapter refreshes, otherwise the adapter
                    // refreshes its lines.
                    int position = ((Integer) data[0]);
                    lines.items.remove(position);
                    linesAdapter.headerData = lines;
                    if (linesAdapter.headerData.items.size() == 0) {
                        totalLinesText.setText("0");
                        String total = "0.00";
                        if (!language.contains("Eng")) {
                            total = "0,00";
                        }
                        lineTotalText.setText(total);
                        linesAdapter.notifyDataSetChanged();
                    } else {
                        linesAdapter.refreshLines();
                    }
                }
            }
        }

    };
    /**
     * Receives every request reply; both progress indicators are hidden first whatever the tag.
     */
    public final ActionCallbacks responseListener = new ResponseListener() {
        @Override
        public void onResult(String tag, Object... data) {
            progressBar.setVisibility(View.GONE);
            ActivityHelper.hideProgress(baseActivity);
            if (tag.equalsIgnoreCase("OnSuccess")) {
                // Only a payload of ApprovalDetails is used; any other success payload leaves the
                // screen as it was.
                if (data[0] instanceof ApprovalDetails) {
                    lines = ((ApprovalDetails) data[0]);
                    // Adding lines is offered only when the screen is editable: not showPost, not
                    // read-only, not a simple post, and not one of the three partial release,
                    // approve or repost actions.
                    if (!showPost && !menuButton.readOnly && !menuButton.simplePost && !menuButton.action.equalsIgnoreCase("UsrpartialrelDocBtn") && !menuButton.action.equalsIgnoreCase("UsrpartialappDocBtn") && !menuButton.action.equalsIgnoreCase("UsrpartialrepostDocBtn")) {
                        addLineButton.setVisibility(View.VISIBLE);
                        addLineButton.setOnClickListener(clickListener);
                    } else {
                        addLineButton.setVisibility(View.GONE);
                    }
                    // The counter shows the first page of n, for example "1/3" for three lines; it
                    // is hidden for showPost with a simple post, and for a simple post that has at
                    // most one line.
                    if (showPost) {
                        if (!menuButton.simplePost) {
                            totalLinesText.setVisibility(View.VISIBLE);
                            totalLinesText.setText("1/" + lines.items.size());
                        } else {
                            totalLinesText.setVisibility(View.GONE);
                        }
                    } else if (menuButton.simplePost && lines.items.size() <= 1) {
                        totalLinesText.setVisibility(View.GONE);
                    } else {
                        totalLinesText.setVisibility(View.VISIBLE);
                        totalLinesText.setText("1/" + lines.items.size());
                    }
                    // A fresh adapter per load; readOnly follows showPost and is forced on when
                    // changedDims is set.
                    linesAdapter = new PostingLinesAdapter(keyboard, AppSession.locale, baseActivity, actionListener);
                    linesAdapter.invoice = invoice;
                    linesAdapter.readOnly = showPost;
                    linesAdapter.firstHeaderSet = changedDims;
                    if (changedDims) {
                        linesAdapter.readOnly = true;
                    }
                    linesAdapter.permissions = menuButton;
                    linesAdapter.secondHeaderSet = marked;
                    linesAdapter.progressBar = progressBar;
                    linesAdapter.headerData = lines;
                    // ViewPager2 accepts no limit below 1 except its default marker, so an empty
                    // list still gets 1; otherwise every line's page is kept created.
                    linesPager.setOffscreenPageLimit(Math.max(1, lines.items.size()));
                    linesPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
                    // Unregistering first keeps repeated loads from registering the same page
                    // callback more than once.
                    linesPager.unregisterOnPageChangeCallback(pageChangeListener);
                    linesPager.registerOnPageChangeCallback(pageChangeListener);
                    linesPager.setAdapter(linesAdapter);
                    linesPager.setUserInputEnabled(true);
                    postButton.requestFocus();

                }

            } else if (tag.equalsIgnoreCase("On Data Sent")) {
                // data[0] is the status code; for the approved and released codes a non-blank
                // data[1] message wins over the default text, and a code not listed leaves the
                // message empty.
                dataSent = true;
                String msg = "";
                if ((int) data[0] == 101 || (int) data[0] == 14) //approved
                {
                    if (data.length > 1)
                        msg = (String) data[1];
                    if (msg.trim().isEmpty()) {
                        msg = getString(R.string.invoice_approved);
                    }
                    postButton.setSelected(true);
                } else if ((int) data[0] == 102) //released
                {
                    if (data.length > 1)
                        msg = (String) data[1];
                    if (msg.trim().isEmpty()) {
                        msg = getString(R.string.invoice_released);
                    }
                    postButton.setSelected(true);
                } else if ((int) data[0] == 103) //notes
                {
                    msg = getString(R.string.invoice_notes_added);
                    notesButton.setSelected(true);
                } else if ((int) data[0] == 104) //Await payment
                {
                    msg = getString(R.string.invoice_awaits_one);
                }

                // The dialog's callback also calls finish because onBackPressed only closes the
                // numeric keyboard while it is visible.
                AppDialogs.getInstance().showAlertDialog(baseActivity, msg, invoice.status, (int) data[0], true, (event, args) -> {
                    onBackPressed();
                    finish();
                });
            } else if (tag.equalsIgnoreCase("OnFailure")) {
                // With two elements data[1] is a code: 107 shows the message from data[0] and 14
                // opens an error dialog, while other codes show nothing; with one element data[0]
                // is shown as an error.
                if (data.length > 1) {
                    if ((int) data[1] == 107)
                    {
                        App.showMessage(baseActivity, (String) data[0]);
                    } else if ((int) data[1] == 14) {
                        AlertDialogManager.getInstance().showDialog(baseActivity, getResources().getString(R.string.error), (String) data[0], getResources().getString(R.string.ok), "", null);
                    }
                } else {
                    App.showError(baseActivity, (String) data[0]);
                }
            }
        }
    };
    /**
     * Dispatches by view id; it serves this screen's own buttons and clicks forwarded from dialogs
     * through ClickListener.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // finish follows onBackPressed for the same keyboard reason as after the result
            // dialog.
            if (view.getId() == R.id.back_button_ledger) {
                onBackPressed();
                finish();
            } else {
               if (view.getId() == R.id.add_line_btn) {
                    // A new line copies account, accrual, VAT and item VAT codes, dimensions and
                    // date from the last line, with a zero amount and id 0; the first line instead
                    // takes the posting date text and the whole invoice amount.
                    FieldKey line = new FieldKey();
                    if (linesAdapter.getItemCount() > 0) {
                        FieldKey prevLine = linesAdapter.getLine(linesAdapter.getItemCount() - 1);
                        line.ledgerAccount = prevLine.ledgerAccount;
                        line.accrualCode = prevLine.accrualCode;
                        line.vatCode = prevLine.vatCode;
                        line.vatItemCode = prevLine.vatItemCode;
                        line.dimensions = prevLine.dimensions;
                        line.date = prevLine.date;
                        line.amount = App.formatAmount("0,00");
                        line.id = 0;
                    } else {
                        line.date = postingDateText.getText().toString();
                        line.amount = totalAmountText.getText().toString();
                    }
                    // The line goes into the shared item list, the page limit grows to cover it,
                    // and the pager moves to the new last page with animation.
                    lines.items.add(line);
                    linesAdapter.headerData = lines;
                    linesPager.setOffscreenPageLimit(lines.items.size());
                    int index = linesAdapter.getItemCount() - 1;
                    linesAdapter.notifyItemInserted(index);
                    linesPager.setCurrentItem(lines.items.size() - 1, true);
                } else if (view.getId() == R.id.post_image) {
                    boolean process = true;
                    // A partial release sends only each line's id and dimension text, with no date
                    // or amount checks.
                    if (menuButton.action.equalsIgnoreCase("UsrpartialrelDocBtn")) {
                        if (PermissionChecker.getInstance(baseActivity).check()) {
                            dimensionsByLine = null;
                            if (linesAdapter.headerValues.size() > 0) {
                                dimensionsByLine = new HashMap();
                                // Each line's dimensions are joined as code={description},
                                // separated by commas; two dimensions with codes A and B and
                                // descriptions x and y give "A={x},B={y}" in map order.
                                for (Map.Entry entry : linesAdapter.headerValues.entrySet()) {
                                    String dimensionsStr = null;
                                    FieldKey fe = (FieldKey) entry.getKey();
                                    Map<String, FieldValue> dimMap = (Map<String, FieldValue>) linesAdapter.headerValues.get(fe);
                                    for (Map.Entry e : dimMap.entrySet()) {
                                        FieldValue dim = dimMap.get(e.getKey());
                                        if (dimensionsStr == null) {
                                            dimensionsStr = new StringBuilder().append(dim.header.code).append("={").append(dim.description).append("}").toString();
                                        } else {
                                            dimensionsStr = new StringBuilder().append(dimensionsStr).append(",").append(dim.header.code).append("={").append(dim.description).append("}").toString();
                                        }
                                    }
                                    dimensionsByLine.put(fe, dimensionsStr);
                                }
                            }
                            JsonArray postingLines = new JsonArray();

                            // One object per adapter line; a line without dimension text gets
                            // DimStr as JSON null, since Gson adds null strings as JsonNull.
                            for (int i = 0; i < linesAdapter.getItemCount(); i++) {
                                FieldKey fe = linesAdapter.getLine(i);
                                String dimensions = null;
                                if (dimensionsByLine != null) {
                                    if (dimensionsByLine.containsKey(fe))
                                        dimensions = (String) dimensionsByLine.get(fe);
                                }
                                JsonObject obj = new JsonObject();
                                obj.addProperty("id", fe.id);
                                obj.addProperty("DimStr", dimensions);

                                postingLines.add(obj);
                            }
                            ApiService.sendPartialRelease(baseActivity, responseListener, invoice.companyId, invoice.invoiceId, partialStatus, menuButton.partialLineApproval, postingLines);
                        }
                    } else {
                        if (PermissionChecker.getInstance(baseActivity).check()) {
                            // validateDates returns true on an error, so invalid dates stop the
                            // post after marking the fields.
                            if (validateDates()) {
                                process = false;
                            } else {
                                lineTotalLayout.setSelected(false);
                                // The amount match is skipped for partial line approval and simple
                                // posts; otherwise the line sum text must equal the invoice total
                                // text, and a mismatch shows a dialog and marks the row.
                                if (menuButton != null &&
                                        (
                                                menuButton.partialLineApproval ||
                                                        menuButton.simplePost
                                        )) {

                                } else {
                                    // lineTotal != Amount for the invoice
                                    if (!lineTotalText.getText().toString().equalsIgnoreCase(totalAmountText.getText().toString())) {
                                        AlertDialogManager.getInstance().showDialog(baseActivity, " ", getResources().getString(R.string.amounts_not_same), getResources().getString(R.string.ok), "", null);
                                        lineTotalLayout.setSelected(true);
                                        process = false;
                                    }
                                }


                                if (process) {
                                    if (approveWithoutPosting.equalsIgnoreCase("approve") || approveWithoutPosting.equalsIgnoreCase("release")) //approve and release without posting
                                    {
                                        if (lines.checkLedgerCodes) {
                                            linesAdapter.ledgerAccounts.size();
                                        }
                                    }

                                }
                            }
                            // Reached with process still true only when the dates were valid and
                            // the amount check passed or was skipped.
                            if (process) {
                                dimensionsByLine = null;
                                if (linesAdapter.headerValues.size() > 0) {
                                    dimensionsByLine = new HashMap();
                                    for (Map.Entry entry : linesAdapter.headerValues.entrySet()) {
                                        String dimensionsStr = null;
                                        FieldKey fe = (FieldKey) entry.getKey();
                                        Map<String, FieldValue> dimMap = (Map<String, FieldValue>) linesAdapter.headerValues.get(fe);
                                        for (Map.Entry e : dimMap.entrySet()) {
                                            FieldValue dim = dimMap.get(e.getKey());
                                            if (dimensionsStr == null) {
                                                dimensionsStr = new StringBuilder().append(dim.header.code).append("={").append(dim.description).append("}").toString();
                                            } else {
                                                dimensionsStr = new StringBuilder().append(dimensionsStr).append(",").append(dim.header.code).append("={").append(dim.description).append("}").toString();
                                            }
                                        }
                                        dimensionsByLine.put(fe, dimensionsStr);
                                    }
                                }

                                JsonArray postingLines = new JsonArray();
                                for (int i = 0; i < linesAdapter.getItemCount(); i++) {
                                    FieldKey fe = linesAdapter.getLine(i);
                                    String dimensions = null;
                                    if (dimensionsByLine != null) {
                                        if (dimensionsByLine.containsKey(fe))
                                            dimensions = (String) dimensionsByLine.get(fe);
                                    }

                                    String ledCode = null;
                                    String aledCode = null;
                                    String vatCode = null;
                                    String itemVat = null;
                                    String linedate = null;
                                    String linetotal = null;
                                    String notes = null;
                                    String lineMarking = null;
                                    String app1Id = null;
                                    String app2Id = null;
                                    String app3Id = null;
                                    String app4Id = null;


                                    // Each field is taken only when the adapter's map has an entry
                                    // for this line key, otherwise it is sent as JSON null.
                                    if (linesAdapter.dates.containsKey(fe))
                                        linedate = (String) linesAdapter.dates.get(fe);

                                    if (linesAdapter.amounts.containsKey(fe))
                                        linetotal = (String) linesAdapter.amounts.get(fe);

                                    if (linesAdapter.texts.containsKey(fe)) {
                                        // Notes are read from the line's view holder text, while
                                        // the texts map only decides whether the line has notes.
                                        PostingLinesAdapter.LineViewHolder holder = linesAdapter.holderAt(fe, i);
                                        notes = holder.textValue.getText().toString();
                                    }

                                    if (linesAdapter.ledgerAccounts.containsKey(fe))
                                        ledCode = (String) linesAdapter.ledgerAccounts.get(fe);

                                    if (linesAdapter.vatCodes.containsKey(fe))
                                        vatCode = (String) linesAdapter.vatCodes.get(fe);

                                    if (linesAdapter.vatRates.containsKey(fe))
                                        itemVat = (String) linesAdapter.vatRates.get(fe);

                                    // Markings and approver choices are stored as ApprovalEntry
                                    // objects, and only their key is sent.
                                    if (linesAdapter.markings.containsKey(fe))
                                        lineMarking = ((ApprovalEntry) linesAdapter.markings.get(fe)).key;

                                    if (linesAdapter.approver1Values.containsKey(fe))
                                        app1Id = ((ApprovalEntry) linesAdapter.approver1Values.get(fe)).key;

                                    if (linesAdapter.approver2Values.containsKey(fe))
                                        app2Id = ((ApprovalEntry) linesAdapter.approver2Values.get(fe)).key;

                                    if (linesAdapter.approver3Values.containsKey(fe))
                                        app3Id = ((ApprovalEntry) linesAdapter.approver3Values.get(fe)).key;

                                    if (linesAdapter.approver4Values.containsKey(fe))
                                        app4Id = ((ApprovalEntry) linesAdapter.approver4Values.get(fe)).key;

                                    if (linesAdapter.contraAccounts.containsKey(fe))
                                        aledCode = (String) linesAdapter.contraAccounts.get(fe);


                                    // One object per line with every edited value, matched to the
                                    // line by its id.
                                    JsonObject obj = new JsonObject();
                                    obj.addProperty("id", fe.id);
                                    obj.addProperty("DimStr", dimensions);
                                    obj.addProperty("LedgerAcc", ledCode);
                                    obj.addProperty("AccuralLedgerAcc", aledCode);
                                    obj.addProperty("VAT", vatCode);
                                    obj.addProperty("ItemVAT", itemVat);
                                    obj.addProperty("LineNotes", notes);
                                    obj.addProperty("LineTotal", linetotal);
                                    obj.addProperty("LineDate", linedate);
                                    obj.addProperty("LineMarkingValue", lineMarking);
                                    obj.addProperty("App1ID", app1Id);
                                    obj.addProperty("App2ID", app2Id);
                                    obj.addProperty("App3ID", app3Id);
                                    obj.addProperty("App4ID", app4Id);

                                    postingLines.add(obj);
                                }
                                // Nothing is sent while the loading indicator is up, so a second
                                // tap during a running request is ignored.
                                if (!ActivityHelper.isLoading()) {
                                    int userId = AppSession.userId;
                                    // ApiService.init runs first, then the request parameters are
                                    // written into the shared ApiService.params that the call
                                    // below is built from.
                                    ApiService.init(responseListener, invoice.companyId, userId);
                                    ApiService.params.putInt("InvId", invoice.invoiceId);
                                    // Comments carries forcedComment from the intent, not the
                                    // notes typed on this screen.
                                    ApiService.params.putString("Comments", forcedComment);
                                    ApiService.params.putBoolean("DimSuggOnly", menuButton.dimensionSuggestionsOnly);
                                    // Both dates are sent as the text shown in their fields.
                                    ApiService.params.putString("InvPostingDate", postingDateText.getText().toString());
                                    ApiService.params.putString("InvDueDate", dueDateText.getText().toString());
                                    ApiService.params.putBoolean("IsSimplePost", menuButton.simplePost);
                                    ApiService.params.putBoolean("MarkInvoice", marked);
                                    ApiService.params.putBoolean("SetAwaitPay", setAwaitPay);
                                    ApiService.params.putInt("PartialStatus", partialStatus);
                                    ApiService.params.putBoolean("IsPartialLineApr", menuButton.partialLineApproval);
                                    ApiService.params.put("PostingLines", postingLines);
                                    ActivityHelper.showLoading(baseActivity);
                                    RequestBuilder builder = ApiService.builder(responseListener);
                                    RequestParams params = ApiService.params;
                                    Object[] extras = {14};
                                    RequestBuilder.RequestCallback callback = builder.callback;
                                    RequestState handler = builder.state;
                                    // The call is stored on the builder's state together with its
                                    // kind and extras, then run with an observer that hands the
                                    // reply to the builder's callback.
                                    Call<JsonObject> call = handler.call = ApiClient.createService().postLedgerLines(params);
                                    handler.kind = 9;
                                    handler.args = extras;
                                    TaskExecutor.execute(handler.new ResponseObserver<>(callback), call);
                                }
                            }
                        }
                    }
                } else if (view.getId() == R.id.notes_btn) {
                    // The notes dialog is given a ClickListener through CallbackRouter so its
                    // clicks come back into this screen.
                    AppDialogs.getInstance().showMenuDialog(baseActivity, getString(R.string.add_notes), notesButtonData, attachmentNotes, extraNotes, false, false,2, true, new CallbackRouter(9, new ClickListener()));

                } else if (view.getId() == R.id.posting_date_value) {
                    // The picker opens on the calendar's date; its "Clear" button only empties the
                    // text and does not revalidate, leaving the calendar on the last picked date.
                    postingDatePicker = new DatePickerDialog(baseActivity, postingDateListener, postingCalendar.get(Calendar.YEAR), postingCalendar.get(Calendar.MONTH), postingCalendar.get(Calendar.DAY_OF_MONTH));
                    postingDatePicker.setButton(DatePickerDialog.BUTTON_NEUTRAL, "Clear", (dialog, which) -> postingDateText.setText(""));
                    postingDatePicker.show();

                } else if (view.getId() == R.id.due_date_value) {
                    // Same as the posting date picker, for the due date.
                    dueDatePicker = new DatePickerDialog(baseActivity, dueDateListener, dueCalendar.get(Calendar.YEAR), dueCalendar.get(Calendar.MONTH), dueCalendar.get(Calendar.DAY_OF_MONTH));
                    dueDatePicker.setButton(DatePickerDialog.BUTTON_NEUTRAL, "Clear", (dialog, which) -> dueDateText.setText(""));
                    dueDatePicker.show();
                }
            }
        }
    };


    /**
     * Clears the shared loading state so the next screen does not find a dialog tied to this one
     * still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityHelper.hideLoading(baseActivity);
        // replace the shared loading dialog with a fresh one bound to this activity
        Dialog loadingDialog = LoadingDialog.instance;
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                LoadingDialog.instance.dismiss();
            }
            LoadingDialog.instance.reset();
        }
        LoadingDialog.instance = new LoadingDialog(baseActivity);
        LoadingDialog.instance.reset();
        // The progress bar is hidden as the last step of teardown.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the app's current activity each time it comes to the front.
        App.currentActivity = baseActivity;
        App.attach(App.currentActivity);
    }

    /**
     * Needs invoice set and, outside the showPost path, menuButton as well; awaits, forward and
     * email stay disabled, and notes is enabled only when notesButtonData was passed.
     */
    public void initViews() {

        backButton = (ImageView) findViewById(R.id.back_button_ledger);
        titleText = (TextView) findViewById(R.id.title_ledger);


        keyboard = (NumericKeyboard) findViewById(R.id.keyboard);


        postButton = (ImageView) findViewById(R.id.post_image);
        notesButton = (ImageView) findViewById(R.id.notes_btn);
        awaitsButton = (ImageView) findViewById(R.id.awaits);
        forwardButton = (ImageView) findViewById(R.id.forward);
        emailButton = (ImageView) findViewById(R.id.email);


        awaitsButton.setEnabled(false);
        forwardButton.setEnabled(false);
        emailButton.setEnabled(false);

        notesButton.setEnabled(false);


        progressBar = (ProgressBar) findViewById(R.id.progress_circular);
        totalAmountText = (TextView) findViewById(R.id.total_amount_value);
        TextView currencyTotal = (TextView) findViewById(R.id.currency_text_total);
        currencyTotal.setText(invoice.currency);

        lineTotalContainer = (RelativeLayout) findViewById(R.id.line_total_amount_rl);

        lineTotalLayout = (LinearLayout) findViewById(R.id.line_total_amount_data);
        lineTotalText = (TextView) findViewById(R.id.line_total_amount_value);
        TextView currency = (TextView) findViewById(R.id.currency_text);

        postingDateText = (TextView) findViewById(R.id.posting_date_value);

        dueDateText = (TextView) findViewById(R.id.due_date_value);

        totalLinesText = (TextView) findViewById(R.id.total_lines);
        addLineButton = (Button) findViewById(R.id.add_line_btn);

        currency.setText(invoice.currency);

        backButton.setOnClickListener(clickListener);
        postButton.setSelected(false);
        linesPager = (ViewPager2) findViewById(R.id.postings_lines);

        // The calendar is seeded only from a non-empty date, but the text is set in every case.
        if (postingDate != null && !postingDate.isEmpty()) {
            Date date = App.parseDate(postingDate);
            postingCalendar.setTime(date);
        }
        postingDateText.setText(postingDate);
        // Seeds the due date picker from the invoice's due date when it is non-empty.
        if (!invoice.dueDate.isEmpty()) {
            Date date = App.parseDate(invoice.dueDate);
            dueCalendar.setTime(date);

        }
        dueDateText.setText(invoice.dueDate);

        // The line total starts equal to the invoice amount, so no mismatch shows until the
        // adapter reports totals.
        totalAmountText.setText(invoice.getAmount());

        lineTotalText.setText(invoice.getAmount());

        DigitsKeyListener.getInstance("");


        // In showPost the title carries the label; with changedDims the menu title replaces it and
        // the button bar shows only the post button, otherwise the bar is hidden.
        if (showPost) {

            titleText.setText(getString(R.string.ledger) + " (" + showPostLabel + ")");
            if (changedDims) {

                titleText.setText(menuButton.title);
                findViewById(R.id.buttons).setVisibility(View.VISIBLE);
                postButton.setVisibility(View.VISIBLE);
                postButton.setOnClickListener(clickListener);
            } else {
                findViewById(R.id.buttons).setVisibility(View.GONE);
            }
        } else {

            titleText.setText(menuButton.title);

            findViewById(R.id.buttons).setVisibility(View.VISIBLE);
            awaitsButton.setVisibility(View.VISIBLE);
            notesButton.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
            emailButton.setVisibility(View.VISIBLE);
            if (notesButtonData != null) {
                notesButton.setEnabled(true);
                notesButton.setSelected(attachmentNotes != null && !attachmentNotes.trim().isEmpty());
                notesButton.setOnClickListener(clickListener);
            }

            postButton.setVisibility(View.VISIBLE);
            postButton.setOnClickListener(clickListener);


            // The dates can be edited only outside showPost and when the action is not partial
            // line approval.
            if (!menuButton.partialLineApproval) {
                postingDateText.setOnClickListener(clickListener);
                dueDateText.setOnClickListener(clickListener);
            }
            lineTotalContainer.setVisibility(menuButton.simplePost || menuButton.partialLineApproval ? View.GONE : View.VISIBLE);
        }
        // The views are bound before the first load because the reply fills the pager and counter.
        refreshLedger();
    }

    /**
     * Loads the lines for the current invoice; dimension suggestions only are requested in
     * showPost only when changedDims is set, and always follow menuButton otherwise.
     */
    public void refreshLedger() {
        if (PermissionChecker.getInstance(baseActivity).check()) {
            boolean dimensionSugOnly = false;
            if (showPost)
            {
                if (changedDims)
                    dimensionSugOnly = menuButton.dimensionSuggestionsOnly;
            } else {
                dimensionSugOnly = menuButton.dimensionSuggestionsOnly;
            }
            // Skipped while the loading indicator is up, so a reload during another request does
            // nothing.
            if (!ActivityHelper.isLoading()) {
                int userId = AppSession.userId;
                ApiService.init(responseListener, invoice.companyId, userId);
                ApiService.params.putInt("InvId", invoice.invoiceId);
                ApiService.params.putBoolean("DimSuggOnly", dimensionSugOnly);
                ApiService.params.putBoolean("IsSimplePost", menuButton.simplePost);
                ApiService.params.putInt("PartialStatus", invoice.status);
                ApiService.params.putBoolean("IsPartialLineApr", menuButton.partialLineApproval);
                // Any request still pending on the builder is cancelled before the new one starts.
                ApiService.builder(responseListener).cancel();
                ActivityHelper.showLoading(baseActivity);
                RequestBuilder builder = ApiService.builder(responseListener);
                RequestParams params = ApiService.params;
                Object[] extras = {null};
                RequestBuilder.RequestCallback callback = builder.callback;
                RequestState handler = builder.state;
                Call<JsonObject> call = handler.call = ApiClient.createService().getLedgerLines(params);
                handler.kind = 12;
                handler.args = extras;
                TaskExecutor.execute(handler.new ResponseObserver<>(callback), call);
            }


        }
    }

    /**
     * Reads the extras and builds the screen; any exception is printed and swallowed, which can
     * leave the screen partly set up.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            setContentView(R.layout.activity_ledger);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (getIntent().getExtras() != null) {
                invoice = (Invoice) getIntent().getSerializableExtra("invoice");
            }
            if (getIntent().hasExtra("MenuButton")) {
                menuButton = (ActionButton) getIntent().getSerializableExtra("MenuButton");
            }
            if (getIntent().hasExtra("NoPostButton")) {
                ActionButton btn = (ActionButton) getIntent().getSerializableExtra("NoPostButton");
            }
            if (getIntent().hasExtra("NotesButton")) {
                notesButtonData = (ActionButton) getIntent().getSerializableExtra("NotesButton");
            }
            if (getIntent().hasExtra("onHoldButton")) {
                ActionButton btn = (ActionButton) getIntent().getSerializableExtra("onHoldButton");
            }


            if (getIntent().hasExtra("attNotesString")) {
                attachmentNotes = getIntent().getStringExtra("attNotesString");
            }
            if (getIntent().hasExtra("forcedComment")) {
                forcedComment = getIntent().getStringExtra("forcedComment");
                // With no attachment notes, the forced comment is shown as the notes.
                if (attachmentNotes.isEmpty() && !forcedComment.isEmpty()) {
                    attachmentNotes = forcedComment;
                }
            }
            showPost = getIntent().getBooleanExtra("ShowPost", false);
            changedDims = getIntent().getBooleanExtra("changedims", false);
            // changedDims always implies showPost.
            if (changedDims) {
                showPost = true;
            }
            marked = getIntent().getBooleanExtra("marked", false);
            partialStatus = getIntent().getIntExtra("PartialStatus", 0);
            setAwaitPay = getIntent().getBooleanExtra("setAwaitPay", false);
            if (getIntent().hasExtra("ShowPostLabel")) {
                showPostLabel = getIntent().getStringExtra("ShowPostLabel");
            }

            postingDate = getIntent().getStringExtra("postingDate");
            approveWithoutPosting = getIntent().getStringExtra("approveRleaseWithOutPosting");
            // baseActivity is set before initViews because the views, dialogs and requests it
            // starts use it.
            baseActivity = this;
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The first back press only closes a visible keyboard; otherwise the result carries dataSent
     * under "On Data Sent" and the screen closes.
     */
    @Override
    public void onBackPressed() {

        if (keyboard != null && keyboard.getVisibility() == View.VISIBLE) {
            keyboard.notifyDone();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("On Data Sent", dataSent);
            setResult(RESULT_OK, returnIntent);
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Returns true when the dates are invalid: an empty field gets a missing-field error, and when
     * both are filled a result of 1 from App.compareDates(posting, due) marks the posting date.
     */
    public boolean validateDates() {
        boolean error = false;
        try {
            if (dueDateText.getText() == null || dueDateText.getText().toString().isEmpty()) {
                error = true;
                dueDateText.setError(getResources().getString(R.string.filed_missing_tittle));
            }
            if (postingDateText.getText() == null || postingDateText.getText().toString().isEmpty()) {
                error = true;
                postingDateText.setError(getResources().getString(R.string.filed_missing_tittle));
            }

            if (!error) {
                int result = App.compareDates(postingDateText.getText().toString(), dueDateText.getText().toString());
                if (result == 1) {
                    error = true;
                    postingDateText.setError(getResources().getString(R.string.due_date_error));
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        // Errors are cleared only when both dates pass, so an exception midway leaves earlier
        // markers in place.
        if (!error) {
            dueDateText.setError(null);
            postingDateText.setError(null);
        }
        return error;
    }
}
