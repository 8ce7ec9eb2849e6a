/*
 * Tests the app's server access classes directly against a SoapServer: reading rows as XML
 * NodeLists, sending updates, fetching a domain's settings and the licence check. start starts the
 * server and sets the device up so the clients can reach it; stop shuts it down. A result with
 * rows has one node ahead of them, so rows are read from item 1 and counts are written as 1 plus
 * the rows, while a result with no rows has length 0.
 */
package cylatec.erniesoft.nl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import cylatec.erniesoft.nl.db.Client;
import cylatec.erniesoft.nl.db.ErnieCylatec;
import cylatec.erniesoft.nl.standin.SoapServer;

/** Server access (db.Client, Receive_data, Receive_Settings, db.ErnieCylatec) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerAccessTest {

    private SoapServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = TestDevice.startServer();
        TestDevice.setUp(context, server);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void rowsComeBackAsTheCallersReadThem() throws Exception {
        NodeList nodes = new Receive_data().getXML("SELECT * FROM tbl_Tasks_Activiteiten WHERE TaakID = '1001' AND Domain = 'DEMO' Order By Volgorde");
        // Task 1001 has three activities, plus the leading node, making 4.
        assertEquals(1 + 3, nodes.getLength());
        Element first = (Element) nodes.item(1);
        // Values come back as text: Verplicht reads "true" and the first row's Vragenpad the empty
        // string.
        assertEquals("Aankomst", Client.getValue(first, "Omschrijving"));
        assertEquals("true", Client.getValue(first, "Verplicht"));
        assertEquals("", Client.getValue(first, "Vragenpad"));
        assertEquals("Laden", Client.getValue((Element) nodes.item(2), "Vragenpad"));

        // A query matching no rows gives an empty list.
        assertEquals(0, new Client().Get("SELECT Status FROM tbl_Tasks WHERE TaakID = '9999'").getLength());
        // as the app's own callers read them: row 1's Status, or VOLTOOID for no rows
        assertEquals("UPDATE", new Taken().GetTaskStateOnServer("1002"));
        assertEquals("VOLTOOID", new Taken().GetTaskStateOnServer("9999"));
    }

    @Test
    public void sendIsTrueOnlyWhenRowsWereAffected() throws Exception {
        // Send returns true when the update changes a row, and the new status can be read back on
        // the server.
        assertTrue(new Client().Send(" UPDATE tbl_tasks SET STATUS ='ON_BC', Timestamp1 = GETDATE(), Timestamp2 = NULL, Timestamp3 = NULL WHERE  TaakID ='1001';"));
        assertEquals("ON_BC", server.value(SoapServer.CUSTOMER, "SELECT Status FROM tbl_Tasks WHERE TaakID = 1001"));
        // No task 4242 exists, so no row changes and Send returns false.
        assertFalse(new Client().Send(" UPDATE tbl_tasks SET STATUS ='ON_BC' WHERE  TaakID ='4242';"));
    }

    @Test
    public void receiveSettingsGivesTheDomainsRow() throws Exception {
        NodeList nodes = new Receive_Settings().getXML("DEMO", context);
        assertEquals(2, nodes.getLength());
        // For DEMO the row holds this server's URL and the CUSTOMER catalog.
        assertEquals(server.url(), Receive_Settings.getValue((Element) nodes.item(1), "TRACEURL"));
        assertEquals(SoapServer.CUSTOMER, Receive_Settings.getValue((Element) nodes.item(1), "TRACECATALOG"));
        // A domain containing a quote matches no row and gives an empty list.
        assertEquals(0, new Receive_Settings().getXML("O'DEMO", context).getLength());
    }

    @Test
    public void licenceCheckRefusesAnActiveDeviceWhoseAuthorisationExpired() throws Exception {
        // TRUCK02 is active, but its authorisation date lies one day in the past.
        server.execute(SoapServer.CENTRAL, "INSERT INTO tbl_Domain_Device VALUES ('DEMO', 'TRUCK02', 'ACTIEF', DATEADD(day, -1, GETDATE()), NULL)");
        String Domain = "DEMO", device = "TRUCK02";
        // frmSettings' device step, as it writes the query
        String searchString = "SELECT DeviceID FROM tbl_Domain_Device where DeviceID='" + device.replace("'", "''") + "' and Status='ACTIEF' and Datum_geauthoriseerd > GETDATE() and Domain='" + Domain.replace("'", "''") + "'";
        // Datum_geauthoriseerd must lie after now, so the expired device yields no rows; quotes in
        // both values are doubled before they go into the query.
        assertEquals(0, new ErnieCylatec().Get(searchString, context).getLength());

        // Updating the last-contact date still changes the active row, so Send returns true.
        assertTrue(new ErnieCylatec().Send("UPDATE tbl_Domain_Device SET Datum_Laatste_Contact = GetDate() WHERE DeviceID = 'TRUCK02' AND Domain = 'DEMO' And STATUS ='ACTIEF'", context));
    }
}
