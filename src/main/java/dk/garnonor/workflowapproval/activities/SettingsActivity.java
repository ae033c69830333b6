/*
 * Shows the settings screen: the user's default company, the language, the push-alert switch,
 * optional dimension rows and the app version label. Taps on these rows open the language or
 * company bottom sheets, toggle alerts, open the user-details screen or the support link, or log
 * out. onCreate reads SettingsData and the company list from the launching intent and resolves the
 * default company before setupViews binds the views. setupViews reads userCompanies, settingsData
 * and defaultCompany, so they must already be set. State is shared through the Preferences
 * singleton and the static AppSession fields, which LogoutCallback resets after the logout request
 * reports back.
 */
package dk.garnonor.workflowapproval.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;

import dk.garnonor.workflowapproval.MainLoginActivity;
import dk.garnonor.workflowapproval.R;

import app.base.LocalizedActivity;
import app.callbacks.CallbackRouter;
import app.dialogs.BottomSheetHelper;
import app.dialogs.DanishLanguageClickListener;
import app.dialogs.EnglishLanguageClickListener;
import app.dialogs.SheetDoneClickListener;
import app.dialogs.SheetReleaseDismissListener;
import app.eventstore.UiEventHandler;

import appcompat.AppCompatHelper;

import app.util.ActivityHelper;
import app.util.App;
import app.util.Preferences;

import app.model.CompanyInfo;

import data.SettingsData;

import app.callbacks.ActionCallbacks;

import app.session.AppSession;

import app.api.ApiService;

import java.util.ArrayList;

@SuppressLint("SourceLockedOrientationActivity")
public class SettingsActivity extends LocalizedActivity implements View.OnClickListener, ActionCallbacks {

    public ImageView backButton, alertsButton, defaultCompanyArrow;
    /**
     * Comes from the "UserCompanies" intent extra. Its size decides whether the default-company
     * row is tappable, and selectCompany searches it by id.
     */
    public ArrayList<CompanyInfo> userCompanies;
    public TextView defaultCompanyText, currentLanguageText, appVersionText, dimensionHeaderOne, dimensionValueOne, dimensionHeaderTwo, dimensionValueTwo;
    /**
     * Resolved in onCreate, either from the stored company id or from the intent's
     * "defaultCompany". Its name is shown in the row and passed to the company sheet as the
     * current choice.
     */
    public CompanyInfo defaultCompany = null;
    public LinearLayout dimensionsLayout, dimensionOneLayout, dimensionTwoLayout;
    public RelativeLayout defaultCompanyLayout, supportLayout, alertsLayout, logoutLayout, userSettingsLayout, langSettingsLayout;
    /**
     * Taken from the intent. Its flags drive the dimensions section, and it is forwarded unchanged
     * to UserSettingsActivity.
     */
    public SettingsData settingsData;
    /**
     * -1 means no company id is stored in Preferences.
     */
    public int selectedCompanyId = -1;
    /**
     * Index of the first argument in an event's data array, which holds the failure message.
     */
    public static final int DEFAULT_INT = 0;
    /**
     * A single instance serves every logout request from this screen.
     */
    public final LogoutCallback logoutCallback = new LogoutCallback();

    // Logout callback class
    private final class LogoutCallback implements ActionCallbacks {

