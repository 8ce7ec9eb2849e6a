/*
 * Reacts to a change in the exact-alarm permission on Android 12 and later. If the permission is
 * still not held, it opens the system screen where the user can grant it.
 */
package cylatec.erniesoft.nl;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class AlarmPermissionReceiver extends BroadcastReceiver {
    private boolean isVisible = false;

    @Override
    public void onReceive( Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // For any other action, or on an older Android version, this receiver does nothing.
            if (AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED.equals(intent.getAction())) {
                AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                if(!alarmManager.canScheduleExactAlarms()) {
                    // Can't schedule exact alarms.
                    Intent newintent = new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    // Receiver context is not an Activity; a new task is required.
                    newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ContextCompat.startActivity(context, newintent, null);
                }
            }
        }
    }
}
