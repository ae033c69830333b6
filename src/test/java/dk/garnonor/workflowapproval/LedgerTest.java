/*
 * Robolectric tests for the posting lines screen, which is reached as a user reaches it: the list,
 * the invoice row, the detail screen's posting action, and then LedgerActivity built from the
 * intent the detail screen starts. Each test starts the backend, may change its invoices, users,
 * ledger flags or menus first, and afterwards reads the backend's stored invoice to check what the
 * screen sent. postingAction stores the detail screen and the ledger intent in fields, so a test
 * can hand the ledger's result back to the detail screen or open the same intent again. Lines are
 * reached through linesAdapter.holderAt after a forced layout, while sheets, dialogs and the
 * in-app keyboard are driven by clicks followed by idling the main looper.
 */
package dk.garnonor.workflowapproval;

import static dk.garnonor.workflowapproval.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.dialogs.AlertDialogManager;
import app.dialogs.BottomSheetHelper;
import app.invoice.PostingLinesAdapter.LineViewHolder;
import app.model.Invoice;
import backend.Backend;
import backend.Data;
import com.google.gson.JsonObject;
import dk.garnonor.workflowapproval.activities.ApprovalActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.workflowapproval.activities.LedgerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// The posting lines screen (LedgerActivity with PostingLinesAdapter), opened as a user opens it: log in,
// pick the invoice in the list, choose the posting action on the detail screen.
@RunWith(RobolectricTestRunner.class)
public class LedgerTest {

    /**
     * The backend started for this test; tests change its data directly before opening screens and
     * read it after posts.
     */
    private Backend backend;
    /**
     * Set by postingAction; used to deliver the ledger's result back to the detail screen.
     */
    private InvoiceDetailActivity detail;
    /**
     * The intent the detail screen started, kept so a test can build the posting lines screen
     * again from it.
     */
    private Intent ledgerIntent;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    // ---- helpers ----

    private static void layout(View view) {
        // A fixed 1080 by 4000 layout makes RecyclerViews and ViewPager2 bind their children, so
        // holders and rows exist to click.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    private static void idle() {
        // Runs the tasks posted on the main looper so far, e.g. a dialog or sheet shown after a
        // click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The row of the open sheet whose text contains the given text.
    private static View row(String text) {
        // The first row whose text contains the given text wins, so "Production" finds "Production
        // - 300". A text in no row raises an AssertionError, not a null.
        RecyclerView list = sheetList();
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(android.R.id.text1)).getText().toString().contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void tapRow(String text) {
        row(text).performClick();
        idle();
    }

    private static RecyclerView sheetList() {
        // Expects an open sheet; with none, dialog is null and this throws.
        return BottomSheetHelper.getInstance().dialog.findViewById(R.id.bottom_sheet_recyclerview);
    }

    private static List<String> sheetRows() {
        RecyclerView list = sheetList();
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    // The action buttons the stand-in offers under a menus key (a status): "id:Label[:flag...]", flags true.
    private void menu(String key, String... buttons) {
        List<JsonObject> list = new ArrayList<>();
        for (String spec : buttons) {
            // Example: "advappPostBtn:Advanced approve and post:IsPartialEditable" gives id
            // advappPostBtn, that Label and IsPartialEditable set to true. A label containing ':'
            // would be cut at the colon.
            String[] parts = spec.split(":");
            JsonObject button = new JsonObject();
            button.addProperty("id", parts[0]);
            button.addProperty("Label", parts[1]);
            for (int i = 2; i < parts.length; i++) {
                button.addProperty(parts[i], true);
            }
            list.add(button);
        }
        // put replaces any buttons the key had before, so a test's menu call overrides the
        // backend's default for that status.
        backend.data.menus.put(key, list);
    }

    // Logs in, opens the invoice from the list and waits for its details.
    private InvoiceDetailActivity detail(String user, String password, int id) throws Exception {
        ApprovalActivity list = Robolectric.buildActivity(ApprovalActivity.class, TestSupport.logIn(user, password)).setup().get();
        // Waits for at least one row, so a user with no invoices would make this wait run out.
        await(() -> list.invoicesAdapter != null && list.invoicesAdapter.getItemCount() > 0);
        List<Invoice> rows = list.invoicesAdapter.filteredInvoices;
        int position = -1;
        // The scan does not stop at a match, so the last matching row wins. An id that is not
        // listed leaves -1, and no holder is found for it.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).invoiceId == id) {
                position = i;
            }
        }
        // The list is laid out first so a holder exists at the found position.
        layout(list.invoicesRecycler);
        list.invoicesRecycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        InvoiceDetailActivity screen = Robolectric.buildActivity(InvoiceDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> screen.invoiceDetails != null);
        return screen;
    }

