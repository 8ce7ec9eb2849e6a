/*
 * Static helpers for the device's registration state. onDeactivatedDevice deletes the local
 * settings file, clears the device identity in Constants and kills the process. isDeviceActive
 * asks the server for the status of the vehicle that matches Constants.Domain and
 * Constants.DeviceID.
 */
package cylatec.erniesoft.nl;

import android.content.Context;

import cylatec.erniesoft.nl.db.Client;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StaticFunctions {
    public static void onDeactivatedDevice(Context context) {
        File cylaTecSettingsFile = new File(context.getFilesDir().getAbsolutePath() + "/cylaTecSettings.txt");
        cylaTecSettingsFile.delete();

        Constants.DeviceID = "";
        Constants.Domain = "";

        // The process ends here, so nothing after this call is expected to run; the next launch
        // starts without a settings file.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);

    }

    public static boolean isDeviceActive() {
        String XMLQuery;
        XMLQuery = "SELECT stm_Voertuigen.Status AS DeviceStatus " +
                "\nFROM stm_Voertuigen "+
                "\nWhere \n" +
                "stm_Voertuigen.Domain ='" + Constants.Domain + "' and stm_Voertuigen.VoertuigCode = '" +
                Constants.DeviceID + "'";

        NodeList elements = new Client().Get(XMLQuery);
        // Reads the last node of the response; only the status value "ACTIEF" counts as active.
        Element element = (Element) elements.item(elements.getLength() - 1);
        String deviceStatus = Client.getValue(element, "DeviceStatus");

        if (deviceStatus.equals("ACTIEF"))
            return true;

        return false;
    }
}
