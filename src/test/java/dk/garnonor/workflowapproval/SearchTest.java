/*
 * Exercises the invoice search screen against the test backend, reaching it as a user does: log
 * in, open the invoice list, press its search button and build SearchActivity from the intent the
 * list started. Tests then drive the form's date pickers, the search field, the search icon, the
 * keyboard action and the reset button, and read results back as joined row texts. A search runs
 * asynchronously: the progress bar shows at once, and the helper waits for it to hide before rows
 * are checked. The default range covers the last six months, which leaves out the seed invoices,
 * so most tests first widen it to start in January 2024.
 */
package dk.garnonor.workflowapproval;

import static dk.garnonor.workflowapproval.InvoiceListTest.rows;
import static dk.garnonor.workflowapproval.InvoiceListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Invoice;
import app.util.App;
import dk.garnonor.workflowapproval.activities.ApprovalActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.workflowapproval.activities.SearchActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// Issue 5: the invoice search (SearchActivity), opened with the invoice list's search button.
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Kept so tests can pause, stop and restart the screen and check what it does when the user
     * returns.
     */
    private ActivityController<SearchActivity> controller;
    private SearchActivity search;

    @Before
    public void openSearch() throws Exception {
        TestSupport.startBackend();
        ApprovalActivity list = InvoiceListTest.openList("anna", "secret1").get();
        list.findViewById(R.id.global_search).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Built from the exact intent the list started, so whatever extras the list passes are
        // present.
        controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        search = controller.get();
        // Toasts from logging in and opening the list are cleared, so toast checks see only this
        // screen's.
        ShadowToast.reset();
    }

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    // --- helpers ---

    private static String date(Calendar calendar) {
        // Uses the app's own formatter, so expected values match the dd-mm-yyyy text the screen
        // shows.
        return App.formatDate(calendar.getTime());
    }

    /**
     * Months are zero-based as in Calendar, so Calendar.JANUARY is 0; idling the looper lets work
     * posted by the confirm click run before the fields are read.
     */
    private void pickDate(int field, int year, int month, int day) {
        search.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The picker's neutral button is its clear action; the dialog must also close.
     */
    private void clearDate(int field) {
        search.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    // A search shows the progress bar at once and hides it with the answer.
    private void awaitAnswer() throws InterruptedException {
        // Checking VISIBLE first proves a search was sent; if none were, the bar would stay GONE
        // and the wait below would pass at once.
        assertEquals(View.VISIBLE, search.progressBar.getVisibility());
        TestSupport.await(() -> search.progressBar.getVisibility() == View.GONE);
    }

    /**
     * Each row becomes "number | vendor | total", the format the expected lists below use.
     */
    private List<String> resultRows() {
        return rows(search.findViewById(R.id.invoices_recycler), R.id.navidoc_no_item, R.id.vendor_name_item, R.id.total_amount_item);
    }

    private EditText field() {
        return search.findViewById(R.id.global_search_edit);
    }

    /**
     * The five seed invoices whose vendor matches "kontor", in screen order; their amounts sum to
     * 1.250 + 980 + 420 + 300 + 1.500 = 4.450,00, the total checked later.
     */
    private static final List<String> KONTORLAND = Arrays.asList(
            "#5001 | Kontorland A/S | 1.250,00 DKK", "#5003 | Kontorland A/S | 980,00 DKK",
            "#5005 | Kontorland A/S | 420,00 DKK", "#5008 | Kontorland A/S | 300,00 DKK",
            "#5010 | Kontorland A/S | 1.500,00 DKK");

    // The seed invoices are dated January to April 2024; picking 1 January 2024 as the start moves
    // the end to six months later.
    private void widenRange() {
        pickDate(R.id.from_date, 2024, Calendar.JANUARY, 1);
        assertEquals("01-01-2024", text(search, R.id.from_date));
        assertEquals("01-07-2024", text(search, R.id.to_date));
    }

    // --- 1. the form ---

    @Test
    public void formShowsCompanyUserAndTheLastSixMonths() {
        // Expected defaults are computed the way the screen must: today as the end and six months
        // before today as the start.
        Calendar today = Calendar.getInstance();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.MONTH, -6);

        // The header shows the logged-in user's company and full name.
        assertEquals("Nordlys ApS", text(search, R.id.company_name));
        assertEquals("Anna Berg", text(search, R.id.user_name));
        assertEquals(date(from), text(search, R.id.from_date));
        assertEquals(date(today), text(search, R.id.to_date));
        // Opening the screen runs no search; results stay empty until text is entered.
        assertEquals(0, resultRows().size());
    }

    // --- 2. the date pickers ---

    @Test
    public void tooLongRangeIsClampedOrReportedAndBlocksTheSearch() {
        pickDate(R.id.from_date, 2024, Calendar.JANUARY, 1);
        assertEquals("01-07-2024", text(search, R.id.to_date));   // the end follows the start
        assertNull(ShadowToast.getTextOfLatestToast());

        Calendar today = Calendar.getInstance();
        // Moving the end back to today stretches the range well past six months; the screen
        // reports this with the time-period toast instead of moving the start.
        pickDate(R.id.to_date, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        assertEquals(date(today), text(search, R.id.to_date));
        String message = search.getString(R.string.time_period_msg);
        assertEquals(message, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Typing while the range is still too long repeats the toast and sends no request.
        field().setText("kontor");
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.progressBar.getVisibility());   // no request
        assertEquals(0, resultRows().size());

        controller.pause().stop().restart().start().resume();   // nor on returning to the screen
        assertEquals(View.GONE, search.progressBar.getVisibility());
    }

    @Test
    public void clearButtonsEmptyTheirDatesAndAnOpenRangeSearchesAll() throws Exception {
        // Clearing a date empties the field and leaves its dd-mm-yyyy hint showing.
        clearDate(R.id.from_date);
        assertEquals("", text(search, R.id.from_date));
        assertEquals("dd-mm-yyyy", ((TextView) search.findViewById(R.id.from_date)).getHint().toString());
        clearDate(R.id.to_date);
        assertEquals("", text(search, R.id.to_date));

        field().setText("kontor");
        awaitAnswer();
        // With both ends open the search finds the same five invoices as the widened range.
        assertEquals(KONTORLAND, resultRows());
    }

    // --- 3. search by text ---

    @Test
    public void typingSearchesAndShowsTheMatchingInvoicesWithTotals() throws Exception {
        widenRange();

        field().setText("kontor");
        awaitAnswer();

        assertEquals(KONTORLAND, resultRows());
        // The totals line shows the row count, and the amount is the sum worked out above.
        assertEquals(search.getString(R.string.total) + ": 5", text(search, R.id.search_total));
        assertEquals("4.450,00 DKK", text(search, R.id.invoices_total));
        // The reset button is visible after a search with text, and hidden again after reset.
        assertEquals(View.VISIBLE, search.findViewById(R.id.global_reset_search).getVisibility());
    }

    @Test
    public void searchIconAndKeyboardActionSearchAgain() throws Exception {
        widenRange();
        field().setText("F-100");
        awaitAnswer();
        assertEquals(7, resultRows().size());   // 1001-1005, 1007, 1008: company 1, every user

        // Renumbering an invoice on the backend after the first answer proves the icon sends a
        // fresh request: invoice 1001, shown as #5001, no longer matches "F-100".
        TestSupport.backend.invoice(1001).no = "X-1001";
        search.findViewById(R.id.global_search_icon).performClick();
        awaitAnswer();
        assertFalse(resultRows().toString(), resultRows().toString().contains("#5001"));

        TestSupport.backend.invoice(1002).no = "X-1002";
        // The keyboard's search action sends the same search as the icon, checked the same way
        // with invoice 1002, shown as #5002.
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitAnswer();
        assertFalse(resultRows().toString().contains("#5002"));
    }

    @Test
    public void returningToTheSearchRunsItAgain() throws Exception {
        widenRange();
        field().setText("elektro");
        awaitAnswer();
        assertEquals(3, resultRows().size());

        controller.pause().stop();
        TestSupport.backend.invoice(1007).creditor = "Havnens Maltkompagni";
        // The backend changes while the screen is stopped, so the three rows drop to two only if
        // resuming runs the search again.
        controller.restart().start().resume();
        awaitAnswer();

        assertEquals(Arrays.asList("#5002 | Elektro Nord | 3.400,50 DKK", "#5004 | Elektro Nord | 15.000,00 DKK"), resultRows());
    }

    @Test
    public void nothingFoundShowsAnEmptyList() throws Exception {
        widenRange();
        field().setText("kontor");
        awaitAnswer();

        // Appending to the Editable fires the text watcher as typing would, starting a new search
        // that nothing matches.
        field().getText().append("zzz");
        awaitAnswer();

        assertEquals(0, resultRows().size());
        assertEquals(search.getString(R.string.total) + ": 0", text(search, R.id.search_total));
    }

    @Test
    public void serverFailureShowsItsMessage() throws Exception {
        TestSupport.backend.data.users.removeIf(u -> u.id == 12);   // the session's user is gone: 403
        field().setText("kontor");
        awaitAnswer();

        // The failure toast begins with the HTTP status, then the server's message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("403: "));
        assertEquals(0, resultRows().size());
    }

    // --- 4. reset ---

    @Test
    public void resetClearsTheTextAndTheResults() throws Exception {
        widenRange();
        field().setText("kontor");
        awaitAnswer();

        search.findViewById(R.id.global_reset_search).performClick();

        assertEquals("", field().getText().toString());
        assertEquals(0, resultRows().size());
        assertEquals(View.GONE, search.findViewById(R.id.global_reset_search).getVisibility());
    }

    // --- 5. a result row ---

    @Test
    public void resultRowOpensTheInvoiceDetails() throws Exception {
        widenRange();
        field().setText("kontor");
        awaitAnswer();

        // Index 3 is the fourth matching invoice, #5008, whose invoice id is 1008.
        assertEquals(KONTORLAND.get(3), resultRows().get(3));
        ((RecyclerView) search.findViewById(R.id.invoices_recycler)).getChildAt(3).performClick();

        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(InvoiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the whole Invoice as a serializable extra, not only its id.
        assertEquals(1008, ((Invoice) detail.getSerializableExtra("invoice")).invoiceId);
    }
}
