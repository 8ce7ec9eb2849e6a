/*
 * Runs as a foreground Android service that keeps a device's local tables in step with a remote
 * database and checks that the device is still registered. A start intent carrying
 * ACTION_START_FOREGROUND_SERVICE shows the notification and schedules a timer. Ten seconds later,
 * and then every 24 hours, the timer starts three background tasks: a pending-message check, a
 * domain check and a version-driven sync. The sync compares the server's version numbers with the
 * local ones and calls the Verwerken loaders, which replace whole tables from XML rows. All of
 * them use the Context set in onStartCommand, so that call must come before any loader or task
 * runs.
 */
package cylatec.erniesoft.nl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import cylatec.erniesoft.nl.db.Client;
import cylatec.erniesoft.nl.db.ErnieCylatec;
import cylatec.erniesoft.nl.objects.Notificate;
import cylatec.erniesoft.nl.receivers.BroadcastReceiver_Shutdown;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateService extends Service {
    /**
     * Callers put one of these strings on the start intent as its action, and onStartCommand's
     * switch picks the branch from it.
     */
    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";
    private static final String TAG_FOREGROUND_SERVICE = "FOREGROUND_SERVICE";

    /**
     * Each loader opens, fills and closes its own data source within one call; these fields only
     * keep the last instance.
     */
    private ds_stm_Vragenpad datasource_stm_Vragenpad;
    private ds_stm_Activiteiten datasource_stm_Activiteiten;
    private ds_stm_Versienummers datasource_stm_versienummers;
    /**
     * Set while a GPS fix is being written through Send_GPSPosition, so a fix that arrives while
     * it is set skips the write but still updates the current location.
     */
    private boolean IsBussyUPDSGPS;

    /**
     * Written by ShowGeneralMessage in the background and read in its onPostExecute; "0" means no
     * pending message.
     */
    String MessageID;
    /**
     * Holds the body of the last message found; it is only shown together with a MessageID other
     * than "0".
     */
    String SMessage = "";


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG_FOREGROUND_SERVICE, "My foreground service onCreate().");
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy() {
        // Cancels the repeating timer so no further rounds start, and unregisters through the
        // application context because the receiver was registered on that same context; the null
        // checks cover a service destroyed before onStartCommand ran.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (mReceiver != null) {
            this.getApplicationContext().unregisterReceiver(mReceiver);
        }

        Log.i("UpdateService", "In onDestroy");
    }
    /**
     * Set to the service itself on each start; it is null before the first onStartCommand, and
     * every loader and task reads it.
     */
    Context context;
    private Timer timer;
    private BroadcastReceiver_Shutdown mReceiver;
    public ErnieCylatec  db;
    /**
     * Shared singleton that supplies the network state and stores the licence flag.
     */
    GlobalClass g =  GlobalClass.getInstance();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must be set before the switch, because startForegroundService builds its notification
        // from it.
        context = this;

        // Registered once for the service's life, and unregistered in onDestroy.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver_Shutdown();

            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);

            intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            this.getApplicationContext().registerReceiver(mReceiver, intentFilter);
        }




        // With a null intent only the receiver registration happens before returning.
        if (intent != null) {
            String action = intent.getAction();

            switch (action) {
                case ACTION_START_FOREGROUND_SERVICE:
                    startForegroundService();

                    break;
                case ACTION_PLAY:
                    Toast.makeText(getApplicationContext(), "No play action implemented.", Toast.LENGTH_LONG).show();
                    break;
                case ACTION_PAUSE:
                    Toast.makeText(getApplicationContext(), "No pause action implemented.", Toast.LENGTH_LONG).show();
                    break;
                case ACTION_STOP_FOREGROUND_SERVICE:
                    // stopSelf leads to onDestroy, which cancels the timer and releases the
                    // receiver.
                    stopForegroundService();
                    Toast.makeText(getApplicationContext(), "Good bye you're service is stopped.", Toast.LENGTH_LONG).show();
                    break;
                default:
            }
        }
        // Returns the default Service start mode, which decides whether the system recreates the
        // service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    public Receive_data XMLDoc;
    // The four loaders with a version return true only when the rows were loaded; only then is the server's version stored.
    public boolean Verwerken_vragenpad() {
        // A fresh Receive_data is made for each query; getXML is given the SQL text and its
        // returned nodes are read as rows.
        XMLDoc = new Receive_data();
        try {
            NodeList nodelist = XMLDoc.getXML("SELECT * FROM stm_Vragenpad Order By VragenpadID");

            if (nodelist != null) {
                // The table is cleared only when the reply has nodes, so a null or empty reply
                // leaves the old rows in place and the method returns false.
                if (nodelist.getLength()>0) {
                    datasource_stm_Vragenpad = new ds_stm_Vragenpad(context);
                    datasource_stm_Vragenpad.open();
                    datasource_stm_Vragenpad.delete();
                    // Reading starts at index 1, so node 0 is never inserted: with 5 nodes, items
                    // 1 to 4 become rows. Every loader here and the version query use the same
                    // start index.
                    for (int i = 1; i < nodelist.getLength(); i++) {
                        Element e = (Element) nodelist.item(i);
                        // When Client.getValue throws NullPointerException for this field, the row
                        // is stored with "0"; the other fields have no such fallback.
                        String Ga_Naar_VraagNummer = "0";
                        try {
                            Ga_Naar_VraagNummer = Client.getValue(e, "Ga_Naar_VraagNummer");
                        }
                        catch (NullPointerException ne) {}

                        datasource_stm_Vragenpad.insert(
                                Client.getValue(e, "ID"),
                                Client.getValue(e, "VragenpadID"),
                                Client.getValue(e, "StartVraag"),
                                Client.getValue(e, "VraagNummer"),
                                Client.getValue(e, "Optie"),
                                Client.getValue(e, "Label"),
                                Client.getValue(e, "Type"),
                                Ga_Naar_VraagNummer
                        );
                    }
                    datasource_stm_Vragenpad.close();
                    return true;
                }
            }
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
        }
        return false;
    }
    public boolean Verwerken_activiteiten() {
        // Returns false without touching the table when there is no network, so the stored version
        // stays unchanged and a later round retries.
        if (!g.getNetwrkConnected(context)){return false;}


        XMLDoc = new Receive_data();
        try {
            NodeList nodelist = XMLDoc.getXML("SELECT * FROM stm_Activiteiten");

            if (nodelist != null) {
                if (nodelist.getLength() > 0) {
                    datasource_stm_Activiteiten = new ds_stm_Activiteiten(context);
                    datasource_stm_Activiteiten.open();
                    // All rows are deleted before the new ones are inserted, so the table mirrors
                    // the server's reply rather than merging with it.
                    datasource_stm_Activiteiten.DeleteAll();
                    for (int i = 1; i < nodelist.getLength(); i++) {
                        Element e = (Element) nodelist.item(i);

                        datasource_stm_Activiteiten.Insert(
                                Client.getValue(e, "ActiviteitID"),
                                Client.getValue(e, "Omschrijving"),
                                Client.getValue(e, "Vragenpad"),
                                Client.getValue(e, "Zichtbaar"),
                                Client.getValue(e, "Duur_Overschrijven_Seconden"),
                                Client.getValue(e, "SortIndex")
                        );
                    }
                    datasource_stm_Activiteiten.close();
                    return true;
                }
            }
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
        }
        return false;
    }
    public boolean Verwerken_Vertalingen() {
        if (!g.getNetwrkConnected(context)){return false;}

        XMLDoc = new Receive_data();
        try {
            NodeList nodelist = XMLDoc.getXML("SELECT * FROM stm_Vertalingen");

            if (nodelist != null) {
                if (nodelist.getLength() > 0) {
                    // The data source is local here rather than held in a field, and is closed
                    // before returning true.
                    ds_stm_Vertalingen  datasource_stm_vertalingen = new ds_stm_Vertalingen(context);
                    datasource_stm_vertalingen.open();
                    datasource_stm_vertalingen.DeleteAll();
                    for (int i = 1; i < nodelist.getLength(); i++) {
                        Element e = (Element) nodelist.item(i);

                        datasource_stm_vertalingen.Insert(
                                Client.getValue(e, "Object"),
                                Client.getValue(e, "Taal"),
                                Client.getValue(e, "ZoekWaarde"),
                                Client.getValue(e, "Ref1"),
                                Client.getValue(e, "Ref2"),
                                Client.getValue(e, "Ref3"),
                                Client.getValue(e, "Vertaling")
                        );
                    }
                    datasource_stm_vertalingen.close();
                    return true;
                }
            }
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
        }
        return false;
    }

    /**
     * Replaces the stored username and password rows with the server's; unlike the activity and
     * translation loaders it does not check the network first.
     */
    public boolean Verwerken_logins() {
        XMLDoc = new Receive_data();
        try {
            NodeList nodelist = XMLDoc.getXML("SELECT * FROM stm_Chauffeurs");

            if (nodelist != null) {
                if (nodelist.getLength()>0) {
                    ds_stm_Chauffeurs datasource_stm_Chauffeurs = new ds_stm_Chauffeurs(context);
                    datasource_stm_Chauffeurs.open();
                    datasource_stm_Chauffeurs.Delete();

                    for (int i = 1; i < nodelist.getLength(); i++) {
                        Element e = (Element) nodelist.item(i);

                        datasource_stm_Chauffeurs.Insert(
                                Client.getValue(e, "Username"),
                                Client.getValue(e, "Password")
                        );
                    }
                    datasource_stm_Chauffeurs.close();
                    return true;
                 }
            }
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
        }
        return false;
    }

    /**
     * Returns nothing, so the sync cannot tell whether drop-down values were reloaded; it is
     * always called together with the question-path loader.
     */
    public void Verwerken_DropDown() {
        XMLDoc = new Receive_data();
        try {
            // Rows arrive sorted by question table, then value, and are inserted in that order.
            NodeList nodelist = XMLDoc.getXML("SELECT * FROM stm_DropDown order by vraagTabel,waarde");

            if (nodelist != null) {
                if (nodelist.getLength()>0) {
                    ds_stm_DropDown datasource_stm_DropDown = new ds_stm_DropDown(context);
                    datasource_stm_DropDown.open();
                    datasource_stm_DropDown.delete();

                    for (int i = 1; i < nodelist.getLength(); i++) {
                        Element e = (Element) nodelist.item(i);

                        datasource_stm_DropDown.Insert(
                                Client.getValue(e, "VraagTabel"),
                                Client.getValue(e, "Waarde")
                        );
                    }
                    datasource_stm_DropDown.close();
                 }
            }
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
        }
    }




    /**
     * Runs one sync round on a background thread; the result string is always "OK" and
     * onPostExecute ignores it.
     */
    class UpdateSync extends AsyncTask<String, Void, String> {
        @Override
        protected void onProgressUpdate(Void... values) {
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {
            // Server versions default to "0", so if the version query fails or lacks an object,
            // the local version of that object is compared against "0".
            String versieVragenpad = "0";
            String versieActiviteiten = "0";
            String versieLogins = "0";
            String versieVertalingen = "0";
            if (g.getNetwrkConnected(context)) {
                // The licence is marked active on every round that starts with a network
                // connection, before any query is made.
                g.setLicence(true,context);
                XMLDoc = new Receive_data();
                try {
                    NodeList nodelist = XMLDoc.getXML("SELECT Object, Versienummer FROM stm_Versienummers Order By Object");
                    if (nodelist != null) {
                        if (nodelist.getLength()>0) {
                            versieVragenpad = "0"; versieLogins = "0"; versieVertalingen = "0";
                            // Each node's Object name selects which of the four version strings it
                            // sets; unknown names are ignored, and a repeated name keeps its last
                            // value.
                            for (int i = 1; i < nodelist.getLength(); i++) {
                                Element e = (Element) nodelist.item(i);
                                if (Client.getValue(e, "Object").equals("activiteiten")) {versieActiviteiten = Client.getValue(e, "Versienummer");}
                                if (Client.getValue(e, "Object").equals("login")) {versieLogins = Client.getValue(e, "Versienummer");}
                                if (Client.getValue(e, "Object").equals("vragenpad")) {versieVragenpad = Client.getValue(e, "Versienummer");}
                                if (Client.getValue(e, "Object").equals("vertalingen")) {versieVertalingen = Client.getValue(e, "Versienummer");}
                            }
                            }
                        }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                }
                // Each of the four blocks below follows one rule: with no local row, it inserts
                // "1" and loads the table without checking the result; with a local version
                // different from the server's, it reloads and stores the server version only if
                // the loader returned true. Example: local "3", server "4", loader succeeds, so
                // "4" is stored; loader fails, so "3" stays and the next round tries again. A
                // fresh "1" against a server "5" triggers another load on the next round.
                datasource_stm_versienummers = new ds_stm_Versienummers(context);
                datasource_stm_versienummers.open();
                structure_stm_Versienummers object_stm_versienummers;

                object_stm_versienummers = datasource_stm_versienummers.getObject("vragenpad");
                if (object_stm_versienummers == null) {
                    datasource_stm_versienummers.insert("vragenpad", "1");
                    Verwerken_vragenpad();
                    Verwerken_DropDown();
                } else {
                    // The drop-down reload runs first and happens whether or not the question-path
                    // load that follows succeeds.
                    if (!(object_stm_versienummers.getVersienummer().equals(versieVragenpad))) {
                        Verwerken_DropDown();
                        if (Verwerken_vragenpad())
                            datasource_stm_versienummers.update("vragenpad", versieVragenpad);
                     }
                    }

                object_stm_versienummers = datasource_stm_versienummers.getObject("activiteiten");
                if (object_stm_versienummers == null) {
                    datasource_stm_versienummers.insert("activiteiten", "1");
                    Verwerken_activiteiten();
                } else {
                    if (!(object_stm_versienummers.getVersienummer().equals(versieActiviteiten))) {
                        if (Verwerken_activiteiten())
                            datasource_stm_versienummers.update("activiteiten", versieActiviteiten);
                     }
                }

                object_stm_versienummers = datasource_stm_versienummers.getObject("vertalingen");
                if (object_stm_versienummers == null) {
                    datasource_stm_versienummers.insert("vertalingen", "1");
                    Verwerken_Vertalingen();
                } else {
                    if (!(object_stm_versienummers.getVersienummer().equals(versieVertalingen))) {
                        if (Verwerken_Vertalingen())
                            datasource_stm_versienummers.update("vertalingen", versieVertalingen);
                    }
                }

                object_stm_versienummers = datasource_stm_versienummers.getObject("login");
                if (object_stm_versienummers == null) {
                    datasource_stm_versienummers.insert("login", "1");
                    Verwerken_logins();
                } else {
                    if (!(object_stm_versienummers.getVersienummer().equals(versieLogins))) {
                        if (Verwerken_logins())
                            datasource_stm_versienummers.update("login", versieLogins);
                    }
                }
                datasource_stm_versienummers.close();
            }
            else{
                // Offline rounds only log; no table or version number changes.
                Log.i("SplashScreen", "Starting 4...B !Erniesoft server not reachable");
            }
            return "OK";
        }
        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Looks for one unread general message for this device and, on the main thread, opens it in
     * frmInformation.
     */
    class ShowGeneralMessage extends AsyncTask<String, Integer, String>{
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... arg0) {
            // Reset on each run so an ID from an earlier round cannot reopen the message screen.
            MessageID = "0";
            String SQLCmd = " Select Top(1) ";
            SQLCmd = SQLCmd + " \tB.MessageID,";
            SQLCmd = SQLCmd + " \tB.MessageBox,";
            SQLCmd = SQLCmd + " \tB.MessageTo ";
            SQLCmd = SQLCmd + " From ";

            SQLCmd = SQLCmd + " \ttbl_SendMessage B";
            SQLCmd = SQLCmd + " Where ";
            // Selects at most one message dated after this device's last contact time, addressed
            // to the domain or to ALL, that has no state row for this domain and device; values go
            // through sqlString before being embedded.
            SQLCmd = SQLCmd + " \tB.MessageDate > (Select Datum_Laatste_Contact  from tbl_Domain_Device Where Status = 'ACTIEF' And DeviceID = '" + sqlString(Constants.DeviceID) + "' And " + "Domain = '" + sqlString(Constants.Domain) + "')";
            SQLCmd = SQLCmd + " \tand ";
            SQLCmd = SQLCmd + " \t(B.MessageTo  like '" + sqlString(Constants.Domain) + "' or B.MessageTo = 'ALL')";
            SQLCmd = SQLCmd + " \tand";
            SQLCmd = SQLCmd + " \tNot exists (Select S.* from tbl_MessageState S Where S.MessageID = B.MessageID And S.Domain = '" + sqlString(Constants.Domain)  + "' And DeviceID = '" + sqlString(Constants.DeviceID) + "')";

            try {
                db = new ErnieCylatec();

                NodeList nodelist = db.Get(SQLCmd,context);

                if (nodelist != null) {
                    if (nodelist.getLength() > 0 ) {
                        // Node 0 is skipped as in the loaders, so a message is read only when at
                        // least two nodes come back.
                        if (1 < nodelist.getLength()) {
                            Element e = (Element) nodelist.item(1);
                            MessageID = Client.getValue(e, "MessageID");
                            SMessage  = Client.getValue(e, "MessageBox");
                        }
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
            return "OK";
        }
        @Override
        protected void onPostExecute(String result) {
            if (!(MessageID.equals("0"))) {
                Intent newIntent = new Intent(context, frmInformation.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // context, not from an activity; the message ID is passed as the title.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                newIntent.putExtra("Title", MessageID);
                newIntent.putExtra("Message", SMessage);
                context.startActivity(newIntent);
            }
        }
    }

    private void stopForegroundService() {
        Log.d(TAG_FOREGROUND_SERVICE, "Stop foreground service.");
        // Stop foreground service and remove the notification.
        stopForeground(true);
        // Stop the foreground service.
        stopSelf();
    }
    private void startForegroundService() {
        // The notification uses id 1; the same Notificate helper builds it from the message text.
        Notificate notificate = new Notificate(context);
        String MessageToShow = "Data exchange with tms systeem is estabilished!";
        startForeground(1,notificate.getMyActivityNotification(MessageToShow, false));
        TimerTask doAsynchronousTask = new TimerTask()  {
            public void run () {
                // On the default serial AsyncTask executor these run one after another in this
                // order, so the message query compares against the contact time from before
                // CheckDomain updates it.
                new ShowGeneralMessage().execute("");
                new CheckDomain().execute("");
                new UpdateSync().execute("");
            }
        };

        // Cancels any earlier timer so a repeated start action does not leave two timers firing.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(doAsynchronousTask, 10000, 86400000); //86400000 = 24 Hour -- Delay 10 Seconds


        // Created but never scheduled.
        TimerTask doAsynchronousTask_1 = new TimerTask() {
            public void run () {
                new GetAndPostDataToServer().execute("");
            }
        };
    }

    /**
     * Checks the alarms, then downloads tasks and messages, uploads the GPS trace and sends the
     * task log; each step catches its own exception and reports it through ErrorLogToServer, so
     * one failure does not stop the rest.
     */
    class GetAndPostDataToServer extends AsyncTask<String, Integer, String>{
        @Override
        protected String doInBackground(String... arg0) {
            AlarmManagerSetup amSetup = new AlarmManagerSetup();
            amSetup.CheckAlarmsActive(context);
// Get Task

        if (!Constants.GetAndPostDataToServer) {
            // The static flag is set before the exchange and cleared after it, so a run that
            // starts meanwhile skips the whole exchange; the alarm check above still runs every
            // time.
            Constants.GetAndPostDataToServer = true;

            try {
                new Taken().Download(context);
            } catch (Exception e) {
                ErrorLogToServer.Create(context, "UPDS Send task: " + e.toString());
            }

// Get Message
            try {
                new Berichten().Download(context);
            } catch (Exception e) {
                ErrorLogToServer.Create(context, "UPDS Get Message: " + e.toString());
            }

            // Send Trace
            try {
                new Send_GPSPosition().Upload(context);
            } catch (Exception e) {
                ErrorLogToServer.Create(context, "UPDS Send trace: " + e.toString());
            }

// Send Task
            try {
                new Send_tbl_Tasks_Log().Send(context);
            } catch (Exception  e) {
                ErrorLogToServer.Create(context, "UPDS Send task: " + e.toString());
            }

            Constants.GetAndPostDataToServer = false;
        }
        return "OK";

        }
    }
    /**
     * Sends only the task log; any exception is reported to the server with the "UPDS:
     * PostDataToServer." prefix.
     */
    class PostDataToServer extends AsyncTask<String, Integer, String>{
        @Override
        protected String doInBackground(String... arg0) {
                try {
                    new Send_tbl_Tasks_Log().Send(context);
                } catch (Exception  e) {
                    ErrorLogToServer.Create(context, "UPDS: PostDataToServer." + e.toString());
            }
            return "OK";
        }
    }
    /**
     * Doubles each single quote so the value stays inside its SQL string literal: it's becomes
     * it''s, and null becomes "".
     */
    private static String sqlString(String value) {
        return value == null ? "" : value.replace("'", "''");
    }
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The worker thread only posts to the main-thread handler, so PostDataToServer is started from
     * the main thread; the method returns at once.
     */
    public void SendTasksLog(){
        new Thread(new Runnable() {
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new PostDataToServer().execute("");
                    }
                });
            }
        }).start();
    }

    /**
     * Checks whether this device is still authorised for its domain and either records the contact
     * or removes the local registration.
     */
    class CheckDomain extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... arg0) {
            ErnieCylatec db = new ErnieCylatec();
            try {
                // Looks for a registration row for this domain and device whose authorisation date
                // is still in the future.
                NodeList nodelist = db.Get("SELECT * FROM tbl_Domain_Device Where Datum_geauthoriseerd > Getdate() And Domain  = '" + sqlString(Constants.Domain) + "' And DeviceID = '" + sqlString(Constants.DeviceID) + "'", context);

                if (nodelist != null) {
                 	if (nodelist.getLength()>0) {
                        // When a row is found, stamps the current time as last contact, but only
                        // on rows with status ACTIEF.
                        db.Send("UPDATE tbl_Domain_Device SET Datum_Laatste_Contact = GetDate() WHERE   DeviceID = '" + sqlString(Constants.DeviceID) + "' AND Domain = '" + sqlString(Constants.Domain) + "' And STATUS ='ACTIEF'",  context);
                    	}
                    else {
                        // With no authorised row, deletes the settings file, clears both IDs and
                        // ends the process with status 1; a null node list skips both branches.
                        File file = new File(getFilesDir().getAbsolutePath() + "/cylaTecSettings.txt");
                        file.delete();
                        Constants.DeviceID  = "";
                        Constants.Domain    = "";
                        System.exit(1);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                // Parser errors return "NOK", but onPostExecute ignores the result.
                return "NOK";
            } catch (SAXException e) {
                e.printStackTrace();
                return "NOK";
            }
            return "OK";
        }
        @Override
        protected void onPostExecute(String result) {

        }
    }
    public class MyLocationListener_for_network implements LocationListener {
        @Override
        public void onLocationChanged(Location loc) {
            Log.i("Update Service", "NTW.onLocationChanged." );
            if (loc != null) {
                try {
                    // Writes a network fix only when the time since the last stored fix exceeds
                    // 800 × TraceTimer: with TraceTimer "30", more than 24000 ms must have passed.
                    // A non-numeric TraceTimer throws, is caught below, and the fix is dropped.
                    if ((SystemClock.elapsedRealtime() - Constants.GPSFoundMoment) > (800 * Integer.parseInt(Constants.TraceTimer))) {
                        if (loc != null ) {
                            Send_GPSPosition gps = new Send_GPSPosition();
                            gps.remark = "UPDS.NTW";
                            gps.loc = loc;
                            gps.Create(context);
                            // Location and found moment change only when a fix is written, so the
                            // next network fix measures its interval from here.
                            Constants.CurrentLocation_Longitude = loc.getLongitude();
                            Constants.CurrentLocation_Latitude = loc.getLatitude();
                            Constants.GPSFoundMoment = SystemClock.elapsedRealtime();
                         }
                    }
                } catch (Exception ex) {
                    Log.e("Update Service", "Fout bij LocationListener");
                }
            }
        }
        @Override
        public void onProviderDisabled(String provider) {}
        @Override
        public void onProviderEnabled(String provider) {}
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    }
    /**
     * Writes every GPS fix unless a write is in progress, and always updates the current location
     * and GPSFoundMoment, which also restarts the network listener's interval since both read the
     * same moment.
     */
    private class MyLocationListener_for_GPS implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            Log.i("Update Service", "GPS.onLocationChanged." );


            if (loc != null) {
                try {

                   if (IsBussyUPDSGPS== false)
                    {
                        IsBussyUPDSGPS = true;
                        Send_GPSPosition gps = new Send_GPSPosition();
                        gps.remark = "UPDS.GPS";
                        gps.loc = loc;
                        gps.Create(context);
                        IsBussyUPDSGPS = false;
                    }


                    Log.i("Update Service", "onLocationChanged." );
                    Constants.CurrentLocation_Longitude = loc.getLongitude();
                    Constants.CurrentLocation_Latitude  = loc.getLatitude();
                    Constants.GPSFoundMoment = SystemClock.elapsedRealtime();

               } catch (Exception ex) {
                    Log.e("Update Service", "Fout bij LocationListener");
                }
            }

        }
        @Override
        public void onProviderDisabled(String provider) {}
        @Override
        public void onProviderEnabled(String provider) {}
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    }



}
