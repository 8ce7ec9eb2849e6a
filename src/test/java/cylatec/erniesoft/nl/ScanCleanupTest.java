/*
 * Checks that starting SplashScreen removes old scan files from the app's files directory. scan
 * creates an empty file and backdates its modification time by the given number of days, and the
 * test runs only SplashScreen's onCreate on a freshly set-up device. Ten-day-old .jpg and .PDF
 * scans are gone afterwards, while a one-day-old .png and the ten-day-old settings file remain, so
 * age alone does not remove a file.
 */
package cylatec.erniesoft.nl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cylatec.erniesoft.nl.standin.SoapServer;

/** ScanCleanupUtil as SplashScreen runs it when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class ScanCleanupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private File scan(String name, int daysOld) throws Exception {
        File file = new File(app.getFilesDir(), name);
        file.createNewFile();
        // For 10 days the timestamp lies 864,000,000 ms in the past.
        file.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysOld));
        return file;
    }

    @Test
    public void scansOverSevenDaysOldGoAtTheStart() throws Exception {
        SoapServer server = TestDevice.startServer();
        try {
            TestDevice.setUp(app, server);
            File oud = scan("VP_TRUCK01_1.jpg", 10), oudePdf = scan("EC_1001.PDF", 10);
            File nieuw = scan("VP_TRUCK01_2.png", 1), settings = scan("cylaTecSettings.txt", 10);

            // the cleanup runs in SplashScreen.onCreate
            Robolectric.buildActivity(SplashScreen.class).create();

            assertFalse(oud.exists() || oudePdf.exists());
            assertTrue(nieuw.exists() && settings.exists());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
