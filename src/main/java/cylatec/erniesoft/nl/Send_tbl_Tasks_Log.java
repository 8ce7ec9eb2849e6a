/*
 * Uploads locally queued log records to a remote database through a SOAP ExecuteNonQuery call,
 * then deletes completed tasks from the local task table. Send reads every stored log, uploads any
 * photo or PDF that a record's answer names, and builds one SQL batch: per-event UPDATE statements
 * followed by a multi-row INSERT. Only records that went into a batch the server acknowledged with
 * a positive count are deleted locally, so the rest are retried on the next call. The private
 * upload helpers read the context field that Send sets, and they write the shared resultString
 * field. Each helper returns true when its record may go into the batch.
 * decodeSampledBitmapFromFile downsamples images before they are compressed for upload.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Environment;
import android.os.SystemClock;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;

public class Send_tbl_Tasks_Log {
    ReadSettings eSettings = new ReadSettings();
    /**
     * Set at the start of every Send call and read by all upload helpers, which are only reached
     * from Send.
     */
    private Context context;
    private ds_tbl_Tasks datasource_Tasks;
    private ds_tbl_Log datasource;

    /**
     * App version name sent as VersieNr in every inserted row; it keeps its previous value, null
     * on the first run, if the package lookup fails.
     */
    private String versie;
    /**
     * Raw text of the last SOAP response, overwritten by each call to the server, whether batch or
     * file upload.
     */
    private String resultString;

    public String remark;
    public Location loc;
    /**
     * Shared singleton, used here only to check network connectivity before any work starts.
     */
    GlobalClass g = GlobalClass.getInstance();

    private String Tag = "Send_tbl_Tasks_Log";

    /**
     * Takes one batch from the local log, sends it, and then deletes completed local tasks.
     * Returns early with nothing changed when there is no network or the log cannot be read.
     */
    public void Send(Context mcontext) {

        // Without a connection even the completed-task cleanup at the end is skipped.
        if (!g.getNetwrkConnected(mcontext)) {
            return;
        }

        // Stores the device uptime in milliseconds under AroReceive before any upload, so it
        // records when a send attempt started, not whether it succeeded.
        long AroReceive = SystemClock.elapsedRealtime();
        ds_EngineGlobaleVariabele datasource_global = new ds_EngineGlobaleVariabele(mcontext);
        datasource_global.open();
        datasource_global.SetValue("AroReceive", String.valueOf(AroReceive));
        datasource_global.close();

        // Must be set before any upload helper runs, since they resolve file paths through this
        // field.
        context = mcontext;

        // Device, driver and timestamp start with these defaults and are then carried forward from
        // record to record, so a record with a null value inherits the last non-null one in the
        // batch.
        String device = Constants.DeviceID;
        String latitude;
        String longitude;
        String eventID;
        String taaID;
        String activiteitID;
        String referentie;
        String trailer;
        String chauffeur = "";
        String vragenPadID;
        String vraagNummer;
        String optie;
        String antwoord;
        String timestamp = Webservice_values.UCTtijd();

        List<Structure_Log> mylog;

        try {
            // A failure here returns from Send before the task cleanup at the end, so no local
            // data is touched.
            datasource = new ds_tbl_Log(context);                                               //Data source
            datasource.open();                                                                  //Open datasource

            mylog = datasource.getAllLogs();

            datasource.close();                                                                 //Close DB
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // With an empty log, no request is sent and control falls straight through to the task
        // cleanup.
        if (mylog.size() > 0) {

            try {
                PackageInfo pInfo;
                // The version is looked up once per batch rather than once per record, because it
                // is the same for every row.
                pInfo = context.getPackageManager().getPackageInfo("cylatec.erniesoft.nl", 0);
                versie = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                System.out.println(
                        "NameNotFound Exception on version");
            }


            // Batch size: a log of fewer than 300 records is sent whole, and larger logs send only
            // their first 100. For example, 250 stored records give a batch of 250, while 400 give
            // 100. The rest stay queued for later calls.
            int Slide = 100;
            if (mylog.size() < 300) Slide = mylog.size();
            String statement = "";
            String EventUpdate = "";
            // Collects exactly the records written into the statement, so that only they are
            // deleted after a positive server reply.
            List<Structure_Log> sent = new ArrayList<Structure_Log>();

            // RecordID in each row is this loop index, so it is the record's position in the
            // current batch, not a stored key.
            for (int i = 0; i < Slide; i++) {

                try {
                    Structure_Log logTable = mylog.get(i);

                    // Device, driver and timestamp keep the previous record's value when missing
                    if (logTable.getDevice() != null) device = logTable.getDevice();
                    if (logTable.getChauffeur() != null) chauffeur = logTable.getChauffeur();
                    // Missing coordinates are sent as "0" instead of being carried forward like
                    // device and timestamp.
                    latitude = logTable.getLatitude() != null ? logTable.getLatitude() : "0";
                    longitude = logTable.getLongitude() != null ? logTable.getLongitude() : "0";
                    if (logTable.getTimestamp() != null) timestamp = logTable.getTimestamp();

                    // IDs default to "0" and free-text fields to "", which keeps every VALUES
                    // tuple at the full 16 columns.
                    eventID = logTable.getEventID() != null ? logTable.getEventID() : "0";
                    taaID = logTable.getTaakId() != null ? logTable.getTaakId() : "0";
                    activiteitID = logTable.getActiviteitID() != null ? logTable.getActiviteitID() : "0";

                    referentie = logTable.getReferentie() != null ? logTable.getReferentie() : "0";
                    trailer = "";
                    vragenPadID = "0";
                    if (logTable.getVragenpadID() != null) vragenPadID = logTable.getVragenpadID();

                    vraagNummer = logTable.getVraagNummer() != null ? logTable.getVraagNummer() : "";
                    optie = logTable.getOptie() != null ? logTable.getOptie() : "";
                    antwoord = logTable.getAntwoord() != null ? logTable.getAntwoord() : "";

                    // File Check
                    String testfile = antwoord.toUpperCase();
                    // An answer naming an image or PDF needs its file uploaded first. If the
                    // upload fails, continue skips the record: it is not added to sent, so it
                    // stays in the local log and is retried. A file that no longer exists counts
                    // as success, so the record is still sent.
                    if ((testfile.contains(".PNG"))) {   // .PNG
                        if (!UploadPNG(antwoord)) continue;
                    } else if ((antwoord.toUpperCase().contains(".JPG")) ||
                            (antwoord.toUpperCase().contains(".JPEG"))) { // .JPG/.JPEG
                        if (!Uploadjpg(antwoord)) continue;
                    } else if ((antwoord.toUpperCase().contains("PDF"))) { // .pdf
                        // Bepalen PDF soort aan de hand van de prefix
                        String PdfSoort = antwoord.substring(0, 2);

                        // The first two characters of the answer pick the PDF route. EC means an
                        // image in the external Pictures folder is converted to PDF. GS means an
                        // existing PDF there is sent as is. Any other prefix skips the record,
                        // which then stays queued.
                        if (PdfSoort.equals("EC")) {
                            if (!UploadImage(antwoord)) continue;
                        } else if (PdfSoort.equals("GS")) {
                            if (!UploadPDF(antwoord)) continue;
                        } else {
                            continue;
                        }
                    }

                    // Answers are cut to at most 500 characters. A 720-character answer keeps its
                    // first 500, and a 40-character one is kept whole. The limit is computed
                    // before the quote replacement below, which keeps the length the same.
                    int MaxLen = 500;

                    if (antwoord.length() < MaxLen) MaxLen = antwoord.length();

                    // Single quotes in answers become backticks instead of being escaped, so the
                    // stored answer text differs from the local one.
                    antwoord = antwoord.replace("'", "`");

                    // Rows are comma-separated, so every tuple after the first is prefixed with a
                    // comma.
                    if (!statement.equals(""))
                        statement += ",";

                    // Each value passes through sqlText, which doubles single quotes so it fits
                    // inside the quoted literal. A null versie is written as the text null,
                    // because sqlText uses String.valueOf.
                    statement += " ( '" + sqlText(device) + "'," +
                            "'" + sqlText(latitude) + "'," +
                            "'" + sqlText(longitude) + "'," +
                            "'" + sqlText(timestamp) + "'," +
                            "'" + sqlText(versie) + "'," +
                            "'" + sqlText(eventID) + "'," +
                            "'" + sqlText(taaID) + "'," +
                            "'" + sqlText(activiteitID) + "'," +
                            "'" + sqlText(referentie) + "'," +
                            "'" + sqlText(trailer) + "'," +
                            "'" + sqlText(chauffeur) + "'," +
                            "'" + sqlText(vragenPadID) + "'," +
                            "'" + sqlText(vraagNummer) + "'," +
                            "'" + sqlText(optie) + "'," +
                            "'" + sqlText(antwoord.substring(0, MaxLen)) + "'," +
                            "'" + i + "' )";
                    // Added only after the tuple is appended, so sent and the VALUES list stay in
                    // step.
                    sent.add(logTable);

                    // Create Mobile Status Update for the POWER Feature
                    if (eventID.equals("20")) EventUpdate = EventUpdate + " UPDATE stm_Voertuigen SET Power = 0 WHERE STATUS ='ACTIEF' AND VoertuigCode ='" + sqlText(Constants.DeviceID) + "';";
                    if (eventID.equals("21")) EventUpdate = EventUpdate + " UPDATE stm_Voertuigen SET Power = 1 WHERE STATUS ='ACTIEF' AND VoertuigCode ='" + sqlText(Constants.DeviceID) + "';";

                    // Create task status updates
                    if (eventID.equals("4")) EventUpdate = EventUpdate + " UPDATE tbl_tasks SET Timestamp3 = GETDATE(), STATUS ='VOLTOOID'" +
                                                          "\tWHERE  TaakID ='" + sqlText(taaID) + "';";

                    if (eventID.equals("3")) EventUpdate = EventUpdate + " UPDATE tbl_tasks SET Timestamp2 = GETDATE(), STATUS ='INBH'" +
                            "\tWHERE  TaakID ='" + sqlText(taaID) + "';";


                } catch (Exception e){
                    ErrorLogToServer.Create(context, Tag + ".Upload For : " + e.getMessage());
                    e.printStackTrace();
                }
            }

            // The request is sent if either part has content. When every record was skipped,
            // statement is empty, and prepending the updates would still produce an INSERT with no
            // rows.
            if (!EventUpdate.equals("") || !statement.equals("") ) {

                // The UPDATE statements run before the INSERT in the same batch.
                statement = EventUpdate + "INSERT INTO  tbl_TrackTrace (    DeviceID  , Latitude  , Longitude  , TimeStamp  , VersieNr  , EventID  , TaakID  , ActiviteitID  , Referentie  , Trailer  , Chauffeur  , VragenpadID  , Vraag  , Optie  , Antwoord  , RecordID) VALUES " + statement + ";";

                SoapObject Request = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_ExecuteNonQuery);

                // The server receives the connection string and the raw SQL, and executes them
                // through its ExecuteNonQuery method.
                Request.addProperty("sCon_Str", ReadSettings.sCon_Str);
                Request.addProperty("StrSQL", statement);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet switches ksoap2 to the serialization style that ASP.NET web services
                // expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(Request);

                int retval;
                try {
                    // Any TraceURL containing "https" uses TLS on port 443 with a fixed service
                    // path and a 20000 ms timeout, after stripping the scheme to get the host.
                    // Otherwise the full URL from TraceURLFull is used.
                    if (ReadSettings.TraceURL.contains("https")) {
                        HttpsTransportSE androidHttpTransport = new HttpsTransportSE(ReadSettings.TraceURL.replace("https://", ""), 443, "/tmsonline/planner.asmx", 20000);
                        androidHttpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);

                        SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();
                        resultString = String.valueOf(resultsString);
                        // The reply is parsed as the affected-row count. A non-numeric reply
                        // throws, is caught below, and leaves every record queued.
                        retval = Integer.parseInt(resultString);
                    } else {
                        HttpTransportSE androidHttpTransport = new HttpTransportSE(ReadSettings.TraceURLFull);
                        androidHttpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);

                        SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();
                        resultString = String.valueOf(resultsString);
                        retval = Integer.parseInt(resultString);
                    }
                    // A positive count deletes the sent records one at a time, opening and closing
                    // the log source for each. A zero reply or any exception deletes nothing, so
                    // the whole batch is resent next time.
                    if (retval > 0) {

                        // Loop the log records that were sent
                        for (int i = 0; i < sent.size(); i++) {
                            Structure_Log logTable = sent.get(i);
                            datasource = new ds_tbl_Log(context);
                            datasource.open();
                            datasource.deleteLog(logTable);
                            datasource.close();
                        }

                    }
                } catch (Exception e) {

                    ErrorLogToServer.Create(context, Tag + ".Upload: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        // Runs whether or not any log was sent, as long as the network check and log read
        // succeeded.
        datasource_Tasks = new ds_tbl_Tasks(context);                                               //Data source
        datasource_Tasks.open();                                                                    //Open datasource
        datasource_Tasks.deleteTakenVLTD();                                                         //Delete completed tasks
        datasource_Tasks.close();                                                                   //Close datasource
    }

    /**
     * Recompresses a JPEG from the app's internal files directory and uploads it. Returns true
     * when the file is missing or the server replies "true" or "1"; the local file is deleted only
     * in the second case. Returns false on any other reply or exception.
     */
    private boolean Uploadjpg(String UploadFileName) {

        try {
            File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + UploadFileName);

            boolean result = false;

            if (file.exists()) {

                // Convert Bitmap to byte
                ByteArrayOutputStream baos;

                // Downsampling to roughly 2000×1400 bounds the decoded size before recompression
                // at quality 85.
                Bitmap bm = decodeSampledBitmapFromFile(file.getAbsolutePath(), 2000, 1400);
                // The pixel count is only the initial buffer capacity; the stream grows as needed.
                baos = new ByteArrayOutputStream(bm.getWidth() * bm.getHeight());
                bm.compress(Bitmap.CompressFormat.JPEG, 85, baos);

                byte[] data = baos.toByteArray();

                SoapObject webMethod = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_UploadFile);

                webMethod.addProperty("Path", ReadSettings.FilePath);
                webMethod.addProperty("Name", UploadFileName);
                webMethod.addProperty("Content", data);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Registering MarshalBase64 lets the byte[] content be serialized as base64 in the
                // envelope.
                new MarshalBase64().register(envelope);
                envelope.dotNet = true;

                envelope.setOutputSoapObject(webMethod);

                try {
                    if (ReadSettings.TraceURL.contains("https")) {
                        HttpsTransportSE androidHttpTransport = new HttpsTransportSE(ReadSettings.TraceURL.replace("https://", ""), 443, "/tmsonline/planner.asmx", 20000);
                        androidHttpTransport.call(Webservice_values.SOAP_ACTION_UploadFile, envelope);

                        SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();
                        resultString = String.valueOf(resultsString);

                    } else {
                        HttpTransportSE androidHttpTransport = new HttpTransportSE(ReadSettings.TraceURLFull);
                        androidHttpTransport.call(Webservice_values.SOAP_ACTION_UploadFile, envelope);


                        SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();
                        resultString = String.valueOf(resultsString);

                    }

                    // Either "true" or "1" counts as success, so both boolean-style and numeric
                    // replies from the server are accepted.
                    if ("true".equals(resultString)) result = true;
                    if ("1".equals(resultString)) result = true;

                    if (result) {
                        file.delete();
                        return result;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    // A transport failure falls through to return false, so the caller skips the
                    // record and it is retried.
                    ErrorLogToServer.Create(context, Tag + ".UploadJPG 1: " + e.getMessage());
                }
            }
            else
                return true;

        } catch (Exception ev ){
            ErrorLogToServer.Create(context, Tag + ".UploadJPG 2: " + ev.getMessage());
        }

        return false;
    }

    /**
     * Same flow as Uploadjpg, but re-encodes as PNG and logs stack traces. Android ignores the
     * quality value for PNG because the format is lossless.
     */
    private boolean UploadPNG(String UploadFileName) {

        try {
            File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + UploadFileName);

            boolean result = false;

            if (file.exists()) {

                // Convert Bitmap to byte
                ByteArrayOutputStream baos;

                Bitmap bm = decodeSampledBitmapFromFile(file.getAbsolutePath(), 2000, 1400);
                baos = new ByteArrayOutputStream(bm.getWidth() * bm.getHeight());
                bm.compress(Bitmap.CompressFormat.PNG, 85, baos);

                byte[] data = baos.toByteArray();

                SoapObject webMethod = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_UploadFile);

                webMethod.addProperty("Path", ReadSettings.FilePath);
                webMethod.addProperty("Name", UploadFileName);
                webMethod.addProperty("Content", data);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                new MarshalBase64().register(envelope);
                envelope.dotNet = true;

                envelope.setOutputSoapObject(webMethod);

                try {
                    if (ReadSettings.TraceURL.contains("https")) {
                        HttpsTransportSE androidHttpTransport = new HttpsTransportSE(ReadSettings.TraceURL.replace("https://", ""), 443, "/tmsonline/planner.asmx", 20000);
                        androidHttpTransport.call(Webservice_values.SOAP_ACTION_UploadFile, envelope);

                        SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();
                        resultString = String.valueOf(resultsString);

                    } else {
                        HttpTransportSE androidHttpTransport = new HttpTransportSE(ReadSettings.TraceURLFull);
                        androidHttpTransport.call(Webservice_values.SOAP_ACTION_UploadFile, envelope);

                        SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();
                        resultString = String.valueOf(resultsString);

                    }

                    if ("true".equals(resultString)) result = true;
                    if ("1".equals(resultString)) result = true;

                    if (result) {
                        file.delete();
                        return result;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    ErrorLogToServer.Create(context, Tag + ".UploadPNG 1: " + e.getMessage());
                    e.printStackTrace();
                }
            }
            else
                return true;

        } catch (Exception ev ){
            ErrorLogToServer.Create(context, Tag + ".UploadPNG 2: " + ev.getMessage());
            ev.printStackTrace();

        }

        return false;
    }

    /**
     * Converts an image in the external Pictures folder into a one-page PDF and uploads the PDF.
     * The PDF is written into internal storage under the same name, and only the external source
     * file is deleted on success. Any iText or I/O error returns false.
     */
    private boolean UploadImage(String UploadFileNamePDF) {

        try {
            // Unlike the JPEG and PNG helpers, the source is read from external storage, where the
            // EC-prefixed captures are expected.
            File externalFilesDir = context.getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES);

            File file = new File(externalFilesDir + File.separator + UploadFileNamePDF);

            boolean result = false;

            if (file.exists()) {

                // Convert JPG to PDF
                Bitmap bm = decodeSampledBitmapFromFile(file.getAbsolutePath(), 2000, 1400);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Recompressing at quality 100 gives iText JPEG bytes to embed, whatever the
                // source format was.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                Image jpg;

                ByteArrayOutputStream my_output_stream = new ByteArrayOutputStream();

                try
                {
                    byte[] by;
                    byte[] data = new byte[8192];
                    int count;

                    by = baos.toByteArray();

                    // The page is created with the image's dimensions and the image is placed at
                    // the origin, so the image fills the whole page.
                    jpg = Image.getInstance(by);
                    jpg.setAbsolutePosition(0,0);

                    Document doc = new Document(jpg);
                    // The PDF is written to disk first and then read back, because the upload
                    // needs the finished bytes.
                    PdfWriter.getInstance(doc, new FileOutputStream(context.getFilesDir().getAbsolutePath() + File.separator + UploadFileNamePDF));
                    doc.open();
                    doc.add(jpg);
                    doc.close();

                    // The written PDF is copied into memory in 8 KB chunks to become the upload
                    // content.
                    InputStream is = null;
                    is = new FileInputStream(context.getFilesDir().getAbsolutePath() + File.separator + UploadFileNamePDF);

                    while ((count = is.read(data)) != -1) {
                        my_output_stream.write(data, 0, count);
                    }
                }
                catch(BadElementException e) {
                    e.printStackTrace();
                    return false;
                }
                catch(DocumentException e) {
                    e.printStackTrace();
                    return false;
                }
                catch(FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
                catch(IOException e) {
                    e.printStackTrace();
                    return false;
                }

                SoapObject webMethod = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_UploadFile);

                webMethod.addProperty("Path", ReadSettings.FilePath);
                webMethod.addProperty("Name", UploadFileNamePDF);
                webMethod.addProperty("Content", my_output_stream.toByteArray());

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                new MarshalBase64().register(envelope); // serialization
                envelope.dotNet = true;

                envelope.setOutputSoapObject(webMethod);

                try {
                    if (ReadSettings.TraceURL.contains("https")) {
                        HttpsTransportSE androidHttpTransport = new HttpsTransportSE(ReadSettings.TraceURL.replace("https://", ""), 443, "/tmsonline/planner.asmx", 20000);
                        androidHttpTransport.call(Webservice_values.SOAP_ACTION_UploadFile, envelope);

                        SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();
                        resultString = String.valueOf(resultsString);

                    } else {
                        HttpTransportSE androidHttpTransport = new HttpTransportSE(ReadSettings.TraceURLFull);
                        androidHttpTransport.call(Webservice_values.SOAP_ACTION_UploadFile, envelope);

                        SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();
                        resultString = String.valueOf(resultsString);

                    }

                    if ("true".equals(resultString)) result = true;
                    if ("1".equals(resultString)) result = true;

                    if (result) {
                        file.delete();
                        return result;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    ErrorLogToServer.Create(context, Tag + ".UploadImage 1: " + e.getMessage());
                }

            }
            else
                return true;

        } catch (Exception ev ){
            ErrorLogToServer.Create(context, Tag + ".UploadImage 2: " + ev.getMessage());
        }

        return false;
    }

    /**
     * Uploads an existing PDF from the external Pictures folder byte for byte. A read error is
     * only printed, so whatever bytes were read, possibly none, are still uploaded. A missing file
     * returns true.
     */
    private boolean UploadPDF(String UploadFileNamePDF) {
        File externalFilesDir = context.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);

        File file = new File(externalFilesDir + File.separator + UploadFileNamePDF);
        boolean result = false;

        if (file.exists()) {

            ByteArrayOutputStream my_output_stream =  new ByteArrayOutputStream();

            try {
                InputStream is = null;
                is = new FileInputStream(file.getAbsoluteFile());

                int count;
                byte[] data = new byte[8192];

                while ((count = is.read(data)) != -1) {
                    my_output_stream.write(data, 0, count);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }catch(IOException e) {
                e.printStackTrace();
            }

            // The request is the same UploadFile call the image helpers use, and the server stores
            // the file under ReadSettings.FilePath with the given name.
            SoapObject webMethod = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_UploadFile);

            webMethod.addProperty("Path", ReadSettings.FilePath);
            webMethod.addProperty("Name", UploadFileNamePDF);
            webMethod.addProperty("Content", my_output_stream.toByteArray());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            new MarshalBase64().register(envelope); // serialization
            envelope.dotNet = true;

            envelope.setOutputSoapObject(webMethod);

            try {
                if (ReadSettings.TraceURL.contains("https")) {
                    HttpsTransportSE androidHttpTransport = new HttpsTransportSE(ReadSettings.TraceURL.replace("https://", ""), 443, "/tmsonline/planner.asmx", 20000);
                    androidHttpTransport.call(Webservice_values.SOAP_ACTION_UploadFile, envelope);

                    SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();
                    resultString = String.valueOf(resultsString);

                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(ReadSettings.TraceURLFull);
                    androidHttpTransport.call(Webservice_values.SOAP_ACTION_UploadFile, envelope);

                    SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();
                    resultString = String.valueOf(resultsString);

                }

                if ("true".equals(resultString)) result = true;
                if ("1".equals(resultString)) result = true;

                if (result) {
                    file.delete();
                    return result;
                } else {
                    return false;
                }

            } catch (Exception e) {
                ErrorLogToServer.Create(context, Tag + ".Upload PDF: " + e.getMessage());
                e.printStackTrace();

            }
        }
        else
            return true;

        return false;
    }


    /**
     * Doubles single quotes for use inside an SQL string literal. A null value becomes the text
     * "null" through String.valueOf.
     */
    private static String sqlText(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Decodes an image file with a sample size chosen so the result is close to the given width
     * and height, keeping memory use bounded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String imageFile, int width,int height){

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only reads the image dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile, options);
        int currentHeight = options.outHeight;
        int currentWidth = options.outWidth;
        // RGB_565 uses 2 bytes per pixel with no alpha channel, which halves memory compared with
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int sampleSize = 1;
        // The height ratio is tried first. For a 3000×4000 (w×h) photo with a 1400 limit,
        // round(4000/1400) = round(2.86) = 3.
        if (currentHeight > height) {
            sampleSize = Math.round((float) currentHeight / (float) height);
        }
        // If the width is still too large after height sampling, the width ratio replaces the
        // earlier value. For 6000×1000, height needs no sampling, 6000 exceeds 2000, and the
        // sample size becomes round(6000/2000) = 3.
        int expectedWidth = currentWidth / sampleSize;
        if (expectedWidth > width) {
            sampleSize = Math.round((float) currentWidth / (float) width);
        }
        // The second decode then loads the pixels at the chosen sample size.
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imageFile, options);
    }
}
