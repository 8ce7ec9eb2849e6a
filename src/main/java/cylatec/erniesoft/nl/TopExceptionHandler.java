/*
 * Handles uncaught exceptions by reporting the crash, scheduling a restart and ending the process.
 * It records two Send_GPSPosition entries, each with the last known GPS fix: first a short message
 * with the root cause, then the upper-cased stack trace cut to 350 characters. An alarm then
 * relaunches the revive intent 35 seconds later, and the process exits.
 */
package cylatec.erniesoft.nl;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {
    public Context currContext;
    public PendingIntent reviveIntent;
    GlobalClass g = GlobalClass.getInstance();
    LocationManager locationManager ;

    public TopExceptionHandler(Activity currentActivity, Context currAct, Intent revive,Integer PendingIntentCode) {
        Thread.getDefaultUncaughtExceptionHandler();
        // PendingIntentCode is passed as the flags argument of PendingIntent.getActivity, with
        // request code 0.
        reviveIntent = PendingIntent.getActivity(currAct, 0, revive, PendingIntentCode);
        currContext = currAct;
    }
    public void uncaughtException(Thread t, Throwable e) {

        Send_GPSPosition GPSPosition= new Send_GPSPosition();

        // Returns null when no GPS fix is cached; the value is stored as is.
        Location loc = ((LocationManager) currContext.getSystemService(Context.LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);

        GPSPosition.loc = loc;
        // The direct cause is preferred because it usually names the original error rather than a
        // wrapper.
        Throwable cause = e.getCause() != null ? e.getCause() : e;
        GPSPosition.remark = "Uncaught Exception Found, Trying to restart:" + cause.toString();
        GPSPosition.Create(currContext);

        GPSPosition.loc = loc;

        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        System.out.println();

        GPSPosition.remark = result.toString().toUpperCase();

        // The trace is capped at 350 characters, so a 1200-character trace keeps only its first
        // 350.
        int StringLength = GPSPosition.remark.length();
        if (StringLength > 350)
            StringLength = 350;
        GPSPosition.remark = GPSPosition.remark.substring(0,StringLength);

        GPSPosition.Create(currContext);

        // Schedule a restart of the app before terminating the process
        AlarmManager mgr = (AlarmManager) currContext.getSystemService(Context.ALARM_SERVICE);
        // RTC fires at wall-clock time now plus 35000 ms and does not wake a sleeping device. The
        // alarm outlives the process, which is what restarts the app after the exit below.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis()+35000, reviveIntent);

        System.exit(2);
    }

}
