package cylatec.erniesoft.nl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cylatec.erniesoft.nl.db.ds_tbl_Tasks_Structure;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.List;

/**
 * Main screen. It shows the logged-in driver, the running activity with a live duration, the
 * current or next task, and badges for unread tasks and messages.
 */
public class frmHoofdScherm extends Activity {
	
	
    protected Button btnTaakStartenOfEindigen;       // De button waar een taak gestart of beeindigd wordt
    protected Button btn_HuidigeActiviteit;            // De button waar de huidige activiteit op komt te staan
    protected Button btn_HuidigeActiviteitTijd;
    
    private TextView lbl_HuidigeGebruiker;
    private TextView lbl_HuidigeGebruiker_InlogTijd;
    private TextView lbl_HuidigeTaak;
    private TextView lbl_HuidigeTaakSub;
    private TextView lbl_HuidigeTaakOnderwerp;
    private TextView lbl_HuidigeTaakAdres;
    private TextView lbl_HuidigeGps_Coordinaten;
    private TextView lbl_HuidigeSnelheid;
    private Handler mHandler = new Handler();
    public String RitRegelNr;
    
    protected Button btnUitloggen;
    protected Button btnSettings;
    protected Button btnMessages;
    protected Button btnTasks;
    public Context c;
    private ds_stm_Activiteiten datasource_stm_Activiteiten;
    private ds_tbl_Bezig_Met_Activiteit datasource_tbl_Bezig_Met_Activiteit;
    private ds_tbl_Tasks_Activiteiten datasource_tbl_Tasks_Activiteiten;
    private static final int REQUEST_CODE = 0;
    private String timestamp;

    GlobalClass globals = GlobalClass.getInstance();
    private static volatile PowerManager.WakeLock lockStatic = null;
    private PowerManager.WakeLock wakeLock;

