/*
 * Handles push tokens and incoming push messages, and does nothing unless Preferences.isEnabled()
 * holds. A new token is stored and registered through ApiService. For a message, the title, body
 * and channel are read first from its data map and then overridden by its notification part. The
 * result is posted as one notification, which opens MainLoginActivity with a Type extra and, when
 * set, a CompanyId extra, together with one group summary. AppSession.notificationCount is shared
 * across messages and serves as both the PendingIntent request code and the notification id.
 */
package dk.garnonor.workflowapproval.services;

import com.google.firebase.messaging.RemoteMessage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import app.util.Preferences;

import com.google.firebase.messaging.FirebaseMessagingService;

import dk.garnonor.workflowapproval.MainLoginActivity;
import dk.garnonor.workflowapproval.R;

import androidx.core.app.NotificationCompat;

import androidx.core.app.NotificationManagerCompat;

import app.session.AppSession;

import app.api.ApiService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Reset on every message, first from resources and then possibly from the notification
     * payload; both builders and the channel created below read it.
     */
    public String channelId = null;

    // Hands a new token to the API when enabled.
    @Override
    public final void onNewToken(final String token) {
        Preferences.getInstance();
        if (Preferences.isEnabled()) {
            // Kept for the Settings screen, which unregisters it when push is turned off.
            Preferences.getInstance().putString("Pref_token", token);
            ApiService.registerToken(this, null, token, false, false);
        }
    }

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        Log.d("MyFirebaseMsgService", "From: " + message);

        Preferences.getInstance();
        if (Preferences.isEnabled()) {
            int companyId = -1;
            int type = 0;
            String body = "";
            String title = "Title";
            channelId = getString(R.string.default_notification_channel_id);

            if (message.getData().size() > 0) {
                // Missing keys fall back to -1 and 0. A value present but not an integer string
                // makes parseInt throw NumberFormatException, and then nothing is posted.
                companyId = Integer.parseInt(message.getData().getOrDefault("CompanyId", "-1"));
                type = Integer.parseInt(message.getData().getOrDefault("Type", "0"));

                if (message.getData().containsKey("Body")) {
                    body = message.getData().get("Body");
                }

                if (message.getData().containsKey("Title")) {
                    title = message.getData().get("Title");
                }
            }

            // When a notification part is present, its body and title replace any taken from the
            // data map.
            if (message.getNotification() != null) {
                body = message.getNotification().getBody();
                title = message.getNotification().getTitle();

                // An absent or empty channel id keeps the default channel from resources.
                if (message.getNotification().getChannelId() != null && !message.getNotification().getChannelId().isEmpty()) {
                    channelId = message.getNotification().getChannelId();
                }
            }

            // Limits growth: a count above 2000 drops to 1000, and the increment below makes it
            // 1001. A count of exactly 2000 simply becomes 2001.
            if (AppSession.notificationCount > 2000) {
                AppSession.notificationCount = 1000;
            }

            AppSession.notificationCount++;

            Intent intent = new Intent(this, MainLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("Type", type);

            // CompanyId is added only for values of 0 or above, so the default -1 never reaches
            // the activity.
            if (companyId > -1) {
                intent.putExtra("CompanyId", companyId);
            }

            // Using the count as request code gives each message its own PendingIntent. Intents
            // that differ only in their extras would otherwise match and share one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, AppSession.notificationCount /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(body);
            bigTextStyle.setBigContentTitle(title);
            NotificationCompat.InboxStyle groupStyle = new NotificationCompat.InboxStyle();
            groupStyle.setBigContentTitle(title);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setStyle(bigTextStyle);
            notificationBuilder.setContentText(body);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
            notificationBuilder.setSound(defaultSoundUri);
            // Uses the same group key as the summary below, so the messages are bundled under it.
            notificationBuilder.setGroup("Workflow_group");
            notificationBuilder.setContentIntent(pendingIntent);
            Notification notification = notificationBuilder.build();

            final NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(this, channelId);
            summaryBuilder.setContentTitle(getString(R.string.app_name));
            summaryBuilder.setSmallIcon(R.mipmap.ic_launcher);
            summaryBuilder.setAutoCancel(true);
            summaryBuilder.setStyle(groupStyle);
            summaryBuilder.setGroupSummary(true);
            summaryBuilder.setGroup("Workflow_group");
            // The summary opens the intent of the most recent message.
            summaryBuilder.setContentIntent(pendingIntent);
            Notification summaryNotification = summaryBuilder.build();

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // From API 26 a channel must exist before posting; the channel in use is created
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_name), importance);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(channel);
                }
            }

            // Posting under the current count keeps earlier messages as separate notifications.
            notificationManager.notify(AppSession.notificationCount, notification);
            // The fixed id 14000 means each post replaces the single group summary instead of
            // adding another.
            notificationManager.notify(14000, summaryNotification);
        }
    }

}
