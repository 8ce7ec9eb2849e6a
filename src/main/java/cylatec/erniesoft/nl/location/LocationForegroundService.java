/*
 * Keeps recording the device's position while the app runs as a foreground service. onCreate
 * builds the fused location client and one callback. onStartCommand shows the ongoing
 * notification, promotes the service to the foreground, subscribes to updates at most once a
 * minute and re-checks the alarms. Each delivered fix goes through addLocationInTrackAndTrace,
 * which publishes it in static Constants fields shared with the rest of the app and stores a row
 * in the local track-and-trace table. Errors are reported through ErrorLogToServer rather than
 * thrown.
 */
package cylatec.erniesoft.nl.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import cylatec.erniesoft.nl.AlarmManagerSetup;
import cylatec.erniesoft.nl.Constants;
import cylatec.erniesoft.nl.ErrorLogToServer;
import cylatec.erniesoft.nl.R;
import cylatec.erniesoft.nl.Webservice_values;
import cylatec.erniesoft.nl.ds_tbl_TrackTrace;
import cylatec.erniesoft.nl.frmTakenLijst;

public class LocationForegroundService extends Service {

    private final String TAG = "LocationForService";
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    /**
     * Set to the service itself in onCreate, so it is null until then and every helper relies on
     * onCreate having run first.
     */
    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Kept in a field because removeLocationUpdates in onDestroy must receive the same object
        // that was registered.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // One result can batch several fixes; each is stored separately in delivery order.
                for (Location location : locationResult.getLocations())
                    addLocationInTrackAndTrace(location);
            }
        };
        Log.i(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.i(TAG, "onStartCommand");

            // Must happen soon after startForegroundService or the platform stops the app, so it
            // comes before the location request, which may return early. Reusing id 1 means
            // repeated start commands replace one notification instead of stacking them.
            startForeground(1, createNotification());

            requestLocation();

            AlarmManagerSetup alarmManagerSetup = new AlarmManagerSetup();
            alarmManagerSetup.CheckAlarmsActive(context);
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogToServer.Create(context, "LocationForegroundService onStartCommand Error: " + ex);
        }
        // START_STICKY asks the system to recreate the service after killing the process; the
        // intent may then be null, which does not matter here because it is never read.
        return START_STICKY;
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        ErrorLogToServer.Create(context, "LocationForegroundService timed out");
        Log.w(TAG, "Service timed out after 6 hours (serviceType: " + fgsType + ")");
        stopSelf();
        ErrorLogToServer.Create(context, "LocationForegroundService is timed out after 6 hours");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ErrorLogToServer.Create(context, "LocationForegroundService onDestroy");
        fusedLocationClient.removeLocationUpdates(locationCallback);
        Log.w(TAG, "onDestroy");
    }

    private void requestLocation() {

        try {

            // Both the interval and the minimum interval are 60000 ms, so fixes arrive at most
            // once a minute even when other apps request faster ones.
            LocationRequest locationRequest = new LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 60000) // every minute
                    .setMinUpdateIntervalMillis(60000) // ensure updates don't come faster than 1/min
                    .build();

            // Without fine location permission the approximate one is enough for the balanced
            // request; without either the method returns before registering, so no fixes are
            // recorded until the service is started again.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, "Permission not granted");
            }
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                Log.e(TAG, "Missing location permissions");
                ErrorLogToServer.Create(this, "Missing location permissions for deviceID: " + Constants.DeviceID);
                return;
            }
            // Callbacks run on the main looper, so the database write in
            // addLocationInTrackAndTrace also happens on the main thread.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());


        } catch (Exception ex) {
            ErrorLogToServer.Create(context, "Error: " + ex.toString());
            ex.printStackTrace();
        }
    }

    private Notification createNotification() {
        // Channels exist only from API 26; creating one whose ID already exists does not add a
        // second, so repeating this on each start leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("location_channel", "Location Service", NotificationManager.IMPORTANCE_HIGH);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        Intent notificationIntent = new Intent(this, frmTakenLijst.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the notification opens frmTakenLijst in a fresh task; FLAG_IMMUTABLE is required
        // for PendingIntents from API 31.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(
                this,
                0,
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        return new NotificationCompat.Builder(this, "location_channel")
                .setContentTitle("cylaTec")
                .setContentText(context.getString(R.string.lblLocationNotification))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(notificationPendingIntent)
                .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                .setOngoing(true)
                .build();
    }

    private void addLocationInTrackAndTrace(Location loc) {
        try {

            // Fixes are dropped while Constants.DeviceID is empty.
            if (!Constants.DeviceID.isEmpty()) {
                if (loc != null) {
                    double lat = loc.getLatitude();
                    double lon = loc.getLongitude();
                    // GPSFoundMoment is the wall-clock time of receipt in milliseconds, not the
                    // fix time carried by the Location.
                    Constants.CurrentLocation_Latitude = lat;
                    Constants.CurrentLocation_Longitude = lon;
                    Constants.GPSFoundMoment = System.currentTimeMillis();
                    Constants.loc = loc;

                    float speed = loc.getSpeed();
                    Constants.setSpeed(Float.toString(speed));
                    Constants.Richting = Float.toString(loc.getBearing());

                    Log.d(TAG, "Lat: " + lat + ", Lon: " + lon + ", Speed: " + speed);

                    ds_tbl_TrackTrace ds = new ds_tbl_TrackTrace(context);
                    ds.open();
                    // The row holds device ID, driver from Webservice_values.Chauffeur, latitude
                    // and longitude as decimal strings, the UCTtijd timestamp, speed in metres per
                    // second, bearing in degrees and accuracy in metres, plus the fixed values
                    // "59", "foreground_trace" and "0".
                    ds.createTrace(
                            Constants.DeviceID,
                            Webservice_values.Chauffeur(context),
                            Double.toString(lat),
                            Double.toString(lon),
                            Webservice_values.UCTtijd(),
                            "59",
                            Float.toString(loc.getSpeed()),
                            Float.toString(loc.getBearing()),
                            Float.toString(loc.getAccuracy()),
                            "foreground_trace",
                            "0"
                    );
                    ds.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogToServer.Create(context, "LocationForegroundService addLocationInTrackAndTrace Error: " + ex);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start commands.
        return null;
    }
}
