/*
 * Runs the activity flows of a logged-in driver against a test SoapServer, each test on a fresh
 * device whose task 1001 has been started. A test drives one of several entry points: the activity
 * list (swipes and clicks on its rows), the activity screen's buttons, the task screen's grid, the
 * Activiteit engine called directly, or the logout menu. It then checks the outcome in the
 * device's tables: the running activity, task-activity and task statuses, and log rows.
 * Server-side log rows are polled because they arrive from a background thread. The questionnaire
 * screen is driven like a user would, by clicking option children by position.
 */
package cylatec.erniesoft.nl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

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
import org.robolectric.shadows.ShadowToast;

import cylatec.erniesoft.nl.standin.SoapServer;

/**
 * The activity jobs with a logged-in driver and a busy task (1001, started as the row's Start trip
 * button does): the activity list, the activity screen, the activity engine and the questionnaire
 * an activity opens when it stops.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
    /**
     * The Robolectric application each test's tables, screens and notifications belong to.
     */
    private Application app;
    /**
     * Started fresh in setUp and stopped in tearDown; tests change its customer data and read back
     * the log it has received.
     */
    private SoapServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Gives every media source a 100 ms duration with no preparation delay, so sounds the app
        // plays can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // AsyncTask work runs at once on the posting thread, so a click's database and server work
        // is done before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = TestDevice.startServer();
        // A second main activity for task 1001, one that ends as it starts.
        server.execute(SoapServer.CUSTOMER, "INSERT INTO tbl_Tasks_Activiteiten VALUES (7, 1001, 12, 'DEMO', 4, 'Pauze', NULL, NULL, '1', 1, 0)");
        // The row is inserted before the task download, so the device's copy of task 1001 includes
        // it; the task must be downloaded before Start can find it.
        TestDevice.setUp(app, server);
        TestDevice.login(app, "jan");
        TestDevice.masterData(app);
        new Taken().Download(app);
        new Task(app, "1001").Start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Returns null when nothing is running, as the logout tests assert.
     */
    static Structure_Bezig_Met_Activiteit running(Application app) {
        ds_tbl_Bezig_Met_Activiteit ds = new ds_tbl_Bezig_Met_Activiteit(app);
        ds.open();
        Structure_Bezig_Met_Activiteit running = ds.get_Running_Activiteit();
        ds.close();
        return running;
    }

    /**
     * Reads the status code of one task-activity row from the device table, e.g. "INBH" while busy
     * and "VLTD" once finished.
     */
    private String status(String taskActivityID) {
        ds_tbl_Tasks_Activiteiten ds = new ds_tbl_Tasks_Activiteiten(app);
        ds.open();
        String status = ds.getActiviteitByID(taskActivityID).getStatus();
        ds.close();
        return status;
    }

    /**
     * Status of task 1001 itself, which turns "ONLOC" when its first activity starts.
     */
    private String taskStatus() {
        ds_tbl_Tasks ds = new ds_tbl_Tasks(app);
        ds.open();
        String status = ds.getSingelTask("1001").getStatus();
        ds.close();
        return status;
    }

    /** The list position of a task activity row (by its ID) or, with "0", of a standard activity. */
    private int row(frmActiviteitenLijst screen, String id, String activiteitID) {
        // Both IDs must match, because a standard activity row has ID "0" and may share an
        // ActiviteitID with a task row.
        for (int i = 0; i < screen.getList().size(); i++) {
            Activiteiten a = screen.getList().get(i);
            if (a.ID.equals(id) && a.ActiviteitID.equals(activiteitID)) {
                return i;
            }
        }
        // Failing with both IDs named shows which row the list lacked.
        throw new AssertionError("no row " + id + "/" + activiteitID);
    }

    /** Drags a row of the list sideways over most of its width, as a finger does. */
    private void swipe(frmActiviteitenLijst screen, int position, boolean right) {
        ListView list = screen.findViewById(R.id.activiteitenlijst);
        // Only visible rows have child views, so a row outside the window must be scrolled in
        // first.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position); // scrolled to first
            // Lets the list lay out the rows it now shows before they are looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Children are numbered from the first visible row: position 5 with row 3 first visible is
        // child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        float y = at[1] + row.getHeight() / 2f;
        // For a row 1000 px wide at x 0, a right swipe runs from 100 to 900 and a left swipe from
        // 900 to 100.
        float from = at[0] + row.getWidth() * (right ? 0.1f : 0.9f);
        float to = at[0] + row.getWidth() * (right ? 0.9f : 0.1f);
        long t = SystemClock.uptimeMillis();
        // One down, two moves (the midpoint, e.g. 500, then the end) and one up, 50 ms apart, make
        // a horizontal drag the list's touch handling can read as a swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, y, 0));
        // The idle gives swipe animations and posted work a second to finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(frmActiviteitenLijst screen, int position) {
        ListView list = screen.findViewById(R.id.activiteitenlijst);
        // Uses the position as the item id as well, so a listener that reads either one sees the
        // same row.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    private static String next(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The short class name starts with "." for activities in the app's package, hence
        // assertions such as ".frmActiviteitenLijst"; null means nothing has been started since
        // the last read.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    private frmActiviteit openFromList(String id, String activiteitID) {
        frmActiviteitenLijst list = Robolectric.buildActivity(frmActiviteitenLijst.class).setup().get();
        click(list, row(list, id, activiteitID));
        // The list's click starts nothing itself under Robolectric; the intent it recorded is used
        // to build the activity screen, so the screen gets the same extras.
        return Robolectric.buildActivity(frmActiviteit.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Idles the main looper until the stand-in's answer to sql is expected (the log goes up from a thread). */
    private void awaitServer(String sql, String expected) throws Exception {
        // Polls at most 100 times, 20 ms apart, idling the main looper each time so posted
        // callbacks run.
        for (int i = 0; i < 100 && !expected.equals(server.value(SoapServer.CUSTOMER, sql)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so a timeout fails with the last value the server returned.
        assertEquals(expected, server.value(SoapServer.CUSTOMER, sql));
    }

    @Test
    public void activityListSwipesStartAndStopAndRowsOpen() {
        frmActiviteitenLijst screen = Robolectric.buildActivity(frmActiviteitenLijst.class).setup().get();
        // A right swipe starts the row: activity 4 runs and the task goes on location.
        swipe(screen, row(screen, "1", "4"), true);
        assertEquals("4", running(app).getActiviteitID());
        assertEquals("ONLOC", taskStatus());

        // A left swipe ends it; the tests expect activity 88 to run after a stop.
        swipe(screen, row(screen, "1", "4"), false);
        assertEquals("VLTD", status("1"));
        assertEquals("88", running(app).getActiviteitID());
        // With nothing else busy, a right swipe on the next row starts it straight away.
        swipe(screen, row(screen, "2", "10"), true);
        assertEquals("10", running(app).getActiviteitID());
        assertEquals("INBH", status("2"));

        // A finished row cannot be reopened, so it only shows a toast.
        click(screen, row(screen, "1", "4"));
        assertEquals("Voltooid! Kan niet meer opgestart worden!", ShadowToast.getTextOfLatestToast());
        // A busy row opens its screen, with the row ID and the task ID as extras.
        click(screen, row(screen, "2", "10"));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmActiviteit.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("ID"));
        assertEquals("1001", opened.getStringExtra("TaakID"));
    }

    @Test
    public void swipesWithTwoBusyRowsGoToMultipleFinishing() {
        // Going on location and starting the activities leaves more than one row busy, the case
        // the test name covers.
        new Task(app, "1001").OnLocation(true, "1", "1");
        new Task(app, "1001").StartActivities();

        frmActiviteitenLijst screen = Robolectric.buildActivity(frmActiviteitenLijst.class).setup().get();
        // With two rows busy a left swipe hands over to frmMultiple_Task_Finishing rather than
        // ending one row.
        swipe(screen, row(screen, "2", "10"), false);
        assertEquals(".frmMultiple_Task_Finishing", next(screen));
        // A new list is built so the next swipe starts from a fresh screen.
        screen = Robolectric.buildActivity(frmActiviteitenLijst.class).setup().get();
        swipe(screen, row(screen, "3", "7"), true);
        assertEquals(".frmMultiple_Task_Finishing", next(screen));
        // Neither swipe changed row 2 itself.
        assertEquals("INBH", status("2"));
    }

    @Test
    public void activityScreenStartsEndsAndCloses() {
        // Same start and end as the list swipes, here through the screen's buttons.
        frmActiviteit screen = openFromList("1", "4");
        screen.findViewById(R.id.btnActiviteitStart).performClick();
        assertEquals("4", running(app).getActiviteitID());
        assertEquals("ONLOC", taskStatus());

        screen.findViewById(R.id.btnActiviteitEindigen).performClick();
        assertEquals("VLTD", status("1"));
        assertEquals("88", running(app).getActiviteitID());
        // After End the screen returns to the list and finishes itself.
        assertEquals(".frmActiviteitenLijst", next(screen));
        assertTrue(screen.isFinishing());

        // Closing a busy row's screen changes nothing and also returns to the list.
        screen = openFromList("2", "10");
        screen.findViewById(R.id.btnSluiten).performClick();
        assertEquals(".frmActiviteitenLijst", next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void activityScreenFromTheTaskScreenAndStartIsStop() {
        // Opened from the task screen, End goes on to the multiple finishing.
        ActivityController<frmTaak> task = Robolectric.buildActivity(frmTaak.class, new Intent(app, frmTaak.class).putExtra("TaakID", "1001")).setup();
        GridView grid = task.get().findViewById(R.id.gridview);
        // Cell 0 opens the activity screen for the first activity, which records the task screen
        // as its opener.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Pauses the task screen, as Android does when the activity it opened comes to the front.
        task.pause();
        frmActiviteit screen = Robolectric.buildActivity(frmActiviteit.class, shadowOf(task.get()).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.btnActiviteitStart).performClick();
        screen.findViewById(R.id.btnActiviteitEindigen).performClick();
        assertEquals("VLTD", status("1"));
        assertEquals(".frmMultiple_Task_Finishing", next(screen));

        // A start-is-stop activity ends as it starts and closes the screen.
        screen = openFromList("7", "12");
        // Row 7 ends at once and the screen finishes without its End button.
        screen.findViewById(R.id.btnActiviteitStart).performClick();
        assertEquals("VLTD", status("7"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theDurationRunsOnWhenTheActivityScreenComesBack() {
        frmActiviteitenLijst list = Robolectric.buildActivity(frmActiviteitenLijst.class).setup().get();
        click(list, row(list, "1", "4"));
        ActivityController<frmActiviteit> screen = Robolectric.buildActivity(frmActiviteit.class, shadowOf(list).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.btnActiviteitStart).performClick();
        // A pause and resume must restart the duration display rather than leave it stopped.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The duration reads below ten seconds, e.g. "00:00:01" after the one idled second.
        assertTrue(((TextView) screen.get().findViewById(R.id.activiteit_Duur)).getText().toString().startsWith("00:00:0"));
    }

    @Test
    public void aTaskScreenCellReusedForAnotherActivityDropsTheRunningColours() {
        ds_tbl_Tasks_Activiteiten ds = new ds_tbl_Tasks_Activiteiten(app);
        ds.open();
        // Marks row 2 busy directly, so the grid draws its cell in the running colours.
        ds.Change_Status("2", "INBH");
        ds.close();
        frmTaak task = Robolectric.buildActivity(frmTaak.class, new Intent(app, frmTaak.class).putExtra("TaakID", "1001")).setup().get();
        GridView grid = task.findViewById(R.id.gridview);
        View cell = grid.getChildAt(1); // Laden, running
        TextView text = cell.findViewById(R.id.activiteit_omschrijving);
        assertEquals(Color.parseColor("#FFBF00"), text.getCurrentTextColor());

        // Passing the running cell as the convertView for position 0 reproduces the grid's view
        // recycling; the same TextView must be repainted.
        grid.getAdapter().getView(0, cell, grid); // the grid reuses the cell for the open arrival
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        // Both the text colour and the background must be reset, or the reused cell still looks
        // running.
        assertEquals(Color.parseColor("#34495E"), ((ColorDrawable) cell.getBackground()).getColor());
    }

    @Test
    public void eachStartWritesTheBusyRowAndEventOneNotifiesAndSendsTheLog() throws Exception {
        Activiteit engine = new Activiteit(app);
        // Starting the arrival runs activity 4, marks row 1 busy and posts notification 1 naming
        // it.
        engine.Start_Aankomst("1001", "1", "1", false);
        assertEquals("4", running(app).getActiviteitID());
        assertEquals("INBH", status("1"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertEquals("Activiteit 4 gestart", shadowOf(shadowOf(notifications).getNotification(1)).getContentText());

        // Starting the departure finishes row 1 and runs activity 7.
        engine.Start_Vertrek("1001", false);
        assertEquals("VLTD", status("1"));
        assertEquals("7", running(app).getActiviteitID());
        // Stopping finishes row 3, runs activity 88 and replaces notification 1's text.
        engine.Stop(true, false);
        assertEquals("VLTD", status("3"));
        assertEquals("88", running(app).getActiviteitID());
        assertEquals("Activiteit 88 gestart", shadowOf(shadowOf(notifications).getNotification(1)).getContentText());

        // Three starts give three EventID 1 rows on the server, one for each of 4, 7 and 88.
        awaitServer("SELECT COUNT(*) FROM tbl_TrackTrace WHERE EventID = 1 AND ActiviteitID IN (4, 7, 88)", "3");
        // Only the two activities that ended have EventID 2 rows.
        awaitServer("SELECT COUNT(*) FROM tbl_TrackTrace WHERE EventID = 2 AND ActiviteitID IN (4, 7)", "2");
    }

    @Test
    public void anActivityWithAQuestionnaireOpensItWhenItStops() throws Exception {
        // On location first, so row 2 can start and stop normally.
        new Task(app, "1001").OnLocation(true, "1", "1");
        frmActiviteit screen = openFromList("2", "10");
        screen.findViewById(R.id.btnActiviteitStart).performClick();
        screen.findViewById(R.id.btnActiviteitEindigen).performClick();
        // Stopping row 2 opens its questionnaire instead of finishing it; the row stays busy until
        // it is answered.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmVragenpad_Vraag.class.getName(), opened.getComponent().getClassName());
        assertEquals("INBH", status("2"));

        frmVragenpad_Vraag vragen = Robolectric.buildActivity(frmVragenpad_Vraag.class, opened).setup().get();
        LinearLayout options = vragen.findViewById(R.id.vragenpad_opties);
        ((Button) options.getChildAt(1)).performClick();   // Lading niet in orde: on to the photo
        // On the photo question the option at the same position starts the camera for a result.
        options.getChildAt(1).performClick();
        Intent camera = shadowOf(vragen).getNextStartedActivityForResult().intent;
        // A 4x4 bitmap in the "data" extra, the way a camera thumbnail comes back.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(vragen).receiveResult(camera, Activity.RESULT_OK, photo);
        // Next after the photo ends the questionnaire, which then finishes the row and starts
        // activity 88.
        vragen.findViewById(R.id.btnVragenpadVolgende).performClick();

        assertTrue(vragen.isFinishing());
        assertEquals("VLTD", status("2"));
        assertEquals("88", running(app).getActiviteitID());
        // One EventID 5 row per answered question, two for the Laden path.
        awaitServer("SELECT COUNT(*) FROM tbl_TrackTrace WHERE EventID = 5 AND VragenpadID = 'Laden'", "2");
        // The photo question's answer is stored as a file name.
        String file = server.value(SoapServer.CUSTOMER, "SELECT Antwoord FROM tbl_TrackTrace WHERE EventID = 5 AND Vraag = '2'");
        assertTrue(file, file.endsWith(".jpg"));
    }

    /** Gives the standard activity Pauze (12) the Laden questionnaire, as the office's master data can. */
    private void pauzeWithQuestionnaire() throws Exception {
        // Changes the office copy only; the device learns of it by downloading master data again.
        server.execute(SoapServer.CUSTOMER, "UPDATE stm_Activiteiten SET Vragenpad = 'Laden' WHERE ActiviteitID = 12");
        TestDevice.masterData(app);
    }

    /** Answers the Laden questionnaire the screen's stop opened: "Lading in orde" ends it. */
    private frmVragenpad_Vraag answerLaden(Activity screen) {
        // Reads the intent the stop recorded, so the questionnaire gets its extras.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmVragenpad_Vraag.class.getName(), opened.getComponent().getClassName());
        frmVragenpad_Vraag vragen = Robolectric.buildActivity(frmVragenpad_Vraag.class, opened).setup().get();
        ((LinearLayout) vragen.findViewById(R.id.vragenpad_opties)).getChildAt(0).performClick();
        // One answer ends the questionnaire; returned so callers can check what it started next.
        assertTrue(vragen.isFinishing());
        return vragen;
    }

    @Test
    public void aPickedActivityIsFinishedByItsQuestionnaireAtTheLogout() throws Exception {
        pauzeWithQuestionnaire();
        frmActiviteitenLijst screen = Robolectric.buildActivity(frmActiviteitenLijst.class).setup().get();
        // Standard rows are found by ID "0" and are started by the same right swipe.
        swipe(screen, row(screen, "0", "12"), true);
        assertEquals("12", running(app).getActiviteitID());
        shadowOf(screen).clickMenuItem(R.id.mnuLogout);
        // Confirming the logout stops the running Pauze, which opens its questionnaire before the
        // logout goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        frmVragenpad_Vraag vragen = answerLaden(screen);

        // Only after the answer does the questionnaire go on to the login screen.
        assertEquals(".frmLogin", next(vragen));
        // Pauze ended: nothing runs, and stopping opens no questionnaire again.
        assertNull(running(app));
        // A second stop still succeeds but must not reopen the questionnaire; answerLaden already
        // read the earlier intent, so null means nothing new.
        assertTrue(new Activiteit(app).Stop(false, false));
        assertNull(next(screen));
    }

    @Test
    public void theTimersDrivingIsFinishedByItsQuestionnaireAtTheLogout() throws Exception {
        // Gives activity 1, the one the driving detection starts, the Laden questionnaire.
        server.execute(SoapServer.CUSTOMER, "UPDATE stm_Activiteiten SET Vragenpad = 'Laden' WHERE ActiviteitID = 1");
        TestDevice.masterData(app);
        new Activiteit(app).Onbepaald_Starten(); // as after the login
        for (int i = 0; i < 4; i++) {
            Constants.setSpeed("20"); // m/s: the driving detection starts Rijden
        }
        // One timer tick reads the speeds and starts driving on another thread, hence the wait.
        new Receiver_Timer_RijdenOfOnbepaald().onReceive(app, new Intent());
        TestDevice.idleUntil(() -> "1".equals(running(app).getActiviteitID()));
        assertEquals("1", running(app).getActiviteitID());
        // Speed 0 again, so nothing restarts driving during the logout.
        for (int i = 0; i < 4; i++) {
            Constants.setSpeed("0");
        }
        frmActiviteitenLijst screen = Robolectric.buildActivity(frmActiviteitenLijst.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.mnuLogout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answerLaden(screen);

        assertNull(running(app));
        // The answered questionnaire ends driving, which logs one EventID 2 row for activity 1.
        awaitServer("SELECT COUNT(*) FROM tbl_TrackTrace WHERE EventID = 2 AND ActiviteitID = 1", "1");
    }

    @Test
    public void endingAPickedActivityInItsScreenDoesNotStartItAgainAfterItsQuestionnaire() throws Exception {
        pauzeWithQuestionnaire();
        // The first screen starts Pauze; a second screen for the same row is opened next.
        openFromList("0", "12").findViewById(R.id.btnActiviteitStart).performClick();
        // The list's click queues the opened row; Eindigen only ends it.
        frmActiviteit screen = openFromList("0", "12");
        // Ending Pauze here opens its questionnaire; after it, activity 88 must run, not Pauze
        // again.
        screen.findViewById(R.id.btnActiviteitEindigen).performClick();
        answerLaden(screen);
        assertEquals("88", running(app).getActiviteitID());
    }

    @Test
    public void theActivitySwipedToStartsAfterTheRunningOnesQuestionnaire() throws Exception {
        pauzeWithQuestionnaire();
        new Task(app, "1001").OnLocation(true, "1", "1");
        frmActiviteitenLijst screen = Robolectric.buildActivity(frmActiviteitenLijst.class).setup().get();
        // Pauze runs first, so swiping a second row has to stop it.
        swipe(screen, row(screen, "0", "12"), true);
        // Pauze's questionnaire, then the task activity Laden.
        swipe(screen, row(screen, "2", "10"), true);
        // Pauze's questionnaire comes first; only its answer starts the swiped row.
        answerLaden(screen);
        assertEquals("10", running(app).getActiviteitID());
        assertEquals("INBH", status("2"));

        // Laden's questionnaire, then the standard activity Pauze.
        screen = Robolectric.buildActivity(frmActiviteitenLijst.class).setup().get();
        // The reverse: swiping Pauze while Laden runs opens Laden's questionnaire first.
        swipe(screen, row(screen, "0", "12"), true);
        answerLaden(screen);
        // Answering it finishes row 2 and then starts Pauze.
        assertEquals("VLTD", status("2"));
        assertEquals("12", running(app).getActiviteitID());
    }

    @Test
    public void numberAndDropDownQuestionsAreAnswered() {
        // The login questionnaire, opened as frmLogin opens it.
        Intent login = new Intent(app, frmVragenpad_Vraag.class).putExtra("ID", "0").putExtra("TaakID", "0")
                .putExtra("ActiviteitID", "0").putExtra("VragenpadID", "Login").putExtra("RitRegelNr", "0");
        // The extras match those frmLogin sends; "Login" picks the questionnaire and zeros stand
        // for no task or activity.
        frmVragenpad_Vraag vragen = Robolectric.buildActivity(frmVragenpad_Vraag.class, login).setup().get();
        LinearLayout options = vragen.findViewById(R.id.vragenpad_opties);
        ((EditText) options.getChildAt(1)).setText("123456");
        // Next stores the number answer and shows the next question in the same option container.
        vragen.findViewById(R.id.btnVragenpadVolgende).performClick();
        ((Spinner) options.getChildAt(1)).setSelection(2);
        // Answering the drop-down with its third entry ends the questionnaire.
        vragen.findViewById(R.id.btnVragenpadVolgende).performClick();

        ds_tbl_Log log = new ds_tbl_Log(app);
        log.open();
        StringBuilder answers = new StringBuilder();
        // Gathers only EventID 5 rows, the questionnaire answers, as "question=answer" pairs each
        // followed by a space.
        for (Structure_Log line : log.getAllLogs()) {
            if ("5".equals(line.getEventID())) {
                answers.append(line.getVraagNummer()).append('=').append(line.getAntwoord()).append(' ');
            }
        }
        log.close();
        // The drop-down's index 2 is logged as its text, not its position.
        assertEquals("1=123456 2=OP-34-ZZ ", answers.toString());
        // The login questionnaire continues to the task list.
        assertEquals(".frmTakenLijst", next(vragen));
    }

    @Test
    public void answersReportListsAQuestionnairesAnswers() {
        // Opening the questionnaire straight from the engine starts it from the application, so
        // the intent is read from the application's shadow.
        new Activiteit(app).OpenQuestionaire("Laden", "2", "1001", "10", "1", false, false);
        frmVragenpad_Vraag vragen = Robolectric.buildActivity(frmVragenpad_Vraag.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((LinearLayout) vragen.findViewById(R.id.vragenpad_opties)).getChildAt(0).performClick();

        // The report selects answers by task, activity and questionnaire ID.
        Intent verslag = new Intent(app, frmAntwoorVerslag.class).putExtra("TMS_TaakID", "1001")
                .putExtra("ActiviteitID", "10").putExtra("VragenpadID", "Laden");
        frmAntwoorVerslag screen = Robolectric.buildActivity(frmAntwoorVerslag.class, verslag).setup().get();
        ListView list = screen.findViewById(R.id.antwoordenlijst);
        // One answered question gives exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        // Each row reads "question : answer"; for this option both are "Lading in orde".
        assertEquals("Lading in orde : Lading in orde", ((TextView) list.getChildAt(0).findViewById(R.id.antw_vraag)).getText().toString());
    }
}
