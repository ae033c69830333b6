/*
 * Shows the user's profile details and a switch for the "pref_face_id" preference. The details
 * come from the SettingsData passed by the settings screen, plus the session email. Turning the
 * switch off is always allowed. Turning it on requires strong biometrics to be available. If none
 * are enrolled, a dialog can open the system enrollment screen through activityLauncher. The
 * launcher's result callback re-checks availability, with the dialog suppressed, and then sets the
 * flag.
 */
package dk.garnonor.workflowapproval.activities;

import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.biometric.BiometricManager;

import dk.garnonor.workflowapproval.R;

import app.base.LocalizedActivity;
import app.dialogs.AlertDialogManager;

import appcompat.AppCompatHelper;

import app.util.App;
import app.util.Preferences;

import data.SettingsData;

import app.callbacks.ActionCallbacks;

import app.session.AppSession;

@SuppressLint("SourceLockedOrientationActivity")
public class UserSettingsActivity extends LocalizedActivity implements View.OnClickListener, ActionCallbacks {

    public TextView nameText, employNoText, initialsText, departmentText, emailText;
    public ImageView backButton, faceIdButton;
    public RelativeLayout faceIdLayout;
    /**
     * Read from the intent in onCreate. setupViews dereferences its fields, so the extra has to be
     * present.
     */
    public SettingsData settingsData;
    /**
     * Created in onCreate before setupViews; canUseBiometric depends on it.
     */
    public BiometricManager biometricManager;
    public static final int DEFAULT_INT = 0;

    /**
     * Registered while the field is initialised, since the AndroidX activity result API requires
     * registration before the activity is started.
     */
    public final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public final void onActivityResult(ActivityResult activityResult) {
                    // Only RESULT_OK is handled. Any other result leaves both the flag and the
                    // switch image as they were.
                    if (activityResult.getResultCode() == Activity.RESULT_OK) {
                        Intent data = activityResult.getData();
                        // The check runs with the dialog suppressed, so it cannot reopen
                        // enrollment. If strong biometrics now work, the flag is toggled, which
                        // turns an off switch on after enrollment; otherwise it is forced off.
                        if (data != null && canUseBiometric(true))
                            Preferences.getInstance().putBoolean("pref_face_id", !Preferences.getInstance().isFaceIdEnabled());
                        else
                            Preferences.getInstance().putBoolean("pref_face_id", false);

                        // The switch is redrawn from the stored flag rather than from local state.
                        faceIdButton.setImageDrawable(getDrawable(Preferences.getInstance().isFaceIdEnabled() ? R.drawable.switch_on_svg : R.drawable.switch_off_svg));
                    }
                }
            });

    @Override
    public final void onEvent(final String action, Object... data) {
        // Navigation back
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_user_settings) {
            // Back button
            onBackPressed();
            finish();

        } else if (view.getId() == R.id.face_id_rl) {
            // Check if user wants to enable face ID / there is an option to set the face ID
            if (Preferences.getInstance().isFaceIdEnabled() || canUseBiometric(false))
                Preferences.getInstance().putBoolean("pref_face_id", !Preferences.getInstance().isFaceIdEnabled());

            // The switch is redrawn from the stored flag either way. Turning it off always flips,
            // since the flag is already true. Turning it on flips only when canUseBiometric(false)
            // returns true; otherwise that call may show a message or the enrollment dialog, and
            // the flag stays off.
            faceIdButton.setImageDrawable(getDrawable(Preferences.getInstance().isFaceIdEnabled() ? R.drawable.switch_on_svg : R.drawable.switch_off_svg));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppCompatHelper.init();
            setContentView(R.layout.activity_user_settings);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Extract settings data from intent if exists
            if (getIntent().hasExtra("SettingsData")) {
                settingsData = (SettingsData) getIntent().getSerializableExtra("SettingsData");
            }

            baseActivity = UserSettingsActivity.this;
            // Create biometric manager instance
            biometricManager = BiometricManager.from(this);
            setupViews();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    // Set UI views
    public final void setupViews() {
        backButton = findViewById(R.id.back_user_settings);
        emailText = findViewById(R.id.user_email);
        nameText = findViewById(R.id.user_name);
        employNoText = findViewById(R.id.employ_no);
        initialsText = findViewById(R.id.initilas);
        departmentText = findViewById(R.id.department);
        faceIdLayout = findViewById(R.id.face_id_rl);
        faceIdButton = faceIdLayout.findViewById(R.id.face_id);
        faceIdLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The email comes from the session, while the other four fields come from SettingsData.
        emailText.setText(AppSession.userEmail);
        nameText.setText(settingsData.userName);
        employNoText.setText(settingsData.employeeNo);
        initialsText.setText(settingsData.initials);
        departmentText.setText(settingsData.department);
        faceIdButton.setImageDrawable(getDrawable(Preferences.getInstance().isFaceIdEnabled() ? R.drawable.switch_on_svg : R.drawable.switch_off_svg));
    }

    // Check if biometric features are available
    public final boolean canUseBiometric(final boolean suppressEnrollDialog) {
        boolean canAuthenticate = false;

        switch (biometricManager.canAuthenticate(BIOMETRIC_STRONG)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                canAuthenticate = true;
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                App.showMessage(baseActivity, "No biometric features available on this device.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                App.showMessage(baseActivity, "Biometric features are currently unavailable.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                // The dialog's OK opens the system enrollment screen through activityLauncher,
                // whose callback finishes the toggle. This call has already returned false by
                // then.
                if (!suppressEnrollDialog)
                    AlertDialogManager.getInstance().showDialog(baseActivity, getResources().getString(R.string.biometric_missing), getResources().getString(R.string.biometric_set), getResources().getString(R.string.ok), getResources().getString(R.string.cancel), new ActionCallbacks() {
                        @Override
                        public final void onEvent(final String action, final Object... data) {
                            if (action.equalsIgnoreCase("On_OK")) {
                                // Prompt user to create biometric credentials
                                Intent enrollIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
                                // Limits enrollment to strong authenticators, matching the level
                                // checked above.
                                enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BIOMETRIC_STRONG);
                                activityLauncher.launch(enrollIntent);
                            }
                        }
                    });
                break;
            // An unknown status, and any unlisted value, returns false without a message.
            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
            default:
                break;
        }

        return canAuthenticate;
    }

    /**
     * These lifecycle overrides only delegate to the superclass and are final.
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
