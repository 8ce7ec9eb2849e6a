/*
 * Shared helpers and constants: SOAP method names and actions built from one namespace, the server
 * settings, timestamps in local and UTC form, lookup of the logged-in driver, and a log call. Most
 * members are static. Log and the latitude and longitude fields need an instance, and each
 * instance fetches the GlobalClass singleton when it is built. Log either stores an entry in the
 * HistLog table or writes it to logcat, depending on the LogBewaren setting.
 */
package cylatec.erniesoft.nl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Webservice_values {

    GlobalClass g = GlobalClass.getInstance();


    // Web-service
    public static String NAMESPACE = "http://www.appservice.example/";
    public static String METHOD_NAME_DownloadFile = "GetFile";
    public static String METHOD_NAME_ExecuteNonQuery = "ExecuteNonQuery";
    public static String METHOD_NAME_UploadFile = "UploadFile";
    public static String METHOD_NAME_GetDataTable = "GetDataTable";

    /**
     * Each action is the namespace followed by the method name, e.g. NAMESPACE + "GetDataTable".
     * They are computed once at class load, so a later change to NAMESPACE does not change them.
     */
    public static String SOAP_ACTION_ExecuteNonQuery = NAMESPACE + METHOD_NAME_ExecuteNonQuery;
    public static String SOAP_ACTION_UploadFile = NAMESPACE + METHOD_NAME_UploadFile;
    public static String SOAP_ACTION_GetDataTable = NAMESPACE + METHOD_NAME_GetDataTable;
    public static String SOAP_ACTION_GetFile = NAMESPACE + METHOD_NAME_DownloadFile;


    public static String ConStr_ErnieCylatec = "Provider=SQLNCLI.1;Data Source=db-server.example\\SQLEXPRESS;User ID=sa;Password=<password>;Initial Catalog=AppDatabase";
    // The central server (device licences, domain settings), as a TRACEURL: this machine's.
    public static String URL_ErnieCylatec = "http://127.0.0.1:8080";

    public int latitude;
    public int longitude;

    /**
     * Ends the app by killing its own process and calling System.exit. The intent it builds
     * targets frmHoofdScherm with CLEAR_TOP, NEW_TASK and an EXIT extra of true.
     */
    public static boolean QuitApplication(Context context) {
        android.os.Process.killProcess(android.os.Process.myPid());

        Intent intent = new Intent(context.getApplicationContext(), frmHoofdScherm.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXIT", true);
        context.startActivity(intent);
        System.exit(0);
        return true;
    }

    public static String stripNonValidXMLCharacters(String in) {
        StringBuffer out = new StringBuffer();
        char current; // wordt gebruikt om te itereren en elke gelezen char te bewaren

        if (in == null || ("".equals(in))) return ""; // null of leeg geeft een lege string
        for (int i = 0; i < in.length(); i++) {
            current = in.charAt(i);
            if ((current == 0x9) ||
                    (current == 0xA) ||
                    (current == 0xD) ||
                    ((current >= 0x20) && (current <= 0xD7FF)) ||
                    ((current >= 0xE000) && (current <= 0xFFFD)) ||
                    ((current >= 0x10000) && (current <= 0x10FFFF)))
                out.append(current);
        }
        return out.toString();
    }


    public static String getCurrentDateTime() {
        String CurrentDateTime = "";

        // The format depends on the API level: on Android O and later it is "dd.MM HH:mm:ss" with
        // no year, and below that it is "dd/MM/yyyy HH:mm:ss". Callers cannot rely on a single
        // format.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.util.Log.d("WevVal", "getCurrentDateTime: greater than O");
            LocalDateTime today = LocalDateTime.now(); //Today's date
            CurrentDateTime = today.format(DateTimeFormatter.ofPattern("dd.MM HH:mm:ss"));
        } else {
            android.util.Log.d("WevVal", "getCurrentDateTime: less than O");
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            CurrentDateTime = dateFormat.format(cal.getTime());
        }

        return CurrentDateTime;
    }

    public static String UCTtijd() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();

        // Shifts local time back by the zone and DST offsets to get UTC wall-clock time. For
        // example, in a zone at UTC+1 with DST active the offsets add up to 7,200,000 ms, so 14:00
        // local is formatted as 12:00.
        cal.add(Calendar.MILLISECOND, -(cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)));
        return dateFormat.format(cal.getTime());
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" as UTC and writes it in the device's default zone as "dd-MM-yyyy
     * HH:mm", dropping the seconds. For example "…12:00:30" in a UTC+2 zone becomes "…14:00".
     */
    public static String UCTtijdToLocalTijd(String Utctime) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        @SuppressLint("SimpleDateFormat") SimpleDateFormat localFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        Date date = null;
        try {
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            localFormat.setTimeZone(TimeZone.getDefault());
            date = utcFormat.parse(Utctime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return localFormat.format(date); // "dd-MM-yyyy HH:mm"
    }



    /**
     * The datasource is closed before the result is inspected. The driver comes from the first
     * main login, and "No driver" is returned when there is none.
     */
    public static String Chauffeur(Context context) {
        String Chauffeur = "";
        ds_tbl_Logins datasource_tbl_Logins = new ds_tbl_Logins(context);
        datasource_tbl_Logins.open();

        List<structure_Logins> values = datasource_tbl_Logins.getMainLogin();
        datasource_tbl_Logins.close();

        if (values.size() > 0) {
            Chauffeur = values.get(0).getchauffeur();
        } else {
            Chauffeur = "No driver";
        }

        return Chauffeur;
    }

    /**
     * Settings are read again on every call. An IOException only prints a message, and the code
     * goes on with whatever eSettings already holds.
     */
    public void Log(Context context, int Type, String Subject, String Bericht, String timestamp) {

            ReadSettings eSettings = new ReadSettings();
        try {
            eSettings.main(context);
        } catch (IOException e) {
            System.out.println("Fout bij Settings Inlezen!");
        }

            // Only the exact string "true" stores the entry. Stored entries go through
            // createHistLog, which also prunes old rows.
            if (eSettings.LogBewaren.equals("true")) {
                ds_Hist_Log datasource_hist_Log = new ds_Hist_Log(context);
                datasource_hist_Log.open();

                datasource_hist_Log.createHistLog(Type, Bericht, timestamp, Subject);

                datasource_hist_Log.close();

            } else {
                android.util.Log.e(Subject, Bericht);
            }
    }
}
