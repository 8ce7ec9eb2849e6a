/*
 * Exercises the messages screen and the general message against a SoapServer, with a driver logged
 * in on TRUCK01. Tests type or seed messages and drive frmBerichten's send button,
 * pull-to-refresh, long press and delete menu. They then read both ds_tbl_messages and the
 * server's message tables. Sending and fetching finish on other threads, so until() polls with the
 * main looper idled between tries. The general message comes from UpdateService's
 * ShowGeneralMessage task, which starts frmInformation once; the OK button records the message as
 * read on the central database.
 */
package cylatec.erniesoft.nl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import cylatec.erniesoft.nl.standin.SoapServer;

/**
 * Messages (frmBerichten, the delete-all menu) and the general message (UpdateService to
 * frmInformation), with driver jan logged in on TRUCK01 against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SoapServer server;

    @Before
    public void setUp() throws Exception {
        server = TestDevice.startServer();
        TestDevice.setUp(app, server);
        TestDevice.login(app, "jan");
        // AsyncTasks run their work where they are executed; the threads that post them are waited for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The information sound gets a 500 ms duration so that a player created for it can play to
        // its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.information),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // Granted so that notifications for received messages are posted and can be counted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static void until(Callable<Boolean> done) throws Exception {
        // Up to 250 rounds of 20 ms, about 5 s; the check runs once more afterwards, so a timeout
        // fails the test.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private List<Structure_tbl_messages> messages() {
        ds_tbl_messages ds = new ds_tbl_messages(app);
        ds.open();
        List<Structure_tbl_messages> all = ds.getAll();
        ds.close();
        return all;
    }

    @Test
    public void aTypedMessageIsSentAndTheServersMessagesAreShown() throws Exception {
        frmBerichten screen = Robolectric.buildActivity(frmBerichten.class).setup().get();
        ((EditText) screen.findViewById(R.id.eTxtBericht)).setText("Ben om 10 uur in Utrecht, 't is druk");
        screen.findViewById(R.id.btnSendMessage).performClick();

        // Five local messages: the one sent plus the ones fetched from the server.
        until(() -> messages().size() == 5);
        // The apostrophe in "'t" reaches the server as a backquote, "`t".
        assertEquals("Ben om 10 uur in Utrecht, `t is druk",
                server.value(SoapServer.CUSTOMER, "SELECT Bericht FROM tbl_Messages_from_device WHERE DeviceID = 'TRUCK01' AND Domain = 'DEMO' AND Status = 'OPEN'"));
        // Two messages to the device are marked ON_BC, with two local-state rows and two
        // notifications to match.
        assertEquals("2", server.value(SoapServer.CUSTOMER, "SELECT COUNT(*) FROM tbl_Messages_to_device WHERE Status = 'ON_BC'"));
        assertEquals("2", server.value(SoapServer.CUSTOMER, "SELECT COUNT(*) FROM tbl_LocalMessageState WHERE DeviceID = 'TRUCK01'"));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(2, shadowOf(nm).size());

        ListView list = screen.findViewById(R.id.berichtenlijst);
        assertEquals(5, list.getAdapter().getCount());
        // Position 0 holds the sent message; its second status image shows that it went up.
        View sent = list.getAdapter().getView(0, null, list);
        assertEquals("Ben om 10 uur in Utrecht, `t is druk", ((TextView) sent.findViewById(R.id.eTxtbericht)).getText().toString());
        assertEquals(View.VISIBLE, sent.findViewById(R.id.imgBerichtStatus2).getVisibility());
        View received = list.getAdapter().getView(1, null, list);
        assertEquals("Goedemorgen, de eerste rit staat klaar.", ((TextView) received.findViewById(R.id.eTxtbericht)).getText().toString());
        assertTrue(((TextView) received.findViewById(R.id.eTxtberichtVan)).getText().toString().startsWith("Planning "));
        // A received row shows a sender starting with "Planning " and hides the first status
        // image.
        assertEquals(View.GONE, received.findViewById(R.id.imgBerichtStatus).getVisibility());
    }

    @Test
    public void aMessageForOneRecipientGoesUpAddressedToIt() throws Exception {
        new Berichten().Add("Lossen klaar", "Planning", app);
        // Add stores the message for the recipient "Planning", and Upload sends it with that name
        // in Naar.
        new Berichten().Upload(app);

        assertEquals("Planning", server.value(SoapServer.CUSTOMER, "SELECT Naar FROM tbl_Messages_from_device WHERE Bericht = 'Lossen klaar'"));
    }

    @Test
    public void theUnreadCountOfTheMessagesBadgeLeavesNoCursorOpen() {
        Robolectric.buildActivity(frmBerichten.class).setup();
        // ShadowCloseGuard keeps an error for each resource dropped without being closed; none may
        // come from getAantalOngelezenBerichten.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement at : open.getStackTrace()) {
                assertNotEquals("getAantalOngelezenBerichten", at.getMethodName());
            }
        }
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        frmBerichten screen = Robolectric.buildActivity(frmBerichten.class).setup().get();
        screen.findViewById(R.id.btnSendMessage).performClick();
        // The send runs off the main thread, so a short wait and an idle give it time to act
        // before the empty result is checked.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, messages().size());
        assertEquals("0", server.value(SoapServer.CUSTOMER, "SELECT COUNT(*) FROM tbl_Messages_from_device"));
    }

    @Test
    public void aMessageTheServerRefusesStaysPendingAndPullToRefreshSendsIt() throws Exception {
        // With the table renamed, the server cannot store the message, so it stays pending on the
        // device.
        server.execute(SoapServer.CUSTOMER, "ALTER TABLE tbl_Messages_from_device RENAME TO tbl_Messages_later");
        frmBerichten screen = Robolectric.buildActivity(frmBerichten.class).setup().get();
        ((EditText) screen.findViewById(R.id.eTxtBericht)).setText("Pech onderweg");
        screen.findViewById(R.id.btnSendMessage).performClick();
        until(() -> messages().size() == 5);
        // The refused message stays NEW, and its sent image is hidden.
        assertEquals("NEW", messages().get(0).getStatus());
        ListView list = screen.findViewById(R.id.berichtenlijst);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.imgBerichtStatus2).getVisibility());

        server.execute(SoapServer.CUSTOMER, "ALTER TABLE tbl_Messages_later RENAME TO tbl_Messages_from_device");
        // The layout calls its listener when the driver pulls the list down.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // on it does what a pull would.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.pullToRefresh))).onRefresh();
        // After the refresh the message is sent and its status becomes VLTD.
        until(() -> "VLTD".equals(messages().get(0).getStatus()));
        assertEquals("Pech onderweg", server.value(SoapServer.CUSTOMER, "SELECT Bericht FROM tbl_Messages_from_device"));
    }

    private void stored(String... berichten) {
        ds_tbl_messages ds = new ds_tbl_messages(app);
        ds.open();
        for (String bericht : berichten) {
            ds.insert("TRUCK01", bericht, "1", "Planning", null);
        }
        ds.close();
    }

    private static int style(View row) {
        Typeface typeface = ((TextView) row.findViewById(R.id.eTxtbericht)).getTypeface();
        // A TextView with no typeface set counts as normal.
        return typeface == null ? Typeface.NORMAL : typeface.getStyle();
    }

    @Test
    public void aRowViewReusedForAReadMessageIsNotBold() throws Exception {
        stored("Eerste");
        Robolectric.buildActivity(frmBerichten.class).setup(); // shows Eerste, which is then read
        stored("Tweede");
        frmBerichten screen = Robolectric.buildActivity(frmBerichten.class).setup().get();
        ListView list = screen.findViewById(R.id.berichtenlijst);
        // Row order is read from getItem, so read is the position of Eerste and 1 - read is that
        // of Tweede.
        int read = ((Berichten) list.getAdapter().getItem(0)).Bericht.equals("Eerste") ? 0 : 1;
        View row = list.getAdapter().getView(1 - read, null, list);
        // The unread message is shown in bold italic.
        assertEquals(Typeface.BOLD_ITALIC, style(row));
        list.getAdapter().getView(read, row, list);
        // Reusing the bold row for the read message must give the same style as a fresh read row,
        // so getView has to reset the typeface.
        assertEquals(style(list.getAdapter().getView(read, null, list)), style(row));
    }

    @Test
    public void aLongPressDeletesOneMessageAfterAsking() throws Exception {
        stored("Eerste", "Tweede");
        frmBerichten screen = Robolectric.buildActivity(frmBerichten.class).setup().get();
        ListView list = screen.findViewById(R.id.berichtenlijst);
        // populateItems lays out the row views so that a child exists to be long-pressed.
        shadowOf(list).populateItems();
        list.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The first child was Eerste; after confirming, only Tweede is left, both in the table and
        // in the list.
        assertEquals(1, messages().size());
        assertEquals("Tweede", messages().get(0).getBericht(app));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void deleteFromTheMenuClearsAllMessagesAfterAsking() throws Exception {
        stored("Eerste", "Tweede");
        frmBerichten screen = Robolectric.buildActivity(frmBerichten.class).setup().get();

        shadowOf(screen).clickMenuItem(R.id.mnuDeleteTasks);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Deleting finishes off the main thread, so the test waits for the table to empty.
        until(() -> messages().isEmpty());
        assertEquals(0, ((ListView) screen.findViewById(R.id.berichtenlijst)).getAdapter().getCount());
    }

    @Test
    public void anUnreadGeneralMessageIsShownOnceAndOkRecordsItAsRead() throws Exception {
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        service.context = service; // as its onStartCommand sets it
        service.new ShowGeneralMessage().execute("");
        shadowOf(Looper.getMainLooper()).idle();

        // The task starts frmInformation for the unread general message.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(frmInformation.class.getName(), shown.getComponent().getClassName());
        frmInformation info = Robolectric.buildActivity(frmInformation.class, shown).setup().get();
        assertEquals("Welkom in de demo-omgeving.", ((TextView) info.findViewById(R.id.lblinformationText)).getText().toString());
        info.findViewById(R.id.btnOk).performClick();
        // OK records the message as Ready for this device and domain on the central database.
        until(() -> "Ready".equals(server.value(SoapServer.CENTRAL,
                "SELECT MessageState FROM tbl_MessageState WHERE DeviceID = 'TRUCK01' AND Domain = 'DEMO' AND MessageID = 1")));
        assertTrue(info.isFinishing());

        service.new ShowGeneralMessage().execute("");
        shadowOf(Looper.getMainLooper()).idle();
        // A second run finds the message already read and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
