/*
 * Drives the alarm-based location jobs: the receiver that switches between a driving activity and
 * undetermined (88), and the trace alarm that starts GPS_LocationPollerService. Each test seeds
 * activity rows and the static speed and location fields of Constants. It then fires an alarm
 * through TestDevice and idles the main looper until the receiver or service has done its work.
 * Afterwards it reads the running activity, the local log and trace tables, or tbl_TrackTrace on
 * the SoapServer. Media players are recorded as they are created, so a test can check which sound
 * played and that each player ended.
 */
package cylatec.erniesoft.nl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cylatec.erniesoft.nl.location.GPS_LocationPollerService;
import cylatec.erniesoft.nl.standin.SoapServer;

/** Driving and standing detection (Receiver_Timer_RijdenOfOnbepaald) and GPS polling. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SoapServer server;
    /**
     * Every ShadowMediaPlayer created during a test, in creation order, as the create listener set
     * in start adds them.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = TestDevice.startServer();
        TestDevice.setUp(app, server);
        TestDevice.login(app, "jan");
        // Every media source reports a 2000 ms duration and no preparation delay, which is why
        // assertPlayed requires the position to reach 2000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // AsyncTask work runs at once on the thread that executes it, not on a background pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Constants holds static state that can outlast a test, so the speed is reset here; the
        // driving tests set their own speed the same four times.
        for (int i = 0; i < 4; i++) {
            Constants.setSpeed("0");
        }
        // Clears the standing-still moment kept on the GlobalClass singleton, so the first
        // detection in a test starts that timing afresh.
        GlobalClass.getInstance().removeStaatStilDatum();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** The activity's limit as the master data gives it, and the activity running now. */
    private void running(String activiteitID, String duurSeconden) {
        ds_stm_Activiteiten activiteiten = new ds_stm_Activiteiten(app);
        activiteiten.open();
        // The fifth field carries the limit given as duurSeconden; the busy row inserted next
        // makes this activity the running one.
        activiteiten.Insert(activiteitID, "", "", "1", duurSeconden, activiteitID);
        activiteiten.close();
        ds_tbl_Bezig_Met_Activiteit busy = new ds_tbl_Bezig_Met_Activiteit(app);
        busy.open();
        busy.insert("0", activiteitID, activiteitID, "DEMO", "TRUCK01", "", "jan", "0", Webservice_values.UCTtijd());
        busy.close();
    }

    private String runningActivity() {
        ds_tbl_Bezig_Met_Activiteit busy = new ds_tbl_Bezig_Met_Activiteit(app);
        busy.open();
        Structure_Bezig_Met_Activiteit running = busy.get_Running_Activiteit();
        busy.close();
        // Callers use this only after running() or a detection has started an activity.
        return running.getActiviteitID();
    }

    /** The 20-second alarm, until its receiver has set it again. */
    private void detect() throws Exception {
        new AlarmManagerSetup().start_timer_RijdenOfOnbepaald(app);
        ShadowAlarmManager alarms = TestDevice.fireAlarm(app);
        // An alarm shows as scheduled again only once the receiver has set its next one, so this
        // wait ends after the receiver's pass.
        TestDevice.idleUntil(() -> alarms.peekNextScheduledAlarm() != null);
    }

    /** The last player played its sound to the end; every player made is released. */
    private void assertPlayed(int sound) throws Exception {
        // Only the newest player's source is checked; the earlier players in the list only have to
        // have ended.
        ShadowMediaPlayer last = players.get(players.size() - 1);
        assertEquals(sound, last.getSourceResId());
        TestDevice.idleUntil(() -> last.getState() == ShadowMediaPlayer.State.END);
        // With the 2000 ms duration from start, a position of at least 2000 means the sound played
        // to its end rather than being cut off.
        assertTrue(last.getCurrentPositionRaw() >= 2000);
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void drivingFasterThanTheLimitStartsDrivingWithItsSound() throws Exception {
        running("88", "5");
        for (int i = 0; i < 4; i++) {
            Constants.setSpeed("5"); // m/s: 18 km/h
        }

        detect();

        // After one tick activity 1 runs, and the server holds one tbl_TrackTrace row with EventID
        // 1 for it.
        assertEquals("1", runningActivity());
        assertEquals("1", server.value(SoapServer.CUSTOMER, "SELECT COUNT(*) FROM tbl_TrackTrace WHERE EventID = 1 AND ActiviteitID = 1"));
        assertPlayed(R.raw.is_gaan_rijden);
    }

    @Test
    public void drivingWhileTheServerIsDownKeepsItsLogForTheNextSend() throws Exception {
        running("88", "5");
        for (int i = 0; i < 4; i++) {
            Constants.setSpeed("5");
        }
        server.stop(); // the network is up, the server is not

        detect();

        assertEquals("1", runningActivity());
        ds_tbl_Log logs = new ds_tbl_Log(app);
        logs.open();
        // The upload fails while the server is down, so both rows stay in the local log for the
        // next send, oldest first.
        List<Structure_Log> kept = logs.getAllLogs();
        logs.close();
        assertEquals(2, kept.size()); // 88 finished, 1 started
        assertEquals("1", kept.get(1).getActiviteitID());
    }

    @Test
    public void standingStillLongerThanTheLimitInSecondsStartsUndetermined() throws Exception {
        // Activity 1 runs with a limit of 1; start left every speed at 0, so the first tick starts
        // timing the standstill.
        running("1", "1");

        detect(); // standing still begins
        assertEquals("1", runningActivity());
        // 2000 ms against a limit of 1 s: the second tick finds the standstill longer than the
        // limit and switches to 88.
        Thread.sleep(2000); // longer than the limit of 1 second
        detect();

        assertEquals("88", runningActivity());
        assertPlayed(R.raw.is_gaan_stilstaan);
    }

    @Test
    public void theUndeterminedSoundPlaysOnEachTickAndLeavesNoPlayers() throws Exception {
        // Turns on the sound that the undetermined state plays on each tick.
        ReadSettings.OnbepaaldGeluidAan = "true";
        running("88", "5");

        detect();
        assertPlayed(R.raw.onbepaald);
        detect();
        assertPlayed(R.raw.onbepaald);
        // Two ticks leave four players, and assertPlayed found each in END, so no tick leaves a
        // player unreleased.
        assertEquals(4, players.size());
    }

    /** Fires the trace alarm; a started poller service runs its thread as the system would. */
    private void poll() throws Exception {
        // Schedules the trace alarm so that fireAlarm has one to fire.
        new AlarmManagerSetup().start_timer_trace(app);
        TestDevice.fireAlarm(app);
        TestDevice.idleUntil(() -> true);
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric records startService calls without running them, so the service is built
        // here and given one start command; when no service was started, this step is skipped.
        if (started != null) {
            Robolectric.buildService(GPS_LocationPollerService.class, started).create().startCommand(0, 1);
        }
    }

    @Test
    public void aFirstPollWithGpsOffStillListensOnceGpsIsOn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Constants.locMgr = null; // a new process: nothing polled yet
        Constants.loc = null;
        Constants.mlocListener = null;
        Constants.GPSFoundMoment = 0;
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ds_tbl_TrackTrace traces = new ds_tbl_TrackTrace(app);
        traces.open();

        poll();
        TestDevice.idleUntil(() -> traces.getAllTraces().size() > 0); // POLL.GPS.DISABLED
        assertEquals("POLL.GPS.DISABLED", traces.getAllTraces().get(0).getOpm());
        traces.close();
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the next poll
        poll();

        TestDevice.idleUntil(() -> !gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        // Exactly one GPS listener: the first poll with GPS off does not stop the second poll from
        // listening, and the second poll adds no duplicate.
        assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void aPollTakesTheNetworkFixWhenLocationIsAllowed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER); // an earlier poll's fix
        fix.setLatitude(52.0907);
        fix.setLongitude(5.12142);
        Constants.locMgr = manager;
        Constants.loc = fix;
        // A GPS fix at latitude 52.0907, marked as found just now.
        Constants.GPSFoundMoment = System.currentTimeMillis();
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(51.9244);
        network.setLongitude(4.4777);
        // The network provider's last known location is at latitude 51.9244.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);

        poll();

        // The poll takes the network location, 51.9244, in place of the recent GPS fix at 52.0907
        // once coarse location is also granted.
        assertEquals(51.9244, Constants.CurrentLocation_Latitude, 0);
        assertEquals(LocationManager.NETWORK_PROVIDER, Constants.loc.getProvider());
    }

    @Test
    public void aGpsFixUpdatesLocationAndSpeedAndGoesUpAsATrace() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Constants.locMgr = null;
        Constants.loc = null;
        new AlarmManagerSetup().start_timer_trace(app);
        TestDevice.fireAlarm(app); // no location manager yet: the poller service is started
        TestDevice.idleUntil(() -> true);
        Intent poll = shadowOf(app).getNextStartedService();
        // The service is started by hand, as poll() does, and the test waits for its GPS listener,
        // which simulateLocation needs in order to reach the app.
        Robolectric.buildService(GPS_LocationPollerService.class, poll).create().startCommand(0, 1);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        TestDevice.idleUntil(() -> !gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.0907);
        fix.setLongitude(5.12142);
        fix.setSpeed(12.5f);
        // Location speed is in metres per second; 12.5 is the value the listener must copy into
        // Constants.speed1.
        gps.simulateLocation(fix);
        TestDevice.idleUntil(() -> Constants.speed1 == 12.5); // the listener sets the speed last
        assertEquals(52.0907, Constants.CurrentLocation_Latitude, 0);

        TestDevice.fireAlarm(app); // the next poll stores the fix as a trace
        TestDevice.idleUntil(() -> true);
        // Adds an error entry with the text Testfout; the upload must carry it as a tbl_TrackTrace
        // row whose Opmerking starts with Testfout and a space.
        ErrorLogToServer.Create(app, "Testfout");
        new Send_GPSPosition().Upload(app);

        // The fix reaches the server with its longitude stored as text and its speed in Snelheid
        // as 12.5.
        assertEquals("5.12142", server.value(SoapServer.CUSTOMER, "SELECT Longitude FROM tbl_TrackTrace WHERE Snelheid = '12.5'"));
        assertEquals("1", server.value(SoapServer.CUSTOMER, "SELECT COUNT(*) FROM tbl_TrackTrace WHERE Opmerking LIKE 'Testfout %'"));
        ds_tbl_TrackTrace traces = new ds_tbl_TrackTrace(app);
        traces.open();
        // The local trace table is empty after the upload, so the rows that were sent are removed.
        assertEquals(0, traces.getAllTraces().size());
        traces.close();
    }
}
