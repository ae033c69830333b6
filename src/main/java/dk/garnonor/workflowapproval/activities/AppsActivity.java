/*
 * Shows the launcher screen with four app tiles (approve, expense, mileage and time) and enables
 * each tile only when the LoginData handed over in the starting intent allows it. Enabled tiles
 * are marked selected and get this activity as their click listener, and a click on any of them
 * calls AppSession.openApp. A CompanyId extra from the first intent (onCreate) or a later one
 * (onNewIntent) is copied into AppSession.companyId. Back needs two presses within 2000 ms,
 * tracked through exitPending and a posted Handler callback that onDestroy cancels.
 */
package dk.garnonor.workflowapproval.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import dk.garnonor.workflowapproval.R;

import app.base.LocalizedActivity;

import app.util.ActivityHelper;
import app.util.App;
import app.util.Preferences;

import app.model.LoginData;

import app.session.AppSession;

public class AppsActivity extends LocalizedActivity implements View.OnClickListener  {

    public LoginData loginData;

    public RelativeLayout approveAppIcon;
    public RelativeLayout mileageAppIcon;
    public RelativeLayout expenseAppIcon;
    public RelativeLayout timeAppIcon;
    public ImageView approveImage;
    public ImageView mileageImage;
    public ImageView expenseImage;
    public ImageView timeImage;


    /**
     * True only during the window after a first back press; exitHandler and exitRunnable are kept
     * so the pending reset can be cancelled.
     */
    public boolean exitPending = false;
    public Handler exitHandler;
    public Runnable exitRunnable;

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The activity's language is compared case-insensitively with the stored preference; on a
        // mismatch the same intent is started again after finish.
        String current = language;
        if (!current.equalsIgnoreCase(Preferences.getInstance().getLanguage())) {
            // The stored setting no longer matches this activity - restart it
            finish();
            startActivity(getIntent());
        }
    }


    @Override
    public final void onBackPressed() {

        // The first press only shows a hint, the next one closes the screen
        if (exitPending) {
            // Cancelling the pending reset here keeps it from running after the screen has closed.
            exitPending = false;
            if (exitHandler != null) {
                exitHandler.removeCallbacks(exitRunnable);
                exitHandler = null;
                exitRunnable = null;
            }
            // The caller receives RESULT_OK with the boolean extra "On Data Sent" set to true.
            Intent i = new Intent();
            i.putExtra("On Data Sent", true);
            setResult(RESULT_OK, i);
            finish();
        } else {
            App.showMessage(baseActivity, getString(R.string.exitfromapp));
            exitPending = true;
            // Any earlier reset is cancelled before a new one is posted, so only one is ever
            // pending. Example: a press at 0 s shows the hint, a press at 1.5 s closes the screen,
            // but a second press at 2.5 s only shows the hint again.
            if (exitHandler != null) {
                exitHandler.removeCallbacks(exitRunnable);
                exitHandler = null;
                exitRunnable = null;
            }
            exitHandler = new Handler();
            exitRunnable = () -> exitPending = false;
            exitHandler.postDelayed(exitRunnable, 2000);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            if (intent.hasExtra("Type")) {
                int incomingType = intent.getIntExtra("Type", 1);
                int incomingCompanyId = intent.getIntExtra("CompanyId", -1);
                // A missing CompanyId reads as -1, which overwrites the session id unless that is
                // already -1.
                boolean changeCompany = incomingCompanyId != AppSession.companyId;
                if (changeCompany) {
                    AppSession.companyId = intent.getIntExtra("CompanyId", -1);
                }
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apps);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (getIntent().hasExtra("Type")) {
            int incomingType = getIntent().getIntExtra("Type", 1);
            int incomingCompanyId = getIntent().getIntExtra("CompanyId", -1);
            boolean changeCompany = incomingCompanyId != AppSession.companyId;
            if (changeCompany) {
                AppSession.companyId = getIntent().getIntExtra("CompanyId", -1);
            }
        }

        // onCreate expects this extra, because loginData.userName is read a few lines below.
        if (getIntent().hasExtra("LoginData")) {
            loginData = (LoginData) getIntent().getSerializableExtra("LoginData");
        }

        // Set before any click can arrive, since onClick and the back hint pass baseActivity on.
        baseActivity = this;
        TextView userName = findViewById(R.id.user_name);
        userName.setText(loginData.userName);

        approveAppIcon = findViewById(R.id.approve_app_icon);
        approveImage = findViewById(R.id.approve_image);
        expenseAppIcon = findViewById(R.id.expense_app_icon);
        expenseImage = findViewById(R.id.expense_image);
        mileageAppIcon = findViewById(R.id.mileage_app_icon);
        mileageImage = findViewById(R.id.mileage_image);
        timeAppIcon = findViewById(R.id.time_app_icon);
        timeImage = findViewById(R.id.time_image);

        // Tiles without rights get neither the selected state nor a listener, so taps on them do
        // nothing; expense and mileage share the single expenseMilUser flag.
        if (loginData.workflowUser) {
            approveImage.setSelected(true);
            approveAppIcon.setOnClickListener(this);
        }
        if (loginData.timeUser) {
            timeImage.setSelected(true);
            timeAppIcon.setOnClickListener(this);
        }
        if (loginData.expenseMilUser) {
            expenseImage.setSelected(true);
            expenseAppIcon.setOnClickListener(this);
            mileageImage.setSelected(true);
            mileageAppIcon.setOnClickListener(this);
        }
    }


    @Override
    public final void onDestroy() {

        ActivityHelper.release(baseActivity);
        if (exitHandler != null) {
            exitHandler.removeCallbacks(exitRunnable);
            exitHandler = null;
            exitRunnable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only enabled tiles reach this point, and each of the four opens the app through the same
        // call with both arguments 0.
        if (v.getId() == R.id.approve_app_icon || v.getId() == R.id.expense_app_icon || v.getId() == R.id.mileage_app_icon || v.getId() == R.id.time_app_icon) {
            AppSession.getInstance().openApp(baseActivity, 0, 0);
        }
    }

}
