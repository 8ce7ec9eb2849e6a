package cylatec.erniesoft.nl;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import java.io.OutputStreamWriter;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlarmManager;

import org.robolectric.Robolectric;

import cylatec.erniesoft.nl.standin.SoapServer;

/**
 * For the tests: the stand-in server on a free loopback port, and a set-up device as frmSettings
 * leaves it (its settings file, read by ReadSettings), optionally with a driver logged in.
 */
public final class TestDevice {

    private TestDevice() {
    }

    /** Starts the stand-in with its sample data and points the central-server setting at it. */
    public static SoapServer startServer() throws Exception {
        SoapServer server = SoapServer.start(0, true);
        Webservice_values.URL_ErnieCylatec = server.url();
        return server;
    }

    /** Writes cylaTecSettings.txt as frmSettings.Save does for the demo domain, and reads it. */
    public static void setUp(Context c, SoapServer server) throws Exception {
        String[][] settings = {
                {"DOMAIN", "DEMO"}, {"TRACETIMER", "60"}, {"POLLTIMER", "60"}, {"TRACESOAPACTION", ""},
                {"TRACEMETHOD", ""}, {"TRACENAMESPACE", ""}, {"TRACEURL", server.url()},
                {"TRACEPROVIDER", "SQLNCLI.1"}, {"TRACEUSER", "demo"}, {"TRACEPASS", "demo"},
                {"TRACEDATASOURCE", "localhost"}, {"TRACECATALOG", SoapServer.CUSTOMER}, {"FILEPATH", "scans"},
                {"LOGBEWAREN", "false"}, {"DEVICENAME", "TRUCK01"}, {"TAAKFORCETOPDOWN", "false"},
                {"BellenSnelkoppelingAan", "false"}, {"ONBEPAALDGELUIDAAN", "false"}, {"LANGUAGE", "Nederlands"}};
        try (OutputStreamWriter osw = new OutputStreamWriter(c.openFileOutput("cylaTecSettings.txt", Context.MODE_PRIVATE))) {
            for (String[] s : settings) {
                osw.write(s[0] + "::" + s[1] + "\r\n");
            }
        }
        new ReadSettings().main(c);
    }

    /** Logs the driver in as frmLogin records it (tbl_Logins "main"). */
    public static void login(Context c, String user) {
        ds_tbl_Logins logins = new ds_tbl_Logins(c);
        logins.open();
        logins.insert(user, "main", Webservice_values.UCTtijd());
        logins.close();
    }

    /**
     * Loads the master data (activities, questionnaires, drop-downs, translations) from the server
     * with SplashScreen's own loaders, as its start does when stm_Versienummers changed.
     */
    public static void masterData(Context c) {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).get();
        splash.c = c;
        splash.Verwerken_activiteiten();
        splash.Verwerken_vragenpad();
        splash.Verwerken_DropDown();
        splash.Verwerken_Vertalingen();
    }

    /** Fires the alarm due first, as AlarmManager would; returns the alarms for a look after. */
    public static ShadowAlarmManager fireAlarm(Context c) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        return alarms;
    }

    /** Runs what the app's threads post to the main looper until done holds, for 15 seconds at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
