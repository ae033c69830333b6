/*
 * Robolectric tests that drive the invoice list screen against a local backend, which is started
 * before each test and stopped after it. Most tests log in through TestSupport, build
 * ApprovalActivity with the intent that login returns, and wait until companyData is set and the
 * shared loader is gone. They then read texts, selected states and laid-out rows from the views.
 * Before opening the list, tests pick their case by changing the stored company, the backend's
 * users or invoices, or the push message. Push tests go through MyFirebaseMessagingService and the
 * login screen, so the list gets the same intent the app itself builds.
 */
package dk.garnonor.workflowapproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.BottomSheetHelper;
import app.model.CompanyInfo;
import app.model.Invoice;
import app.util.ActivityHelper;
import app.util.Preferences;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.firebase.messaging.RemoteMessage;
import data.SettingsData;
import dk.garnonor.workflowapproval.activities.ApprovalActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.workflowapproval.activities.SearchActivity;
import dk.garnonor.workflowapproval.activities.SettingsActivity;
import dk.garnonor.workflowapproval.services.MyFirebaseMessagingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// Issue 4: the invoice list (ApprovalActivity), opened by logging in on the launcher screen.
@RunWith(RobolectricTestRunner.class)
public class InvoiceListTest {

    @Before
    public void startBackend() throws Exception {
        // Every login request needs the backend, so it is started before each test; this class
        // later reaches its data through TestSupport.backend.
        TestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        // Stopped after each test; the next test's @Before starts it again.
        TestSupport.stopBackend();
    }

    // --- helpers (shared with SearchTest) ---

    // Logs in and opens the list with the intent the login screen starts; waits for its first answer.
    static ActivityController<ApprovalActivity> openList(String user, String password) throws Exception {
        return openList(TestSupport.logIn(user, password));
    }

    static ActivityController<ApprovalActivity> openList(Intent intent) throws Exception {
        // setup() runs the lifecycle through resume, but the list request answers later, so the
        // controller is returned only after awaitAnswer sees that answer.
        ActivityController<ApprovalActivity> list = Robolectric.buildActivity(ApprovalActivity.class, intent).setup();
        awaitAnswer(list.get());
        return list;
    }

    // A list request shows the shared loader at once and hides it with the answer.
    static void awaitAnswer(ApprovalActivity list) throws InterruptedException {
        // Both conditions are needed: a failed request leaves companyData null, so this wait would
        // not end. That is why serverFailureShowsItsMessage waits on the loader alone.
        TestSupport.await(() -> list.companyData != null && !ActivityHelper.isBusy());
    }

