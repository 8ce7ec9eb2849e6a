/*
 * Checks that one Send call uploads the local log rows and their files to the test SOAP server,
 * and then clears what was sent. Each test starts a fresh server and a set-up device with driver
 * "jan" logged in. The helpers write log rows, create image files and read back what the server
 * stored. The tests cover a full upload, the 100-row limit per send, and a server that refuses
 * every file. Most expected results are read from the server's customer database or its sandbox
 * directory.
 */
package cylatec.erniesoft.nl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.awt.image.BufferedImage;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cylatec.erniesoft.nl.standin.SoapServer;

/** The task-log and file upload (Send_tbl_Tasks_Log.Send) to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SoapServer server;

    /**
     * The server has to start first, because setUp writes its URL into TRACEURL; the login then
     * puts "jan" in the Chauffeur column that the first test filters on.
     */
    @Before
    public void start() throws Exception {
        server = TestDevice.startServer();
        TestDevice.setUp(app, server);
        TestDevice.login(app, "jan");
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** A log row as the app's writers leave it (ds_tbl_Log_Create, as frmVragenpad_Vraag and Task do). */
    private void log(String taakID, String eventID, String antwoord) {
        // Each call adds one row through the app's own writer with a fixed driver, position and
        // time, so only the task, event and answer change between rows; for event "5" the answer
        // is a file name.
        new ds_tbl_Log_Create().create(new ds_tbl_Log(app), taakID, eventID, "0", "1", "", "", "jan", "",
                "51.9", "4.4", "Laden", "2", "1", antwoord, Webservice_values.UCTtijd(), "1");
    }

    /**
     * Counts the rows still waiting in the local log; a row that was uploaded is expected to be
     * gone.
     */
    private int logRows() {
        ds_tbl_Log ds = new ds_tbl_Log(app);
        ds.open();
        int n = ds.getAllLogs().size();
        ds.close();
        return n;
    }

    /**
     * The parent directory is created first, since the external pictures directory may not exist
     * yet; the content is a 64x48 RGB image in the given format.
     */
    private static File image(File file, String format) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    /**
     * The server keeps uploads under its sandbox in "scans", the FILEPATH value that
     * TestDevice.setUp writes.
     */
    private byte[] stored(String name) throws Exception {
        return Files.readAllBytes(server.sandbox.resolve("scans").resolve(name));
    }

    private static String head(byte[] data, int n) {
        return new String(data, 0, n, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    @Test
    public void logRowsAndFilesGoToTheServerAndTheSentRowsAreRemoved() throws Exception {
        // The VP_ files go in the app's internal files directory, while the EC_ and GS_ files go
        // in the external pictures directory.
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File jpg = image(new File(app.getFilesDir(), "VP_TRUCK01_1.jpg"), "jpg");
        File png = image(new File(app.getFilesDir(), "VP_TRUCK01_2.png"), "png");
        // EC_1001.pdf holds JPEG data under a .pdf name; the assertions further down expect the
        // server to receive it as a PDF.
        File ec = image(new File(pictures, "EC_1001.pdf"), "jpg");
        File gs = new File(pictures, "GS_1001.pdf");
        byte[] pdf = "%PDF-1.4\n%%EOF\n".getBytes();
        Files.write(gs.toPath(), pdf);

        // Three status rows come first (events 3 and 4 on two tasks, and event 20 with task 0),
        // followed by four file answers, which makes seven rows in all.
        log("1001", "3", "");
        log("1002", "4", "");
        log("0", "20", "");
        log("1001", "5", jpg.getName());
        log("1001", "5", png.getName());
        log("1001", "5", ec.getName());
        log("1001", "5", gs.getName());

        new Send_tbl_Tasks_Log().Send(app);

        // Each of the seven rows should arrive as one tbl_TrackTrace row for this device and
        // driver.
        assertEquals("7", server.value(SoapServer.CUSTOMER, "SELECT COUNT(*) FROM tbl_TrackTrace WHERE DeviceID = 'TRUCK01' AND Chauffeur = 'jan'"));
        assertEquals("INBH", server.value(SoapServer.CUSTOMER, "SELECT Status FROM tbl_Tasks WHERE TaakID = 1001"));
        assertEquals("VOLTOOID", server.value(SoapServer.CUSTOMER, "SELECT Status FROM tbl_Tasks WHERE TaakID = 1002"));
        assertEquals("FALSE", server.value(SoapServer.CUSTOMER, "SELECT Power FROM stm_Voertuigen WHERE VoertuigCode = 'TRUCK01'").toUpperCase());
        // 0xFF 0xD8 starts a JPEG and 0x89 "PNG" starts a PNG, so both images are stored in their
        // own formats.
        assertEquals("\u00ff\u00d8", head(stored(jpg.getName()), 2));
        assertEquals("\u0089PNG", head(stored(png.getName()), 4));
        // The JPEG sent under a .pdf name is stored as a PDF, while the real PDF is stored byte
        // for byte.
        assertEquals("%PDF", head(stored(ec.getName()), 4));
        assertArrayEquals(pdf, stored(gs.getName()));
        // After a successful send, the local files are deleted and no log row is left.
        assertFalse(jpg.exists() || png.exists() || ec.exists() || gs.exists());
        assertEquals(0, logRows());
    }

    @Test
    public void rowsBeyondTheFirstHundredWaitForTheNextSend() throws Exception {
        // of 300 or more waiting rows, one send takes the first 100
        for (int i = 0; i < 301; i++) {
            log("0", "0", "");
        }
        new Send_tbl_Tasks_Log().Send(app);

        // 301 rows wait, one send uploads 100 of them, and 301 - 100 = 201 stay for the next send.
        assertEquals("100", server.value(SoapServer.CUSTOMER, "SELECT COUNT(*) FROM tbl_TrackTrace"));
        assertEquals(201, logRows());
    }

    @Test
    public void filesTheServerRefusesStayWithTheirLogRows() throws Exception {
        // a server that answers every call with false
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same HTTP 200 reply with UploadFileResult false.
        refusing.createContext("/", x -> {
            byte[] reply = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><UploadFileResponse>"
                    + "<UploadFileResult>false</UploadFileResult></UploadFileResponse></soap:Body></soap:Envelope>").getBytes();
            x.sendResponseHeaders(200, reply.length);
            x.getResponseBody().write(reply);
            x.close();
        });
        refusing.start();
        // Points the trace URL at the refusing server after setUp, so that the file uploads in
        // Send go there.
        ReadSettings.TraceURLFull = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/tmsonline/planner.asmx";
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = {image(new File(app.getFilesDir(), "VP_TRUCK01_1.jpg"), "jpg"), image(new File(app.getFilesDir(), "VP_TRUCK01_2.png"), "png"),
                image(new File(pictures, "EC_1001.pdf"), "jpg"), new File(pictures, "GS_1001.pdf")};
        Files.write(files[3].toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        for (File file : files) {
            log("1001", "5", file.getName());
        }

        try {
            new Send_tbl_Tasks_Log().Send(app);
        } finally {
            // Stopping in finally frees the port even when Send throws.
            refusing.stop(0);
        }

        for (File file : files) {
            assertTrue(file.getName(), file.exists());
        }
        // All four refused files and their four log rows are kept for a later try.
        assertEquals(4, logRows());
    }
}
