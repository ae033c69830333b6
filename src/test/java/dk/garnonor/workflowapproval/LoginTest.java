/*
 * Robolectric tests drive the launcher login screen against a backend that TestSupport starts
 * before each test and stops after it. Each test sets up preferences, the network or biometric
 * shadows, launches MainLoginActivity, then acts through its fields, buttons, dialogs or a
 * callback. await then polls until the screen reacts by starting an activity, showing a toast or
 * opening a dialog. The checks read the backend's recorded sessions, tokens and mails, the stored
 * Preferences and static fields such as AppSession.userId, ApiService.params and
 * ApiClient.retrofit, which carry the screen's results.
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

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiClient;
import app.api.ApiService;
import app.session.AppSession;
import app.util.Preferences;
import dk.garnonor.workflowapproval.activities.ApprovalActivity;
import push.TokenTaskListener;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

// Issue 3: the launcher screen (MainLoginActivity) against the backend stand-in.
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The application context reaches system services and app strings in tests where no activity
     * exists yet, such as the network and biometric setup done before launch.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Every test needs a running server to answer requests;
        // unreachableServerShowsTheFailureAndTheForm stops it again after launch.
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    // --- helpers ---

    static void type(MainLoginActivity login, String user, String password) {
        // setText runs the fields' text watchers, which is how typingServerNameSwitchesTheServer
        // triggers the server switch through this same path.
        login.userNameInput.setText(user);
        login.passwordInput.setText(password);
    }

    static void storeCredentials(String user, String password) {
        // Written before launch, these keys make the screen find stored credentials at start, so
        // it logs in without the form unless biometrics or a missing network intervene.
        Preferences.getInstance().putString("pref_user_id", user);
        Preferences.getInstance().putString("pref_user_pass", password);
    }

    // The activity the screen starts next, with its request code.
    static ShadowActivity.IntentForResult awaitStarted(MainLoginActivity login) throws InterruptedException {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // both poll for the started activity and keep the one it found.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes the entry it returns, so each call waits for a
        // later start; the push test relies on this to see the list opened twice.
        await(() -> (next[0] = shadowOf(login).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    // Logins the stand-in has accepted (its sessions).
    @SuppressWarnings("unchecked")
    static int sessions() throws Exception {
        // The sessions map is private to the backend, so it is read by reflection; renaming that
        // field makes this throw NoSuchFieldException and fail every test that counts sessions.
        Field field = backend.getClass().getDeclaredField("sessions");
        field.setAccessible(true);
        // Holding the backend's monitor while calling size orders this read against any writer
        // that synchronizes on the same object.
        synchronized (backend) {
            return ((Map<String, Integer>) field.get(backend)).size();
        }
    }

    /**
     * Searches the view tree depth-first and returns true at the first TextView containing the
     * text, e.g. a dialog's decor view down to its message view; views that are neither TextView
     * nor ViewGroup end the branch with false.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void assertOpensList(ShadowActivity.IntentForResult started) {
        // Opening the list means starting ApprovalActivity for a result with request code 52; a
        // plain startActivity would not be found by awaitStarted.
        assertEquals(ApprovalActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(52, started.requestCode);
    }

    // --- 1. start ---

    @Test
    public void startShowsFormAfterSplashWhenNoCredentialsStored() throws Exception {
        // A real launcher intent is used instead of TestSupport.launch so the splash phase can be
        // seen before the form appears.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class, launcher).setup().get();
        assertEquals(View.GONE, login.inputFields.getVisibility());

        // Running the main looper's tasks due within two seconds plays out the splash delay;
        // before it the input fields are GONE, after it VISIBLE.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(View.VISIBLE, login.inputFields.getVisibility());
        assertTrue(login.userNameInput.isShown());
        assertTrue(login.passwordInput.isShown());
        // With nothing stored there is no automatic login: no activity is started and the backend
        // holds no session.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, sessions());
    }

    @Test
    public void startWithStoredCredentialsLogsInByItself() throws Exception {
        // Credentials must be stored before launch, because the screen checks them while starting.
        storeCredentials("anna", "secret1");

        MainLoginActivity login = TestSupport.launch();

        assertOpensList(awaitStarted(login));
        assertEquals(1, sessions());
        // 12 is the user id the backend returns for anna, which the screen copies into AppSession.
        assertEquals(12, AppSession.userId);
    }

    // --- 2. login ---

    @Test
    public void loginButtonStoresCredentialsAndOpensList() throws Exception {
        MainLoginActivity login = TestSupport.launch();
        type(login, "anna", "secret1");

        login.loginButton.performClick();

        ShadowActivity.IntentForResult started = awaitStarted(login);
        assertOpensList(started);
        // An ordinary login starts the list without a "Type" extra.
        assertFalse(started.intent.hasExtra("Type"));
        assertEquals("anna", Preferences.getInstance().getUserId());
        assertEquals("secret1", Preferences.getInstance().getUserPassword());
        // After a successful login the form is hidden again.
        assertEquals(View.GONE, login.inputFields.getVisibility());
    }

    @Test
    public void passwordKeyboardActionLogsIn() throws Exception {
        MainLoginActivity login = TestSupport.launch();
        type(login, "anna", "secret1");

        // Passing IME_ACTION_DONE to the password field stands for the keyboard's done key, which
        // takes the same login path as the button.
        login.passwordInput.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertOpensList(awaitStarted(login));
        assertEquals(12, AppSession.userId);
    }

    @Test
    public void emptyUserNameOrPasswordShowsTheFieldsError() throws Exception {
        MainLoginActivity login = TestSupport.launch();

        // A user name of only spaces counts as empty, so the check is made on trimmed text.
        type(login, "  ", "secret1");
        login.loginButton.performClick();
        assertEquals(login.getString(R.string.please_enter_username), login.userNameInput.getError().toString());

        type(login, "anna", "");
        login.loginButton.performClick();
        // The second click clears the user name error before setting the password error, so only
        // the current fault is shown.
        assertNull(login.userNameInput.getError());
        assertEquals(login.getString(R.string.please_enter_password), login.passwordInput.getError().toString());

        // A null ApiService.params means validation stopped both attempts before any request was
        // built.
        assertNull(ApiService.params);
        assertEquals(0, sessions());
    }

    @Test
    public void wrongPasswordShowsTheMessageAndKeepsTheForm() throws Exception {
        MainLoginActivity login = TestSupport.launch();
        type(login, "anna", "wrong");

        login.loginButton.performClick();

        // The reply arrives asynchronously, so the test waits for the toast instead of checking
        // right after the click.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.login_error_message), ShadowToast.getTextOfLatestToast());   // the parser reads the app's strings
        assertEquals(View.VISIBLE, login.inputFields.getVisibility());
        assertFalse(AppSession.loggedIn);
        assertNull(shadowOf(login).getNextStartedActivity());
        // A rejected login stores nothing; getUserId then reads as an empty string.
        assertEquals("", Preferences.getInstance().getUserId());
    }

    // --- rules the requests rest on: network gate, server failure ---

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A WiFi network marked available but in the DISCONNECTED state makes the screen treat the
        // device as offline.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        storeCredentials("anna", "secret1");
        MainLoginActivity login = TestSupport.launch();
        // Stored credentials alone do not log in offline; the form is shown at once instead.
        assertEquals(View.VISIBLE, login.inputFields.getVisibility());

        type(login, "anna", "secret1");
        login.loginButton.performClick();
        // Nothing is expected to arrive, so one idle pass of the main looper replaces await before
        // checking that no request, session or activity appeared.
        ShadowLooper.idleMainLooper();

        assertNull(ApiService.params);
        assertEquals(0, sessions());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTheFailureAndTheForm() throws Exception {
        MainLoginActivity login = TestSupport.launch();
        // Stopping the server after launch lets start-up finish normally while the login request
        // itself fails to connect.
        TestSupport.stopBackend();
        type(login, "anna", "secret1");

        login.loginButton.performClick();

        await(() -> ShadowToast.getLatestToast() != null);
        // The toast text is passed as the assertion message so a failure shows what was actually
        // displayed.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertEquals(View.VISIBLE, login.inputFields.getVisibility());
        assertFalse(AppSession.loggedIn);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // --- 3. push token after login ---

    // No push server here: the token request fails and the app's failure path opens the list. Then the
    // test hands in a token as the token Task would: it is registered and "On Data Sent" 117 opens the list.
    @Test
    public void pushOnRequestsTokenThenRegistersItAndOpensList() throws Exception {
        // With alerts on, a login also asks for a push token before the list opens.
        Preferences.getInstance().putBoolean("pref_alerts", true);
        MainLoginActivity login = TestSupport.launch();
        type(login, "anna", "secret1");

        login.loginButton.performClick();

        assertOpensList(awaitStarted(login));
        // The failed token request registered nothing for user 12.
        assertTrue(backend.tokens(12).isEmpty());

        // Calling onSuccess directly plays the part of the completed token task, handing the token
        // to the screen's loginCallback.
        new TokenTaskListener(5, login.loginCallback).onSuccess("token-anna-1");

        // Registration happens on the backend asynchronously, so the test waits until user 12's
        // tokens include the new one.
        await(() -> backend.tokens(12).contains("token-anna-1"));
        // The token is also stored locally under the key "Pref_token".
        assertEquals("token-anna-1", Preferences.getInstance().sharedPreferences.getString("Pref_token", ""));
        // After registering the token the screen opens the list a second time.
        assertOpensList(awaitStarted(login));
    }

    // --- 4. biometric login ---

    @Test
    public void biometricPromptShowsAndSuccessLogsInWithStoredCredentials() throws Exception {
        // The face id preference with stored credentials makes launch show a biometric prompt
        // instead of logging in directly.
        Preferences.getInstance().putBoolean("pref_face_id", true);
        storeCredentials("carl", "secret3");

        MainLoginActivity login = TestSupport.launch();

        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertEquals(View.VISIBLE, login.biometricButton.getVisibility());
        assertEquals("carl", login.userNameInput.getText().toString());
        // Showing the prompt and filling in the stored user name sends nothing; no session exists
        // until authentication succeeds.
        assertEquals(0, sessions());

        // A successful authentication logs in with the stored credentials; 14 is the id the
        // backend returns for carl.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();

        assertOpensList(awaitStarted(login));
        assertEquals(14, AppSession.userId);
    }

    @Test
    public void biometricNotEnrolledOffersEnrolment() throws Exception {
        // The shadow answers canAuthenticate with an authenticator type it does not know as that code.
        ShadowBiometricManager biometrics = Shadow.extract(
                context.getSystemService(android.hardware.biometrics.BiometricManager.class));
        // Reporting no enrolled biometrics makes the screen offer enrolment in an AlertDialog
        // instead of a prompt.
        biometrics.setAuthenticatorType(androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        Preferences.getInstance().putBoolean("pref_face_id", true);
        storeCredentials("carl", "secret3");

        MainLoginActivity login = TestSupport.launch();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), login.getString(R.string.biometric_set)));
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the positive button click lets the start of the settings screen be recorded
        // before it is read.
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_BIOMETRIC_ENROLL, started.intent.getAction());
        // Choosing enrolment performs no login.
        assertEquals(0, sessions());
    }

    // --- 5. forgotten password ---

    private Dialog openForgottenPassword(MainLoginActivity login) {
        // Clicking the forgotten password text opens a dialog; the helper hands back the newest
        // dialog after checking that it is showing.
        login.findViewById(R.id.forgotten_Pass_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void forgottenPasswordSendsTheRequestAndShowsTheAnswer() throws Exception {
        MainLoginActivity login = TestSupport.launch();
        Dialog dialog = openForgottenPassword(login);

        ((TextView) dialog.findViewById(R.id.user_name)).setText("bo");
        dialog.findViewById(R.id.forgottenpass_btn).performClick();

        // The backend records a mail for a known user; its first line addresses bo's email.
        await(() -> !backend.mails().isEmpty());
        assertTrue(backend.mails().get(0).startsWith("To: " + backend.user("bo").email));
        // The answer appears in a new dialog, so the test waits for one that differs from the
        // input dialog and is showing.
        await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "has been sent to " + backend.user("bo").email));
    }

    @Test
    public void forgottenPasswordEmptyOrUnknownName() throws Exception {
        MainLoginActivity login = TestSupport.launch();
        Dialog dialog = openForgottenPassword(login);
        TextView name = dialog.findViewById(R.id.user_name);

        // An empty name sets the field's error and keeps the dialog open without sending anything.
        dialog.findViewById(R.id.forgottenpass_btn).performClick();
        assertEquals(login.getString(R.string.please_enter_username), name.getError().toString());
        assertTrue(dialog.isShowing());

        name.setText("nobody");
        dialog.findViewById(R.id.forgottenpass_btn).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        // The backend's error text for an unknown name is shown as a toast, and no mail is
        // recorded.
        assertEquals("Unknown user name", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.mails().isEmpty());
    }

    // --- 6. server switch ---

    @Test
    public void typingServerNameSwitchesTheServer() throws Exception {
        MainLoginActivity login = TestSupport.launch();
        // Building the service first makes the null check below prove that the switch cleared the
        // existing Retrofit instance.
        ApiClient.createService();

        // Typing the switch word stores the chosen server, drops Retrofit so the next
        // createService uses the new base URL, empties the field and shows a toast.
        login.userNameInput.setText("LiveServer");
        assertEquals("", Preferences.getInstance().sharedPreferences.getString("pref_server", null));
        assertNull(ApiClient.retrofit);
        assertEquals("", login.userNameInput.getText().toString());
        assertEquals("Live Server Api will be used", ShadowToast.getTextOfLatestToast());
        ApiClient.createService();
        assertEquals("https://api.backend.example/restsvc.svc/", ApiClient.retrofit.baseUrl().toString());

        // Switching to the test server stores "-Test"; a login afterwards still reaches the
        // running backend and opens the list.
        login.userNameInput.setText("testserver");
        assertEquals("-Test", Preferences.getInstance().sharedPreferences.getString("pref_server", null));
        assertNull(ApiClient.retrofit);
        assertEquals("Test Server Api will be used", ShadowToast.getTextOfLatestToast());
        type(login, "anna", "secret1");
        login.loginButton.performClick();
        assertOpensList(awaitStarted(login));
    }

    // --- 7. deep link ---

    @Test
    public void deepLinkOpensInTheWebView() {
        String link = "https://workflow/invoice/1001";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

        // An ACTION_VIEW intent carrying the link shows the invoice web view and loads the link
        // unchanged.
        MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class, view).setup().get();

        WebView web = login.findViewById(R.id.invoice_webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(link, shadowOf(web).getLastLoadedUrl());

        // A link to another site that only mentions such a link is not opened.
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/share?link=https://workflow/invoice/1001"));
        // A null last loaded URL shows the second web view loaded nothing, so a substring match on
        // the whole URI would fail this check.
        MainLoginActivity second = Robolectric.buildActivity(MainLoginActivity.class, other).setup().get();
        WebView secondWeb = second.findViewById(R.id.invoice_webview);
        assertNull(shadowOf(secondWeb).getLastLoadedUrl());
    }
}
