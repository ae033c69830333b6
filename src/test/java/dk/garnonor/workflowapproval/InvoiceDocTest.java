/*
 * Robolectric tests that drive the document screen the way a user reaches it. Each test logs in,
 * finds an invoice in the approval list, opens its detail screen, taps the documents icon and
 * builds the document screen from the exact intent that icon started. Tests then act through the
 * screen's icons, bottom sheet rows and dialogs. They check what the screen shows and what the
 * backend holds afterwards: status, owner, notes, marks or sent mails. The fields detail and
 * docRequest carry the detail screen and its request between helpers, so a result can be handed
 * back and the detail screen's reaction checked.
 */
package dk.garnonor.workflowapproval;

import static dk.garnonor.workflowapproval.TestSupport.await;
import static dk.garnonor.workflowapproval.TestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.dialogs.BottomSheetHelper;
import app.model.Invoice;
import backend.Data;
import dk.garnonor.workflowapproval.activities.ApprovalActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.workflowapproval.activities.LedgerActivity;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

// Issue 7: the document screen (InvoiceDocActivity), opened from the detail screen's documents
// icon, against the backend stand-in.
@RunWith(RobolectricTestRunner.class)
public class InvoiceDocTest {

    /**
     * Set by openDetail. assertReturned needs it to pass the document screen's result back, so
     * openDetail must run before any test that checks a result.
     */
    private InvoiceDetailActivity detail;
    /**
     * The intent the documents icon started. receiveResult is matched against this same intent, so
     * it must come from the detail screen's own start request.
     */
    private Intent docRequest;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend. Several tests change its menus or invoices before
        // opening the screen.
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // JUnit runs this after failing tests too, so the backend is stopped either way.
        TestSupport.stopBackend();
    }

    // --- helpers ---

    // Logs in, opens the invoice from the list and then the detail screen's documents icon; builds
    // the document screen with the intent that icon starts and waits for the documents' answer.
    private InvoiceDocActivity open(int id) throws Exception {
        // The order matters: documents() clicks a view on the detail screen that openDetail
        // builds.
        openDetail(id);
        return documents();
    }

    private void openDetail(int id) throws Exception {
        // The list screen is built with the intent TestSupport.logIn returns for these
        // credentials, and set up through its full lifecycle.
        ApprovalActivity list = Robolectric.buildActivity(ApprovalActivity.class, TestSupport.logIn("anna", "secret1")).setup().get();
        // The list is filled by an answer from the backend, so rows only exist once this wait
        // ends.
        await(() -> list.invoicesAdapter != null && list.invoicesAdapter.getItemCount() > 0);
        List<Invoice> rows = list.invoicesAdapter.filteredInvoices;
        int position = 0;
        // Linear search in the filtered list. If the id is absent, rows.get runs past the end and
        // throws, failing the test. For 1001 at index 0 the loop body never runs.
        while (rows.get(position).invoiceId != id) {
            position++;
        }
        RecyclerView recycler = list.invoicesRecycler;
        recycler.scrollToPosition(position);
        // RecyclerView returns no view holder for a position that has not been laid out. Scrolling
        // alone does not bind the row, so the layout pass is needed before the lookup.
        layout(recycler);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The row click starts the detail screen. getNextStartedActivity takes that intent off the
        // list's queue, so the detail screen receives the same extras the app would send.
        detail = Robolectric.buildActivity(InvoiceDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail screen loads its invoice asynchronously. Its documents icon is only used
        // after invoiceDetails is set.
        await(() -> detail.invoiceDetails != null);
    }

    private InvoiceDocActivity documents() throws Exception {
        detail.findViewById(R.id.load_doc).performClick();
        // If the click started nothing for a result, this lookup yields null and the test fails
        // here.
        docRequest = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(InvoiceDocActivity.class.getName(), docRequest.getComponent().getClassName());
        InvoiceDocActivity screen = Robolectric.buildActivity(InvoiceDocActivity.class, docRequest).setup().get();
        // The progress bar leaving sight marks the end of the documents request. This is true for
        // a failed request as well, and the 404 test relies on that.
        await(() -> screen.progressBar.getVisibility() == View.GONE);
        return screen;
    }

    private static void layout(View view) {
        // The measure and layout are fixed at 1080 by 1920 and EXACTLY. This makes a RecyclerView
        // or ViewPager2 create and bind the children the helpers then read by index.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    // Gives a menu button the stand-in offers for a status a flag its seed does not set.
    private static void offer(String status, String id, String key, Object value) {
        // Every button with this id in the status's menu gets the property. Gson's addProperty
        // replaces a value the seed already has.
        for (JsonObject button : backend.data.menus.get(status)) {
            if (button.get("id").getAsString().equals(id)) {
                // Only Boolean and String values are handled. Any other type fails the String cast
                // with a ClassCastException.
                if (value instanceof Boolean) {
                    button.addProperty(key, (Boolean) value);
                } else {
                    button.addProperty(key, (String) value);
                }
            }
        }
    }

    // Taps the row with this title in the open bottom sheet.
    private static void pick(String title) {
        // The sheet lives in the BottomSheetHelper singleton's dialog. Its rows only exist as
        // children after the layout call.
        RecyclerView rows = BottomSheetHelper.getInstance().dialog.findViewById(R.id.bottom_sheet_recyclerview);
        layout(rows);
        // Only rows laid out within the 1920 px height are searched, and the first row whose text
        // matches is clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(android.R.id.text1)).getText().toString().equals(title)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static Dialog dialog() {
        // Only the newest dialog counts. If it was already dismissed, the assertion fails even
        // when an older dialog is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    // Waits for the answer that opens the dialog with this view.
    private static Dialog awaitDialog(int view) throws InterruptedException {
        // A dialog the answer has not replaced yet does not satisfy the wait, because it lacks
        // this view. This wait is used where a dialog opens only after a server reply.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(view) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int field, String text) {
        ((TextView) dialog.findViewById(field)).setText(text);
    }

    // Waits for the result dialog, checks its text and closes it; the screen then closes and
    // hands "On Data Sent" to the detail screen, which closes too.
    private void closeResult(InvoiceDocActivity screen, String text) throws Exception {
        // The result dialog is the one holding alert_text_msg. It appears once the server has
        // answered the action.
        Dialog result = awaitDialog(R.id.alert_text_msg);
        assertEquals(text, ((TextView) result.findViewById(R.id.alert_text_msg)).getText().toString());
        result.findViewById(R.id.close_alert).performClick();
        assertTrue(screen.isFinishing());
        assertReturned(screen, true);
    }

    /**
     * The expected flag is passed as the opposite of getBooleanExtra's default, so a missing extra
     * always fails. For example, with sent true the default is false.
     */
    private void assertReturned(InvoiceDocActivity screen, boolean sent) {
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(sent, shadow.getResultIntent().getBooleanExtra("On Data Sent", !sent));
        // The result goes back to the detail screen under the original request. The detail screen
        // finishes only when something was sent.
        shadowOf(detail).receiveResult(docRequest, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(sent, detail.isFinishing());
    }

    // "Reject back" from the options sheet with a reason, then the user typed in the user search
    // dialog it opens; returns that dialog, not yet confirmed.
    private static Dialog rejectBackTo(InvoiceDocActivity screen, String user) throws InterruptedException {
        // The approve/release icon opens the options sheet. The reason dialog follows the row
        // choice.
        screen.approveReleaseView.performClick();
        pick("Reject back");
        Dialog comment = dialog();
        type(comment, R.id.editbox, "Wrong cost centre");
        comment.findViewById(R.id.accept_btn).performClick();
        // The user search dialog opens after a server answer, so it is awaited, not read at once.
        Dialog search = awaitDialog(R.id.search_auto);
        type(search, R.id.search_auto, user);
        return search;
    }

    private static Intent postingScreen(Activity screen) {
        // The posting screen must be started for a result with request code 5. The test fails if
        // nothing was started.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(LedgerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(5, started.requestCode);
        return started.intent;
    }

    // --- 1. documents ---

    @Test
    public void opensWithHeaderAndOnePagePerImage() throws Exception {
        // Invoice 1001 is seeded with two image documents, giving two pager pages.
        InvoiceDocActivity screen = open(1001);

        assertEquals("Nordlys ApS", ((TextView) screen.findViewById(R.id.company_name)).getText().toString());
        assertEquals("Kontorland A/S", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        assertEquals("1.250,00", ((TextView) screen.findViewById(R.id.invoice_total)).getText().toString());
        assertEquals("DKK", ((TextView) screen.findViewById(R.id.currency_invoice)).getText().toString());
        ViewPager2 pager = screen.findViewById(R.id.doc_viewpager);
        assertEquals(2, pager.getAdapter().getItemCount());
        layout(pager);
        // ViewPager2 holds its pages in an inner RecyclerView. That view's first child is the
        // first page.
        View page = ((RecyclerView) pager.getChildAt(0)).getChildAt(0);
        assertEquals("1/2", ((TextView) page.findViewById(R.id.total_docs)).getText().toString());
        PhotoView image = page.findViewById(R.id.doc_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(image.canZoom());
        assertNotNull(image.getDrawable());
        assertEquals(View.GONE, page.findViewById(R.id.invoice_webview).getVisibility());
        // Switching without animation and laying out again makes page 2 exist. findViewByPosition
        // picks it by adapter position, because child order need not follow position.
        pager.setCurrentItem(1, false);
        layout(pager);
        View second = ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(1);
        assertEquals("2/2", ((TextView) second.findViewById(R.id.total_docs)).getText().toString());
    }

    @Test
    public void opensHtmlDocumentInWebView() throws Exception {
        InvoiceDocActivity screen = open(1002);

        ViewPager2 pager = screen.findViewById(R.id.doc_viewpager);
        assertEquals(1, pager.getAdapter().getItemCount());
        layout(pager);
        View page = ((RecyclerView) pager.getChildAt(0)).getChildAt(0);
        assertEquals("1/1", ((TextView) page.findViewById(R.id.total_docs)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.doc_image).getVisibility());
        WebView web = page.findViewById(R.id.invoice_webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The shadow WebView records the last HTML handed to loadDataWithBaseURL. That shows the
        // document's markup, not an image, reached this page.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Invoice F-1002"));
    }

    // --- 2. actions ---

    @Test
    public void approveSendsAtOnceAndClosesWithDetail() throws Exception {
        InvoiceDocActivity screen = open(1001);

        screen.approveReleaseView.performClick();
        // With the seeded menu, Approve sends at once and opens no comment or confirm dialog.
        pick("Approve");

        closeResult(screen, "The invoice has been approved");
        // The invoice moves from status 2, checked elsewhere, to 3.
        assertEquals(3, backend.invoice(1001).status);
    }

    @Test
    public void approveWithForcedCommentSendsTheComment() throws Exception {
        // Forced comment is switched on for the approve button of status 2, the status invoice
        // 1001 has.
        offer("2", "appNoPostBtn", "HasForceComment", true);
        InvoiceDocActivity screen = open(1001);

        screen.approveReleaseView.performClick();
        pick("Approve");
        Dialog comment = dialog();
        comment.findViewById(R.id.accept_btn).performClick();
        // An empty comment is refused: the dialog stays open and nothing is sent yet.
        assertTrue(comment.isShowing());
        type(comment, R.id.editbox, "Checked against the order");
        comment.findViewById(R.id.accept_btn).performClick();

        closeResult(screen, "The invoice has been approved");
        Data.Invoice invoice = backend.invoice(1001);
        assertEquals(3, invoice.status);
        // The newest note on the invoice is the forced comment.
        assertEquals("Checked against the order", invoice.notes.get(invoice.notes.size() - 1).Text);
    }

    @Test
    public void approveAfterConfirmDialogMarksInvoice() throws Exception {
        // MarkInvoice adds a check box to the confirm dialog, and MarkInvLabel is its text.
        offer("2", "appNoPostBtn", "MarkInvoice", true);
        offer("2", "appNoPostBtn", "MarkInvLabel", "Mark the invoice");
        InvoiceDocActivity screen = open(1001);

        screen.approveReleaseView.performClick();
        pick("Approve");
        Dialog confirm = dialog();
        assertEquals("Mark the invoice", ((TextView) confirm.findViewById(R.id.mark_line_text)).getText().toString());
        ((CheckBox) confirm.findViewById(R.id.checkbox_btn)).setChecked(true);
        confirm.findViewById(R.id.accept_btn).performClick();

        closeResult(screen, "The invoice has been approved");
        assertEquals(3, backend.invoice(1001).status);
        // The ticked box reaches the backend as the invoice's marked flag.
        assertTrue(backend.invoice(1001).marked);
    }

    @Test
    public void releaseSendsAndCloses() throws Exception {
        InvoiceDocActivity screen = open(1003);

        screen.approveReleaseView.performClick();
        // Invoice 1003's options offer Release, which sends at once like Approve.
        pick("Release");

        closeResult(screen, "The invoice has been released");
        assertEquals(4, backend.invoice(1003).status);
    }

    @Test
    public void postOpensPostingLines() throws Exception {
        InvoiceDocActivity screen = open(1001);

        screen.loadLedgerView.performClick();
        // This row only opens the posting lines for the invoice; it neither sends nor closes the
        // screen.
        pick("See simple posting");

        Intent posting = postingScreen(screen);
        assertEquals(1001, ((Invoice) posting.getSerializableExtra("invoice")).invoiceId);
        assertFalse(screen.isFinishing());
    }

    // A caller that hands over a post button but no posting options: the icon posts with it.
    @Test
    public void postWithoutPostingOptionsUsesTheIconsButton() throws Exception {
        // Draft is set on the invoice, and the request loses its postingOptions extra before the
        // screen is built.
        backend.invoice(1001).draft = true;
        openDetail(1001);
        detail.findViewById(R.id.load_doc).performClick();
        docRequest = shadowOf(detail).getNextStartedActivityForResult().intent;
        docRequest.removeExtra("postingOptions");
        InvoiceDocActivity screen = Robolectric.buildActivity(InvoiceDocActivity.class, docRequest).setup().get();
        await(() -> screen.progressBar.getVisibility() == View.GONE);

        // No sheet is picked here, so the post icon itself must start the posting screen.
        screen.loadLedgerView.performClick();

        assertEquals(1001, ((Invoice) postingScreen(screen).getSerializableExtra("invoice")).invoiceId);
    }

    // The confirm dialog's check boxes are the screen's posting choices: the posting screen gets
    // them, and once chosen the next post goes straight to the posting screen with them.
    @Test
    public void postKeepsConfirmDialogChoices() throws Exception {
        offer("2", "appPostBtn", "MarkInvoice", true);
        offer("2", "appPostBtn", "MarkInvLabel", "Mark the invoice");
        InvoiceDocActivity screen = open(1001);

        screen.loadLedgerView.performClick();
        pick("Approve and post");
        Dialog confirm = dialog();
        ((CheckBox) confirm.findViewById(R.id.checkbox_btn)).setChecked(true);
        confirm.findViewById(R.id.accept_btn).performClick();
        Intent posting = postingScreen(screen);
        assertTrue(posting.getBooleanExtra("marked", false));
        // A posting screen that sent nothing leaves this screen open with its choices kept.
        shadowOf(screen).receiveResult(posting, Activity.RESULT_OK, new Intent().putExtra("On Data Sent", false));
        assertFalse(screen.isFinishing());

        screen.loadLedgerView.performClick();
        pick("Approve and post");

        // The first confirm dialog is closed and no new one opens, so the second post skips the
        // dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(postingScreen(screen).getBooleanExtra("marked", false));
    }

    @Test
    public void forwardToChosenUser() throws Exception {
        InvoiceDocActivity screen = open(1001);

        screen.forwardView.performClick();
        // The forward icon's user search dialog appears after a server answer.
        Dialog search = awaitDialog(R.id.search_auto);
        type(search, R.id.search_auto, "Bo Holm");
        search.findViewById(R.id.accept_btn).performClick();

        closeResult(screen, "The invoice has been forwarded");
        // The name typed picks the backend user whose id becomes the new owner, 13.
        assertEquals(13, backend.invoice(1001).owner);
    }

    @Test
    public void rejectBackToChosenUser() throws Exception {
        InvoiceDocActivity screen = open(1003);

        Dialog search = rejectBackTo(screen, "Bo Holm");
        // The search dialog's title names the action it serves.
        assertEquals("Reject back", ((TextView) search.findViewById(R.id.dialogue_tittle)).getText().toString());
        search.findViewById(R.id.accept_btn).performClick();

        closeResult(screen, "The invoice has been rejected");
        Data.Invoice invoice = backend.invoice(1003);
        // Rejecting back sets status 5, the chosen owner and the typed reason as the newest note.
        assertEquals(5, invoice.status);
        assertEquals(13, invoice.owner);
        assertEquals("Wrong cost centre", invoice.notes.get(invoice.notes.size() - 1).Text);
    }

    // The user confirms the chosen user while the network is gone: nothing is sent or cleared.
    @Test
    public void rejectBackWithoutNetworkSendsNothing() throws Exception {
        InvoiceDocActivity screen = open(1003);
        Dialog search = rejectBackTo(screen, "Bo Holm");
        ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cut only after the search dialog is open, so the earlier requests have
        // already succeeded.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        search.findViewById(R.id.accept_btn).performClick();

        // The pending action and its reason stay on the screen, and the invoice keeps status 3.
        assertEquals(2, screen.pendingAction);
        assertEquals("Wrong cost centre", screen.forwardComment);
        assertEquals(3, backend.invoice(1003).status);
    }

    @Test
    public void emailSendsToRecipient() throws Exception {
        InvoiceDocActivity screen = open(1001);

        screen.emailView.performClick();
        // The mail dialog opens after a server answer and is recognised by its recipient field.
        Dialog mail = awaitDialog(R.id.email_editbox);
        type(mail, R.id.email_editbox, "bo@example.test");
        type(mail, R.id.sub_editbox, "F-1001");
        type(mail, R.id.message, "Please check the delivery");
        mail.findViewById(R.id.accept_btn).performClick();

        closeResult(screen, "The e-mail has been sent");
        // The backend records each mail as one string of recipient, subject and body lines.
        assertEquals(List.of("To: bo@example.test\nSubject: F-1001\nPlease check the delivery"), backend.mails());
    }

    @Test
    public void notesAreAdded() throws Exception {
        InvoiceDocActivity screen = open(1001);

        screen.notesView.performClick();
        Dialog notes = dialog();
        type(notes, R.id.editbox, "Goods received");
        notes.findViewById(R.id.accept_btn).performClick();

        closeResult(screen, "The notes have been added");
        // After notes are added, the notes icon shows as selected.
        assertTrue(screen.notesView.isSelected());
        Data.Invoice invoice = backend.invoice(1001);
        assertEquals("Goods received", invoice.notes.get(invoice.notes.size() - 1).Text);
    }

    @Test
    public void onHoldKeepsReasonAndAmount() throws Exception {
        InvoiceDocActivity screen = open(1001);

        screen.awaitsView.performClick();
        Dialog hold = dialog();
        // The hold dialog shows the reduction row, prefilled with the invoice total.
        assertEquals(View.VISIBLE, hold.findViewById(R.id.redamt_rl).getVisibility());
        assertEquals("1.250,00", ((TextView) hold.findViewById(R.id.redamt)).getText().toString());
        type(hold, R.id.editbox, "Awaiting credit note");
        hold.findViewById(R.id.accept_btn).performClick();

        closeResult(screen, "The invoice has been put on hold");
        Data.Invoice invoice = backend.invoice(1001);
        assertEquals(5, invoice.status);
        assertEquals("Awaiting credit note", invoice.message);
        // The reason is stored as the message and the shown amount as the reduction, with status
        // 5.
        assertEquals("1.250,00", invoice.reduction);
    }

    // --- 3. posting lines screen result ---

    @Test
    public void postingScreenThatSentClosesThisScreen() throws Exception {
        InvoiceDocActivity screen = open(1001);
        screen.loadLedgerView.performClick();
        pick("Approve and post");
        Intent request = postingScreen(screen);
        // The real posting screen is built from the request this screen started, and waits until
        // its lines adapter exists.
        LedgerActivity posting = Robolectric.buildActivity(LedgerActivity.class, request).setup().get();
        await(() -> posting.linesAdapter != null);
        posting.findViewById(R.id.post_image).performClick();
        awaitDialog(R.id.alert_text_msg).findViewById(R.id.close_alert).performClick();
        // Posting from that screen approves the invoice, moving it to status 3.
        assertEquals(3, backend.invoice(1001).status);

        // Its result is handed back under the same request, the way the platform returns it.
        shadowOf(screen).receiveResult(request, shadowOf(posting).getResultCode(), shadowOf(posting).getResultIntent());

        assertTrue(screen.isFinishing());
        assertReturned(screen, true);
    }

    // --- 4. back ---

    @Test
    public void backWithNothingSentReturnsFalse() throws Exception {
        InvoiceDocActivity screen = open(1001);

        // Leaving with the back button sends nothing. The detail screen gets false and stays open.
        screen.findViewById(R.id.back_button).performClick();

        assertTrue(screen.isFinishing());
        assertReturned(screen, false);
        assertEquals(2, backend.invoice(1001).status);
    }

    // --- rules and errors ---

    @Test
    public void invoiceWithoutDocumentsSaysSoAndOffersNoAction() throws Exception {
        // All documents of the invoice are removed before the screen opens.
        backend.invoice(1001).docs.clear();
        InvoiceDocActivity screen = open(1001);

        assertEquals("No document found", ShadowToast.getTextOfLatestToast());
        assertNull(((ViewPager2) screen.findViewById(R.id.doc_viewpager)).getAdapter());
        // The approve/release icon is hidden but keeps its space, the posting icon is removed, and
        // forward and e-mail are disabled.
        assertEquals(View.INVISIBLE, screen.approveReleaseView.getVisibility());
        assertEquals(View.GONE, screen.loadLedgerView.getVisibility());
        assertFalse(screen.forwardView.isEnabled());
        assertFalse(screen.emailView.isEnabled());
    }

    // The detail screen is open when the invoice goes (deleted by someone else): the documents
    // request fails with the server's 404.
    @Test
    public void serverFailureIsShownAndNothingLoads() throws Exception {
        openDetail(1001);
        // The invoice is removed after the detail screen has loaded it, so only the documents
        // request fails.
        backend.data.invoices.remove(backend.invoice(1001));

        InvoiceDocActivity screen = documents();

        // The toast shows the server's status code and reason as the screen received them.
        assertEquals("404: Not Found", ShadowToast.getTextOfLatestToast());
        assertNull(((ViewPager2) screen.findViewById(R.id.doc_viewpager)).getAdapter());
        assertEquals(View.INVISIBLE, screen.approveReleaseView.getVisibility());
    }

    @Test
    public void refusedRejectBackShowsServerMessageAndStays() throws Exception {
        InvoiceDocActivity screen = open(1001);

        screen.approveReleaseView.performClick();
        pick("Reject back");
        Dialog comment = dialog();
        type(comment, R.id.editbox, "Wrong cost centre");
        comment.findViewById(R.id.accept_btn).performClick();

        // The backend refuses to reject invoice 1001 back. Its message comes in a platform alert
        // found by android.R.id.message.
        Dialog error = awaitDialog(android.R.id.message);
        assertEquals("Invoice F-1001 has no earlier approver", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals(2, backend.invoice(1001).status);
        error.dismiss();
        // After the refusal the screen stays open. Back returns false, and the invoice keeps
        // status 2.
        screen.findViewById(R.id.back_button).performClick();
        assertReturned(screen, false);
    }
}
