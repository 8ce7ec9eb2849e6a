/*
 * Handles a broadcast by loading settings, writing one log row stamped with the intent's action,
 * then starting the update service and restarting three alarm timers. Settings are read first
 * because the row takes domain and device name from them; on IOException a message is printed and
 * the insert still runs.
 */
package cylatec.erniesoft.nl.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cylatec.erniesoft.nl.AlarmManagerSetup;
import cylatec.erniesoft.nl.ReadSettings;
import cylatec.erniesoft.nl.UpdateService;
import cylatec.erniesoft.nl.Webservice_values;
import cylatec.erniesoft.nl.ds_tbl_Log;

import java.io.IOException;

public class BroadcastReceiver_Boot_Complete extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		ReadSettings eSettings = new ReadSettings();
		// The raw action string becomes the remark text; nothing branches on it here.
		String remark = intent.getAction();

		try {
			eSettings.main(context);
		} catch (IOException e) {
			System.out.println("Fout bij Settings Inlezen!");
		}

		ds_tbl_Log ds_tbl_Log = new ds_tbl_Log(context);

		ds_tbl_Log.open();
		// Event code "21" matches the code the shutdown receiver pairs with "Set on"; all
		// coordinates are written as "0".
		ds_tbl_Log.Insert(
				eSettings.Domain,  // domein
				eSettings.DeviceName,  //  Device
				"0", // Chauffeur ID
				"21",
				"0",  // btRat
				"0", // Accu
				"", //Total Dist
				"",  // total fuel waarde
				Webservice_values.Chauffeur(context),// Chauffeur Naam
				"",  // Chauffeur RegNr
				"0", // Longitude XX.yyyyyyyyy
				"0", // Latitude
				"0", // Altitude
				"","", remark + " (geen netwerk)", Webservice_values.UCTtijd() , "1" // Remark en Datum
		);
		ds_tbl_Log.close();

		Intent U = new Intent(context.getApplicationContext(), UpdateService.class);
		U.setAction("ACTION_START_FOREGROUND_SERVICE");
		// From Android O on, a service started from the background must go through
		// startForegroundService; older versions use startService.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.getApplicationContext().startForegroundService(U);
		}else{
			context.getApplicationContext().startService(U);
		}

		// Start traffic timers opnieuw
		AlarmManagerSetup al_setup = new AlarmManagerSetup();
		// Timers are restarted only after the service start, each with the application context.
		al_setup.start_timer_DSG(context.getApplicationContext());
		al_setup.start_timer_RijdenOfOnbepaald(context.getApplicationContext());
		al_setup.start_timer_trace(context.getApplicationContext());
	}

}
