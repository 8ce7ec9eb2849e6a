/*
 * Stores each GPS fix in the local TrackTrace table and uploads the stored rows in bulk as one SQL
 * INSERT through the ExecuteNonQuery SOAP method. The caller sets loc, and optionally remark, and
 * calls Create. Create stores the row and, once more than 50 rows are waiting, calls Upload and
 * starts both timers. Upload escapes and caps each row's text into a VALUES list, and Send posts
 * it; local rows are deleted only after the server reports a positive count. GetAdress
 * reverse-geocodes a position into an address of at most 200 characters.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;

public class Send_GPSPosition {

    /**
     * Stay "0" unless Create receives a non-null loc.
     */
    private String str_latitude = "0";
    private String str_longitude = "0";

    private String Snelheid;
    private String Richting;
    private String DeviceName;
    public Location loc;
    /**
     * Added to the row's Opmerking; Create appends " DATA SET OFF" when there is no network.
     */
    public String remark; //voor toevoegen van extra info zoals 'niet opgeslagen in lokale telefoondatabase
    public Context context;
    private String versie;
    private String resultString;
    private String Tag = "Trace";
	 GlobalClass g = GlobalClass.getInstance();

    
    public void Create(Context context) {
        //get the actual location details
        this.context = context;
        // With a null loc, Create stores nothing and uploads nothing.
        if (loc != null) {
            String time = Webservice_values.UCTtijd();
            str_latitude = Double.toString(loc.getLatitude());
            str_longitude = Double.toString(loc.getLongitude());
            Snelheid = Float.toString(loc.getSpeed());
            Richting = Float.toString(loc.getBearing());
            DeviceName = Constants.DeviceID;
    		String location_Accuracy="0";	
            //accuracy toevoegen in meters
    		try
    		{//voor het geval geen locatie wordt gevonden
    			location_Accuracy = String.valueOf(loc.getAccuracy());
    		}
    		catch (Exception e){
    		}

            try
            {
				// If the package is not found, versie keeps its previous value, which is null on a
				// new instance.
				PackageInfo manager = context.getPackageManager().getPackageInfo("cylatec.erniesoft.nl", 0); 
				versie = manager.versionName;
            	}
            catch (PackageManager.NameNotFoundException error) 
            {  
				
            }  
            
            if (remark == null) remark = "";
            //toevoegen aan de DB
            if (!g.getNetwrkConnected(context)){
            	remark = remark + " DATA SET OFF";
            }
        	ds_tbl_TrackTrace ds_tbl_Trace = new ds_tbl_TrackTrace(this.context);
    		ds_tbl_Trace.open();
    		ds_tbl_Trace.createTrace(DeviceName, Webservice_values.Chauffeur(this.context), str_latitude, str_longitude, time, versie, Snelheid, Richting, location_Accuracy,remark,"0");
   	    	List<Structure_Trace> traces = ds_tbl_Trace.getAllTraces();
   	    	ds_tbl_Trace.close();
            // The 51st stored row is the first to trigger an upload; below that, rows only
            // accumulate locally.
            if (traces.size()> 50){
            	Upload(this.context);
            	//start nu ook de timer van de DataSyncGuard en start activiteiten
    			AlarmManagerSetup alarmManagerSetup = new AlarmManagerSetup();
    			// Creating a trace also starts the DataSyncGuard timer and the
    			// driving/undetermined timer.
    			alarmManagerSetup.start_timer_DSG(this.context); 
	     		alarmManagerSetup.start_timer_RijdenOfOnbepaald(this.context);
            }
        }
    }    
	
    public String GetAdress (String str_latitude, String str_longitude){

        //since this is a time consuming operation, this should be spawned in a thread
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        String complete_address = "";
        try {
            //fire the query to get the address list through the Geocoder
            List<Address> allMatches = geocoder.getFromLocation(
                Float.parseFloat(str_latitude), 
                Float.parseFloat(str_longitude), 
                1
            );
            if (allMatches.size()>0) {
            	 int i = 0;
                 int adresLn = allMatches.get(i).getMaxAddressLineIndex();
                 for (i=0; i<=adresLn; i++){
            		 complete_address = complete_address + allMatches.get(0).getAddressLine(i) + " ";
            	 }
            }  
        }
        catch (IOException e) {
        	ErrorLogToServer.Create(context, Tag + ".GetAdres1: " + e.getMessage());
            e.printStackTrace();
        }
        try {
		    // The length is capped at 200 before the quotes are replaced; a backtick has the same
		    // length, so a 250-character address keeps its first 200 characters. On any failure an
		    // empty string is returned.
		    int maximum = complete_address.length(); //in de tabel is Adres_Omschrijving nvarchar(200)
		    if (maximum > 200) maximum = 200 ;
		    complete_address = complete_address.replace("'", "`");
		    complete_address = complete_address.substring(0,maximum);
        } catch (Exception e2) {
        	ErrorLogToServer.Create(context, Tag + ".GetAdres2: " + e2.getMessage());
            e2.printStackTrace();
            complete_address = "";
        }
		return complete_address;
	}

	public void Upload(Context context){
			
		this.context=context;

		// Without a network connection the rows stay in the local table for a later call.
		if (!g.getNetwrkConnected(context)) {
			//geen data upload zonder netwerkverbinding
			return;
		}
    	ds_tbl_TrackTrace ds_tbl_Trace = new ds_tbl_TrackTrace(context);
	    ds_tbl_Trace.open();
		List<Structure_Trace> traces = ds_tbl_Trace.getAllTraces();
	    ds_tbl_Trace.close();
        if (traces.size()>0){
    		if (g.getNetwrkConnected(context)) {
    			Structure_Trace trace;
            	int maximum;
    			String strAdres="";
    			String opmerking="";
    			String speed="";
    			String bearing="";
    			String RecordSet="";
    			String accuracy="0";
    			for (int i = 0; i < traces.size(); i++){
    				trace = traces.get(i);
            		opmerking = "";
            		// A non-empty remark gets the local row id appended, for example " DATA SET
            		// OFF 17".
            		if (!"".equals(trace.getOpm())){
            			opmerking = trace.getOpm() + " " + String.valueOf(trace.getId()); 
            		}
                	
                	if (trace.getSnelheid() != null) speed = trace.getSnelheid();else {speed="0";}
                	if (trace.getRichting() != null) bearing = trace.getRichting();else bearing="0";
                	if (trace.getAccuracy() != null) accuracy = trace.getAccuracy();else accuracy="0";
                	
            	    // Capped at 350 after the id is appended, so a long remark can lose the id.
            	    maximum = opmerking.length(); //in de tabel is Opmerking nvarchar(350) 
            	    if (maximum > 350) maximum = 350 ;
            	    opmerking = opmerking.replace("'", "`");
            	    opmerking = opmerking.substring(0,maximum);
            	    // The address gets its quotes turned into backticks instead of going through
            	    // sqlText, so none remain to end the literal.
            	    strAdres = trace.getAdres();
            	    
        		    maximum = strAdres.length(); //in de tabel is Adres nvarchar(200) 
        		    if (maximum > 200) maximum = 200 ;
        		    strAdres = strAdres.replace("'", "`");
        		    strAdres = strAdres.substring(0,maximum);   
        		    
        		    // Each tuple follows the column order in Send; EventID is always '0', and
        		    // RecordID is the row's index i within this batch, not quoted.
        		    if (!RecordSet.equals(""))RecordSet = RecordSet + ",";
                    RecordSet = RecordSet + "('" +
                            trace.getDevice().replace("'", "''") + "', '" +
                            trace.getChauffeur().toString().replace("'", "''") + "', '" +
                            strAdres + "', '" +
                            sqlText(trace.getLat()) + "' , '" +
                            sqlText(trace.getLon()) + "', '" +
                            sqlText(trace.getTime()) + "', '" +
                            sqlText(trace.getVersie()) + "', '" +
                            sqlText(speed) + "', '" +
                            sqlText(bearing) + "','0'" + ", '" +
                            opmerking + "', '" +
                            sqlText(accuracy) + "'," +
                            i + ")";   
            		
    			}    				
                 //nu de query versturen
		    	boolean sent = false;
		    	if (!RecordSet.equals("")){
		    		sent = Send(context,RecordSet,traces);
		    	}
                 
                 // A batch of exactly 999 rows is taken to mean more may be stored, so after it
                 // was sent and deleted, Upload runs again.
                 if (sent && traces.size() == 999){
                	 //er kunnen nog meer traces zijn, dus opnieuw uploaden (alleen als deze zijn verwijderd)
                	 Upload(context);
                 }
    	    }

        } 
	}

	// Doubles single quotes so a value cannot end its SQL string literal; the other uploads use it too.
	static String sqlText(Object value) {
		// Null becomes the text "null"; O'Brien becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
	}

	private boolean Send(Context context, String ssql, List<Structure_Trace> traces) {
	    String strSQL=" INSERT INTO tbl_TrackTrace (DeviceID, Chauffeur, Adres_Omschrijving, Latitude, Longitude, TimeStamp, VersieNr, Snelheid, Richting, EventID, Opmerking, Accuracy, RecordID) VALUES " + ssql + ";";
	    if (!ssql.equals("") && g.getNetwrkConnected(context)) {

		  	SoapObject request = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_ExecuteNonQuery);	    	    
		    request.addProperty("sCon_Str", ReadSettings.sCon_Str);
		    request.addProperty("StrSQL", strSQL); 
	        //Create envelope
		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope
		            (SoapEnvelope.VER11);            
		    envelope.dotNet = true;
		    envelope.setOutputSoapObject(request);	
		    //bij https gaat de call via poort 443
		                try
		                {	

		                	if (ReadSettings.TraceURL.contains("https")) {
			                	HttpsTransportSE aht = new HttpsTransportSE(ReadSettings.TraceURL.replace("https://", ""),443,"/tmsonline/planner.asmx", 20000);
			                	aht.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);
				     		}
		                	else
		                	{
								HttpTransportSE aht = new HttpTransportSE(ReadSettings.TraceURLFull);
								aht.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);
						    	}
						    
							//testen of upload is gelukt... 
			                SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();
							resultString = String.valueOf(resultsString);
							
							Integer test_Int;
							// A non-numeric response throws, is logged through the catch, and the
							// method returns false with the rows kept.
							test_Int = Integer.parseInt(resultString);
							// Only a positive affected-row count deletes the local rows, each one
							// with its own open and close.
							if (test_Int>0){ //succesfully received
								//dan pas lokaal verwijderen
								ds_tbl_TrackTrace ds_tbl_Trace = new ds_tbl_TrackTrace(context);
		                        for (int i = 0; i < traces.size(); i++){
		    		            	Structure_Trace trace = traces.get(i);
		    		            	ds_tbl_Trace.open();
		    		    	    	ds_tbl_Trace.deleteTrace(trace);
		    		    	    	ds_tbl_Trace.close();
		    		    	}
								return true;
							}

		                }catch (Exception e){
                			ErrorLogToServer.Create(this.context, Tag + ".Send: " + e.getMessage());
		                }

		}
		// False when nothing was sent, the network was gone, the count was zero or less, or the
		// call failed; the rows then wait for the next Upload.
		return false;

	}

}