        @Override
        public final void onEvent(final String action, Object... data) {
            if (action.equalsIgnoreCase("OnFailure")) {
                String errorMessage = (String) data[DEFAULT_INT];
                App.showToast(baseActivity, errorMessage);
            }
            Activity mActivity = baseActivity;
            Context mContext = App.context;
            // The stored user id and password are overwritten with empty strings rather than
            // removed.
            Preferences.getInstance().putString("pref_user_id", "");
            Preferences.getInstance().putString("pref_user_pass", "");
            AppSession.loggedIn = false;
            AppSession.isOffline = false;
            AppSession.allowChangeLanguage = false;
            AppSession.selectedCompany = null;
            // The list's company goes with it, so the next login's list asks for the stored default.
            AppSession.companyId = -1;
            AppSession.userName = "";
            AppSession.userEmail = "";
            AppSession.selectedUser = null;
            AppSession.sessionUser = null;
            AppSession.sessionToken = null;
            AppSession.selectedCompanyId = -1;
            AppSession.selectedDimensionOneId = -1;
            AppSession.selectedDimensionTwoId = -1;
            AppSession.sessionData = null;
            // Return to the login screen on a fresh task
            Intent intent = new Intent(mActivity, MainLoginActivity.class);
            // CLEAR_TASK together with NEW_TASK removes this and every other activity in the task,
            // so Back cannot return to settings after logout.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ShowLogin", true);
            ActivityHelper.beforeNavigation(mActivity);
            mActivity.startActivity(intent);
            // Cleared only after the navigation starts. This is the same key that the alerts
            // toggle writes and that disable and logout requests read.
            Preferences.getInstance().putString("Pref_token", "");
        }
    }

