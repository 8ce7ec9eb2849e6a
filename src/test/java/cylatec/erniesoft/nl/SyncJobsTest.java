/*
 * Runs the background sync paths under Robolectric against a local SoapServer: the UpdateService
 * foreground service with its delayed timer and its UpdateSync task, and the alarm-driven
 * DataSendGet upload and download. Before each test, start brings up a new server, sets up the
 * device through TestDevice and logs in. Each test then drives the service or fires the alarm and
 * idles until a condition holds. It then reads back the local tables and the server's CUSTOMER
 * database. Tests that can reach System.exit install ExitTrap and remove it again in a finally
 * block, so it never outlives its test.
 */
package cylatec.erniesoft.nl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cylatec.erniesoft.nl.standin.SoapServer;

/** The sync jobs: UpdateService and the periodic DataSendGet. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
    /**
     * JUnit builds a new instance for each test, so this is the application of the current
     * Robolectric environment.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in start and stopped in stop; every query made through value goes to its CUSTOMER
     * database.
     */
    private SoapServer server;

    @Before
    public void start() throws Exception {
        server = TestDevice.startServer();
        TestDevice.setUp(app, server);
        TestDevice.login(app, "jan");
        // Every media source reports a 100 ms duration and no preparation delay, so sounds played
        // during a sync can prepare without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // AsyncTasks run inline on the calling thread, so a sync finishes inside the call that
        // starts it; two tests swap in the serial executor instead.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A static flag, so it is set again before every test rather than left from an earlier
        // one.
        Constants.GetAndPostDataToServer = false;
    }

    @After
    public void stop() throws Exception {
        // Runs after failed tests too, so each test only ever talks to the server its own start
        // created.
        server.stop();
    }

    /**
     * Wraps SQLException in an AssertionError, so it can be called inside idleUntil lambdas and
     * assertions without a throws clause.
     */
    private String value(String sql) {
        try {
            return server.value(SoapServer.CUSTOMER, sql);
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    /** Stands in for the end of the process: System.exit is recorded and its thread goes no further. */
    static final class ExitTrap extends SecurityManager {
        /**
         * Null until checkExit runs; volatile because exit may be called on a timer thread while
         * the test thread polls this field.
         */
        volatile Integer status;

        /**
         * Allows every other check, so installing this manager changes nothing but exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Recorded before throwing; the exception unwinds the exiting thread instead of ending
            // the JVM.
            this.status = status;
            throw new SecurityException("System.exit(" + status + ")");
        }
    }

    @Test
    public void updateServiceNotifiesSendsTheTaskLogShowsTheGeneralMessageAndTheRefusedLicenceEndsTheApp() throws Exception {
        // Setting up the main screen starts UpdateService; that start intent is taken so the
        // service below is built with the same action.
        Robolectric.buildActivity(frmHoofdScherm.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        // Clears what the main screen opened, so the next started activity read below is the one
        // the sync opens.
        shadowOf(app).clearNextStartedActivities();
        ExitTrap exit = new ExitTrap();
        System.setSecurityManager(exit);
        try {
            // Built from the captured intent with start ID 1, which starts the daily timer.
            UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
            new Activiteit(app).Onbepaald_Starten(); // its log goes up through UpdateService.SendTasksLog
            TestDevice.idleUntil(() -> exit.status != null); // the daily timer's first run, 10 s after the start
            // Idles once more, so work posted before the exit has run before the assertions.
            TestDevice.idleUntil(() -> true);

            Notification notification = shadowOf(service).getLastForegroundNotification();
            assertEquals("Data exchange with tms systeem is estabilished!", shadowOf(notification).getContentText());
            assertEquals("1", value("SELECT COUNT(*) FROM tbl_TrackTrace WHERE EventID = 1 AND ActiviteitID = 88"));
            // The message posted since the device's last contact shows before the licence check.
            Intent message = shadowOf(app).getNextStartedActivity();
            assertEquals(frmInformation.class.getName(), message.getComponent().getClassName());
            assertEquals("Welkom in de demo-omgeving.", message.getStringExtra("Message"));
            // The stand-in refuses the licence: the settings are wiped and the app ends.
            assertFalse(new File(app.getFilesDir(), "cylaTecSettings.txt").exists());
            // The refused licence passed 1 to System.exit.
            assertEquals(Integer.valueOf(1), exit.status);
        } finally {
            // Removed in every case, so a failed assertion does not leave exit blocked for later
            // tests.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void aStoppedUpdateServiceRunsNoMoreDailyChecks() throws Exception {
        ExitTrap exit = new ExitTrap();
        System.setSecurityManager(exit);
        try {
            Intent start = new Intent(app, UpdateService.class).setAction(UpdateService.ACTION_START_FOREGROUND_SERVICE);
            Intent stop = new Intent(app, UpdateService.class).setAction(UpdateService.ACTION_STOP_FOREGROUND_SERVICE);
            // The stop action stops the service, and the system then destroys it.
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).withIntent(stop).startCommand(0, 2).destroy();
            Thread.sleep(12000); // past the daily timer's first run, 10 s after the start
            TestDevice.idleUntil(() -> true);

            // Null means checkExit was never reached, so no timer run happened after destroy.
            assertNull(exit.status);
            assertTrue(new File(app.getFilesDir(), "cylaTecSettings.txt").exists());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void theDailyTimersSyncLoadsTheMasterData() throws Exception {
        // The timer's sync, run on its own: on the stand-in the refused domain check before it ends the app.
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        // startCommand is not called here, so the test assigns the context the sync reads.
        service.context = service;
        // With the inline executor, execute returns only after the whole sync, so the tables can
        // be read at once.
        service.new UpdateSync().execute("");

        ds_stm_Activiteiten activiteiten = new ds_stm_Activiteiten(app);
        activiteiten.open();
        // The duration for activity 88 came down from the server's master data.
        assertEquals(5, activiteiten.getActiviteiten("88").getDuur());
        activiteiten.close();
        ds_stm_Chauffeurs chauffeurs = new ds_stm_Chauffeurs(app);
        chauffeurs.open();
        assertEquals(2, chauffeurs.getUsers().size());
        chauffeurs.close();
    }

    @Test
    public void aReloadThatFailsIsNotMarkedAsLoaded() throws Exception {
        ds_stm_Versienummers versions = new ds_stm_Versienummers(app);
        versions.open();
        // Marks the login data as already loaded at version 1.
        versions.insert("login", "1");
        versions.close();
        // With the server table renamed, downloading the drivers fails.
        server.execute(SoapServer.CUSTOMER, "ALTER TABLE stm_Chauffeurs RENAME TO stm_Chauffeurs_Weg");
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        service.context = service;
        service.new UpdateSync().execute("");
        versions.open();
        // The stored version is still 1, so the next sync tries the load again.
        assertEquals("1", versions.getObject("login").getVersienummer());
        versions.close();
    }

    @Test
    public void periodicSyncDownloadsAndUploadsAndSetsItsAlarmsAgain() throws Exception {
        new Berichten().Add("Sta in de file bij Gorinchem", "", app);
        ErrorLogToServer.Create(app, "Testfout");
        // Schedules DataSendGet; fireAlarm then runs it.
        new AlarmManagerSetup().start_timer_DSG(app);
        ShadowAlarmManager alarms = TestDevice.fireAlarm(app);
        // Both alarms set again means the sync has reached its end.
        TestDevice.idleUntil(() -> alarms.getScheduledAlarms().size() == 2);

        ds_tbl_Tasks tasks = new ds_tbl_Tasks(app);
        tasks.open();
        assertEquals("R-501", tasks.getSingelTask("1001").getRitNr());
        tasks.close();
        ds_tbl_messages messages = new ds_tbl_messages(app);
        messages.open();
        assertEquals(5, messages.getAll().size()); // two for the device, two group messages, the one sent
        messages.close();
        assertEquals("Sta in de file bij Gorinchem", value("SELECT Bericht FROM tbl_Messages_from_device"));
        assertEquals("1", value("SELECT COUNT(*) FROM tbl_TrackTrace WHERE Opmerking LIKE 'Testfout %'"));
        assertEquals(2, alarms.getScheduledAlarms().size()); // DataSendGet and Receiver_Timer_RijdenOfOnbepaald
        // UpdateService is not running, so the main screen is brought up.
        assertEquals(frmHoofdScherm.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The wake lock is a private static field, so it is read by reflection.
        Field cpu = DataSendGet.class.getDeclaredField("lockStatic");
        cpu.setAccessible(true);
        assertFalse(((PowerManager.WakeLock) cpu.get(null)).isHeld()); // the device may sleep again
    }

    @Test
    public void aFullBatchOfTracesTheServerRefusesStaysAndTheSyncEnds() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.SERIAL_EXECUTOR); // off the main thread, as on the device
        ds_tbl_TrackTrace traces = new ds_tbl_TrackTrace(app);
        traces.open();
        // Stores 999 unsent traces locally.
        for (int i = 0; i < 999; i++) {
            traces.createTrace("TRUCK01", "jan", "51.9", "4.4", Webservice_values.UCTtijd(), "1", "0", "0", "5", "", "0");
        }
        traces.close();
        // With the table renamed, the server refuses the upload of this batch.
        server.execute(SoapServer.CUSTOMER, "ALTER TABLE tbl_TrackTrace RENAME TO tbl_TrackTrace_later");
        new AlarmManagerSetup().start_timer_DSG(app);
        ShadowAlarmManager alarms = TestDevice.fireAlarm(app);
        TestDevice.idleUntil(() -> alarms.getScheduledAlarms().size() == 2);

        assertEquals(2, alarms.getScheduledAlarms().size()); // the upload ended and set the alarms again
        traces.open();
        // All 999 traces remain: a refused batch is not removed, and the sync still ends and sets
        // its alarms.
        assertEquals(999, traces.getAllTraces().size());
        traces.close();
    }

    @Test
    public void aTaskTheOfficeDeletesEndsItsRunningActivityInTheBackgroundSync() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.SERIAL_EXECUTOR); // off the main thread, as on the device
        // The office marks task 1001 as deleted on the server.
        server.execute(SoapServer.CUSTOMER, "UPDATE tbl_Tasks SET Status = 'DEL_BC' WHERE TaakID = 1001");
        ds_tbl_Bezig_Met_Activiteit busy = new ds_tbl_Bezig_Met_Activiteit(app);
        busy.open();
        // Records a running activity on task 1001, which the sync must end when it sees the
        // deletion.
        busy.insert("1", "11", "2", "DEMO", "TRUCK01", "", "jan", "1001", Webservice_values.UCTtijd());
        busy.close();
        new AlarmManagerSetup().start_timer_DSG(app);
        ShadowAlarmManager alarms = TestDevice.fireAlarm(app);
        // Stopping it starts 88, whose log goes up through UpdateService.SendTasksLog on the sync's thread.
        TestDevice.idleUntil(() -> alarms.getScheduledAlarms().size() == 2
                && "1".equals(value("SELECT COUNT(*) FROM tbl_TrackTrace WHERE EventID = 1 AND ActiviteitID = 88")));

        // The deleted task is gone from the server after the sync.
        assertEquals("0", value("SELECT COUNT(*) FROM tbl_Tasks WHERE TaakID = 1001"));
        assertEquals("1", value("SELECT COUNT(*) FROM tbl_TrackTrace WHERE EventID = 1 AND ActiviteitID = 88"));
    }
}
