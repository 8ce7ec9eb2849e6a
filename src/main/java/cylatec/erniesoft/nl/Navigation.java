package cylatec.erniesoft.nl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the task's place in the navigation or maps app with a geo: intent. Without coordinates
 * the label (name and address) is searched instead, as frmTaak's address click does.
 */
public class Navigation {

    public static void Start(Context context, String lat, String lon, String label) {
        String geo;
        if (lat == null || lon == null || lat.isEmpty() || lon.isEmpty()) {
            geo = "geo:0,0?q=" + Uri.encode(label);
        } else {
            // The server may send a comma as the decimal separator, e.g. "51,9".
            String coordinates = lat.replace(",", ".") + "," + lon.replace(",", ".");
            geo = "geo:" + coordinates + "?q=" + coordinates + "(" + Uri.encode(label) + ")";
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geo));
        // The adapter's context need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.util.Log.e("Navigation", "No maps app: " + e.getMessage());
        }
    }
}
