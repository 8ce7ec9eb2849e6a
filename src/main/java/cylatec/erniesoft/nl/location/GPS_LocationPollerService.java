package cylatec.erniesoft.nl.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import cylatec.erniesoft.nl.AlarmManagerSetup;
import cylatec.erniesoft.nl.Constants;
import cylatec.erniesoft.nl.ErrorLogToServer;
import cylatec.erniesoft.nl.WakefulThread;
import cylatec.erniesoft.nl.Webservice_values;
import cylatec.erniesoft.nl.ds_tbl_TrackTrace;

    /**
     * Keeps GPS tracking running for the app by starting a worker thread that sets up the shared
     * LocationManager and listener held in Constants. requestLocation takes one shared,
     * reference-counted wake lock and then starts the service with the caller's intent.
     * onStartCommand acquires the lock again only if it is not held or the intent is redelivered,
     * then hands it to a PollerThread, whose onUnlocked hook stops the service. The first run
     * registers the listener for every GPS update, or records a "POLL.GPS.DISABLED" trace row when
     * GPS is off. Later runs re-register it at most every 10 s and 10 m. Each fix from the
     * listener updates Constants' position, speed, direction and found time, and checks that the
     * alarms are active.
     */
    public class GPS_LocationPollerService extends Service {
        private static final String LOCK_NAME_STATIC = "erniesoft:cylatec.erniesoft.nl.GLPS";
        /**
         * One lock is shared by all starts; volatile and the synchronized getter ensure it is
         * created once.
         */
        private static volatile PowerManager.WakeLock lockStatic=null;
        private String TAG = "GLPS";
        private Context c;

        synchronized private static PowerManager.WakeLock getLock( Context context ) {
            if (lockStatic==null) {

                PowerManager mgr=(PowerManager)context.getApplicationContext().getSystemService( Context.POWER_SERVICE );
                lockStatic=mgr.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME_STATIC);

                // Reference counting means each acquire needs its own release: two acquires need
                // two releases before the CPU may sleep.
                lockStatic.setReferenceCounted(true);
            }
            return( lockStatic );
        }

        public static void requestLocation( Context context , Intent intent ) {
            Log.e( "GPS_LPS", "requestLocation" );
            // The lock is taken before startService, so the device cannot sleep between the
            // broadcast and onStartCommand.
            PowerManager.WakeLock wl=getLock( context.getApplicationContext() );
            wl.acquire();
            // The caller's intent is retargeted at this service rather than copied, so its extras
            // arrive unchanged.
            intent.setClass( context , GPS_LocationPollerService.class );
            context.startService(intent);
        }

        @SuppressLint("MissingPermission")
        @Override
        public int onStartCommand( Intent intent , int flags , int startId ) {
            PowerManager.WakeLock lock = getLock( this.getApplicationContext() );
            // A redelivered intent comes after the process was restarted, so the acquire made in
            // requestLocation no longer applies and a new one is needed.
            if( !lock.isHeld() || ( flags&START_FLAG_REDELIVERY)!=0 ) {
                lock.acquire();
            }

            new PollerThread(lock,getApplicationContext()).start();

            // If the process is killed, Android restarts the service and redelivers this intent
            // with START_FLAG_REDELIVERY, which is the case tested above.
            return( START_REDELIVER_INTENT );
        }

        @Override
        public IBinder onBind( Intent intent ) {
            return( null );
        }
        public GPS_LocationPollerService() {
        }
        @Override
        public void onCreate() {
        }
        private class PollerThread extends WakefulThread {
            private Context context;
            PollerThread( PowerManager.WakeLock lock , Context context ) {
                super( lock,"LocationPoller-PollerThread" );
                this.context=context;
            }

            @SuppressLint("MissingPermission")
            @Override
            protected void onPreExecute() {
                try {
                    if ( ContextCompat.checkSelfPermission( context ,  Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {

                        // The context is kept so the listener and the trace writer below have one
                        // to use.
                        c = context;

                        if ( Constants.locMgr == null ) {

                            Constants.locMgr = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );

                            //Zet GPS positiebepaling ( LOCATION_MANAGER ) aan, als deze nog niet actief is
                            if ( Constants.locMgr.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {

                                //Bepaal welke provider (onderliggende GPS methode) op het device ondersteund wordt
                                Criteria criteria = new Criteria();
                                // With empty criteria and enabledOnly false, the chosen provider
                                // may be disabled; its last fix only seeds the stored position.
                                String bestProvider = Constants.locMgr.getBestProvider( criteria , false );
                                Location loc = Constants.locMgr.getLastKnownLocation( bestProvider );

                                if ( loc != null ) {
                                    Constants.loc = loc;
                                    Constants.CurrentLocation_Longitude = loc.getLongitude();
                                    Constants.CurrentLocation_Latitude = loc.getLatitude();

                                    //Waarneming van het tijdstip van het vinden van de GPS
                                    Constants.GPSFoundMoment = System.currentTimeMillis();
                                }

                                Constants.mlocListener = new MyLocationListener();
                                // Zero time and distance ask for every GPS update on this first
                                // registration.
                                Constants.locMgr.requestLocationUpdates( LocationManager.GPS_PROVIDER , 0 , 0 , Constants.mlocListener );
                            }
                            else {
                                //Als de mobiele telefoon niet in staat is om zn coordinaten te bepalen registreer dit dan
                                ds_tbl_TrackTrace dstt = new ds_tbl_TrackTrace( GPS_LocationPollerService.this.c );
                                dstt.open();
                                // locMgr stays set even though no listener was registered, so the
                                // next run goes to the else branch, which creates and registers
                                // one.
                                dstt.createTrace( Constants.DeviceID , Webservice_values.Chauffeur( GPS_LocationPollerService.this.c ) , "0" , "0" , Webservice_values.UCTtijd() , "0" , "0" , "0" , "0" , "POLL.GPS.DISABLED" , "0" );
                                dstt.close();

                                Log.i( TAG , "GPS.DISABLED" );
                            }
                        }
                        else {

                            // Removing first replaces the earlier registration. From then on,
                            // updates come at most every 10000 ms and only after 10 m of movement.
                            // A first run with GPS switched off made no listener: it is made here.
                            if ( Constants.mlocListener == null ) {
                                Constants.mlocListener = new MyLocationListener();
                            }
                            Constants.locMgr.removeUpdates( Constants.mlocListener );
                            //1000 = 1x per seconde
                            //60.000 = 1x per minuut
                            Constants.locMgr.requestLocationUpdates( LocationManager.GPS_PROVIDER , 10000 , 10 , Constants.mlocListener );
                        }
                    }
                }
                catch ( IllegalArgumentException e ) {
                    ErrorLogToServer.Create(  context , "PollerThread: " + e.getMessage() );
                    // Errors such as an unknown or null provider are reported, and the thread is
                    // told to quit.
                    quit();
                }

            }
            @Override
            protected  void onPostExecute() {
                super.onPostExecute();
            }
            @Override
            protected void onUnlocked() {
                // The service stops itself once the thread's lock handling is finished.
                GPS_LocationPollerService.this.stopSelf();
            }
        }

        public class MyLocationListener implements LocationListener {
            @Override
            public void onLocationChanged( Location loc ) {
                if ( loc != null ) {
                    try {
                        // Falls back to the application context when a fix arrives before the
                        // thread has stored one.
                        if ( c == null ) {
                            c = GPS_LocationPollerService.this.getApplicationContext();
                        }
                        if ( c != null ) {
                            Constants.loc = loc;
                            Constants.CurrentLocation_Longitude = loc.getLongitude();
                            Constants.CurrentLocation_Latitude = loc.getLatitude();

                            //Waarneming van het tijdstip van het vinden van de GPS
                            Constants.GPSFoundMoment = System.currentTimeMillis();

                            AlarmManagerSetup ams_new = new AlarmManagerSetup();
                            // Each fix also checks that the alarms are still active, so tracking
                            // keeps the schedule alive.
                            ams_new.CheckAlarmsActive( c );

                            // Location speed is in metres per second and bearing in degrees; both
                            // are stored as float strings such as "0.0".
                            Constants.setSpeed( Float.toString(loc.getSpeed()) );
                            Constants.Richting = Float.toString(loc.getBearing());
                        }
                    }
                    catch ( Exception e ) {
                        ErrorLogToServer.Create(  c , "onLocationChanged: " + e.getMessage() );
                    }
                }
            }
            @Override
            public void onProviderDisabled( String provider ) {
                // Switching GPS off or on is only reported to the server; registrations are not
                // changed here.
                ErrorLogToServer.Create(  c , "GPS: onProviderDisabled" );
            }
            @Override
            public void onProviderEnabled( String provider ) {
                ErrorLogToServer.Create(  c , "GPS: onProviderEnabled" );
            }
            @Override
            public void onStatusChanged( String provider , int status , Bundle extras ) {
            }
        }
    }
