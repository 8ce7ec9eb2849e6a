/*
 * Runs one background synchronisation pass with the server each time WorkManager executes it.
 * doWork first confirms the device is still active for its domain, which may end the process. It
 * then compares the server's version numbers for four reference tables with those stored locally
 * and reloads the tables that changed. Finally it downloads tasks and messages and uploads
 * positions and task logs. The steps run in this fixed order and the worker always returns
 * success, so failures surface only in logs and error reports, never as WorkManager retries.
 */
package cylatec.erniesoft.nl.workers;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cylatec.erniesoft.nl.AlarmManagerSetup;
import cylatec.erniesoft.nl.Berichten;
import cylatec.erniesoft.nl.Constants;
import cylatec.erniesoft.nl.ErrorLogToServer;
import cylatec.erniesoft.nl.GlobalClass;
import cylatec.erniesoft.nl.Receive_data;
import cylatec.erniesoft.nl.Send_GPSPosition;
import cylatec.erniesoft.nl.Send_tbl_Tasks_Log;
import cylatec.erniesoft.nl.Taken;
import cylatec.erniesoft.nl.db.Client;
import cylatec.erniesoft.nl.db.ErnieCylatec;
import cylatec.erniesoft.nl.ds_stm_Activiteiten;
import cylatec.erniesoft.nl.ds_stm_Chauffeurs;
import cylatec.erniesoft.nl.ds_stm_DropDown;
import cylatec.erniesoft.nl.ds_stm_Versienummers;
import cylatec.erniesoft.nl.ds_stm_Vertalingen;
import cylatec.erniesoft.nl.ds_stm_Vragenpad;
import cylatec.erniesoft.nl.structure_stm_Versienummers;

