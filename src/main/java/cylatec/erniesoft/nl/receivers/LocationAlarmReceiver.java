/*
 * Handles the location alarm broadcast: it logs the arrival and builds an explicit intent
 * addressed to LocationForegroundService, printing any exception instead of letting it escape
 * onReceive.
 */
package cylatec.erniesoft.nl.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cylatec.erniesoft.nl.location.LocationForegroundService;

public class LocationAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("LocationAlarmReceiver", "Alarm received. Starting LocationForegroundService.");

        try {
           Intent serviceIntent = new Intent(context, LocationForegroundService.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
