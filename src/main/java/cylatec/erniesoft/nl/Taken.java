/*
 * Holds one task record as public fields and syncs the device's tasks from a remote database into
 * local stores. Download asks the server for the OPEN, UPDATE and DEL_BC tasks of the current
 * domain and device. For each row it fetches activities (and, for updates, cargo), then writes or
 * deletes the task locally. It then confirms the row on the server through ChangeStateOnServer
 * and, for kept tasks, posts a notification with translated subject and description. TaakID,
 * Subject and Omschrijving are instance fields that Download overwrites as it loops. The static
 * GetTaakStatus pair converts between status codes and indexes 0 to 4, and sqlString quotes every
 * value spliced into SQL text.
 */
package cylatec.erniesoft.nl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cylatec.erniesoft.nl.db.Client;
import cylatec.erniesoft.nl.db.ds_tbl_Cargo;
import cylatec.erniesoft.nl.db.ds_tbl_Tasks_Structure;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Taken {
    public String TaakID;
    public String Omschrijving;
    public String Naam_Adres;
    public String Adres;
    public String Postcode;
    public String Plaats;
    public String LandCode;
    public String Telefoon;
    public String TimeStamp;
    public String Subject;
    public String Latitude;
    public String Longitude;
    public String Status;
    public Integer RowNumber;
    public String ActiviteitID;
    public String ActiviteitBeschrijving;
    public String ActiviteitOmschrijving;
    public String ActiviteitStatus;
    public String ActiviteitVragenpadID;
    public Boolean Executable;
    public String ActiviteitRowID;
    public String EventID;
    public String RitNr;
    public String Actiedatum;
    public String Actietijd;
    public String StatusReceived;
    public String NumberOfShipments;
    public Taken() {
    }
    /**
     * Parameter order differs from field order: Subject comes first, TaakID is twelfth,
     * ActiviteitOmschrijving precedes ActiviteitBeschrijving, and EventID precedes the activity
     * row id, so callers must follow this signature rather than the field list.
     */
    public Taken(String _Subject,
                 String _Omschrijving,
                 String _Naam_Adres,
                 String _Adres,
                 String _Postcode,
                 String _Plaats,
                 String _LandCode,
                 String _Telefoon,
                 String _TimeStamp,
                 String _Status,
                 String _StatusReceived,
                 String _TaakID,
                 String _Latitude,
                 String _Longitude,
                 Integer _RowNumber,
                 String _ActiviteitID,
                 String _ActiviteitOmschrijving,
                 String _ActiviteitBeschrijving,
                 String _ActiviteitStatus,
                 String _ActiviteitVragenpadID,
                 Boolean _executable,
                 String _EventID,
                 String _activiteitRowID,
                 String _Ritnr,
                 String _Actiedatum,
                 String _Actietijd,
                 String _NumberOfShipments) {
        this.TaakID = _TaakID;
        this.Omschrijving = _Omschrijving;
        this.Naam_Adres = _Naam_Adres;
        this.Adres = _Adres;
        this.Postcode = _Postcode;
        this.Plaats = _Plaats;
        this.LandCode = _LandCode;
        this.Telefoon = _Telefoon;
        this.TimeStamp = _TimeStamp;
        this.Subject = _Subject;
        this.Latitude = _Latitude;
        this.Longitude = _Longitude;
        this.Status = _Status;
        this.RowNumber = _RowNumber;
        this.ActiviteitID = _ActiviteitID;
        this.ActiviteitBeschrijving = _ActiviteitBeschrijving;
        this.ActiviteitOmschrijving = _ActiviteitOmschrijving;
        this.ActiviteitStatus = _ActiviteitStatus;
        this.ActiviteitVragenpadID = _ActiviteitVragenpadID;
        this.Executable = _executable;
        this.ActiviteitRowID = _activiteitRowID;
        this.EventID = _EventID;
        this.RitNr = _Ritnr;
        this.Actiedatum = _Actiedatum;
        this.Actietijd = _Actietijd;
        this.StatusReceived = _StatusReceived;
        this.NumberOfShipments = _NumberOfShipments;
    }
    public static String GetTaakStatus(int index) {
        switch (index) {
            case 1:
                return "GOTO";
            case 2:
                return "ONLOC";
            case 3:
                return "BUSSY";
            case 4:
                return "VLTD";
            default:
                return "TODO";
        }
    }
    public static int GetTaakStatus(String status) {
        switch (status) {
            case "TODO":
                return 0;
            case "GOTO":
                return 1;
            case "ONLOC":
                return 2;
            case "BUSSY":
                return 3;
            case "VLTD":
                return 4;
            default:
                return 0;
        }
    }
    @Override
    public String toString () {
        // Returns the description alone, which is null when it was never set.
        return Omschrijving;
    }
    /**
     * Opens the local task store just for this call and returns whatever deleteTakenByState hands
     * back for the given id, closing the store before returning.
     */
    public List<ds_tbl_Tasks_Structure> Delete(Context context, String TaakID_Saved) {
        List<ds_tbl_Tasks_Structure> Taak_Saved;
        ds_tbl_Tasks ds = new ds_tbl_Tasks(context);
        ds.open();
        Taak_Saved = ds.deleteTakenByState(TaakID_Saved);
        ds.close();
        return Taak_Saved;
    }
    public void Download(Context context) {
        // The status filter sits in the join condition, so only OPEN, UPDATE and DEL_BC rows come
        // back, each paired with its vehicle's status; rows are ordered by Volgorde.
        String strSQL = "SELECT tbl_Tasks.*, stm_Voertuigen.Status AS DeviceStatus \n" +
                "FROM tbl_Tasks \n" +
                "INNER JOIN stm_Voertuigen ON \n" +
                "tbl_Tasks.Status IN ('OPEN', 'UPDATE', 'DEL_BC') \n" +
                "AND tbl_Tasks.Domain = stm_Voertuigen.Domain \n" +
                "AND tbl_Tasks.DeviceID =  stm_Voertuigen.VoertuigCode \n";
        strSQL +=  "Where \n";
        // Domain and device id go through sqlString so an apostrophe in either cannot end the
        // string literal.
        strSQL += "stm_Voertuigen.Domain ='" + sqlString(Constants.Domain) + "' and " +
                "stm_Voertuigen.VoertuigCode = '" + sqlString(Constants.DeviceID) + "' \n";
        strSQL +=  "ORDER BY Volgorde";
        Client MyClient = new Client();
        NodeList nodes = MyClient.Get(strSQL);
        // A null or empty reply skips everything below, including the broadcast and the sound.
        if (null != nodes && nodes.getLength() > 0) {
            ds_tbl_Tasks ds = new ds_tbl_Tasks(context);
            ds.open();
            Boolean Deleted;
            // Starts at 1, so item 0 of the reply is never treated as a task row; a reply with a
            // single node runs no iterations but still triggers the broadcast and sound after the
            // loop.
            for (int i = 1; i < nodes.getLength(); i++) {
                Deleted = false;
                Element element = (Element) nodes.item(i);
                String DeviceStatus = Client.getValue(element, "DeviceStatus");
                // Checked on every row, so a deactivated device calls onDeactivatedDevice once per
                // returned task, and the loop keeps processing afterwards.
                if (DeviceStatus.equals("NONACTIEF")) {
                    StaticFunctions.onDeactivatedDevice(context);
                }
                // Assigned to the instance field rather than a local, so its value outlives the
                // loop.
                TaakID = Client.getValue(element, "TaakID");
                if (TaakID != null && !TaakID.isEmpty()) {
                    String Status = Client.getValue(element, "Status").toString();
                    // Only the three statuses from the query are handled; any other value skips
                    // the switch but still reaches ChangeStateOnServer as a non-delete.
                    switch (Status) {
                        case "OPEN":
                            // An unread reply leaves the task as it is on the server, for the next download.
                            if (!DownloadActiviteiten(context, TaakID, "OPEN")) continue;
                            TaakAdd(ds, element);
                            break;
                        case "UPDATE":
                            // Short-circuit: if the cargo fetch fails, activities are not fetched,
                            // the local task is not updated, and continue leaves the server status
                            // at UPDATE for a later download. The task id is what gets passed as
                            // the cargo link value.
                            if (!DownloadCargo(context, TaakID) || !DownloadActiviteiten(context, TaakID, "UPDATE")) continue;
                            TaakUpdate(ds, element);
                            break;
                        case "DEL_BC":
                            // The local removal happens first; the server-side delete follows in
                            // ChangeStateOnServer with Del set to true.
                            Delete_Del_BC(ds, element, context);
                            Deleted = true;
                            break;
                    }
                    // Acknowledges the row on the server: deletions remove the task and its
                    // activities there, while other rows move to ON_BC so the next query no longer
                    // returns them. A false result suppresses the notification but leaves the
                    // local changes in place.
                    Boolean ChangeStateOnserver = ChangeStateOnServer(TaakID, Deleted, context);
                    if (ChangeStateOnserver) {
                        if (!Deleted) {
                            Subject = Client.getValue(element, "Subject");
                            Omschrijving = Client.getValue(element, "Omschrijving");
                            // Replace {code} placeholders with their translations
                            if (Subject == null) {
                                Subject = "";
                            } else {
                                // The lazy group inside braces matches each {code} on its own, so
                                // 'Rit {A} {B}' yields '{A}' then '{B}'; group() returns the whole
                                // match with braces, and that is the key looked up under Taak.
                                Pattern pattern = Pattern.compile("\\{([^}]*?)\\}");
                                // The matcher keeps scanning the original text while Subject is
                                // rebuilt, so translated text is never rescanned, and replace
                                // swaps every occurrence of a code at once.
                                Matcher matcher = pattern.matcher(Subject);
                                ds_stm_Vertalingen st = new ds_stm_Vertalingen(context);
                                st.open();
                                while (matcher.find()) {
                                    String vert = "Taak";
                                    String code = matcher.group();
                                    String vertaling = st.getVertaling(vert, code);
                                    Subject = Subject.replace(code, vertaling);
                                }
                                st.close();
                            }
                            if (Omschrijving == null) {
                                Omschrijving = "";
                            } else {
                                // Same translation as for Subject, with its own store connection
                                // opened and closed around the scan.
                                Pattern pattern = Pattern.compile("\\{([^}]*?)\\}");
                                Matcher matcher = pattern.matcher(Omschrijving);
                                ds_stm_Vertalingen st = new ds_stm_Vertalingen(context);
                                st.open();
                                while (matcher.find()) {
                                    String vert = "Taak";
                                    String code = matcher.group();
                                    String vertaling = st.getVertaling(vert, code);
                                    Omschrijving = Omschrijving.replace(code, vertaling);
                                }
                                st.close();
                            }
                            Intent notifyIntent = new Intent(context, frmTakenLijst.class);
                            // The two flags are distinct bits, so adding them equals OR-ing them.
                            // Request code 0 with an identical intent means every task
                            // notification shares one PendingIntent that is updated in place.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE + PendingIntent.FLAG_UPDATE_CURRENT);
                            // The channel id is read from a string resource; on Android 8 and
                            // later a notification only shows if a channel with that id exists.
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.notificationChannelName))
                                    .setSmallIcon(R.drawable.logo20)
                                    .setContentTitle(Subject)
                                    .setContentText(Omschrijving)
                                    .setContentIntent(pendingIntent)
                                    .setAutoCancel(true)
                                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                            // The task id doubles as the notification id, so it must parse as an
                            // int or NumberFormatException is thrown, and a later notice for the
                            // same task replaces the earlier one.
                            notificationManager.notify(Integer.parseInt(TaakID), builder.build());
                        }
                    }
                }
            }
            ds.close();
            Intent intent;
            // Sent after the store is closed, once per download that got any reply, whether or not
            // any row was changed.
            intent = new Intent("cylatec.erniesoft.nl.nieuw_taak");
            intent.putExtra("source","Taken.Download()");
            context.sendBroadcast(intent);
            MediaPlayer player;
            // A freshly created player is not playing, so the stop and reset branch does not run
            // here; this player is released and a second one is created and started.
            player = MediaPlayer.create(context, R.raw.information);
            if (player.isPlaying()) {
                player.stop();
                player.reset();
            }
            player.release();
            player = MediaPlayer.create(context, R.raw.information);
            player.start();
            // Blocks the calling thread for 2500 ms before Download returns, giving the sound time
            // to play.
            SystemClock.sleep(2500);
        }
    }
    /**
     * Fetches all activities of one task in Volgorde order and writes them locally, inserting when
     * Status is OPEN and updating for anything else. Returns true whenever a reply arrived, even
     * one with no rows, and false when the reply is null or the XML fails to parse; Download uses
     * false to skip the task.
     */
    private boolean DownloadActiviteiten(Context context, String TaakID, String Status) {
        Receive_data dd = new Receive_data();
        try {
            NodeList nodes = dd.getXML("SELECT * FROM tbl_Tasks_Activiteiten WHERE TaakID = '" + sqlString(TaakID) + "' AND Domain = '" + sqlString(Constants.Domain) + "' Order By Volgorde");
            if (null != nodes && nodes.getLength() > 0) {
                ds_tbl_Tasks_Activiteiten ds = new ds_tbl_Tasks_Activiteiten(context);
                ds.open();
                // Item 0 is skipped here just as in Download.
                for (int i = 1; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);
                    if (Status.equals("OPEN")) {
                        ActiviteitAdd(ds, element);
                    } else {
                        ActiviteitUpdate(ds, element);
                    }
                }
                ds.close();
            }
            return null != nodes;
        } catch
        (ParserConfigurationException
        |
        SAXException e) {
            return false;
        }
    }
    /**
     * Replaces the local cargo for one link: existing rows are deleted first, then each returned
     * row from item 1 on is inserted in LadingNr order. The delete runs only when the reply has
     * nodes, so a reply holding just item 0 clears the cargo, while an empty one leaves it
     * untouched.
     */
    private boolean DownloadCargo(Context context, String ActiviteitID) {
        Receive_data dd = new Receive_data();
        try {
            NodeList nodes = dd.getXML("SELECT * FROM tbl_Lading WHERE ActiviteitLink = '" + sqlString(ActiviteitID) + "' Order By LadingNr");
            if (null != nodes && nodes.getLength() > 0) {
                ds_tbl_Cargo ds = new ds_tbl_Cargo(context);
                ds.open();
                CargoDelete(ds, ActiviteitID);
                for (int i = 1; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);
                    CargoAdd(ds, element);
                }
                ds.close();
            }
            return null != nodes;
        } catch
        (ParserConfigurationException
        |
        SAXException ignored) {
            return false;
        }
    }
    /**
     * Passes the same columns in the same order as TaakUpdate; a change to one should be mirrored
     * in the other.
     */
    private void TaakAdd(ds_tbl_Tasks ds, Element element) {
        ds.createTask(Client.getValue(element, "DeviceID"),
                Client.getValue(element, "TaakID"),
                Client.getValue(element, "Volgorde"),
                Client.getValue(element, "SortIndex"),
                Client.getValue(element, "Domain"),
                Client.getValue(element, "Subject"),
                Client.getValue(element, "Omschrijving"),
                Client.getValue(element, "Naam_Adres"),
                Client.getValue(element, "Adres"),
                Client.getValue(element, "Postcode"),
                Client.getValue(element, "Plaats"),
                Client.getValue(element, "LandCode"),
                Client.getValue(element, "Latitude"),
                Client.getValue(element, "Longitude"),
                Client.getValue(element, "Telefoon"),
                Client.getValue(element, "RitNr"),
                Client.getValue(element, "Actiedatum"),
                Client.getValue(element, "Actietijd"));
    }
    private void TaakUpdate(ds_tbl_Tasks ds, Element element) {
        ds.Update(Client.getValue(element, "DeviceID"),
                Client.getValue(element, "TaakID"),
                Client.getValue(element, "Volgorde"),
                Client.getValue(element, "SortIndex"),
                Client.getValue(element, "Domain"),
                Client.getValue(element, "Subject"),
                Client.getValue(element, "Omschrijving"),
                Client.getValue(element, "Naam_Adres"),
                Client.getValue(element, "Adres"),
                Client.getValue(element, "Postcode"),
                Client.getValue(element, "Plaats"),
                Client.getValue(element, "LandCode"),
                Client.getValue(element, "Latitude"),
                Client.getValue(element, "Longitude"),
                Client.getValue(element, "Telefoon"),
                Client.getValue(element, "RitNr"),
                Client.getValue(element, "Actiedatum"),
                Client.getValue(element, "Actietijd"));
    }
    /**
     * Every activity is stored with local status OPEN whatever its server value; ActiviteitUpdate
     * passes OPEN as well, so an update also resets the local status.
     */
    private void ActiviteitAdd(ds_tbl_Tasks_Activiteiten ds, Element element) {
        ds.Insert(Client.getValue(element, "ID"),
                Client.getValue(element, "TaakID"),
                Client.getValue(element, "ActiviteitID"),
                Client.getValue(element, "Domain"),
                Client.getValue(element, "Volgorde"),
                Client.getValue(element, "Omschrijving"),
                Client.getValue(element, "Beschrijving_Werkzaamheden"),
                Client.getValue(element, "Vragenpad"),
                "OPEN",
                Client.getValue(element, "RitRegelNr"),
                Client.getValue(element, "StartIsStop"),
                Client.getValue(element, "Verplicht")
        );
    }
    private void ActiviteitUpdate(ds_tbl_Tasks_Activiteiten ds, Element element) {
        ds.Update(Client.getValue(element, "ID"),
                Client.getValue(element, "TaakID"),
                Client.getValue(element, "ActiviteitID"),
                Client.getValue(element, "Domain"),
                Client.getValue(element, "Volgorde"),
                Client.getValue(element, "Omschrijving"),
                Client.getValue(element, "Beschrijving_Werkzaamheden"),
                Client.getValue(element, "Vragenpad"),
                "OPEN",
                Client.getValue(element, "RitRegelNr"),
                Client.getValue(element, "StartIsStop"),
                Client.getValue(element, "Verplicht")
        );
    }
    /**
     * Argument order must match the parameter order of ds_tbl_Cargo.Insert; each value is passed
     * exactly as read from the reply row.
     */
    private void CargoAdd(ds_tbl_Cargo ds, Element element) {
        ds.Insert(Client.getValue(element, "LadingNr"),
                Client.getValue(element, "ActiviteitLink"),
                Client.getValue(element, "Aantal"),
                Client.getValue(element, "VerpakkingType"),
                Client.getValue(element, "LadingUNnr"),
                Client.getValue(element, "LadingKlasse"),
                Client.getValue(element, "LadingOmschrijving"),
                Client.getValue(element, "LadingHerkomstPlaats"),
                Client.getValue(element, "DouaneDocumentNr"),
                Client.getValue(element, "DouaneDocAfgifteDatum"),
                Client.getValue(element, "DouaneCode"),
                Client.getValue(element, "DouanePlaats"),
                Client.getValue(element, "Gewicht_netto"),
                Client.getValue(element, "Gewicht_brutto"),
                Client.getValue(element, "Volume_dm3_netto"),
                Client.getValue(element, "Volume_dm3_brutto"),
                Client.getValue(element, "Kamer"),
                Client.getValue(element, "Temp1"),
                Client.getValue(element, "Temp2"),
                Client.getValue(element, "ADR_transportnaam")
        );
    }
    private void CargoDelete(ds_tbl_Cargo ds, String ActiviteitID) {
        ds.Delete(ActiviteitID);
    }
    /**
     * Expects ds to be opened by the caller. It removes the task locally, then its in-progress
     * record, and stops the running activity only if that activity belongs to this task. Finally
     * it broadcasts delete_taak with the id.
     */
    public void Delete_Del_BC(ds_tbl_Tasks ds, Element element, Context context) {
        // Reads the id from the row rather than the field, so it does not depend on Download
        // having set TaakID.
        String TaakID = Client.getValue(element, "TaakID");
        ds.deleteTaakByID(TaakID);
        ds_tbl_Bezig_Met_Taak ds_bmt = new ds_tbl_Bezig_Met_Taak(context);
        ds_bmt.open();
        ds_bmt.DeleteBMT(TaakID);
        ds_bmt.close();
        ds_tbl_Bezig_Met_Activiteit ds_bma = new ds_tbl_Bezig_Met_Activiteit(context);
        ds_bma.open();
        Structure_Bezig_Met_Activiteit runningActiviteitBezig_Met = ds_bma.get_Running_Activiteit();
        ds_bma.close();
        // Null means no activity is running; the id comparison leaves activities of other tasks
        // running.
        if (null != runningActiviteitBezig_Met && runningActiviteitBezig_Met.getTaakID().equals(TaakID)) {
            Activiteit A = new Activiteit(context);
            A.Stop(true, false);
        }
        Intent intent = new Intent("cylatec.erniesoft.nl.delete_taak");
        intent.putExtra("TaakID", TaakID);
        context.sendBroadcast(intent);
    }
    /**
     * Builds one batch of semicolon-separated statements and sends it in a single call, returning
     * the result of Client.Send unchanged. A delete removes the task and its activities on the
     * server. Otherwise the status becomes ON_BC, Timestamp1 takes the server clock via GETDATE,
     * and Timestamp2 and Timestamp3 are cleared.
     */
    public Boolean ChangeStateOnServer(String TaakID, Boolean Del, Context context) {
        String strsql = "";
        if (Del) {
            strsql += " DELETE tbl_tasks WHERE TaakID ='" + sqlString(TaakID) + "';";
            strsql += "  Delete tbl_Tasks_Activiteiten WHERE TaakID ='" + sqlString(TaakID) + "';";
        } else {
            strsql += " UPDATE tbl_tasks SET STATUS ='ON_BC', Timestamp1 = GETDATE(), Timestamp2 = NULL, Timestamp3 = NULL WHERE  TaakID ='" + sqlString(TaakID) + "';";
        }
        Client MyClient = new Client();
        return MyClient.Send(strsql);
    }
    /**
     * Returns an empty string when the request fails, when parsing throws, or when the reply holds
     * only item 0. It returns VOLTOOID when the reply has no nodes at all, and otherwise item 1's
     * Status. Example: a reply of length 2 yields item 1's Status, while a reply of length 1
     * yields an empty string.
     */
    public String GetTaskStateOnServer(String TaakIDSaved) {
        String result = "";
        Receive_data dd = new Receive_data();
        try {
            NodeList nodes = dd.getXML("SELECT Status FROM tbl_Tasks WHERE TaakID = '" + sqlString(TaakIDSaved) + "'");
            if (null != nodes) {
                if (nodes.getLength() <= 0) {
                    result = "VOLTOOID";
                } else {
                    if (1 < nodes.getLength()) {
                        Element element = (Element) nodes.item(1);
                        result = Client.getValue(element, "Status");
                    }
                }
            }
        } catch
        (ParserConfigurationException
        |
        SAXException e) {
        }
        return result;
    }
    private static String sqlString(String value) {
        // Doubles each single quote so a value stays inside its SQL literal: O'Brien becomes
        // O''Brien. String.valueOf turns null into the text null, so a null id queries for that
        // literal word rather than failing.
        return String.valueOf(value).replace("'", "''");
    }
}
