/*
 * Decides on each alarm, from the measured speed, whether the driver has started driving or come
 * to a standstill, and switches the running activity to match. onReceive stores the context, and
 * RunData hands the work to the UploadData task. Its doInBackground runs Activiteit_Bepaal_Staat
 * and then sets the timer up again. Activiteit_Bepaal_Staat reads the running activity and its
 * Duur from the local tables and tests the speed with Is_Gaan_StilStaan or Is_Gaan_Rijden. On a
 * change, Activiteit_Stoppen_en_Starten or Enkel_Activiteit_Starten logs the change with the last
 * known location, stores the new activity row and a sound is played.
 */
package cylatec.erniesoft.nl;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import java.util.List;

public class Receiver_Timer_RijdenOfOnbepaald extends BroadcastReceiver {

	 /**
	  * Set by onReceive before anything else runs; every method, including the background task,
	  * reads it, so RunData must not be called before onReceive.
	  */
	 public Context context;
	 
	 /**
	  * Created without a looper argument, so it posts to the looper of the thread that constructs
	  * the receiver.
	  */
	 private Handler mHandler = new Handler();
	 GlobalClass g = GlobalClass.getInstance();
	 private String Tag="Receiver_Timer_RijdenOfOnbepaald";
	 // Releases a sound player once it has played to the end.
	 private static final MediaPlayer.OnCompletionListener releaseWhenDone = new MediaPlayer.OnCompletionListener() {
		 public void onCompletion(MediaPlayer player) {
			 player.release();
		 }
	 };
	 
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	this.context = context;