    static String text(Activity activity, int id) {
        // The cast fails if the id names a view that is not a TextView, and a missing id gives a
        // NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // The rows a RecyclerView shows, laid out on a tall screen: each row's texts joined by " | ".
    static List<String> rows(RecyclerView recycler, int... ids) {
        // Without a measure and layout pass the RecyclerView has no children. A 1080 by 20000
        // exact size binds every row these tests use, since only rows that fit the height become
        // children and are read.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                // The separator is put only before the second and later texts, so one id gives
                // just the bare text, e.g. "#5001", and six ids give "#5001 | Kontorland A/S |
                // 1.250,00 DKK | ...".
                row.append(row.length() == 0 ? "" : " | ").append(((TextView) recycler.getChildAt(i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    static List<String> numbers(Activity activity) {
        // Reads only the document number column, so filter and sort tests compare order with lists
        // such as "#5002", "#5004".
        return rows(activity.findViewById(R.id.invoices_recycler), R.id.navidoc_no_item);
    }

    private static String counts(Activity list) {
        // The five totals in the order all, approve, release, awaiting posting, awaiting, joined
        // by spaces; for anna's default company this reads "6 2 2 1 1".
        return text(list, R.id.all_total) + " " + text(list, R.id.approve_total) + " " + text(list, R.id.release_total)
                + " " + text(list, R.id.awaitpost_total) + " " + text(list, R.id.await_total);
    }

    // Starts the launcher screen with the intent a tapped push notification carries and logs in there.
    private static Intent logInFromPush(String type, String companyId, String user, String password) throws Exception {
        // Alerts are switched on only around the call, so the service posts a notification for
        // this message, and then switched off again.
        Preferences.getInstance().putBoolean("pref_alerts", true);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("server").addData("Type", type)
                .addData("CompanyId", companyId).addData("Title", "New invoice").build());
        Preferences.getInstance().putBoolean("pref_alerts", false);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the intent saved in the first posted notification's content PendingIntent, which
        // is what a tap would start.
        Intent push = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class, push).setup().get();
        // A null user stands for a phone that is already logged in; the launcher screen then
        // starts the list without the form.
        if (user != null) {
            // Advances the main looper two seconds first, so work the login screen posts with a
            // delay has run before the fields are filled.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            ((EditText) login.findViewById(R.id.userName)).setText(user);
            ((EditText) login.findViewById(R.id.password)).setText(password);
            login.findViewById(R.id.login_btn).performClick();
        }
        // A one-element array lets the lambda keep the intent. getNextStartedActivity hands each
        // intent out only once, so the value found by the wait must be stored, not read again.
        Intent[] next = new Intent[1];
        TestSupport.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    // --- 1. the list of the stored/default company for the logged-in user ---

    @Test
    public void listShowsDefaultCompanyOfLoggedInUserWithCountsTotalsAndRows() throws Exception {
        ApprovalActivity list = openList("anna", "secret1").get();

        assertEquals("Nordlys ApS", text(list, R.id.company_name));
        assertEquals("Anna Berg", text(list, R.id.user_name));
        assertEquals(1, Preferences.getInstance().getSelectedCompanyId());
        // The total adds all six rows: 1.250,00 + 3.400,50 + 980,00 + 15.000,00 + 420,00 +
        // 1.500,00 = 22.550,50. The credit note is added, not subtracted.
        assertEquals("6 2 2 1 1", counts(list));
        assertEquals("22.550,50 DKK", text(list, R.id.invoices_total));
        // Dates are shown day-month-year, and amounts use Danish grouping, with dots for thousands
        // and a comma for decimals.
        assertEquals(Arrays.asList(
                "#5001 | Kontorland A/S | 1.250,00 DKK | 05-01-2024 | 04-02-2024 | Invoice",
                "#5002 | Elektro Nord | 3.400,50 DKK | 12-02-2024 | 13-03-2024 | Invoice",
                "#5003 | Kontorland A/S | 980,00 DKK | 20-02-2024 | 21-03-2024 | Invoice",
                "#5004 | Elektro Nord | 15.000,00 DKK | 01-03-2024 | 31-03-2024 | Invoice",
                "#5005 | Kontorland A/S | 420,00 DKK | 15-03-2024 | 14-04-2024 | Credit note",
                "#5010 | Kontorland A/S | 1.500,00 DKK | 02-04-2024 | 02-05-2024 | Invoice"),
                rows(list.findViewById(R.id.invoices_recycler), R.id.navidoc_no_item, R.id.vendor_name_item,
                        R.id.total_amount_item, R.id.invoice_date, R.id.invoice_due_date, R.id.invoice_type));
    }

    @Test
    public void storedCompanyIsListed() throws Exception {
        // The stored company is saved before login. Company 2 is one of anna's companies, so it is
        // listed instead of her default.
        Preferences.getInstance().saveCompanyId(2);
        ApprovalActivity list = openList("anna", "secret1").get();

        assertEquals("Havbryg A/S", text(list, R.id.company_name));
        assertEquals(Arrays.asList("#6001", "#6002"), numbers(list));
        assertEquals("2 1 1 0 0", counts(list));
    }

    // The company stored by another user of the phone is not anna's: her default one is listed.
    @Test
    public void storedCompanyTheUserLacksFallsBackToTheServersDefault() throws Exception {
        Preferences.getInstance().saveCompanyId(3);
        ActivityController<ApprovalActivity> controller = openList("anna", "secret1");
        ApprovalActivity list = controller.get();

        assertEquals("Nordlys ApS", text(list, R.id.company_name));
        // After the fallback, the stored id has been overwritten with the default, 1.
        assertEquals(1, Preferences.getInstance().getSelectedCompanyId());
        // Pausing and resuming refetches with the overwritten id; the counts prove that company 1
        // is asked for, not company 3.
        controller.pause().resume();
        awaitAnswer(list);
        assertEquals("6 2 2 1 1", counts(list));
    }

    @Test
    public void emptyListShowsNoRowsAndZeroCounts() throws Exception {
        // carl's own invoices are all in company 1; his stored company is company 2
        Preferences.getInstance().saveCompanyId(2);
        ApprovalActivity list = openList("carl", "secret3").get();

        assertEquals("Havbryg A/S", text(list, R.id.company_name));
        assertEquals("0 0 0 0 0", counts(list));
        assertEquals(0, numbers(list).size());
    }

    @Test
    public void serverFailureShowsItsMessage() throws Exception {
        Intent intent = TestSupport.logIn("anna", "secret1");
        // The login already ran, so the intent carries a valid session, and only the list request
        // meets the missing user.
        TestSupport.backend.data.users.removeIf(u -> u.id == 12);   // the session's user is gone: 403
        ApprovalActivity list = Robolectric.buildActivity(ApprovalActivity.class, intent).setup().get();
        // Waits on the loader alone, because companyData stays null on failure.
        TestSupport.await(() -> !ActivityHelper.isBusy());

        assertNull(list.companyData);
        // The toast text doubles as the failure message, so a wrong message shows up in the test
        // output.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("403: "));
        assertEquals(0, numbers(list).size());
    }

    // --- 2. filter buttons ---

    @Test
    public void filterButtonsShowTheirInvoicesAndTotal() throws Exception {
        ApprovalActivity list = openList("anna", "secret1").get();

        // The approve filter keeps #5001 and #5002: 1.250,00 + 3.400,50 = 4.650,50. Each filter
        // below is tapped on a different view of its block (layout, total, label), which checks
        // that each of them reacts.
        list.findViewById(R.id.approve_rl).performClick();
        assertEquals(Arrays.asList("#5001", "#5002"), numbers(list));
        assertEquals("4.650,50 DKK", text(list, R.id.invoices_total));
        assertTrue(list.findViewById(R.id.all_approve_image).isSelected());

        list.findViewById(R.id.release_total).performClick();
        // Choosing release deselects the approve image, so only one filter image is selected at a
        // time; 980,00 + 1.500,00 = 2.480,00.
        assertEquals(Arrays.asList("#5003", "#5010"), numbers(list));
        assertEquals("2.480,00 DKK", text(list, R.id.invoices_total));
        assertTrue(list.findViewById(R.id.all_release_image).isSelected());
        assertFalse(list.findViewById(R.id.all_approve_image).isSelected());

        list.findViewById(R.id.awaitpost_invoices_rl).performClick();
        assertEquals(Arrays.asList("#5004"), numbers(list));
        assertEquals("15.000,00 DKK", text(list, R.id.invoices_total));

        list.findViewById(R.id.await_total_lbl).performClick();
        // The awaiting filter holds only the credit note #5005.
        assertEquals(Arrays.asList("#5005"), numbers(list));
        assertEquals("420,00 DKK", text(list, R.id.invoices_total));
        assertTrue(list.findViewById(R.id.all_await_image).isSelected());

        list.findViewById(R.id.all_invoices_rl).performClick();
        assertEquals(6, numbers(list).size());
        assertEquals("22.550,50 DKK", text(list, R.id.invoices_total));
        assertTrue(list.findViewById(R.id.all_image).isSelected());
    }

    @Test
    public void pushTypeAndCompanyPreselectFilterAndCompany() throws Exception {
        Intent intent = logInFromPush("3", "2", "anna", "secret1");
        // The push's Type arrives as the string "3" and leaves the login screen as the int extra
        // 3.
        assertEquals(3, intent.getIntExtra("Type", 0));
        ApprovalActivity list = openList(intent).get();

        assertEquals("Havbryg A/S", text(list, R.id.company_name));
        // Type 3 preselects the release filter within company 2, leaving only #6002.
        assertTrue(list.findViewById(R.id.all_release_image).isSelected());
        assertEquals(Arrays.asList("#6002"), numbers(list));
        assertEquals("5.500,00 DKK", text(list, R.id.invoices_total));
    }

    @Test
    public void pushWhileListIsOpenArrivesThroughOnNewIntent() throws Exception {
        ActivityController<ApprovalActivity> controller = openList("anna", "secret1");
        ApprovalActivity list = controller.get();

        // logged in: the launcher screen opens the list for the push at once
        Intent intent = logInFromPush("2", "2", null, null);
        // Pausing, delivering the intent and resuming is how an activity that is already open
        // receives a new intent. Type 2 selects the approve filter here, which leaves #6001.
        controller.pause().newIntent(intent).resume();
        TestSupport.await(() -> !ActivityHelper.isBusy());

        assertEquals("Havbryg A/S", text(list, R.id.company_name));
        assertTrue(list.findViewById(R.id.all_approve_image).isSelected());
        assertEquals(Arrays.asList("#6001"), numbers(list));
        assertEquals("2.000,00 DKK", text(list, R.id.invoices_total));
    }

    // --- 3. text filter ---

    @Test
    public void textFilterByTypingSearchButtonAndKeyboardThenReset() throws Exception {
        ApprovalActivity list = openList("anna", "secret1").get();
        EditText field = list.findViewById(R.id.list_search_edit);
        View reset = list.findViewById(R.id.reset_search);

        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) list.getSystemService(Context.INPUT_METHOD_SERVICE));
        // With an empty field, the search button focuses the field and opens the soft keyboard
        // instead of filtering.
        list.findViewById(R.id.list_search).performClick();   // nothing typed: it asks for input
        assertTrue(field.isFocused());
        assertTrue(keyboard.isSoftInputVisible());

        field.setText("elektro");
        // Typing filters at once and ignores case ("elektro" matches Elektro Nord): 3.400,50 +
        // 15.000,00 = 18.400,50.
        assertEquals(Arrays.asList("#5002", "#5004"), numbers(list));
        assertEquals("18.400,50 DKK", text(list, R.id.invoices_total));
        assertEquals(View.VISIBLE, reset.getVisibility());
        // Tapping search with text already typed keeps the same rows.
        list.findViewById(R.id.list_search).performClick();
        assertEquals(Arrays.asList("#5002", "#5004"), numbers(list));

        list.findViewById(R.id.approve_rl).performClick();   // a filter button clears the text
        assertEquals("", field.getText().toString());
        field.getText().append("F-100");
        // The text now filters within the approve filter, so only its two rows can match.
        assertEquals(Arrays.asList("#5001", "#5002"), numbers(list));

        list.findViewById(R.id.all_invoices_rl).performClick();
        field.getText().append("kontor");
        // The keyboard's search action applies the filter: 1.250,00 + 980,00 + 420,00 + 1.500,00 =
        // 4.150,00.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("#5001", "#5003", "#5005", "#5010"), numbers(list));
        assertEquals("4.150,00 DKK", text(list, R.id.invoices_total));

        // Reset clears the text, hides itself and brings back all six rows and the full total.
        reset.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, reset.getVisibility());
        assertEquals(6, numbers(list).size());
        assertEquals("22.550,50 DKK", text(list, R.id.invoices_total));
    }

    // --- 4. sort menu ---

    @Test
    public void sortMenuSortsByNameDateAndDueDateAndRepeatedTapsReverse() throws Exception {
        // Moving #5001's due date to June makes due-date order differ from invoice-date order:
        // #5001 sorts last ascending, while its invoice date sorts first.
        TestSupport.backend.invoice(1001).dueDate = "30-06-2024";
        ApprovalActivity list = openList("anna", "secret1").get();
        list.findViewById(R.id.sort).performClick();

        sort(list, R.id.name);
        // The first tap on name sorts ascending, so Elektro Nord comes before Kontorland A/S; rows
        // with the same vendor keep number order in both directions.
        assertEquals(Arrays.asList("#5002", "#5004", "#5001", "#5003", "#5005", "#5010"), numbers(list));
        sort(list, R.id.name);
        assertEquals(Arrays.asList("#5001", "#5003", "#5005", "#5010", "#5002", "#5004"), numbers(list));
        sort(list, R.id.date);
        assertEquals(Arrays.asList("#5001", "#5002", "#5003", "#5004", "#5005", "#5010"), numbers(list));
        sort(list, R.id.date);
        assertEquals(Arrays.asList("#5010", "#5005", "#5004", "#5003", "#5002", "#5001"), numbers(list));
        sort(list, R.id.due_date);
        assertEquals(Arrays.asList("#5002", "#5003", "#5004", "#5005", "#5010", "#5001"), numbers(list));
        sort(list, R.id.due_date);
        assertEquals(Arrays.asList("#5001", "#5010", "#5005", "#5004", "#5003", "#5002"), numbers(list));
    }

    private static void sort(ApprovalActivity list, int item) {
        list.findViewById(R.id.sort).performClick();
        // performIdentifierAction returns true only when the menu handles the id, so a missing
        // sort item fails here.
        assertTrue(list.sortMenuHelper.getMenu().performIdentifierAction(item, 0));
    }

    // --- 5. company and user picker sheets ---

    private static RecyclerView sheet() {
        // The helper keeps the open sheet's dialog and holds null when none is open.
        Dialog dialog = BottomSheetHelper.getInstance().dialog;
        assertNotNull("no sheet open", dialog);
        return dialog.findViewById(R.id.bottom_sheet_recyclerview);
    }

    private static void pick(String name) {
        RecyclerView sheet = sheet();
        // The rows are laid out first so the sheet has children to match by name.
        List<String> names = rows(sheet, android.R.id.text1);
        // A name that is not in the sheet gives index -1; getChildAt then returns null and the
        // click throws.
        sheet.getChildAt(names.indexOf(name)).performClick();
    }

    @Test
    public void companyPickRefetchesThatCompanysListAndCurrentPickDoesNothing() throws Exception {
        ApprovalActivity list = openList("anna", "secret1").get();

        list.findViewById(R.id.company_name).performClick();
        // The company sheet lists "All" before the user's companies.
        assertEquals(Arrays.asList("All", "Nordlys ApS", "Havbryg A/S"), rows(sheet(), android.R.id.text1));
        pick("Nordlys ApS");
        // Picking the company already shown starts no request and closes the sheet.
        assertFalse(ActivityHelper.isBusy());
        assertNull(BottomSheetHelper.getInstance().dialog);

        list.findViewById(R.id.company_name).performClick();
        pick("Havbryg A/S");
        // Another company shows the loader at once, then saves the new id and lists its invoices:
        // 2.000,00 + 5.500,00 = 7.500,00.
        assertTrue(ActivityHelper.isBusy());
        awaitAnswer(list);
        assertEquals("Havbryg A/S", text(list, R.id.company_name));
        assertEquals(2, Preferences.getInstance().getSelectedCompanyId());
        assertEquals(Arrays.asList("#6001", "#6002"), numbers(list));
        assertEquals("7.500,00 DKK", text(list, R.id.invoices_total));
    }

    @Test
    public void userPickRefetchesThatUsersList() throws Exception {
        ApprovalActivity list = openList("anna", "secret1").get();

        list.findViewById(R.id.user_name).performClick();
        List<String> users = rows(sheet(), android.R.id.text1);
        // The user sheet puts the current user first, then "All", then the other users.
        assertEquals(Arrays.asList("Anna Berg", "All", "Carl Dahl"), users);
        pick("Carl Dahl");
        awaitAnswer(list);

        assertEquals("Carl Dahl", text(list, R.id.user_name));
        assertEquals(Arrays.asList("#5007"), numbers(list));
        // Carl's one invoice counts in "all" and "approve" only.
        assertEquals("1 1 0 0 0", counts(list));
    }

    @Test
    public void pickersDoNotOpenWithOneCompanyAndNoSubstitutes() throws Exception {
        // bo has one company and no other users, so neither picker opens, and the company name is
        // disabled.
        ApprovalActivity list = openList("bo", "secret2").get();

        list.findViewById(R.id.company_name).performClick();
        assertNull(BottomSheetHelper.getInstance().dialog);
        list.findViewById(R.id.user_name).performClick();
        assertNull(BottomSheetHelper.getInstance().dialog);
        assertFalse(list.findViewById(R.id.company_name).isEnabled());
    }

    // --- 6. navigation ---

    @Test
    public void rowOpensDetailSearchButtonOpensSearchAndSettingsButtonOpensSettings() throws Exception {
        ApprovalActivity list = openList("anna", "secret1").get();

        RecyclerView recycler = list.findViewById(R.id.invoices_recycler);
        // Called for its layout pass only, so the RecyclerView has children before getChildAt(1)
        // picks the second row, invoice 1002.
        numbers(list);
        recycler.getChildAt(1).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(InvoiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002, ((Invoice) detail.getSerializableExtra("invoice")).invoiceId);

        list.findViewById(R.id.global_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        list.findViewById(R.id.settings).performClick();
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getSerializableExtra("SettingsData") instanceof SettingsData);
        // Three companies are passed to settings, the same count as the rows of the company sheet.
        assertEquals(3, ((ArrayList<?>) settings.getSerializableExtra("UserCompanies")).size());
        assertEquals("Nordlys ApS", ((CompanyInfo) settings.getSerializableExtra("defaultCompany")).name);
    }

    // --- 7. in-app update ---

    // The store is the app-update library's fake, put in after create and before resume.
    private static ApprovalActivity openListWithStore(Integer update) throws Exception {
        Intent intent = TestSupport.logIn("anna", "secret1");
        // Only create runs here, so the update manager can be replaced before start and resume ask
        // it for updates.
        ActivityController<ApprovalActivity> controller = Robolectric.buildActivity(ApprovalActivity.class, intent).create();
        FakeAppUpdateManager store = new FakeAppUpdateManager(controller.get());
        if (update != null) {
            // 99 is passed as the available version code; with null, the fake reports no update.
            store.setUpdateAvailable(update);
        }
        controller.get().appUpdateManager = store;
        controller.start().postCreate(null).resume().visible();
        awaitAnswer(controller.get());
        return controller.get();
    }

    @Test
    public void storeUpdateShowsButtonAndDialogAndUpdateOpensStorePage() throws Exception {
        ApprovalActivity list = openListWithStore(99);

        assertEquals(View.VISIBLE, list.findViewById(R.id.update).getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted on the main looper after the dialog's button, so the store intent has
        // been started before it is read.
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=dk.garnonor.workflowapproval", store.getDataString());

        // The update button opens the same store page as the dialog.
        list.findViewById(R.id.update).performClick();
        assertEquals("market://details?id=dk.garnonor.workflowapproval", shadowOf(list).getNextStartedActivity().getDataString());
    }

    @Test
    public void noStoreUpdateShowsNothing() throws Exception {
        ApprovalActivity list = openListWithStore(null);

        assertEquals(View.GONE, list.findViewById(R.id.update).getVisibility());
        // Only AlertDialogs are checked, so other dialogs the screen shows do not fail the test.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof AlertDialog));
    }

    // --- 8. back, return, language ---

    @Test
    public void backReturnsResultOk() throws Exception {
        ApprovalActivity list = openList("anna", "secret1").get();

        // Both key events are sent because Android handles back on key up only after a tracked key
        // down.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    @Test
    public void returningToTheListRefetchesIt() throws Exception {
        ActivityController<ApprovalActivity> controller = openList("anna", "secret1");
        ApprovalActivity list = controller.get();
        // Opening search leaves the list, as a user would before it is paused and stopped.
        list.findViewById(R.id.global_search).performClick();
        controller.pause().stop();

        // Status 3 moves invoice 1002 from the approve bucket to the release bucket, so "6 2 2 1
        // 1" becomes "6 1 3 1 1".
        TestSupport.backend.invoice(1002).status = 3;   // approved meanwhile
        controller.restart().start().resume();
        // Coming back starts a new request at once, so the loader is already showing.
        assertTrue(ActivityHelper.isBusy());
        awaitAnswer(list);

        assertEquals("6 1 3 1 1", counts(list));
    }

    @Test
    public void languageChangeRecreatesTheList() throws Exception {
        ActivityController<ApprovalActivity> controller = openList("anna", "secret1");
        ApprovalActivity list = controller.get();
        list.findViewById(R.id.settings).performClick();
        // Consumes the settings intent, so the next read sees only the intent started by the
        // recreation.
        shadowOf(list).getNextStartedActivity();
        controller.pause().stop();

        Preferences.getInstance().putString("pref_lang", "Dansk");   // as the settings screen stores it
        controller.restart().start().resume();

        // A changed language finishes the list and starts ApprovalActivity again, instead of
        // refreshing it in place.
        assertTrue(list.isFinishing());
        Intent again = shadowOf(list).getNextStartedActivity();
        assertEquals(ApprovalActivity.class.getName(), again.getComponent().getClassName());
    }
}
