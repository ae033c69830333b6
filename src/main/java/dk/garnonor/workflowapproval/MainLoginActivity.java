/*
 * Login screen that signs the user in to the server with typed credentials, stored credentials, or
 * stored credentials unlocked by a biometric prompt, then opens the main screen. onResume picks
 * the path. A logged-in session opens the main screen or closes this one. A ShowLogin request only
 * reveals the fields. Otherwise stored credentials are sent directly or after a biometric prompt,
 * and the fields are revealed after 1.5 seconds when nothing usable is stored. Each login call
 * here passes loginCallback, which saves the credentials, updates the static AppSession state and
 * either starts a push-token request or opens the main screen. loginType and companyId come from
 * the launching or new intent, choose what openMain opens, and loginType is reset to DEFAULT_TYPE
 * once used.
 */
package dk.garnonor.workflowapproval;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.os.ExecutorCompat;
import androidx.fragment.app.FragmentManager;

import app.callbacks.ActionCallbacks;
import app.api.ApiService;
import app.base.LocalizedActivity;
import app.callbacks.CallbackRouter;
import app.dialogs.AlertDialogManager;
import app.dialogs.AppDialogs;
import app.dialogs.ForgotPasswordClickListener;
import app.dialogs.ResetOnDismissListener;
import app.eventstore.UiEventHandler;

import app.util.ActivityHelper;
import app.util.App;
import app.util.Preferences;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.messaging.FirebaseMessaging;


import java.util.Objects;
import java.util.concurrent.Executor;


import login.LoginDialogCallback;
import login.SearchEditorActionListener;

import app.api.ApiClient;

import push.TokenTaskListener;


import app.session.AppSession;
import app.session.PermissionChecker;

public class MainLoginActivity extends LocalizedActivity implements View.OnClickListener {

    public EditText userNameInput;
    public TextInputEditText passwordInput;
    public Button loginButton;
    public ImageView biometricButton;
    /**
     * Container of the username and password fields. Its visibility also acts as state: onResume
     * finishes the activity for a logged-in session whose fields are hidden.
     */
    public LinearLayout inputFields;

    /**
     * Set to this in onCreate and passed wherever an activity or context is needed, so it is null
     * until onCreate has run.
     */
    public MainLoginActivity currentActivity;
    public Uri deepLinkUri;
    public Handler uiHandler = new Handler();
    /**
     * Holds the runnable that onResume posts, so onDestroy can remove exactly that task before
     * dropping the handler.
     */
    public Runnable delayedLoginTask;

    /**
     * Credentials of the attempt in progress. loginCallback saves these fields, not the input
     * text, so they must be set before each ApiService.login call.
     */
    public String userId = "";
    public String userPassword = "";
    /**
     * Destination type for openMain, read from the Type extra. A value above DEFAULT_TYPE makes
     * onResume open the main screen for a logged-in session, and every openMain call is followed
     * by a reset to DEFAULT_TYPE.
     */
    public int loginType;
    /**
     * When true and no session is logged in, onResume only reveals the fields and skips every
     * automatic login.
     */
    public boolean showLogin;
    /**
     * Last result of checkBiometricSupport. showBiometricPrompt builds promptInfo only while it is
     * true and clears promptInfo otherwise.
     */
    public boolean biometricReady;
    /**
     * Passed to openMain together with loginType. It is -1 when an intent carries Type without
     * CompanyId.
     */
    public int companyId = 0;

    public BiometricManager biometricManager;
    public BiometricPrompt.PromptInfo promptInfo;

    public static final int DEFAULT_TYPE = 0;

    // The login callback's types: the push-token listeners reach this screen through them.
    public class LoginFailureListener {
        /**
         * Gives code holding one of the callback objects a reference to the enclosing activity.
         */
        public final MainLoginActivity activity = MainLoginActivity.this;
    }

    /**
     * Adapts ActionCallbacks.onEvent to onAction, so every event name and its arguments reach the
     * handler below unchanged.
     */
    public abstract class LoginHandler extends LoginFailureListener implements ActionCallbacks {
        public final MainLoginActivity outer = MainLoginActivity.this;

        public abstract void onAction(String action, Object... params);

        @Override
        public void onEvent(String event, Object... args) {
            onAction(event, args);
        }
    }

