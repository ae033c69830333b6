package login;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.biometric.BiometricManager;

import app.api.ApiService;
import app.callbacks.ActionCallbacks;
import app.dialogs.AppDialogs;
import app.session.PermissionChecker;

import dk.garnonor.workflowapproval.MainLoginActivity;

// The login screen's dialogs: the forgotten-password dialog and the "no biometrics enrolled" alert.
public final class LoginDialogCallback implements AppDialogs.DialogResultCallback, ActionCallbacks {
    public final MainLoginActivity activity;

    public LoginDialogCallback(MainLoginActivity activity) {
        this.activity = activity;
    }

    // Forgotten-password dialog: sends the user name; the answer goes to the login callback.
    @Override
    public void onResult(String eventName, Object... params) {
        if (eventName.equalsIgnoreCase("forgotpassword")) {
            PermissionChecker permissionChecker = PermissionChecker.getInstance(activity.currentActivity);
            if (permissionChecker.isGranted()) {
                ApiService.forgotPassword(activity.currentActivity, activity.loginCallback, (String) params[0]);
            }
        }
    }

    // Biometric alert: OK opens the device's enrolment screen, any other answer shows the form.
    @Override
    public void onEvent(String event, Object... args) {
        if (event.equalsIgnoreCase("On_OK")) {
            Intent enrollIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
            enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BiometricManager.Authenticators.BIOMETRIC_STRONG);
            activity.activityLauncher.launch(enrollIntent);
        } else {
            activity.inputFields.setVisibility(View.VISIBLE);
        }
    }
}
