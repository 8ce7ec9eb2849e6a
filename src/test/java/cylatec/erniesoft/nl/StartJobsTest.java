/*
 * Tests the app's start: the consent screen, language choice with its permission requests, the
 * setup wizard for domain and device, what SplashScreen does on a set-up device and for a
 * logged-in driver, and saving the settings, which resets local data. start only starts a
 * SoapServer and makes AsyncTasks run where they are posted; tests that need a configured device
 * call TestDevice.setUp themselves, the others start from a bare install. next polls the main
 * looper for the activity a screen starts, possibly from its own thread, and checks its name; open
 * builds that activity from the returned intent, so the tests walk from screen to screen as the
 * app does.
 */
package cylatec.erniesoft.nl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cylatec.erniesoft.nl.standin.SoapServer;

/** Start, consent, language, setup wizard, the start of a set-up device, and save and reset. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SoapServer server;

    @Before
    public void start() throws Exception {
        server = TestDevice.startServer();
        // SplashScreen's AsyncTask runs where it is posted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** The next started activity, waiting for work the screen posts from its own thread. */
    private Intent next(String expected) throws Exception {
        // The first round does not sleep; later rounds wait 20 ms each, for at most about two
        // seconds.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(i == 0 ? 0 : 20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("nothing started, expected " + expected, next);
        // All dots are removed from the short class name, so ".frmSorry" compares equal to
        // "frmSorry".
        assertEquals(expected, next.getComponent().getShortClassName().replace(".", ""));
        return next;
    }

    private <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup runs the activity from create to resume and makes it visible, so isShown checks on
        // its views work.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private File settingsFile() {
        // After the wizard, the absence of this file shows that nothing was saved.
        return new File(app.getFilesDir(), "cylaTecSettings.txt");
    }

    @Test
    public void newInstallGoesFromConsentThroughLanguageToTheWizard() throws Exception {
        // As Android runs it: SplashScreen finishes in onCreate, so it is not resumed.
        assertTrue(Robolectric.buildActivity(SplashScreen.class).create().get().isFinishing());
        // The consent screen shows a dialog; its positive button accepts and leads to language
        // selection.
        open(frmSorry.class, next("frmSorry"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        frmSelectLanguage language = open(frmSelectLanguage.class, next("frmSelectLanguage"));
        // The language screen first asks for fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(language).getLastRequestedPermission().requestedPermissions[0]);
        // The driver allows it; Android hands the result back as it does after its dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent allowed = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
        // The "@android:requestPermissions:" tag routes the result to onRequestPermissionsResult,
        // as the platform does after its dialog.
        shadowOf(language).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, allowed);
        // Only after the grant does the screen ask for the next permission.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(language).getLastRequestedPermission().requestedPermissions[0]);

        // Item 2 of the list is English, passed on to frmSettings in the Language extra.
        shadowOf((ListView) language.findViewById(R.id.listLanguages)).performItemClick(2);
        Intent settings = next("frmSettings");
        assertEquals("English", settings.getStringExtra("Language"));
        frmSettings wizard = open(frmSettings.class, settings);
        // A new install's wizard starts at the domain search field.
        assertTrue(wizard.txtSearchDomain.isShown());
    }

    @Test
    public void aRefusedPermissionIsNotAskedForAgainAtOnce() {
        frmSelectLanguage language = open(frmSelectLanguage.class, new Intent(app, frmSelectLanguage.class).putExtra("Status", "Nieuw"));
        ShadowActivity.PermissionsRequest asked = shadowOf(language).getLastRequestedPermission();
        // The denial is returned for exactly the permissions that were asked.
        Intent refused = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(language).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, refused);
        // The same request object is still the last one, so no new request followed the denial.
        assertSame(asked, shadowOf(language).getLastRequestedPermission());
    }

    @Test
    public void noThanksEndsTheStart() throws Exception {
        // Only create runs, as SplashScreen finishes there.
        Robolectric.buildActivity(SplashScreen.class).create();
        frmSorry sorry = open(frmSorry.class, next("frmSorry"));
        // The negative button declines: the consent screen finishes and no further screen starts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sorry.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private frmSettings wizard() {
        // Opens frmSettings directly with language and status extras, skipping the screens before
        // it.
        Intent intent = new Intent(app, frmSettings.class).putExtra("Language", "Nederlands").putExtra("Status", "Nieuw");
        return open(frmSettings.class, intent);
    }

    @Test
    public void wizardFillsTheDomainsSettingsThenTheLicenceRefusesTheDevice() {
        frmSettings wizard = wizard();
        wizard.txtSearchDomain.setText("DEMO");
        wizard.btn_volgende_vraag.performClick();
        assertEquals("DEMO", wizard.txtDomain.getText().toString());
        // A known domain fills in the domain's settings from the server, here a poll timer of 60,
        // and moves on to the device question.
        assertEquals("60", wizard.txtPollTimer.getText().toString());
        assertTrue(wizard.txtDevice.isShown());

        wizard.txtDevice.setText("TRUCK01");
        for (int i = 0; i < 2; i++) {
            // A second Next asks again: it does not go on to the overview and its save.
            wizard.btn_volgende_vraag.performClick();
            assertTrue(wizard.lblError.isShown());
            assertTrue(wizard.txtDevice.isShown());
            assertFalse(wizard.btn_einde.isShown());
        }
        // As the licence refused the device, the wizard never reached its save.
        assertFalse(settingsFile().exists());
    }

    @Test
    public void unknownDomainsShowTheErrorAndStayAtTheDomainUntilARightOne() {
        frmSettings wizard = wizard();
        // Two unknown domains and an empty one each leave the wizard at the domain field with a
        // non-empty error.
        for (String domain : new String[]{"ONBEKEND", "NOGMAALS", ""}) {
            wizard.txtSearchDomain.setText(domain);
            wizard.btn_volgende_vraag.performClick();
            assertTrue(wizard.lblError.isShown());
            assertFalse(wizard.lblError.getText().toString().isEmpty());
            assertTrue(wizard.txtSearchDomain.isShown());
            assertFalse(wizard.txtDevice.isShown());
        }
        wizard.txtSearchDomain.setText("DEMO");
        // A known domain then hides the error and moves on to the device.
        wizard.btn_volgende_vraag.performClick();
        assertTrue(wizard.txtDevice.isShown());
        assertFalse(wizard.lblError.isShown());
    }

    @Test
    public void setUpDeviceReloadsChangedMasterDataAndMissingTasksThenLogin() throws Exception {
        TestDevice.setUp(app, server);
        // The drivers' version is the server's, the activities' is older.
        ds_stm_Versienummers versions = new ds_stm_Versienummers(app);
        versions.open();
        versions.insert("login", "2");
        versions.insert("activiteiten", "1");
        versions.close();
        // Task 1002 is set to ON_BC on the server before the start.
        server.execute(SoapServer.CUSTOMER, "UPDATE tbl_Tasks SET Status = 'ON_BC' WHERE TaakID = 1002");
        Robolectric.buildActivity(SplashScreen.class).setup();
        next("frmLogin");
        // The FCM token is asked for; offline that fails, and the code logs it.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("SplashScreen").isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Fetching FCM registration token failed", ShadowLog.getLogsForTag("SplashScreen").get(0).msg);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // SplashScreen has created both notification channels.
        assertNotNull(notifications.getNotificationChannel("cylatec_tasks"));
        assertNotNull(notifications.getNotificationChannel("cylatec_messages"));
        ds_stm_Chauffeurs drivers = new ds_stm_Chauffeurs(app);
        drivers.open();
        // The drivers stay empty, as their version was already the server's, while the activities
        // are reloaded and their version raised to 2.
        assertEquals(0, drivers.getUsers().size());
        drivers.close();
        ds_stm_Activiteiten stm = new ds_stm_Activiteiten(app);
        stm.open();
        assertNotNull(stm.getActiviteiten("88"));
        stm.close();
        versions.open();
        assertEquals("2", versions.getObject("activiteiten").getVersienummer());
        versions.close();
        ds_tbl_Tasks tasks = new ds_tbl_Tasks(app);
        tasks.open();
        // Task 1002 is now local with its date and time, and task 1001 is not.
        assertEquals("01-05-2024", tasks.getSingelTask("1002").getActieDatum());
        assertEquals("11:30", tasks.getSingelTask("1002").getActieTijd());
        assertEquals(0, tasks.getTask("1001").size());
        tasks.close();
        ds_tbl_Tasks_Activiteiten activities = new ds_tbl_Tasks_Activiteiten(app);
        activities.open();
        assertEquals(3, activities.getTaakActiviteiten("1002").size());
        activities.close();
    }

    @Test
    public void aReloadThatFailsKeepsTheOldVersionSoTheNextStartTriesAgain() throws Exception {
        TestDevice.setUp(app, server);
        ds_stm_Versienummers versions = new ds_stm_Versienummers(app);
        versions.open();
        versions.insert("activiteiten", "1");
        versions.close();
        // Renaming the server's activities table makes the reload of the outdated activities fail.
        server.execute(SoapServer.CUSTOMER, "ALTER TABLE stm_Activiteiten RENAME TO stm_Activiteiten_Weg");
        Robolectric.buildActivity(SplashScreen.class).setup();
        next("frmLogin");
        versions.open();
        // The stored version stays 1, so the next start sees it as outdated and tries again.
        assertEquals("1", versions.getObject("activiteiten").getVersienummer());
        versions.close();
    }

    @Test
    public void aLoggedInDriverGoesToTheMainScreenWithTheAlarmsSet() throws Exception {
        TestDevice.setUp(app, server);
        TestDevice.login(app, "jan");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        next("frmHoofdScherm");
        // Done once it has opened the next screen: back does not bring it up to sync again.
        assertTrue(splash.isFinishing());
        // SplashScreen has scheduled three alarms.
        assertEquals(3, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void saveAndResetWritesTheSettingsClearsLocalDataAndRestoresTheLastLogin() throws Exception {
        TestDevice.setUp(app, server);
        // The settings file's language line is switched to English; after the save, ReadSettings
        // reports Locale.ENGLISH.
        Files.writeString(settingsFile().toPath(), Files.readString(settingsFile().toPath()).replace("LANGUAGE::Nederlands", "LANGUAGE::English"));
        TestDevice.login(app, "jan");
        ds_tbl_Tasks tasks = new ds_tbl_Tasks(app);
        tasks.open();
        // A local task and a message exist, so the reset's clearing can be seen.
        tasks.createTask("TRUCK01", "1001", "1", "1", "DEMO", "Laden", "", "", "", "", "", "", "", "", "", "R-501", "", "");
        tasks.close();
        ds_tbl_messages messages = new ds_tbl_messages(app);
        messages.open();
        messages.insert("TRUCK01", "Hallo", "1", "", "");
        messages.close();
        // The server's trace: piet logged in last, and activity 10 of task 1001 is running.
        server.execute(SoapServer.CUSTOMER, "INSERT INTO tbl_TrackTrace (DeviceID, Chauffeur, Timestamp, EventID, TaakID, ActiviteitID, Referentie, RecordID) VALUES "
                + "('TRUCK01', 'piet', DATEADD(hour, -2, GETDATE()), 1, 0, 0, '', 1), ('TRUCK01', 'piet', DATEADD(hour, -1, GETDATE()), 1, 1001, 10, '2', 2)");

        // Status Edit opens frmSettings for a set-up device; its end button saves and returns to
        // SplashScreen.
        frmSettings settings = open(frmSettings.class, new Intent(app, frmSettings.class).putExtra("Status", "Edit"));
        settings.findViewById(R.id.btn_einde_Settings).performClick();
        next("SplashScreen");

        String saved = new String(Files.readAllBytes(settingsFile().toPath()), StandardCharsets.UTF_8);
        // The saved lines end in CRLF, and the device name is kept.
        assertTrue(saved, saved.contains("DEVICENAME::TRUCK01\r\n"));
        new ReadSettings().main(app);
        assertEquals(Locale.ENGLISH, ReadSettings.Language);
        tasks.open();
        assertEquals(0, tasks.getAllTasks().size());
        tasks.close();
        messages.open();
        assertEquals(0, messages.getAll().size());
        messages.close();
        ds_tbl_Logins logins = new ds_tbl_Logins(app);
        logins.open();
        // The restored login is that of the driver who logged in last in the server's trace, not
        // the one logged in locally.
        assertEquals("piet", logins.getMainLogin().get(0).getchauffeur());
        logins.close();
        ds_tbl_Bezig_Met_Activiteit busy = new ds_tbl_Bezig_Met_Activiteit(app);
        busy.open();
        // The restored running activity reads 88.
        assertEquals("88", busy.get_Running_Activiteit().getActiviteitID());
        busy.close();
    }
}
