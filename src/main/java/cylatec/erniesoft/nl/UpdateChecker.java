/*
 * Checks the server for newer reference data and domain settings on a background thread, then
 * reports the outcome through a callback. CheckForUpdate starts a new CheckUpdateTask. Its
 * doInBackground reads the server's version numbers and compares each with the locally stored one.
 * For each object whose numbers differ, it clears and reloads the matching local table, and stores
 * the server number only when the loader returned true. It then reads the domain settings, copies
 * changed values into ReadSettings' static fields and saves them; onPostExecute hands every
 * local/server version pair and a settings-changed flag to the UpdateCheckerCallback.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.os.AsyncTask;

import cylatec.erniesoft.nl.db.Client;
import cylatec.erniesoft.nl.db.ErnieCylatec;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateChecker {
    /**
     * These data-source fields belong to the outer class but are assigned by the task's loaders,
     * which create a fresh instance on each reload.
     */
    private ds_stm_Vragenpad datasource_stm_Vragenpad;
    private ds_stm_Versienummers datasource_stm_versienummers;
    private ds_stm_Activiteiten datasource_stm_Activiteiten;

    public ErnieCylatec db;
    /**
     * Replaced with a new Receive_data before every server query in the task, so no query reuses
     * an instance from an earlier one.
     */
    public Receive_data XMLDoc;
    /**
     * Used for the network check that gates the version sync and the activiteiten and vertalingen
     * loaders.
     */
    GlobalClass g = GlobalClass.getInstance();
    Context c;

    /**
     * May be null, in which case onPostExecute reports nothing.
     */
    private UpdateCheckerCallback callback;

    public UpdateChecker(Context context, UpdateCheckerCallback callback) {
        this.c = context;
        this.callback = callback;
    }

    /**
     * Creates a new task on each call because an AsyncTask instance can run only once, so the
     * version fields and the settings flag start from their defaults every time.
     */
    public void CheckForUpdate() {
        new CheckUpdateTask().execute();
    }

    // ASYNC TASK EIGEN CLASS
    private class CheckUpdateTask extends AsyncTask<Void, Void, String> {

        /**
         * "0" stays in place for any object the server list does not mention, and for all four
         * when the sync is skipped. The comparison below still uses it: a local "5" with no server
         * entry counts as different, triggers a reload and, if that succeeds, stores "0".
         */
        String ServerVersieNrActiviteiten = "0";
        String ServerVersieNrVragenpaden = "0";
        String ServerVersieNrLogin = "0";
        String ServerVersieNrVertaling = "0";
        /**
         * Current values hold the local number read before any update, so the callback receives
         * the old number even after a successful reload.
         */
        String CurrentVersieNrActiviteiten = "0";
        String CurrentVersieNrVragenpaden = "0";
        String CurrentVersieNrLogin = "0";
        String CurrentVersieNrVertaling = "0";
        /**
         * Becomes true when any of the four settings differs, ignoring case, from its ReadSettings
         * value.
         */
        Boolean domainSettingsChanged = false;

        @Override
        protected String doInBackground(Void... voids) {
            NodeList XMLResult_Versienummers;

            try {
                // Without a connection the whole version sync is skipped, but the settings step
                // further down still runs.
                if (g.getNetwrkConnected(c)) {
                    XMLDoc = new Receive_data();
                    try {
                        String query = "SELECT Object, Versienummer FROM stm_Versienummers Order By Object";
                        XMLResult_Versienummers = XMLDoc.getXML(query);

                        if (XMLResult_Versienummers != null && XMLResult_Versienummers.getLength() > 0) {
                            // Reading starts at index 1, so the node at index 0 is never examined;
                            // if an object appears more than once, its last occurrence wins.
                            for (int i = 1; i < XMLResult_Versienummers.getLength(); i++) {
                                Element k = (Element) XMLResult_Versienummers.item(i);
                                if (Client.getValue(k, "Object").equals("activiteiten"))
                                    ServerVersieNrActiviteiten = Client.getValue(k, "Versienummer");
                                if (Client.getValue(k, "Object").equals("login"))
                                    ServerVersieNrLogin = Client.getValue(k, "Versienummer");
                                if (Client.getValue(k, "Object").equals("vragenpad"))
                                    ServerVersieNrVragenpaden = Client.getValue(k, "Versienummer");
                                if (Client.getValue(k, "Object").equals("vertalingen"))
                                    ServerVersieNrVertaling = Client.getValue(k, "Versienummer");
                            }
                        }
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException ignored) {}

                    // Opened after the server list is read and closed either at the end of this
                    // block or in the outer catch.
                    datasource_stm_versienummers = new ds_stm_Versienummers(c);
                    datasource_stm_versienummers.open();

                    structure_stm_Versienummers check;

                    // VRAGENPADEN
                    check = datasource_stm_versienummers.getObject("vragenpad");
                    // A null result means there is no local row for that object, so nothing is
                    // reloaded or written for it here.
                    if (check != null) {
                        CurrentVersieNrVragenpaden = check.getVersienummer();
                        // Uses plain string equality: "5" and "05" count as different and trigger
                        // a reload, while identical text skips it.
                        if (!CurrentVersieNrVragenpaden.equals(ServerVersieNrVragenpaden)) {
                            // Drop-down rows are reloaded whenever the vragenpad number differs,
                            // before the vragenpad rows, and their outcome has no effect on
                            // whether the new number is stored.
                            Verwerken_DropDown();
                            if (Verwerken_vragenpad())
                                datasource_stm_versienummers.update("vragenpad", ServerVersieNrVragenpaden);
                        }
                    }

                    // ACTIVITEITEN
                    check = datasource_stm_versienummers.getObject("activiteiten");
                    if (check != null) {
                        CurrentVersieNrActiviteiten = check.getVersienummer();
                        if (!CurrentVersieNrActiviteiten.equals(ServerVersieNrActiviteiten)) {
                            // Same pattern as vragenpad: the stored number advances only when the
                            // loader reports that rows were loaded.
                            if (Verwerken_activiteiten())
                                datasource_stm_versienummers.update("activiteiten", ServerVersieNrActiviteiten);
                        }
                    }

                    // VERTALINGEN
                    check = datasource_stm_versienummers.getObject("vertalingen");
                    if (check != null) {
                        CurrentVersieNrVertaling = check.getVersienummer();
                        if (!CurrentVersieNrVertaling.equals(ServerVersieNrVertaling)) {
                            if (Verwerken_Vertalingen())
                                datasource_stm_versienummers.update("vertalingen", ServerVersieNrVertaling);
                        }
                    }

                    // LOGINS
                    check = datasource_stm_versienummers.getObject("login");
                    if (check != null) {
                        CurrentVersieNrLogin = check.getVersienummer();
                        if (!CurrentVersieNrLogin.equals(ServerVersieNrLogin)) {
                            if (Verwerken_logins())
                                datasource_stm_versienummers.update("login", ServerVersieNrLogin);
                        }
                    }

                    datasource_stm_versienummers.close();
                }
            } catch (Exception e) {
                // Any exception ends the sync at that point, and numbers already stored for
                // earlier objects remain. The versions table is closed here so the settings step
                // can still run.
                if (datasource_stm_versienummers != null) datasource_stm_versienummers.close();
            }

            // Server connection / settings
            try {
                // Runs whether the version sync ran, was skipped or failed.
                NodeList ResultTemp = new Receive_Settings().getXML(Constants.Domain, c);

                if (ResultTemp != null && ResultTemp.getLength() > 0) {
                    // Only the node at index 1 is read; every other node in the result is ignored.
                    Element k = (Element) ResultTemp.item(1);

                    String tempTraceURL = Receive_Settings.getValue(k, "TRACEURL");
                    // The comparison ignores case, so a value that differs only in letter case is
                    // neither copied nor flagged.
                    if (!tempTraceURL.equalsIgnoreCase(ReadSettings.TraceURL)) {
                        ReadSettings.TraceURL = tempTraceURL;
                        // Rebuilds the full service address from the new base by appending the
                        // fixed service path, so the two stay in step.
                        ReadSettings.TraceURLFull = tempTraceURL + "/cylatec/cylatec.asmx";
                        domainSettingsChanged = true;
                    }

                    String tempFilePath = Receive_Settings.getValue(k, "ScanFilePath");
                    if (!tempFilePath.equalsIgnoreCase(ReadSettings.FilePath)) {
                        ReadSettings.FilePath = tempFilePath;
                        domainSettingsChanged = true;
                    }

                    String tempActiviteitSwipe = Receive_Settings.getValue(k, "ActiviteitSwipe");
                    if (!tempActiviteitSwipe.equalsIgnoreCase(ReadSettings.ActiviteitSwipe)) {
                        ReadSettings.ActiviteitSwipe = tempActiviteitSwipe;
                        domainSettingsChanged = true;
                    }

                    String tempTaakForce = Receive_Settings.getValue(k, "TasksForceTopDown");
                    if (!tempTaakForce.equalsIgnoreCase(ReadSettings.TaakForceTopDown)) {
                        ReadSettings.TaakForceTopDown = tempTaakForce;
                        domainSettingsChanged = true;
                    }

                    // Saved whenever the settings were parsed, even if none of them changed.
                    ReadSettings.Save(c);
                }
            } catch (Exception e) {
                // Failures are only logged, and domainSettingsChanged keeps whatever was set
                // before the exception.
                e.printStackTrace();
            }

            // The returned string is only passed on to the superclass in onPostExecute.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread after doInBackground finishes, so the callback can touch the
            // UI.
            super.onPostExecute(s);

            if (callback != null) {
                // Server values are "0" wherever the server gave no number, so callers can tell a
                // missing entry only by that text.
                callback.onUpdateChecked(
                        CurrentVersieNrVragenpaden, ServerVersieNrVragenpaden,
                        CurrentVersieNrActiviteiten, ServerVersieNrActiviteiten,
                        CurrentVersieNrLogin, ServerVersieNrLogin,
                        CurrentVersieNrVertaling, ServerVersieNrVertaling,
                        domainSettingsChanged
                );
            }
        }

        // Each of these four returns true only when the rows were loaded; only then is the server's version stored.
        public boolean Verwerken_vragenpad() {
            XMLDoc = new Receive_data();
            try {
                NodeList ResultTemp = XMLDoc.getXML("SELECT * FROM stm_Vragenpad Order By VragenpadID");

                if (ResultTemp != null && ResultTemp.getLength() > 0) {
                    datasource_stm_Vragenpad = new ds_stm_Vragenpad(c);
                    datasource_stm_Vragenpad.open();
                    // Existing rows are deleted only after the server returned a non-empty result,
                    // so a failed or empty fetch leaves the old table intact. A runtime exception
                    // during the inserts is not caught here and ends the sync in doInBackground's
                    // catch.
                    datasource_stm_Vragenpad.delete();

                    for (int i = 1; i < ResultTemp.getLength(); i++) {
                        Element k = (Element) ResultTemp.item(i);
                        // If reading the target throws NullPointerException, "0" is kept as the
                        // target for that row.
                        String gaNaar = "0";
                        try {
                            gaNaar = Client.getValue(k, "Ga_Naar_VraagNummer");
                        } catch (NullPointerException ignored) {}

                        datasource_stm_Vragenpad.insert(
                                Client.getValue(k, "ID"),
                                Client.getValue(k, "VragenpadID"),
                                Client.getValue(k, "StartVraag"),
                                Client.getValue(k, "VraagNummer"),
                                Client.getValue(k, "Optie"),
                                Client.getValue(k, "Label"),
                                Client.getValue(k, "Type"),
                                gaNaar);
                    }
                    datasource_stm_Vragenpad.close();
                    return true;
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException ignored) {}
            return false;
        }

        public boolean Verwerken_activiteiten() {
            // Unlike the vragenpad and login loaders, this one checks the connection again and
            // returns false when offline.
            if (g.getNetwrkConnected(c)) {
                XMLDoc = new Receive_data();
                try {
                    NodeList ResultTemp = XMLDoc.getXML("SELECT * FROM stm_Activiteiten");

                    if (ResultTemp != null && ResultTemp.getLength() > 0) {
                        datasource_stm_Activiteiten = new ds_stm_Activiteiten(c);
                        datasource_stm_Activiteiten.open();
                        // Cleared only once rows have arrived; the first node is skipped as in the
                        // other loaders.
                        datasource_stm_Activiteiten.DeleteAll();

                        for (int i = 1; i < ResultTemp.getLength(); i++) {
                            Element k = (Element) ResultTemp.item(i);
                            datasource_stm_Activiteiten.Insert(
                                    Client.getValue(k, "ActiviteitID"),
                                    Client.getValue(k, "Omschrijving"),
                                    Client.getValue(k, "Vragenpad"),
                                    Client.getValue(k, "Zichtbaar"),
                                    Client.getValue(k, "Duur_Overschrijven_Seconden"),
                                    Client.getValue(k, "SortIndex"));
                        }
                        datasource_stm_Activiteiten.close();
                        return true;
                    }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException ignored) {}
            }
            return false;
        }

        public boolean Verwerken_Vertalingen() {
            // Also checks the connection again and returns false when offline, so the vertalingen
            // number stays unchanged.
            if (g.getNetwrkConnected(c)) {
                XMLDoc = new Receive_data();
                try {
                    NodeList ResultTemp = XMLDoc.getXML("SELECT * FROM stm_Vertalingen");

                    if (ResultTemp != null && ResultTemp.getLength() > 0) {
                        ds_stm_Vertalingen vertalingen = new ds_stm_Vertalingen(c);
                        vertalingen.open();
                        // The whole table is replaced, so local-only rows do not survive a reload.
                        vertalingen.DeleteAll();

                        for (int i = 1; i < ResultTemp.getLength(); i++) {
                            Element k = (Element) ResultTemp.item(i);
                            vertalingen.Insert(
                                    Client.getValue(k, "Object"),
                                    Client.getValue(k, "Taal"),
                                    Client.getValue(k, "ZoekWaarde"),
                                    Client.getValue(k, "Ref1"),
                                    Client.getValue(k, "Ref2"),
                                    Client.getValue(k, "Ref3"),
                                    Client.getValue(k, "Vertaling"));
                        }
                        vertalingen.close();
                        return true;
                    }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException ignored) {}
            }
            return false;
        }

        public boolean Verwerken_logins() {
            // No connection check here; it relies on the check already made in doInBackground.
            XMLDoc = new Receive_data();
            try {
                NodeList ResultTemp = XMLDoc.getXML("SELECT * FROM stm_Chauffeurs");

                if (ResultTemp != null && ResultTemp.getLength() > 0) {
                    ds_stm_Chauffeurs chauffeurs = new ds_stm_Chauffeurs(c);
                    chauffeurs.open();
                    // Cleared only after a non-empty server result, so an empty reply keeps the
                    // existing logins.
                    chauffeurs.Delete();

                    for (int i = 1; i < ResultTemp.getLength(); i++) {
                        Element k = (Element) ResultTemp.item(i);
                        chauffeurs.Insert(
                                Client.getValue(k, "Username"),
                                Client.getValue(k, "Password"));
                    }
                    chauffeurs.close();
                    return true;
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException ignored) {}
            return false;
        }

        /**
         * Returns nothing, so callers cannot tell whether the drop-down table was replaced; on an
         * empty or failed fetch the old rows stay.
         */
        public void Verwerken_DropDown() {
            XMLDoc = new Receive_data();
            try {
                NodeList ResultTemp = XMLDoc.getXML("SELECT * FROM stm_DropDown order by vraagTabel,waarde");

                if (ResultTemp != null && ResultTemp.getLength() > 0) {
                    ds_stm_DropDown dropDown = new ds_stm_DropDown(c);
                    dropDown.open();
                    dropDown.delete();

                    for (int i = 1; i < ResultTemp.getLength(); i++) {
                        Element k = (Element) ResultTemp.item(i);
                        dropDown.Insert(
                                Client.getValue(k, "VraagTabel"),
                                Client.getValue(k, "Waarde"));
                    }
                    dropDown.close();
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException ignored) {}
        }
    }

    /**
     * Receives each local number followed by its server number in this order: vragenpad,
     * activiteiten, login, vertalingen, then the settings flag.
     */
    public interface UpdateCheckerCallback {
        void onUpdateChecked(
                String currentVragenpad, String serverVragenpad,
                String currentActiviteiten, String serverActiviteiten,
                String currentLogin, String serverLogin,
                String currentVertaling, String serverVertaling,
                Boolean domainSettingsChanged
        );
    }
}
