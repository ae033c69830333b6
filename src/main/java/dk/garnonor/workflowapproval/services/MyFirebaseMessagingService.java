package dk.garnonor.workflowapproval.services;

import a5.w;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import common.Preferences;

import com.google.firebase.messaging.FirebaseMessagingService;

import dk.garnonor.workflowapproval.MainLoginActivity;
import dk.garnonor.workflowapproval.R;

import n.h_2;

import x.l_2;
import x.m_2;
import x.n_2;
import x.o_2;
import x.r_2;

import session.AppSession;

import api.ApiService;

/**
 * Posts a notification for each push message and registers new tokens, both only while
 * Preferences.isEnabled().
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public String channelId = null;

    // Hands a new token to the API when enabled.
    @Override
    public final void e(final String token) {
        Preferences.getInstance();
        if (Preferences.isEnabled()) {
            ApiService.registerToken(this, null, token, false, false);
        }
    }

    @Override
    public final void d(w message) {
        Log.d("MyFirebaseMsgService", "From: " + message);

        Preferences.getInstance();
        if (Preferences.isEnabled()) {
            int companyId = -1;
            int type = 0;
            String message1 = "";
            String title = "Title";
            // The app's default channel is used unless the notification part names another.
            channelId = getString(R.string.default_notification_channel_id);

            // CompanyId and Type are parsed as decimal strings; Body and Title replace the
            // defaults only when present.
            if (((h_2) message.k()).h > 0) {
                companyId = Integer.parseInt((String) ((h_2) message.k()).getOrDefault("CompanyId", null));
                type = Integer.parseInt((String) ((h_2) message.k()).getOrDefault("Type", null));

                if (((h_2) message.k()).containsKey("Body")) {
                    message1 = (String) ((h_2) message.k()).getOrDefault("Body", null);
                }

                if (((h_2) message.k()).containsKey("Title")) {
                    title = (String) ((h_2) message.k()).getOrDefault("Title", null);
                }
            }

            // A notification part, when present, overrides the body and title taken from the data.
            if (message.l() != null) {
                message1 = message.l().b;
                title = message.l().a;

                if (message.l().c != null && !message.l().c.isEmpty()) {
                    channelId = message.l().c;
                }
            }

            // Once past 2000 the counter restarts at 1001, so per-message ids stay well below the
            // fixed summary id 14000.
            if (AppSession.notificationCount > 2000) {
                AppSession.notificationCount = 1000;
            }

            AppSession.notificationCount++;

            Intent intent = new Intent(this, MainLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("Type", type);

            if (companyId > -1) {
                intent.putExtra("CompanyId", companyId);
            }

            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            final l_2 bigTextStyle = new l_2();
            bigTextStyle.c = m_2.b(message1);
            bigTextStyle.b = m_2.b(title);
            o_2 groupStyle = new n_2();
            groupStyle.b = (m_2.b(title));

            m_2 notificationBuilder = new m_2(this, channelId);
            notificationBuilder.u.icon = R.mipmap.ic_launcher;
            notificationBuilder.e = (m_2.b(title));
            notificationBuilder.f(bigTextStyle);
            notificationBuilder.f = (m_2.b(message1));
            notificationBuilder.c(true);
            notificationBuilder.r = (Notification.PRIORITY_HIGH);
            notificationBuilder.e(defaultSoundUri);
            notificationBuilder.m = ("Workflow_group");
            notificationBuilder.g = (pendingIntent);
            Notification notification = notificationBuilder.a();

            // The summary shares the message's group and is posted under the fixed id 14000, so
            // each message replaces the previous summary.
            final m_2 summaryBuilder = new m_2(this, channelId);
            summaryBuilder.e = m_2.b(getString(R.string.app_name));
            summaryBuilder.u.icon = R.mipmap.ic_launcher;
            summaryBuilder.c(true);
            summaryBuilder.f(groupStyle);
            summaryBuilder.n = true;
            summaryBuilder.m = ("Workflow_group");
            summaryBuilder.g = (pendingIntent);
            Notification summaryNotification = summaryBuilder.a();

            r_2 notificationHelper = new r_2(this);
            // From API 26 a channel must exist before posting; only the default channel is created
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(getString(R.string.default_notification_channel_id), getString(R.string.app_name), importance);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationHelper.b.createNotificationChannel(mChannel);
                }
            }

            notificationHelper.a(AppSession.notificationCount, notification);
            notificationHelper.a(14000, summaryNotification);
        }
    }

}
