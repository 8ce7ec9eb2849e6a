/*
 * Checks two screens that are opened only through an intent, against a SoapServer started for each
 * test. Each test first fills the local tables through their ds_ classes, because each screen
 * reads its rows when it is built. The test then builds the activity with Robolectric and inspects
 * the views it filled. frmBijlage gets a TaakID extra, as the task row would pass it;
 * frmBeschibareTaken needs none.
 */
package cylatec.erniesoft.nl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cylatec.erniesoft.nl.standin.SoapServer;

/** The screens only an intent reaches: frmBijlage (a task's attachments) and frmBeschibareTaken. */
@RunWith(RobolectricTestRunner.class)
public class IntentScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SoapServer server;

    @Before
    public void start() throws Exception {
        // The server is started first because TestDevice.setUp takes the running server as an
        // argument.
        server = TestDevice.startServer();
        TestDevice.setUp(app, server);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** Opens frmBijlage as the task row's attachment button does. */
    private frmBijlage bijlagen(String taakID) {
        Intent intent = new Intent(app, frmBijlage.class);
        intent.putExtra("TaakID", taakID);
        // setup() runs create, start and resume, so the attachment list is filled or the screen
        // has finished before this returns.
        return Robolectric.buildActivity(frmBijlage.class, intent).setup().get();
    }

    @Test
    public void frmBijlageListsTheTasksAttachments() {
        ds_tbl_Bijlage ds = new ds_tbl_Bijlage(app);
        ds.open();
        // Two rows for task 1001 and one for 1002: opening "1001" must show exactly the two of
        // 1001, in insert order, and leave out Losinstructie.
        ds.insert(1, 1001, "Vrachtbrief", "pdf", "D:\\bijlagen");
        ds.insert(2, 1001, "Laadinstructie", "pdf", "D:\\bijlagen");
        ds.insert(3, 1002, "Losinstructie", "pdf", "D:\\bijlagen");
        ds.close();

        LinearLayout lijst = bijlagen("1001").findViewById(R.id.bijlage_list_layout);
        assertEquals(2, lijst.getChildCount());
        assertEquals("Vrachtbrief", ((TextView) lijst.getChildAt(0)).getText().toString());
        assertEquals("Laadinstructie", ((TextView) lijst.getChildAt(1)).getText().toString());

        // a task without attachments says so and closes
        assertTrue(bijlagen("1003").isFinishing());
        assertEquals("Geen Bijlage Gevonden", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void frmBeschibareTakenListsTheAvailableTrips() {
        ds_tbl_ListAvailable_Trips ds = new ds_tbl_ListAvailable_Trips(app);
        ds.open();
        ds.insert("2001", "DEMO", "TRUCK01", "Extra rit", "Retourpallets Breda");
        ds.insert("2002", "DEMO", "TRUCK01", "Extra rit", "Koeltransport Venlo");
        ds.close();

        frmBeschibareTaken scherm = Robolectric.buildActivity(frmBeschibareTaken.class).setup().get();
        ListView lijst = scherm.findViewById(R.id.beschikbaretakenlijst);
        // Two rows inserted give two adapter rows; row 1 is built without a recycled view so its
        // description can be read.
        assertEquals(2, lijst.getAdapter().getCount());
        TextView rij = lijst.getAdapter().getView(1, null, lijst).findViewById(R.id.beschikbaretaak_omschrijving);
        assertEquals("Koeltransport Venlo", rij.getText().toString());

        // The shadow application records the start of frmTakenLijst instead of running it, so the
        // started Intent can be checked.
        scherm.findViewById(R.id.btnTaken).performClick();
        assertEquals(frmTakenLijst.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