	    		RunData();	 
	    }
	    
	  	 public void RunData(){
				// The new thread only posts back to mHandler, so the AsyncTask is created and
				// started on the handler's thread while the actual work runs in doInBackground.
				Thread t = new Thread(new Runnable() {
				     @Override
				     public void run() {
				 	    mHandler.post(new Runnable() {
				 	        @Override
				 	        public void run() {  
				 	        	new UploadData().execute(""); //upload is asynchroon

				 	    }
				 	    }); 
				     }
				});      
				t.start();     
	  	 }
	    
	  	 public void Activiteit_Bepaal_Staat() {
	      	 // While a questionnaire is in progress the whole state check is skipped, and no
	      	 // activity is changed or started.
	      	 if (!Constants.InQuestionaire){
	      		 //op basis van de gemeten snelheid wordt bij stilstand naar de "wacht" toestand gegaan of weer gaan rijden
	      		 // gebruikte tabellen:
	      		 // tbl_Bezig_Met_Activiteit, stm_Activiteiten, tbl_Log
	      		 
	      		 //eerst wordt de activiteit gezocht waarin de chauffeur is
	     		 ds_tbl_Bezig_Met_Activiteit ds_Bezig_Met_Activiteit = new ds_tbl_Bezig_Met_Activiteit(context);
	     		 ds_Bezig_Met_Activiteit.open();
	     		 Structure_Bezig_Met_Activiteit bezig_Met_Activiteit = new Structure_Bezig_Met_Activiteit();
	     		 // The running activity and the full list are read in one open/close; the list is
	     		 // later needed to remove every current row when switching.
	     		 Structure_Bezig_Met_Activiteit Running_Activiteit = ds_Bezig_Met_Activiteit.get_Running_Activiteit();
	     		 List<Structure_Bezig_Met_Activiteit> bezig_Met_Activiteiten = ds_Bezig_Met_Activiteit.getAll();
	     		 ds_Bezig_Met_Activiteit.close();  		 
	     		 
	     		 // With no running activity at all, activity 88 is started on its own, without a
	     		 // sign-off log entry.
	     		 if (Running_Activiteit!=null){ //als er geen activiteit is, wordt activiteit 88 gestart
	     			Structure_stm_Activiteiten ActiviteitKenmerken = new Structure_stm_Activiteiten();
	     			ds_stm_Activiteiten ds_stm_Activiteiten = new ds_stm_Activiteiten(context);
	     			ds_stm_Activiteiten.open();
	     			// The activity's Duur serves two purposes: for driving it is the standstill
	     			// time limit, otherwise it is the speed threshold passed to Is_Gaan_Rijden.
	     			ActiviteitKenmerken = ds_stm_Activiteiten.getActiviteiten(Running_Activiteit.getActiviteitID());
	     			ds_stm_Activiteiten.close();
	         		 
		         	if (Running_Activiteit.getActiviteitID().equals("1")) { //rijdende activiteit
		         	
		         		// controleer of chauffeur is gaan stilstaan en activiteit moet wisselen
		         		if (Is_Gaan_StilStaan()){ //naar stilstaan
		         			// A low speed only records the standstill; the switch to 88 happens
		         			// once the duration g reports exceeds Duur, for example 130 against a
		         			// Duur of 120.
		         			g.setStaatStilDatum();
		         			int i=(int) g.getStaatStilDuur();
		        			if (i > ActiviteitKenmerken.getDuur()) {
		        				// The standstill record is cleared before switching, so it does
		        				// not carry over into the next driving period.
		        				g.removeStaatStilDatum();
		            			Activiteit_Stoppen_en_Starten(88,bezig_Met_Activiteiten);
			         			// Flag read elsewhere through Constants to know whether the driver
			         			// is driving.
			         			Constants.IsAanHetRijden=false; //chauffeur rijdt niet
				         		MediaPlayer mp;
				         		mp = MediaPlayer.create(context, R.raw.is_gaan_stilstaan);
				       		    if (mp.isPlaying()) {
				       		    	mp.stop();
				       		    	mp.reset();
				       		    }
				       		    mp.release();
				         		mp = MediaPlayer.create(context, R.raw.is_gaan_stilstaan);
				         		// The listener releases this second player once its sound has
				         		// played to the end.
				         		mp.setOnCompletionListener(releaseWhenDone);
				         		mp.start();	
				         		// Blocks the background task for 2.5 seconds, so the timer is only
				         		// set up again after this pause.
				         		SystemClock.sleep(2500);
		        			}
		         		}
		         	}else { //niet rijdend dus onbepaald
		         		// Any running activity other than 1 counts as not driving; exceeding the
		         		// speed threshold switches to driving activity 1.
		         		if (Is_Gaan_Rijden(ActiviteitKenmerken.getDuur())){
			         		Activiteit_Stoppen_en_Starten(1,bezig_Met_Activiteiten);
			         		Constants.IsAanHetRijden=true; //chauffeur rijdt
			         		MediaPlayer mp;
			         		mp = MediaPlayer.create(context, R.raw.is_gaan_rijden);
			       		    if (mp.isPlaying()) {
			       		    	mp.stop();
			       		    	mp.reset();
			       		    }
			       		    mp.release();
			         		mp = MediaPlayer.create(context, R.raw.is_gaan_rijden);
			         		mp.setOnCompletionListener(releaseWhenDone);
			         		mp.start();			         		
			         		SystemClock.sleep(2500);
		         		}
		         		else if (Running_Activiteit.getActiviteitID().equals("88")){

		     	    		// Boolean.valueOf yields true only for the text "true" in any case;
		     	    		// any other setting value, or null, keeps the sound off.
		     	    		if (Boolean.valueOf(ReadSettings.OnbepaaldGeluidAan)){
		     	    			MediaPlayer mp;
		     	    			mp = MediaPlayer.create(context, R.raw.onbepaald);
		     	      		    if (mp.isPlaying()) {
		     	      		    	mp.stop();
		     	      		    	mp.reset();
		     	      		    }
		     	      		    mp.release();
		     	    			mp = MediaPlayer.create(context, R.raw.onbepaald);
		     	    			mp.setOnCompletionListener(releaseWhenDone);
		     	    			mp.start();
		     	    			SystemClock.sleep(2500);
		     	    			
		     		    	}
		         		}
		         	}

	     			
	     		 }else {
	     			 Enkel_Activiteit_Starten(88);
	     		 }
	      	 }
	  	 }
     
	  	/**
	  	 * Converts the speed with the factor 3.6, from m/s to km/h, and compares it with the
	  	 * threshold, which is raised to at least 10. With Duur 8 the threshold is 10, and 3 m/s
	  	 * (10.8 km/h) returns true; with Duur 30, 8 m/s (28.8 km/h) returns false.
	  	 */
	  	public boolean Is_Gaan_Rijden(int max_stilstand_duur) {
			//hier wordt op basis van de gemeten snelheid besloten of iemand gaat rijden
			if (max_stilstand_duur<10) max_stilstand_duur=10;
			// The String round trip only turns the int into a double of the same value.
			if (g.getSnelheid(context)* 3.6 > Double.parseDouble(String.valueOf(max_stilstand_duur))) {
				 return true;
	         } else {
	                return false;
	         }
		}
	  	
	  	/**
	  	 * Returns true below 5 km/h, that is, under about 1.39 m/s.
	  	 */
	  	public boolean Is_Gaan_StilStaan() {
			//hier wordt op basis van de gemeten snelheid besloten of iemand gaat stilstaan
			if (g.getSnelheid(context)* 3.6 < 5.0) //stilstandsnelheid op 5 kmu
			{
				 return true;
	         } else {
	                return false;
	         }
		}
	  	
		/**
		 * With current rows present, it deletes them all, resets any task statuses, logs a
		 * sign-off of the old activity and a sign-on of activity i, and stores i as the new
		 * running activity. With an empty list it falls back to Enkel_Activiteit_Starten.
		 */
		private void Activiteit_Stoppen_en_Starten(int i, List<Structure_Bezig_Met_Activiteit> bezig_Met_Activiteiten) {
			if (bezig_Met_Activiteiten.size()>0){
				String strLattitude = "0";
				String strLongitude = "0";
					  	           
	  	        LocationManager locationManager;
	  	        Criteria lCriteria = new Criteria();
	  	        // The loop overwrites these for each row, so the sign-off log uses the ID and rit
	  	        // line number of the last row in the list.
	  	        String ActiviteitID="89";
	  	        String ritregelnr="0";
	  	        for(int j = 0; j < bezig_Met_Activiteiten.size(); j++ ){
	          		Structure_Bezig_Met_Activiteit BezigRegel = bezig_Met_Activiteiten.get(j);
	          		ActiviteitID=BezigRegel.getActiviteitID();
	          		ritregelnr=BezigRegel.getRitRegelNr();
	          		
	        		//eerst verwijderen huidige activiteit
	          		ds_tbl_Bezig_Met_Activiteit ds_Bezig_Met_Activiteit = new ds_tbl_Bezig_Met_Activiteit(context);
	          		ds_Bezig_Met_Activiteit.open();
	          		ds_Bezig_Met_Activiteit.deleteBezig_Met_Activiteit(BezigRegel);
	          		ds_Bezig_Met_Activiteit.close();
	  	     
	  	     
	          		// Activity IDs above 7 with a positive rit line number are tasks: their status
	          		// in tbl_Tasks is set to GetTaakStatus(2), and the change is announced with a
	          		// nieuw_taak broadcast.
	          		if (Integer.valueOf(ActiviteitID)>7){ //dit is een taak
	  	        		if (Integer.valueOf(ritregelnr)>0){ //dit is een taak dus in de werklijst ook aanpassen
	  	            		ds_tbl_Tasks ds_tbl_Tasks = new ds_tbl_Tasks(context);
	  	            		ds_tbl_Tasks.open();
	  	            		ds_tbl_Tasks.UpdateStatus(ritregelnr, Taken.GetTaakStatus(2));
	  	            		ds_tbl_Tasks.close();
		  	            	
		  	            	Intent intentnt = new Intent("cylatec.erniesoft.nl.nieuw_taak");
		  	            	intentnt.putExtra("source", "Receiver_Timer_RijdenOfOnbepaald.Activiteit_Stoppen_en_Starten()");
		  					context.sendBroadcast(intentnt);       				  	            	
	  	        		}
	  	     		}
	          		
	  	 		}
	  	        
	    		//zet INBH taak weer naar status nieuw als deze werd gebruikt
	    		ds_tbl_Tasks_Activiteiten ds_INBH = new ds_tbl_Tasks_Activiteiten(context);
	    		ds_INBH.open();
	    		// The INBH task is read first and reset only when a row with an ID exists.
	    		Structure_tbl_Tasks_Activiteiten TaakINBH = ds_INBH.getINBH();
	    		ds_INBH.close();	    
	    		if (TaakINBH != null && TaakINBH.getID() != null){
	    			ds_INBH.open();
	    			ds_INBH.Reset_Status(TaakINBH.getID());
	    			ds_INBH.close();
	    		}        	        
	  	        
	    		String s_TaakID="0";
	  	        // Only with a positive rit line number is the task ID looked up; s_TaakID ends as
	  	        // the TaakId of the last Bezig_Met_Taak row, and stays "0" when there are none.
	  	        if (Integer.valueOf(ritregelnr)>0){ //alleen bij een taak is er een taaknr
	 	            //controleer of dit nog een onbeëindigde taak betreft
	 	            ds_tbl_Bezig_Met_Taak ds_Bezig_Met_Taak = new ds_tbl_Bezig_Met_Taak(context);
	 	            ds_Bezig_Met_Taak.open();
	 	            List<Structure_Bezig_Met_Taak> bezig_Met_Taak_List = ds_Bezig_Met_Taak.getAllBezig_Met_Taak();
	 	            ds_Bezig_Met_Taak.close();
	 	
	 	            if (bezig_Met_Taak_List.size() > 0) { 
	 		    		for (int s = 0; s < bezig_Met_Taak_List.size(); s++) {
	 		    			Structure_Bezig_Met_Taak taak = bezig_Met_Taak_List.get(s);
	 		    			s_TaakID=taak.getTaakId();
	 		    		}
	 	            }
	  	        }

	  	        try	{
						//In Android, verkrijgen space magische aan locatieproviders via getSystemService (String).
						//De naam van de dienst doorgee aan getSystemService (String) wordt LOCATION_SERVICE.
	  					int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
						context.getPackageManager();
						
						// Without fine-location permission, or when no last known location exists,
						// the coordinates stay "0"; any exception also resets them to "0".
						if (hasPermission == PackageManager.PERMISSION_GRANTED) {
							
							locationManager = (LocationManager) context
					          .getSystemService(Context.LOCATION_SERVICE);
					 
					  // Passing false lets getBestProvider pick a provider even if it is disabled;
					  // its last known fix may then be null.
					  String provider = locationManager.getBestProvider(lCriteria, false);
					  Location location = locationManager.getLastKnownLocation(provider);
					  if(location!=null) {
								
								strLattitude = String.valueOf(location.getLatitude());
				            	strLongitude = String.valueOf(location.getLongitude());
								
							}
							
						}
	
					} 
					    catch (Exception e)
						{	
					    	strLattitude = "0";
		            		strLongitude = "0";
					}   
					    
					    ds_tbl_Log ds_Log = new ds_tbl_Log(context);
					    ds_Log.open();
					    //zelfafmelding: taaktype 2, activiteit ActiviteitID, LatLong, adres leeg
					    ds_Log.Upload(Constants.Domain,Constants.DeviceID,s_TaakID,"2", ActiviteitID,
					    		ritregelnr,"0","",Webservice_values.Chauffeur(context),"0",strLattitude,strLongitude,
					    		"","","","",
					    		Webservice_values.UCTtijd(), "1");
					    
					    //aanmelding: taaktype 1, activiteit i, LatLong, adres leeg
					    ds_Log.Upload(Constants.Domain,Constants.DeviceID,"0","1", String.valueOf(i),
					    		"0","0","",Webservice_values.Chauffeur(context),"0",strLattitude,strLongitude,
					    		"","","","",
					    		Webservice_values.UCTtijd(), "1");
					    ds_Log.close();
					    //geef melding van nieuwe activiteit
			    		ds_tbl_Bezig_Met_Activiteit ds_Bezig_Met_Activiteit = new ds_tbl_Bezig_Met_Activiteit(context);
			    		ds_Bezig_Met_Activiteit.open();
			    		// Activity i is stored in both ID fields as the new running activity,
			    		// which get_Running_Activiteit finds on the next run.
			    		ds_Bezig_Met_Activiteit.insert("0", String.valueOf(i), String.valueOf(i), Constants.Domain, Constants.DeviceID, "",Webservice_values.Chauffeur(context), "0", Webservice_values.UCTtijd());
			    		ds_Bezig_Met_Activiteit.close();

			    		
			}else {
				Enkel_Activiteit_Starten(i);
			}		
		}
		

		
		/**
		 * Logs only a sign-on for activity i, with location found the same way as in
		 * Activiteit_Stoppen_en_Starten, and stores i as the running activity.
		 */
		private void Enkel_Activiteit_Starten(int i) {
			String strLattitude = "0";
			String strLongitude = "0";
				  	           
	           	LocationManager locationManager;
	           	Criteria lCriteria = new Criteria();
	           	
	  	        try	{
					//In Android, verkrijgen space magische aan locatieproviders via getSystemService (String).
					//De naam van de dienst doorgee aan getSystemService (String) wordt LOCATION_SERVICE.
	  	        	
					int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
					context.getPackageManager();
					
					if (hasPermission == PackageManager.PERMISSION_GRANTED) {
						
						locationManager = (LocationManager) context
				          .getSystemService(Context.LOCATION_SERVICE);
				 
				  String provider = locationManager.getBestProvider(lCriteria, false);
				  Location location = locationManager.getLastKnownLocation(provider);
				  if(location!=null) {
							
							strLattitude = String.valueOf(location.getLatitude());
			            	strLongitude = String.valueOf(location.getLongitude());
							
						}
						
					}

				} 
				    catch (Exception e)
					{	
				    	strLattitude = "0";
	            		strLongitude = "0";
				}   
				    
				    ds_tbl_Log ds_Log = new ds_tbl_Log(context);
				    ds_Log.open();

				    //aanmelding: taaktype 1, activiteit i, LatLong, adres leeg
				    ds_Log.Upload(Constants.Domain,Constants.DeviceID,"0","1", String.valueOf(i),
				    		"0","0","",Webservice_values.Chauffeur(context),"",strLattitude,
				    		strLongitude,"","","","",Webservice_values.UCTtijd(), "1");
				    
				    ds_Log.close();      
				    //geef melding van nieuwe activiteit
		    		ds_tbl_Bezig_Met_Activiteit ds_Bezig_Met_Activiteit = new ds_tbl_Bezig_Met_Activiteit(context);
		    		ds_Bezig_Met_Activiteit.open();
		    		ds_Bezig_Met_Activiteit.insert("0", String.valueOf(i), String.valueOf(i), Constants.Domain, Constants.DeviceID, "",Webservice_values.Chauffeur(context), "0", Webservice_values.UCTtijd());
		    		ds_Bezig_Met_Activiteit.close();	    		
 	
		}
		
	  	 
	  	 /**
	  	  * Runs the state check and re-arms the timer on a background thread; progress and the
	  	  * result are not used.
	  	  */
	  	 class UploadData extends AsyncTask<String, Integer, String> {
	  		
	  			protected String doInBackground(String... strTE) {
	  				 // Only when a driver is recorded are the state check and the timer set-up
	  				 // done; otherwise this task does not set the timer up again.
	  				 if (Webservice_values.Chauffeur(context)!= "No driver"){
	  						 Activiteit_Bepaal_Staat();
	  						 
	  		    			AlarmManagerSetup alarmManagerSetup = new AlarmManagerSetup();
	  		    			// Called after Activiteit_Bepaal_Staat returns, so any 2.5-second
	  		    			// sound pause comes before the next timer is set up.
	  		    			alarmManagerSetup.start_timer_RijdenOfOnbepaald(context); 
	  						//HIER geen call naar DataSyncGuard 
	  					 }
	  				 return "OK";
	  			}
	  			
	  			protected void onProgressUpdate(Integer... progress) {
	  		        super.onProgressUpdate(progress);
	  			}

	  			protected void onPostExecute(String result) {
	  		     
	  			}

	  	 }
}
