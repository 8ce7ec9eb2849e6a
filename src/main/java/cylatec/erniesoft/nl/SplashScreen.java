/*
 * Runs at app launch: it reads the device settings, creates the notification channels, sends the
 * Firebase messaging token to the backend and deletes old scan files, then routes to frmSorry when
 * no device name is set, to language selection when no language is set, and otherwise shows the
 * splash layout. onResume then posts a GegevensVerwerken task to the main-thread handler. That
 * task stamps the local globals and writes a trace row. When online it compares the server's
 * version numbers with local stm_Versienummers rows to decide which reference tables to reload,
 * pulls missing tasks, and opens the login or main screen. The loaders share the XMLDoc field and
 * the context c, and all of them run on the task's background thread.
 */
package cylatec.erniesoft.nl;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import cylatec.erniesoft.nl.db.Client;
import cylatec.erniesoft.nl.db.ErnieCylatec;
import cylatec.erniesoft.nl.location.GPS_LocationPoller;
import cylatec.erniesoft.nl.location.GPS_LocationPollerService;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SplashScreen extends Activity {
    /**
     * Created while the activity is being built on the main thread, so work posted to it runs on
     * that thread.
     */
    private Handler mHandler = new Handler();
    GlobalClass g = GlobalClass.getInstance();

    /**
     * Filled by main() in onCreate; its DeviceName and Domain are read again in onResume, by the
     * token callback and by the background task.
     */
    ReadSettings eSettings = new ReadSettings();
    public Context c;
    public ErnieCylatec db;
    /**
     * Replaced with a fresh Receive_data before each query; each loader keeps its own NodeList, so
     * replacing this field does not disturb a loop that is already running.
     */
    public Receive_data XMLDoc;
    public Receive_Settings XMLDocSettings;

    private ds_stm_Activiteiten datasource_stm_Activiteiten;
    private ds_stm_Vertalingen datasource_stm_Vertalingen;
    private ds_stm_Vragenpad datasource_stm_Vragenpad;
    private ds_stm_Versienummers datasource_stm_versienummers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.c = this;

        createNotificationChannel();

        try
        {
            // An IOException is only printed, and start-up continues with whatever values
            // eSettings holds.
            eSettings.main(this.c);
        }
        catch (IOException ex)
        {
            System.out.println("Fout bij Settings Inlezen!");
        }

        Boolean openFrmSettings = false;
        // An empty DeviceName marks a device that has not been set up yet.
        if (eSettings.DeviceName.equals("")) { openFrmSettings = true;}

        // Intialiseer Firebase
        FirebaseApp.initializeApp(this);

        // The listener runs asynchronously after onCreate returns; a failed token fetch is only
        // logged and nothing is sent.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("SplashScreen", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        String msg = "FCM Registration Token: " + token;
                        Log.d("SplashScreen", msg);
                        Log.d("SplashScreen", "Sending token to backend.");

                        TokenRegistrator registrator = new TokenRegistrator();
                        // Passes the token, the device name and the domain, in that order, to the
                        // background registration task.
                        registrator.execute(token, eSettings.DeviceName, eSettings.Domain);
                    }
                });

         //Verwijder oude scan bestanden
        ScanCleanupUtil.cleanUpOldFiles(c);

        if (openFrmSettings) {
            // Because finish() is called inside onCreate, onResume does not run, so no data
            // processing starts for an unconfigured device.
            Intent intent = new Intent(SplashScreen.this, frmSorry.class);
            intent.putExtra("Status", "Nieuw");
            startActivity(intent);
            finish();
        }
        else
        {
            // Start Poller
            Intent serviceIntent = new Intent(getApplicationContext(), GPS_LocationPoller.class);
            // The location poller starts only for a configured device, and before the language
            // check, so it runs even when language selection follows.
            GPS_LocationPollerService.requestLocation(this, serviceIntent);

            // Zonder taal eerst naar de taalkeuze
            if (ReadSettings.Language == null) {
                // Finishing here also keeps onResume from starting the data processing until a
                // language is chosen.
                Intent intent = new Intent(SplashScreen.this, frmSelectLanguage.class);
                intent.putExtra("Status", "LanguageMissing");
                startActivity(intent);
                finish();
            }
            else
            {
                setContentView(R.layout.splash_screen);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Controleer op Instellingen
        Boolean openFrmSettings = false;
        // Checked again on every resume; an empty name opens frmSettings instead of processing
        // data.
        if (eSettings.DeviceName.equals("")) { openFrmSettings = true;}

        if (openFrmSettings) {
            Intent intent = new Intent(SplashScreen.this, frmSettings.class);
            startActivity(intent);
            finish();
        }
        else
        {
            // The new thread only posts to mHandler, so execute() is actually called on the main
            // thread.
            final Runnable r = new Runnable() {
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Verwerk Gegevens in achtergrond
                            new GegevensVerwerken().execute("");
                        }
                    });
                }
            };

            new Thread(r).start();
        }
    }



    // The four loaders with a version return true only when the rows were loaded; only then is the server's version stored.
    public boolean Verwerken_vragenpad() {

        // The stored path rows are replaced only when the server returns a non-empty list; a null
        // or empty response leaves them as they are and returns false.
        XMLDoc = new Receive_data();
        // Verwerk De Vragenpaden
        try
        {
            String XMLQuery = "SELECT * FROM stm_Vragenpad Order By VragenpadID";
            NodeList elements = XMLDoc.getXML(XMLQuery);
            if (elements!= null && elements.getLength() > 0)  {
                datasource_stm_Vragenpad = new ds_stm_Vragenpad(c);
                datasource_stm_Vragenpad.open();
                // All existing rows are removed before the new set is inserted, so the table
                // mirrors the response rather than merging with it.
                datasource_stm_Vragenpad.delete();

                // Reading starts at index 1, so the node at index 0 is never inserted.
                for ( int i = 1; i < elements.getLength(); i++) {

                    Element element = (Element) elements.item(i);

                    String waarde_vpadPath_Ga_Naar_VraagNummer = "0";
                    // If Client.getValue throws a NullPointerException for this element, the
                    // default "0" is kept.
                    try {waarde_vpadPath_Ga_Naar_VraagNummer = Client.getValue(element, "Ga_Naar_VraagNummer");}
                    catch (NullPointerException e){}


                    datasource_stm_Vragenpad.insert(Client.getValue(element, "ID"), Client.getValue(element, "VragenpadID"), Client.getValue(element, "StartVraag"), Client.getValue(element, "VraagNummer"), Client.getValue(element, "Optie"), Client.getValue(element, "Label"), Client.getValue(element, "Type"), waarde_vpadPath_Ga_Naar_VraagNummer);
                }

                datasource_stm_Vragenpad.close();
                return true;
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
        }
        return false;
    }

    /**
     * Adds server tasks that are missing locally, together with their activities; it returns
     * nothing and only prints parse errors.
     */
    public void GetMissingTaken() {

        XMLDoc = new Receive_data();

        try
        {
            // Selects this device's tasks in the two listed statuses, using Constants.Domain and
            // Constants.DeviceID, in Volgorde order.
            String XMLQuery = "SELECT * FROM tbl_tasks WHERE STATUS IN ('ON_BC','INBH')" +
                    " AND DOMAIN = '" + Constants.Domain +"'" +
                    " AND DeviceID = '" + Constants.DeviceID +"'" +
                    " Order By Volgorde";
            NodeList elements = XMLDoc.getXML(XMLQuery);
            if (elements!= null && elements.getLength() > 0)  {
                for ( int i = 1; i < elements.getLength(); i++)
                {
                    Element element = (Element) elements.item(i);

                    // A separate datasource is opened for each element and closed at the end of
                    // that iteration.
                    ds_tbl_Tasks tasks = new ds_tbl_Tasks(c);
                    tasks.open();
                    // Only a TaakID with no local row is created, so existing tasks and their
                    // activities are left unchanged. If a TaakID appears twice in the response,
                    // the second copy finds the row made by the first and is skipped.
                    if (tasks.getTask(Client.getValue(element, "TaakID")).size() == 0)
                    {
                        tasks.createTask(Client.getValue(element, "DeviceID"),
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

                        // Nu de activiteiten
                        XMLDoc = new Receive_data();
                        // Fetches the activities for just this task and domain; the outer task
                        // list was already read, so replacing XMLDoc does not affect it.
                        XMLQuery = "SELECT * FROM tbl_Tasks_Activiteiten WHERE TaakID = '" + Client.getValue(element, "TaakID").toString() + "'"+
                                " AND Domain = '" + Client.getValue(element, "Domain").toString() + "'"+
                                " Order By Volgorde";

                        // Parse errors here are caught inside the task loop, so one failed
                        // activity fetch does not stop the remaining tasks.
                        try
                        {
                            NodeList activiteiten = XMLDoc.getXML(XMLQuery);
                            if (activiteiten!= null && activiteiten.getLength() > 0)  {
                                for ( int a = 1; a < activiteiten.getLength(); a++)
                                {
                                    Element activiteitElement = (Element) activiteiten.item(a);

                                    ds_tbl_Tasks_Activiteiten task_Activiteiten = new ds_tbl_Tasks_Activiteiten(c);
                                    task_Activiteiten.open();
                                    // The status is always stored as "OPEN", whatever the server
                                    // row contains.
                                    task_Activiteiten.Insert(Client.getValue(activiteitElement, "ID"),
                                            Client.getValue(activiteitElement, "TaakID"),
                                            Client.getValue(activiteitElement, "ActiviteitID"),
                                            Client.getValue(activiteitElement, "Domain"),
                                            Client.getValue(activiteitElement, "Volgorde"),
                                            Client.getValue(activiteitElement, "Omschrijving"),
                                            Client.getValue(activiteitElement, "Beschrijving_Werkzaamheden"),
                                            Client.getValue(activiteitElement, "Vragenpad"),
                                            "OPEN",
                                            Client.getValue(activiteitElement, "RitRegelNr"),
                                            Client.getValue(activiteitElement, "StartIsStop"),
                                            Client.getValue(activiteitElement, "Verplicht"));

                                    task_Activiteiten.close();
                                }
                            }
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        }
                    }
                    tasks.close();
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    public boolean Verwerken_activiteiten() {

        // Controleer of we online zijn
        if (!(g.getNetwrkConnected(c))) {return false;}

        XMLDoc = new Receive_data();

        // Verwerk De Activiteiten
        try
        {
            NodeList elements = XMLDoc.getXML("SELECT * FROM stm_Activiteiten");
            if (elements!= null && elements.getLength() > 0)  {
                datasource_stm_Activiteiten = new ds_stm_Activiteiten(c);
                datasource_stm_Activiteiten.open();
                // Clears the whole table, but only after a non-empty response has arrived.
                datasource_stm_Activiteiten.DeleteAll();

            for ( int i = 1; i < elements.getLength(); i++) {

                Element element = (Element) elements.item(i);
                datasource_stm_Activiteiten.Insert(Client.getValue(element, "ActiviteitID"),
                        Client.getValue(element, "Omschrijving"),
                        Client.getValue(element, "Vragenpad"),
                        Client.getValue(element, "Zichtbaar"),
                        Client.getValue(element, "Duur_Overschrijven_Seconden"),
                        Client.getValue(element, "SortIndex"));
            }

            datasource_stm_Activiteiten.close();
            return true;
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {}
        return false;
    }

    /**
     * Same flow as Verwerken_activiteiten: an online check, then a full replace of stm_Vertalingen
     * from a non-empty response.
     */
    public boolean Verwerken_Vertalingen() {

        // Controleer of we online zijn
        if (!(g.getNetwrkConnected(c))) {return false;}

        XMLDoc = new Receive_data();

        // Verwerk De Vertalingen
        try
        {
            NodeList elements = XMLDoc.getXML("SELECT * FROM stm_Vertalingen");
            if (elements!= null && elements.getLength() > 0)  {

                datasource_stm_Vertalingen = new ds_stm_Vertalingen(c);
                datasource_stm_Vertalingen.open();
                datasource_stm_Vertalingen.DeleteAll();

                for ( int i = 1; i < elements.getLength(); i++) {

                    Element element = (Element) elements.item(i);

                    datasource_stm_Vertalingen.Insert(Client.getValue(element, "Object"),
                            Client.getValue(element, "Taal"),
                            Client.getValue(element, "ZoekWaarde"),
                            Client.getValue(element, "Ref1"),
                            Client.getValue(element, "Ref2"),
                            Client.getValue(element, "Ref3"),
                            Client.getValue(element, "Vertaling"));
                }

                datasource_stm_Vertalingen.close();
                return true;
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {}
        return false;
    }

    /**
     * Replaces the stored Username and Password pairs from stm_Chauffeurs; unlike the two loaders
     * above, it has no online check before the request.
     */
    public boolean Verwerken_logins() {

        XMLDoc = new Receive_data();

        // Verwerk De Logins
        try
        {
            NodeList elements = XMLDoc.getXML("SELECT * FROM stm_Chauffeurs");
            if (elements!= null && elements.getLength() > 0)  {
                ds_stm_Chauffeurs datasource_stm_Chauffeurs = new ds_stm_Chauffeurs(c);
                datasource_stm_Chauffeurs.open();
                datasource_stm_Chauffeurs.Delete();

                for ( int i = 1; i < elements.getLength(); i++) {

                    Element element = (Element) elements.item(i);
                    datasource_stm_Chauffeurs.Insert(Client.getValue(element, "Username"), Client.getValue(element, "Password"));

                }

                datasource_stm_Chauffeurs.close();
                return true;
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {}
        return false;
    }

    /**
     * Has no version number of its own; the background task calls it whenever the question path is
     * reloaded.
     */
    public void Verwerken_DropDown() {

        XMLDoc = new Receive_data();

        // Verwerk De DropDown
        try
        {
            // Sorting by question table and then by value sets the insert order of the rows.
            NodeList elements = XMLDoc.getXML("SELECT * FROM stm_DropDown order by vraagTabel,waarde");
            if (elements!= null && elements.getLength() > 0)  {
                ds_stm_DropDown datasource_stm_DropDown = new ds_stm_DropDown(c);
                datasource_stm_DropDown.open();
                datasource_stm_DropDown.delete();

                for ( int i = 1; i < elements.getLength(); i++) {

                    Element element = (Element) elements.item(i);
                    datasource_stm_DropDown.Insert(Client.getValue(element, "VraagTabel"), Client.getValue(element, "Waarde"));

                }

                datasource_stm_DropDown.close();
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {}
    }

    /**
     * Does the launch work off the main thread; doInBackground starts the next screen and finishes
     * the activity, and the result "OK" is not used.
     */
    private class GegevensVerwerken extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {

            // Haal versie nummer op
            String version = "";
            try
            {
                // If the package is not found, version stays "" and is written that way into the
                // trace row.
                PackageManager manager = c.getPackageManager();
                PackageInfo info = manager.getPackageInfo
                        ("cylatec.erniesoft.nl", 0);
                version = info.versionName;
            }
            catch(PackageManager.NameNotFoundException e)
            {
                System.out.println("NameNotFound Exception on version");
            }

            // Zet de globale variabelen (TaakSync in UTC, positie op 0)
            ds_EngineGlobaleVariabele ds_EngineGlobaleVariabele = new ds_EngineGlobaleVariabele(c);
            ds_EngineGlobaleVariabele.open();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            // Subtracts the zone and daylight offsets to get UTC; for example, at UTC+1 with
            // daylight saving (3,600,000 + 3,600,000 ms), a local time of 14:00 is stored as
            // 12:00.
            cal.add(Calendar.MILLISECOND, -(cal.get(Calendar.ZONE_OFFSET)+cal.get(Calendar.DST_OFFSET)));
            ds_EngineGlobaleVariabele.SetValue("TaakSync",dateFormat.format(cal.getTime()));
            ds_EngineGlobaleVariabele.SetValue("Latitude","0");
            ds_EngineGlobaleVariabele.SetValue("Longitude","0");
            ds_EngineGlobaleVariabele.close();

            // Connectivity is checked once, and this result alone chooses between the full sync
            // and going straight to the main screen.
            Boolean isOnline = g.getNetwrkConnected(c);

            //Schrijf TarckTrace regel naar de database
            ds_tbl_TrackTrace ds_tbl_TrackTrace = new ds_tbl_TrackTrace(c);
            ds_tbl_TrackTrace.open();
            ds_tbl_TrackTrace.createTrace(eSettings.DeviceName, Webservice_values.Chauffeur(c), "0", "0", Webservice_values.UCTtijd(), version, "0", "0", "0", "Splash.onCreate: Goto frmhoofdsch...","");
            ds_tbl_TrackTrace.close();

            if (isOnline) {

            // Zet licentie
            g.setLicence(true, c);

            // Controleer Versienummers
            XMLDoc = new Receive_data();
            // Each version stays "0" when the server has no row for that object or the query
            // fails.
            String stm_Vertalingen_Versienummer = "0";
            String stm_Chauffeurs_Versienummer = "0";
            String stm_Activiteiten_Versienummer = "0";
            String stm_Vragenpad_Versienummer = "0";
            try
            {
                // Only the four known Object names are read and others are ignored; if a name
                // appears twice, the later row wins.
                NodeList elements = XMLDoc.getXML("SELECT Object, Versienummer FROM stm_Versienummers Order By Object");
                if (elements!= null && elements.getLength() > 0)  {

                    for ( int i = 1; i < elements.getLength(); i++) {
                        Element element = (Element) elements.item(i);
                        if (Client.getValue(element, "Object").equals("activiteiten")) {stm_Activiteiten_Versienummer = Client.getValue(element, "Versienummer");}
                        if (Client.getValue(element, "Object").equals("login")) {stm_Chauffeurs_Versienummer = Client.getValue(element, "Versienummer");}
                        if (Client.getValue(element, "Object").equals("vragenpad")) {stm_Vragenpad_Versienummer = Client.getValue(element, "Versienummer");}
                        if (Client.getValue(element, "Object").equals("vertalingen")) {stm_Vertalingen_Versienummer = Client.getValue(element, "Versienummer");}
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {}

            // Held open across all four checks below and closed only after the last one.
            datasource_stm_versienummers = new ds_stm_Versienummers(c);
            datasource_stm_versienummers.open();

            // Controleer Vragenpad Verienummer
            structure_stm_Versienummers object = datasource_stm_versienummers.getObject("vragenpad");
            // With no local row, the table is reloaded regardless and "1" is stored. For example,
            // if the server says "5", the next launch finds "1" ≠ "5", reloads again and stores
            // "5" if that load succeeds. Drop-down values are reloaded together with the question
            // path in both branches.
            if (object == null) {datasource_stm_versienummers.insert("vragenpad", "1");Verwerken_vragenpad(); Verwerken_DropDown();}
            else{if (!object.getVersienummer().equals(stm_Vragenpad_Versienummer)) {Verwerken_DropDown(); if (Verwerken_vragenpad()) datasource_stm_versienummers.update("vragenpad", stm_Vragenpad_Versienummer);}}

            // Controleer Activiteiten Verienummer
            object = datasource_stm_versienummers.getObject("activiteiten");
            // Same rule as above; when the server has no version row, a stored "1" differs from
            // the default "0", so the table is reloaded on every online start.
            if (object == null) {datasource_stm_versienummers.insert("activiteiten", "1");Verwerken_activiteiten();}
            else{if (!object.getVersienummer().equals(stm_Activiteiten_Versienummer)) {if (Verwerken_activiteiten()) datasource_stm_versienummers.update("activiteiten", stm_Activiteiten_Versienummer);}}

            // Controleer Vertalingen Verienummer
            structure_stm_Versienummers versienummer_vertalingen = datasource_stm_versienummers.getObject("vertalingen");
            if (versienummer_vertalingen == null) {datasource_stm_versienummers.insert("vertalingen", "1");Verwerken_Vertalingen();}
            else{if (!versienummer_vertalingen.getVersienummer().equals(stm_Vertalingen_Versienummer)) {if (Verwerken_Vertalingen()) datasource_stm_versienummers.update("vertalingen", stm_Vertalingen_Versienummer);}}

            // Controleer Logins Verienummer
            object = datasource_stm_versienummers.getObject("login");
            if (object == null) {datasource_stm_versienummers.insert("login", "1");Verwerken_logins();}
            else{if (!object.getVersienummer().equals(stm_Chauffeurs_Versienummer)) {if (Verwerken_logins()) datasource_stm_versienummers.update("login", stm_Chauffeurs_Versienummer);}}

            datasource_stm_versienummers.close();

            // Haal ontbrekende taken op
            GetMissingTaken();

            //>------------------------------------//
            // Controleer of er een hoofdgebruiker is aanwezig
            boolean openLoginForm = true;
            ds_tbl_Logins ds_tbl_Logins = new ds_tbl_Logins(c);
            ds_tbl_Logins.open();
            ds_tbl_Logins.getMainLogin();
            List<structure_Logins> gebruikers;
            // Any main login skips the login form and leads to the main screen.
            gebruikers = ds_tbl_Logins.getMainLogin();
            ds_tbl_Logins.close();

            if (gebruikers.size() > 0 ) {
                Log.i("SplashScreen", "Go to HoofdScherm");
                openLoginForm = false;
            }

            // The three timers are started only when a main login exists and the device name is
            // set; otherwise the login form opens without them.
            if (!openLoginForm && !(eSettings.DeviceName.equals(""))) {

                // Start Alarmmanager
                AlarmManagerSetup AlarmManagerSetup = new AlarmManagerSetup();
                AlarmManagerSetup.start_timer_DSG(c);
                AlarmManagerSetup.start_timer_RijdenOfOnbepaald(c);

                AlarmManagerSetup.start_timer_trace(c);

            }

        // The next screen is started from the background thread through the context c, and then
        // this activity finishes.
        if (openLoginForm) {
            Intent intent = new Intent(c, frmLogin.class);
            startActivity(intent);
        }
              else {
           // Ga naar HoofdScherm
            Intent intent = new Intent(c, frmHoofdScherm.class);
            startActivity(intent);
        }
        finish();}
        else
        { Intent intent = new Intent(c, frmHoofdScherm.class);
          startActivity(intent);
          finish();}


         return "OK";
        }

        @Override
        protected void onProgressUpdate(Void... values) {}

        @Override
        protected void onPostExecute(String result) {}
    }



    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = getString(R.string.notificationChannelDescription);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // The same resource string is used as both channel id and channel name; the second
            // channel takes its id from msgNotificationChannelName and has a fixed name.
            NotificationChannel channel = new NotificationChannel(getString(R.string.notificationChannelName), getString(R.string.notificationChannelName), importance);
            channel.setDescription(description);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            // Runs on every onCreate; the system keeps one channel per id, so repeated calls do
            // not create duplicates.
            notificationManager.createNotificationChannel(channel);

            // MSG
            description = "Notify when new messages are received from the office.";
            importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel2 = new NotificationChannel(getString(R.string.msgNotificationChannelName), "New Messages", importance);
            channel2.setDescription(description);
            NotificationManager notificationManager2= this.getSystemService(NotificationManager.class);
            notificationManager2.createNotificationChannel(channel2);
        }
    }
}
