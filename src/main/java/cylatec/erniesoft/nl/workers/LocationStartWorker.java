/*
 * Starts LocationForegroundService unconditionally from WorkManager, using startForegroundService
 * on API 26 and later and startService below that. Any exception, such as the platform refusing a
 * foreground-service start from the background, is logged and reported as failure.
 */
package cylatec.erniesoft.nl.workers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cylatec.erniesoft.nl.location.LocationForegroundService;

public class LocationStartWorker extends Worker {

    public LocationStartWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Log.i("LocationStartWorker", "Starting LocationForegroundService from WorkManager");

            Intent serviceIntent = new Intent(getApplicationContext(), LocationForegroundService.class);
            // The service's onStartCommand never reads its intent, so this action does not change
            // its behaviour.
            serviceIntent.setAction("ACTION_START_FOREGROUND_SERVICE");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(serviceIntent);
            } else {
                getApplicationContext().startService(serviceIntent);
            }

            return Result.success();

        } catch (Exception e) {
            Log.e("LocationStartWorker", "Error: " + e.toString());
            // Result.failure tells WorkManager not to retry this work.
            return Result.failure();
        }
    }
}
