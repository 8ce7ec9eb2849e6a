/*
 * Holds one chat message and moves messages between the local ds_tbl_messages store and the
 * server. Add stores an outgoing message locally with direction code 2. Upload sends the rows that
 * getToServer returns as one multi-row INSERT through the ExecuteNonQuery SOAP call, and marks
 * them VLTD if the server reports affected rows. Download fetches OPEN messages for this device,
 * stores and notifies each one with code 1, and marks them ON_BC on the server in one batch. It
 * then calls DownloadGroupMessages, which stores group messages with code 3 and records them so
 * they are not fetched again.
 */
package cylatec.erniesoft.nl;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import cylatec.erniesoft.nl.db.Client;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Berichten {

    public String id;
    public String Van;
    public String Bericht;
    public String Timestamp;
    public String Status;
    /**
     * The adapter styles a row by Richting values 1, 2 and 3, the same codes this class passes to
     * ds_tbl_messages.insert for received, own and group messages.
     */
    public String Richting;

    // Default const
    public Berichten(){}

    // Received message Van = van wie
    public Berichten(String id, String Van , String Bericht , String Timestamp , String Status, String Richting){
    this.id = id;
    this.Van = Van;
    this.Bericht = Bericht;
    this.Timestamp = Timestamp;
    this.Status = Status;
    this.Richting = Richting;
    }


    // functie om een String weer te geven in een TextView
    @Override
    public String toString(){
        // Only the body is returned, so a plain list of Berichten shows just the message text.
        return Bericht;
    }


    // Insert een nieuw bericht in de berichtbox
    public void Add(String Bericht, String Naar,  Context ctx){

        // als de string leeg is, stuur dit naar iedereen
        if (Naar.isEmpty()){
            // Naar must not be null because isEmpty is called on it directly. An empty recipient
            // becomes ALL, the marker the group query and the adapter use for messages sent to
            // everyone.
            Naar = "ALL";
        }

        // Set de UTC datetime formaat
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Timestamp.toString renders yyyy-mm-dd hh:mm:ss followed by fractional seconds. The
        // adapter's parser reads this up to the seconds.
        Timestamp ts = new Timestamp(c.getTime().getTime());


        ds_tbl_messages db = new ds_tbl_messages(ctx);
        db.open();
        // Direction code 2 marks the message as written on this device, with this device's ID as
        // the first value.
        db.insert(Constants.DeviceID, Bericht,"2", Naar, ts.toString());
        db.close();


    }


    // Download de berichten van de server
	public void Download (Context ctx){
Receive_data xmlRd;
        xmlRd = new Receive_data();

        String Msg = "";

        try {

            // Only OPEN rows for this device are selected. They are joined to the vehicle row, so
            // DeviceStatus comes along and results are limited to an ACTIEF vehicle in this
            // Domain, oldest first.
            Msg = "SELECT MTOD.ID, MTOD.DeviceID, MTOD.Bericht, MTOD.Van, MTOD.TimeStamp, V.Status AS DeviceStatus " +
                    "\n" + "FROM tbl_Messages_to_device MTOD " +
                    "\n" + "INNER JOIN stm_Voertuigen V ON " +
                    "\n" + "MTOD.STATUS = 'OPEN' " +
                    "\n" + "AND MTOD.Domain = V.Domain " +
                    "\n" + "AND MTOD.DeviceID =  V.VoertuigCode " +
                    "\n" + "Where " +
                    "\n" + "V.Status = 'ACTIEF' AND V.Domain ='" + Constants.Domain + "' and V.VoertuigCode = '" + Constants.DeviceID + "' " +
                    "\n" + "ORDER BY MTOD.Timestamp";

            // Rows come back as Element items whose columns Client.getValue reads by name. A null
            // or empty result skips storing, the sound and the broadcast, but the group step below
            // still runs.
            NodeList NL = xmlRd.getXML(Msg);
            Element e;
            // Set to false once direct messages were handled, so the group step does not play a
            // second sound or send a second broadcast in the same run.
            boolean nogNietGemeld = true;

            if (NL != null && NL.getLength() > 0) {
                // Collects one UPDATE per stored message so that all of them are marked on the
                // server in a single SOAP call after the loop.
                String upd = "";
                for (int i = 1; i < NL.getLength(); i++) {
                    e = (Element) NL.item(i);
                    ds_tbl_messages db = new ds_tbl_messages(ctx);
                    db.open();

                    // als het voertuig gedeactiveerd is, het apparaat deactiveren
                    String DeviceStatus = Client.getValue(e, "DeviceStatus");
                    // A NONACTIEF vehicle status is passed to onDeactivatedDevice, and the loop
                    // then carries on with the same row.
                    if (DeviceStatus.equals("NONACTIEF")) {
                        StaticFunctions.onDeactivatedDevice(ctx);
                    }

                    String CheckOp = Client.getValue(e, "ID");

                    // A row without an ID is skipped: nothing is stored, marked or notified for
                    // it.
                    if (!CheckOp.isEmpty() && CheckOp != null) {
                        // Stored with direction code 1 as a received message, using the server's
                        // sender and timestamp.
                        db.insert(Client.getValue(e, "DeviceID"), Client.getValue(e, "Bericht"), "1", Client.getValue(e, "Van"), Client.getValue(e, "Timestamp"));
                        db.close();
                        // ON_BC takes the row out of the OPEN set that the query above selects, so
                        // the next Download does not fetch it again.
                        upd += " UPDATE tbl_Messages_to_device SET STATUS ='ON_BC' WHERE  ID ='" + Client.getValue(e, "ID") + "'" + ";";

                        // notification code
                        Intent intent = new Intent(ctx, frmBerichten.class);
                        // Tapping the notification opens frmBerichten. FLAG_IMMUTABLE is required
                        // for PendingIntents on recent Android versions. FLAG_UPDATE_CURRENT
                        // refreshes an existing intent that has request code 0.
                        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT |
                                PendingIntent.FLAG_IMMUTABLE);

                        // The channel ID is read from the msgNotificationChannelName string. On
                        // Android 8 and later it must match the ID of a created channel, or the
                        // notification is not shown.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, ctx.getString(R.string.msgNotificationChannelName))
                                .setSmallIcon(R.drawable.logo20)
                                .setContentTitle(ctx.getString(R.string.msgNotificationTitle))
                                .setContentText(Client.getValue(e, "Bericht"))
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ctx);
                        // The current time in milliseconds, cast to int, gives each notification
                        // its own ID, so a later message does not replace an earlier one.
                        Integer notificationId = (int) System.currentTimeMillis();

                        // From Android 13 on, posting needs the POST_NOTIFICATIONS runtime
                        // permission; without it the notification is silently skipped. Older
                        // versions post directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            } else {
                                // notificationId is a unique int for each message that you must define
                                notificationManager.notify(notificationId, builder.build());
                            }
                        } else {
                            notificationManager.notify(notificationId, builder.build());
                        }
                    }
                }
                // One sound plays per batch, not per message. The 2.5 s sleep blocks the calling
                // thread, and the SOAP calls below need network access, so Download has to run off
                // the UI thread.
                MediaPlayer mp = MediaPlayer.create(ctx, R.raw.information);

                if (!mp.isPlaying()) {
                    mp.start();
                    SystemClock.sleep(2500);
                } else {
                    mp.stop();
                    mp.reset();
                    mp.release();
                    mp = MediaPlayer.create(ctx, R.raw.information);
                    mp.start();
                    SystemClock.sleep(2500);
                }

                if (!upd.equals("")) {

                    // The batched statements go to the ExecuteNonQuery web method together with
                    // the connection string from ReadSettings.
                    SoapObject Request = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_ExecuteNonQuery);
                    Request.addProperty("sCon_Str", ReadSettings.sCon_Str);
                    Request.addProperty("StrSQL", upd);

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    // dotNet makes ksoap2 serialise the request in the form an ASP.NET web service
                    // expects.
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(Request);

                    try {
                        SoapPrimitive response;

                        // For an https TraceURL, the scheme is stripped to get the host, which is
                        // called on port 443 at the fixed planner.asmx path with a 20 s timeout.
                        // Otherwise TraceURLFull is used as it is.
                        if (ReadSettings.TraceURL.contains("https")) {
                            HttpsTransportSE androidHttpTransport = new HttpsTransportSE(ReadSettings.TraceURL.replace("https://", ""), 443, "/tmsonline/planner.asmx", 20000);
                            androidHttpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);
                            response = (SoapPrimitive) envelope.getResponse();
                            String Na = String.valueOf(response);
                        } else {
                            HttpTransportSE androidHttpTransport = new HttpTransportSE(ReadSettings.TraceURLFull);
                            androidHttpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);
                            response = (SoapPrimitive) envelope.getResponse();
                            String Na = String.valueOf(response);
                        }
                    } catch (Exception e1) {
                        // Failures are only logged; the broadcast and the group step below still
                        // run.
                        e1.printStackTrace();
                    }

                }

                nogNietGemeld = false;
                // Notifies receivers registered for nieuw_bericht that messages were stored.
                ctx.sendBroadcast(new Intent("cylatec.erniesoft.nl.nieuw_bericht"));
            }

            // Runs on every Download that gets this far, whether or not direct messages were
            // found.
            DownloadGroupMessages(ctx, nogNietGemeld);


        } catch (ParserConfigurationException e) {
            // A parser failure ends the run before the group step. SAX errors are dropped without
            // logging.
            e.printStackTrace();
        } catch (SAXException e) {
        }
	}

    /**
     * Fetches group messages addressed to ALL or to a group this vehicle belongs to, stores each
     * locally with direction code 3, and records each one in tbl_LocalMessageState through one
     * batch of INSERTs. Passing nogNietGemeld as false suppresses this step's sound and broadcast.
     */
    private void DownloadGroupMessages(Context ctx, boolean nogNietGemeld) {

        String Msg = "";

        try {

            // Groepsberichten ophalen die nog niet voor dit apparaat gedownload zijn

            Msg += " Select MessageID,MessageBox,MessageTo, MessageDate ";
            Msg += " From  \ttbl_LocalSendMessage\tM";
            Msg += " Where ";
            // DATEADD limits results to messages newer than ten days before the server's current
            // time.
            Msg += " \tMessageDate > DATEADD(day, -10, getdate())  ";

            Msg += " \tAnd";
            Msg += " \t(";
            Msg += " \t\t(MessageTo <> 'ALL' And M.MessageTo In (Select Groep  from stm_VoertuigenInGroepen Where VoertuigCode = '" + Constants.DeviceID + "') )";
            Msg += " \t\tOr";
            Msg += " \t\t( MessageTo = 'ALL')";
            Msg += " \t)";
            Msg += " \tAnd";
            // This Not Exists check is what keeps a group message from being downloaded twice. It
            // relies on the INSERTs sent at the end of this method reaching the server.
            Msg += " \tNot Exists (Select * from tbl_LocalMessageState Where DeviceID = '" + Constants.DeviceID + "' And MessageID = M.MessageID)";

            Receive_data xmlRd = new Receive_data();
            NodeList NL = xmlRd.getXML(Msg);

            if (NL!= null)
                if (NL.getLength() > 0 ) {
                    Element e = null;
                    String upd = "";

                    for(int i = 1; i < NL.getLength(); i++){

                        e = (Element) NL.item(i);

                        // Voeg lokale berichten toe als nog niet gedownload.
                        String MsgID = Client.getValue(e, "MessageID");

                        ds_tbl_messages TblMsg = new ds_tbl_messages(ctx);
                        TblMsg.open();
                            // MessageTo goes into the field that holds the sender for direct
                            // messages. The adapter checks that field for ALL to pick the
                            // all-recipients balloon.
                            TblMsg.insert(Constants.DeviceID, Client.getValue(e,"MessageBox"),"3",Client.getValue(e,"MessageTo"), Client.getValue(e, "MessageDate"));
                        TblMsg.close();
                        // MsgID is inserted without quotes, so the server's MessageID must be
                        // numeric.
                        upd += "Insert into tbl_LocalMessageState(DeviceID, MessageID) values('" + Constants.DeviceID + "', " + MsgID + "); ";

                    }

                    // Geluid en melding als er nog geen nieuwe berichten gemeld zijn
                    if (nogNietGemeld) {
                        // Download sets the flag to false after its own sound, so one run plays at
                        // most one sound and sends at most one nieuw_bericht broadcast.
                        MediaPlayer mp = MediaPlayer.create(ctx, R.raw.information);

                        if (!mp.isPlaying()) {
                            mp.start();
                            SystemClock.sleep(2500);
                        } else {
                            mp.stop();
                            mp.reset();
                            mp.release();
                            mp = MediaPlayer.create(ctx, R.raw.information);
                            mp.start();
                            SystemClock.sleep(2500);
                        }

                        ctx.sendBroadcast(new Intent("cylatec.erniesoft.nl.nieuw_bericht"));
                    }

                    // Update local message state
                    if (!upd.equals("")) {

                        SoapObject Request = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_ExecuteNonQuery);
                        Request.addProperty("sCon_Str", ReadSettings.sCon_Str);
                        Request.addProperty("StrSQL", upd);

                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                                SoapEnvelope.VER11);

                        envelope.dotNet = true;
                        envelope.setOutputSoapObject(Request);

                        // call webservice
                        try {
                            SoapPrimitive response;

                            // Same transport choice as in Download: https on port 443 with a 20 s
                            // timeout, otherwise the full URL.
                            if (ReadSettings.TraceURL.contains("https")) {
                                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(ReadSettings.TraceURL.replace("https://",""),
                                        443, "/tmsonline/planner.asmx", 20000);
                                androidHttpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);
                                response = (SoapPrimitive) envelope.getResponse();
                                String Na = String.valueOf(response);
                            } else {
                                HttpTransportSE androidHttpTransport = new HttpTransportSE(ReadSettings.TraceURLFull);
                                androidHttpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);
                                response = (SoapPrimitive) envelope.getResponse();
                                String Na = String.valueOf(response);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
        }

    }

    // Upload de berichten die naar de server moeten en zet ze daarna op VLTD
    public void Upload (Context ctx) {

        // Sends every message that getToServer returns as one INSERT into
        // tbl_Messages_from_device. ds stays open across the SOAP call because Change_Status uses
        // it afterwards.
        ds_tbl_messages ds = new ds_tbl_messages(ctx);
        ds.open();
        List<Structure_tbl_messages> toServer = ds.getToServer();

        if (toServer.size() > 0) {

            int getal = 0;
            String values = "";
            while (getal < toServer.size()) {
                Structure_tbl_messages msg = toServer.get(getal);

                // The first tuple is appended without a leading comma and every later one with a
                // comma, giving "( ... ) , ( ... )" for two messages.
                if (values.equals("")) {
                    // Quotes in the recipient are doubled, while quotes in the body become
                    // backticks, so a body of it's is sent as N'it`s'. The N prefix keeps the body
                    // Unicode on SQL Server.
                    values = values + " ( '" + Constants.Domain + "','" + Constants.DeviceID + "','" + msg.getTMS_User().replace("'", "''") + "',N'" + msg.getBericht(ctx).replace("'", "`") + "','OPEN','" + msg.getTimestamp() + "' ) ";
                } else {
                    values = values + "," + " ( '" + Constants.Domain + "','" + Constants.DeviceID + "','" + msg.getTMS_User().replace("'", "''") + "',N'" + msg.getBericht(ctx).replace("'", "`") + "','OPEN','" + msg.getTimestamp() + "' ) ";
                }
                getal++;
            }

            if (!values.equals("")) {

                String commandString = " INSERT INTO  tbl_Messages_from_device  (     Domain  , DeviceID  , Naar  , Bericht  , Status  , TimeStamp ) VALUES " + values + ";";

                SoapObject Request = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_ExecuteNonQuery);
                Request.addProperty("sCon_Str", ReadSettings.sCon_Str);
                Request.addProperty("StrSQL", commandString);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);

                envelope.dotNet = true;
                envelope.setOutputSoapObject(Request);

                // call webservice
                Integer aantal;
                try {
                    SoapPrimitive response;

                    if (ReadSettings.TraceURL.contains("https")) {
                        HttpsTransportSE androidHttpTransport = new HttpsTransportSE(ReadSettings.TraceURL.replace("https://", ""),
                                443, "/tmsonline/planner.asmx", 20000);
                        androidHttpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);
                        response = (SoapPrimitive) envelope.getResponse();
                        // The reply is parsed as the affected-row count. A non-numeric reply
                        // throws, lands in the catch and leaves every message unmarked.
                        aantal = Integer.parseInt(String.valueOf(response));
                    } else {
                        HttpTransportSE androidHttpTransport = new HttpTransportSE(ReadSettings.TraceURLFull);
                        androidHttpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);
                        response = (SoapPrimitive) envelope.getResponse();
                        aantal = Integer.parseInt(String.valueOf(response));
                    }

                    // Any count above zero marks every sent message VLTD. A count of zero leaves
                    // them all for the next Upload.
                    if (aantal > 0 ) {

                        int gethalr = 0;
                        while (gethalr < toServer.size()) {
                            Structure_tbl_messages bn = toServer.get(gethalr);
                                ds.Change_Status(bn.getID(), "VLTD");
                            gethalr++;
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();

                }
            }
            // Sent whenever there was something to send, whether or not the call succeeded.
            ctx.sendBroadcast(new Intent("cylatec.erniesoft.nl.nieuw_bericht"));
        }
        // Closed only after the status changes, which need the open store.
        ds.close();

        }
    }
