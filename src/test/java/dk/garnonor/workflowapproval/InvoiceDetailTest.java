/*
 * Drives the invoice screen under Robolectric the way a user reaches it: log in, wait for the
 * invoice list, tap a row, build InvoiceDetailActivity from the intent the list started, and wait
 * until its details arrive. The tests click the screen's icons and the rows of its options sheet
 * and fill in whichever dialog ShadowDialog reports as latest. Each then checks the dialog or
 * toast shown, the invoice as the test backend now holds it, and the status the list shows after
 * it reloads. The list controller and the screen sit in fields because the helpers share them
 * across a test's steps.
 */
package dk.garnonor.workflowapproval;

import static dk.garnonor.workflowapproval.TestSupport.await;
import static dk.garnonor.workflowapproval.TestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.model.Invoice;
import com.google.android.material.tabs.TabLayout;
import dk.garnonor.workflowapproval.activities.ApprovalActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.workflowapproval.activities.LedgerActivity;
import model.ActionButton;

import java.util.ArrayList;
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

// The invoice screen (issue 6), opened from the invoice list as a user opens it; every action goes
// through the screen's icons and dialogs to the backend stand-in. Invoices 1031/1032 (user gry,
// company 4) carry the confirm checkboxes and the forced comments.
@RunWith(RobolectricTestRunner.class)
public class InvoiceDetailTest {

    /**
     * Kept as a controller rather than an activity, so listedStatus can pause and resume the list
     * to make it reload.
     */
    private ActivityController<ApprovalActivity> list;
    /**
     * Set by tap; each test opens one detail screen, and the helpers act on it.
     */
    private InvoiceDetailActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    // Logs in as the user and waits for the invoice list the login opens.
    private void showList(String user, String password) throws Exception {
        list = Robolectric.buildActivity(ApprovalActivity.class, TestSupport.logIn(user, password)).setup();
        // Waits for both the adapter and at least one row, because the list fills after the
        // login's network calls; tapping earlier would find no view holder.
        await(() -> list.get().invoicesAdapter != null && list.get().invoicesAdapter.getItemCount() > 0);
    }

