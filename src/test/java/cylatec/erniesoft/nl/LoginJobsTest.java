/*
 * Runs the login screen, the main screen and logout against a SoapServer, with one known driver
 * and activity 88 seeded as SplashScreen's sync would leave them. The tests follow the chain of
 * screens through the Intents the shadow application records: next() checks each Intent's class
 * and returns it, and the next screen is built from it where needed. Local state is read back
 * through the ds_ classes, and server state through SQL on the customer and central databases.
 * AsyncTask work runs on the thread that executes it, so the only wait needed is for the thread
 * that starting an activity sends its log from.
 */
package cylatec.erniesoft.nl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cylatec.erniesoft.nl.standin.SoapServer;

/** Driver login, the main screen with its buttons and code dialog, and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SoapServer server;

    @Before
    public void start() throws Exception {
        server = TestDevice.startServer();
        TestDevice.setUp(app, server);
        // The log uploads that starting an activity sets off run where they are posted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The drivers and activities as SplashScreen's sync leaves them.
        ds_stm_Chauffeurs drivers = new ds_stm_Chauffeurs(app);
        drivers.open();
        // The only known driver, with password 1234; any other pair fails in the tests below.
        drivers.Insert("jan", "1234");
        drivers.close();
        ds_stm_Activiteiten activities = new ds_stm_Activiteiten(app);
        activities.open();
        activities.Insert("88", "Onbepaald", "", "1", "5", "7");
        activities.close();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private Intent next(String expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected, next);
        // getShortClassName gives a name relative to the package, such as ".frmTakenLijst";
        // dropping the dots leaves "frmTakenLijst" to compare.
        assertEquals(expected, next.getComponent().getShortClassName().replace(".", ""));
        return next;
    }

    private frmLogin login(String user, String password) {
        frmLogin login = open(frmLogin.class, new Intent(app, frmLogin.class));
        ((EditText) login.findViewById(R.id.txtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.txtUserPasword)).setText(password);
        // btnLogin is a field of frmLogin, clicked directly rather than looked up by id.
        login.btnLogin.performClick();
        return login;
    }

    private String mainLogin() {
        ds_tbl_Logins logins = new ds_tbl_Logins(app);
        logins.open();
        // Returns null when no row is marked as the main login, which is how the tests see a
        // failed login or a logout.
        String user = logins.getMainLogin().isEmpty() ? null : logins.getMainLogin().get(0).getchauffeur();
        logins.close();
        return user;
    }

    @Test
    public void aKnownDriverIsLoggedInAndGoesToTheTaskList() throws Exception {
        frmLogin login = login("jan", "1234");
        next("frmTakenLijst");
        // On success the login screen finishes and the driver becomes the main login.
        assertTrue(login.isFinishing());
        assertEquals("jan", mainLogin());
        // Event 1 goes up with the log that the start of activity 88 sends from its own thread.
        String event1 = "SELECT COUNT(*) FROM tbl_TrackTrace WHERE EventID = 1 AND ActiviteitID = 0 AND Chauffeur = 'jan'";
        // Polls for up to 100 rounds of 20 ms, about 2 s, idling the main looper each round so
        // that posted results run.
        for (int i = 0; i < 100 && server.value(SoapServer.CUSTOMER, event1).equals("0"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", server.value(SoapServer.CUSTOMER, event1));
        // Login also updates the device's last-contact value in the central database.
        assertFalse(server.value(SoapServer.CENTRAL, "SELECT Datum_Laatste_Contact FROM tbl_Domain_Device WHERE DeviceID = 'TRUCK01'").startsWith("2024"));
        ds_tbl_Bezig_Met_Activiteit busy = new ds_tbl_Bezig_Met_Activiteit(app);
        busy.open();
        // Login leaves activity 88 running.
        assertEquals("88", busy.get_Running_Activiteit().getActiviteitID());
        busy.close();
    }

    @Test
    public void theLoginQuestionnaireComesFirstWhenThereIsOne() {
        ds_stm_Vragenpad questions = new ds_stm_Vragenpad(app);
        questions.open();
        // A Vragenpad with ID "Login" sends the driver to its question screen instead of the task
        // list.
        questions.insert("1", "Login", "1", "1", "1", "Kilometerstand", "3", null);
        questions.close();
        login("jan", "1234");
        assertEquals("Login", next("frmVragenpad_Vraag").getStringExtra("VragenpadID"));
    }

    @Test
    public void aWrongPasswordClearsThePasswordAnUnknownUserClearsBoth() {
        frmLogin login = login("jan", "9999");
        assertEquals("jan", ((EditText) login.findViewById(R.id.txtUserName)).getText().toString());
        // A wrong password for a known name keeps the name and clears only the password.
        assertEquals("", ((EditText) login.findViewById(R.id.txtUserPasword)).getText().toString());
        login = login("klaas", "1234");
        assertEquals("", ((EditText) login.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.txtUserPasword)).getText().toString());
        assertEquals(null, mainLogin());
        // Neither attempt logs anyone in or starts another screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theMainScreenStartsUpdateServiceAndItsButtonsOpenTheirScreens() {
        TestDevice.login(app, "jan");
        frmHoofdScherm main = open(frmHoofdScherm.class, new Intent(app, frmHoofdScherm.class));
        // Opening the main screen starts UpdateService with the foreground-start action and also
        // opens the task list.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals("ACTION_START_FOREGROUND_SERVICE", service.getAction());
        next("frmTakenLijst");

        main.btnTasks.performClick();
        next("frmTakenLijst");
        main.btnMessages.performClick();
        next("frmBerichten");
        main.btn_HuidigeActiviteit.performClick();
        next("frmActiviteitenLijst");
        // With 88 started through Onbepaald_Starten, the button still opens the activity list
        // rather than an activity.
        new Activiteit(app).Onbepaald_Starten();
        main.btn_HuidigeActiviteit.performClick();
        next("frmActiviteitenLijst");
        ds_tbl_Bezig_Met_Activiteit busy = new ds_tbl_Bezig_Met_Activiteit(app);
        busy.open();
        busy.insert("0", "12", "5", "DEMO", "TRUCK01", "", "jan", "0", Webservice_values.UCTtijd());
        busy.close();
        main.btn_HuidigeActiviteit.performClick();
        // Once activity 12 runs, the button opens frmActiviteit for it and passes "12" as
        // ActiviteitID.
        assertEquals("12", next("frmActiviteit").getStringExtra("ActiviteitID"));
    }

    private void code(frmHoofdScherm main, String code) {
        main.btnSettings.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive click posts its work, so idling lets the started activity or the toast
        // appear before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSettingsCodeOpensItsScreenAnyOtherShowsTheWarning() {
        TestDevice.login(app, "jan");
        frmHoofdScherm main = open(frmHoofdScherm.class, new Intent(app, frmHoofdScherm.class));
        // Clears the task list that the main screen opened on its own, so next() sees only what
        // the codes start.
        shadowOf(app).clearNextStartedActivities();
        code(main, "3029");
        assertEquals("Edit", next("frmSettings").getStringExtra("Status"));
        code(main, "3023");
        next("frmLogs");
        code(main, "3045");
        next("frmTasksLogs");
        // Any code other than 3029, 3023 and 3045 starts nothing and shows a toast beginning "LET
        // OP!".
        code(main, "3000");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("LET OP!"));
    }

    @Test
    public void withoutSettingsTheMainScreenLeadsThroughTheLanguageToTheWizard() {
        // As after UpdateService's licence check wiped the settings; the driver is still logged in.
        TestDevice.login(app, "jan");
        app.deleteFile("cylaTecSettings.txt");
        // Without the settings file, the main screen finishes during create and sends the driver
        // to the language screen.
        assertTrue(Robolectric.buildActivity(frmHoofdScherm.class).create().get().isFinishing());
        frmSelectLanguage language = open(frmSelectLanguage.class, next("frmSelectLanguage"));
        // Picking the first language leads on to frmSettings, where the domain search field is
        // shown.
        shadowOf((ListView) language.findViewById(R.id.listLanguages)).performItemClick(0);
        frmSettings wizard = open(frmSettings.class, next("frmSettings"));
        assertTrue(wizard.txtSearchDomain.isShown());
    }

    @Test
    public void withoutSettingsOrALoginOnlyTheLanguageScreenOpens() {
        app.deleteFile("cylaTecSettings.txt");
        Robolectric.buildActivity(frmHoofdScherm.class).create();
        next("frmSelectLanguage");
        // Without a login, only the language screen is started and nothing follows it.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNewMessageShowsOnTheMainScreensBadge() {
        TestDevice.login(app, "jan");
        frmHoofdScherm main = open(frmHoofdScherm.class, new Intent(app, frmHoofdScherm.class));
        ds_tbl_messages messages = new ds_tbl_messages(app);
        messages.open();
        messages.insert("TRUCK01", "Hallo", "1", "", "");
        messages.close();
        // The broadcast makes the main screen recount its messages; idling delivers it on the main
        // looper.
        app.sendBroadcast(new Intent("cylatec.erniesoft.nl.nieuw_bericht"));
        shadowOf(Looper.getMainLooper()).idle();
        Button badge = main.findViewById(R.id.btn_Messages_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // One stored message gives a visible badge that reads 1.
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void logoutStopsTheBusyActivityLogsOutSendsTheLogAndOpensLogin() throws Exception {
        login("jan", "1234");
        frmHoofdScherm main = open(frmHoofdScherm.class, new Intent(app, frmHoofdScherm.class));
        shadowOf(app).clearNextStartedActivities();
        // The logout button asks first, and the positive button confirms.
        main.btnUitloggen.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next("frmLogin");
        assertTrue(main.isFinishing());
        assertEquals(null, mainLogin());
        ds_tbl_Bezig_Met_Activiteit busy = new ds_tbl_Bezig_Met_Activiteit(app);
        busy.open();
        // Logout leaves no busy activity rows, and the earlier check shows no main login either.
        assertEquals(0, busy.getAllToDo().size());
        busy.close();
        // The server receives one EventID 2 row for the driver with activity 0.
        assertEquals("1", server.value(SoapServer.CUSTOMER, "SELECT COUNT(*) FROM tbl_TrackTrace WHERE EventID = 2 AND ActiviteitID = 0 AND Chauffeur = 'jan'"));
    }
}
