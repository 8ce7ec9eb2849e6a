/*
 * Tests the app's receivers for system broadcasts by sending each broadcast to the Application and
 * idling the main looper so onReceive runs. Each test starts a SoapServer, sets the device up and
 * logs a driver in; stop shuts the server. loggedEvents reads the local log table as "EventID
 * Antwoord" strings in the order getAllLogs returns, and the assertions compare them with exact
 * lists. Boot logs one event, starts UpdateService in the foreground and schedules three alarms;
 * shutdown, airplane and connectivity changes are logged after UpdateService has started; the
 * exact-alarm permission change opens settings only when exact alarms are refused.
 */
package cylatec.erniesoft.nl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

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

import cylatec.erniesoft.nl.location.GPS_LocationPoller;
import cylatec.erniesoft.nl.standin.SoapServer;

/** The system broadcasts' receivers: boot, shutdown/airplane/connectivity, exact-alarm permission. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SoapServer server;

    @Before
    public void start() throws Exception {
        server = TestDevice.startServer();
        TestDevice.setUp(app, server);
        TestDevice.login(app, "jan");
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private void broadcast(String action) {
        // sendBroadcast only queues delivery; idling the main looper delivers it before the caller
        // checks anything.
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> loggedEvents() {
        // Opens and closes the log table itself, so callers need no open datasource.
        ds_tbl_Log ds = new ds_tbl_Log(app);
        ds.open();
        List<String> events = new ArrayList<String>();
        for (Structure_Log log : ds.getAllLogs()) {
            events.add(log.getEventID() + " " + log.getAntwoord());
        }
        ds.close();
        return events;
    }

    @Test
    public void bootLogsPowerOnStartsTheServiceAndSetsTheThreeAlarms() {
        // Exact alarms are allowed before the boot broadcast, as all three alarms are expected.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        broadcast(Intent.ACTION_BOOT_COMPLETED);

        // Exactly one entry is logged for the boot.
        assertEquals(List.of("21 android.intent.action.BOOT_COMPLETED (geen netwerk)"), loggedEvents());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(UpdateService.ACTION_START_FOREGROUND_SERVICE, service.getAction());
        List<String> alarms = new ArrayList<String>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getScheduledAlarms()) {
            // Collects the target class of each alarm's PendingIntent.
            alarms.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        // Sorting makes the check independent of scheduling order: the uppercase names DataSendGet
        // and Receiver_... sort before the lowercase location package.
        alarms.sort(null);
        assertEquals(List.of(DataSendGet.class.getName(), Receiver_Timer_RijdenOfOnbepaald.class.getName(), GPS_LocationPoller.class.getName()), alarms);
    }

    @Test
    public void shutdownAirplaneAndConnectivityAreLoggedOnceUpdateServiceRuns() {
        // UpdateService registers the receiver when it starts; here as the system restarts it.
        Robolectric.buildService(UpdateService.class).create().get().onStartCommand(null, 0, 1);
        broadcast(Intent.ACTION_SHUTDOWN);
        broadcast(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);

        // The three events appear in the order the broadcasts were sent.
        assertEquals(List.of("20 Shut Down (geen netwerk)", "23 Airplane mode change (geen netwerk)", "22 Connectivity change (geen netwerk)"), loggedEvents());
    }

    @Test
    public void withoutExactAlarmsThePermissionChangeOpensItsSettings() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        broadcast(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED);
        // With exact alarms allowed, the broadcast starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        broadcast(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED);
        // With them refused, it opens the system screen that asks for that permission.
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(app).getNextStartedActivity().getAction());
    }
}
