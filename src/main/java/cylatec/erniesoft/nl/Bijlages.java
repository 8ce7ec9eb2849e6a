/*
 * Downloads attachment metadata for the tasks assigned to this device. Each row with a BijlageID
 * is stored in ds_tbl_Bijlage unless exists already finds that attachment for that task.
 * Afterwards one sound is played and nieuw_bericht is broadcast whenever the query returned rows.
 * The 2.5 s sleep for the sound blocks the caller, so Download belongs on a background thread.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;

import cylatec.erniesoft.nl.db.Client;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Bijlages {

	
	// Download metadata bijlages
	public void Download (Context ctx){
	    Receive_data xmlRd;
	    xmlRd = new Receive_data();
        String Msg = "";
        try {
            // Attachments are matched through TaakID to the tasks whose DeviceID is this device.
            Msg = "SELECT * FROM tbl_Bijlage Where TaakID in (SELECT TaakID FROM tbl_Tasks WHERE DeviceID = '"+Constants.DeviceID +"')";
            NodeList NL = xmlRd.getXML(Msg);

            Element e;

            if (NL != null && NL.getLength() > 0) {

                for (int i = 1; i < NL.getLength(); i++) {

                    e = (Element) NL.item(i);

                    ds_tbl_Bijlage ds_bl = new ds_tbl_Bijlage(ctx);
                    ds_bl.open();
                    
                    // als het voertuig gedeactiveerd is, het apparaat deactiveren
                    String DeviceStatus = Client.getValue(e, "DeviceStatus");
                    if (DeviceStatus.equals("NONACTIEF")) {
                        StaticFunctions.onDeactivatedDevice(ctx);
                    }
                    
				    // Controleert of het request wel iets terugkrijgt, anders crasht de app
                    String CheckOp = Client.getValue(e, "BijlageID");
                    
				    if (!CheckOp.isEmpty()&&CheckOp!=null) {

                        // Checking exists on both BijlageID and TaakID makes a repeated download
                        // skip rows that are already stored.
                        if (!ds_bl.exists(Client.getValue(e, "BijlageID"), Client.getValue(e,"TaakID"))){
                            // Both IDs are parsed as integers. A non-numeric value throws
                            // NumberFormatException, which neither catch below handles, so the
                            // download stops there.
                            ds_bl.insert(Integer.parseInt(Client.getValue(e, "BijlageID")), Integer.parseInt(Client.getValue(e, "TaakID")), Client.getValue(e, "Naam"), Client.getValue(e, "Extensie"),Client.getValue(e, "Locatie"));
                        }
                        ds_bl.close();
                    }
                }
                // geluid afspelen
                MediaPlayer mp = MediaPlayer.create(ctx, R.raw.information);

                if (!mp.isPlaying()) {
                    mp.start();
                    SystemClock.sleep(2500);
                } else {
                    mp.stop();
                    mp.reset();
                    mp.release();

                    mp = MediaPlayer.create(ctx, R.raw.information);
                    mp.start();
                    SystemClock.sleep(2500);
                }
                // The sound and the broadcast follow any non-empty result, even when every row was
                // already stored.
                ctx.sendBroadcast(new Intent("cylatec.erniesoft.nl.nieuw_bericht"));
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
        }
    }
}