    // Bij een ontvangen bericht of taak het menu opnieuw instellen.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Menu_Instellen();
        }
    };

    // Werkt de verstreken tijd van de huidige activiteit bij en plant zichzelf opnieuw in.
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            System.currentTimeMillis();
            System.currentTimeMillis();
            // Both strings must be in Timestamp.valueOf form, yyyy-mm-dd hh:mm:ss[.f]. Otherwise
            // valueOf throws IllegalArgumentException. timestamp has to be set before this first
            // runs.
            long millis = Timestamp.valueOf(Webservice_values.UCTtijd()).getTime() - Timestamp.valueOf(timestamp).getTime();
            // Example: 3725000 ms gives 3725 s, so sec 5, min 2 (3725 % 3600 / 60) and hours 1
            // (3725 / 3600).
            long seconds = millis / 1000L;
            String sec = Integer.toString((int) (seconds % 60L));
            String min = Integer.toString((int) (seconds % 3600L / 60L));
            String hours = Integer.toString((int) (seconds / 3600L));
            // Pads each part to at least two digits. In the example above the text becomes "01h
            // 02m 05". Hours of 100 or more are left as they are.
            for (int i = 0; i < 2; i++) {
                if (sec.length() < 2) {
                    sec = "0" + sec;
                }
                if (min.length() < 2) {
                    min = "0" + min;
                }
                if (hours.length() < 2) {
                    hours = "0" + hours;
                }
            }
            String duur = hours + "h " + min + "m " + sec;
            ((TextView) findViewById(R.id.btnHuidigeActiviteitDuur)).setText(duur);
            // The next run is scheduled after the elapsed milliseconds modulo one minute. For
            // 3725000 ms that is 3725000 % 60000 = 5000 ms.
            mHandler.postDelayed(this, millis % 60000L);
        }
    };
    
    /**
     * Any of the finish() calls below only ends the activity after onCreate returns. Without a
     * DeviceID onCreate returns right after it; without a login the rest of the setup still runs.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frmhoofdscherm);
        c = this;
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen may turn off. It is acquired
		// once here and released once in onDestroy, so the two calls must stay paired.
		this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cylatec:DoNotDimScreen.Hoofdscherm");
		this.wakeLock.acquire();

		/* Start the foreground service for Android 8+ */
		Intent serviceIntent = new Intent(c, UpdateService.class);
		serviceIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
		
		// From API 26 a background start needs startForegroundService. The service then has to
		// call startForeground shortly after, or the system stops it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			c.startForegroundService(serviceIntent);
		} else {
			c.startService(serviceIntent);
		}

		// Aangemeld tot onDestroy, zodat de tellers ook bijblijven terwijl een ander scherm bovenop ligt.
		IntentFilter badges = new IntentFilter("cylatec.erniesoft.nl.nieuw_bericht");
		badges.addAction("cylatec.erniesoft.nl.nieuw_taak");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mMessageReceiver, badges, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMessageReceiver, badges);
		}
		Menu_Instellen();
				
        /* Initialize UI components 
         * Default op alle onbekend, later opgevuld met huidige waarden uit de database. */
        lbl_HuidigeTaak = (TextView) this.findViewById(R.id.txtHuidigeTaak);
        lbl_HuidigeTaakSub = (TextView) this.findViewById(R.id.txtHuidigeTaakSub);
        lbl_HuidigeTaakOnderwerp = (TextView) this.findViewById(R.id.txtHuidigeTaakOnderwerp);
        lbl_HuidigeTaakAdres = (TextView) this.findViewById(R.id.txtHuidigeTaakAdres);
        lbl_HuidigeGebruiker = (TextView) this.findViewById(R.id.txtIngelogdChauffeur);
        lbl_HuidigeGebruiker_InlogTijd = (TextView) this.findViewById(R.id.txtInlogTijd);
        lbl_HuidigeGps_Coordinaten  = (TextView) this.findViewById(R.id.txtGpsCoordinaten);
        lbl_HuidigeSnelheid  = (TextView) this.findViewById(R.id.txtHuidigeSnelheid);
        btnTaakStartenOfEindigen = (Button) this.findViewById(R.id.btn_taakBeeindigen);
        btn_HuidigeActiviteit = (Button) this.findViewById(R.id.btnHuidigeActiviteit);
        btnUitloggen = (Button) this.findViewById(R.id.btn_Logout);
        btnSettings = (Button) this.findViewById(R.id.btn_Settings);
        btnMessages = (Button) this.findViewById(R.id.btn_Messages);
        btnTasks = (Button) this.findViewById(R.id.btn_main_Tasks);
        btn_HuidigeActiviteitTijd = (Button) this.findViewById(R.id.btnHuidigeActiviteitTijd);
        
        // Placeholder text until task data sets Start or Stop.
        btnTaakStartenOfEindigen.setText(R.string.lblOnbekend);
        
        ReadSettings r = new ReadSettings();
    	// An IOException here is swallowed. The checks below then see whatever Constants already
    	// held.
    	try {
            r.main(c);
        } catch (IOException e) {
        	// Instellingen niet gelezen; ga verder met de huidige waarden.
        }
    	
    	// An empty DeviceID means the device is not set up yet, so language selection comes first.
    	if (Constants.DeviceID.equals("")) {
			startActivity(new Intent(c, frmSelectLanguage.class).putExtra("Status", "Nieuw"));	        
    		finish();
    		return;
    	}
    	
    	// Zonder polltimer worden lbl_HuidigeTaak en lbl_HuidigeTaakOnderwerp verborgen.
    	if (!Constants.DeviceID.equals("")) {
        	// Compared as a string. Only the exact value "0" hides the two task labels.
        	if (Constants.PollTimer.equals("0")){
        		lbl_HuidigeTaak.setVisibility(View.GONE);
        		lbl_HuidigeTaakOnderwerp.setVisibility(View.GONE);
        	}
    	}

        /* Maak de klikbare onderdelen kenbaar. 
         * Dit zijn de buttons en labels die start geinitialiseerde klassen. */
        btnMessages.setOnClickListener(new btnBerichtenClick());
        btnTasks.setOnClickListener(new btnTakenLijstClick());
		btn_HuidigeActiviteit.setOnClickListener(new btnActiviteitenClick());

        // Voeg gegevens van de medewerker toe 
        ds_tbl_Logins datasource_tbl_Logins = new ds_tbl_Logins(c);
		datasource_tbl_Logins.open();
		datasource_tbl_Logins.getMainLogin();
        List<structure_Logins> values = datasource_tbl_Logins.getMainLogin();
        datasource_tbl_Logins.close();
		// Only the first returned login is shown. With no login the login screen is opened
		// instead.
		if (values.size()>0) {
			structure_Logins lgi = values.get(0);
	        lbl_HuidigeGebruiker_InlogTijd.setText("Login time: " + lgi.gettimestamp().toString());
	        lbl_HuidigeGebruiker.setText("Driver: " + lgi.getchauffeur().toString());
		}
		else {			
			startActivity(new Intent(c, frmLogin.class));	        
    		finish();
		}
		
		btnUitloggen.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		new Activiteit(c).Logout();
        	}
        });
        
        
        btnSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            	if (v == btnSettings) {
                	AlertDialog.Builder alert = new AlertDialog.Builder(c);
                	alert.setTitle(R.string.lbl_settings_Title);

                	final EditText input = new EditText(c);
                	input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                	input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                	
                	alert.setView(input);

            		// Not cancelable, so the dialog can only close through OK or Cancel.
            		alert.setMessage(R.string.txtLoginPassword)
             		.setCancelable(false)
             		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
             			public void onClick(DialogInterface dialog, int Id) {
                 			String val = input.getText().toString();
 				     		Intent intentLogs;
 				     		Intent intentSettings;
 				     		Intent intentTasksLogs;
 				     		
                 			// Each accepted entry opens exactly one screen. Only the settings
                 			// screen gets the extra Status=Edit.
                 			switch (val) {
                 				case "3029": 	intentSettings = new Intent(frmHoofdScherm.this, frmSettings.class);
                 						  		intentSettings.putExtra("Status", "Edit");        
                 								startActivity(intentSettings);
                         				  		break;                         						  
                 				case "3023": 	intentLogs = new Intent(frmHoofdScherm.this, frmLogs.class);
                 								startActivity(intentLogs);
                 								break;
                 			
                 				case "3045":	intentTasksLogs = new Intent(frmHoofdScherm.this, frmTasksLogs.class);
                 								startActivity(intentTasksLogs);
                 								break;                 			
                 				// Any other entry, the empty one included, only shows this toast.
                 				// The dialog closes either way.
                 				default:		Toast.makeText(c, "LET OP! Herhaaldelijk foutief invoer blokkeert gebruik van de app!", Toast.LENGTH_LONG).show();
                 			}
                 		}
                 		});
             		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
             			public void onClick(DialogInterface dialog, int whichButton) {
             		  		// Canceled.
        	  			}
             		});
               		alert.show();
            	}
        	}
        });
    }

    /**
     * Returns "" for null or whitespace-only input. Otherwise s is returned untrimmed, so "  a "
     * stays "  a ".
     */
    public static String isNullOrBlank(String s) {
		return (s == null || s.trim().equals("")) ? "" : s;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		 Log.d("frmHoofdscherm","onPause Start");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ErrorLogToServer.Create(c, "frmHoofdScherm destroyd");
		unregisterReceiver(mMessageReceiver);
		// Releases the lock taken in onCreate. Releasing a reference-counted lock that is not held
		// throws, so this must run once per acquire.
		wakeLock.release();
	}
	 	
	 @Override
	protected void onStop() {
		super.onStop();
		
		 Log.d("frmHoofdscherm","onStop Start");
	}

	 @Override
	 protected void onResume() {
		 super.onResume();
		 Log.d("frmHoofdscherm","onResume");

		// Runs on every resume, the first one after onCreate included. Returning to this screen
		// therefore opens the task list again.
		Intent intent = new Intent(frmHoofdScherm.this, frmTakenLijst.class);
		startActivity(intent);
	 }
		           
    //  Menu_Instellen = Stel scherm in en de aantal ongelezen items onderaan.
    private void Menu_Instellen() {
        int aantalOngelezenTaken = 0;
        int aantalOngelezenBerichten = 0;

        // Menu tellen
        ds_tbl_Tasks datasource = new ds_tbl_Tasks(c);
        datasource.open();
        aantalOngelezenTaken = datasource.getAantalOngelezenTaken();
        datasource.close();

        ds_tbl_messages datasource_messages = new ds_tbl_messages(c); 
		datasource_messages.open();
		aantalOngelezenBerichten = datasource_messages.getAantalOngelezenBerichten();
		datasource_messages.close();
        
        
		// Stel het menu in. Als er messages of tasks zijn laat zien.
		Button btnTask = (Button) findViewById(R.id.btn_Tasks_badge);
		// INVISIBLE rather than GONE, so the badge keeps its place in the layout when the count is
		// zero.
		if (aantalOngelezenTaken > 0) {
			btnTask.setVisibility(View.VISIBLE);
			btnTask.setText(String.valueOf(aantalOngelezenTaken));
		}
		else {
			btnTask = (Button) findViewById(R.id.btn_Tasks_badge);
			btnTask.setVisibility(View.INVISIBLE);			
		}
		
		Button btnMessage = (Button) findViewById(R.id.btn_Messages_badge);
		if (aantalOngelezenBerichten > 0) {
			btnMessage.setVisibility(View.VISIBLE);
			btnMessage.setText(String.valueOf(aantalOngelezenBerichten));
		}
		else {
			btnMessage = (Button) findViewById(R.id.btn_Messages_badge);
			btnMessage.setVisibility(View.INVISIBLE);			
		}
    }
    
    /**
     * Fills the activity and task area. Nothing is shown unless a running activity with a non-null
     * ActiviteitID exists. Otherwise the activity button reads unknown.
     */
    private void SetTaakAndActiviteitInfo() {
        // Krijg de informatie over alle te doene zaken. Zoals het openstaande adres, of 
        // tonen van de aktieve activiteit.
        datasource_tbl_Bezig_Met_Activiteit = new ds_tbl_Bezig_Met_Activiteit(this.c);
        datasource_tbl_Bezig_Met_Activiteit.open();
        //  Eerst kijken of er een activiteit is, en daarna of er een taak is.
        Structure_Bezig_Met_Activiteit lastActiviteit = datasource_tbl_Bezig_Met_Activiteit.get_Running_Activiteit();
        if (lastActiviteit != null) {
			if (lastActiviteit.getActiviteitID() != null) {
				if (lastActiviteit.getActiviteitID() != null) {
		            btn_HuidigeActiviteitTijd.setText(Webservice_values.UCTtijdToLocalTijd(lastActiviteit.getTimestamp()));
		            // timestamp is read by mUpdateTimeTask, so it is set before the task is
		            // posted.
		            timestamp = lastActiviteit.getTimestamp();
		            // Removing first keeps at most one pending timer, however often this method
		            // runs.
		            mHandler.removeCallbacks(mUpdateTimeTask);
		            mHandler.postDelayed(mUpdateTimeTask, 100);
		            
	                //  Kijk of er een taak bezig is, en voeg de informatie toe aan de controls.
	                ds_tbl_Bezig_Met_Taak datasource_Bezig_Met_Taak = new ds_tbl_Bezig_Met_Taak(c);
	                datasource_Bezig_Met_Taak.open();
	                Structure_Bezig_Met_Taak lastBezig_Met_Taak = datasource_Bezig_Met_Taak.getHuidgeTask();
	                datasource_Bezig_Met_Taak.close();

	                boolean taakGetoond = false;
	                // A task in progress wins over open tasks. It is shown only when its ID is
	                // found in tbl_Tasks.
	                if (lastBezig_Met_Taak != null) {
		                if (lastBezig_Met_Taak.getTaakId() != null) {
			                // Vul de gegevens van de lbl_HuidigeTaak in.
			        		ds_tbl_Tasks datasource = new ds_tbl_Tasks(c);
			        		datasource.open();
			                ds_tbl_Tasks_Structure lastTask = datasource.getSingelTask(lastBezig_Met_Taak.getTaakId());
			                datasource.close();
			                
			                if (lastTask != null) {
				                if (lastTask.getTaakID() != null) {
					                RitRegelNr = lastBezig_Met_Taak.getTaakId();
					                lbl_HuidigeTaak.setText(R.string.lblTaak);
					                lbl_HuidigeTaakOnderwerp.setText(lastTask.getSubject(c).toString() + " (" + lastTask.getTaakID().toString() + ")");
					                
					                // A running task shows Stop with the stop icon, and orange
					                // subject and address text.
					                btnTaakStartenOfEindigen.setText(R.string.lblStop);
					                lbl_HuidigeTaakSub.setText(R.string.lblTaakSubOmschrijving_Bezig);
					                lbl_HuidigeTaakAdres.setText(lastTask.getNaam_Adres() + System.getProperty("line.separator") + lastTask.getAdres() + System.getProperty("line.separator") + lastTask.getPostcode() + " " + lastTask.getPlaats());
						            
					                // Kleur zooi
					                lbl_HuidigeTaakOnderwerp.setTextColor(Color.parseColor("#FE9A2E")); 
					                lbl_HuidigeTaakAdres.setTextColor(Color.parseColor("#FE9A2E")); 
					                btnTaakStartenOfEindigen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.stopknop, 0, 0, 0);
					                taakGetoond = true;
				                }
			                }
		                }
	                }
	                // Without a running task the colours go back to white and the first open task
	                // is offered.
	                if (!taakGetoond) {
	                	// Default kleur 
		                lbl_HuidigeTaakOnderwerp.setTextColor(Color.parseColor("#FFFFFF")); 
		                lbl_HuidigeTaakAdres.setTextColor(Color.parseColor("#FFFFFF")); 

		                // Haal alle openstaande taken op.
		    	 		ds_tbl_Tasks datasource = new ds_tbl_Tasks(c);
		    			datasource.open();
		    			List<ds_tbl_Tasks_Structure> tasks_lijst = datasource.getOpenTasks();
		    			datasource.close();
		    			
		                 // Informatie voor de openstaande taken.
	
		                //  Knop wordt verborgen als er geen openstaande taak is.
		                if (tasks_lijst.size() == 0) {
		                	// "0" stands for no task. The same value is used as the fallback
		                	// RitRegelNr in btnActiviteitenClick.
		                	RitRegelNr = "0";
		                    lbl_HuidigeTaakOnderwerp.setText("");
		                    lbl_HuidigeTaakSub.setText(R.string.lblTaakSubOmschrijving_Geen);                   
		                    lbl_HuidigeTaakAdres.setVisibility(View.GONE);                                           
		                    btnTaakStartenOfEindigen.setVisibility(View.GONE);                
		                }
		                
			 		    // Anders, plaats de informatie van het adres in de desbetreffende TextViews
		                else {
		                	// The first entry of getOpenTasks is the one offered to start.
		                	RitRegelNr = tasks_lijst.get(0).getTaakID();
		                    
			                //  Herschrijf een aantal dingen, zodat de button dit ook laat zien. 
			                btnTaakStartenOfEindigen.setText(R.string.lblStart);
			                btnTaakStartenOfEindigen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.startknop, 0, 0, 0);               
		                	
		                    lbl_HuidigeTaakOnderwerp.setText(tasks_lijst.get(0).getSubject(c));    
		                    lbl_HuidigeTaakSub.setText(R.string.lblTaakSubOmschrijving_Beginnen);
		                    lbl_HuidigeTaakAdres.setText(tasks_lijst.get(0).getNaam_Adres() + System.getProperty("line.separator") + tasks_lijst.get(0).getAdres() + System.getProperty("line.separator") +tasks_lijst.get(0).getPostcode() + " " + tasks_lijst.get(0).getPlaats());
		                }
	                }
                
    			datasource_tbl_Tasks_Activiteiten = new ds_tbl_Tasks_Activiteiten(c);
    			datasource_tbl_Tasks_Activiteiten.open();
    	        Structure_tbl_Tasks_Activiteiten tactActiviteit = datasource_tbl_Tasks_Activiteiten.getINBH();
    	        datasource_tbl_Tasks_Activiteiten.close();            	

                // A non-null ActiviteitID from getINBH takes priority for the button text. Only
                // otherwise is the running activity's description looked up.
                if (tactActiviteit.getActiviteitID() != null) {
                    btn_HuidigeActiviteit.setText(tactActiviteit.getOmschrijving(c));
                }                
                else {
                    //  Vul gegevens vanuit de laatste activiteit in.
                    datasource_stm_Activiteiten = new ds_stm_Activiteiten(c);
                    datasource_stm_Activiteiten.open();
                	Structure_stm_Activiteiten activiteit;
                	
                	// Both branches make the same lookup with the running ActiviteitID.
                	if (lastActiviteit.getActiviteitID().equals("88")){
                		activiteit = datasource_stm_Activiteiten.getActiviteiten(lastActiviteit.getActiviteitID());
                	}
                	else
                	{
                		activiteit = datasource_stm_Activiteiten.getActiviteiten(lastActiviteit.getActiviteitID());
                	}
                	
                	// A null description falls back to the unknown text and logs a warning.
                	if (activiteit.getOmschrijving(c) != null) {
	                    btn_HuidigeActiviteit.setText(activiteit.getOmschrijving(c).toString());
                	}
                	else{
	        			Log.w("frmHoofdscherm", "lblOnbekend"); 
                		btn_HuidigeActiviteit.setText(R.string.lblOnbekend);
                	}
                    datasource_stm_Activiteiten.close();
                }
				}
	        }
			else
			{
				// Er is helemaal niks aan de gang
				btn_HuidigeActiviteit.setText(R.string.lblOnbekend);
			}
		}
		else{
			// Er is helemaal niks aan de gang
			btn_HuidigeActiviteit.setText(R.string.lblOnbekend);
		}
        
		datasource_tbl_Bezig_Met_Activiteit.close();
    }

    // De terug- en hometoets worden afgevangen en doen niets.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home. Every other key gets the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

	/* De takenlijst opstarten */
	private class btnTakenLijstClick implements View.OnClickListener {
		public void onClick(View v) {
            if (v == btnTasks) {
            	Intent intent = new Intent(frmHoofdScherm.this, frmTakenLijst.class);
            	startActivity(intent);
            }
		}
	}
		
	/* De berichtenklasse opstarten */
	private class btnBerichtenClick implements View.OnClickListener {
		public void onClick(View v) {
            if (v == btnMessages) {
            	Intent intent = new Intent(frmHoofdScherm.this, frmBerichten.class);
            	startActivity(intent);
            }
		}
	}
	