    // The detail screen's posting action, chosen in its option sheet when it offers more than one
    // (option null: the only one); returns the intent it starts.
    private Intent postingAction(String user, String password, int id, String option) throws Exception {
        // Stored in the field so tests can later finish the detail screen through receiveResult.
        detail = detail(user, password, id);
        detail.findViewById(R.id.load_ledger).performClick();
        idle();
        // With more than one posting action the button opens an option sheet, and the chosen row
        // starts the screen; with one action it starts at once.
        if (option != null) {
            tapRow(option);
        }
        ledgerIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(LedgerActivity.class.getName(), ledgerIntent.getComponent().getClassName());
        return ledgerIntent;
    }

    // The posting lines screen built with the given intent, its lines shown.
    private static LedgerActivity open(Intent intent) throws Exception {
        LedgerActivity screen = Robolectric.buildActivity(LedgerActivity.class, intent).setup().get();
        // The adapter alone is not enough: the loader must also be gone before the lines are
        // final.
        await(() -> screen.linesAdapter != null && !app.util.ActivityHelper.isBusy());
        layout(screen.findViewById(android.R.id.content));
        // Needs at least one line, so invoices with no lines must build the screen without this
        // helper.
        await(() -> screen.linesAdapter.holderAt(null, 0) != null);
        return screen;
    }

    private LedgerActivity ledger(String user, String password, int id, String option) throws Exception {
        return open(postingAction(user, password, id, option));
    }

    // The line editor: "Advanced approve and post" on an editable menu, for an invoice whose posting is
    // not saved yet (no ShowPost). A saved posting opens with its dimensions alone to change.
    private LedgerActivity editor() throws Exception {
        // One posting action plus notes, so postingAction is called with a null option and starts
        // the screen directly.
        menu("2", "advappPostBtn:Advanced approve and post:IsPartialEditable", "attNoteBtn:Notes");
        backend.invoice(1001).draft = true;
        return ledger("anna", "secret1", 1001, null);
    }

    private static void keys(LedgerActivity screen, int... ids) {
        View keyboard = screen.findViewById(R.id.keyboard);
        for (int id : ids) {
            // Keys are clicked in the given order, and the looper is idled once after all of them.
            keyboard.findViewById(id).performClick();
        }
        idle();
    }

    private static LineViewHolder line(LedgerActivity screen, int index) {
        return screen.linesAdapter.holderAt(null, index);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static TextView header(LineViewHolder line, int index) {
        // Each child of headersLayout is one dimension: index 0 is the department and index 1 the
        // project whose values depend on it.
        return line.headersLayout.getChildAt(index).findViewById(R.id.header_value);
    }

    // Waits for the result dialog the screen shows after a submission and returns its message.
    private static String resultMessage() throws Exception {
        // Waits until the latest dialog is showing and has the result text view, since the post's
        // answer comes later.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.alert_text_msg) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_text_msg)).getText().toString();
    }

    private static void closeResult() {
        // Closing the result dialog is what finishes the screen or reloads its lines in the tests
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_alert).performClick();
        idle();
    }

    private static String alertMessage() {
        // Reads the message of a standard alert, used for validation errors that block a post.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editbox)).setText(text);
        // Accepting sends the typed text, and idling lets the request and its result dialog start.
        dialog.findViewById(R.id.accept_btn).performClick();
        idle();
    }

