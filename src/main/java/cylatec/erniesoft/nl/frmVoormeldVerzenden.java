/*
 * Screen where the user picks a date and time and sends it as a log record for one task. onCreate
 * loads settings, reads TaakID from the launching intent, sets up the pickers and wires two
 * buttons: one closes the screen, the other builds the record. The send handler collects the
 * picked moment, the last known location when the fine-location permission is granted, and writes
 * through ds_tbl_Log_Create into a ds_tbl_Log opened and closed around that single call, then
 * closes the screen.
 */
package cylatec.erniesoft.nl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import java.io.IOException;

public class frmVoormeldVerzenden extends Activity 
{

	private TimePicker voormeldTijd;
	private DatePicker voormeldDatum;
	private Button btnSluiten;
	private Button btnVerzenden;
    GlobalClass g = GlobalClass.getInstance();
    ReadSettings eSettings = new ReadSettings();
	private String TaakID;
	/**
	 * Holds this activity so the anonymous click listeners can pass a Context.
	 */
	public Context c;
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.frmvoormeldverzenden);
	    
       	c = this;

        android.util.Log.i(getClass().getName(), "Starting");
        
        // If reading the settings fails, the error is only printed and the screen keeps loading.
        try {
			eSettings.main(c);
		} catch (IOException e) {
			System.out.println("Fout bij Settings Inlezen!");
		}
        
        Bundle extras = getIntent().getExtras(); 
        // The intent has to carry extras, because getExtras() returns null when it has none;
        // TaakID is null if the key is missing.
        TaakID = extras.getString("TaakID");	        
	    

	    voormeldTijd = (TimePicker) findViewById(R.id.voormeldTijd);
	    voormeldDatum = (DatePicker) findViewById(R.id.voormeldDatum);
	    btnSluiten = (Button) findViewById(R.id.btnSluiten);
	    btnVerzenden = (Button) findViewById(R.id.btnVoormeldenVerzenden);

	    voormeldTijd.setIs24HourView(true);
	    // Moves the default hour one ahead of the picker's starting hour; the date picker is left
	    // as it is.
	    voormeldTijd.setCurrentHour(voormeldTijd.getCurrentHour() + 1);

	    // wanneer iemand op de sluiten button tikt, dan wordt dit scherm
	    // afgesloten
	    btnSluiten.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	    	  finish();    	 
	      }
	    });
	    
	    // wanneer iemand op de verzenden button tikt
	    btnVerzenden.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	    	Integer Jaar = voormeldDatum.getYear();
	    	// DatePicker months start at 0, so March comes back as 2 and becomes 3.
	    	Integer Maand = voormeldDatum.getMonth() + 1;
	    	Integer DagVAnMaand = voormeldDatum.getDayOfMonth();
	    	Integer Uren = voormeldTijd.getCurrentHour();
	    	Integer Minuten = voormeldTijd.getCurrentMinute();
	    	
	    	// These "0" values are sent when the permission is missing, no location is known, or
	    	// the lookup throws.
	    	String Latitude = "0";
	    	String Longitude = "0";
	    	
	    	try
	    	{
	    	    int permission = ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION);
	    	    c.getPackageManager();

	    	    if (permission == PackageManager.PERMISSION_GRANTED) 
	    	    {
	    	    	// Get the location manager
	    	        LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
	    	        Criteria criteria = new Criteria();
	    	        // Passing false lets a disabled provider be picked; its last known location
	    	        // may then be null, which the check below handles.
	    	        String bestProvider = locationManager.getBestProvider(criteria, false);
	    	        Location location = locationManager.getLastKnownLocation(bestProvider);
	    	        // getLastKnownLocation gives null when the provider holds no earlier fix, and
	    	        // the coordinates then stay "0".
	    	        if ( location != null )
	    	        {
	    		    	Latitude = String.valueOf(location.getLatitude());
	    		    	Longitude = String.valueOf(location.getLongitude());
	    	        }
	    	    }  
	    	   
	    	} catch (Exception e) 
	    	{
	    		// zonder locatie wordt "0" verzonden
	    		Longitude = "0";
	    	}
	    	
	    	ds_tbl_Log_Create dsLog = new ds_tbl_Log_Create();
		    ds_tbl_Log db = new ds_tbl_Log(c);
		    db.open();
		    // The moment is written as day-month-year hour:minute without zero padding, so day 5,
		    // month 3, year Y at 9:07 becomes "5-3-Y 9:7".
		    dsLog.create(db, TaakID, "7", "0", TaakID ,"0","",  Webservice_values.Chauffeur(c),"",Latitude,Longitude,"","","",DagVAnMaand + "-" + Maand + "-"+ Jaar + " " + Uren + ":"+ Minuten  ,Webservice_values.UCTtijd() ,"1");	    
		    // Closes the log database before the screen finishes, so the connection is opened and
		    // closed within each send.
		    db.close();
		    
		    finish(); 
	      }
	    });
	    
	  }

}
