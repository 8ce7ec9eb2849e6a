/*
 * Shows one task's detail screen and lets the user start, cancel or finish that task and open its
 * activities. onCreate loads the task row by the TaakID extra, or falls back to intent extras when
 * the table has no such row, then fills the labels and wires the buttons. Each onResume calls
 * SetLayout, which reads the in-progress table to pick the visible buttons. For the task in
 * progress, SetLayout also fills the activity grid through VullActiviteiten and starts a
 * once-a-second elapsed-time timer. Between onResume and onPause a receiver listens for delete
 * broadcasts and leaves the screen when one names this task.
 */
package cylatec.erniesoft.nl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cylatec.erniesoft.nl.db.ds_tbl_Tasks_Structure;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class frmTaak extends Activity {
	/**
	 * Set to this activity in onCreate; the listeners, the data sources and the receiver's toast
	 * all use it as their Context.
	 */
	public Context c;
	protected Button btnStarten;
	protected ImageButton btnBellen;
	protected ImageView btnNavigateStarten;
	protected ImageButton btnSluiten;
	protected Button btnStoppen;
	protected Button btnAnnuleren;
	protected ImageButton btnVoormelden;
	protected TextView lblVerstrekenTijd;
	protected TextView lblStartDatumTijd;
	protected TextView txtStartDatumTijd;
	/**
	 * UTC start time of the in-progress row, copied in SetLayout just before the timer starts,
	 * because mUpdateTimeTask parses it with Timestamp.valueOf.
	 */
	private String timestamp ;
	/**
	 * Rows built by VullActiviteiten for the grid; it stays null until this task is found in
	 * progress.
	 */
	private List<Activiteiten> list;
	/**
	 * Created on the main thread, so the posted timer runs there and may update views.
	 */
	private Handler mHandler =  new Handler();
	private String Adres;
	private String Naam_Adres;
	private String Omschrijving;
	private String postcode;
	private String plaats;
	private String subject;
	private String landcode;
	/**
	 * The coordinates are set only when the task table has the row; otherwise they reach
	 * Navigation.Start as null.
	 */
	private String TaakLat;
	private String TaakLong;
	/**
	 * Task key from the intent, or "0" when that extra is absent; it is compared with broadcast
	 * extras and passed to every table query here.
	 */
	private String TaakID;
	private String telefoon;
	private ds_tbl_Bezig_Met_Taak datasource;
	private ds_tbl_Tasks_Activiteiten datasource_tbl_Tasks_Activiteiten;
	private ds_tbl_Log datasource2;
	private ds_tbl_Tasks datasource3;
	private ds_tbl_Tasks datasourceTask;
	
	// Bericht ontvangen
	private BroadcastReceiver mMessageReceiver = new  BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent) {
			// Broadcasts without extras, or without a TaakID extra, are ignored before any toast
			// is shown.
			Bundle receivedExtras = intent.getExtras();
			if (receivedExtras == null)
				return;
			String TaakID2 = receivedExtras.getString("TaakID");
			if (TaakID2 == null)
				return;
		    // Op de achtergrond ontvangen push bericht in een Toast weergeven.
			Toast.makeText(c, "Delete actions received from server for Task "+ TaakID2 +"!", Toast.LENGTH_LONG).show();			
			// The toast above appears for any task ID. Only a broadcast naming this screen's task
			// with the delete action returns to the task list and finishes this screen.
			if (TaakID2.equals(TaakID))
			{
				String action = intent.getAction();
				if (action.equals("cylatec.erniesoft.nl.delete_taak"))
				{		
					Intent takenLijst = new Intent(frmTaak.this, frmTakenLijst.class);
					startActivity(takenLijst);
					finish();
				}
			}	
		  }
		};
		  
    @Override
    public void onResume() {
		super.onResume();
		// SetLayout runs on every resume, so after a return from screens opened here the buttons,
		// the grid and the timer reflect the current table contents.
		SetLayout();
		
		// From Android 13 the flags overload is used, and RECEIVER_NOT_EXPORTED keeps broadcasts
		// from other apps out; older versions use the two-argument form.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(mMessageReceiver, new IntentFilter("cylatec.erniesoft.nl.delete_taak"),Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(mMessageReceiver, new IntentFilter("cylatec.erniesoft.nl.delete_taak"));
		}
    }
	
    @Override
    public void onPause() {
		// The timer is stopped while the screen is paused; onResume restarts it through SetLayout.
		// The unregister pairs with the register in onResume, so each resume and pause cycle
		// registers the receiver exactly once.
		mHandler.removeCallbacks(mUpdateTimeTask);
		super.onPause();
		unregisterReceiver(mMessageReceiver);
    }
	
		
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	  	super.onCreate(savedInstanceState);
		
	  	// Nieuwe taal instellen
	  	if (ReadSettings.Language != null)
	  	{
	  		// The stored language is applied to the default locale and to this context's resources
	  		// before setContentView, so the layout is inflated with strings in that language.
	  		Locale.setDefault(ReadSettings.Language);
	  	    Configuration config = new Configuration();
	  	    config.locale = ReadSettings.Language;
	  	    getBaseContext().getResources().updateConfiguration(config,
	  	      getBaseContext().getResources().getDisplayMetrics());
	  	}
	  	else
	  	{
	  		// Without a stored language the user goes to language selection with status
	  		// LanguageMissing, and this screen finishes.
	  		Intent selectLanguage = new Intent(this, frmSelectLanguage.class);
			selectLanguage.putExtra("Status", "LanguageMissing");
			startActivity(selectLanguage);
			finish();
	  	}
	  	
		c = this;
		setContentView(R.layout.frmtaak_detail);
		
		//Bundel gegevens opvangen
		Bundle extras = getIntent().getExtras();
		// A missing TaakID becomes "0", and getTask is then queried with that key.
		TaakID = extras.getString("TaakID");
		if (TaakID == null)
			TaakID = "0";	
		
		// Gegevens opvragen		
		datasourceTask = new ds_tbl_Tasks(c);
		datasourceTask.open();	
		List<ds_tbl_Tasks_Structure> values = datasourceTask.getTask(TaakID);
		
		if (values != null)
		{
			// When no row exists for the task, the texts come from the intent extras instead, and
			// TaakLat and TaakLong stay null.
			if (values.size() == 0)
			{
				Omschrijving = getIntent().getExtras().getString("Omschrijving");
				Naam_Adres = getIntent().getExtras().getString("Naam_Adres");
				Adres = getIntent().getExtras().getString("Adres"); 
				subject = getIntent().getExtras().getString("subject");
				postcode = getIntent().getExtras().getString("postcode");
				plaats = getIntent().getExtras().getString("plaats");
				landcode = getIntent().getExtras().getString("landcode");
				telefoon = getIntent().getExtras().getString("telefoon");			
			} else {
				// When getTask returns several rows, only the first one is used.
				ds_tbl_Tasks_Structure rit  = values.get(0);
				Omschrijving = rit.getOmschrijving(c); 
				Naam_Adres = rit.getNaam_Adres();
				Adres = rit.getAdres(); 
				subject = rit.getSubject(c);
				postcode = rit.getPostcode();
				plaats = rit.getPlaats();
				landcode = rit.getLandCode();
				telefoon = rit.getTelefoon();
				TaakLat = rit.getLatitude();
				TaakLong = rit.getLongitude();		
			}
		}
		datasourceTask.close();
				
		datasource = new ds_tbl_Bezig_Met_Taak(c);
		datasource.open();
		
    	//Buttons en Textviews definiëren		
		btnStarten = findViewById(R.id.btn_TaakStarten);
		btnNavigateStarten = findViewById(R.id.btn_navigeren_taakdetail);
		btnBellen = findViewById(R.id.btn_bellen_taakdetail);
		btnSluiten = findViewById(R.id.btn_TerugTaken);
		
		btnAnnuleren = findViewById(R.id.btn_Annuleren);
		btnStoppen = findViewById(R.id.btn_TaakEindigen);	
		btnVoormelden = findViewById(R.id.btn_voormelden_taakdetail);
			
    	TextView lblOmschrijving = findViewById(R.id.taak_omschrijving);
    	lblVerstrekenTijd = findViewById(R.id.taak_VerstrekenTijd);
    	txtStartDatumTijd = findViewById(R.id.taak_Starttijd);
    	lblStartDatumTijd = findViewById(R.id.taak_Starttijd_lbl);
    	
    	// Function SetupOnClick aanroepen
    	SetupOnclick();

		// Omschrijving verwerken    	
    	StringBuilder result;
    	// The ", " pair is first reduced to a plain semicolon, then every semicolon becomes a line
    	// break. Example: "Pick up; deliver;sign" ends up as three lines, "Pick up", "deliver" and
    	// "sign".
    	result = new StringBuilder(Omschrijving.replace("; ", ";").replace(";", System.getProperty("line.separator")));    			    				
    	lblOmschrijving.setText(result);
    	// Lets a long description scroll inside its own label.
    	lblOmschrijving.setMovementMethod(new ScrollingMovementMethod());
    	
    	// Linkify Activeren van de instelling op het instellingenscherm op
    	if (ReadSettings.Linkify.equals("true"))
		{
			// Links are added only when the setting string is exactly "true". Linkify.ALL then
			// turns web addresses, e-mail addresses, phone numbers and map addresses into cyan
			// links.
			lblOmschrijving.setLinkTextColor(Color.CYAN);	
			Linkify.addLinks(lblOmschrijving, Linkify.ALL);
		}
    	
		//Sujbect
    	TextView lblOnderwerp = findViewById(R.id.taak_Subject);
    	lblOnderwerp.setText(subject);  
		
		//Adres
		TextView taakAdresLabel = findViewById(R.id.taak_adres_label);
		taakAdresLabel.setText(Naam_Adres);
		// All three address labels run the same map search. Their listeners build a geo:0,0?q= URI
		// from the two address lines joined by a space, for example "Main St 1 1234AB Town NL",
		// and start it only when at least one installed app can handle it.
		taakAdresLabel.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
	    			TextView lblAdres1 = findViewById(R.id.taak_adres1);
	    			TextView lblAdres2 = findViewById(R.id.taak_adres2);
	    			Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + lblAdres1.getText().toString() + " " + lblAdres2.getText().toString());
	    			Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
	    			if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
	    					startActivity(intent);
	    				}
        	}
		});
		TextView taakAdres1 = findViewById(R.id.taak_adres1);
		taakAdres1.setText(Adres);
		taakAdres1.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
	    			TextView lblAdres1 = findViewById(R.id.taak_adres1);
	    			TextView lblAdres2 = findViewById(R.id.taak_adres2);
	    			Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + lblAdres1.getText().toString() + " " + lblAdres2.getText().toString());
	    			Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
	    			if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
	    					startActivity(intent);
	    				}
					}
				});
		
		TextView taakAdres2 = findViewById(R.id.taak_adres2);
		// The second address line joins postcode, place and country code with single spaces.
		taakAdres2.setText(postcode + " " + plaats + " "  + landcode);
		taakAdres2.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
	    			TextView lblAdres1 = findViewById(R.id.taak_adres1);
	    			TextView lblAdres2 = findViewById(R.id.taak_adres2);
	    			Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + lblAdres1.getText().toString() + " " + lblAdres2.getText().toString());
	    			Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
	    			if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
	    					startActivity(intent);
	    				}
					}
				});		
				
		TextView taakTelefoon = findViewById(R.id.taak_telefoon);
		// An empty phone number hides both the number and the call button; telefoon is expected to
		// be non-null at this point.
		if (telefoon.equals(""))
		{
			taakTelefoon.setVisibility(View.GONE);
			btnBellen.setVisibility(View.GONE);			
		} 
		else
		{		
			taakTelefoon.setText(telefoon);
			//Button aan de TomTom Rider switchen we niet in
			if (android.os.Build.MANUFACTURER.equals("TomTom"))
			{ 
				btnBellen.setVisibility(View.GONE);
			}
			else
			{
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call. The number is read from the label at click time.
				btnBellen.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
			    			TextView lblTelefoon = findViewById(R.id.taak_telefoon);
			    			Uri number = Uri.parse("tel:" + lblTelefoon.getText().toString());
			    			Intent call = new Intent(Intent.ACTION_DIAL, number);
			    			startActivity(call);					
					}
				});	
				taakTelefoon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		    			TextView lblTelefoon = findViewById(R.id.taak_telefoon);
		    			Uri number = Uri.parse("tel:" + lblTelefoon.getText().toString());
		    			Intent call = new Intent(Intent.ACTION_DIAL, number);
		    			startActivity(call);
					}
				});
			}
		}	
	}

	/**
	 * Attaches the handlers to the button fields, so it must run after onCreate has found every
	 * one of them.
	 */
	private void SetupOnclick()
	{
		//Naar de Navigatie applicatie schakelen
    	btnNavigateStarten.setOnClickListener(new View.OnClickListener() { 	
    		public void onClick(View view) {
    			
    			// The navigation label is the name followed by the address and place in
    			// parentheses, for example "Depot (Main St 1 Town)".
    			Navigation.Start(c, TaakLat, TaakLong, Naam_Adres  + " (" + Adres  + " " + plaats + ")" ); 		
    		}
    	});
    		
    	//Knop voormelden
    	btnVoormelden.setOnClickListener(new View.OnClickListener() { 	
			public void onClick(View view) {
				// Voormelden doorvoeren
				Intent voormelden = new Intent(frmTaak.this, frmVoormeldVerzenden.class);
            	// The pre-announcement screen gets this task's ID and is started with
            	// FLAG_ACTIVITY_NEW_TASK.
            	voormelden.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	voormelden.putExtra("TaakID", TaakID);
            	startActivity(voormelden);		
			}
		});
		
    	// Taak annuleren
    	btnAnnuleren.setOnClickListener(new View.OnClickListener() { 				
			public void onClick(View view) {
				
				// Task.Abort runs before the screen switches to the task list and finishes.
				new Task(c, TaakID).Abort();	
				
				// Scherm openen
				Intent takenLijst = new Intent(frmTaak.this, frmTakenLijst.class);
				startActivity(takenLijst);
				finish();	
	        }	               
	    });
		
    	// Taak beëindigen (activiteit 4)
    	btnStoppen.setOnClickListener(new View.OnClickListener() { 				
			public void onClick(View view) {
				
				// Voor het beëindigen moeten eerst alle verplichte activiteiten zijn uitgevoerd
				// Controle uitvoeren
				datasource_tbl_Tasks_Activiteiten = new ds_tbl_Tasks_Activiteiten(c);
				datasource_tbl_Tasks_Activiteiten.open();
				// Finishing is allowed only when getNotVoltooidVerplicht returns no rows for this
				// task.
				List<Structure_tbl_Tasks_Activiteiten> values2 = datasource_tbl_Tasks_Activiteiten.getNotVoltooidVerplicht(TaakID);			
				datasource_tbl_Tasks_Activiteiten.close();					
				
				if (values2.size() == 0 )
				{
					// Taak uit bezig met taak verwijderen en activiteit 4 loggen
					datasource = new ds_tbl_Bezig_Met_Taak(c);
					datasource.open();
					// The in-progress row is deleted and activity 4 is logged with the current
					// location and UTC time. The task's status is then set to
					// Taken.GetTaakStatus(4) before the screen returns to the list.
					datasource.DeleteBMT(TaakID);
					ds_tbl_Log_Create logger = new ds_tbl_Log_Create();
					datasource2 = new ds_tbl_Log(c);
					datasource2.open();
					logger.create(datasource2, TaakID, "4", "0", TaakID, "0", "", Webservice_values.Chauffeur(c), "0", String.valueOf(Constants.CurrentLocation_Latitude), String.valueOf(Constants.CurrentLocation_Longitude), "","", "", "", Webservice_values.UCTtijd(), "1");
					datasource.close();	
					datasource2.close();	
					
					//Status van de opdracht updaten in de database
					datasource3 = new ds_tbl_Tasks(c);
					datasource3.open();
					datasource3.UpdateStatus(TaakID, Taken.GetTaakStatus(4));
					datasource3.close();
					
					// Scherm openen
					Intent takenLijst = new Intent(frmTaak.this, frmTakenLijst.class);
					startActivity(takenLijst);
					finish();		
					
				} else {
                    Toast.makeText(c, "U moet nog verplichte activiteiten afronden voordat u deze taak mag beendigen!", Toast.LENGTH_LONG).show();
                    GridView gridview = findViewById(R.id.gridview);
                    
                	// Only the grid's current child views are visited. Any cell whose tag text is
                	// not "VLTD", the completed status used in VullActiviteiten, is coloured red.
                	for (int i = 0; i < gridview.getChildCount(); i++) {
						if (!gridview.getChildAt(i).getTag().toString().equals("VLTD"))
							gridview.getChildAt(i).setBackgroundResource(R.drawable.main_button_red);                	    
					}
				}        		
			}
		});	
		
    	btnStarten.setOnClickListener(new View.OnClickListener() { 					
			public void onClick(View view) {
				// After Task.Start, SetLayout is rerun so the controls switch to the in-progress
				// state read back from the tables.
				new Task(c, TaakID).Start();		
				SetLayout();
	        }	    	
    	});
		
    	// Schakel naar takenlijst
    	btnSluiten.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View view) {
				Intent takenLijst = new Intent(frmTaak.this, frmTakenLijst.class);
				startActivity(takenLijst);
				finish();
				
			}
		});		
	}
	
	/**
	 * Returns the list that VullActiviteiten built last, or null before it has run.
	 */
	public List<Activiteiten> getList()
	{
		return list;
	}
	
	/**
	 * Builds this task's activity rows, each with a status image and an editability flag, then
	 * binds them to the grid together with the click handling.
	 */
	private void VullActiviteiten()
	{
		// In the first pass, StartisUitgevoerd becomes true when activity 4 exists. SCOfVmBegonnen
		// becomes true, and the loop stops, when that row is VLTD or INBH.
		Boolean StartisUitgevoerd = false;
		Boolean SCOfVmBegonnen = false;
		list = new ArrayList<>();
		
		ds_tbl_Tasks_Activiteiten datasource;	
		datasource = new ds_tbl_Tasks_Activiteiten(c);
		datasource.open();
		
		// Controle of activiteit 4 is uitgevoerd of in behandeling is
		List<Structure_tbl_Tasks_Activiteiten> values = datasource.getTaakActiviteiten(TaakID);
		for (int i = 0; i < values.size(); i++) 
		{ 
			Structure_tbl_Tasks_Activiteiten val = values.get(i);	
			if (val.getActiviteitID().equals("4"))
			{				
				StartisUitgevoerd = true;
				if (val.getStatus().equals("VLTD") || val.getStatus().equals("INBH"))
				{
					SCOfVmBegonnen = true;
					break;
				}
			}
		}
		
		// bBezig becomes true once an OPEN or INBH row other than activities 4 and 7 has been
		// seen. An OPEN activity 7 is therefore locked only when such a row comes before it in
		// query order.
		Boolean bBezig = false;
		for (int i = 0; i < values.size(); i++) 
		{ 
			Structure_tbl_Tasks_Activiteiten val = values.get(i);
			
			String ID = val.getID();
			String TaakID = val.getTaakID();
			String RitRegelNr = val.getRitRegelNr();
			String Omschrijving = val.getOmschrijving(c);
			String ActiviteitID = val.getActiviteitID(); 
			String VragenpadID = val.getVragenpadID(); 
			String Beschrijving = val.getBeschrijving_Werkzaamheden(c);
			String Status = val.getStatus();
			int StartIsStop = val.getStartIsStop();
			boolean IsEditable = true;
			
			// The text "null" stored as the line number is replaced by "0".
			if ("null".equals(RitRegelNr))
				RitRegelNr="0";
			
			int image = 0;
			
			switch (Status)
			{
				case "OPEN":
					// An OPEN row other than activity 4 is locked while activity 4 exists but is
					// neither VLTD nor INBH. Example: with activity 4 OPEN, an OPEN activity 2
					// gets IsEditable false, while activity 4 itself stays editable.
					if (!val.getActiviteitID().equals("4") && StartisUitgevoerd && !SCOfVmBegonnen)
						IsEditable=false;
					else
						IsEditable=true;
			
					if (!val.getActiviteitID().equals("4") && !val.getActiviteitID().equals("7"))
						bBezig = true;

					if (val.getActiviteitID().equals("7") && bBezig)
						IsEditable=false;					
					break;
				// INBH rows stay editable with image 2 for every activity; only the bBezig flag
				// depends on whether the activity is 4 or 7.
				case "INBH":
					if (!val.getActiviteitID().equals("4") && !val.getActiviteitID().equals("7"))
					{
						bBezig = true;
						IsEditable = true;
						image = 2;
					}
					else
					{
						IsEditable = true;
						image = 2;
					}
					break;
				case "VLTD":
					// VLTD rows are locked and get image 3. Any other status not listed keeps
					// image 0 and stays editable.
					IsEditable = false;
					image = 3;
					break;
			}		
						
			list.add(new Activiteiten(ID, TaakID, ActiviteitID, RitRegelNr, Omschrijving, Beschrijving, 1, VragenpadID, Status, image, "0", StartIsStop, IsEditable));				
		}	
		
		GridView gridview = findViewById(R.id.gridview);
		// The click handler uses this same list, so a grid position maps directly to its row.
		List<Activiteiten> list = getList();
		gridview.setAdapter(new ActiviteitenArrayAdapterForTask(getApplicationContext(), R.layout.activiteitenlist_horizontaal, list));	
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	       @Override
	       public void onItemClick(AdapterView<?> parent, View v,int position, long id) {  	    	   
	           // Tapping a locked row does nothing. An editable row opens frmActiviteit with the
	           // row's keys and this class's simple name as parentActivity.
	           if (list.get(position).IsEditable)
	           {
		           Intent intent = new Intent(frmTaak.this, frmActiviteit.class);
		           intent.putExtra("ID", list.get(position).ID);
		           intent.putExtra("TaakID", list.get(position).TaakID);	
		           intent.putExtra("ActiviteitID", list.get(position).ActiviteitID);
		           intent.putExtra("RitRegelNr", list.get(position).RitRegelNr);
		           intent.putExtra("Omschrijving", list.get(position).Omschrijving);
		           intent.putExtra("Beschrijving", list.get(position).Beschrijving);	
		           intent.putExtra("StartIsStop", list.get(position).StartIsStop);	
			       intent.putExtra("parentActivity",frmTaak.this.getClass().getSimpleName());
		           startActivity(intent);	
	           }
	       } 
	    });
			
		datasource.close();
	}
		
	/**
	 * With no in-progress rows only Start can show. With rows, Start is hidden, and the row for
	 * this task, if any, brings up Stop, Cancel, the start time and the activity grid.
	 */
	private void SetLayout()
	{
		// TaakForceTopDown allows work only on the first task returned by getOpenTasks. With no
		// open task there, no task comes first and nothing is held back.
		Boolean TaakForceTopDown = Boolean.valueOf(ReadSettings.TaakForceTopDown);
		List<ds_tbl_Tasks_Structure> openTasks = null;
		
		ds_tbl_Tasks datasource2 = new ds_tbl_Tasks(c);
		datasource2.open();
		// The open tasks are read first, so the top-down checks below can compare this task with
		// the first one.
		openTasks = datasource2.getOpenTasks();
		datasource2.close();
		
		datasource = new ds_tbl_Bezig_Met_Taak(c);
		datasource.open();
			
		List<Structure_Bezig_Met_Taak> values = datasource.getAllBezig_Met_Taak();	
		if (values.size() != 0)
		{
			btnStarten.setVisibility(View.GONE);	
			for (int i = 0; i < values.size(); i++) 
			{	
				Structure_Bezig_Met_Taak val = values.get(i);

				// The IDs are compared as numbers, so "07" and "7" match; an ID that is not
				// numeric throws NumberFormatException.
				if (Long.valueOf(val.getTaakId()).equals(Long.valueOf(TaakID)))		
				{
					// Taak top down checken
					if (TaakForceTopDown && !openTasks.isEmpty() && !TaakID.equals(openTasks.get(0).getTaakID()))
					{
						// With top-down on and a different task first among the open tasks, the
						// loop stops and the controls keep whatever state earlier rows set.
						break;
					} else {
						
						btnStoppen.setVisibility(View.VISIBLE);
						btnStoppen.setEnabled(true);	
						btnStoppen.setBackgroundResource(R.drawable.main_button);
						btnStoppen.setCompoundDrawablesWithIntrinsicBounds(0 , 0, R.drawable.stopknop, 0);
						btnStoppen.setTextColor(Color.WHITE);
						btnAnnuleren.setVisibility(View.VISIBLE);
						lblStartDatumTijd.setVisibility(View.VISIBLE);
						txtStartDatumTijd.setVisibility(View.VISIBLE);
						lblVerstrekenTijd.setVisibility(View.VISIBLE);
						timestamp = val.getTimestamp(); 
						txtStartDatumTijd.setText(Webservice_values.UCTtijdToLocalTijd(val.getTimestamp()));
						
						// Lijst met activiteiten vullen
						VullActiviteiten();
		
						// Timer voor de verstreken tijd starten
						mHandler.removeCallbacks(mUpdateTimeTask);
						// Any pending tick is removed first, so repeated SetLayout calls leave
						// only one timer queued. The first tick follows after 100 ms.
						mHandler.postDelayed(mUpdateTimeTask, 100);
					}
					
					break;
				} else {
					// A row for another task disables Stop with the grey icon and dark text, and
					// hides Cancel and the time labels. A later row that matches this task
					// overrides all of this.
					btnAnnuleren.setVisibility(View.GONE);
					btnStoppen.setEnabled(false);		
					btnStoppen.setCompoundDrawablesWithIntrinsicBounds(0 , 0, R.drawable.stopknop_disabled, 0);
					btnStoppen.setTextColor(Color.parseColor("#013f5f"));
					lblVerstrekenTijd.setVisibility(View.GONE);
					lblStartDatumTijd.setVisibility(View.GONE);
					txtStartDatumTijd.setVisibility(View.GONE);
				} 
			}
						
		} else {
			btnStarten.setVisibility(View.VISIBLE);
			btnAnnuleren.setVisibility(View.GONE);
			btnStoppen.setVisibility(View.GONE);
			lblStartDatumTijd.setVisibility(View.GONE);
			txtStartDatumTijd.setVisibility(View.GONE);
			lblVerstrekenTijd.setVisibility(View.GONE);
			
			// Taak top down checken
			if (TaakForceTopDown && !openTasks.isEmpty() && !TaakID.equals(openTasks.get(0).getTaakID()))
			{
				btnStarten.setVisibility(View.GONE);
			} 
			
		}
		datasource.close();
	}
	
	// Timer voor het bijhouden van de verstreken tijd
	@SuppressWarnings("deprecation")
	private Runnable mUpdateTimeTask = new Runnable() {	
		public void run() {		
			long start = System.currentTimeMillis();
			String timeElapsed = "";			
			System.currentTimeMillis();
			// The elapsed time is the current UTC time minus the stored start, both parsed by
			// Timestamp.valueOf, which expects the form yyyy-mm-dd hh:mm:ss.
			long diff = Timestamp.valueOf(Webservice_values.UCTtijd()).getTime() - Timestamp.valueOf(timestamp).getTime();
			// The next run comes at the next whole second of elapsed time. Example: diff 3,725,400
			// ms gives runTime 3725 s, shown as "01h 02m 05", and the next run comes 600 ms later.
			long millis = diff % 1000;
			long runTime = diff / 1000;
			int sec = (int) (runTime % 60);
			int min = (int) ((runTime % 3600) / 60);
			int hour = (int) (runTime / 3600);
			String strSec = Integer.toString(sec);
			String strMin = Integer.toString(min);
			String strHour = Integer.toString(hour);
			// zero padding
			for (int z = 0; z < 2; z++) {
				if (strSec.length() < 2) {
					strSec = "0" + strSec;
				}
				if (strMin.length() < 2) {
					strMin = "0" + strMin;
				}
				if (strHour.length() < 2) {
					strHour = "0" + strHour;
				}
			}
			
			timeElapsed = strHour + "h " + strMin + "m " + strSec;
			TextView lblVerstrekenTijd2 = (TextView)findViewById(R.id.taak_VerstrekenTijd);
			lblVerstrekenTijd2.setText(timeElapsed);
			// Reposting itself keeps the timer running until onPause or SetLayout removes it.
			mHandler.postDelayed(this, 1000 - millis);
		}
	};

	/**
	 * disable the hard keys
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Disable back and home button 
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)  
        {  
            // Consuming Back means it does not finish this screen; the close button, which opens
            // the task list, is the exit this screen offers.
            return true; 
        } 
        return super.onKeyDown(keyCode, event);
    }	
}
