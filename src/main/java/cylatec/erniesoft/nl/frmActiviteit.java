/*
 * Shows one task activity passed in through intent extras and lets the user start or end it.
 * onCreate reads the extras, binds the views and calls SetLayout, which looks up the
 * running-activity row for the opened ID and picks one of three layouts: not running (End
 * disabled), running (Start disabled, with start time and a ticking hh:mm:ss duration), or running
 * activity 88 (End disabled). The Start handler stops whatever is running through Activiteit.Stop
 * and then starts the opened activity, sharing it through Constants.ToBeOpenedActivitylist during
 * those calls. The End handler stops it and moves on to the activity list or a task-finishing
 * screen. mUpdateTime reschedules itself on mHandler, and onPause and onResume remove and repost
 * it.
 */
package cylatec.erniesoft.nl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class frmActiviteit extends Activity {

	/**
	 * Identifiers of the activity this screen was opened for, read from the intent extras;
	 * SetLayout replaces the row ID and task ID with the running row's values when ride line and
	 * activity number match.
	 */
	private String RowID_TaakActiviteit_opened;
	private String ActiviteitNr_opened;
	private String RitRegelNr_opened;
	private String TaakID_opened;  
	private String Omschrijving;
	private String Beschrijving;
	/**
	 * Non-zero makes Start close the screen after starting, and in the 88 layout it relabels Start
	 * and hides End; zero keeps the screen open and rebuilds it with SetLayout. Bundle.getInt
	 * gives 0 when the extra is absent.
	 */
	private int StartIsStop;
	/**
	 * Only the value "frmTaak" changes where End leads; it stays "(none)" when the extra is
	 * missing.
	 */
	private String parentActivity = "(none)";

	/**
	 * Copied from the running row in SetLayout, with null ride line, task and row IDs replaced by
	 * "0".
	 */
	private String RowID_TaakActiviteitWorkingOn;
	private String ActiviteitNr_WorkingOn;
	private String RitRegelNr_WorkingOn;
	private String TaakID_WorkingOn;	
	public Context c;

	protected Button btnStarten, btnEindigen;
	protected ImageButton btnSluiten;
	protected TextView TV_Omschrijving, TV_Beschrijving, TV_StartTijd;
	/**
	 * Start time of the running activity, in a form Timestamp.valueOf accepts; it stays null until
	 * SetLayout shows a running activity, which keeps onResume from starting the timer.
	 */
	private String timestamp;
	/**
	 * Created with the activity, so mUpdateTime runs on the thread that constructed it, where its
	 * view updates happen.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With a saved language, the locale is applied to the resources before the layout is
		// inflated so translated strings load; without one, the language picker is opened and this
		// screen is finished.
		if (ReadSettings.Language != null) {
			Locale.setDefault(ReadSettings.Language);
			Configuration config = new Configuration();
			config.locale = ReadSettings.Language;
			this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
		} else {
			Intent superintent = new Intent(this,frmSelectLanguage.class);
			superintent.putExtra("Status", "LanguageMissing");
			startActivity(superintent);
			finish();
		}
		
		c = this;
		setContentView(R.layout.frmactiviteit);
		
		// getExtras() must be non-null here, and the later equals calls on TaakID_opened,
		// RitRegelNr_opened and ActiviteitNr_opened need those string extras to be present.
		RowID_TaakActiviteit_opened = getIntent().getExtras().getString("ID");
		ActiviteitNr_opened = getIntent().getExtras().getString("ActiviteitID");
		RitRegelNr_opened = getIntent().getExtras().getString("RitRegelNr");
		TaakID_opened = getIntent().getExtras().getString("TaakID");
		Omschrijving = getIntent().getExtras().getString("Omschrijving");
		Beschrijving = getIntent().getExtras().getString("Beschrijving");
		StartIsStop = getIntent().getExtras().getInt("StartIsStop");
		parentActivity = getIntent().getExtras().getString("parentActivity", parentActivity);

		TV_Beschrijving = (TextView) findViewById(R.id.activiteit_beschrijving);
		TV_Omschrijving = (TextView) findViewById(R.id.activiteit_omschrijving);
		TV_StartTijd = (TextView) findViewById(R.id.activiteit_Starttijd);
		btnStarten = (Button) findViewById(R.id.btnActiviteitStart);
		btnEindigen = (Button) findViewById(R.id.btnActiviteitEindigen);
		
		btnSluiten = (ImageButton) findViewById(R.id.btnSluiten);
		
		SetLayout();
		
		btnEindigen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Counts the running entries for this task to choose between stopping here and
				// handing over to the multi-task finishing screen.
				ds_tbl_Bezig_Met_Activiteit ds = new ds_tbl_Bezig_Met_Activiteit(c);
				ds.open();
				List<Structure_Bezig_Met_Activiteit> TasksBezigMetActiviteit;
				TasksBezigMetActiviteit = ds.getAllToDoByTask(TaakID_opened);
				ds.close();

				// With 0 or 1 running entries this screen stops the activity itself; with 2 or
				// more, nothing is stopped here and frmMultiple_Task_Finishing opens instead.
				if (TasksBezigMetActiviteit.size()< 2) {
					Activiteit clsAct = new Activiteit(c);
					// Eindigen only stops: the list holds this screen's own activity (the list's click set it), not one to start after its questionnaire.
					Constants.ToBeOpenedActivitylist = null;
					
					// Navigation happens only when Stop reports success, and either way the timer
					// is removed and the screen finishes below. Task "0" goes to the activity
					// list, and a task opened from frmTaak goes to task finishing.
					if (clsAct.Stop(true,false)){
						if (TaakID_opened.equals("0")) {
							Intent superintent = new Intent(c, frmActiviteitenLijst.class);
							c.startActivity(superintent);
						} else {
							switch (parentActivity) {
							case "frmTaak":
								Intent superintent = new Intent(c, frmMultiple_Task_Finishing.class);
								c.startActivity(superintent);
								break;
							default:
								superintent = new Intent(c, frmActiviteitenLijst.class);
								c.startActivity(superintent);
								
							}
														
						}
					}
				} else {
					Intent superintent = new Intent(c, frmMultiple_Task_Finishing.class);
					c.startActivity(superintent);
				}
				
				// Removing the pending tick before finish keeps mUpdateTime from updating this
				// screen's views after it closes.
				mHandler.removeCallbacks(mUpdateTime); 
				finish();	
			}
		});

		btnStarten.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Activiteit clsAct = new Activiteit(c);
				
				// Packs the opened activity into a one-element list in
				// Constants.ToBeOpenedActivitylist before Stop runs, and clears it after the
				// start, so the shared list holds this activity only during these calls.
				List<Constants.HoursActivity> newList = new ArrayList<Constants.HoursActivity>();
				Constants constants = new Constants();
				Constants.HoursActivity myActivity = constants.new HoursActivity();
				
				myActivity.setTaskID(TaakID_opened);
				myActivity.setID(RowID_TaakActiviteit_opened);
				myActivity.setRitRegelNr(RitRegelNr_opened);
				myActivity.setActiviteitNr(ActiviteitNr_opened);
				// A StartIsStop of 0 maps to false and any other value to true.
				if (StartIsStop == 0){
					myActivity.setStartIsStop(false);	
				} else {
					myActivity.setStartIsStop(true);
				}
				newList.add(myActivity);
				Constants.ToBeOpenedActivitylist = newList;
				
				// Stop(false,false) ends whatever is running before the new start; if it fails,
				// the screen just closes.
				if (clsAct.Stop(false,false)) {
					// There are three start paths. Task "0" starts by activity number alone;
					// activity "4" on a task goes through Task.OnLocation with the ride line and
					// row ID; any other task activity uses the full Start with OnbepaaldStarten
					// and Uitloggen both false.
					if (TaakID_opened.equals("0")) {
						clsAct.Start(ActiviteitNr_opened);	
					} else {
						if (ActiviteitNr_opened.equals("4")) {
							Task clsTaak = new Task(c,TaakID_opened);
							clsTaak.OnLocation(MyFunctions.IntToBoolean(StartIsStop), RitRegelNr_opened, RowID_TaakActiviteit_opened);
						} else {
							Boolean OnbepaaldStarten = false;
							Boolean Uitloggen = false;
							clsAct.Start(TaakID_opened, RowID_TaakActiviteit_opened, ActiviteitNr_opened, RitRegelNr_opened, StartIsStop, OnbepaaldStarten, Uitloggen);
						}
					}
					
					Constants.ToBeOpenedActivitylist = null;
					// A non-zero StartIsStop closes the screen; otherwise SetLayout rebuilds it
					// from the running-activity table.
					if (MyFunctions.IntToBoolean(StartIsStop)) {
						mHandler.removeCallbacks(mUpdateTime);
						finish();
					} else {
						SetLayout();
					}
				} else {
					finish();
				}
			}
		});

		// Close returns to the activity list without stopping anything.
		btnSluiten.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent superintent = new Intent(frmActiviteit.this,frmActiviteitenLijst.class);
				startActivity(superintent);
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This stops the elapsed-time updates while the screen is not in the foreground; onResume
		// starts them again.
		mHandler.removeCallbacks(mUpdateTime);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// timestamp is set once SetLayout has started the timer for a running activity.
		if (timestamp != null) {
			// Removing before posting leaves a single pending tick even when SetLayout has already
			// posted one.
			mHandler.removeCallbacks(mUpdateTime);
			mHandler.postDelayed(mUpdateTime, 100);
		}
	}
	
	// Shows the elapsed time since the start of the running activity as hh:mm:ss
	private Runnable mUpdateTime = new Runnable() {

        @Override
        public void run() {

        	long ms2000 = System.currentTimeMillis();  
        	long ms1 = System.currentTimeMillis(); 
        	
        	long difference = 0;
        	long diff;
        	// Elapsed milliseconds are the current UTC time from Webservice_values minus the
        	// stored start; both strings must be in Timestamp.valueOf format, or it throws
        	// IllegalArgumentException.
        	difference = Timestamp.valueOf(Webservice_values.UCTtijd()).getTime() - Timestamp.valueOf(timestamp).getTime();
        	// Seconds and minutes wrap at 60 but hours do not: 3,725,400 ms gives 5 s, 62 % 60 = 2
        	// min and 1 h, shown as 01:02:05, while 100 hours shows as 100.
        	diff = (difference / (1000)) % 60;
        	String seconds = Integer.toString((int) diff);
        	diff = (difference / (60 * 1000)) % 60;
        	String minutes = Integer.toString((int) diff);
        	diff = (difference / (3600 * 1000));
        	String hours = Integer.toString((int) diff);

		    // Each part shorter than two characters gets one leading zero.
		    for (int i = 0; i < 2; i++) {
						if (seconds.length() < 2) {
							seconds = "0" + seconds;
						}
						if (minutes.length() < 2) {
							minutes = "0" + minutes;
						}
						if (hours.length() < 2) {
							hours = "0" + hours;
						}
			}
			String timer = hours + ":" + minutes + ":" + seconds;
			TextView tvDuur = (TextView) findViewById(R.id.activiteit_Duur);
		    tvDuur.setText(timer);	
		    // The next update comes at the next whole second of the difference. For example, a
		    // difference of 3,725,400 ms posts again after 600 ms.
		    mHandler.postDelayed(this, 1000 - difference % 1000);		    
        }  
    };
	
	/**
	 * Rebuilds the screen from the running-activity table. It is called from onCreate and after a
	 * Start that keeps the screen open, so it first re-enables both buttons and resets End's
	 * colour and icon.
	 */
	private void SetLayout() {
		ds_stm_Vertalingen ds_vertalingen = new ds_stm_Vertalingen(c);
		ds_vertalingen.open();
		
		btnStarten.setEnabled(true);
		btnEindigen.setEnabled(true);
		btnEindigen.setTextColor(Color.parseColor("#FFFFFF"));
		btnEindigen.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.stopknop, 0);

		ds_tbl_Bezig_Met_Activiteit ds_BezigMetActiviteit = new ds_tbl_Bezig_Met_Activiteit(c);
		ds_BezigMetActiviteit.open();
		// Looks up the running entry by the opened row ID; an entry whose ID is null means nothing
		// is running for that row and leads to the plain start layout at the end.
		Structure_Bezig_Met_Activiteit ENTRY_TaakActiviteit = ds_BezigMetActiviteit.getById(RowID_TaakActiviteit_opened);
		ds_BezigMetActiviteit.close();
		
		TV_StartTijd.setVisibility(View.GONE);
		
		// Kijken of de huidige activiteit de Activiteit Werken is
		// als dat zo is, dan diens status checken en "Eindigen" grayout maken
		
        if (ENTRY_TaakActiviteit.getID() != null) {
			ActiviteitNr_WorkingOn = ENTRY_TaakActiviteit.getActiviteitID();
			RowID_TaakActiviteitWorkingOn = ENTRY_TaakActiviteit.getID();
			TaakID_WorkingOn = ENTRY_TaakActiviteit.getTaakID();
			RitRegelNr_WorkingOn = ENTRY_TaakActiviteit.getRitRegelNr();
			if (RitRegelNr_WorkingOn == null) {RitRegelNr_WorkingOn = "0";	};
			if (TaakID_WorkingOn == null) {TaakID_WorkingOn = "0";	};
			if (RowID_TaakActiviteitWorkingOn == null) {RowID_TaakActiviteitWorkingOn = "0";	};
			// When the running entry has the same ride line and activity number as the opened one,
			// its row ID and task ID replace the opened ones, so later Start and End calls use the
			// running row.
			if (RitRegelNr_opened.equals(RitRegelNr_WorkingOn) && ActiviteitNr_WorkingOn.equals(ActiviteitNr_opened)) {
				RowID_TaakActiviteit_opened = RowID_TaakActiviteitWorkingOn;
				TaakID_opened = TaakID_WorkingOn;
			}
			
			// Activity 88 keeps Start enabled, hides the duration and does not start the timer.
			if(ENTRY_TaakActiviteit.getActiviteitID().equals("88")){
				
                // Activity 88: don't allow END here
				// Activiteit gaat niet stoppen
				btnEindigen.setEnabled(false);
				btnEindigen.setTextColor(Color.parseColor("#013f5f"));
				btnEindigen.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.stopknop_disabled, 0);
				
				TextView tvDuur = (TextView) findViewById(R.id.activiteit_Duur);
				tvDuur.setVisibility(View.GONE);
								
				ds_stm_Activiteiten ds = new ds_stm_Activiteiten(c);			
				ds.open();
				Structure_stm_Activiteiten stm_Activiteit = ds.getActiviteiten(ActiviteitNr_opened);
				ds.close();
				
				
				if (stm_Activiteit != null) {
					TV_Omschrijving.setText(stm_Activiteit.getOmschrijving(c));
					
					// Ride line "0" shows the generic start prompt; any other ride line takes the
					// work description of the opened row from the task activities table.
					if (RitRegelNr_opened.equals("0")) {
						TV_Beschrijving.setText(R.string.lblActiviteitStarten);
					} else {
						ds_tbl_Tasks_Activiteiten ds_TasksActiviteiten = new ds_tbl_Tasks_Activiteiten(c);						
						ds_TasksActiviteiten.open();
						Structure_tbl_Tasks_Activiteiten struc_ActiviteitenLijst = ds_TasksActiviteiten.getActiviteitByID(RowID_TaakActiviteit_opened);
						TV_Beschrijving.setText(ds_vertalingen.getVertaling("Activiteit", struc_ActiviteitenLijst.getBeschrijving_Werkzaamheden(c)));
						ds_TasksActiviteiten.close();
					}
				}
				
				if (StartIsStop == 1) {
					btnStarten.setText(R.string.lblStartAndStop);
					btnEindigen.setVisibility(View.GONE);
				}
			} else {
				// Any other running activity can only be ended. Start is greyed out, and the text
				// comes from the activity master table for ride line "0", or otherwise from the
				// task activity row with its job id appended.
				btnStarten.setEnabled(false);
				btnStarten.setTextColor(Color.parseColor("#013f5f"));
				btnStarten.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.startknop_disabled, 0);
				btnStarten.setBackgroundResource(R.drawable.button_background);
				btnEindigen.setBackgroundResource(R.drawable.main_button);
				if (RitRegelNr_WorkingOn.equals("0")) {
					ds_stm_Activiteiten ds = new ds_stm_Activiteiten(c);
					ds.open();
					Structure_stm_Activiteiten stm_Activiteit = ds.getActiviteiten(ENTRY_TaakActiviteit.getActiviteitID());
					ds.close();
					if (stm_Activiteit != null) {		
						TV_Omschrijving.setText(stm_Activiteit.getOmschrijving(c));
						TV_Beschrijving.setText(R.string.lblActiviteitEindigen);
					}
				} else {
					ds_tbl_Tasks_Activiteiten ds = new ds_tbl_Tasks_Activiteiten(c);
					ds.open();
					Structure_tbl_Tasks_Activiteiten struc_ActiviteitenLijst = ds.getActiviteitByID(ENTRY_TaakActiviteit.getID());
					TV_Omschrijving.setText(ds_vertalingen.getVertaling("Activiteit", struc_ActiviteitenLijst.getOmschrijving(c)) + " (Job id " + ENTRY_TaakActiviteit.getRitRegelNr() + ")");
					TV_Beschrijving.setText(ds_vertalingen.getVertaling("Activiteit", struc_ActiviteitenLijst.getBeschrijving_Werkzaamheden(c)));
					ds.close();
				}

				TextView tvDuur = (TextView) findViewById(R.id.activiteit_Duur);
				tvDuur.setVisibility(View.VISIBLE);
				
				// Setting timestamp here lets onResume restart the timer; the first tick is posted
				// after 100 ms, replacing any pending one.
				timestamp = ENTRY_TaakActiviteit.getTimestamp();
				TV_StartTijd.setVisibility(View.VISIBLE);
				TV_StartTijd.setText(Webservice_values.UCTtijdToLocalTijd(ENTRY_TaakActiviteit.getTimestamp())); 
				mHandler.removeCallbacks(mUpdateTime);
	        	mHandler.postDelayed(mUpdateTime, 100);
			}
		} else {
			TextView tvDuur = (TextView) findViewById(R.id.activiteit_Duur);
			tvDuur.setVisibility(View.GONE);
						
			// Not running: the description from the intent is shown with each ';' turned into a
			// line break, and End is disabled.
			TV_Omschrijving.setText(Omschrijving.replace(";", System.getProperty("line.separator")));
			TV_Beschrijving.setText(Beschrijving);
			btnEindigen.setEnabled(false);
			btnEindigen.setTextColor(Color.parseColor("#013f5f"));
			btnEindigen.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.stopknop_disabled, 0);
		}
		
		// The texts from every branch pass through the translation table once more here, including
		// texts already looked up above, before the translations data source is closed.
		TV_Omschrijving.setText(ds_vertalingen.getVertaling("Activiteit", TV_Omschrijving.getText().toString()));
		TV_Beschrijving.setText(ds_vertalingen.getVertaling("Activiteit", TV_Beschrijving.getText().toString()));

		ds_vertalingen.close();
	}


}
