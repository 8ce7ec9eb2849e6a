/*
 * Writes one row holding the device ID, driver, UTC time and the given message through
 * ds_tbl_TrackTrace, opening and closing the datasource on each call.
 */
package cylatec.erniesoft.nl;

import android.content.Context;

public class ErrorLogToServer {
    // Function can be called anywhere to store an exception in the tbl_TrackTrace
    public static void Create(Context context, String message)
    {
        // A null context skips the write without raising any error.
        if(context != null){
            ds_tbl_TrackTrace TT = new ds_tbl_TrackTrace(context);
            TT.open();
            TT.createTrace(Constants.DeviceID,
                    Webservice_values.Chauffeur(context),
                    "0",
                    "0",
                    Webservice_values.UCTtijd(),
                    "",
                    "",
                    "",
                    "0",
                    message,
                    "0");
            TT.close();
        }
    }
}
