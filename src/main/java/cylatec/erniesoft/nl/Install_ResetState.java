/*
 * Restores the stored login and activity state of this device from the newest tbl_TrackTrace
 * records. Reset_Login reads the device settings and asks GetData for the newest row of this
 * device with ActiviteitID 0 and EventID 1 or 2. When that row's EventID is "1", it stores the
 * Chauffeur and Timestamp in the local login table and goes on to Reset_ActiviteitStaat. That
 * method looks up the newest row with a nonzero ActiviteitID, writes a log record from it using
 * the stored coordinates and the current UCTtijd, and then calls Activiteit.Onbepaald_Starten.
 */
package cylatec.erniesoft.nl;

import android.content.Context;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Install_ResetState {
    Context context;

    public Install_ResetState(Context context) {
        this.context = context;
    }
    public void Reset_Login() {
        String Chauffeur = null;
        String Timestamp = null;
        ReadSettings getSettings = new ReadSettings();
        // An IOException while reading settings is ignored, and the query runs with whatever
        // DeviceName and Domain ReadSettings holds.
        try {
            getSettings.main(context);
        } catch (IOException e) {
        }
        // Top(1) with descending Timestamp, and descending RecordID to break ties, selects only
        // the most recent matching row; DeviceName is placed inside single quotes in the SQL text.
        String Query = "Select Top(1) EventID, Chauffeur,  Timestamp  from tbl_TrackTrace Where ActiviteitID = 0 And EventID In (1,2) And DeviceID = '" + getSettings.DeviceName + "' Order By Timestamp Desc, RecordID desc";
        NodeList Login = null;
        Login = new GetData().Datarows(context, Query);
        if (Login.getLength() > 0) {
            for (int i = 1; i < Login.getLength(); i++) {
                Element element = (Element) Login.item(i);
                String EventID = GetData.getValue(element, "EventID");
                // An EventID other than "1" ends the whole method at once and leaves login and
                // activity state unchanged.
                if(EventID.equals("1")){
                    Chauffeur = GetData.getValue(element, "Chauffeur");
                    Timestamp = GetData.getValue(element, "Timestamp");

                    // User in database inlogen en inloggen
                    ds_tbl_Logins dslogin = new ds_tbl_Logins(context);
                    dslogin.open();
                    // The login is stored under the literal "main" with the row's own Timestamp,
                    // not the current time.
                    dslogin.insert(Chauffeur, "main", Timestamp);
                    dslogin.close();

                    // Activity state is restored only after a login has been recorded, because
                    // this call sits inside the EventID "1" branch.
                    Reset_ActiviteitStaat(context, getSettings.DeviceName, getSettings.Domain);

                } else {
                    return;
                }
            }
        }
    }

    private void Reset_ActiviteitStaat(Context context, String DeviceID, String Domain) {
        String Referentie= null;
        String TaakID = null;
        String ActiviteitID = null;
        // Uses the same ordering as the query in Reset_Login but selects rows with a nonzero
        // ActiviteitID; every column is fetched because Referentie, TaakID and ActiviteitID are
        // all read below.
        String Query = "Select Top(1) *  from tbl_TrackTrace Where ActiviteitID <>  0 And EventID In (1,2) And DeviceID = '" + DeviceID + "' Order By Timestamp Desc, RecordID desc";
        NodeList Login = null;
        Login = new GetData().Datarows(context, Query);
        if (Login.getLength() > 0) {
            for (int i = 1; i < Login.getLength(); i++) {
                Element element = (Element) Login.item(i);
                String EventID = GetData.getValue(element, "EventID");
                if(EventID.equals("1")){
                    Referentie = GetData.getValue(element, "Referentie");
                    TaakID = GetData.getValue(element, "TaakID");
                    ActiviteitID = GetData.getValue(element, "ActiviteitID");
                    String longi = "";
                    String lati = "";

                    // The coordinates come from the stored global values Latitude and Longitude,
                    // not from a new location fix.
                    ds_EngineGlobaleVariabele GlobaleDS = new ds_EngineGlobaleVariabele(context);
                    GlobaleDS.open();  // Opening database connection
                    lati = GlobaleDS.GetValue("Latitude");
                    longi = GlobaleDS.GetValue("Longitude");
                    GlobaleDS.close();

                    ds_tbl_Log dslog = new ds_tbl_Log(context);
                    dslog.open();
                    // Writes a record carrying the literal "2", the row's TaakID, ActiviteitID and
                    // Referentie, the current Chauffeur, the stored coordinates and the current
                    // UCTtijd; the argument positions must follow ds_tbl_Log_Create.create.
                    new ds_tbl_Log_Create().create(dslog, TaakID, "2", ActiviteitID, Referentie, "", "", Webservice_values.Chauffeur(context), "", lati, longi, "", "", "", "", Webservice_values.UCTtijd(),"1");
                    dslog.close();
                    Activiteit activiteit = new Activiteit(context);
                    // Runs only after the log record is written and its connection is closed.
                    activiteit.Onbepaald_Starten();
                } else {
                    return;
                }
            }
        }
    }

    private void UITGEZETReset_TaakStaat(Context context, String DeviceID, String Domain) {
        String TaakID = null;
        String Timestamp2 = null;
        String Query = "Select Top(1) TaakID, Timestamp2 from tbl_Tasks Where Domain ='" + Domain + "' And DeviceID = '" + DeviceID + "' And Status = 'INBH'";
        NodeList Resume = null;
        Resume = new GetData().Datarows(context, Query);
        if (Resume.getLength() > 0) {
            for (int i = 1; i < Resume.getLength(); i++) {
                Element element = (Element) Resume.item(i);
                TaakID = GetData.getValue(element, "TaakID");
                Timestamp2 = GetData.getValue(element, "Timestamp2");

                //Controle voor meerdere taken actief
                boolean bPermission = true;
                ds_tbl_Bezig_Met_Taak liBezigMetTaak = new ds_tbl_Bezig_Met_Taak(context);
                liBezigMetTaak.open();
                if (liBezigMetTaak.getAllBezig_Met_Taak().size() > 0) {
                    bPermission = false;
                }
                if (bPermission == true) {
                    liBezigMetTaak.insert(TaakID, Domain, DeviceID, "x", Webservice_values.Chauffeur(context), "x", Timestamp2);
                    ds_tbl_Tasks dstasks = new ds_tbl_Tasks(context);
                    dstasks.open();  // Opening database connection
                    dstasks.UpdateStatus(TaakID, "INBH");
                    dstasks.close();
                } else {
                    android.util.Log.w("frmTakenLijst","Taak kan niet gestart worden omdat er een andere taak actief is!");
                }
                liBezigMetTaak.close();
            }
        }
    }
}