    /**
     * Action names are matched case-insensitively and params are positional. LoginSuccessfull
     * expects LoginData in params[0], the two failure actions expect an error String, and On Data
     * Sent expects an Integer tag.
     */
    public final ActionCallbacks loginCallback = new LoginHandler() {
        @Override
        public void onAction(String action, Object... params) {

            if (action.equalsIgnoreCase("LoginSuccessfull")) {
                // Credentials are stored only after the server has accepted them, so later
                // launches can resend them from onResume or after a biometric prompt.
                Preferences.getInstance().putString("pref_user_id", userId);
                Preferences.getInstance().putString("pref_user_pass", userPassword);

                AppSession.loggedIn = true;
                AppSession.loginData = (app.model.LoginData) params[0];
                // Hiding the fields marks the login as done for onResume, which closes this screen
                // when the fields stay hidden and no destination type is pending.
                inputFields.setVisibility(View.GONE);

                // With push enabled, this branch does not open the main screen itself. The token
                // request's listeners receive this handler instead.
                if (Preferences.getInstance().isPushEnabled()) {

                    // Fetch the push token, then hand the result to the listeners below.
                    FirebaseMessaging messaging;
                    synchronized (FirebaseMessaging.class) {
                        messaging = FirebaseMessaging.getInstance();
                    }
                    messaging.getToken().addOnSuccessListener(new TokenTaskListener(5, this))
                            .addOnFailureListener(new CallbackRouter(7, this))
                            .addOnCanceledListener(new UiEventHandler(5, this));
                } else {
                    AppSession.getInstance().openMain(currentActivity, loginType, companyId);
                    // Reset so that the next onResume does not open the same destination again.
                    loginType = DEFAULT_TYPE;
                }
            } else if (action.equalsIgnoreCase("LoginFailure") || action.equalsIgnoreCase("OnFailure")) {
                App.showError(currentActivity, (String) params[0]);
                // Showing the fields again lets the user retry by hand.
                inputFields.setVisibility(View.VISIBLE);
                AppSession.loggedIn = false;
            } else if (action.equalsIgnoreCase("On Data Sent")) {
                String userMessage = "";
                // The message is optional and stays empty when only the tag arrives. For example,
                // params (117) opens the main screen, while params (5, "Saved") shows a dialog
                // with "Saved".
                if (params.length > 1) {
                    userMessage = (String) params[1];
                }
                Integer tag = (Integer) params[0];

                if (tag == 117) {
                    AppSession.getInstance().openMain(currentActivity, loginType, companyId);
                    loginType = DEFAULT_TYPE;
                } else {
                    AppDialogs.getInstance().showMessage(currentActivity, userMessage, 101, 0, false, null);
                }
            }
        }
    };


