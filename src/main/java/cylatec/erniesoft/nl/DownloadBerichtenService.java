/*
 * Runs Berichten.Download on an AsyncTask background thread with the context passed to the
 * constructor, and returns nothing.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.os.AsyncTask;

public class DownloadBerichtenService extends AsyncTask<Void, Void, Void> {
    private Context mContext;

    DownloadBerichtenService(Context context) {
        mContext = context;
    }

    protected Void doInBackground(Void... params) {

        Berichten B;
        B = new Berichten();
        B.Download(mContext);
        return null;
    }
}
