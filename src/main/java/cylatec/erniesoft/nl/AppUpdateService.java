/*
 * Checks a server-side version table for a release newer than the built-in version "59" and, if
 * one is found, offers to download and install it. The work runs as an AsyncTask: CheckForUpdates
 * runs in the background, and onPostExecute then shows either the update dialog or the "no update"
 * dialog. Choosing "Update" calls DonwloadUpdates. That method queues the APK with DownloadManager
 * and registers a one-shot receiver, which hands the finished download to installAPK. The version
 * field is shared state: CheckForUpdates writes the server's version number into it, and the
 * dialog and download URL read it later.
 */
package cylatec.erniesoft.nl;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cylatec.erniesoft.nl.db.Client;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppUpdateService extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    /**
     * Holds the version to offer, and starts equal to the built-in one. CheckForUpdates replaces
     * it only when the server reports a different number, so the download URL depends on
     * CheckForUpdates having run first.
     */
    private String version = "59";

    public AppUpdateService(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Runs off the main thread, so the database query inside CheckForUpdates does not block
        // the UI.
        return CheckForUpdates();
    }

    @Override
    protected void onPostExecute(Boolean updateAvailable) {
        // Runs on the UI thread after the check, which is why dialogs can be shown here.
        if (updateAvailable) {
            showUpdateDialog(context, "59", version);
        } else {
            showNoUpdateDialog(context);
        }
    }

    /**
     * Asks for the single newest row of the version table, ordered by Datum, and compares its
     * Versienummer with "59". Any difference counts as an update, even a lower number. No rows, a
     * null result or any exception all return false.
     */
    public boolean CheckForUpdates(){

        boolean upDated = false;
        Receive_data receive_data = new Receive_data();

        try {
            String strSQL = "SELECT TOP 1 * FROM [00_Versiebeheer] ORDER BY Datum DESC";
            NodeList Nodes_Versiebeheer = receive_data.getXML(strSQL);

            if (Nodes_Versiebeheer != null && Nodes_Versiebeheer.getLength() > 0) {
                Element element_Versiebeheer = (Element) Nodes_Versiebeheer.item(0);
                String strVersie = Client.getValue(element_Versiebeheer, "Versienummer");

                // Controleer of de versie overeenkomt

                if(!strVersie.equals("59")){
                    // Stores the server's number so the dialog and DonwloadUpdates can show and
                    // fetch that exact release.
                    version = strVersie;
                    upDated = true;
                }
            }
        }

        catch (Exception e) {
            // A failed query falls through to false, so the user then sees "No Update Available"
            // rather than an error.
            e.printStackTrace();
        }
        return upDated;
    }

    public void DonwloadUpdates(){
        // The file name is the fixed URL prefix followed by the version, e.g. version "60"
        // requests "...cylatec-releasev60.apk".
        String apkUrl = "https://vendor.example/media/attpfmuq/cylatec-releasev" + version + ".apk"; // URL naar de APK van de gemelde versie
        String destination = "cylatec-release.apk"; // Naam voor het gedownloade bestand
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle("Downloading Update");
        request.setDescription("The app is downloading the latest update.");
        // Saves the file as "cylatec-release.apk" in the app's own external Downloads folder.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, destination);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is the only link between this request and the completion broadcast
        // below.
        final long downloadId = downloadManager.enqueue(request);

        // Installeer de APK zodra deze download klaar is
        final Context app = context.getApplicationContext();
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The completion broadcast fires for every finished download, so only the one
                // matching this request's id is handled.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                    // Unregistering on the first match makes the receiver fire once. It is
                    // registered on the application context so that it outlives the calling
                    // screen.
                    app.unregisterReceiver(this);
                    installAPK(downloadId);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // RECEIVER_EXPORTED exists only from API 33 (TIRAMISU), so older levels use the
        // two-argument registerReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(onComplete, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(onComplete, filter);
        }
    }

    // Methode om de APK te installeren
    private void installAPK(long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Returns null when the download did not succeed, which leads to the error log below.
        Uri apkUri = downloadManager.getUriForDownloadedFile(downloadId);
        Log.d("AppUpdateService", String.valueOf(apkUri));

        if (apkUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the context may not be an Activity. setFlags replaces all
            // flags, so the read grant has to be added afterwards with addFlags.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // Lets the installer that receives the intent read the download's content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(intent);
        } else {
            Log.e("AppUpdateService", "Failed to download the update.");
        }
    }
    /**
     * The "Update" button starts DonwloadUpdates, which uses the version field rather than the
     * newVersion argument shown here.
     */
    public void showUpdateDialog(Context context, String currentVersion, String newVersion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_DayNight_Dialog);
        builder.setTitle("New version available")
                .setMessage("Current version: " + currentVersion + "\nNew version: " + newVersion + "\n\nDo you want to update?")
                .setPositiveButton("Update", (dialog, which) -> DonwloadUpdates())
                .setNegativeButton("Later", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show(); // Show liet het dialoogvenster zien
    }

    /**
     * Shown both when the versions match and when the check failed.
     */
    public void showNoUpdateDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Update Available")
                .setMessage("You already have the newest version of the app.")
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

}
