/*
 * Runs the app chooser under Robolectric against the test backend that TestSupport starts before
 * each test and stops after it. A login as eva yields the intent for AppsActivity, which is built
 * and set up from that intent. The tests then read its views, click tiles, feed it a new intent or
 * press back, and check the next started activity, the session's company, the latest toast and
 * whether the chooser finishes.
 */
package dk.garnonor.workflowapproval;

import static dk.garnonor.workflowapproval.SettingsTest.next;
import static dk.garnonor.workflowapproval.SettingsTest.text;
import static dk.garnonor.workflowapproval.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.session.AppSession;
import dk.garnonor.workflowapproval.activities.ApprovalActivity;
import dk.garnonor.workflowapproval.activities.AppsActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// Issue 9: the app chooser a login with more than one enabled app opens (eva: invoices and expenses).
@RunWith(RobolectricTestRunner.class)
public class AppsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /**
     * Checks that the login routes to the chooser before building it, so a login that opened
     * another screen fails here rather than on a missing view.
     */
    private static AppsActivity openChooser() throws Exception {
        Intent intent = TestSupport.logIn("eva", "secret5");
        assertEquals(AppsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppsActivity.class, intent).setup().get();
    }

    @Test
    public void loginWithSeveralAppsShowsEnabledTilesAndATileOpensTheList() throws Exception {
        AppsActivity apps = openChooser();
        assertEquals("Eva Krog", text(apps, R.id.user_name));
        assertTrue(apps.findViewById(R.id.approve_image).isSelected());
        assertTrue(apps.findViewById(R.id.expense_image).isSelected());
        assertTrue(apps.findViewById(R.id.mileage_image).isSelected());
        assertFalse(apps.findViewById(R.id.time_image).isSelected());
        // performClick returns false when no click listener is attached, so the disabled time tile
        // reacts to nothing, while the approve tile below has a listener and returns true.
        assertFalse(apps.findViewById(R.id.time_app_icon).performClick());

        assertTrue(apps.findViewById(R.id.approve_app_icon).performClick());
        Intent intent = next(apps);
        assertEquals(ApprovalActivity.class.getName(), intent.getComponent().getClassName());
        ApprovalActivity list = Robolectric.buildActivity(ApprovalActivity.class, intent).setup().get();
        // The list loads its company data over the network after setup, so the test waits for
        // companyData before reading the company name.
        await(() -> list.companyData != null);
        assertEquals("Fjordbyg ApS", list.companyNameView.getText().toString());
    }

    // A new intent while the chooser is open (a push's list and company) sets the session's company.
    @Test
    public void aNewIntentWithAnotherCompanySetsTheSessionsCompany() throws Exception {
        ActivityController<AppsActivity> apps = Robolectric.buildActivity(AppsActivity.class, TestSupport.logIn("eva", "secret5")).setup();

        // Type and CompanyId are the extras a push carries. Only the session's companyId is
        // checked, not whether the chooser opens another screen.
        apps.newIntent(new Intent().putExtra("Type", 2).putExtra("CompanyId", 4));

        assertEquals(4, AppSession.companyId);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        AppsActivity apps = openChooser();
        // The first press only shows the exit toast and starts a two-second window; the chooser
        // keeps running.
        apps.onBackPressed();
        assertEquals(apps.getString(R.string.exitfromapp), ShadowToast.getTextOfLatestToast());
        assertFalse(apps.isFinishing());

        // After the window a press only warns again.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // This press comes after the window has run out, so it counts as a new first press and
        // starts the window again.
        apps.onBackPressed();
        assertFalse(apps.isFinishing());

        // This press falls within two seconds of the last warning, so the chooser finishes with
        // RESULT_OK.
        apps.onBackPressed();
        assertTrue(apps.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(apps).getResultCode());
    }
}
