/*
 * Records task and trip events, either sending each one to a remote database through a SOAP
 * ExecuteNonQuery call or buffering it in the local SQLite table log_uitgevoerd. Upload tries the
 * network first. It falls back to a local insert when there is no connection, when the call
 * throws, or when the server reports zero or fewer affected rows. Buffered rows are read back
 * oldest first by getAllLogs, at most 300 per call, and can be removed by ID with deleteLog. open
 * must run before any method that touches the database, and close releases the helper again.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;

public class ds_tbl_Log {

  /**
   * Null until open() is called, so Upload, Insert, deleteLog and getAllLogs all depend on open()
   * having run first.
   */
  private SQLiteDatabase database;
  private MySQLiteHelper dbHelper;
  private Context context;
  public Location loc;
  /**
   * Shared singleton, used here only to ask whether a network connection is available before
   * Upload tries the SOAP call.
   */
  GlobalClass g = GlobalClass.getInstance();
  /**
   * The order of these names fixes the column indexes that cursorToLog reads, so index 16 is
   * Antwoord and 17 is timestamp. Reordering this array without changing cursorToLog shifts every
   * value into the wrong setter.
   */
  private String[] allColumns = { "ID",
      "Domain", "deviceid",
      "TaakID", "ActiviteitID",
      "EventID",
      "RitRegelNr", "Temp",
      "Humidity",
      "Trailler",
      "Chauffeur", "latitude",
      "longitude",
      "VragenpadID",
      "VraagNummer", "Optie",
      "Antwoord",
      "timestamp" };

  /**
   * Instance state overwritten by every Upload or Insert call, so it holds only the most recent
   * event, not one per call.
   */
  private String Domain;
  private String DeviceID;
  private String TaakID;
  private String EventID;
  private String ActiviteitID;
  private String RitRegelNr;
  private String Temp;
  private String Humidity;
  private String Trailler;
  private String Chauffeur;
  private String Latitude;
  private String Longitude;
  private String VragenpadID;
  private String VraagNummer;
  private String Optie;
  private String Antwoord;
  private String TimeStamp;
  private String RecordID;

  public ds_tbl_Log(Context context) {
    this.context = context;
    dbHelper = new MySQLiteHelper(context);
  }

  public void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }

  public void close() {
    dbHelper.close();
  }

  // Doubles single quotes so a value cannot end its SQL string literal
  private static String sqlText(String value) {
    // For example, O'Brien becomes O''Brien. A null value becomes the bare text null, which the
    // callers then wrap in quotes, so it is sent as the string 'null'.
    return value == null ? "null" : value.replace("'", "''");
  }

  /**
   * Expects open() to have been called, because every fallback path writes to database. EventID
   * must be non-null when a connection is present, since equals is called on it before the try
   * block.
   */
  public void Upload(String Domain, String DeviceID, String TaakID, String EventID,
      String ActiviteitID, String RitRegelNR, String Temp, String Trailler,
      String Chauffeur, String Humidity, String Latitude, String Longitude,
      String VragenpadID, String VraagNr, String Optie, String Antwoord,
      String timestamp, String RecordID) {

        this.Domain = Domain;
        this.DeviceID= DeviceID;
        this.TaakID= TaakID;
        this.EventID= EventID;
        this.ActiviteitID= ActiviteitID;
        this.RitRegelNr= RitRegelNR;
        this.Temp= Temp;
        this.Trailler= Trailler;
        this.Chauffeur= Chauffeur;
        this.Humidity= Humidity;
        this.Latitude= Latitude;
        this.Longitude= Longitude;
        this.VragenpadID= VragenpadID;
        this.VraagNummer=VraagNr;
        this.Optie=Optie;
        this.Antwoord=Antwoord;
        this.TimeStamp=timestamp;
        this.RecordID=RecordID;

// Without a connection the event goes straight to the local buffer in the else branch, and no SOAP
// request is built.
if ( g.getNetwrkConnected(context)) {
    android.util.Log.i("Task log", "Send()");

   String version ="";
    try {
        // The app's versionName is stored in the VersieNr column. If the package lookup fails,
        // "0.0" is sent instead.
        version = this.context.getPackageManager()
                .getPackageInfo("cylatec.erniesoft.nl", 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
        System.out.println("NameNotFound Exception on version");
        version="0.0";
    }


    SoapObject request = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_ExecuteNonQuery);
    request.addProperty("sCon_Str", ReadSettings.sCon_Str);


    // Values are listed in the same order as the columns. Opmerking gets an empty string,
    // Referentie gets RitRegelNr, and Accuracy is always '0'. The statement ends with a semicolon
    // so extra statements can be appended and run in the same call.
    String s = "INSERT INTO  tbl_TrackTrace  ("+
            "    DeviceID  , Latitude  , Longitude  , TimeStamp  , VersieNr  , Opmerking  , EventID  , TaakID  , ActiviteitID  , Referentie  , Temp  , Humidity  , Trailer  , Chauffeur  , VragenpadID  , Vraag  , Optie  , Antwoord\t , Accuracy\t , RecordID"+
            " ) VALUES "+
            " ( '"+ sqlText(DeviceID) + "','" + sqlText(Latitude) + "','" + sqlText(Longitude) + "','" + sqlText(TimeStamp) + "','" + sqlText(version) + "','" + ""+ "','" + "" + sqlText(EventID)+ "','"+sqlText(TaakID)+"','"+sqlText(ActiviteitID) +"','"+sqlText(RitRegelNr)+"','"+sqlText(Temp)+"','"+sqlText(Humidity)+"','"+sqlText(Trailler)+"','"+sqlText(Chauffeur)+"','"+sqlText(VragenpadID)+"','"+sqlText(VraagNummer)+"','"+sqlText(Optie)+"','"+sqlText(Antwoord)+"','0'"+",'"+sqlText(RecordID)+"'"+")"+"; ";

            // Some event codes append a second statement to the same batch. 20 and 21 set Power to
            // 0 or 1 on the active vehicle whose code equals DeviceID. 3 and 4 stamp Timestamp2 or
            // Timestamp3 on the task and set its status to INBH or VOLTOOID.
            if (EventID.equals("20"))
                {
                 s=s+" UPDATE stm_Voertuigen SET Power = 0 WHERE STATUS ='ACTIEF' AND VoertuigCode ='" + sqlText(DeviceID)  + "';";
                }

            if (EventID.equals("21"))
            {
                s=s+" UPDATE stm_Voertuigen SET Power = 1 WHERE STATUS ='ACTIEF' AND VoertuigCode ='" + sqlText(DeviceID)  + "';";
            }

            if (EventID.equals("3"))
            {
                s=s+"UPDATE tbl_tasks SET Timestamp2 = GETDATE(), STATUS ='INBH' WHERE  TaakID ='"+sqlText(TaakID) + "';";
            }

            if (EventID.equals("4"))
            {
                s=s+" UPDATE tbl_tasks SET Timestamp3 = GETDATE(), STATUS ='VOLTOOID' WHERE  TaakID ='"+sqlText(TaakID) + "';";
            }

    try {
        request.addProperty("StrSQL", s);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        Integer result;

        if (ReadSettings.TraceURL.contains("https")) {
            String url = ReadSettings.TraceURL.replace("https://","");
            final HttpsTransportSE androidHttpTransport = new HttpsTransportSE(url, 443, "/tmsonline/planner.asmx", 20000);
            androidHttpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);
            // The response is read as an integer count. A non-numeric response throws
            // NumberFormatException, which lands in the catch below and buffers the event.
            result = Integer.parseInt(String.valueOf((SoapPrimitive) envelope.getResponse()));
        } else {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    ReadSettings.TraceURLFull);
            androidHttpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery,
                    envelope);
            result = Integer.parseInt(String.valueOf((SoapPrimitive) envelope.getResponse()));
        }



        // A count of zero or less is treated as not stored remotely, so the event is written to
        // the local buffer. RecordID has no column there and is dropped.
        if (result <= 0)
        {
            ContentValues values = new ContentValues();
            values.put("deviceid", DeviceID);
            values.put("TaakID", TaakID);
            values.put("Domain", Domain);
            values.put("Trailler", Trailler);
            values.put("Chauffeur", Chauffeur);
            values.put("EventID", EventID);
            values.put("ActiviteitID", ActiviteitID);
            values.put("RitRegelNr", RitRegelNr);
            values.put("Temp", Temp);
            values.put("Humidity", Humidity);
            values.put("latitude", Latitude);
            values.put("longitude", Longitude);
            values.put("VragenpadID", VragenpadID);
            values.put("VraagNummer", VraagNummer);
            values.put("Optie", Optie);
            values.put("Antwoord", Antwoord);
            values.put("timestamp", TimeStamp);
            database.insert("log_uitgevoerd", null, values);
        }
    } catch (Exception ex) {
        // Network errors, timeouts and parse failures all end here. The event is then written
        // locally through Insert with the original arguments.
        ex.printStackTrace();
        // Niet verzonden: in de buffer bewaren zoals zonder netwerk
        Insert(Domain, DeviceID, TaakID, EventID, ActiviteitID, RitRegelNR, Temp, Trailler, Chauffeur, Humidity,
                Latitude, Longitude, VragenpadID, VraagNr, Optie, Antwoord, timestamp, RecordID);
    }
}
    else{

    // Writes the same local row as the result <= 0 path, without any network attempt.
    android.util.Log.i("ds_tbl_Log", "Save To Buffer -> Geen netwerk");
    ContentValues values = new ContentValues();
    values.put("deviceid", DeviceID);
    values.put("TaakID", TaakID);
    values.put("Domain", Domain);
    values.put("Trailler", Trailler);
    values.put("Chauffeur", Chauffeur);
    values.put("EventID", EventID);
    values.put("ActiviteitID", ActiviteitID);
    values.put("RitRegelNr", RitRegelNr);
    values.put("Temp", Temp);
    values.put("Humidity", Humidity);
    values.put("latitude", Latitude);
    values.put("longitude", Longitude);
    values.put("VragenpadID", VragenpadID);
    values.put("VraagNummer", VraagNummer);
    values.put("Optie", Optie);
    values.put("Antwoord", Antwoord);
    values.put("timestamp", TimeStamp);
    database.insert("log_uitgevoerd", null, values);
}
}

 /**
  * Writes one row to log_uitgevoerd and updates the instance fields in the same way Upload does.
  * RecordID is kept in a field but is not written, since the local table has no column for it.
  */
 public void Insert(String Domain, String DeviceID, String TaakID, String EventID,
      String ActiviteitID, String RitRegelNR, String Temp, String Trailler,
      String Chauffeur, String Humidity, String Latitude, String Longitude,
      String VragenpadID, String VraagNr, String Optie, String Antwoord,
      String timestamp, String RecordID) {
    this.Domain = Domain;
    this.DeviceID= DeviceID;
    this.TaakID= TaakID;
    this.EventID= EventID;
    this.ActiviteitID= ActiviteitID;
    this.RitRegelNr= RitRegelNR;
    this.Temp= Temp;
    this.Trailler= Trailler;
    this.Chauffeur= Chauffeur;
    this.Humidity= Humidity;
    this.Latitude= Latitude;
    this.Longitude= Longitude;
    this.VragenpadID= VragenpadID;
    this.VraagNummer=VraagNr;
    this.Optie=Optie;
    this.Antwoord=Antwoord;
    this.TimeStamp=timestamp;
    this.RecordID=RecordID;

    ContentValues values = new ContentValues();
    values.put("deviceid", DeviceID);
    values.put("TaakID", TaakID);
    values.put("Domain", Domain);
    values.put("Trailler", Trailler);
    values.put("Chauffeur", Chauffeur);
    values.put("EventID", EventID);
    values.put("ActiviteitID", ActiviteitID);
    values.put("RitRegelNr", RitRegelNr);
    values.put("Temp", Temp);
    values.put("Humidity", Humidity);
    values.put("latitude", Latitude);
    values.put("longitude", Longitude);
    values.put("VragenpadID", VragenpadID);
    values.put("VraagNummer", VraagNummer);
    values.put("Optie", Optie);
    values.put("Antwoord", Antwoord);
    values.put("timestamp", TimeStamp);
    database.insert("log_uitgevoerd", null, values);


  }

  /**
   * Deletes the buffered row whose ID equals the log's id. If no row has that ID, nothing is
   * removed.
   */
  public void deleteLog(Structure_Log log) {
    int id = log.getId();
    database.delete("log_uitgevoerd", "ID"
        + " = " + id, null);
  }

  /**
   * Same as the Structure_Log overload, but takes the row ID directly.
   */
  public void deleteLog(int i) {
    database.delete("log_uitgevoerd", "ID"
        + " = " + i, null);
  }


  public List<Structure_Log> getAllLogs() {
    List<Structure_Log> logs = new ArrayList<Structure_Log>();

    // Sorts by timestamp and then by ID, so rows with equal timestamps come out in insertion
    // order. The limit of "300" caps each batch, so a larger backlog needs repeated calls.
    Cursor cursor = database.query("log_uitgevoerd",
        allColumns, null, null, null, null, "timestamp , ID", "300");

    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      Structure_Log log = cursorToLog(cursor);
      logs.add(log);
      cursor.moveToNext();
    }
    cursor.close();
    return logs;
  }

  /**
   * Maps one cursor row to a Structure_Log using the index order of allColumns. Antwoord is set
   * only when it is non-null.
   */
  private Structure_Log cursorToLog(Cursor cursor) {
    Structure_Log log = new Structure_Log();

    if (cursor.getString(16)!=null) {

      // The answer is cut to its first 500 characters before invalid XML characters are stripped.
      // For example, a 750-character answer keeps characters 0 to 499.
      int sLen = cursor.getString(16).length();
      if(sLen > 500){
        sLen = 500;
      }
      String s = cursor.getString(16).substring(0, sLen);
      log.setAntwoord(Webservice_values.stripNonValidXMLCharacters(s));
    }

      log.setid(cursor.getInt(0));
      log.setdomain(cursor.getString(1));
      log.setDevice(cursor.getString(2));
      log.setTaakid(cursor.getString(3));
      log.setActiviteitID(cursor.getString(4));
      log.setEventID(cursor.getString(5));
      log.setReferentie(cursor.getString(6));
      log.setTemp(cursor.getString(7));
      log.setHumidity(cursor.getString(8));
      log.setTrailer(cursor.getString(9));
      log.setChauffeur(cursor.getString(10));
      log.setLatitude(cursor.getString(11));
      log.setLongitude(cursor.getString(12));
      log.setVragenpadID(cursor.getString(13));
      log.setVraagNummer(cursor.getString(14));
      log.setOptie(cursor.getString(15));
      log.setTimestamp(cursor.getString(17));

    return log;
  }
}
