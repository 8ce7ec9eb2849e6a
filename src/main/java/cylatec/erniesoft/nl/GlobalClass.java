/*
 * Process-wide helper that extends Android's Application and bundles several services. It can
 * start another installed package when no process of that name is running, and it measures elapsed
 * time against the time string from Webservice_values.UCTtijd. It also tracks when standing still
 * began, opens one shared writable SQLite database, keeps a licence flag through
 * ds_EngineGlobaleVariabele and checks network connectivity. Instance state links some calls:
 * setStaatStilDatum must run before getStaatStilDuur can return a nonzero value, open_database
 * must run before close_database, and StartWatchDog sets the context that appInstalledOrNot reads.
 */
package cylatec.erniesoft.nl;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

public class GlobalClass extends Application {

    private String Tag = "Global";
    /**
     * The single object handed out by getInstance; it stays null until the first call.
     */
    private static GlobalClass instance;

    private MySQLiteHelper dbHelper;
    private Context context;
    private SQLiteDatabase database;
    /**
     * Time string at which standing still began, in the form UCTtijd returns; null means no period
     * is being timed.
     */
    private String StaatStilVanafDatum;

    /**
     * Creates the object with the public constructor on the first call and returns that same
     * object afterwards; synchronized so two threads making the first call at once cannot each
     * create one.
     */
    public static synchronized GlobalClass getInstance() {
        if(null == instance) {
            instance = new GlobalClass();
        }
        return instance;
    }

    public GlobalClass(){
    }

    /**
     * Launches the package named in the checks only when it is installed and no running process
     * carries exactly that name; if it is missing or already running, nothing happens.
     */
    public void StartWatchDog(Context icontext){
        // This must be set before appInstalledOrNot runs, because that method reads this field
        // instead of taking a context.
        context = icontext;
        if (appInstalledOrNot("androidworker.erniesoft.nl")){
            Boolean bActive = false;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            // Scans every running process without stopping early; a single exact name match is
            // enough to skip the launch.
            for (int i = 0; i < procInfos.size(); i++) {
                if (procInfos.get(i).processName.equals("androidworker.erniesoft.nl")) {
                    bActive = true;
                }
            }
            if (bActive == false){
                PackageManager pm = context.getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage("androidworker.erniesoft.nl");
                // getLaunchIntentForPackage gives null when the package has no launchable
                // activity, and then nothing is started.
                if (null != launchIntent) {
                    try {
                        android.util.Log.i(Tag, "androidworker.erniesoft.nl starting now");

                        context.startActivity(launchIntent);
                    } catch (ActivityNotFoundException err) {   }
                }
            }
        }
    }

    /**
     * Reports installation by whether PackageManager finds the package info: a
     * NameNotFoundException means not installed. It depends on the context field set by
     * StartWatchDog.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Returns the time since Timespamp as hours and minutes packed into a double of the form H.MM,
     * not as fractional hours. Example: 5430 seconds gives hours 1, minutes 30 and seconds 30,
     * padded to "01" and "30", so the text "01.30" parses to 1.3. Seconds are computed and padded
     * but are not part of the result, and sType only labels the log line.
     */
    public double getAutorisatieDuur(String Timespamp, String sType){
        long diff;
        double dubliValue;

        android.util.Log.i(Tag,"/*     *********** Get Duur ***************   */");
        Long Huidige_tijd = System.currentTimeMillis();
        // Both timestamps go through Timestamp.valueOf, so each string must be in the yyyy-mm-dd
        // hh:mm:ss form or an IllegalArgumentException is thrown; the current time comes from
        // UCTtijd, not from the device clock value assigned just above.
        java.sql.Timestamp tsONLINE_Tijd = java.sql.Timestamp.valueOf(Webservice_values.UCTtijd());
        Huidige_tijd = tsONLINE_Tijd.getTime();

        Long lDatumTaakGezet = System.currentTimeMillis();
        java.sql.Timestamp tsDatumTaakGezet = java.sql.Timestamp.valueOf(Timespamp);
        lDatumTaakGezet = tsDatumTaakGezet.getTime();
        // Whole seconds elapsed; integer division drops the milliseconds.
        diff = (Huidige_tijd - lDatumTaakGezet)/1000;

        String sSeconds = Integer.toString((int) (diff % 60)) ;
        String sMinutes = Integer.toString((int) ((diff % (60 * 60)) / 60));
        String sHoursTotal = Integer.toString((int) ((diff / (60 * 60)))) ;

        // Each pass puts a zero in front of any field shorter than two characters, so 0 becomes
        // "00" and 7 becomes "07".
        for (int i = 0; i < 2; i++) {
            if (sSeconds.length() < 2) { sSeconds = "0" + sSeconds; }
            if (sMinutes.length() < 2) { sMinutes = "0" + sMinutes; }
            if (sHoursTotal.length() < 2) { sHoursTotal= "0" + sHoursTotal; }
        }

        String sValue = sHoursTotal + "." + sMinutes;
        dubliValue = Double.valueOf(sValue);

        android.util.Log.i(Tag, "Laatste Check op: " + Timespamp);
        android.util.Log.i(Tag, "Duur " + sType + " : " + sHoursTotal + ":" + sMinutes);

        android.util.Log.i(Tag,"/*     *********** Get Duur ***************   */");
        return dubliValue;
    }