    /**
     * Registered as a field initializer because AndroidX requires registration before the activity
     * starts. RESULT_OK with returned data and usable biometrics prompts at once, RESULT_OK
     * without them reveals the fields, and any other result code is ignored.
     */
    public final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            if (result.getData() != null && checkBiometricSupport()) {
                biometricReady = true;
                showBiometricPrompt();
            } else {
                biometricReady = false;
                inputFields.setVisibility(View.VISIBLE);
            }
        }
    });

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);

        currentActivity = this;
        App.mainActivity = this;
        App.currentActivity = this;

        biometricManager = BiometricManager.from(this);

        if (getIntent() != null) {
            // Only one source applies, checked in order. ShowLogin takes precedence over Type, and
            // the intent data is read as a deep link only when neither extra is present. CompanyId
            // falls back to -1 when absent.
            if (getIntent().hasExtra("ShowLogin")) {
                showLogin = getIntent().getBooleanExtra("ShowLogin", false);
            } else if (getIntent().getExtras() != null && getIntent().hasExtra("Type")) {
                loginType = getIntent().getIntExtra("Type", 1);
                companyId = getIntent().getIntExtra("CompanyId", -1);
            } else {
                deepLinkUri = getIntent().getData();
            }
        }

        // Only https links whose host is exactly workflow are handled. The embedded WebView is
        // made visible and loads the full link, and every other URI is ignored.
        if (deepLinkUri != null && "https".equals(deepLinkUri.getScheme()) && "workflow".equals(deepLinkUri.getHost())) {
            String url = deepLinkUri.toString();

            WebView webView = findViewById(R.id.invoice_webview);
            webView.setVisibility(View.VISIBLE);
            webView.setInitialScale(100);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            webSettings.setDisplayZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setMinimumFontSize(18);

            try {
                webView.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
        }

        inputFields = findViewById(R.id.input_fields);
        userNameInput = findViewById(R.id.userName);
        passwordInput = findViewById(R.id.password);
        loginButton = findViewById(R.id.login_btn);
        biometricButton = findViewById(R.id.biometric);
        TextView forgottenPassText = findViewById(R.id.forgotten_Pass_text);

        loginButton.setOnClickListener(this);
        biometricButton.setOnClickListener(this);

        // The biometric button is shown only when biometrics are enabled in preferences.
        if (Preferences.getInstance().isBiometricEnabled()) {
            biometricButton.setVisibility(View.VISIBLE);
        } else {
            biometricButton.setVisibility(View.GONE);
        }

        forgottenPassText.setOnClickListener(this);

        passwordInput.setOnEditorActionListener(new SearchEditorActionListener(this, 0));

        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword comparison ignores case, so LiveServer also matches. Clearing the
                // field triggers this watcher again with empty text, which matches neither
                // keyword, so the recursion stops after one round.
                if (userNameInput.getText().toString().equalsIgnoreCase("liveserver")) {
                    Preferences.getInstance().putString("pref_server", "");
                    userNameInput.setText("");
                    App.showInfo(currentActivity, "Live Server Api will be used");
                    ApiClient.retrofit = null;
                } else if (userNameInput.getText().toString().equalsIgnoreCase("testserver")) {
                    Preferences.getInstance().putString("pref_server", "-Test");
                    userNameInput.setText("");
                    App.showInfo(currentActivity, "Test Server Api will be used");
                    ApiClient.retrofit = null;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.login_btn) {

            boolean check = true;

            // The password is validated only when a username is present, so at most one error
            // shows at a time.
            if (TextUtils.isEmpty(userNameInput.getText().toString().trim())) {
                userNameInput.setError(getResources().getString(R.string.please_enter_username));
                check = false;
            } else {
                userNameInput.setError(null);

                if (TextUtils.isEmpty(Objects.requireNonNull(passwordInput.getText()).toString().trim())) {
                    passwordInput.setError(getResources().getString(R.string.please_enter_password));
                    check = false;
                } else {
                    passwordInput.setError(null);
                }
            }

            if (check) {

                String userNameStr = userNameInput.getText().toString();
                String userPasswordStr = Objects.requireNonNull(passwordInput.getText()).toString();
                PermissionChecker permissionChecker = PermissionChecker.getInstance(currentActivity);
                // Without the permission the click ends here with no message. Both values are
                // trimmed before sending, so the trimmed forms are what loginCallback stores.
                if (permissionChecker.isGranted()) {
                    userId = userNameStr.trim();
                    userPassword = userPasswordStr.trim();
                    ApiService.login(currentActivity, loginCallback, userId, userPassword);
                }
            }
        } else if (v.getId() == R.id.biometric) {
            // The prompt is offered only when both stored credentials are non-empty. Otherwise the
            // fields are revealed for manual entry.
            if (!Preferences.getInstance().getUserId().isEmpty() && !Preferences.getInstance().getUserPassword().isEmpty()) {
                showBiometricPrompt();
            } else {
                inputFields.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.forgotten_Pass_text) {

            // Builds the forgot-password dialog on the shared AppDialogs instance. Any dialog it
            // still holds is dismissed before its activity and dialog fields are replaced, so the
            // old one is not left on screen. The button passes the entered name and a
            // LoginDialogCallback to ForgotPasswordClickListener.
            AppDialogs dialogs = AppDialogs.getInstance();
            MainLoginActivity activity = currentActivity;
            LoginDialogCallback callback = new LoginDialogCallback(this);
            dialogs.dismiss();
            dialogs.activity = activity;
            (dialogs.dialog = new Dialog(dialogs.activity)).requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogs.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogs.dialog.setContentView(R.layout.forgetpassword_layout);
            dialogs.dialog.setCanceledOnTouchOutside(true);
            dialogs.dialog.setCancelable(true);
            Window window = dialogs.dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            // The compound or keeps the window's existing flags while adding dimming at half
            // strength.
            attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            attributes.dimAmount = 0.5F;
            window.setAttributes(attributes);

            final TextInputEditText userName = dialogs.dialog.findViewById(R.id.user_name);
            Button okButton = dialogs.dialog.findViewById(R.id.forgottenpass_btn);
            okButton.setOnClickListener(new ForgotPasswordClickListener(dialogs, userName, callback));
            dialogs.dialog.show();
            dialogs.dialog.setOnDismissListener(new ResetOnDismissListener(dialogs));
        }
    }

    @Override
    public void onDestroy() {
        if (uiHandler != null) {
            // The pending reveal is removed before the handler reference is dropped, so it cannot
            // run after the activity is destroyed.
            uiHandler.removeCallbacks(delayedLoginTask);
        }
        uiHandler = null;
        delayedLoginTask = null;
        // Clearing the static flag makes the next instance of this screen start logged out.
        AppSession.loggedIn = false;
        ActivityHelper.clearActivity(currentActivity);
        AlertDialogManager instance = AlertDialogManager.instance;
        // The shared alert dialog is dismissed and its static instance cleared, so it does not
        // outlive this activity.
        if (instance != null) {
            instance.dismissDialog();
            AlertDialogManager.instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers this screen again as the current activity, since another activity may have
        // replaced it while this one was in the background.
        App.currentActivity = currentActivity;

        if (AppSession.loggedIn) {
            // For example, loginType 2 opens the main screen and resets the type. With type 0 and
            // the fields hidden after a successful login, coming back here finishes this screen.
            if (loginType > DEFAULT_TYPE) {

                AppSession.getInstance().openMain(currentActivity, loginType, companyId);
                loginType = DEFAULT_TYPE;

            } else {
                if (inputFields.getVisibility() != View.VISIBLE) {
                    finish();
                }
            }
        } else if (showLogin) {
            inputFields.setVisibility(View.VISIBLE);
        } else {
            PermissionChecker checker = PermissionChecker.getInstance(currentActivity);
            // Missing permission or an empty stored credential leads to the delayed reveal.
            // Otherwise biometrics gate the resend when enabled, and when they are not the saved
            // pair is sent at once.
            if (!checker.isGranted() || Preferences.getInstance().getUserId().isEmpty() || Preferences.getInstance().getUserPassword().isEmpty()) {
                delayedLoginTask = () -> inputFields.setVisibility(View.VISIBLE);
                uiHandler.postDelayed(delayedLoginTask, 1500);
            } else if (Preferences.getInstance().isBiometricEnabled()) {
                showBiometricPrompt();
            } else {
                userId = Preferences.getInstance().getUserId();
                userPassword = Preferences.getInstance().getUserPassword();
                ApiService.login(currentActivity, loginCallback, userId.trim(), userPassword);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent with Type changes state. The new values are acted on in the following
        // onResume when the session is logged in.
        if (intent != null && intent.hasExtra("Type")) {
            loginType = intent.getIntExtra("Type", DEFAULT_TYPE);
            companyId = intent.getIntExtra("CompanyId", -1);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:

                // Only an OK result for request 52 closes this screen; every other combination is
                // ignored.
                if (requestCode == 52) {
                    finish();
                }
                break;
            case RESULT_CANCELED:
                break;
        }
    }

    /**
     * Asks whether strong biometrics can be used, updates biometricReady and returns it. Apart
     * from status 0, the handled statuses also show a message and may reveal the fields or even
     * start a login, so calling this has side effects. A status outside the four cases leaves
     * biometricReady as it was.
     */
    public boolean checkBiometricSupport() {
        int status = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        switch (status) {
            // success
            case 0:
                biometricReady = true;
                return true;
            // no hardware
            case 12:
                biometricReady = false;
                App.showInfo(currentActivity, "No biometric features available on this device.");
                inputFields.setVisibility(View.VISIBLE);
                break;
            // hardware unavailable
            case 1:
                biometricReady = false;
                inputFields.setVisibility(View.VISIBLE);
                App.showInfo(currentActivity, "Biometric features are currently unavailable.");
                break;
            // nothing enrolled
            case 11:
                // When biometrics are enabled in preferences, the user is offered a dialog. When
                // they are not, pref_face_id is switched off and stored credentials are sent
                // directly if the permission is granted. In that second path biometricReady is not
                // changed.
                App.showInfo(currentActivity, "Biometric credentails are not set on device");
                if (Preferences.getInstance().isBiometricEnabled()) {
                    biometricReady = false;
                    AlertDialogManager.getInstance().showDialog(currentActivity, getResources().getString(R.string.biometric_missing), getResources().getString(R.string.biometric_set), getResources().getString(R.string.ok), getResources().getString(R.string.cancel), new LoginDialogCallback(this));
                } else {
                    Preferences.getInstance().putBoolean("pref_face_id", false);
                    PermissionChecker permissionChecker = PermissionChecker.getInstance(currentActivity);
                    if (permissionChecker.isGranted() && !Preferences.getInstance().getUserId().isEmpty() && !Preferences.getInstance().getUserPassword().isEmpty()) {
                        userId = Preferences.getInstance().getUserId();
                        userPassword = Preferences.getInstance().getUserPassword();
                        ApiService.login(currentActivity, loginCallback, userId.trim(), userPassword);
                    } else {
                        inputFields.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        return biometricReady;
    }

    /**
     * Proceeds only when checkBiometricSupport returns true. Callbacks run on the main thread:
     * getMainExecutor is used on API 28 and up, and on older versions a main-looper Handler is
     * wrapped as an Executor.
     */
    public final void showBiometricPrompt() {
        if (checkBiometricSupport()) {

            Context context = currentActivity;
            int sdk = Build.VERSION.SDK_INT;
            Executor ex;
            if (sdk >= 28) {
                ex = context.getMainExecutor();
            } else {
                Handler handler = new Handler(context.getMainLooper());
                ex = ExecutorCompat.create(handler);
            }
            // A single failed attempt only shows a message, and the prompt stays open. On success,
            // the stored credentials are sent, but only if the permission is granted and both are
            // non-empty.
            BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationFailed() {
                    App.showInfo(currentActivity, "Authentication failed");
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {

                    PermissionChecker permissionChecker = PermissionChecker.getInstance(currentActivity);
                    if (permissionChecker.isGranted() && !Preferences.getInstance().getUserId().isEmpty() && !Preferences.getInstance().getUserPassword().isEmpty()) {
                        userId = Preferences.getInstance().getUserId();
                        userPassword = Preferences.getInstance().getUserPassword();
                        ApiService.login(currentActivity, loginCallback, userId.trim(), userPassword);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // Codes 10 and 13 move focus to the password field for manual entry. Any other
                    // code is shown with its text.
                    if (errorCode == 10 || errorCode == 13) {
                        passwordInput.requestFocus();
                    } else {
                        App.showInfo(currentActivity, "Authentication error: " + errString);
                    }
                }
            };

            if (ex == null) {
                throw new IllegalArgumentException("Executor must not be null.");
            }
            FragmentManager fragmentManager = getSupportFragmentManager();

            // The fields are revealed and the username filled in before the prompt appears, so
            // dismissing the prompt leaves a ready manual form.
            inputFields.setVisibility(View.VISIBLE);
            userNameInput.setText(Preferences.getInstance().getUserId());

            String credentialDescription = null;
            if (biometricReady) {
                if (promptInfo == null) {
                    // The title can never be empty, because the space between the two strings is
                    // always present.
                    String title = getString(R.string.biometric_title) + " " + getString(R.string.app_name);
                    String negativeText = getString(R.string.cancel);
                    if (TextUtils.isEmpty(title)) {
                        throw new IllegalArgumentException("Title must be set and non-empty.");
                    }
                    int authenticators = BiometricManager.Authenticators.BIOMETRIC_STRONG;
                    // Only BIOMETRIC_STRONG is allowed, so credentialAllowed is false. A non-empty
                    // cancel text therefore passes both checks and becomes the prompt's negative
                    // button.
                    boolean credentialAllowed = (authenticators & BiometricManager.Authenticators.DEVICE_CREDENTIAL) != 0;
                    if (TextUtils.isEmpty(negativeText) && !credentialAllowed) {
                        throw new IllegalArgumentException("Negative text must be set and non-empty.");
                    }
                    if (!TextUtils.isEmpty(negativeText) && credentialAllowed) {
                        throw new IllegalArgumentException("Negative text must not be set if device credential authentication is allowed.");
                    }
                    promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(title).setNegativeButtonText(negativeText).setConfirmationRequired(false).setAllowedAuthenticators(authenticators).build();
                }
            } else {
                promptInfo = null;
            }

            BiometricPrompt.PromptInfo info = promptInfo;
            if (info == null) {
                throw new IllegalArgumentException("PromptInfo cannot be null.");
            }

            // Show the prompt through the biometric fragment.
            String error;
            if (fragmentManager == null) {
                error = "Unable to start authentication. Client fragment manager was null.";
            } else {
                // Authentication starts only while the fragment manager has not saved its state.
                // Otherwise the reason is logged and no prompt appears.
                if (!fragmentManager.isStateSaved()) {
                    new BiometricPrompt(this, ex, callback).authenticate(info);
                    return;
                }
                error = "Unable to start authentication. Called after onSaveInstanceState().";
            }
            Log.e("BiometricPromptCompat", error);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
