/*
 * Restarts the location service when it is not running. doWork asks ActivityManager for the
 * running services and, if none matches LocationForegroundService by class name, starts it as a
 * foreground service.
 */
package cylatec.erniesoft.nl.workers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cylatec.erniesoft.nl.location.LocationForegroundService;

public class LocationServiceMonitorWorker extends Worker {
    public LocationServiceMonitorWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }


    @NonNull
    @Override
    public Result doWork() {
        if (!isServiceRunning(LocationForegroundService.class)) {
            Intent intent = new Intent(getApplicationContext(), LocationForegroundService.class);
            // On API 26 and later this calls startForegroundService, so the service must call
            // startForeground promptly, which its onStartCommand does first.
            ContextCompat.startForegroundService(getApplicationContext(), intent);
            Log.d("LocMonitorService", "Location foreground service was not running and is now started by LocationServiceMonitorWorker");
        }
        return Result.success();
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices is deprecated from API 26 but still returns the caller's own
        // services, which is all this comparison needs; Integer.MAX_VALUE removes the cap on
        // entries.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.d("LocMonitorService", "Location foreground service was running");
                return true;
            }
        }
        return false;
    }
}
