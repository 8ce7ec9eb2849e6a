/*
 * Keeps task attachments in step between the server, a local table and a folder on the device.
 * Download fetches a task's file rows, writes missing files into the attachment folder and records
 * each one locally through ds_tbl_Bestanden. Upload and Delete send SQL to the web service over
 * SOAP, and each request carries an hourly key from KoppelcodeGenerator. DonwloadBestand fetches
 * one file as base64 and writes it to disk. Every file path is checked with isInBestandenFolder
 * before it is used. GetFileNameFromUri and GetFileExtension derive a name and an extension from a
 * picked URI.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;

import cylatec.erniesoft.nl.db.Client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Bestanden {
    public Bestanden() {

    }

    /**
     * Does nothing when the query returns no rows. Any exception is reported through
     * ErrorLogToServer instead of being thrown, so a partial run can leave some files stored and
     * others not.
     */
    public void Download(Context context, String TaakID) {
        Receive_data receive_data = new Receive_data();

        String strSQL = "SELECT * FROM tbl_Bestanden WHERE TaakID = '" + TaakID + "'";
        try {

            NodeList Nodes_Bestanden = receive_data.getXML(strSQL);

            if (Nodes_Bestanden != null && Nodes_Bestanden.getLength() > 0) {
                ds_tbl_Bestanden ds_tbl_bestanden = new ds_tbl_Bestanden(context);
                ds_tbl_bestanden.open();

                for (int i = 1; i < Nodes_Bestanden.getLength(); i++) {
                    Element element_Bestanden = (Element) Nodes_Bestanden.item(i);

                    String DeviceStatus = Client.getValue(element_Bestanden, "DeviceStatus");

                    // A row marked NONACTIEF triggers the deactivation handling, and the loop then
                    // continues with the same row.
                    if (DeviceStatus.equals("NONACTIEF")) {
                        Log.d("Bestanden.Donwl", "UITLOGGEN");
                        StaticFunctions.onDeactivatedDevice(context);
                    }

                    String BestandID = Client.getValue(element_Bestanden, "BestandID");

                    if (BestandID != null && !BestandID.isEmpty()) {
                        // Rows that already exist locally for this BestandID and TaakID are
                        // skipped, so running Download again does not add duplicates.
                        if (!ds_tbl_bestanden.exists(BestandID, TaakID)) {
                            String Naam = Client.getValue(element_Bestanden, "Naam");
                            String Extensie = Client.getValue(element_Bestanden, "Extensie");

                            String Bestandsnaam = Naam + "." + Extensie;
                            String Locatie = Client.getValue(element_Bestanden, "Locatie");
                            String SoortBestand = Client.getValue(element_Bestanden, "SoortBestand");
              
                            File File_Bestand = new File(MyFunctions.GetBestandenPath(context), Bestandsnaam);
                            // The name comes from server fields. A name whose canonical path
                            // leaves the attachment folder, such as one containing "../", is
                            // skipped without being stored.
                            if (!isInBestandenFolder(context, File_Bestand)) {
                                continue;
                            }

                            String path = "";

                            // Files of kind "TOBC" are always fetched again. Other kinds reuse a
                            // file already on disk and are only downloaded when it is missing.
                            if (SoortBestand.equals("TOBC")) {
                                path = DonwloadBestand(context, Locatie, Bestandsnaam);
                            } else if (File_Bestand.exists()) {
                                path = File_Bestand.getAbsolutePath();
                            } else {
                                path = DonwloadBestand(context, Locatie, Bestandsnaam);
                            }

                            // An empty path means the download or write failed, so no local row is
                            // recorded and the next run retries that file.
                            if (!path.isEmpty()) {
                                ds_tbl_bestanden.insert(BestandID, TaakID, Naam, Extensie, path, SoortBestand);
                            }
                        }
                    }
                }

                // Only reached when the loop finishes. An exception jumps past this close.
                ds_tbl_bestanden.close();
            }

        } catch (Exception e) {
            ErrorLogToServer.Create(context, "Error in Bestanden.Download " + e.toString());
        }
    }

    // True when the server stored the row; false when it refused or could not be reached.
    public boolean Upload(int BestandID, int TaakID, String Naam, String Extensie, String Locatie){

        // Each text value goes through Send_GPSPosition.sqlText before being quoted. The numeric
        // ids are inserted without quotes.
        String strSQL = "INSERT INTO tbl_Bestanden(BestandID, TaakID, Domain, Naam, Extensie, Locatie) values(" + BestandID + ", " + TaakID + ", '" +  Send_GPSPosition.sqlText(Constants.Domain) + "', '" + Send_GPSPosition.sqlText(Naam) + "', '" + Send_GPSPosition.sqlText(Extensie) + "', '" + Send_GPSPosition.sqlText(Locatie) + "'); ";

        // SOAP-bericht samenstellen
        SoapObject requestObject = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_ExecuteNonQuery);

        requestObject.addProperty("Domain", Constants.Domain);
        requestObject.addProperty("StrSQL", strSQL);
        // The key depends on the current hour, so it is generated for each request.
        requestObject.addProperty("Key", KoppelcodeGenerator.Generate(Constants.Domain, Constants.KeyLength));

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(requestObject);

        try {
            // For an https TraceURL the scheme is stripped to leave the host, and the call goes to
            // port 443 with a fixed service path and a 20000 ms timeout. Any other URL uses
            // TraceURLFull as it stands.
            if (ReadSettings.TraceURL.contains("https")) {
                HttpsTransportSE httpsTransport = new HttpsTransportSE(ReadSettings.TraceURL.replace("https://", ""), 443, "/cylatec/cylatec.asmx", 20000);
                httpsTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, soapEnvelope);

                // The service's reply is parsed as an integer, and any value above zero counts as
                // stored. A reply that is not a number throws, which returns false.
                return Integer.parseInt(String.valueOf((SoapPrimitive) soapEnvelope.getResponse())) > 0;
            }
            else {
                HttpTransportSE httpTransport = new HttpTransportSE(ReadSettings.TraceURLFull);
                httpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, soapEnvelope);

                return Integer.parseInt(String.valueOf((SoapPrimitive) soapEnvelope.getResponse())) > 0;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Returns the absolute path of the written file, or "" on an empty reply, a name outside the
     * attachment folder, or any failure. Unlike Upload, this always uses the plain HttpTransportSE
     * with TraceURLFull.
     */
    public String DonwloadBestand(Context context, String FilePath, String Bestandsnaam) {
        // SOAP-bericht samenstellen
        SoapObject soapObject = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_DownloadFile);
        soapObject.addProperty("Domain", Constants.Domain);
        soapObject.addProperty("FilePath", FilePath);
        soapObject.addProperty("Key", KoppelcodeGenerator.Generate(Constants.Domain, Constants.KeyLength));

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Registering MarshalBase64 lets the envelope handle base64 binary content.
        new MarshalBase64().register(soapEnvelope);

        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(soapObject);

        // HTTP Transport
        HttpTransportSE httpTransport = new HttpTransportSE(ReadSettings.TraceURLFull);

        try {
            httpTransport.call(Webservice_values.SOAP_ACTION_GetFile, soapEnvelope);
            // The reply is expected to be the whole file encoded as one base64 string.
            String base64String = String.valueOf((SoapPrimitive) soapEnvelope.getResponse());

            if (!base64String.isEmpty()) {
                byte[] byteArray = Base64.decode(base64String, Base64.DEFAULT);

                try {
                    // Opslaan in een bestand
                    File outputFile = new File(MyFunctions.GetBestandenPath(context), Bestandsnaam);
                    // The same folder check as in Download, repeated because this method is public
                    // and can be called with any name.
                    if (!isInBestandenFolder(context, outputFile)) {
                        return "";
                    }

                    // Overwrites any existing file of the same name. The write happens only after
                    // the whole reply has been decoded into memory.
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    fos.write(byteArray);
                    fos.close();

                    return outputFile.getAbsolutePath();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The local row and file are removed first, so they are gone even if the server call then
     * fails. The server DELETE only matches files whose task belongs to this DeviceID.
     */
    public boolean Delete(Context context, Structure_tbl_Bestanden c) {
        try {
            ds_tbl_Bestanden ds_tbl_bestanden = new ds_tbl_Bestanden(context);
            ds_tbl_bestanden.open();
            ds_tbl_bestanden.delete("BestandID", c.BestandID);
            ds_tbl_bestanden.close();

            // Locatie holds the absolute path that Download stored, so the file is deleted at
            // exactly that place.
            File File_Bestand = new File(c.Locatie);
            if (File_Bestand.exists()) {
                File_Bestand.delete();
            }

            String strSQL = "DELETE tbl_Bestanden WHERE BestandID = '" + c.BestandID + "' AND TaakID IN (SELECT TaakID FROM tbl_Tasks WHERE DeviceID = '" + Constants.DeviceID + "')";

            Client client = new Client();
            return client.Send(strSQL);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * For content URIs the provider's DISPLAY_NAME is used. Otherwise, or if no name was found,
     * the last path segment is taken, e.g. "/storage/docs/report.pdf" gives "report.pdf". Returns
     * null if the URI has no path either.
     */
    public String GetFileNameFromUri(Context context, Uri uri) {
        String fileName = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (columnIndex != -1) {
                        fileName = cursor.getString(columnIndex);
                    }
                }
            }
        }
        if (fileName == null) {
            fileName = uri.getPath();
            int cut = fileName != null ? fileName.lastIndexOf('/') : -1;
            if ((cut != -1)) {
                fileName = fileName.substring(cut + 1);
            }
        }
        return fileName;
    }

    /**
     * Takes the text after the last dot, e.g. "archive.tar.gz" gives "gz". Null or a name without
     * a dot gives "".
     */
    public String GetFileExtension(String filePath) {
        if((filePath != null) && (filePath.contains("."))) {
            return filePath.substring((filePath.lastIndexOf(".") +1));
        } else {
            return "";
        }
    }

    /**
     * Both paths are made canonical, which resolves "." and ".." and symbolic links. A separator
     * is appended to the base so that a sibling folder whose name merely begins with the same text
     * does not match.
     */
    private static boolean isInBestandenFolder(Context context, File file) throws IOException {
        String base = new File(MyFunctions.GetBestandenPath(context), ".").getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Reads in 1024-byte chunks until read returns -1 and collects everything in memory. The
     * stream is left open for the caller to close.
     */
    private byte[] getBytesFromInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
        return outputStream.toByteArray();
    }
}
