/*
 * Drives the task screens under Robolectric against a local SoapServer: frmTakenLijst with its row
 * buttons, frmTaak, frmVoormeldVerzenden, the delete and refresh menu items and
 * frmMultiple_Task_Finishing. setUp sends every executed AsyncTask into the background list
 * instead of running it, so each test decides when queued work runs. It calls runBackground for
 * work queued on the test thread, or awaitBackground for work posted from another thread. Results
 * are read through the small helpers over local tables (status, activityStatus, log, running) and
 * through SQL on the server's CUSTOMER database. The next screen is built with Robolectric from
 * the intent the previous one started.
 */
package cylatec.erniesoft.nl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cylatec.erniesoft.nl.db.ds_tbl_Cargo;
import cylatec.erniesoft.nl.db.ds_tbl_Tasks_Structure;
import cylatec.erniesoft.nl.standin.SoapServer;

/**
 * The task jobs (issue 6) on a set-up device with jan logged in, against the stand-in: the task
 * list, its row workflow, the task detail, pre-notify, deleting tasks, the manual sync and the
 * multiple-finishing screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
    /**
     * Set in setUp for each test.
     */
    private Application app;
    private SoapServer server;
    /** The AsyncTasks the app starts, run in order by runBackground. */
    private final List<Runnable> background = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestDevice.startServer();
        TestDevice.setUp(app, server);
        TestDevice.login(app, "jan");
        // Queues each AsyncTask instead of running it, so no background work runs until
        // runBackground takes it from the list.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // Taken.Download plays res/raw/information.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Reports that exact alarms may be scheduled, so the alarms the refresh sets can be
        // counted.
        shadowOf(app.getSystemService(AlarmManager.class)).setCanScheduleExactAlarms(true);
        // A static, cleared before each test so a value from an earlier test does not carry over.
        Constants.ToBeOpenedActivitylist = null;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Runs the queued AsyncTasks and the main looper until both are quiet. */
    private void runBackground() {
        // Idles first, so tasks the UI posts to the main looper get executed and land in the list.
        shadowOf(Looper.getMainLooper()).idle();
        // A task can queue more, for example from its onPostExecute on the main looper, so the
        // list is checked again after every idle; tasks run in the order they were queued.
        while (!background.isEmpty()) {
            background.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** For work the app hands to a new Thread that posts an AsyncTask back to the main looper. */
    private void awaitBackground() throws InterruptedException {
        // Polls for at most 500 × 10 ms = 5 s, idling the main looper each time because the other
        // thread's post arrives there; if nothing arrives it still falls through to runBackground.
        for (int i = 0; i < 500 && background.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        runBackground();
    }

    private String server(String sql) throws Exception {
        // Returns a single value from the server's CUSTOMER database.
        return server.value(SoapServer.CUSTOMER, sql);
    }

    private frmTakenLijst startList() {
        frmTakenLijst list = Robolectric.buildActivity(frmTakenLijst.class).setup().get();
        // Runs the download the list queued on creation before anything is asserted.
        runBackground();
        // HandlePermissions' requests
        while (shadowOf(list).getNextStartedActivity() != null) {
        }
        // The started-activity queue has been drained, so callers only see intents caused by their
        // own clicks.
        return list;
    }

    private View row(frmTakenLijst list, int position) {
        ListView rows = list.findViewById(R.id.lstTaken);
        // Picks a row by child index among the laid-out rows, which matches the adapter position
        // only while the list is not scrolled.
        return rows.getChildAt(position);
    }

    /** Clicks a button of the list's first row and lets the app's broadcasts and syncs run. */
    private void click(frmTakenLijst list, int button) {
        row(list, 0).findViewById(button).performClick();
        // Runs the background work the click queued, so the new status can be read straight after.
        runBackground();
    }

    private String status(String taakID) {
        ds_tbl_Tasks ds = new ds_tbl_Tasks(app);
        ds.open();
        ds_tbl_Tasks_Structure task = ds.getSingelTask(taakID);
        ds.close();
        // Null when the task is no longer in the local table, which the tests use to show it was
        // deleted.
        return task == null ? null : task.getStatus();
    }

    private String activityStatus(String id) {
        ds_tbl_Tasks_Activiteiten ds = new ds_tbl_Tasks_Activiteiten(app);
        ds.open();
        // Assumes the activity row exists; a missing ID fails with a NullPointerException.
        String status = ds.getActiviteitByID(id).getStatus();
        ds.close();
        return status;
    }

    private List<Structure_Log> log(String eventID) {
        ds_tbl_Log ds = new ds_tbl_Log(app);
        ds.open();
        List<Structure_Log> rows = new ArrayList<>();
        // Reads every local log row and keeps those with the given event ID.
        for (Structure_Log l : ds.getAllLogs()) {
            if (eventID.equals(l.getEventID())) {
                rows.add(l);
            }
        }
        ds.close();
        return rows;
    }

    private String running() {
        ds_tbl_Bezig_Met_Activiteit ds = new ds_tbl_Bezig_Met_Activiteit(app);
        ds.open();
        Structure_Bezig_Met_Activiteit running = ds.get_Running_Activiteit();
        ds.close();
        // Null when no activity is running, otherwise the running activity's ID.
        return running == null ? null : running.getActiviteitID();
    }

    // ---- 1. Task list

    @Test
    public void taskListDownloadsShowsAndOpensTasks() throws Exception {
        frmTakenLijst list = startList();

        // The server's status for 1001 changed once the list had downloaded it.
        assertEquals("ON_BC", server("SELECT Status FROM tbl_Tasks WHERE TaakID = 1001"));
        ListView rows = list.findViewById(R.id.lstTaken);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Havenbedrijf Demo", ((TextView) row(list, 0).findViewById(R.id.taak_naam_adres)).getText().toString());
        ds_tbl_Tasks_Activiteiten activities = new ds_tbl_Tasks_Activiteiten(app);
        activities.open();
        // The task's three activities came down with it.
        assertEquals(3, activities.getTaakActiviteiten("1001").size());
        activities.close();
        BadgeDrawable badge = ((BottomNavigationView) list.findViewById(R.id.navigation)).getBadge(R.id.navigation_tasks);
        // The tasks badge counts the one listed task.
        assertEquals(1, badge.getNumber());

        shadowOf(rows).performItemClick(0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(frmTaak.class.getName(), started.getComponent().getClassName());
        // The clicked row's task ID is passed to the detail screen.
        assertEquals("1001", started.getStringExtra("TaakID"));
    }

    @Test
    public void pullToRefreshAppliesUpdatesAndDeletesAndAFinishedRowOnlyToasts() throws Exception {
        // Opens 1002 so the first download lists both tasks.
        server.execute(SoapServer.CUSTOMER, "UPDATE tbl_Tasks SET Status = 'OPEN' WHERE TaakID = 1002");
        frmTakenLijst list = startList();
        // After the first download, the server updates 1002 and deletes 1001, so the refresh has
        // both kinds of change to apply.
        server.execute(SoapServer.CUSTOMER, "UPDATE tbl_Tasks SET Status = 'UPDATE', Naam_Adres = 'Magazijn Noord' WHERE TaakID = 1002;"
                + "UPDATE tbl_Tasks SET Status = 'DEL_BC' WHERE TaakID = 1001");

        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
        // called as a pull would.
        SwipeRefreshLayout pull = list.findViewById(R.id.pullToRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // The refresh posts its work from another thread, hence awaitBackground.
        awaitBackground();

        // 1001 is removed both locally and on the server.
        assertEquals(null, status("1001"));
        assertEquals("0", server("SELECT COUNT(*) FROM tbl_Tasks WHERE TaakID = 1001"));
        assertEquals("ON_BC", server("SELECT Status FROM tbl_Tasks WHERE TaakID = 1002"));
        // With 1001 gone, row 0 now shows 1002 under its new name.
        assertEquals("Magazijn Noord", ((TextView) row(list, 0).findViewById(R.id.taak_naam_adres)).getText().toString());
        ds_tbl_Cargo cargo = new ds_tbl_Cargo(app);
        cargo.open();
        // 1002's two cargo rows came down with the update.
        assertEquals(2, cargo.getCargo("1002").size());
        cargo.close();

        ds_tbl_Tasks tasks = new ds_tbl_Tasks(app);
        tasks.open();
        // Marks 1002 finished locally, then rebuilds the list to show it.
        tasks.UpdateStatus("1002", "VLTD");
        tasks.close();
        list = startList();
        shadowOf((ListView) list.findViewById(R.id.lstTaken)).performItemClick(0);
        assertEquals("voltooide taak kan niet opgestart worden @!", ShadowToast.getTextOfLatestToast());
        // The finished row only shows the toast and opens nothing.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theListListensForNotificationsOnlyWhileShown() {
        ActivityController<frmTakenLijst> list = Robolectric.buildActivity(frmTakenLijst.class).setup();
        runBackground();
        Intent notificatie = new Intent("cylatec.erniesoft.nl.nieuw_notificatie");
        // While paused the receiver is unregistered; after resume exactly one is registered, not a
        // second.
        list.pause();
        assertEquals(0, shadowOf(app).getReceiversForIntent(notificatie).size());
        list.resume();
        assertEquals(1, shadowOf(app).getReceiversForIntent(notificatie).size());
    }

    @Test
    public void aRowViewReusedForAnotherTaskShowsThatTask() throws Exception {
        // 1001 gets a second load; 1002 has no phone, no city and an underscore in its name.
        server.execute(SoapServer.CUSTOMER, "UPDATE tbl_Tasks SET Status = 'OPEN', Telefoon = '', Plaats = '', Naam_Adres = 'Magazijn_Noord' WHERE TaakID = 1002;"
                + "INSERT INTO tbl_Tasks_Activiteiten VALUES (7, 1001, 10, 'DEMO', 4, 'Laden', NULL, NULL, '1', 0, 0)");
        frmTakenLijst list = startList();
        ListView rows = list.findViewById(R.id.lstTaken);
        // A fresh view for position 1, which is 1002.
        View view = rows.getAdapter().getView(1, null, rows);
        view.findViewById(R.id.TaskRow_Subject).performClick();
        // The adapter is asked again with the same view, so 1002 is rebound into it before
        // navigate is clicked.
        rows.getAdapter().getView(1, view, rows).findViewById(R.id.btn_navigeren_taakdetail).performClick();
        // The name and address go URI-encoded into the geo label, with the underscore kept as it
        // is.
        assertEquals("geo:52.0907,5.12142?q=52.0907,5.12142(" + Uri.encode("Magazijn_Noord (Industrieweg 5 )") + ")",
                shadowOf(list).getNextStartedActivity().getDataString());

        rows.getAdapter().getView(0, view, rows); // the list reuses the view for 1001
        // Nothing from 1002's binding carries over: navigate is hidden again, and the phone field
        // that was empty for 1002 shows for 1001.
        assertEquals(View.GONE, view.findViewById(R.id.btn_navigeren_taakdetail).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.taak_telefoon).getVisibility());
        TextView shipments = view.findViewById(R.id.btn_aantal_opdrachten_taakdetail);
        assertEquals(View.VISIBLE, shipments.getVisibility());
        // The shipment count shows 1001's two loads.
        assertEquals("2", shipments.getText().toString());
    }

    // ---- 2. Row workflow

    @Test
    public void rowButtonsTakeATaskFromTripToFinished() throws Exception {
        new Activiteit(app).Onbepaald_Starten(); // as frmLogin leaves it
        frmTakenLijst list = startList();

        click(list, R.id.btntaskrow_start_trip);
        // Each click runs its queued sync before the status is read, so GOTO here, then ONLOC,
        // then BUSSY.
        assertEquals("GOTO", status("1001"));
        click(list, R.id.btntaskrow_end_trip);
        assertEquals("ONLOC", status("1001"));
        assertEquals("VLTD", activityStatus("1")); // the arrival, started and stopped at once
        click(list, R.id.btntaskrow_start_task);
        assertEquals("BUSSY", status("1001"));
        assertEquals("INBH", activityStatus("2"));
        // End task ends Laden, then starts the departure, ends it, and at last ends the task.
        click(list, R.id.btntaskrow_end_task);
        assertEquals("VLTD", activityStatus("2"));
        click(list, R.id.btntaskrow_end_task);
        // The second end-task click leaves activity 7 running.
        assertEquals("7", running());
        click(list, R.id.btntaskrow_end_task);
        click(list, R.id.btntaskrow_end_task);

        // After the task ends, 88 is running again, as Onbepaald_Starten left it.
        assertEquals("88", running());
        assertEquals("VOLTOOID", server("SELECT Status FROM tbl_Tasks WHERE TaakID = 1001"));
        assertEquals("1", server("SELECT COUNT(*) FROM tbl_TrackTrace WHERE TaakID = 1001 AND EventID = 4"));
        // The finished task is removed locally once the server has it as VOLTOOID.
        assertEquals(null, status("1001"));
    }

    @Test
    public void startTripIsRefusedWhileAnotherTaskIsBusy() throws Exception {
        server.execute(SoapServer.CUSTOMER, "UPDATE tbl_Tasks SET Status = 'OPEN' WHERE TaakID = 1002");
        frmTakenLijst list = startList();
        ListView rows = list.findViewById(R.id.lstTaken);
        View second = rows.getAdapter().getView(1, null, rows); // as drawn before the first start

        // Both clicks happen before any queued work runs; the second uses a view drawn while no
        // task was busy.
        row(list, 0).findViewById(R.id.btntaskrow_start_trip).performClick();
        second.findViewById(R.id.btntaskrow_start_trip).performClick();
        runBackground();

        assertEquals("GOTO", status("1001"));
        // 1002 keeps its status because 1001 was already started.
        assertEquals("TODO", status("1002"));
    }

    // ---- 3. Task detail

    private frmTaak openTask(frmTakenLijst list) {
        shadowOf((ListView) list.findViewById(R.id.lstTaken)).performItemClick(0);
        // Builds the detail screen from the intent the row click started.
        return Robolectric.buildActivity(frmTaak.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void taskDetailStartsAndStopsOnceTheMandatoryActivitiesAreDone() throws Exception {
        frmTaak taak = openTask(startList());

        taak.findViewById(R.id.btn_TaakStarten).performClick();
        assertEquals("GOTO", status("1001"));
        // the elapsed time ticks on once a second rather than spinning on the main looper
        long end = SystemClock.uptimeMillis() + 3000;
        // Runs one main-looper task at a time, at most 100; the paused looper moves the clock to
        // each delayed task, so passing 3 s within 100 tasks shows the tick is posted with a
        // delay.
        for (int i = 0; i < 100 && SystemClock.uptimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(SystemClock.uptimeMillis() >= end);
        // About 3 s have passed, so the seconds are still a single digit.
        assertTrue(((TextView) taak.findViewById(R.id.taak_VerstrekenTijd)).getText().toString().startsWith("00h 00m 0"));
        taak.findViewById(R.id.btn_TaakEindigen).performClick();
        // Activities 1 and 2 are not done yet, so ending is refused and the status stays GOTO.
        assertEquals("U moet nog verplichte activiteiten afronden voordat u deze taak mag beendigen!", ShadowToast.getTextOfLatestToast());
        assertEquals("GOTO", status("1001"));

        ds_tbl_Tasks_Activiteiten activities = new ds_tbl_Tasks_Activiteiten(app);
        activities.open();
        for (String id : new String[] {"1", "2"}) {
            // Each activity goes through INBH before VLTD.
            activities.Change_Status(id, "INBH");
            activities.Change_Status(id, "VLTD");
        }
        activities.close();
        taak.findViewById(R.id.btn_TaakEindigen).performClick();

        assertEquals("VLTD", status("1001"));
        // Ending the task wrote exactly one log row with event 4.
        assertEquals(1, log("4").size());
        assertReturnedToTheList(taak);
    }

    @Test
    public void taskDetailOpensMapsDialerNavigationAndTheActivity() throws Exception {
        // a maps app for the address's geo: intent
        ComponentName maps = new ComponentName("org.example.maps", "org.example.maps.Map");
        // Registers an activity for geo: data, so the address intent resolves to a handler.
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, geo);
        frmTaak taak = openTask(startList());

        taak.findViewById(R.id.taak_adres1).performClick();
        // The address becomes the query of a geo:0,0 URI.
        assertEquals("geo:0,0?q=Kade 1 3011 AA Rotterdam NL", shadowOf(taak).getNextStartedActivity().getData().toString());
        taak.findViewById(R.id.btn_bellen_taakdetail).performClick();
        assertEquals("tel:010-1234567", shadowOf(taak).getNextStartedActivity().getData().toString());
        taak.findViewById(R.id.btn_navigeren_taakdetail).performClick();
        assertTrue(shadowOf(taak).getNextStartedActivity().getData().toString().startsWith("geo:51.9225,4.47917?"));

        taak.findViewById(R.id.btn_TaakStarten).performClick();
        GridView grid = taak.findViewById(R.id.gridview);
        // Clicks the first activity in the grid; the task was started first.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent activity = shadowOf(taak).getNextStartedActivity();
        assertEquals(frmActiviteit.class.getName(), activity.getComponent().getClassName());
        assertEquals("4", activity.getStringExtra("ActiviteitID"));
    }

    @Test
    public void taskDetailCancelCloseAndTheServersDeleteReturnToTheList() throws Exception {
        frmTakenLijst list = startList();
        frmTaak taak = openTask(list);
        taak.findViewById(R.id.btn_TaakStarten).performClick();
        taak.findViewById(R.id.btn_Annuleren).performClick();
        assertEquals("TODO", status("1001"));
        assertEquals(1, log("6").size());
        assertReturnedToTheList(taak);

        taak = openTask(list);
        taak.findViewById(R.id.btn_TerugTaken).performClick();
        assertReturnedToTheList(taak);

        taak = openTask(list);
        server.execute(SoapServer.CUSTOMER, "UPDATE tbl_Tasks SET Status = 'DEL_BC' WHERE TaakID = 1001");
        // A download that sees the server's deletion closes the open detail screen.
        new Taken().Download(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertReturnedToTheList(taak);
    }

    @Test
    public void topDownOpensATaskWithOnlyArrivalAndDeparture() throws Exception {
        // Leaves task 1001 with only its arrival and departure activities.
        server.execute(SoapServer.CUSTOMER, "DELETE FROM tbl_Tasks_Activiteiten WHERE ID = 2");
        TestDevice.masterData(app);
        // the device set up with top-down tasks
        File settings = new File(app.getFilesDir(), "cylaTecSettings.txt");
        // Switches the stored setting on, and ReadSettings then loads the changed file.
        Files.writeString(settings.toPath(), Files.readString(settings.toPath()).replace("TAAKFORCETOPDOWN::false", "TAAKFORCETOPDOWN::true"));
        new ReadSettings().main(app);
        frmTaak taak = openTask(startList());
        // The start button is shown for a top-down task with only arrival and departure.
        assertEquals(View.VISIBLE, taak.findViewById(R.id.btn_TaakStarten).getVisibility());
    }

    private void assertReturnedToTheList(frmTaak taak) {
        assertEquals(frmTakenLijst.class.getName(), shadowOf(taak).getNextStartedActivity().getComponent().getClassName());
        // The detail screen both opens the list and finishes itself.
        assertTrue(taak.isFinishing());
    }

    // ---- 4. Pre-notify

    @Test
    public void preNotifyLogsThePickedTimeAndTheLastLocation() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(4.25);
        // Sets the last known GPS location the pre-notify log should record.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        frmTakenLijst list = startList();
        // The subject click comes first, then the looper is idled before the pre-notify button is
        // clicked.
        row(list, 0).findViewById(R.id.TaskRow_Subject).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(list, 0).findViewById(R.id.btn_voormelden_taakdetail).performClick();
        frmVoormeldVerzenden voormeld = Robolectric.buildActivity(frmVoormeldVerzenden.class, shadowOf(list).getNextStartedActivity()).setup().get();

        ((DatePicker) voormeld.findViewById(R.id.voormeldDatum)).updateDate(2024, 4, 3);
        ((TimePicker) voormeld.findViewById(R.id.voormeldTijd)).setHour(9);
        ((TimePicker) voormeld.findViewById(R.id.voormeldTijd)).setMinute(7);
        voormeld.findViewById(R.id.btnVoormeldenVerzenden).performClick();

        List<Structure_Log> logged = log("7");
        assertEquals(1, logged.size());
        assertEquals("1001", logged.get(0).getTaakId());
        // DatePicker months count from 0, so updateDate(2024, 4, 3) is 3 May; with hour 9 and
        // minute 7 the text is 3-5-2024 9:7, unpadded.
        assertEquals("3-5-2024 9:7", logged.get(0).getAntwoord());
        assertEquals("51.5", logged.get(0).getLatitude());
        assertEquals("4.25", logged.get(0).getLongitude());
        assertTrue(voormeld.isFinishing());

        // Opened with only a task ID; closing it finishes the screen without writing a log row, so
        // the count stays 1.
        voormeld = Robolectric.buildActivity(frmVoormeldVerzenden.class, new Intent().putExtra("TaakID", "1001")).setup().get();
        voormeld.findViewById(R.id.btnSluiten).performClick();
        assertTrue(voormeld.isFinishing());
        assertEquals(1, log("7").size());
    }

    // ---- 5. Delete tasks

    @Test
    public void deleteTasksRemovesTheTodoTasksTheServerHasNotStarted() throws Exception {
        server.execute(SoapServer.CUSTOMER, "UPDATE tbl_Tasks SET Status = 'OPEN' WHERE TaakID = 1002");
        frmTakenLijst list = startList();
        server.execute(SoapServer.CUSTOMER, "UPDATE tbl_Tasks SET Status = 'INBH' WHERE TaakID = 1002");

        shadowOf(list).clickMenuItem(R.id.mnuDeleteTasks);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Ja and Nee can be read: their text is not in the dialog's background colour.
        TypedValue background = new TypedValue();
        // Resolves the theme's background colour to compare with the button text.
        dialog.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            assertNotEquals(background.data, dialog.getButton(which).getCurrentTextColor());
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete posts its work from another thread, hence awaitBackground.
        awaitBackground();

        assertEquals(null, status("1001"));
        assertEquals("0", server("SELECT COUNT(*) FROM tbl_Tasks WHERE TaakID = 1001"));
        // 1001 and its activities are deleted on the server as well.
        assertEquals("0", server("SELECT COUNT(*) FROM tbl_Tasks_Activiteiten WHERE TaakID = 1001"));
        assertEquals("TODO", status("1002"));
        // 1002 stays, locally and on the server, because the server had started it.
        assertEquals("1", server("SELECT COUNT(*) FROM tbl_Tasks WHERE TaakID = 1002"));
        String message = server("SELECT Bericht FROM tbl_Messages_from_device WHERE DeviceID = 'TRUCK01'");
        // The device reports the deletion as a message carrying the task and trip numbers.
        assertTrue(message, message.startsWith("Task # 1001 Trip # R-501"));
        assertTrue(message, message.endsWith(" deleted by user!"));
    }

    // ---- 6. Manual sync

    @Test
    public void menuRefreshUploadsAndDownloadsAndSetsTheAlarms() throws Exception {
        frmTakenLijst list = startList();
        // Opened on the server only after the list loaded, so only the refresh can bring it down.
        server.execute(SoapServer.CUSTOMER, "UPDATE tbl_Tasks SET Status = 'OPEN' WHERE TaakID = 1002");
        new Berichten().Add("Ik sta in de file", "ALL", app);
        Send_GPSPosition gps = new Send_GPSPosition();
        gps.loc = new Location(LocationManager.GPS_PROVIDER);
        // Queues a GPS position, uploaded below as the event 0 trace.
        gps.Create(app);
        ds_tbl_Log log = new ds_tbl_Log(app);
        log.open();
        // A queued log row with event 7, uploaded below as a trace.
        new ds_tbl_Log_Create().create(log, "1001", "7", "0", "1001", "0", "", "jan", "", "0", "0", "", "", "", "3-5-2024 9:7", Webservice_values.UCTtijd(), "1");
        log.close();

        shadowOf(list).clickMenuItem(R.id.mnuRefresh);
        awaitBackground();

        assertEquals("1", server("SELECT COUNT(*) FROM tbl_TrackTrace WHERE EventID = 0"));
        assertEquals("1", server("SELECT COUNT(*) FROM tbl_TrackTrace WHERE EventID = 7"));
        assertEquals("TODO", status("1002"));
        assertEquals("Ik sta in de file", server("SELECT Bericht FROM tbl_Messages_from_device"));
        ds_tbl_messages messages = new ds_tbl_messages(app);
        messages.open();
        // Four messages downloaded plus the one sent, as in the periodic sync.
        assertEquals(2 + 2 + 1, messages.getAll().size());
        messages.close();
        // The refresh sets both sync alarms again.
        assertEquals(2, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    // ---- 7. Multiple task finishing

    @Test
    public void multipleFinishingEndsTheOpenActivitiesOnePageAtATime() throws Exception {
        // Replaces activity 10 on task 1001 with two new open activities, Lossen and Pauze.
        server.execute(SoapServer.CUSTOMER, "DELETE FROM tbl_Tasks_Activiteiten WHERE TaakID = 1001 AND ActiviteitID = 10;"
                + "INSERT INTO tbl_Tasks_Activiteiten VALUES (7, 1001, 11, 'DEMO', 2, 'Lossen', NULL, NULL, '1', 0, 1),"
                + " (8, 1001, 12, 'DEMO', 3, 'Pauze', NULL, NULL, '1', 0, 0)");
        frmTakenLijst list = startList();
        click(list, R.id.btntaskrow_start_trip);
        click(list, R.id.btntaskrow_end_trip);
        click(list, R.id.btntaskrow_start_task);

        click(list, R.id.btntaskrow_end_task);
        // The end-task click opens the finishing screen, built from that intent.
        frmMultiple_Task_Finishing finishing = Robolectric.buildActivity(frmMultiple_Task_Finishing.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("1", ((TextView) finishing.findViewById(R.id.PaginaVan)).getText().toString());
        // Page 1 of 2, one page per open activity.
        assertEquals("2", ((TextView) finishing.findViewById(R.id.PaginaTot)).getText().toString());
        // The page order is not fixed, so the title tells which activity Continue ends.
        String first = ((TextView) finishing.findViewById(R.id.mtf_txt_Activity_Titel)).getText().toString();
        finishing.findViewById(R.id.mtf_btnContinue).performClick();
        assertTrue(finishing.isFinishing());
        assertEquals("VLTD", activityStatus(first.equals("Lossen") ? "7" : "8"));

        click(list, R.id.btntaskrow_end_task);
        ActivityController<frmMultiple_Task_Finishing> second = Robolectric.buildActivity(frmMultiple_Task_Finishing.class, shadowOf(list).getNextStartedActivity()).setup();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // The second finishing screen holds a wake lock while it is shown.
        assertTrue(wakeLock.isHeld());
        finishing = second.get();
        assertEquals("2", ((TextView) finishing.findViewById(R.id.PaginaVan)).getText().toString());
        finishing.findViewById(R.id.mtf_btnCancel).performClick();
        assertTrue(finishing.isFinishing());
        // Cancel leaves the other activity in INBH.
        assertEquals("INBH", activityStatus(first.equals("Lossen") ? "8" : "7"));
        second.pause().stop().destroy();
        // Destroying the screen releases its wake lock.
        assertFalse(wakeLock.isHeld());
    }
}