    // Taps the invoice's row in the list and builds the screen the list starts.
    private void tap(int id) {
        ApprovalActivity approval = list.get();
        List<Invoice> rows = approval.invoicesAdapter.filteredInvoices;
        int position = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).invoiceId == id) {
                position = i;
            }
        }
        // The row is scrolled to and the looper idled so the recycler binds a view holder for that
        // position; an off-screen position has none to click.
        approval.invoicesRecycler.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        approval.invoicesRecycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Under Robolectric the click only records the started intent, so the detail activity is
        // built from that intent by hand.
        Intent detail = shadowOf(approval).getNextStartedActivity();
        screen = Robolectric.buildActivity(InvoiceDetailActivity.class, detail).setup().get();
    }

    private void open(String user, String password, int id) throws Exception {
        showList(user, password);
        tap(id);
        // invoiceDetails is set once the server's detail answer arrives, so the screen's actions
        // are wired before any test clicks them.
        await(() -> screen.invoiceDetails != null);
    }

    /**
     * Returns the most recently created dialog, so after each click the helpers see whichever
     * dialog that click opened.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void awaitDialogWith(int viewId) throws InterruptedException {
        // Polls until the latest dialog is showing and holds the view, because dialogs that follow
        // a server answer appear only after the network call returns.
        await(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(viewId) != null);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // The suggestions of a dialog's name/address field (the server's list).
    private static List<String> suggestions(int id) {
        ListAdapter adapter = ((AutoCompleteTextView) dialog().findViewById(id)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }

    /**
     * Measures and lays the view out on a 1080 by 1920 area so RecyclerView and ViewPager2 create
     * their children; without this pass they have none to find.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    // Opens the options sheet of the approve icon and taps the row that reads label.
    private void pick(String label) {
        screen.findViewById(R.id.approve_release).performClick();
        ShadowLooper.idleMainLooper();
        // The sheet's rows exist only after the layout below, one row for each action the invoice
        // offers.
        RecyclerView rows = dialog().findViewById(R.id.bottom_sheet_recyclerview);
        layout(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Matches on the row's visible text, so a label changed in the app or in the server
            // answer makes pick throw.
            if (shown(row, android.R.id.text1).equals(label)) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    // Waits for the result dialog, checks it shows message, closes it: the screen goes with it.
    private void closeResult(int message) throws Exception {
        awaitDialogWith(R.id.alert_text_msg);
        // The message is compared with the app's string resource, so the check tells which action
        // the screen reports, whatever the wording.
        assertEquals(screen.getString(message), shown(dialog().getWindow().getDecorView(), R.id.alert_text_msg));
        dialog().findViewById(R.id.close_alert).performClick();
        ShadowLooper.idleMainLooper();
        // Closing the result dialog finishes the invoice screen as well, which returns the user to
        // the list.
        assertTrue(screen.isFinishing());
    }

    // Back on the list, which reloads on resume: the status it shows the invoice in, -1 when gone.
    private int listedStatus(int id) throws Exception {
        ApprovalActivity approval = list.get();
        // Each load gives companyData a new object, so a changed reference shows that the reload
        // triggered by resume has finished.
        Object before = approval.companyData;
        list.pause().resume();
        await(() -> approval.companyData != before);
        // Searches allInvoices rather than the filtered rows, so an invoice hidden by a filter
        // still counts; -1 means the server no longer lists it.
        for (Invoice invoice : approval.invoicesAdapter.allInvoices) {
            if (invoice.invoiceId == id) {
                return invoice.status;
            }
        }
        return -1;
    }

    @Test
    public void opensWithHeaderAllowedActionsAndBothPages() throws Exception {
        // Invoice 1001 is anna's own, so all five action icons are enabled and the approve, delete
        // and posting icons are visible.
        open("anna", "secret1", 1001);
        View root = screen.getWindow().getDecorView();
        assertEquals("Nordlys ApS", shown(root, R.id.company_name));
        assertEquals("Kontorland A/S", shown(root, R.id.user_name));
        // The total is formatted with a comma for decimals and a dot for thousands.
        assertEquals("1.250,00", shown(root, R.id.invoice_total));
        for (int id : new int[]{R.id.notes_btn, R.id.forward, R.id.email, R.id.awaits, R.id.approve_release}) {
            assertTrue(screen.findViewById(id).isEnabled());
        }
        for (int id : new int[]{R.id.approve_release, R.id.delete_doc, R.id.load_ledger}) {
            assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
        }
        ViewPager2 pager = screen.findViewById(R.id.invoice_details_viewpager);
        // The pager has two pages, the info page and the audit log, and the tab strip acts as page
        // dots, so its tab count must match.
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(2, ((TabLayout) screen.findViewById(R.id.table_dots)).getTabCount());
        // The pager's first page has views to read only after a layout pass.
        layout(root);
        assertEquals("In progress", shown(root, R.id.info_status));
        assertEquals("Anna Berg", shown(root, R.id.info_owner));
        // Switching without smooth scrolling and laying out again binds the second page, whose log
        // holds the single entry the backend holds for the invoice.
        pager.setCurrentItem(1, false);
        layout(root);
        LinearLayout log = screen.findViewById(R.id.log_list);
        assertEquals(1, log.getChildCount());
        assertEquals("Invoice received", shown(log.getChildAt(0), R.id.log_desc));
    }

    @Test
    public void someoneElsesInvoiceOffersOnlyNotesAndEmail() throws Exception {
        // bo can see invoice 1003 but does not own it, so only notes and email stay enabled. The
        // approve icon is INVISIBLE, keeping its place in the row, while delete is GONE.
        open("bo", "secret2", 1003);
        assertTrue(screen.findViewById(R.id.notes_btn).isEnabled());
        assertTrue(screen.findViewById(R.id.email).isEnabled());
        assertFalse(screen.findViewById(R.id.forward).isEnabled());
        assertFalse(screen.findViewById(R.id.awaits).isEnabled());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.approve_release).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.delete_doc).getVisibility());
    }

    @Test
    public void approveFromTheOptionsSheet() throws Exception {
        open("anna", "secret1", 1001);
        pick("Approve");
        closeResult(R.string.invoice_approved);
        // Approval moves the status from 2 to 3 and the owner from 12 to 13, the user the forward
        // test reaches by choosing Bo Holm.
        assertEquals(3, backend.invoice(1001).status);
        assertEquals(13, backend.invoice(1001).owner);
        // The reloaded list shows the status the backend now holds, so the list does not keep a
        // stale copy.
        assertEquals(3, listedStatus(1001));
    }

    @Test
    public void approveWithTheConfirmDialogsCheckboxes() throws Exception {
        // Invoice 1031 offers the mark and await-payment options, so the approve icon opens the
        // confirm dialog with both checkboxes instead of the options sheet.
        open("gry", "secret7", 1031);
        screen.findViewById(R.id.approve_release).performClick();
        Dialog confirm = dialog();
        assertEquals("Mark the invoice", shown(confirm.getWindow().getDecorView(), R.id.mark_line_text));
        assertEquals("Await payment", shown(confirm.getWindow().getDecorView(), R.id.setawaitpay_text));
        ((CheckBox) confirm.findViewById(R.id.checkbox_btn)).setChecked(true);
        ((CheckBox) confirm.findViewById(R.id.setawaitpay_checkbox_btn)).setChecked(true);
        // Accepting sends both ticked boxes with the approval; the backend records them as marked
        // and awaitPay.
        confirm.findViewById(R.id.accept_btn).performClick();
        closeResult(R.string.invoice_approved);
        assertEquals(3, backend.invoice(1031).status);
        assertTrue(backend.invoice(1031).marked);
        assertTrue(backend.invoice(1031).awaitPay);
        assertEquals(3, listedStatus(1031));
    }

    @Test
    public void approveWithAForcedComment() throws Exception {
        open("gry", "secret7", 1032);
        screen.findViewById(R.id.approve_release).performClick();
        Dialog comment = dialog();
        // Accepting with an empty comment only shows a toast: the dialog stays open and the
        // invoice keeps status 2 until a comment is typed.
        comment.findViewById(R.id.accept_btn).performClick();
        assertEquals("Please add a comment", ShadowToast.getTextOfLatestToast());
        assertTrue(comment.isShowing());
        assertEquals(2, backend.invoice(1032).status);
        type(comment, R.id.editbox, "Agreed with Hans");
        comment.findViewById(R.id.accept_btn).performClick();
        closeResult(R.string.invoice_approved);
        assertEquals(3, backend.invoice(1032).status);
        // The forced comment is stored as the invoice's first note.
        assertEquals("Agreed with Hans", backend.invoice(1032).notes.get(0).Text);
        assertEquals(3, listedStatus(1032));
    }

    @Test
    public void release() throws Exception {
        open("anna", "secret1", 1003);
        // anna may release 1003, which bo could only view; a release sets status 4.
        pick("Release");
        closeResult(R.string.invoice_released);
        assertEquals(4, backend.invoice(1003).status);
        assertEquals(4, listedStatus(1003));
    }

    @Test
    public void approveAndPostOpensThePostingLines() throws Exception {
        open("anna", "secret1", 1001);
        // Approve and post does not approve yet: it opens the posting lines with the posting
        // button and the invoice as extras, and the status stays 2.
        pick("Approve and post");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LedgerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("appPostBtn", ((ActionButton) next.getSerializableExtra("MenuButton")).action);
        assertEquals(1001, ((Invoice) next.getSerializableExtra("invoice")).invoiceId);
        assertEquals(2, backend.invoice(1001).status);
    }

    @Test
    public void forwardToAUserFromTheServersList() throws Exception {
        open("anna", "secret1", 1001);
        screen.findViewById(R.id.forward).performClick();
        awaitDialogWith(R.id.search_auto);
        // The suggestions come from the server's list of forward users. Accepting with an empty
        // name only shows a toast and leaves the owner at 12.
        assertEquals(List.of("Bo Holm", "Carl Dahl"), suggestions(R.id.search_auto));
        Dialog users = dialog();
        users.findViewById(R.id.accept_btn).performClick();
        assertEquals("Please add a User", ShadowToast.getTextOfLatestToast());
        assertEquals(12, backend.invoice(1001).owner);
        // Typing the shown name is enough: the owner becomes 13, and the status stays 2, as the
        // list confirms below.
        type(users, R.id.search_auto, "Bo Holm");
        users.findViewById(R.id.accept_btn).performClick();
        closeResult(R.string.invoice_forwarded);
        assertEquals(13, backend.invoice(1001).owner);
        assertEquals(2, listedStatus(1001));
    }

    @Test
    public void forwardWithAForcedComment() throws Exception {
        // Invoice 1032 forces a comment on forwarding too, so the comment dialog comes first and
        // the user list only after it is accepted.
        open("gry", "secret7", 1032);
        screen.findViewById(R.id.forward).performClick();
        type(dialog(), R.id.editbox, "Your cost centre");
        dialog().findViewById(R.id.accept_btn).performClick();
        awaitDialogWith(R.id.search_auto);
        type(dialog(), R.id.search_auto, "Hans Vig");
        dialog().findViewById(R.id.accept_btn).performClick();
        closeResult(R.string.invoice_forwarded);
        // The owner becomes 19, the user chosen as Hans Vig, and the forced comment is kept as the
        // first note.
        assertEquals(19, backend.invoice(1032).owner);
        assertEquals("Your cost centre", backend.invoice(1032).notes.get(0).Text);
        assertEquals(2, listedStatus(1032));
    }

    @Test
    public void rejectBackToAChosenUser() throws Exception {
        // Reject back first asks for a reason, then offers the users to send the invoice back to;
        // for 1003 the list holds only Bo Holm.
        open("anna", "secret1", 1003);
        pick("Reject back");
        type(dialog(), R.id.editbox, "Wrong account");
        dialog().findViewById(R.id.accept_btn).performClick();
        awaitDialogWith(R.id.search_auto);
        assertEquals(List.of("Bo Holm"), suggestions(R.id.search_auto));
        type(dialog(), R.id.search_auto, "Bo Holm");
        dialog().findViewById(R.id.accept_btn).performClick();
        closeResult(R.string.invoice_rejected);
        // The rejection sets status 5, hands the invoice to owner 13 and stores the reason as a
        // note.
        assertEquals(5, backend.invoice(1003).status);
        assertEquals(13, backend.invoice(1003).owner);
        assertEquals("Wrong account", backend.invoice(1003).notes.get(0).Text);
        assertEquals(5, listedStatus(1003));
    }

    @Test
    public void rejectBackRefusedByTheServerShowsItsMessage() throws Exception {
        // The server refuses a reject back on 1001. Its own message is shown in a plain alert,
        // read through android.R.id.message, the status stays 2, and the screen stays open.
        open("anna", "secret1", 1001);
        pick("Reject back");
        type(dialog(), R.id.editbox, "Wrong account");
        dialog().findViewById(R.id.accept_btn).performClick();
        awaitDialogWith(android.R.id.message);
        assertEquals("Invoice F-1001 has no earlier approver", shown(dialog().getWindow().getDecorView(), android.R.id.message));
        assertEquals(2, backend.invoice(1001).status);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emailToARecipient() throws Exception {
        open("anna", "secret1", 1001);
        screen.findViewById(R.id.email).performClick();
        awaitDialogWith(R.id.email_editbox);
        // Recipient suggestions come from the server. Accept sends nothing until address, subject
        // and message are all filled in, and says so in a toast.
        assertTrue(suggestions(R.id.email_editbox).contains("bo@example.test"));
        Dialog mail = dialog();
        type(mail, R.id.email_editbox, "bo@example.test");
        mail.findViewById(R.id.accept_btn).performClick();
        assertEquals("Please provide email,subject and message", ShadowToast.getTextOfLatestToast());
        type(mail, R.id.sub_editbox, "F-1001");
        type(mail, R.id.message, "Please check");
        mail.findViewById(R.id.accept_btn).performClick();
        closeResult(R.string.invoice_email_sent);
        // The backend keeps each sent mail as one string: recipient, subject, then body.
        assertEquals(List.of("To: bo@example.test\nSubject: F-1001\nPlease check"), backend.mails());
    }

    @Test
    public void addNotes() throws Exception {
        open("anna", "secret1", 1001);
        screen.findViewById(R.id.notes_btn).performClick();
        Dialog notes = dialog();
        // An empty note is refused with a toast, and the backend still holds only the invoice's
        // one existing note.
        notes.findViewById(R.id.accept_btn).performClick();
        assertEquals("Please add a comment", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.invoice(1001).notes.size());
        type(notes, R.id.editbox, "Checked the prices");
        notes.findViewById(R.id.accept_btn).performClick();
        closeResult(R.string.invoice_notes_added);
        // The new note is appended after the existing one, at index 1.
        assertEquals("Checked the prices", backend.invoice(1001).notes.get(1).Text);
        assertEquals(2, listedStatus(1001));
    }

    @Test
    public void putOnHoldWithAnAmountFromTheKeypad() throws Exception {
        open("anna", "secret1", 1001);
        screen.findViewById(R.id.awaits).performClick();
        Dialog hold = dialog();
        type(hold, R.id.editbox, "Missing delivery");
        // Tapping the amount field opens the screen's own keypad. Clear, 2, 5, 0, done enters 250,
        // which shows with two decimals as 250,00.
        hold.findViewById(R.id.redamt).performClick();
        View keypad = hold.findViewById(R.id.keyboard);
        assertEquals(View.VISIBLE, keypad.getVisibility());
        for (int key : new int[]{R.id.button_clear, R.id.button_2, R.id.button_5, R.id.button_0, R.id.button_done}) {
            keypad.findViewById(key).performClick();
        }
        assertEquals("250,00", shown(hold.getWindow().getDecorView(), R.id.redamt));
        hold.findViewById(R.id.accept_btn).performClick();
        closeResult(R.string.invoice_awaits_one);
        assertEquals("250,00", backend.invoice(1001).reduction);
        assertEquals("Missing delivery", backend.invoice(1001).message);
        // Putting on hold stores the amount and the message and sets status 5.
        assertEquals(5, listedStatus(1001));
    }

    @Test
    public void delete() throws Exception {
        // Invoice 1002 is deleted with a reason; afterwards the backend returns null for it and
        // the reloaded list no longer has it.
        open("anna", "secret1", 1002);
        screen.findViewById(R.id.delete_doc).performClick();
        type(dialog(), R.id.editbox, "Duplicate");
        dialog().findViewById(R.id.accept_btn).performClick();
        closeResult(R.string.invoice_deleted);
        assertNull(backend.invoice(1002));
        assertEquals(-1, listedStatus(1002));
    }

    @Test
    public void documentsOpenAndTheirSendClosesThisScreenToo() throws Exception {
        open("anna", "secret1", 1001);
        screen.findViewById(R.id.load_doc).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(InvoiceDocActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, ((Invoice) next.getSerializableExtra("invoice")).invoiceId);
        // The documents screen gets the invoice, the posting flag and label, the notes button and
        // four posting options, all as extras from the invoice screen.
        assertTrue(next.getBooleanExtra("ShowPost", false));
        assertEquals("Simple posting", next.getStringExtra("ShowPostLabel"));
        assertEquals("attNoteBtn", ((ActionButton) next.getSerializableExtra("AddNotesBtn")).action);
        assertEquals(4, ((List<?>) next.getSerializableExtra("postingOptions")).size());
        InvoiceDocActivity docs = Robolectric.buildActivity(InvoiceDocActivity.class, next).setup().get();
        // Waits until the documents screen has loaded and enabled its notes icon before adding a
        // note there.
        await(() -> docs.findViewById(R.id.notes_btn).isEnabled());
        docs.findViewById(R.id.notes_btn).performClick();
        type(dialog(), R.id.editbox, "Seen the scan");
        dialog().findViewById(R.id.accept_btn).performClick();
        awaitDialogWith(R.id.close_alert);
        dialog().findViewById(R.id.close_alert).performClick();
        assertTrue(docs.isFinishing());
        // Robolectric does not pass results back by itself, so the test hands the documents
        // screen's result to the invoice screen, which finishes on it.
        shadowOf(screen).receiveResult(next, shadowOf(docs).getResultCode(), shadowOf(docs).getResultIntent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backCloses() throws Exception {
        open("anna", "secret1", 1001);
        screen.findViewById(R.id.back_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void detailsTheServerCannotFindLeaveTheActionsOff() throws Exception {
        // Only the list is opened here, because the invoice must be listed before it disappears
        // from the backend.
        showList("anna", "secret1");
        // Someone else deletes the invoice while the list shows it: the server answers 404.
        backend.data.invoices.remove(backend.invoice(1004));
        ShadowToast.reset(); // the login's own toast
        tap(1004);
        // The detail call fails with HTTP 404, and the screen shows the code and reason as a
        // toast.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("404: Not Found", ShadowToast.getTextOfLatestToast());
        // Without details, every action stays disabled, the pager gets no adapter, and the screen
        // stays open so the user can go back.
        for (int id : new int[]{R.id.notes_btn, R.id.forward, R.id.email, R.id.awaits}) {
            assertFalse(screen.findViewById(id).isEnabled());
        }
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.approve_release).getVisibility());
        assertNull(((ViewPager2) screen.findViewById(R.id.invoice_details_viewpager)).getAdapter());
        assertFalse(screen.isFinishing());
    }
}