    /**
     * Returns whole seconds since setStaatStilDatum recorded a start, or 0 when no start is
     * recorded. Example: a start of 10:00:00 and a current time of 10:02:05 give 125.
     */
    public double getStaatStilDuur(){
        long diff;
        double dubliValue;

        android.util.Log.i(Tag,"/************ getStaatStilDuur ****************");
        if (StaatStilVanafDatum == null){
            return 0;
        }
        Long Huidige_tijd = System.currentTimeMillis();
        java.sql.Timestamp tsONLINE_Tijd = java.sql.Timestamp.valueOf(Webservice_values.UCTtijd());
        Huidige_tijd = tsONLINE_Tijd.getTime();

        Long lDatumTaakGezet = System.currentTimeMillis();
        java.sql.Timestamp tsDatumTaakGezet = java.sql.Timestamp.valueOf(StaatStilVanafDatum);
        lDatumTaakGezet = tsDatumTaakGezet.getTime();
        diff = (Huidige_tijd - lDatumTaakGezet) / 1000;
        // Duration in seconds, as the activity limit Duur_Overschrijven_Seconden
        dubliValue = diff;
        android.util.Log.i(Tag, "Duur: " + String.valueOf(dubliValue));

        android.util.Log.i(Tag,"****************************/");
        return dubliValue;
    }

    /**
     * Records the current UCTtijd only when no start is stored, so repeated calls during one
     * standstill keep the first start time.
     */
    public void setStaatStilDatum(){
        if (StaatStilVanafDatum == null) {
            StaatStilVanafDatum = Webservice_values.UCTtijd();
        }
    }
    /**
     * Clears the start, so getStaatStilDuur returns 0 and the next setStaatStilDatum begins a new
     * period.
     */
    public void removeStaatStilDatum(){
        StaatStilVanafDatum = null;
    }


    /**
     * Plain mean of the four speed values in Constants; for 10, 20, 30 and 40 it returns 25.
     */
    public double getSnelheid(Context context){
        double Snelheid = 0;

        Snelheid = Constants.speed1 + Constants.speed2 + Constants.speed3 + Constants.speed4;
        Snelheid = Snelheid / 4;
        return Snelheid;
    }

    /**
     * Opens the database once and returns the same object on later calls. If getWritableDatabase
     * throws, the error is logged and null is returned, and the next call tries again with a new
     * helper.
     */
    public SQLiteDatabase open_database(Context icontext) {
        if (database == null) {
            dbHelper = new MySQLiteHelper(icontext);
            try {
                android.util.Log.e("Algemeen", "opening db.");
                database = dbHelper.getWritableDatabase();
                android.util.Log.e("Algemeen", "opened db.");
            }catch(Exception e){
                android.util.Log.e("Algemeen", "Error opening db.");
            }
        }
        return database;
    }

    /**
     * Closes through the helper and clears the cached database so the next open_database reopens
     * it; dbHelper is only created by open_database, so an earlier open_database call is required.
     */
    public void close_database() {
        android.util.Log.e("Algemeen", "Closing db.");
        dbHelper.close();
        database=null;
        android.util.Log.e("Algemeen", "Closed db.");
    }

    /**
     * Reads the HeeftLicentie value written by setLicence; the initial true is always replaced by
     * the stored result.
     */
    public boolean getLicence(Context icontext){
        boolean LocalHeeftLicentieContext = true;
        ds_EngineGlobaleVariabele dse = new ds_EngineGlobaleVariabele(icontext);
        dse.open();
        // Boolean.valueOf(String) gives true only for "true" in any letter case, so a missing or
        // different value reads as false.
        Boolean HeeftLicentie = Boolean.valueOf(dse.GetValue("HeeftLicentie"));
        android.util.Log.e(Tag, "Heeft licentie:" + HeeftLicentie);
        LocalHeeftLicentieContext = HeeftLicentie;
        dse.close();  // Closing database connection
        return LocalHeeftLicentieContext;
    }
    /**
     * Stores the flag as the text "true" or "false", which getLicence parses back.
     */
    public void setLicence(boolean Licence, Context icontext){
        ds_EngineGlobaleVariabele dse = new ds_EngineGlobaleVariabele(icontext);
        dse.open();
        dse.SetValue("HeeftLicentie", String.valueOf(Licence));
        dse.close();  // Closing database connection
    }

    public boolean getNetwrkConnected(Context icontext) {
        return isNetworkAvailable(icontext);
    }
    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false. getNetwrkConnected returns this same result.
     */
    public boolean isNetworkAvailable(Context icontext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) icontext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

}
