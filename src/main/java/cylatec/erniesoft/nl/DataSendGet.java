/*
 * Runs one background sync cycle each time the broadcast arrives. onReceive takes a per-instance
 * partial wake lock and a shared reference-counted processor lock, then starts a DownloadData and
 * an UploadData AsyncTask. It also opens frmHoofdScherm when UpdateService is not among the
 * running services. DownloadData pulls tasks and messages, guarded by the static
 * Constants.GetAndPostDataToServer flag and its timestamp; UploadData sends GPS, task log and
 * messages, then calls AlarmManagerSetup and releases both locks. The inner tasks and the helper
 * methods read the context field, so onReceive must have set it first; get_BeschikbareTaken and
 * get_DEL_BC_BT mirror available-trip rows between the local table and the server through SOAP
 * ExecuteNonQuery calls.
 */
package cylatec.erniesoft.nl;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DataSendGet extends BroadcastReceiver {
    /**
     * Created together with the receiver, so it posts to the looper of the thread that constructs
     * this instance; both worker threads in onReceive hand their AsyncTask start back to it.
     */
    private Handler mHandler = new Handler();
    /**
     * Set at the start of each onReceive and read by both inner tasks and every helper method, so
     * it must be set before any of them runs.
     */
    public Context context;
    public Receive_data XMLDoc;
    private String Tag = "DSG";
    private ds_tbl_messages datasource_tbl_messages;
    /**
     * Per-instance lock acquired in onReceive; its release is in UploadData.onPostExecute, so it
     * stays held until that task finishes.
     */
    private WakeLock screenWakeLock;
    /**
     * Shared by all receiver instances through getLock; it is reference counted, so the processor
     * stays awake until every acquire has been matched by a release.
     */
    private static volatile WakeLock lockStatic;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        Log.e(Tag, "onReceive");

        // Lock op het scherm houden
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        screenWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MyApp:DoNotDimScreen");
        screenWakeLock.acquire();

        // Lock op processor houden
        getLock(context.getApplicationContext()).acquire();


        // Gezet zodat hij niet nadat hij 1x is opgestart het nooit meer doet
        if (Constants.GetAndPostDataToServer) {
            // Milliseconds since DownloadData last stamped the start time of the flag.
            long longTimeActivity = System.currentTimeMillis() - Constants.GetAndPostDataToServerTime;
            // 1000 * 60 * 5 = 300000 ms: a flag set at time T and still set when a broadcast
            // arrives at T + 301000 ms is cleared here, so a download that never cleared it cannot
            // block later cycles.
            if (longTimeActivity > 1000 * 60 * 5) {
                Constants.GetAndPostDataToServer = false;
            }
        }

        // Sync DSG
        new Thread (new Runnable() {
            public void run() {
                // The new thread only posts back to mHandler, so execute() is called on the
                // handler's looper thread while the network work runs in the AsyncTask's
                // background thread.
                mHandler.post(new Runnable() {
                    public void run() {
                    Log.i(Tag, "Running DonwloadData() on seperate thread");
                        DownloadData DD_ = new DownloadData();
                        DD_.execute("");
                    }
                });
            }
        }).start();

        // Sync GRU
        new Thread (new Runnable() {
            public void run() {
                // Posted independently of the download task; the two threads race, so which task
                // is started first is not fixed.
                mHandler.post(new Runnable() {
                    public void run() {

                       Log.i(Tag, "Running UploadData() on seperate thread");
                        UploadData UD_ = new UploadData();
                        UD_.execute("");
                    }
                });
            }
        }).start();

        // check er is services draait bij de start
        boolean isRunning = isMyServiceRunning(cylatec.erniesoft.nl.UpdateService.class);

        // Wanneer de UpdateService niet draait
        if (!isRunning) {
            // FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an
            // Activity.
            Intent i = new Intent(context, cylatec.erniesoft.nl.frmHoofdScherm.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * Compares the class name against each running service the ActivityManager reports, with no
     * practical limit on the list; returns false when none matches or the list is empty.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) { // check er is services draait bij de start
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the shared lock once and hands back the same object afterwards; synchronized so two
     * receivers arriving together cannot each create one, and the application context keeps the
     * lock from holding on to a receiver context.
     */
    private static synchronized WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager mgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "erniesoft:cylatec.erniesoft.nl.ARO");
            lockStatic.setReferenceCounted(true);
        }
        return (lockStatic);
    }

    /**
     * Upload half of the cycle; its onPostExecute is where both wake locks taken in onReceive are
     * released.
     */
    class UploadData extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Als het om uur iedere 5 minuten gaat
            Calendar now = Calendar.getInstance();
            // The deactivation check runs only on minutes divisible by five: at 10:15, 15 % 5 == 0
            // runs it; at 10:17 it is skipped.
            if( (now.get(Calendar.MINUTE) % 5) == 0 ) {
                // Kijken of het apparaat niet gedeactiveerd is
                if(!StaticFunctions.isDeviceActive()) {
                    // Melden dat apparaat gedeactiveerd is
                    StaticFunctions.onDeactivatedDevice(context);
                }
            }

            // Sturen van GPS Data naar server.
            new Send_GPSPosition().Upload(context);

            // Verzenden van status van taak en status van chauffeur.
            new Send_tbl_Tasks_Log().Send(context);

            // Messages go last, after the GPS and task-log sends above, all one after another on
            // this background thread.
            new Berichten().Upload(context);

            return "Gedaan";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the main thread after doInBackground; calls the AlarmManagerSetup timer starters
         * only once the uploads have finished, then releases the screen lock and one count of the
         * shared lock.
         */
        protected void onPostExecute(String result) {
            AlarmManagerSetup AMS = new AlarmManagerSetup();
            AMS.start_timer_DSG(context);

            AMS.start_timer_RijdenOfOnbepaald(context);

            screenWakeLock.release(); // Lock voor het aan laten van het scherm vrij geven
            getLock(context.getApplicationContext()).release(); // Lock op processor vrij geven

        }
    }

    /**
     * Download half of the cycle, guarded by the static GetAndPostDataToServer flag.
     */
    class DownloadData extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            //Haal alleen de taken binnen als er niet gedownload wordt. Om te voorkomen dat teveel gelijk gebeurd.
            if (!Constants.GetAndPostDataToServer) {
                // Claims the flag; when it was already set, this whole block is skipped and the
                // task only returns.
                Constants.GetAndPostDataToServer = true;

                try {
                    // onReceive measures its five-minute limit from this stamp.
                    Constants.GetAndPostDataToServerTime = System.currentTimeMillis(); // Voor acactivering draaiende service
                    // Download de taken
                    new Taken().Download(context);

                    new Berichten().Download(context);
                } catch (Exception e) {
                    // A failure in either download is logged through ErrorLogToServer and ends the
                    // block; if the task download throws, the message download is skipped.
                    ErrorLogToServer.Create(context, "ARO.DownloadData: " + e.getMessage());
                    Constants.GetAndPostDataToServer = false;
                }
                // Cleared after both success and failure, and again in onPostExecute, so the next
                // cycle can download.
                Constants.GetAndPostDataToServer = false;
            }
            return "Gedaan";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        protected void onPostExecute(String result) {
            Constants.GetAndPostDataToServer = false;
        }
    }

    /**
     * Records the start of activity ActiviteitCode: one tbl_Log row with the stored position,
     * driver and UTC time, then a Bezig_Met_Activiteit row that passes the code as both the second
     * and the third argument.
     */
    private void Enkel_Activiteit_Starten(int ActiviteitCode){
        // These defaults are replaced by whatever EGV.GetValue returns for the stored position.
        String Latitude = "0";
        String Longitude = "0";

        ds_EngineGlobaleVariabele EGV = new ds_EngineGlobaleVariabele(context );
        EGV.open();

        Latitude = EGV.GetValue("Latitude");
        Longitude = EGV.GetValue("Longitude");

        EGV.close();

        // Any exception ends the method silently; a failure in the second insert leaves the
        // tbl_Log row already written.
        try {
            ds_tbl_Log ds_Log = new ds_tbl_Log(context);
            ds_Log.open();
            ds_Log.Insert(Constants.Domain,
                    Constants.DeviceID,
                    "0",
                    "1",
                    String.valueOf(ActiviteitCode),
                    "0",
                    "0",
                    "",
                    Webservice_values.Chauffeur(context),
                    "0",
                    Latitude,
                    Longitude,
                    "",
                    "",
                    "",
                    "",
                    Webservice_values.UCTtijd(),
                    "1");
            ds_Log.close();

            // Opslaan als nieuwe activiteit gestart met de opgegeven ActiviteitCode
            ds_tbl_Bezig_Met_Activiteit BMA = new ds_tbl_Bezig_Met_Activiteit(context);
            BMA.open();

            BMA.insert("0", String.valueOf(ActiviteitCode), String.valueOf(ActiviteitCode),
                    Constants.Domain, Constants.DeviceID,"x",Webservice_values.Chauffeur(context),"0",Webservice_values.UCTtijd());
            BMA.close();
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the available-trip list and stores trips whose TaakID is not yet in
     * ds_tbl_ListAvailable_Trips. For each listed trip it tells the server the trip reached the
     * device by setting STATUS = 'ON_BC', then runs get_DEL_BC_BT.
     */
    public void get_BeschikbareTaken(Integer notitiehanlder){
        ReadSettings eSettings = new ReadSettings();
        // An IOException while reading settings is ignored, so the SOAP calls use whatever
        // ReadSettings values are already present.
        try {
            eSettings.main(context);
        } catch (IOException e) {
        }

        Log.i("Sync BT","Starting");

        //Class setup
        Receive_tbl_ListAvailable_Trips CT = new Receive_tbl_ListAvailable_Trips();

        try {
            Document doc = CT.XMLfromString(CT.getXML(context));
            NodeList node = doc.getElementsByTagName("tbl_ListAvailable_Trips");
            int aantal_ = node.getLength();
            int i = 0;

            if (aantal_ > 0){
              Element e;
              ds_tbl_ListAvailable_Trips BT = new ds_tbl_ListAvailable_Trips(context);
              BT.open();

              for(i = 1; i<aantal_ ; i++) {
                  e = (Element) node.item(i);

                  // Melding van de nieuwe taken
                  Structure_tbl_ListAvailable_Trips TaakMelden = null;
                  // A null lookup means the TaakID is new, so the trip is inserted; known trips
                  // are not inserted again but are still reported to the server below.
                  TaakMelden = BT.getTaak(Receive_tbl_ListAvailable_Trips.getValue(e, "TaakID"));

                  // Kijk of het een nieuwe taak is dan een melding geven
                  if(TaakMelden == null){
                      Log.i("Sync BT","Available tasks found");
                      BT.insert(Receive_tbl_ListAvailable_Trips.getValue(e, "TaakID"), Receive_tbl_ListAvailable_Trips.getValue(e, "Domain"), Receive_tbl_ListAvailable_Trips.getValue(e, "DeviceID")
                              , Receive_tbl_ListAvailable_Trips.getValue(e, "Subject"), Receive_tbl_ListAvailable_Trips.getValue(e, "Omschrijving"));
                  }

                  //Melden aan server dat taak op het apparaat aangekomen is
                  SoapObject request = new SoapObject(Webservice_values.NAMESPACE,Webservice_values.METHOD_NAME_ExecuteNonQuery);
                  request.addProperty("sCon_Str", ReadSettings.sCon_Str);
                  // Domain, device name and TaakID go through Send_GPSPosition.sqlText before
                  // being placed inside quotes in the SQL text.
                  request.addProperty("StrSQL", "Update tbl_ListAvailable_Trips SET STATUS = 'ON_BC' WHERE DOMAIN = '"+Send_GPSPosition.sqlText(eSettings.Domain)+"'"
                          + " AND DeviceID = '"+Send_GPSPosition.sqlText(eSettings.DeviceName)+"' And TaakID ='"+Send_GPSPosition.sqlText(Receive_tbl_ListAvailable_Trips.getValue(e, "TaakID"))+"'");
                  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                  envelope.dotNet = true;
                  envelope.setOutputSoapObject(request);

                  try
                  {
                      // A TraceURL containing "https" is split into a host with the scheme
                      // removed, port 443 and the fixed /tmsonline/planner.asmx path with a 20000
                      // ms timeout; otherwise TraceURLFull is used as it stands.
                      if (ReadSettings.TraceURL.contains("https")) {
                          HttpsTransportSE androidHttpTransport = new HttpsTransportSE(ReadSettings.TraceURL.replace("https://",""), 443, "/tmsonline/planner.asmx", 20000);
                          //this is the actual part that will call the webservice
                          androidHttpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);
                          // Get the SoapResult from the envelope body.
                          SoapPrimitive resultString = (SoapPrimitive)envelope.getResponse();
                          String test = String.valueOf(resultString);
                      }
                      else
                      {
                          HttpTransportSE androidHttpTransport = new HttpTransportSE(ReadSettings.TraceURLFull);

                          //this is the actual part that will call the webservice
                          androidHttpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);

                          // Get the SoapResult from the envelope body.
                          SoapPrimitive resultString = (SoapPrimitive)envelope.getResponse();
                          String test = String.valueOf(resultString);
                      }
                  } catch (Exception e12) {
                      // A failed call for one trip is printed and the loop goes on with the next
                      // trip.
                      e12.printStackTrace();
                  }
              }
              BT.close();
            }

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
        }

        // Runs after the list is processed, also when the list was empty.
        get_DEL_BC_BT();

        Log.i("Sync BT","End");
    }


    /**
     * Fetches the trips to remove and deletes each one from the local table and from the server
     * table. When at least one row came back, it brings frmBeschibareTaken forward if that screen
     * is on top, then plays the information sound.
     */
    public void get_DEL_BC_BT(){

        //Class setup
        Receive_tbl_ListAvailable_Trips CT = new Receive_tbl_ListAvailable_Trips();

        try {
            Document doc = CT.XMLfromString(CT.get_DELBC_XML(context));
            NodeList node = doc.getElementsByTagName("tbl_ListAvailable_Trips");
            int aantal_ = node.getLength();
            int i = 0;

            if (aantal_ > 0){
                Element e;

                for(i = 1; i<aantal_ ; i++) {
                    e = (Element) node.item(i);

                    // Taak lokaal verwijderen
                    ds_tbl_ListAvailable_Trips BT = new ds_tbl_ListAvailable_Trips(context);
                    BT.open();
                    BT.Delete(Receive_tbl_ListAvailable_Trips.getValue(e, "TaakID"));
                    BT.close();

                    //Taak ook op de server verwijderen
                    SoapObject request = new SoapObject(Webservice_values.NAMESPACE,Webservice_values.METHOD_NAME_ExecuteNonQuery);
                    request.addProperty("sCon_Str",ReadSettings.sCon_Str);
                    request.addProperty("StrSQL", "Delete tbl_ListAvailable_Trips  WHERE DOMAIN = '" + Send_GPSPosition.sqlText(Constants.Domain) + "'"
                            + " AND DeviceID = '" + Send_GPSPosition.sqlText(Constants.DeviceID) + "' And TaakID ='"+Send_GPSPosition.sqlText(Receive_tbl_ListAvailable_Trips.getValue(e, "TaakID"))+"'");
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);

                    try
                    {
                        if (ReadSettings.TraceURL.contains("https")) {
                            HttpsTransportSE androidHttpTransport = new HttpsTransportSE(ReadSettings.TraceURL.replace("https://",""), 443, "/tmsonline/planner.asmx", 20000);
                            //this is the actual part that will call the webservice
                            androidHttpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);
                            // Get the SoapResult from the envelope body.
                            SoapPrimitive resultString = (SoapPrimitive)envelope.getResponse();
                            String test = String.valueOf(resultString);
                        }
                        else
                        {
                            HttpTransportSE androidHttpTransport = new HttpTransportSE(ReadSettings.TraceURLFull);

                            //this is the actual part that will call the webservice
                            androidHttpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);

                            // Get the SoapResult from the envelope body.
                            SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();
                            String test = String.valueOf(resultString);
                        }
                    } catch (Exception e12) {
                        e12.printStackTrace();
                    }

                }

                // getRunningTasks(1) returns only the top task; its top activity decides whether
                // the trip list screen is restarted.
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                String runningActivity = taskInfo.get(0).topActivity.getPackageName();
                ComponentName componentInfo = taskInfo.get(0).topActivity;

                if(componentInfo.getClassName().equals("cylatec.erniesoft.nl.frmBeschibareTaken")){
                    Intent notificatie_intent = new Intent(context, frmBeschibareTaken.class);

                    // Start in een nieuwe taak en hergebruik een bestaande activiteit
                    // in plaats van een nieuwe te maken
                    notificatie_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    notificatie_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificatie_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(notificatie_intent);
                }

                MediaPlayer mp2 = MediaPlayer.create(context, R.raw.information);

                // Plays the information sound, then blocks the calling thread for 2500 ms.
                if (!(mp2.isPlaying())) {
                    mp2.start();
                    SystemClock.sleep(2500);
                }
                else {
                    mp2.stop();
                    mp2.reset();
                    mp2.release();
                    mp2 = MediaPlayer.create(context, R.raw.information);
                    mp2.start();
                    SystemClock.sleep(2500);
                }
            }

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
        }

    }
}
