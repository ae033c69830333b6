/*
 * Drives MyFirebaseMessagingService directly, with the test handing it tokens and RemoteMessages
 * as the push server would, and checks what reaches the backend, the shared preferences and
 * Robolectric's shadow NotificationManager. The backend is started before each test and stopped
 * after it, and a fresh service is built each time. The pref_alerts preference gates the service:
 * with it off, neither a new token nor a message has any effect. Posted notifications are read
 * through the shadow manager, usually with the group summary filtered out. A notification's tap is
 * resolved to the intent its PendingIntent would start, and the login screen then routes that
 * intent to the filtered invoice list.
 */
package dk.garnonor.workflowapproval;

import static dk.garnonor.workflowapproval.TestSupport.await;
import static dk.garnonor.workflowapproval.TestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.api.ApiService;
import app.params.RequestParams;
import app.util.Preferences;
import dk.garnonor.workflowapproval.activities.ApprovalActivity;
import dk.garnonor.workflowapproval.services.MyFirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

// Issue 10: the messaging service, with the test playing the push server.
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /**
     * The Robolectric application, used to look up the notification service and string resources
     * the service itself uses.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private MyFirebaseMessagingService service;
    /**
     * Shadow of the system NotificationManager; it records every notification the service posts
     * during the test, so tests read posts from it rather than from the service.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        // Building through Robolectric runs the service's onCreate against the test application,
        // as the system would before delivering messages.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        notifications = shadowOf(manager());
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Writes the same pref_alerts key that the settings screen's push switch reads through
     * isAlertsEnabled, so push can be turned on or off without opening settings.
     */
    private static void pushOn(boolean on) {
        Preferences.getInstance().putBoolean("pref_alerts", on);
    }

    /**
     * A data-only message: Type and CompanyId travel as strings in the data map, while the tap
     * intent carries them as ints, Type 2 and company 1 here, as the tap assertions show.
     */
    private static RemoteMessage invoiceMessage(String title, String body) {
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("Title", title).addData("Body", body)
                .addData("Type", "2").addData("CompanyId", "1").build();
    }

    /**
     * Only individual message notifications; the group summary carries FLAG_GROUP_SUMMARY and is
     * dropped, so one posted message plus its summary counts as one here.
     */
    private List<Notification> messages() {
        return notifications.getAllNotifications().stream()
                .filter(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0).collect(Collectors.toList());
    }

    /**
     * Reuses the login tests' helper to obtain the activity start, with its request code, that the
     * login screen makes for a result.
     */
    private static ShadowActivity.IntentForResult awaitStarted(MainLoginActivity login) throws InterruptedException {
        return LoginTest.awaitStarted(login);
    }

    // --- 1. new token ---

    @Test
    public void newTokenIsStoredAndRegisteredForTheLoggedInUser() throws Exception {
        // A logged-in user is needed so the token has someone to be registered for; the backend
        // keeps tokens per user id, and 12 is this user's id.
        TestSupport.logIn("anna", "secret1");
        pushOn(true);

        service.onNewToken("token-anna-2");

        assertEquals("token-anna-2", Preferences.getInstance().sharedPreferences.getString("Pref_token", ""));
        // Storing the token is local and immediate, but registration is a network request, so its
        // arrival on the backend is polled rather than asserted at once.
        await(() -> backend.tokens(12).contains("token-anna-2"));
    }

    // --- push off: neither tokens nor messages are acted on ---

    @Test
    public void pushOffSendsNoTokenAndPostsNoNotification() throws Exception {
        TestSupport.logIn("anna", "secret1");
        // Any request the service sent would replace these parameters, so the assertSame below
        // holds only if nothing went out.
        RequestParams lastRequest = ApiService.params;

        // pushOn is never called in this test, and it relies on push being off without it.
        service.onNewToken("token-anna-3");
        service.onMessageReceived(invoiceMessage("Invoice", "F-1001"));

        assertSame(lastRequest, ApiService.params);
        // contains rather than comparing with an empty string: with push off the token must not be
        // written at all.
        assertFalse(Preferences.getInstance().sharedPreferences.contains("Pref_token"));
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    // --- 2. data message → grouped notification in the app's channel ---

    @Test
    public void dataMessagesPostGroupedNotificationsInTheAppsChannel() {
        pushOn(true);

        service.onMessageReceived(invoiceMessage("New invoice to approve", "F-1001 Kontorland A/S 1.250,00"));

        String channel = context.getString(R.string.default_notification_channel_id);
        assertNotNull(manager().getNotificationChannel(channel));
        // One message posts two notifications, the message itself and its group summary.
        assertEquals(2, notifications.size());
        Notification message = messages().get(0);
        assertEquals(channel, message.getChannelId());
        assertEquals("New invoice to approve", message.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("F-1001 Kontorland A/S 1.250,00", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Workflow_group", message.getGroup());
        // The summary sits under the fixed id 14000, so it is fetched by id; messages() would
        // filter it out.
        Notification summary = notifications.getNotification(14000);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals("Workflow_group", summary.getGroup());

        service.onMessageReceived(invoiceMessage("New invoice to approve", "F-1002 Elektro Nord 3.400,50"));

        assertEquals(2, messages().size());
        // The second message adds one notification, not two: the summary is reposted under its
        // same id, giving 2 messages plus 1 summary, 3 in all.
        assertEquals(3, notifications.size());

        // A message about another company's list: its tap opens that list, the earlier ones keep theirs.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("Title", "Invoice on hold")
                .addData("Type", "5").addData("CompanyId", "2").build());
        // Each tap becomes "Type/CompanyId", sorted so the shadow's ordering does not matter: the
        // two invoice messages give 2/1 each and the on-hold message 5/2, so a later message does
        // not overwrite the extras of earlier notifications.
        assertEquals(List.of("2/1", "2/1", "5/2"), messages().stream().map(this::tap)
                .map(i -> i.getIntExtra("Type", 0) + "/" + i.getIntExtra("CompanyId", -1)).sorted().collect(Collectors.toList()));
    }

    // --- 3. tapping the notification ---

    // What a tap starts: the notification's PendingIntent's intent.
    private Intent tap(Notification notification) {
        // The PendingIntent must start an activity, and its saved intent is what Android would
        // launch on tap; every tap goes through the login screen first.
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainLoginActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The login screen must pass the notification's extras on to ApprovalActivity, started for a
     * result with request code 52; Type 2 and company 1 are what invoiceMessage sends.
     */
    private static void assertOpensFilteredList(ShadowActivity.IntentForResult started) {
        assertEquals(ApprovalActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(52, started.requestCode);
        assertEquals(2, started.intent.getIntExtra("Type", 0));
        assertEquals(1, started.intent.getIntExtra("CompanyId", -1));
    }

    @Test
    public void tappingTheNotificationOpensTheFilteredListAfterLogin() throws Exception {
        pushOn(true);
        service.onMessageReceived(invoiceMessage("New invoice to approve", "F-1001"));
        // The notification's intent was fixed when it was posted, so turning push off now leaves
        // the tap's extras intact; the login below then runs with push off.
        pushOn(false);
        Intent tapped = tap(messages().get(0));
        assertEquals(2, tapped.getIntExtra("Type", 0));
        assertEquals(1, tapped.getIntExtra("CompanyId", -1));

        MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class, tapped).setup().get();
        // setup takes the activity through create, start and resume; advancing the main looper two
        // seconds runs delayed start-up work before the fields are typed into.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        LoginTest.type(login, "anna", "secret1");
        login.loginButton.performClick();

        assertOpensFilteredList(awaitStarted(login));
    }

    @Test
    public void tappingTheNotificationWhenLoggedInOpensTheFilteredListAtOnce() throws Exception {
        // Opened as from the launcher with no extras, so the first list it starts carries no Type.
        ActivityController<MainLoginActivity> controller = Robolectric.buildActivity(MainLoginActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        MainLoginActivity login = controller.get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        LoginTest.type(login, "anna", "secret1");
        login.loginButton.performClick();
        assertFalse(awaitStarted(login).intent.hasExtra("Type"));

        pushOn(true);
        service.onMessageReceived(invoiceMessage("New invoice to approve", "F-1001"));
        // The list covers the login screen; the tap clears it (CLEAR_TOP) and hands the intent back.
        controller.pause().stop().newIntent(tap(messages().get(0))).restart().resume();

        // The same login instance gets the tap through newIntent and restart, and must start the
        // filtered list from there; its start is read straight from the shadow.
        assertOpensFilteredList(shadowOf(login).getNextStartedActivityForResult());
    }

    // --- 4. messages the app must still show ---

    @Test
    public void messageWithoutTypeOrCompanyIsShown() throws Exception {
        pushOn(true);

        // No Type, CompanyId or channel: the message must still be posted, and its tap carries
        // Type 0 and no company extra.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("Title", "Reminder").addData("Body", "Invoices are waiting").build());

        Notification message = messages().get(0);
        assertEquals("Reminder", message.extras.getString(Notification.EXTRA_TITLE));
        Intent tapped = tap(message);
        assertFalse(tapped.hasExtra("CompanyId"));
        assertEquals(0, tapped.getIntExtra("Type", -1));
    }

    @Test
    public void messageNamingAnotherChannelIsShownThere() {
        pushOn(true);
        // A notification message as the raw intent Firebase's service receives: the gcm.n.* extras
        // form its notification payload, gcm.n.e marks it as one, and gcm.n.android_channel_id
        // names the channel it asks for.
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "sender@fcm.googleapis.com")
                .putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", "Invoice on hold")
                .putExtra("gcm.n.body", "F-1005 Kontorland A/S")
                .putExtra("gcm.n.android_channel_id", "invoice_alerts")
                .putExtra("Type", "5").putExtra("CompanyId", "1");

        // handleIntent is FirebaseMessagingService's entry point for incoming intents, so the
        // library's own parsing turns this into the message the service handles.
        service.handleIntent(received);

        Notification message = messages().get(0);
        // The channel named in the payload is used instead of the app's default, and must exist
        // once the message is shown.
        assertEquals("invoice_alerts", message.getChannelId());
        assertNotNull(manager().getNotificationChannel("invoice_alerts"));
        assertEquals("Invoice on hold", message.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("F-1005 Kontorland A/S", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
