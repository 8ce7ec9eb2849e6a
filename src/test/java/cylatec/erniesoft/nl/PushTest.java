/*
 * Tests the push messaging service and the upload of its token against a SoapServer holding the
 * device's data. start sets the device up and logs a driver in, then queues every AsyncTask into
 * background instead of running it, so a test decides when each one runs; stop shuts the server
 * down. push builds a fresh MessagingService through onCreate, hands it a RemoteMessage made from
 * a Bundle and idles the main looper. The tests cover a refresh push relisting the open task list,
 * a notification payload being shown, and the token being written to the vehicle's row, first by
 * TokenRegistrator and then by onNewToken.
 */
package cylatec.erniesoft.nl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cylatec.erniesoft.nl.standin.SoapServer;

/** Push (MessagingService) and the token upload (TokenRegistrator) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds posted AsyncTask runnables in posting order; a test runs one by removing it, as
     * theTokenIsStoredWithTheVehicle does with index 0.
     */
    private final List<Runnable> background = new ArrayList<Runnable>();
    private SoapServer server;

    @Before
    public void start() throws Exception {
        server = TestDevice.startServer();
        TestDevice.setUp(app, server);
        TestDevice.login(app, "jan");
        // The screens' AsyncTasks wait here until a test runs them; the download's sound plays.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private void push(Bundle bundle) {
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(bundle));
        // Idling the main looper runs whatever the service posted before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refreshDownloadsTasksAndMessagesAndRelistsTheOpenList() {
        frmTakenLijst lijst = Robolectric.buildActivity(frmTakenLijst.class).setup().get();
        ListView taken = lijst.findViewById(R.id.lstTaken);
        // No tasks are local before the push, so the list starts empty.
        assertEquals(0, taken.getAdapter().getCount());

        Bundle data = new Bundle();
        data.putString("type", "refresh");
        push(data);

        assertEquals(1, taken.getAdapter().getCount()); // the OPEN task; UPDATE only updates a local one
        ds_tbl_messages berichten = new ds_tbl_messages(app);
        berichten.open();
        assertEquals(2 + 2, berichten.getAll().size()); // the device's own and its groups' messages
        berichten.close();
    }

    @Test
    public void aNotificationPayloadIsShown() {
        Bundle notification = new Bundle();
        // This key marks the bundle as carrying a notification payload, which RemoteMessage then
        // exposes with the title and body below.
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.title", "Planning");
        notification.putString("gcm.n.body", "Nieuwe rit staat klaar");
        push(notification);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is posted, carrying the pushed title and text.
        assertEquals(1, shown.size());
        assertEquals("Planning", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nieuwe rit staat klaar", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theTokenIsStoredWithTheVehicle() throws Exception {
        ReadSettings eSettings = new ReadSettings();
        // Loads DeviceName and Domain from the device's settings for the call below.
        eSettings.main(app);
        // as SplashScreen hands it the token
        new TokenRegistrator().execute("tok'en-1", eSettings.DeviceName, eSettings.Domain);
        // The upload is the only queued task; nothing reaches the server before it runs.
        background.remove(0).run();

        assertEquals("tok'en-1", server.value(SoapServer.CUSTOMER, "SELECT GCM_registration_id FROM stm_Voertuigen WHERE VoertuigCode = 'TRUCK01'"));

        // a new token, as Firebase hands it to the service
        Robolectric.buildService(MessagingService.class).create().get().onNewToken("token-2");
        // onNewToken writes at once: the row holds token-2 right after the call, with no queued
        // task run.
        assertEquals("token-2", server.value(SoapServer.CUSTOMER, "SELECT GCM_registration_id FROM stm_Voertuigen WHERE VoertuigCode = 'TRUCK01'"));
    }
}