    private static void searchSheet(String text) {
        BottomSheetHelper.getInstance().searchEdit.setText(text);
        // Advances the looper 600 ms so that timed work posted after the text change has run
        // before rows are read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    // ---- the screen as the app opens it from "Approve and post" ----

    @Test
    public void opensWithTheInvoicesPostingLinesAndDates() throws Exception {
        // Only the first line gets notes; the second then shows no notes button.
        backend.invoice(1001).lines.get(0).notes = "Paper for both floors";
        LedgerActivity screen = ledger("anna", "secret1", 1001, "Approve and post");

        assertEquals("Approve and post", text(screen, R.id.title_ledger));
        assertEquals(2, screen.linesAdapter.getItemCount());
        // The total is the two lines' sum: 1.000,00 + 250,00 = 1.250,00.
        assertEquals("1.250,00", text(screen, R.id.total_amount_value));
        assertEquals("05-01-2024", text(screen, R.id.posting_date_value));
        assertEquals("04-02-2024", text(screen, R.id.due_date_value));
        LineViewHolder first = line(screen, 0), second = line(screen, 1);
        assertEquals("1", first.lineNo.getText().toString());
        assertEquals("1.000,00", first.amountValue.getText().toString());
        assertEquals("05-01-2024", first.dateValue.getText().toString());
        assertEquals("Printer paper", first.textValue.getText().toString());
        assertEquals("4000", first.ledgerAccValue.getText().toString());
        assertEquals("I25", first.vatModelValue.getText().toString());
        assertEquals("Administration", header(first, 0).getText().toString());
        assertEquals("2", second.lineNo.getText().toString());
        assertEquals("250,00", second.amountValue.getText().toString());
        assertEquals("Sales", header(second, 0).getText().toString());
        assertEquals("Website", header(second, 1).getText().toString());
        // a saved posting (ShowPost) opens with only its dimensions to change
        assertFalse(first.amountValue.hasOnClickListeners());
        assertTrue(header(first, 0).hasOnClickListeners());
        assertEquals(View.VISIBLE, first.docButton1.getVisibility());
        assertEquals(View.GONE, second.notesButton.getVisibility());
        first.notesButton.performClick();
        idle();
        assertEquals("Paper for both floors", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_msg)).getText().toString());
    }

    @Test
    public void dimensionPickerSearchesTheServersValuesAndFillsDefaults() throws Exception {
        LedgerActivity screen = ledger("anna", "secret1", 1001, "Approve and post");
        LineViewHolder first = line(screen, 0);

        header(first, 0).performClick();
        await(() -> BottomSheetHelper.getInstance().dialog != null);
        // "Not selected" is always the first row of the department sheet.
        assertEquals(List.of("Not selected", "Sales - 100", "Administration - 200", "Production - 300"), sheetRows());
        searchSheet("prod");
        // Searching "prod" keeps "Not selected" plus the one match, hence two rows.
        await(() -> sheetRows().size() == 2);
        assertEquals("Production - 300", sheetRows().get(1));
        tapRow("Production");
        assertEquals("Production", header(first, 0).getText().toString());

        // The project values are those under the department picked; choosing one brings its account.
        header(first, 1).performClick();
        await(() -> BottomSheetHelper.getInstance().dialog != null);
        // Under Production only one project is offered; the sheet is dismissed so the department
        // can be changed.
        assertEquals(List.of("Not selected", "New bottling line - P-30"), sheetRows());
        BottomSheetHelper.getInstance().dismiss();
        header(first, 0).performClick();
        await(() -> BottomSheetHelper.getInstance().dialog != null);
        tapRow("Administration");
        header(first, 1).performClick();
        await(() -> BottomSheetHelper.getInstance().dialog != null);
        tapRow("ERP upgrade");
        // Picking ERP upgrade asks the server for its defaults, and the account becomes 4100 only
        // when that answer arrives, hence the wait.
        await(() -> first.ledgerAccValue.getText().toString().equals("4100"));
        assertEquals("ERP upgrade", header(first, 1).getText().toString());
    }

    @Test
    public void aChildDimensionAsksForItsParentFirst() throws Exception {
        LedgerActivity screen = ledger("anna", "secret1", 1001, "Approve and post");
        LineViewHolder first = line(screen, 0);
        header(first, 0).performClick();
        await(() -> BottomSheetHelper.getInstance().dialog != null);
        // "Not selected" clears the department, leaving the header blank.
        tapRow("Not selected");
        assertEquals("", header(first, 0).getText().toString());

        header(first, 1).performClick();
        idle();
        // With no department, tapping the project shows an alert naming the parent, and no sheet
        // opens.
        assertEquals(screen.getString(R.string.slect_parent_first_start) + " Department", alertMessage());
        assertTrue(BottomSheetHelper.getInstance().dialog == null);
    }

    @Test
    public void postSendsTheLinesAndTheScreensCloseWithDataSent() throws Exception {
        menu("2", "appPostBtn:Approve and post", "attNoteBtn:Notes");
        LedgerActivity screen = ledger("anna", "secret1", 1001, "Approve and post");
        LineViewHolder second = line(screen, 1);
        header(second, 1).performClick();
        await(() -> BottomSheetHelper.getInstance().dialog != null);
        // Trade fair is picked as the second line's project; the backend later stores it under
        // PRJ.
        tapRow("Trade fair");
        idle();

        screen.findViewById(R.id.post_image).performClick();
        assertEquals(screen.getString(R.string.invoice_approved), resultMessage());
        Data.Invoice invoice = backend.invoice(1001);
        // After the post, invoice 1001 is in status 3 and keeps its two lines, with the first
        // line's total sent as "1.000,00".
        assertEquals(3, invoice.status);
        assertEquals(2, invoice.lines.size());
        assertEquals(Integer.valueOf(12), invoice.lines.get(1).dims.get("PRJ"));
        assertEquals("1.000,00", invoice.lines.get(0).total);

        closeResult();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        // Closing the result dialog finishes with "On Data Sent" set; handing that result to the
        // detail screen finishes it as well.
        assertTrue(result.getBooleanExtra("On Data Sent", false));
        shadowOf(detail).receiveResult(ledgerIntent, Activity.RESULT_OK, result);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void postingAndDueDatesArePickedAndCheckedBeforeThePost() throws Exception {
        LedgerActivity screen = editor();
        TextView posting = screen.findViewById(R.id.posting_date_value);
        posting.performClick();
        // DatePicker months count from zero, so (2024, 2, 5) is 5 March 2024 and shows as
        // 05-03-2024.
        screen.postingDatePicker.updateDate(2024, 2, 5);
        screen.postingDatePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("05-03-2024", posting.getText().toString());
        screen.findViewById(R.id.post_image).performClick();
        idle();
        // 05-03-2024 is after the invoice's due date of 04-02-2024, so the post is refused with
        // due_date_error on the posting date.
        assertEquals(screen.getString(R.string.due_date_error), posting.getError().toString());
        posting.performClick();
        // The neutral button clears the date, and the post then fails with the missing-field
        // error; status stays 2, so nothing was sent.
        screen.postingDatePicker.getButton(DatePickerDialog.BUTTON_NEUTRAL).performClick();
        idle();
        screen.findViewById(R.id.post_image).performClick();
        idle();
        assertEquals(screen.getString(R.string.filed_missing_tittle), posting.getError().toString());
        assertEquals(2, backend.invoice(1001).status);

        posting.performClick();
        // The picker still holds 5 March after clearing, so confirming brings that date back.
        screen.postingDatePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        screen.findViewById(R.id.due_date_value).performClick();
        // A due date of 10 March is after the posting date, so this post passes the check and both
        // dates are stored.
        screen.dueDatePicker.updateDate(2024, 2, 10);
        screen.dueDatePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        screen.findViewById(R.id.post_image).performClick();
        resultMessage();
        assertEquals("05-03-2024", backend.invoice(1001).postingDate);
        assertEquals("10-03-2024", backend.invoice(1001).dueDate);
    }

    @Test
    public void aServerFailureIsShownAndTheScreenStays() throws Exception {
        LedgerActivity screen = ledger("anna", "secret1", 1001, "Approve and post");
        // Stopping the backend after the screen has loaded makes only the post fail.
        TestSupport.stopBackend();
        // The toast count is taken first, so the wait ends only on a toast shown after the click.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.post_image).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
        // The connection error names the backend's address, so the toast shows the request's own
        // failure text.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertFalse(screen.isFinishing());
        assertFalse(app.util.ActivityHelper.isBusy());
    }

    @Test
    public void anInvoiceWithoutPostingLinesOpensWithNone() throws Exception {
        backend.invoice(1001).lines.clear();
        // open() waits for a first line, which never comes here, so the screen is built directly.
        LedgerActivity screen = Robolectric.buildActivity(LedgerActivity.class,
                postingAction("anna", "secret1", 1001, "Approve and post")).setup().get();
        await(() -> screen.linesAdapter != null && !app.util.ActivityHelper.isBusy());

        assertEquals(0, screen.linesAdapter.getItemCount());
        // The empty adapter is still attached to the pager.
        assertEquals(screen.linesAdapter, ((ViewPager2) screen.findViewById(R.id.postings_lines)).getAdapter());
    }

    // A line's marking that is not among the options is shown blank; the rest of the line is shown.
    @Test
    public void aMarkingMissingFromTheOptionsLeavesItBlank() throws Exception {
        // Switching LineInvMark on shows the marking field, which the option list must then fill.
        backend.data.ledger.addProperty("LineInvMark", true);
        backend.invoice(1001).lines.get(0).mark = "M9";
        LineViewHolder first = line(ledger("anna", "secret1", 1001, "Approve and post"), 0);

        assertEquals("", first.markingValue.getText().toString());
        assertEquals("Administration", header(first, 0).getText().toString());
    }

    // ---- the line editor ----

    @Test
    public void amountIsTypedOnTheInAppKeyboardAndReset() throws Exception {
        // A Danish user gets a comma as the decimal separator and dots for grouping.
        backend.user("anna").lang = "da-DK";
        LedgerActivity screen = editor();
        // Shows the current line and the number of lines.
        assertEquals("1/2", text(screen, R.id.total_lines));
        assertEquals("1.250,00", text(screen, R.id.line_total_amount_value));
        // The line total view is selected only when the lines' sum differs from the invoice total;
        // here they match at 1.250,00.
        assertFalse(screen.findViewById(R.id.line_total_amount_data).isSelected());
        LineViewHolder first = line(screen, 0);
        View keyboard = screen.findViewById(R.id.keyboard);

        first.amountValue.performClick();
        idle();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // one separator, two decimals
        keys(screen, R.id.button_clear, R.id.button_9, R.id.button_9, R.id.button_decimal, R.id.button_decimal,
                R.id.button_5, R.id.button_0, R.id.button_7);
        assertEquals("99,50", first.amountValue.getText().toString());
        assertEquals("349,50", text(screen, R.id.line_total_amount_value));
        // the cursor keys stop at the ends; delete takes the character before the cursor
        keys(screen, R.id.button_left, R.id.button_left, R.id.button_left, R.id.button_delete, R.id.button_1);
        assertEquals("91,50", first.amountValue.getText().toString());
        // Only three right moves are possible, so the fourth stays at the end, and delete removes
        // the last 0.
        keys(screen, R.id.button_right, R.id.button_right, R.id.button_right, R.id.button_right, R.id.button_delete);
        assertEquals("91,5", first.amountValue.getText().toString());
        // Done pads "91,5" to two decimals, hides the keyboard and updates the total: 91,50 +
        // 250,00 = 341,50, which no longer matches the invoice.
        keys(screen, R.id.button_done);
        assertEquals("91,50", first.amountValue.getText().toString());
        assertEquals(View.GONE, keyboard.getVisibility());
        assertEquals("341,50", text(screen, R.id.line_total_amount_value));
        assertTrue(screen.findViewById(R.id.line_total_amount_data).isSelected());

        // Reset blanks the amount, so the total counts only the second line's 250,00.
        first.itemView.findViewById(R.id.line_reset).performClick();
        idle();
        assertEquals("", first.amountValue.getText().toString());
        assertEquals("250,00", text(screen, R.id.line_total_amount_value));
    }

    @Test
    public void aTypedAmountIsFormattedWhenTheFieldLosesFocus() throws Exception {
        backend.user("anna").lang = "da-DK";
        LedgerActivity screen = editor();
        LineViewHolder first = line(screen, 0);
        first.amountValue.performClick();
        idle();
        keys(screen, R.id.button_clear, R.id.button_9, R.id.button_decimal, R.id.button_5);
        assertTrue(first.amountValue.hasFocus());

        // Moving focus away formats the typed "9,5" without pressing done.
        first.textValue.requestFocus();

        assertEquals("9,50", first.amountValue.getText().toString());
    }

    @Test
    public void anEnglishUsersDecimalPointSeparatesTheDecimals() throws Exception {
        LedgerActivity screen = editor();
        LineViewHolder first = line(screen, 0);
        first.amountValue.performClick();
        idle();
        // An English user's decimal key still gives "99,50", the same result as the Danish user.
        keys(screen, R.id.button_clear, R.id.button_9, R.id.button_9, R.id.button_decimal, R.id.button_5, R.id.button_done);
        assertEquals("99,50", first.amountValue.getText().toString());
        assertEquals("349,50", text(screen, R.id.line_total_amount_value));
    }

    @Test
    public void lineDateIsPickedAndCleared() throws Exception {
        LedgerActivity screen = editor();
        LineViewHolder first = line(screen, 0);
        first.dateValue.performClick();
        DatePickerDialog picker = screen.linesAdapter.datePicker;
        // Month 0 is January, so the line date shows as 20-01-2024.
        picker.updateDate(2024, 0, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("20-01-2024", first.dateValue.getText().toString());
        first.dateValue.performClick();
        // The neutral button clears the line date.
        screen.linesAdapter.datePicker.getButton(DatePickerDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("", first.dateValue.getText().toString());
    }

    @Test
    public void ledgerAccountIsPickedWithSearchAndBringsItsDefaults() throws Exception {
        LedgerActivity screen = editor();
        LineViewHolder first = line(screen, 0);
        first.ledgerAccValue.performClick();
        await(() -> BottomSheetHelper.getInstance().dialog != null);
        assertEquals(5, sheetRows().size());
        // The search keeps "Not selected" and Goods purchased, hence two rows.
        searchSheet("goods");
        await(() -> sheetRows().size() == 2);
        tapRow("Goods purchased - 5000");
        // Picking the account asks for its defaults, which set the department to Production and
        // the VAT to I25.
        await(() -> header(first, 0).getText().toString().equals("Production"));
        assertEquals("5000", first.ledgerAccValue.getText().toString());
        assertEquals("I25", first.vatModelValue.getText().toString());
        // the details asked for end there: with the server gone, no request fails
        int toasts = ShadowToast.shownToastCount();
        // Stopping the server after the defaults have arrived makes any further request fail with
        // a toast; the count staying the same shows that none was sent.
        TestSupport.stopBackend();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void anAccountsDetailsAndADimensionListAskedTogetherAreEachReadAsTheirOwnAnswer() throws Exception {
        LedgerActivity screen = editor();
        LineViewHolder first = line(screen, 0);
        first.ledgerAccValue.performClick();
        await(() -> BottomSheetHelper.getInstance().dialog != null);
        // the pick asks for the account's details; the department picker asks at once, before that answer
        row("Goods purchased - 5000").performClick();
        header(first, 0).performClick();
        await(() -> header(first, 0).getText().toString().equals("Production") && BottomSheetHelper.getInstance().dialog != null);
        // The department sheet shows its own list, not the account's answer.
        assertEquals(List.of("Not selected", "Sales - 100", "Administration - 200", "Production - 300"), sheetRows());
    }

    @Test
    public void aLineDeletedWhileADimensionsDefaultsLoadLeavesTheOthers() throws Exception {
        LedgerActivity screen = editor();
        screen.findViewById(R.id.add_line_btn).performClick();
        await(() -> screen.linesAdapter.holderAt(null, 2) != null);
        // The project is picked on the first line while a third, added line exists.
        header(line(screen, 0), 1).performClick();
        await(() -> BottomSheetHelper.getInstance().dialog != null);
        // the pick asks for the value's defaults (its account 4100); the added line is deleted before they come
        row("ERP upgrade").performClick();
        // The third line is deleted before the defaults answer arrives.
        line(screen, 2).deleteButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(() -> !app.util.ActivityHelper.isBusy());
        // The answer applies to the first line only, which gets account 4100, and the two
        // remaining lines stay.
        assertEquals(2, screen.linesAdapter.getItemCount());
        assertEquals("4100", line(screen, 0).ledgerAccValue.getText().toString());
        // no error ("data parsing error: Index 2 out of bounds") from the answers
        assertTrue(AlertDialogManager.getInstance().dialog == null);
    }

    @Test
    public void optionPickersSetTheLineAndThePostSendsThem() throws Exception {
        // Each flag shows one optional field, so every picker below is on the line.
        for (String flag : new String[] {"showItemsVat", "LineInvMark", "showApp1", "showApp2", "showApp3", "showApp4", "showLedgerType"}) {
            backend.data.ledger.addProperty(flag, true);
        }
        LedgerActivity screen = editor();
        LineViewHolder first = line(screen, 0);
        first.vatModelValue.performClick();
        tapRow("VAT exempt");
        first.vatItemsValue.performClick();
        tapRow("0%");
        first.markingValue.performClick();
        tapRow("Check delivery");
        TextView[] approvers = {first.approver1Value, first.approver2Value, first.approver3Value, first.approver4Value};
        // The approvers are picked by name from users 13, 14, 12 and 13; user 13 is chosen twice.
        String[] names = {backend.user(13).name, backend.user(14).name, backend.user(12).name, backend.user(13).name};
        for (int i = 0; i < 4; i++) {
            approvers[i].performClick();
            tapRow(names[i]);
            assertEquals(names[i], approvers[i].getText().toString());
        }
        first.ledgerTypeLayout.performClick();
        tapRow("Creditor");
        assertEquals("Creditor", first.ledgerTypeValue.getText().toString());
        // Choosing Creditor clears the ledger account but keeps the VAT, item VAT and marking
        // already picked.
        assertEquals("", first.ledgerAccValue.getText().toString());
        assertEquals("I0", first.vatModelValue.getText().toString());
        assertEquals("0", first.vatItemsValue.getText().toString());
        assertEquals("Check delivery", first.markingValue.getText().toString());
        first.textValue.setText("Toner for floor 2");

        screen.findViewById(R.id.post_image).performClick();
        resultMessage();
        closeResult();
        // Opening the same intent again shows the line text the post stored.
        assertEquals("Toner for floor 2", line(open(ledgerIntent), 0).textValue.getText().toString());
        Data.Line sent = backend.invoice(1001).lines.get(0);
        assertEquals("I0", sent.vat);
        assertEquals("0", sent.itemVat);
        // The marking is sent by its id and the approvers by user ids, while the line shows names
        // and labels.
        assertEquals("M2", sent.mark);
        assertEquals(List.of("13", "14", "12", "13"), sent.approvers);
    }

    @Test
    public void linesAreAddedAndDeletedAndTheTotalsMustMatchToPost() throws Exception {
        LedgerActivity screen = editor();
        screen.findViewById(R.id.add_line_btn).performClick();
        await(() -> screen.linesAdapter.holderAt(null, 2) != null);
        assertEquals(3, screen.linesAdapter.getItemCount());
        assertEquals("3/3", text(screen, R.id.total_lines));
        LineViewHolder added = line(screen, 2);
        // The added line starts at 0,00 and with account 4000.
        assertEquals("0,00", added.amountValue.getText().toString());
        assertEquals("4000", added.ledgerAccValue.getText().toString());

        added.deleteButton.performClick();
        idle();
        line(screen, 1).deleteButton.performClick();
        idle();
        assertEquals(1, screen.linesAdapter.getItemCount());
        // With one line of 1.000,00 left against an invoice of 1.250,00, the totals differ and the
        // line total view is selected.
        assertEquals("1.000,00", text(screen, R.id.line_total_amount_value));
        assertTrue(screen.findViewById(R.id.line_total_amount_data).isSelected());

        screen.findViewById(R.id.post_image).performClick();
        idle();
        // Differing totals block the post with amounts_not_same, and status stays 2.
        assertEquals(screen.getString(R.string.amounts_not_same), alertMessage());
        assertEquals(2, backend.invoice(1001).status);
    }

    @Test
    public void notesButtonSendsTheInvoiceNotes() throws Exception {
        LedgerActivity screen = editor();
        screen.findViewById(R.id.notes_btn).performClick();
        idle();
        // The typed note is sent as an invoice note, and the notes button then shows selected.
        typeInDialog("Posted on project 11");
        assertEquals(screen.getString(R.string.invoice_notes_added), resultMessage());
        assertTrue(backend.invoice(1001).notes.stream().anyMatch(note -> note.Text.equals("Posted on project 11")));
        assertTrue(screen.findViewById(R.id.notes_btn).isSelected());
    }

    @Test
    public void backClosesTheKeyboardFirstThenTheScreen() throws Exception {
        LedgerActivity screen = editor();
        line(screen, 0).amountValue.performClick();
        idle();
        // The first back only hides the open keyboard and keeps the screen.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.keyboard).getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The default of true proves the extra is set to false when nothing was sent.
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("On Data Sent", true));
    }

    // ---- partial release ----

    @Test
    public void partialReleaseSendsTheLinesNotOnHold() throws Exception {
        LedgerActivity screen = ledger("anna", "secret1", 1010, "Release lines");
        // Invoice 1010's three lines are shown; the second is on hold in the backend and is not
        // released.
        assertEquals(3, screen.linesAdapter.getItemCount());
        screen.findViewById(R.id.post_image).performClick();
        resultMessage();
        Data.Invoice invoice = backend.invoice(1010);
        assertEquals(3, invoice.status);
        assertTrue(invoice.lines.get(0).released);
        assertFalse(invoice.lines.get(1).released);
        assertTrue(invoice.lines.get(2).released);
        closeResult();
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("On Data Sent", false));
    }

    @Test
    public void partialApprovalPostsLinesWhoseTotalDiffersFromTheInvoice() throws Exception {
        // Line two's 200,00 makes the lines' sum 1.200,00 against 1.250,00. With IsPartialLineApr
        // the post is accepted anyway.
        backend.invoice(1001).lines.get(1).total = "200,00";
        menu("2", "UsrpartialappDocBtn:Approve lines:IsPartialLineApr");
        LedgerActivity screen = ledger("anna", "secret1", 1001, "Approve lines");
        screen.findViewById(R.id.post_image).performClick();
        assertEquals(screen.getString(R.string.invoice_approved), resultMessage());
        assertEquals(3, backend.invoice(1001).status);
    }

    @Test
    public void aLineIsPutOnHoldAndGetsNotesAndShowsItsReceipt() throws Exception {
        menu("3partial", "UsrpartialrelDocBtn:Release lines:IsPartialLineApr", "attNoteBtn:Notes");
        LedgerActivity screen = ledger("anna", "secret1", 1010, "Release lines");
        LineViewHolder second = line(screen, 1);
        // The document button of the second line opens a dialog showing its receipt image.
        second.docButton1.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.doc_image) != null);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.doc_image).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        line(screen, 0).notesButton.performClick();
        typeInDialog("Check the desk count");
        assertEquals(screen.getString(R.string.line_notes_added), resultMessage());
        assertEquals("Check the desk count", backend.invoice(1010).lines.get(0).notes);
        // Closing the result reloads the lines with a new adapter, so the old one is kept to
        // detect the change.
        app.invoice.PostingLinesAdapter before = screen.linesAdapter;
        closeResult();
        await(() -> screen.linesAdapter != before && !app.util.ActivityHelper.isBusy() && screen.linesAdapter.holderAt(null, 2) != null);

        // The on-hold action asks for a note, and both the hold and the note are stored on the
        // third line.
        line(screen, 2).itemView.findViewById(R.id.on_hold).performClick();
        typeInDialog("Not assembled");
        resultMessage();
        assertTrue(backend.invoice(1010).lines.get(2).onHold);
        assertEquals("Not assembled", backend.invoice(1010).lines.get(2).notes);
    }
}