    @Override
    public final void onEvent(final String action, Object... data) {
        // Navigation back
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Each branch matches one row id that setupViews registered this listener on.
        if (view.getId() == R.id.back_button_settings) {
            // Back button
            onBackPressed();
            finish();

        } else if (view.getId() == R.id.lang_settings) {
            // Language update
            BottomSheetHelper sheetHelper = BottomSheetHelper.getInstance();
            LocalizedActivity activity = baseActivity;
            String currentLanguage = language;
            // Code 10 routes the language sheet's result back to this activity's onEvent.
            CallbackRouter languageCallback = new CallbackRouter(10, this);
            // A sheet already open on the shared helper is dismissed before the helper's dialog
            // field is replaced by the new one.
            sheetHelper.dismissSheet();
            (sheetHelper.dialog = new BottomSheetDialog(activity)).setContentView(R.layout.bottomsheet_languages);
            sheetHelper.dialog.setCancelable(true);
            RadioButton danishButton = sheetHelper.dialog.findViewById(R.id.danish);
            RadioButton englishButton = sheetHelper.dialog.findViewById(R.id.english);
            View closeButton = sheetHelper.dialog.findViewById(R.id.close_alert);
            danishButton.setOnClickListener(new DanishLanguageClickListener(sheetHelper, activity, languageCallback));
            englishButton.setOnClickListener(new EnglishLanguageClickListener(sheetHelper, activity, languageCallback));
            closeButton.setOnClickListener(new SheetDoneClickListener(sheetHelper));
            sheetHelper.dialog.setOnDismissListener(new SheetReleaseDismissListener(sheetHelper));
            // A language string containing "Eng" pre-checks English. Any other value pre-checks
            // Danish.
            if (currentLanguage.contains("Eng")) {
                englishButton.setChecked(true);
            } else {
                danishButton.setChecked(true);
            }
            sheetHelper.dialog.show();

        } else if (view.getId() == R.id.default_company_rl) {
            // Show company list
            BottomSheetHelper.getInstance().showCompanySelection(baseActivity, userCompanies, defaultCompany.name, new UiEventHandler(11, this));

        } else if (view.getId() == R.id.alerts_rl) {
            // Push notifications toggle
            Preferences.getInstance().putBoolean("pref_alerts", !Preferences.getInstance().isAlertsEnabled());
            alertsButton.setImageDrawable(getDrawable(Preferences.getInstance().isAlertsEnabled() ? R.drawable.switch_on_svg : R.drawable.switch_off_svg));

            if (Preferences.getInstance().isAlertsEnabled()) {
                // Enable push notifications
                // From Android 13 the notifications also need the user's permission.
                if (Build.VERSION.SDK_INT >= 33) {
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
                }
                // The token is fetched asynchronously. On success it is saved under "Pref_token"
                // and sent with false as the third argument, where disabling and logout pass true.
                // On failure the stored flag is reset to off.
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public final void onComplete(Task<String> task) {
                                if (!task.isSuccessful()) {
                                    App.showMessage(baseActivity, task.getException().toString());
                                    Preferences.getInstance().putBoolean("pref_alerts", false);
                                    return;
                                }
                                final String token = task.getResult();
                                Preferences.getInstance().putString("Pref_token", token);
                                // A null callback means no response is handled here.
                                ApiService.sendRequest(baseActivity, null, token, false, true);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public final void onFailure(Exception e) {
                                App.showMessage(baseActivity, e.getMessage());
                                Preferences.getInstance().putBoolean("pref_alerts", false);
                                alertsButton.setImageDrawable(getDrawable(R.drawable.switch_off_svg));
                            }
                        });
            } else {
                // Disable push notifications
                ApiService.sendRequest(baseActivity, null, Preferences.getInstance().sharedPreferences.getString("Pref_token", ""), true, true);
            }

        } else if (view.getId() == R.id.user_settings) {
            // Navigate to user settings
            Activity activity = baseActivity;
            Intent intent = new Intent(activity, UserSettingsActivity.class);
            // Forwarded so the user-details screen can fill its name, number, initials and
            // department fields.
            intent.putExtra("SettingsData", settingsData);
            ActivityHelper.beforeNavigation(activity);
            activity.startActivity(intent);

        } else if (view.getId() == R.id.support_rl) {
            // Open support page
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.support_link)));
            startActivity(intent);

        } else if (view.getId() == R.id.logout_rl) {
            // Logout
            ApiService.sendRequest(baseActivity, logoutCallback, Preferences.getInstance().sharedPreferences.getString("Pref_token", ""), true, true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppCompatHelper.init();
            setContentView(R.layout.activity_options);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Extract settings data from intent if exists
            if (getIntent().hasExtra("SettingsData")) {
                settingsData = (SettingsData) getIntent().getSerializableExtra("SettingsData");
            }

            // Extract user companies from intent if exists
            if (getIntent().hasExtra("UserCompanies"))
                userCompanies = (ArrayList<CompanyInfo>) getIntent().getSerializableExtra("UserCompanies");

            // Initialize default settings
            selectedCompanyId = Preferences.getInstance().getCompanyId();
            // -1 means no stored company, so the caller's default is used. Otherwise the list is
            // searched; for example, a stored id 7 matching the second company makes it the
            // default and writes 7 back.
            if (selectedCompanyId == -1)
                defaultCompany = (CompanyInfo) getIntent().getSerializableExtra("defaultCompany");
            else
                selectCompany(selectedCompanyId);
            // A stored company that is not among the user's companies falls back to the caller's
            // default.
            if (defaultCompany == null)
                defaultCompany = (CompanyInfo) getIntent().getSerializableExtra("defaultCompany");

            // Set before setupViews, because the click handlers and the toasts pass baseActivity
            // along.
            baseActivity = SettingsActivity.this;
            setupViews();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    // Set UI views
    public final void setupViews() {
        // Reloaded from Preferences on every setup. It drives the language label and the sheet's
        // pre-checked button.
        language = Preferences.getInstance().getLanguage();
        backButton = findViewById(R.id.back_button_settings);
        userSettingsLayout = findViewById(R.id.user_settings);
        langSettingsLayout = findViewById(R.id.lang_settings);
        // The language row is shown only when the session allows changing the language.
        langSettingsLayout.setVisibility(AppSession.allowChangeLanguage ? View.VISIBLE : View.GONE);
        currentLanguageText = langSettingsLayout.findViewById(R.id.crnt_language);
        defaultCompanyLayout = findViewById(R.id.default_company_rl);
        defaultCompanyText = defaultCompanyLayout.findViewById(R.id.default_company);
        defaultCompanyArrow = defaultCompanyLayout.findViewById(R.id.default_company_ar);
        appVersionText = findViewById(R.id.app_version);
        dimensionsLayout = findViewById(R.id.dimensions_ll);
        alertsLayout = findViewById(R.id.alerts_rl);
        supportLayout = findViewById(R.id.support_rl);
        alertsButton = alertsLayout.findViewById(R.id.alerts_btn);
        logoutLayout = findViewById(R.id.logout_rl);
        userSettingsLayout.setOnClickListener(this);
        langSettingsLayout.setOnClickListener(this);

        // Show arrow if there are multiple companies
        if (userCompanies.size() > 1) {
            // With one company or none, the row gets no click listener and the arrow keeps its
            // layout visibility.
            defaultCompanyArrow.setVisibility(View.VISIBLE);
            defaultCompanyLayout.setOnClickListener(this);
        }

        alertsLayout.setOnClickListener(this);
        supportLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);

        // The label is fixed text followed by the stored "pref_server" value, or by nothing if
        // that value is unset.
        appVersionText.setText("Sample Approval3.0.45" + Preferences.getInstance().sharedPreferences.getString("pref_server", ""));
        alertsButton.setImageDrawable(getDrawable(Preferences.getInstance().isAlertsEnabled() ? R.drawable.switch_on_svg : R.drawable.switch_off_svg));

        currentLanguageText.setText(language.contains("Eng") ? getResources().getString(R.string.english) : getResources().getString(R.string.danish));
        defaultCompanyText.setText(defaultCompany.name);

        // Dimensions setup
        if (settingsData.hasDimensionOne || settingsData.hasDimensionTwo) {
            // The section shows when either flag is set, and each row shows only for its own flag.
            // For example, with only hasDimensionTwo true, the section is visible and row one is
            // hidden.
            dimensionsLayout.setVisibility(View.VISIBLE);
            // The rows are looked up only in this branch, so their fields stay null when there are
            // no dimensions.
            dimensionOneLayout = dimensionsLayout.findViewById(R.id.dimensions_one);
            dimensionTwoLayout = dimensionsLayout.findViewById(R.id.dimensions_two);

            if (settingsData.hasDimensionOne) {
                dimensionOneLayout.setVisibility(View.VISIBLE);
                dimensionHeaderOne = dimensionOneLayout.findViewById(R.id.dimensions_header_one);
                dimensionValueOne = dimensionOneLayout.findViewById(R.id.dimen_strng_one);
                dimensionHeaderOne.setText(settingsData.dimensionOneHeader);
                dimensionValueOne.setText(settingsData.dimensionOneValue);
            } else {
                dimensionOneLayout.setVisibility(View.GONE);
            }

            if (settingsData.hasDimensionTwo) {
                dimensionTwoLayout.setVisibility(View.VISIBLE);
                dimensionHeaderTwo = dimensionTwoLayout.findViewById(R.id.dimensions_header_two);
                dimensionValueTwo = dimensionTwoLayout.findViewById(R.id.dimen_strng_two);
                dimensionHeaderTwo.setText(settingsData.dimensionTwoHeader);
                dimensionValueTwo.setText(settingsData.dimensionTwoValue);
            } else {
                dimensionTwoLayout.setVisibility(View.GONE);
            }
        } else {
            dimensionsLayout.setVisibility(View.GONE);
        }
    }

    // Select default company
    public final void selectCompany(final int companyId) {
        // A linear search by id where the first match wins. With no match, defaultCompany and the
        // stored id stay unchanged, and onCreate then falls back to the intent's default.
        for (int companyPos = 0; companyPos < userCompanies.size(); ++companyPos) {
            if (companyId == userCompanies.get(companyPos).id) {
                defaultCompany = userCompanies.get(companyPos);
                selectedCompanyId = defaultCompany.id;
                // Writes the matched id back to Preferences, even when it came from there.
                Preferences.getInstance().putCompanyId(selectedCompanyId);
                break;
            }
        }
    }

    /**
     * This and the lifecycle overrides below only delegate to the superclass. Being final, they
     * cannot be changed by subclasses.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
