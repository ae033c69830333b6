/*
 * Walks the settings and user-settings screens as a user reaches them: log in, open the invoice
 * list from the login screen's intent, press its settings button, and build each next screen from
 * the intent the previous one started. Tests check what the screens show for the seeded users and
 * drive the language and company bottom sheets, the push switch, the biometric switch, the support
 * link and logout. Results are read from Preferences, AppSession, the backend's stored tokens and
 * the intents the screens start. Backend calls answer asynchronously, so their outcomes are polled
 * with TestSupport.await. The list's controller is kept in a field so a test can resume the list
 * after settings close.
 */
package dk.garnonor.workflowapproval;

import static dk.garnonor.workflowapproval.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiService;
import app.dialogs.AlertDialogManager;
import app.dialogs.BottomSheetHelper;
import app.session.AppSession;
import app.util.Preferences;
import dk.garnonor.workflowapproval.activities.ApprovalActivity;
import dk.garnonor.workflowapproval.activities.SettingsActivity;
import dk.garnonor.workflowapproval.activities.UserSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// Issue 9: the settings screens, reached from the invoice list as a user reaches them.
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set by openSettings, or directly by a test, so the list can be driven again after settings,
     * for instance to see it recreate after a language change.
     */
    private ActivityController<ApprovalActivity> list;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    // Logs in and opens the list with the intent the login screen starts, once its answer is shown.
    static ActivityController<ApprovalActivity> openList(String user, String password) throws Exception {
        // logIn returns the intent the login screen started, so the list gets the same extras a
        // real login would give it.
        ActivityController<ApprovalActivity> list =
                Robolectric.buildActivity(ApprovalActivity.class, TestSupport.logIn(user, password)).setup();
        // companyData is filled once the list's data request answers; waiting for it means screens
        // opened from the list have the company data available.
        await(() -> list.get().companyData != null);
        return list;
    }

    // The list's settings button, and the screen its intent starts.
    private SettingsActivity openSettings(String user, String password) throws Exception {
        list = openList(user, password);
        list.get().findViewById(R.id.settings).performClick();
        // next takes the started intent off the shadow's queue, so each call returns the next
        // start, not the same one again.
        return Robolectric.buildActivity(SettingsActivity.class, next(list.get())).setup().get();
    }

    private UserSettingsActivity openUserSettings(SettingsActivity settings) {
        settings.findViewById(R.id.user_settings).performClick();
        return Robolectric.buildActivity(UserSettingsActivity.class, next(settings)).setup().get();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The switches are ImageViews; the shadow of the drawable tells which resource it was loaded
     * from, so switch_on_svg or switch_off_svg identifies the state shown.
     */
    private static int switchShown(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Preferences prefs() {
        return Preferences.getInstance();
    }

    // A token the device registered earlier, through the app's own request.
    private static void registerToken(Activity activity, String token) throws InterruptedException {
        // Stored under Pref_token as well as registered on the backend, so later unregistering has
        // a stored token to send.
        prefs().putString("Pref_token", token);
        ApiService.registerToken(activity, null, token, false, true);
        // The backend keeps tokens per user id; 12 is the logged-in user's.
        await(() -> TestSupport.backend.tokens(12).contains(token));
    }

    @Test
    public void settingsShowVersionPushSwitchLanguageAndDefaultCompany() throws Exception {
        SettingsActivity settings = openSettings("anna", "secret1");

        assertEquals("Sample Approval3.0.45-Test", text(settings, R.id.app_version));
        // With pref_alerts never set, the push switch shows off.
        assertEquals(R.drawable.switch_off_svg, switchShown(settings, R.id.alerts_btn));
        assertEquals("English", text(settings, R.id.crnt_language));
        assertEquals("Nordlys ApS", text(settings, R.id.default_company));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.default_company_ar).getVisibility());
        assertEquals("DEP", text(settings, R.id.dimensions_header_one));
        assertEquals("100", text(settings, R.id.dimen_strng_one));
        assertEquals("P-10", text(settings, R.id.dimen_strng_two));
    }

    @Test
    public void languageSheetChangesLabelAndListRecreatesInThatLanguage() throws Exception {
        SettingsActivity settings = openSettings("anna", "secret1");
        // Read before the change: the list's label is still in English.
        assertEquals("All", text(list.get(), R.id.all_total_lbl));
        settings.findViewById(R.id.lang_settings).performClick();
        // BottomSheetHelper is a singleton holding the sheet it last showed, so the sheet's views
        // are reached through it.
        RadioButton english = BottomSheetHelper.getInstance().dialog.findViewById(R.id.english);
        assertTrue(english.isChecked());

        // A choice takes effect at once: the label and the stored language change before the sheet
        // is closed, and reopening shows the new choice checked.
        BottomSheetHelper.getInstance().dialog.findViewById(R.id.danish).performClick();
        assertEquals("Dansk", text(settings, R.id.crnt_language));
        assertEquals("Dansk", prefs().getLanguage());
        settings.findViewById(R.id.lang_settings).performClick();
        assertTrue(((RadioButton) BottomSheetHelper.getInstance().dialog.findViewById(R.id.danish)).isChecked());
        BottomSheetHelper.getInstance().dialog.findViewById(R.id.close_alert).performClick();

        settings.findViewById(R.id.back_button_settings).performClick();
        assertTrue(settings.isFinishing());
        // Resuming the list after settings close makes it finish and start itself again; the new
        // instance, built from that intent, uses Danish resources.
        list.pause().resume();
        assertTrue(list.get().isFinishing());
        Intent again = next(list.get());
        assertEquals(ApprovalActivity.class.getName(), again.getComponent().getClassName());
        ApprovalActivity recreated = Robolectric.buildActivity(ApprovalActivity.class, again).setup().get();
        assertEquals("da", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Alle", text(recreated, R.id.all_total_lbl));
    }

    @Test
    public void companySheetStoresDefaultAndTheNextListUsesIt() throws Exception {
        SettingsActivity settings = openSettings("anna", "secret1");
        settings.findViewById(R.id.default_company_rl).performClick();
        RecyclerView rows = BottomSheetHelper.getInstance().dialog.findViewById(R.id.bottom_sheet_recyclerview);
        rows.measure(0, 0);
        // Measuring and laying out the sheet's RecyclerView by hand makes it bind its rows, so
        // getChildAt can reach them.
        rows.layout(0, 0, 1000, 1000);
        // Row 0 is the "All" option, followed by the user's companies, so index 2 picks the
        // company with id 2.
        assertEquals("All, Nordlys ApS, Havbryg A/S", rowTexts(rows));
        rows.getChildAt(2).performClick();

        assertEquals("Havbryg A/S", text(settings, R.id.default_company));
        assertEquals(2, prefs().getSelectedCompanyId());

        // Logged out and in again, the list asks for that company and shows it.
        settings.findViewById(R.id.logout_rl).performClick();
        // Logout must finish first, so the next login starts from a fresh session with only the
        // stored preferences left over.
        awaitLoginIntent(settings);
        ApprovalActivity next = openList("anna", "secret1").get();
        assertEquals("Havbryg A/S", next.companyNameView.getText().toString());
        // The new list shows the stored company, whose total is 2.
        assertEquals("2", next.allTotal.getText().toString());
    }

    // The stored company is no longer one of the user's: the list's default company is shown.
    @Test
    public void storedCompanyTheUserLacksShowsTheListsDefault() throws Exception {
        list = openList("anna", "secret1");
        // Saved after the list has loaded, so only the settings screen reads this id.
        prefs().saveCompanyId(3);
        list.get().findViewById(R.id.settings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next(list.get())).setup().get();

        assertEquals("Nordlys ApS", text(settings, R.id.default_company));
        settings.findViewById(R.id.default_company_rl).performClick();
        // The sheet still opens, so another company can be chosen.
        assertTrue(BottomSheetHelper.getInstance().dialog.isShowing());
    }

    /**
     * Joins the texts of the rows currently laid out with ", "; each row is itself a TextView.
     */
    private static String rowTexts(RecyclerView rows) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.append(i == 0 ? "" : ", ").append(((TextView) rows.getChildAt(i)).getText());
        }
        return texts.toString();
    }

    @Test
    public void pushOnAsksForTokenAndItsFailureShowsTheMessageAndLeavesItOff() throws Exception {
        SettingsActivity settings = openSettings("anna", "secret1");
        // The token request fails: there is no push server here.
        int toasts = ShadowToast.shownToastCount();

        settings.findViewById(R.id.alerts_rl).performClick();
        assertTrue(prefs().isAlertsEnabled());
        assertEquals(R.drawable.switch_on_svg, switchShown(settings, R.id.alerts_btn));
        // The switch turns on before the token request answers; the request's failure then turns
        // it off again, which the await polls for.
        await(() -> !prefs().isAlertsEnabled());
        assertTrue(ShadowToast.shownToastCount() > toasts);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("API key"));
        assertEquals(R.drawable.switch_off_svg, switchShown(settings, R.id.alerts_btn));
        // The failed request leaves no token stored.
        assertEquals("", prefs().sharedPreferences.getString("Pref_token", ""));
    }

    @Test
    public void pushOffUnregistersStoredToken() throws Exception {
        // Push is on before the screens open, so settings shows the switch on.
        prefs().putBoolean("pref_alerts", true);
        SettingsActivity settings = openSettings("anna", "secret1");
        registerToken(settings, "tok-anna");
        assertEquals(R.drawable.switch_on_svg, switchShown(settings, R.id.alerts_btn));

        settings.findViewById(R.id.alerts_rl).performClick();
        assertFalse(prefs().isAlertsEnabled());
        assertEquals(R.drawable.switch_off_svg, switchShown(settings, R.id.alerts_btn));
        // The switch turns off at once; unregistering reaches the backend later, so the empty
        // token list is polled.
        await(() -> TestSupport.backend.tokens(12).isEmpty());
    }

    @Test
    public void userSettingsShowDetailsAndSwitchBiometricLogin() throws Exception {
        UserSettingsActivity user = openUserSettings(openSettings("anna", "secret1"));
        assertEquals("anna", text(user, R.id.user_email));
        assertEquals("Anna Berg", text(user, R.id.user_name));
        assertEquals("1012", text(user, R.id.employ_no));
        assertEquals("AB", text(user, R.id.initilas));
        assertEquals("Purchasing", text(user, R.id.department));
        assertEquals(R.drawable.switch_off_svg, switchShown(user, R.id.face_id));

        // With the shadow reporting that biometrics can be used, the switch turns on without a
        // dialog.
        biometrics(user).setCanAuthenticate(true);
        user.findViewById(R.id.face_id_rl).performClick();
        assertTrue(prefs().isFaceIdEnabled());
        assertEquals(R.drawable.switch_on_svg, switchShown(user, R.id.face_id));
        user.findViewById(R.id.face_id_rl).performClick();
        assertFalse(prefs().isFaceIdEnabled());
    }

    @Test
    public void biometricSwitchWithNothingEnrolledOffersEnrolment() throws Exception {
        UserSettingsActivity user = openUserSettings(openSettings("anna", "secret1"));
        // The shadow answers a non-empty authenticator type as the status.
        biometrics(user).setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        // With nothing enrolled the switch stays off and a dialog offers enrolment; its positive
        // button starts the system enrolment screen for a result.
        user.findViewById(R.id.face_id_rl).performClick();
        assertFalse(prefs().isFaceIdEnabled());
        AlertDialog dialog = AlertDialogManager.getInstance().dialog;
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button's click before the started activity is read.
        ShadowLooper.idleMainLooper();

        Intent enrol = shadowOf(user).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_BIOMETRIC_ENROLL, enrol.getAction());
        biometrics(user).setAuthenticatorType(0);
        biometrics(user).setCanAuthenticate(true);
        // Enrolment is simulated by making the shadow report success before RESULT_OK is
        // delivered, after which the switch shows on.
        shadowOf(user).receiveResult(enrol, Activity.RESULT_OK, new Intent());
        assertTrue(prefs().isFaceIdEnabled());
        assertEquals(R.drawable.switch_on_svg, switchShown(user, R.id.face_id));
    }

    /**
     * Returns the shadow of the platform biometric service, the one the screen's biometric check
     * queries in these tests.
     */
    private static ShadowBiometricManager biometrics(Activity activity) {
        return Shadow.extract(activity.getSystemService(android.hardware.biometrics.BiometricManager.class));
    }

    @Test
    public void supportLinkOpensBrowserAndBackClosesEachScreen() throws Exception {
        SettingsActivity settings = openSettings("anna", "secret1");
        settings.findViewById(R.id.support_rl).performClick();
        // Support starts an ACTION_VIEW intent for the support address.
        Intent browser = next(settings);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://workflow.example/support", browser.getDataString());

        UserSettingsActivity user = openUserSettings(settings);
        // Each back button finishes only its own screen.
        user.findViewById(R.id.back_user_settings).performClick();
        assertTrue(user.isFinishing());
        settings.findViewById(R.id.back_button_settings).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutUnregistersTokenClearsCredentialsAndShowsLoginForm() throws Exception {
        SettingsActivity settings = openSettings("anna", "secret1");
        // A registered token gives logout something to unregister.
        registerToken(settings, "tok-anna");
        assertEquals("anna", prefs().getUserId());

        settings.findViewById(R.id.logout_rl).performClick();
        Intent login = awaitLoginIntent(settings);
        assertTrue(TestSupport.backend.tokens(12).isEmpty());
        assertLoggedOut(login);
    }

    @Test
    public void logoutWhoseRequestFailsStillLogsOut() throws Exception {
        SettingsActivity settings = openSettings("anna", "secret1");
        prefs().putString("Pref_token", "tok-anna");
        // The token is stored but the backend is down, so the logout request fails with a
        // connection error naming the backend's address; logout must still complete.
        TestSupport.stopBackend();

        settings.findViewById(R.id.logout_rl).performClick();
        Intent login = awaitLoginIntent(settings);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("127.0.0.1:8089"));
        assertLoggedOut(login);
    }

    /**
     * Polls next until settings has started an activity; the one-element array lets the lambda
     * hand the intent out, since it can capture only effectively final locals.
     */
    private static Intent awaitLoginIntent(Activity settings) throws InterruptedException {
        Intent[] login = new Intent[1];
        await(() -> (login[0] = next(settings)) != null);
        return login[0];
    }

    private static void assertLoggedOut(Intent login) {
        // Logout empties the stored user, password and token and resets the session.
        assertEquals("", prefs().getUserId());
        assertEquals("", prefs().getUserPassword());
        assertEquals("", prefs().sharedPreferences.getString("Pref_token", null));
        assertFalse(AppSession.loggedIn);
        assertNull(AppSession.selectedCompany);
        // The ShowLogin extra is true, and with it the login screen shows its input fields at
        // once.
        assertTrue(login.getBooleanExtra("ShowLogin", false));
        MainLoginActivity form = Robolectric.buildActivity(MainLoginActivity.class, login).setup().get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.input_fields).getVisibility());
    }

    @Test
    public void languageAndCompanySheetsHiddenWhenNotAllowed() throws Exception {
        // This user's settings hide the language row and lock the default company to a single one.
        SettingsActivity settings = openSettings("finn", "secret6");
        assertEquals(View.GONE, settings.findViewById(R.id.lang_settings).getVisibility());
        assertEquals("Fjordbyg ApS", text(settings, R.id.default_company));
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.default_company_ar).getVisibility());
        settings.findViewById(R.id.default_company_rl).performClick();
        // The arrow is hidden and a tap opens no sheet, so BottomSheetHelper holds no dialog.
        assertNull(BottomSheetHelper.getInstance().dialog);
    }
}
