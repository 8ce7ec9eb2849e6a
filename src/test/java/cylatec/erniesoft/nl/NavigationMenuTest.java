/*
 * Robolectric tests for the bottom navigation buttons and the options menu (refresh, delete,
 * logout, settings) of the screens that carry them. setUp starts a SoapServer, sets the device up
 * against it, logs a driver in, loads master data and downloads the tasks, then starts task 1001
 * and puts it on location, so every test begins with a busy task; tearDown stops the server.
 * AsyncTasks run on the thread that posts them, so their work is done before the next line. The
 * helpers build a screen, click, and read the name of the screen it started; await polls for work
 * that another thread finishes.
 */
package cylatec.erniesoft.nl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cylatec.erniesoft.nl.standin.SoapServer;

/**
 * BottomMenu: the bottom navigation and the options menu of the screens that carry them, with a
 * logged-in driver and a busy task (1001, on location).
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationMenuTest {
    private Application app;
    /**
     * Started fresh in each setUp and stopped in tearDown; tests also insert rows into its
     * CUSTOMER database directly.
     */
    private SoapServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every MediaPlayer source reports a 100 ms duration and no preparation delay, so sounds
        // the screens play can be prepared without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // AsyncTasks execute synchronously on the thread that calls execute instead of waiting on
        // a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = TestDevice.startServer();
        TestDevice.setUp(app, server);
        TestDevice.login(app, "jan");
        TestDevice.masterData(app);
        // Task 1001 is downloaded first, then started, then put on location, leaving it busy for
        // every test.
        new Taken().Download(app);
        new Task(app, "1001").Start();
        new Task(app, "1001").OnLocation(true, "1", "1");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so a second call returns
     * the one started after it; with nothing started, getComponent is called on null and the test
     * fails.
     */
    private static String next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName();
    }

    /**
     * Clicks the positive button, then idles the main looper so work the click posts to the main
     * thread runs before the test checks results.
     */
    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup runs the host through create to resume; the clicked button must finish the host, and
     * the short name of the opened screen comes back, e.g. ".frmTakenLijst".
     */
    private String navigate(Class<? extends Activity> host, int button) {
        Activity screen = Robolectric.buildActivity(host).setup().get();
        screen.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        return next(screen);
    }

    /** Idles the main looper until the menu's work (a thread that posts an AsyncTask) is done. */
    private void await(java.util.function.BooleanSupplier done) throws Exception {
        // The condition is checked before each sleep, so work already done costs no wait;
        // otherwise up to 100 rounds of 20 ms, about two seconds, pass before the final assertion
        // fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void navigationButtonsOpenTheirScreens() {
        // Activities: the list while only the undetermined activity runs, else the running one.
        new Activiteit(app).Onbepaald_Starten();
        assertEquals(".frmActiviteitenLijst", navigate(frmActiviteitenLijst.class, R.id.navigation_activities));
        // Once a task activity is started for 1001, the same button opens a screen whose intent
        // carries TaakID 1001.
        new Activiteit(app).Start("1001", "3", "7", "1", 0, false, false);
        frmActiviteitenLijst list = Robolectric.buildActivity(frmActiviteitenLijst.class).setup().get();
        list.findViewById(R.id.navigation_activities).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("1001", opened.getStringExtra("TaakID"));
        // The running activity's screen, opened without the list's extras, ends it.
        frmActiviteit screen = Robolectric.buildActivity(frmActiviteit.class, opened).setup().get();
        screen.findViewById(R.id.btnActiviteitEindigen).performClick();
        // ActivityJobsTest.running reads the running activity; after ending, it is 88 and the
        // screen goes back to the list.
        assertEquals("88", ActivityJobsTest.running(app).getActiviteitID());
        assertEquals(".frmActiviteitenLijst", next(screen));

        // Tasks from the logs screen opens the task list; messages from the activities list opens
        // the messages screen.
        assertEquals(".frmTakenLijst", navigate(frmTasksLogs.class, R.id.navigation_tasks));
        assertEquals(".frmBerichten", navigate(frmActiviteitenLijst.class, R.id.navigation_messages));
    }

    @Test
    public void refreshAndDeleteInTheOptionsMenu() throws Exception {
        // Task 1004 and its one activity exist only on the server, so finding 1004 locally after
        // the refresh shows that tasks were downloaded.
        server.execute(SoapServer.CUSTOMER, "INSERT INTO tbl_Tasks (TaakID, DeviceID, Domain, Volgorde, SortIndex, Subject, Status) VALUES (1004, 'TRUCK01', 'DEMO', 4, 4, 'Extra rit', 'OPEN')");
        server.execute(SoapServer.CUSTOMER, "INSERT INTO tbl_Tasks_Activiteiten VALUES (8, 1004, 4, 'DEMO', 1, 'Aankomst', NULL, NULL, '4', 0, 1)");
        frmActiviteitenLijst screen = Robolectric.buildActivity(frmActiviteitenLijst.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.mnuRefresh);
        ds_tbl_Tasks tasks = new ds_tbl_Tasks(app);
        tasks.open();
        // The datasource stays open so the lambda can query it on each polling round.
        await(() -> tasks.getSingelTask("1004") != null);
        tasks.close();
        ds_tbl_messages messages = new ds_tbl_messages(app);
        messages.open();
        // The same refresh has also downloaded messages.
        assertFalse(messages.getAll().isEmpty());

        // Delete, on any screen but the task list, deletes the messages.
        shadowOf(screen).clickMenuItem(R.id.mnuDeleteTasks);
        // Confirming the dialog starts the delete; the messages table is then polled until it is
        // empty.
        press(ShadowAlertDialog.getLatestAlertDialog());
        await(() -> messages.getAll().isEmpty());
        messages.close();
    }

    @Test
    public void logoutStopsTheBusyActivityThroughItsQuestionnaire() {
        // With a task activity running on 1001, logout goes through that activity's questionnaire
        // before the login screen.
        new Activiteit(app).Start("1001", "2", "10", "1", 0, false, false);
        frmActiviteitenLijst screen = Robolectric.buildActivity(frmActiviteitenLijst.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.mnuLogout);
        press(ShadowAlertDialog.getLatestAlertDialog());
        // The questionnaire is built from the intent logout started; its first option answers it.
        frmVragenpad_Vraag vragen = Robolectric.buildActivity(frmVragenpad_Vraag.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((LinearLayout) vragen.findViewById(R.id.vragenpad_opties)).getChildAt(0).performClick();

        // Answering leads to the login screen, with no main login left and no running activity.
        assertEquals(".frmLogin", next(vragen));
        ds_tbl_Logins logins = new ds_tbl_Logins(app);
        logins.open();
        assertTrue(logins.getMainLogin().isEmpty());
        logins.close();
        assertNull(ActivityJobsTest.running(app));
    }

    @Test
    public void settingsAsksTheCode() {
        frmActiviteitenLijst screen = Robolectric.buildActivity(frmActiviteitenLijst.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.mnuSettings);
        AlertDialog code = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(code).getView()).setText("3023");
        press(code);
        assertEquals(".frmLogs", next(screen));

        shadowOf(screen).clickMenuItem(R.id.mnuSettings);
        code = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(code).getView()).setText("1234");
        press(code);
        // A wrong code, here 1234, shows this warning toast instead.
        assertEquals("LET OP! Herhaaldelijk foutief invoer blokkeert gebruik van de app!", ShadowToast.getTextOfLatestToast());
    }
}
