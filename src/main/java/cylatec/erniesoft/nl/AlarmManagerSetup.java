/*
 * Schedules one-shot exact alarms on the elapsed-realtime clock that broadcast to
 * GPS_LocationPoller, DataSendGet and Receiver_Timer_RijdenOfOnbepaald. The intervals come from
 * Constants or a fixed 20 seconds. Each start method stores its trigger time in
 * ds_EngineGlobaleVariabele under its own method name. CheckAlarmsActive reads those three values
 * back and restarts any timer whose trigger time passed more than 60 seconds ago. Exceptions
 * inside the start methods are reported through ErrorLogToServer instead of being thrown.
 */
package cylatec.erniesoft.nl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import cylatec.erniesoft.nl.location.GPS_LocationPoller;
import cylatec.erniesoft.nl.objects.Notificate;

import java.util.concurrent.TimeUnit;

/**
 * Doelen & Rollen:
 * - start_timer_trace: GPS_LocationPoller + setten alarmmanager
 * - start_timer_DSG: DataSendGet + setten alarmmanager
 * - start_timer_RijdenOfOnbepaald: Receiver_Timer_RijdenOfOnbepaald + setten alarmmanager
 */


public class AlarmManagerSetup {
    private String TAG="AlMaSetup";





    // Zet het alarm voor GPS_LocationPoller (trace-interval).
    public void start_timer_trace(Context context) {
        String TABLET_WAAROP_IS_GEINSTALLEERD = Build.MANUFACTURER;
        // Build.MANUFACTURER must equal "TomTom" exactly, case included. On such devices no trace
        // alarm is set and the stored trigger time is not refreshed.
        if (TABLET_WAAROP_IS_GEINSTALLEERD.equals("TomTom")) {
            return;
        }
        try {
            AlarmManager alarmMgr = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 and later, the exact-alarm settings screen is opened when the
                // permission is missing. Execution does not wait for the user's choice; scheduling
                // below continues at once.
                if (!alarmMgr.canScheduleExactAlarms()) {
                    // App can't schedule exact alarms
                    Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    ContextCompat.startActivity(context, intent, null);
                }
            }
                Intent intent = new Intent(context.getApplicationContext(), GPS_LocationPoller.class);
                // All three timers use request code 0, but their intents target different receiver
                // classes. Each timer therefore keeps its own PendingIntent, and rescheduling one
                // replaces only that timer's previous alarm.
                PendingIntent alarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
                long triggerTime = 0L;
                try{
                    if(Constants.IsAanHetRijden==true) {
                        // This ride interval
                        triggerTime = SystemClock.elapsedRealtime() + (20 * 600);
                        new Notificate(context).updateNotification("Driving interval set " + Webservice_values.getCurrentDateTime(), true);
                    }else{
                        // non-ride interval
                        triggerTime = SystemClock.elapsedRealtime() + (Integer.parseInt(Constants.TraceTimer) * 1000);
                        new Notificate(context).updateNotification("Trace interval set." + Webservice_values.getCurrentDateTime(), false);
                    }
                }catch(Exception ex){
                    // If TraceTimer itself is not a number, this fallback throws again; the outer
                    // catch logs it and no alarm is set.
                    triggerTime = SystemClock.elapsedRealtime() + (Integer.parseInt(Constants.TraceTimer) * 1000);
                    new Notificate(context).updateNotification("start_timer_trace faced a problem: "+  ex.toString() , false);

                }
                ds_EngineGlobaleVariabele db = null;
                db = new ds_EngineGlobaleVariabele(context);
                db.open();

                // ELAPSED_REALTIME_WAKEUP counts from elapsedRealtime and wakes the device, which
                // matches how triggerTime is computed.
                int triggerType = AlarmManager.ELAPSED_REALTIME_WAKEUP;
                // From API 23 the allow-while-idle variant lets the alarm fire during Doze; older
                // versions use plain setExact. Either way the alarm fires once and must be set
                // again to repeat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmMgr.setExactAndAllowWhileIdle(triggerType, triggerTime, alarmIntent);
                    // The stored value is the scheduled trigger time, not the time of this call;
                    // CheckAlarmsActive measures its 60-second gap from it.
                    db.SetValue("start_timer_trace", String.valueOf(triggerTime));
                }else {
                    alarmMgr.setExact(triggerType, triggerTime, alarmIntent);
                    db.SetValue("start_timer_trace", String.valueOf(triggerTime));
                }
                db.close();

        } catch (Exception ex) {
            ErrorLogToServer.Create(context, TAG + ".start_timer_lp: " + ex.getMessage());
        }
    }

    // DataSendGet
    public void start_timer_DSG(Context context) {
        try {
            AlarmManager alarmMgr = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context.getApplicationContext(), DataSendGet.class);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // PollTimer is also seconds as text. A non-numeric value lands in the catch, which
            // logs it and leaves the previous alarm and stored time untouched.
            long triggerTime = SystemClock.elapsedRealtime() + (Integer.parseInt(Constants.PollTimer) * 1000);
            ds_EngineGlobaleVariabele db = null;
            db = new ds_EngineGlobaleVariabele(context);
            db.open();

            int triggerType = AlarmManager.ELAPSED_REALTIME_WAKEUP;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmMgr.setExactAndAllowWhileIdle(triggerType, triggerTime, alarmIntent);
                db.SetValue("start_timer_DSG", String.valueOf(triggerTime));
            }else{
                alarmMgr.setExact(triggerType, triggerTime, alarmIntent);
                db.SetValue("start_timer_DSG", String.valueOf(triggerTime));
            }
            db.close();
        }
        catch (Exception ex) {
            ErrorLogToServer.Create(context, TAG + ".start_timer_ARO: " + ex.toString());
        }
    }

    // Zet het alarm voor Receiver_Timer_RijdenOfOnbepaald, elke 20 seconden.
    public void start_timer_RijdenOfOnbepaald(Context context) {
        try {
            long millisec = System.currentTimeMillis();
            // 20 seconds is 20 000 ms, and the trigger below is that long after the current
            // elapsed realtime.
            long newtime = TimeUnit.SECONDS.toMillis(20L);
            millisec = millisec % newtime;

            AlarmManager alarmMgr = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context.getApplicationContext(), Receiver_Timer_RijdenOfOnbepaald.class);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

            long triggerTime = SystemClock.elapsedRealtime() + newtime;

            ds_EngineGlobaleVariabele db = null;
            db = new ds_EngineGlobaleVariabele(context);
            db.open();

            int triggerType = AlarmManager.ELAPSED_REALTIME_WAKEUP;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmMgr.setExactAndAllowWhileIdle(triggerType, triggerTime, alarmIntent);
                db.SetValue("start_timer_RijdenOfOnbepaald", String.valueOf(triggerTime));
            }else{
                alarmMgr.setExact(triggerType, triggerTime, alarmIntent);
                db.SetValue("start_timer_RijdenOfOnbepaald", String.valueOf(triggerTime));
            }
            db.close();

        } catch (Exception ex) {
            ErrorLogToServer.Create(context, TAG + ".start_timer_Rijden: " + ex.getMessage());
        }
    }


    // Controleert of de alarmen nog lopen; herstart een timer als de laatst gezette tijd te lang geleden is.
    public void CheckAlarmsActive(Context context){
        ds_EngineGlobaleVariabele db = null;
        db = new ds_EngineGlobaleVariabele(context);
        db.open();
            // These values are parsed before the try block. A null or non-numeric entry throws
            // NumberFormatException to the caller, and db.close is then skipped.
            long start_timer_trace=Long.valueOf(db.GetValue("start_timer_trace"));

            // In milliseconds, compared against elapsedRealtime
            long start_timer_DSG=Long.valueOf(db.GetValue("start_timer_DSG"));
            long start_timer_RijdenOfOnbepaald=Long.valueOf(db.GetValue("start_timer_RijdenOfOnbepaald"));
        db.close();
        try {
            // 60 seconden lang gat > reset timers.
            if ((SystemClock.elapsedRealtime() - start_timer_trace) > 60000) {
                this.start_timer_trace(context);
            }
            if ((SystemClock.elapsedRealtime() - start_timer_DSG) > 60000) {
                this.start_timer_DSG(context);
            }

            if ((SystemClock.elapsedRealtime() - start_timer_RijdenOfOnbepaald) > 60000) {
                this.start_timer_RijdenOfOnbepaald(context);
            }
        }catch (Exception ex){
            ErrorLogToServer.Create(context, "CheckAlarmsActive: " + ex.getMessage());
        }

    }
}