import java.io.File;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DataSyncWorker extends Worker {

    public DataSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();

        //**************CHECK DOMAIN
        checkDomain(context);
        //**************UPDATE SYNCER
        updateSync(context);
        //**************GET AND POST FOR MOBILE
        getAndPostDataToServer(context);

        return Result.success();
    }

    private void checkDomain(Context context) {
        ErnieCylatec ernieEm = new ErnieCylatec();
        try {

            // The check is skipped only when both DeviceID and Domain are empty; if just one is
            // empty, the query still runs with that empty value.
            if (Constants.DeviceID.isEmpty() && Constants.Domain.isEmpty())
                Log.e("CheckDomain", "DeviceID of Domain is leeg");
            else {
                // Both values pass through sqlLiteral before being joined into the query text; a
                // null list leaves everything unchanged.
                NodeList n = ernieEm.Get("SELECT * FROM tbl_Domain_Device WHERE Domain " +
                        " = '" + sqlLiteral(Constants.Domain) + "' AND DeviceID = '" + sqlLiteral(Constants.DeviceID) + "' AND Status = 'ACTIEF'", context);
                if (n != null) {
                    // No active row for this domain and device: the local settings file is
                    // deleted, the static IDs are cleared and System.exit(1) ends the process, so
                    // the later steps of doWork never run.
                    if (n.getLength() == 0) {
                        File f = new File(context.getFilesDir().getAbsolutePath() + "/cylaTecSettings.txt");
                        f.delete();

                        Constants.DeviceID = "";
                        Constants.Domain = "";

                        System.exit(1);
                    } else {
                        // An active row exists, so its last-contact date is set to GETDATE() on
                        // the server.
                        ernieEm.Send("UPDATE tbl_Domain_Device SET Datum_Laatste_Contact = GETDATE() WHERE " +
                                "DeviceID = '" + sqlLiteral(Constants.DeviceID) + "' AND Domain = '" + sqlLiteral(Constants.Domain) + "' " +
                                "And STATUS ='ACTIEF'", context);
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Doubles every single quote so the value stays one SQL string literal; null becomes an empty
     * string. For example a'b becomes a''b.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    private void updateSync(Context context) {
        // Server versions default to "0"; if the query fails or has no row for an object, that
        // object's stored version is compared with "0".
        String VersienumberVragenpad = "0";
        String VersienumberActiviteiten = "0";
        String VersienumberVertalingen = "0";
        String VersienumberLogins = "0";

        // Without network the method returns before opening the local version store, so no table
        // is reloaded.
        if (GlobalClass.getInstance().isNetworkAvailable(context)) {
            Receive_data receive_data = new Receive_data();

            try {
                NodeList n = receive_data.getXML(
                        "SELECT Object, Versienummer FROM stm_Versienummers ORDER BY Object");

                if (n != null) {
                    if (n.getLength() > 0) {
                        // The loop starts at index 1, so item 0 of the list is never examined.
                        for (int i = 1; i < n.getLength(); i++) {
                            Element e = (Element) n.item(i);

                            if (Client.getValue(e, "Object").equals("activiteiten"))
                                VersienumberActiviteiten = Client.getValue(e, "Versienummer");
                            if (Client.getValue(e, "Object").equals("login"))
                                VersienumberLogins = Client.getValue(e, "Versienummer");
                            if (Client.getValue(e, "Object").equals("vragenpad"))
                                VersienumberVragenpad = Client.getValue(e, "Versienummer");
                            if (Client.getValue(e, "Object").equals("vertalingen"))
                                VersienumberVertalingen = Client.getValue(e, "Versienummer");
                        }
                    }
                }
            } catch (ParserConfigurationException ex) {
                ex.printStackTrace();
            } catch (SAXException ex) {
            }
        }
        else {
            Log.i("SplashScreen", "Starting 4...B !Erniesoft server not reachable");
            return;
        }


        // One version store is opened for all four objects and closed after the last one.
        ds_stm_Versienummers dsVersienummers = new ds_stm_Versienummers(context);
        dsVersienummers.open();

        //VRAGENPAD OPHALEN
        structure_stm_Versienummers stmVersienummer = dsVersienummers.getObject("vragenpad");
        // No stored row means this object was never loaded: "1" is stored and the data is fetched.
        // Otherwise the data is reloaded only when the stored version differs from the server's,
        // and the server's version is then stored once the rows are loaded. For example, stored "3"
        // with server "4" reloads and stores "4", stored "4" with server "4" does nothing, and a
        // first run that stored "1" reloads again on the next pass if the server reports "4".
        if (stmVersienummer == null) {
            dsVersienummers.insert("vragenpad", "1");
            Verwerken_vragenpad(context);
            Verwerken_DropDown(context);
        } else {
            if (stmVersienummer.getVersienummer().equals(VersienumberVragenpad)) {
            } else {
                Verwerken_DropDown(context);
                if (Verwerken_vragenpad(context))
                    dsVersienummers.update("vragenpad", VersienumberVragenpad);
            }
        }

        //ACTIVITEITEN OPHALEN
        stmVersienummer = dsVersienummers.getObject("activiteiten");
        // Same rule for activities, and below for translations and logins; each object is
        // versioned independently.
        if (stmVersienummer == null) {
            dsVersienummers.insert("activiteiten", "1");
            Verwerken_activiteiten(context);
        } else {
            if (stmVersienummer.getVersienummer().equals(VersienumberActiviteiten)) {
            } else {
                if (Verwerken_activiteiten(context))
                    dsVersienummers.update("activiteiten", VersienumberActiviteiten);
            }
        }

        //VERTALINGEN OPHALEN
        stmVersienummer = dsVersienummers.getObject("vertalingen");
        if (stmVersienummer == null) {
            dsVersienummers.insert("vertalingen", "1");
            Verwerken_Vertalingen(context);
        } else {
            if (stmVersienummer.getVersienummer().equals(VersienumberVertalingen)) {
            } else {
                if (Verwerken_Vertalingen(context))
                    dsVersienummers.update("vertalingen", VersienumberVertalingen);
            }
        }

        //LOGINS OPHALEN
        stmVersienummer = dsVersienummers.getObject("login");
        if (stmVersienummer == null) {
            dsVersienummers.insert("login", "1");
            Verwerken_logins(context);
        } else {
            if (stmVersienummer.getVersienummer().equals(VersienumberLogins)) {
            } else {
                if (Verwerken_logins(context))
                    dsVersienummers.update("login", VersienumberLogins);
            }
        }

        dsVersienummers.close();
    }

    private void getAndPostDataToServer(Context context) {



        // Alarms are re-checked on every pass, before the guard, so this runs even while another
        // sync holds the flag.
        AlarmManagerSetup alarmManagerSetup = new AlarmManagerSetup();
        alarmManagerSetup.CheckAlarmsActive(context);

        // Static flag used as a guard: while it is true, another pass skips all downloads and
        // uploads. Each step has its own try, so an Exception in one step neither stops the later
        // steps nor skips the reset at the end.
        if (!Constants.GetAndPostDataToServer) {
            Constants.GetAndPostDataToServer = true;

            try {
                Taken t = new Taken();
                // Tasks and messages are downloaded before GPS positions and task logs are
                // uploaded.
                t.Download(context);
            } catch (Exception e) {
                ErrorLogToServer.Create(context, "DataSyncWorker Download Taken: " + e.toString());
            }

            try {
                Berichten b = new Berichten();
                b.Download(context);
            } catch (Exception e) {
                ErrorLogToServer.Create(context, "DataSyncWorker Donwload Messages: " + e.toString());
            }

            try {
                Send_GPSPosition gps = new Send_GPSPosition();
                gps.Upload(context);
            } catch (Exception e) {
                ErrorLogToServer.Create(context, "DataSyncWorker Upload GPS: " + e.toString());
            }

            try {
                Send_tbl_Tasks_Log taken_upload = new Send_tbl_Tasks_Log();
                taken_upload.Send(context);
            } catch (Exception e) {
                ErrorLogToServer.Create(context, "DataSyncWorker Send Taken: " + e.toString());
            }


            Constants.GetAndPostDataToServer = false;
        }
    }

    /**
     * Each Verwerken method replaces one local reference table. It fetches every server row and,
     * only when the list is non-empty, clears the local table and inserts the rows from index 1
     * onward. A null or empty result keeps the existing local data, and exceptions are only
     * printed. The four with a version of their own return true only when the rows were loaded;
     * only then does updateSync store the server's version, so a failed reload is tried again on
     * the next pass.
     */
    public boolean Verwerken_vragenpad(Context context) {
        NodeList n;
        ds_stm_Vragenpad dsVragenpad;
        Receive_data receive_data = new Receive_data();
        try {
            n = receive_data.getXML("SELECT * FROM stm_Vragenpad ORDER BY VragenpadID");
            if (n != null) {
                if (n.getLength() > 0) {
                    dsVragenpad = new ds_stm_Vragenpad(context);
                    dsVragenpad.open();
                    dsVragenpad.delete();
                    for (int i = 1; i < n.getLength(); i++) {
                        Element e = (Element) n.item(i);
                        // Stays "0" when Client.getValue throws NullPointerException for this
                        // column, so the row is still inserted.
                        String GaNaarVraagNummer = "0";

                        try {
                            GaNaarVraagNummer = Client.getValue(e, "Ga_Naar_VraagNummer");
                        } catch (NullPointerException npe) {
                        }

                        dsVragenpad.insert(Client.getValue(e, "ID"), Client.getValue(e, "VragenpadID"), Client.getValue(e, "StartVraag"), Client.getValue(e, "VraagNummer"), Client.getValue(e, "Optie"), Client.getValue(e, "Label"), Client.getValue(e, "Type"), GaNaarVraagNummer);
                    }
                    dsVragenpad.close();
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Same replace-all pattern for stm_Activiteiten.
     */
    public boolean Verwerken_activiteiten(Context context) {
        Receive_data receive_data = new Receive_data();
        NodeList n;
        ds_stm_Activiteiten dsActiviteiten;


        try {
            n = receive_data.getXML("SELECT * FROM stm_Activiteiten");
            if (n != null) {
                if (n.getLength() > 0) {
                    dsActiviteiten = new ds_stm_Activiteiten(context);
                    dsActiviteiten.open();
                    dsActiviteiten.DeleteAll();
                    for (int i = 1; i < n.getLength(); i++) {
                        Element e = (Element) n.item(i);
                        dsActiviteiten.Insert(Client.getValue(e, "ActiviteitID"), Client.getValue(e, "Omschrijving"), Client.getValue(e, "Vragenpad"), Client.getValue(e, "Zichtbaar"), Client.getValue(e, "Duur_Overschrijven_Seconden"), Client.getValue(e, "SortIndex"));
                    }
                    dsActiviteiten.close();
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Same replace-all pattern for stm_Vertalingen.
     */
    public boolean Verwerken_Vertalingen(Context context) {
        Receive_data receive_data = new Receive_data();
        NodeList n = null;
        ds_stm_Vertalingen dsVertalingen;


        try {
            n = receive_data.getXML("SELECT * FROM stm_Vertalingen");
            if (n != null) {
                if (n.getLength() > 0) {
                    dsVertalingen = new ds_stm_Vertalingen(context);
                    dsVertalingen.open();
                    dsVertalingen.DeleteAll();
                    for (int i = 1; i < n.getLength(); i++) {
                        Element e = (Element) n.item(i);
                        dsVertalingen.Insert(Client.getValue(e, "Object"), Client.getValue(e, "Taal"), Client.getValue(e, "ZoekWaarde"), Client.getValue(e, "Ref1"), Client.getValue(e, "Ref2"), Client.getValue(e, "Ref3"), Client.getValue(e, "Vertaling"));
                    }
                    dsVertalingen.close();
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;


    }

    /**
     * Same replace-all pattern for stm_Chauffeurs, storing each Username and Password pair
     * locally.
     */
    public boolean Verwerken_logins(Context context) {
        Receive_data receive_data = new Receive_data();
        ds_stm_Chauffeurs dsLogins;
        NodeList n;

        try {
            n = receive_data.getXML("SELECT * FROM stm_Chauffeurs");
            if (n != null) {
                if (n.getLength() > 0) {
                    dsLogins = new ds_stm_Chauffeurs(context);
                    dsLogins.open();
                    dsLogins.Delete();
                    for (int i = 1; i < n.getLength(); i++) {
                        Element e = (Element) n.item(i);
                        dsLogins.Insert(Client.getValue(e, "Username"), Client.getValue(e, "Password"));
                    }
                    dsLogins.close();
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Same pattern for stm_DropDown, ordered by VraagTabel and then Waarde; updateSync always
     * calls it together with Verwerken_vragenpad.
     */
    public void Verwerken_DropDown(Context context) {
        ds_stm_DropDown dsDropDown;
        Receive_data receive_data = new Receive_data();
        NodeList n;

        try {
            n = receive_data.getXML("SELECT * FROM stm_DropDown ORDER BY VraagTabel, Waarde");
            if (n != null) {
                if (n.getLength() > 0) {
                    dsDropDown = new ds_stm_DropDown(context);
                    dsDropDown.open();
                    dsDropDown.delete();
                    for (int i = 1; i < n.getLength(); i++) {
                        Element e = (Element) n.item(i);
                        dsDropDown.Insert(Client.getValue(e, "VraagTabel"), Client.getValue(e, "Waarde"));
                    }
                    dsDropDown.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