/**
 * Picks the screen for the activity button. It goes to the activity list when nothing runs, or
 * when the running ID is "88". Otherwise it opens frmActiviteit for the running one.
 */
private class btnActiviteitenClick implements View.OnClickListener {
		public void onClick(View v) {
		        datasource_tbl_Bezig_Met_Activiteit = new ds_tbl_Bezig_Met_Activiteit(c);
		        datasource_tbl_Bezig_Met_Activiteit.open();
		        
				Structure_Bezig_Met_Activiteit lastActiviteit = datasource_tbl_Bezig_Met_Activiteit.get_Running_Activiteit();
				
		        if (lastActiviteit != null) {
					if (lastActiviteit.getActiviteitID() != null) {
						Log.i("frmHoofdscherm","label Activiteit Click: getActiviteitID is NOT NULL");

						if (lastActiviteit.getActiviteitID().equals("88")){
							// Huidige lijst met activiteiten en actieknop laten zien
							Intent intent = new Intent(frmHoofdScherm.this, frmActiviteitenLijst.class);
							startActivity(intent);
						}
						else           
							{
							// Als er al een activiteit bezig is ga naar frmActiviteit
				       
					        Intent intent = new Intent(frmHoofdScherm.this, frmActiviteit.class);
					        // A null RitRegelNr becomes "0". The TaakID lookup below is skipped in
					        // that case.
					        String ID_RitRegelInt = lastActiviteit.getRitRegelNr() == null ? "0" : lastActiviteit.getRitRegelNr();
							intent.putExtra("ID", lastActiviteit.getID());
					        intent.putExtra("RitRegelNr", ID_RitRegelInt);
					        intent.putExtra("ActiviteitID", lastActiviteit.getActiviteitID());
					        
					        // Zoek ook hier de taak van de ingehouden activiteit
		                	if (!ID_RitRegelInt.equals("0")){
					            // TaakID comes from getINBH and not from the running row. A null
					            // result sends "0".
					            ds_tbl_Tasks_Activiteiten datasource_Tasks_Activiteiten = new ds_tbl_Tasks_Activiteiten(c);
					            datasource_Tasks_Activiteiten.open();
					            Structure_tbl_Tasks_Activiteiten activiteiten = datasource_Tasks_Activiteiten.getINBH();
					            datasource_Tasks_Activiteiten.close();

					            if (activiteiten != null) {
						            intent.putExtra("TaakID", activiteiten.getTaakID());
					            }
					            else {
					            	intent.putExtra("TaakID", "0");
					            }
					        }
		                	else {
				            	intent.putExtra("TaakID", "0");
					        }
					        startActivity(intent);											        					        
						}
					}        
					else
					{
						// Huidige lijst met activiteiten en actieknop laten zien
						Intent intent = new Intent(frmHoofdScherm.this, frmActiviteitenLijst.class);
						startActivity(intent);
					}
				}
				else
				{
					// Huidige lijst met activiteiten en actieknop laten zien
					Intent intent = new Intent(frmHoofdScherm.this, frmActiviteitenLijst.class);
				    startActivity(intent);
				}					
		        // startActivity only queues the launch, so closing after it is fine.
		        datasource_tbl_Bezig_Met_Activiteit.close();            	
		}
	}
}
