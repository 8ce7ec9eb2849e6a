/*
 * Maps the received broadcast action to an event code and remark, then writes one log row with the
 * last known coordinates and the loaded settings. On boot completion it also schedules a one-shot
 * alarm that opens the app's launch activity five seconds later. The action checks run in
 * sequence, so an action matching none keeps the action string as remark and leaves eventID as it
 * was.
 */
package cylatec.erniesoft.nl.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import cylatec.erniesoft.nl.Constants;
import cylatec.erniesoft.nl.GlobalClass;
import cylatec.erniesoft.nl.ReadSettings;
import cylatec.erniesoft.nl.Webservice_values;
import cylatec.erniesoft.nl.ds_tbl_Log;

import java.io.IOException;

public class BroadcastReceiver_Shutdown extends BroadcastReceiver {
	private String versie;
	GlobalClass globalClass = GlobalClass.getInstance();
	public String eventID;
	public String remark;
	ReadSettings eSettings = new ReadSettings();

	@Override
	public void onReceive(final Context context, Intent intent) {

		String longitude = "0";
		remark = intent.getAction();
		String latitude = "0";

		try {
			// Any exception here, such as from an unset location, keeps both coordinates at "0".
			latitude = String.valueOf(Constants.loc.getLatitude());
			longitude = String.valueOf(Constants.loc.getLongitude());
		} catch (Exception e) {
		}


		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			try {
				Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				PendingIntent pPending = PendingIntent.getActivity(context, 0, startIntent, PendingIntent.FLAG_ONE_SHOT);
				AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					// On Android S and later, if exact alarms aren't allowed, the permission
					// screen is opened before scheduling.
					if (!mgr.canScheduleExactAlarms()) {
						Intent intent_perm = new Intent( android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
						ContextCompat.startActivity(context, intent_perm , null);
					}
				}
				// EXIT -- Start buiten de boot app om
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// RTC_WAKEUP with the current time plus 5000 ms: a boot broadcast at time T
					// opens the launch activity at about T+5 s, even in Doze.
					mgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, pPending);
				} else {
					mgr.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, pPending);
				}
			} catch (Exception e) {
			}
			// Set after the try, so a failure while scheduling still logs the boot event.
			eventID = "21";
			remark = "Set on";
		}
		if (Intent.ACTION_SHUTDOWN
				.equalsIgnoreCase(intent.getAction())) {
			remark = "Shut Down";
			eventID = "20";
		}

		// Each match overwrites remark with a fixed text, replacing the action string set above.
		if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equalsIgnoreCase(intent.getAction().intern())) {
			remark = "Airplane mode change";
			eventID = "23";
		}


		if (ConnectivityManager.CONNECTIVITY_ACTION
				.equalsIgnoreCase(intent.getAction())) {
			remark = "Connectivity change";
			eventID = "22";
		}



		try {
			// A lookup failure prints a message and leaves versie unchanged.
			versie = context.getPackageManager().getPackageInfo("cylatec.erniesoft.nl", 0 ).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			System.out.println("NameNotFound Exception on version");
		}

		try {
			// Read after the action checks; on IOException a message is printed and the insert
			// still runs.
			eSettings.main(context);
		} catch (IOException e) {
			System.out.println("Fout bij Settings Inlezen!");
		}

		ds_tbl_Log ds_tbl_Log = new ds_tbl_Log(context);
		ds_tbl_Log.open();
		// The row gets the eventID and remark chosen above plus the coordinates read at the start.
		ds_tbl_Log.Insert(
				eSettings.Domain,  // domein
				eSettings.DeviceName,  //  Device
				"0", // Chauffeur ID
				eventID,
				"0",  // btRat
				"0", // Accu
				"", //Total Dist
				"",  // total fuel waarde
				Webservice_values.Chauffeur(context),// Chauffeur Naam
				"",  // Chauffeur RegNr
				latitude, // Longitude XX.yyyyyyyyy
				longitude, // Latitude
				"0", // Altitude
				"","", remark + " (geen netwerk)", Webservice_values.UCTtijd() , "1" // Remark en Datum
		);
		ds_tbl_Log.close();
	}

}
