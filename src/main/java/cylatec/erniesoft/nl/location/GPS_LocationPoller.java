/*
 * Runs on each received broadcast, under a partial wake lock, to keep the shared position in
 * Constants fresh and to report it. With no location manager yet, it hands the work to
 * GPS_LocationPollerService, which creates the manager and the GPS listener. With a stored
 * position, it may restart the service, refreshes the position from the network provider and sends
 * it through Send_GPSPosition. In every case, including after an exception, it re-arms the trace
 * timer before releasing the lock.
 */
package cylatec.erniesoft.nl.location;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cylatec.erniesoft.nl.AlarmManagerSetup;
import cylatec.erniesoft.nl.Constants;
import cylatec.erniesoft.nl.ErrorLogToServer;
import cylatec.erniesoft.nl.Send_GPSPosition;

public class GPS_LocationPoller extends BroadcastReceiver {

    private static final String LOCK_NAME_STATIC = "erniesoft:cylatec.erniesoft.nl.GLP";
    private String Tag = "GLP";

    @Override
    public void onReceive( Context context , Intent intent ) {
        PowerManager mgr = (PowerManager) context.getSystemService( Context.POWER_SERVICE);
        // The lock keeps the CPU running until the position has been sent and the next timer is
        // set.
        PowerManager.WakeLock lock = mgr.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME_STATIC);
        lock.acquire();
        try {
            if ( Constants.locMgr == null ) {
                // The first run only starts the service; nothing is sent because no position
                // exists yet.
                GPS_LocationPollerService.requestLocation( context , intent );
            }
            else if ( Constants.loc != null ) {
                //Als de laatste GPS positie ouder is dan 2 minuten, vraag dan opnieuw een locatie op
                if ( System.currentTimeMillis() - Constants.GPSFoundMoment > (120 * 1000) ) {
                    GPS_LocationPollerService.requestLocation( context , intent );
                    // Speed and direction reset to "0" because they belong to a fix considered too
                    // old.
                    Constants.setSpeed( "0" );
                    Constants.Richting = "0";
                }

                if ( ActivityCompat.checkSelfPermission( context ,  Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {
                    if ( ActivityCompat.checkSelfPermission( context ,  Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {

                        // The network provider's last fix replaces the stored one only when it is
                        // non-null; otherwise the older stored position is sent below.
                        Location loc = Constants.locMgr.getLastKnownLocation( LocationManager.NETWORK_PROVIDER);

                        if ( loc != null ) {
                            Constants.loc = loc;
                            Constants.CurrentLocation_Longitude = loc.getLongitude();
                            Constants.CurrentLocation_Latitude = loc.getLatitude();

                            //Waarneming van het tijdstip van het vinden van de GPS
                            Constants.GPSFoundMoment = System.currentTimeMillis();
                        }
                    }
                }

                Send_GPSPosition sgp = new Send_GPSPosition();
                // The remark carries the provider name of whichever fix is current, which shows
                // whether GPS or the network supplied it.
                sgp.remark = Constants.loc.getProvider();
                sgp.loc = Constants.loc;
                sgp.Create( context );
            }
            else if ( ContextCompat.checkSelfPermission( context ,  Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {
                // TraceTimer is parsed on every call, so a non-numeric value throws here and ends
                // in the catch below.
                if ( SystemClock.elapsedRealtime() - Constants.GPSFoundMoment > Integer.parseInt( Constants.TraceTimer ) * 5 ) {
                    GPS_LocationPollerService.requestLocation( context , intent );
                    Constants.setSpeed( "0" );
                    Constants.Richting = "0";
                }

                Location loc = Constants.locMgr.getLastKnownLocation( LocationManager.NETWORK_PROVIDER);

                if ( loc != null ) {
                    Constants.loc = loc;
                    Constants.CurrentLocation_Longitude = loc.getLongitude();
                    Constants.CurrentLocation_Latitude = loc.getLatitude();

                    //Waarneming van het tijdstip van het vinden van de GPS
                    Constants.GPSFoundMoment = System.currentTimeMillis();
                }
            }
        }
        catch ( Exception e ) {
            // Any failure is logged locally and sent to the server, and the method goes on to
            // re-arm the timer.
            Log.i( Tag , "Inside GPS_LocationPoller.OnReceive" + " Catch" );
            ErrorLogToServer.Create(  context , this.Tag + e.getMessage() );
        }

        AlarmManagerSetup alarmManagerSetup = new AlarmManagerSetup();
        // The next trace broadcast is scheduled on every path, so polling continues after errors.
        alarmManagerSetup.start_timer_trace(context);

        lock.release();
    }
}
