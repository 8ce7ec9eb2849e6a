/*
 * Builds the ongoing notification that shows the foreground service's state, and posts it again
 * under one fixed id so its text changes in place. getMyActivityNotification builds it, and
 * updateNotification passes it to NotificationManager.
 */
package cylatec.erniesoft.nl.objects;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import cylatec.erniesoft.nl.R;
import cylatec.erniesoft.nl.frmTakenLijst;

/**
 * The ongoing notification of UpdateService's foreground service (id 1), on the channel that
 * SplashScreen creates. updateNotification replaces its text; driving shows in the title.
 */
public class Notificate {
    /**
     * Calling notify with the same id replaces the shown notification instead of adding a second
     * one.
     */
    private static final int NOTIFICATION_ID = 1;
    private Context context;

    public Notificate(Context context) {
        this.context = context;
    }

    public void updateNotification(String text, boolean driving) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, getMyActivityNotification(text, driving));
    }

    public Notification getMyActivityNotification(String text, boolean driving) {
        // Tapping the notification opens the task list, as LocationForegroundService's does.
        Intent notificationIntent = new Intent(context, frmTakenLijst.class);
        // NEW_TASK is needed to start an activity from a plain Context; CLEAR_TASK opens the task
        // list as the only screen of a fresh task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_IMMUTABLE is required for PendingIntents from API 31. With request code 0 and
        // UPDATE_CURRENT, each call reuses the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id is the text of the notificationChannelName string, so the channel must
        // have been created with that same string as its id. setOnlyAlertOnce keeps text updates
        // from sounding again.
        return new NotificationCompat.Builder(context, context.getString(R.string.notificationChannelName))
                .setContentTitle(driving ? "cylaTec - Rijden" : "cylaTec")
                .setContentText(text)
                .setSmallIcon(R.drawable.logo20)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }
}
