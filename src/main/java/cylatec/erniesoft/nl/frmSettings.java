/*
 * Runs a step-by-step settings wizard and saves its result as KEY::value lines in the private file
 * cylaTecSettings.txt. The intent extras Language and Status pick the start. LanguageMissing
 * re-saves the stored settings with the given language. No language shows the stored settings, or
 * the language list if there are none. Any other language opens the domain step. One counter,
 * PositieNieuwInvoer, drives the next button through fetching domain settings, checking the device
 * ID against a remote table, choosing log retention and showing a summary. The end button saves
 * the file, clears local tables and restarts through SplashScreen.
 */
package cylatec.erniesoft.nl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cylatec.erniesoft.nl.db.Client;
import cylatec.erniesoft.nl.db.ErnieCylatec;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class frmSettings extends Activity {
	
	/**
	 * Only btn_volgende_vraag advances the wizard; btn_einde and btn_start_opnieuw are shown once
	 * a summary is on screen.
	 */
	protected Button btn_volgende_vraag, btn_einde, btn_start_opnieuw;
	public Receive_Settings XMLDoc;
	public ReadSettings eSettings;
	public Context c;
	CheckBox chkbLogBewaren;
	TextView lblError, lblDomein, lbldeviceID, lbltaskInterval, lbltraceInterval, Overzicht; 
	EditText txtSearchDomain, txtDomain, txtTraceTimer, txtPollTimer, txtDevice;
	/**
	 * Wizard step. At 0 or 1 the next press fetches domain settings, at 2 it checks the device, at
	 * 3 it shows the summary, and it ends at 4, which no branch handles.
	 */
	private int PositieNieuwInvoer;
	
	/**
	 * Apart from the raw extras, each of these holds a whole file line such as "DOMAIN::abc\r\n",
	 * and Save writes them as is; Language holds the bare extra until it is wrapped in that form.
	 */
	String DEVICENAME , FILEPATH , LogBewaren , Domein , TraceTimer, TaskTimer , TRACESOAPACTION , TRACEMETHOD , TRACENAMESPACE, TRACEURL , TRACEPROVIDER , TRACEUSER, TRACEPASS , TRACEDATASOURCE, TRACECATALOG, TAAKFORCETOPDOWN, BELLENSNELKOPPELINGAAN, ONBEPAALDGELUIDAAN, Language;
	
	Locale Language2; 
	private List<LanguageType> list;
	ListView LanguageList;
   	public List<LanguageType> getList() {		
		return list;
	}

	/**
	 * Set to true only when the device query returns a DeviceID equal to the typed one, ignoring
	 * case.
	 */
	Boolean VoertuigControler;
	   
	frmHoofdScherm hoofdScherm;
	GlobalClass globalClass = GlobalClass.getInstance();
	   
	Boolean cpsEnabled;
	private String Status = "";

	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Permits network and disk work on the main thread; the click handlers below call the
	    // settings and device web services directly on it.
	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	    setContentView(R.layout.frmsettings);
	    
	    c = this;
	    cpsEnabled = false;
	    
	    PositieNieuwInvoer = 0;
	    
	    try {
	    	// getExtras() returns null when no extras were passed; the catch then leaves Language
	    	// null and Status "", so the stored-settings branch runs.
	    	Language = getIntent().getExtras().getString("Language");
	    	Status = getIntent().getExtras().getString("Status");
	    } catch (Exception e) {
	    }	    	    
	    
	    btn_volgende_vraag = (Button) findViewById(R.id.btn_volgende_SettingsVraag);
	    btn_start_opnieuw = (Button) findViewById(R.id.btn_start_Settings_opnieuw);
	    btn_einde = (Button) findViewById(R.id.btn_einde_Settings);
	    	    
	    lblError = (TextView) findViewById(R.id.lbl_Settings_Error);
	    lblDomein = (TextView) findViewById(R.id.lblSettingsDomein);
	    lbldeviceID = (TextView) findViewById(R.id.lbldeviceID);
	    lbltaskInterval = (TextView) findViewById(R.id.lbltaskInterval);
	    lbltraceInterval = (TextView) findViewById(R.id.lbltraceInterval);
	    txtSearchDomain = (EditText) findViewById(R.id.txtSearchDomain);
	    txtDomain = (EditText) findViewById(R.id.txtDomain);
	    txtTraceTimer = (EditText) findViewById(R.id.txtTraceTimer);
	    txtPollTimer = (EditText) findViewById(R.id.txtPollTimer);
	    txtDevice = (EditText) findViewById(R.id.txtDeviceName);
	    chkbLogBewaren = (CheckBox) findViewById(R.id.chkbLogBewaren);
	    Overzicht = (TextView) findViewById(R.id.lblSettingsOverzicht);
	    LanguageList = (ListView) findViewById(R.id.listLanguages);
		    
	    // The layout is rebuilt by hand: everything but the menu is removed, and each step adds
	    // only the views it needs.
	    LinearLayout LayoutMain = (LinearLayout) findViewById(R.id.LL_Settings_Main);
	    RelativeLayout Menu = (RelativeLayout) findViewById(R.id.SettingsMenu);
	    LayoutMain.removeAllViews();
	    LayoutMain.addView(Menu);
	    
	    btn_volgende_vraag.setVisibility(View.INVISIBLE);
	    btn_start_opnieuw.setVisibility(View.INVISIBLE);
	    btn_einde.setVisibility(View.INVISIBLE);
	    
	    
	    // Re-saves the existing settings with the language passed in, then restarts the app
	    // without showing this screen.
	    if (Status.equals("LanguageMissing")) {
	    	// Bestaande settings inlezen en opnieuw opslaan met de meegegeven taal
	    	ReadSettings oReadSettings = new ReadSettings();
    		try {
    			oReadSettings.main(frmSettings.this);
    					
    			}
    			catch (IOException e)
    			{
    				Toast.makeText(frmSettings.this, "Error Loading Settings!", Toast.LENGTH_LONG).show();
    			}		
				// Copies every stored value back into its buffered line so Save rewrites the file
				// unchanged apart from the language; for example, domain abc becomes
				// "DOMAIN::abc\r\n".
				Domein = "DOMAIN::" + oReadSettings.Domain + "\r\n";
				TraceTimer = "TRACETIMER::" + ReadSettings.TraceTimer + "\r\n";
				TaskTimer = "POLLTIMER::" + ReadSettings.PollTimer + "\r\n";
				TRACESOAPACTION = "TRACESOAPACTION::" + ReadSettings.TraceSoapAction + "\r\n";
				TRACEMETHOD = "TRACEMETHOD::" + ReadSettings.TraceMethod + "\r\n";
				TRACENAMESPACE = "TRACENAMESPACE::" + ReadSettings.TraceNameSpace + "\r\n";
				TRACEURL = "TRACEURL::" + ReadSettings.TraceURL + "\r\n";
				TRACEPROVIDER = "TRACEPROVIDER::" + ReadSettings.TraceProvider + "\r\n";
				TRACEUSER = "TRACEUSER::" + ReadSettings.TraceUser + "\r\n";
				TRACEPASS = "TRACEPASS::" + ReadSettings.TracePass + "\r\n";
				TRACEDATASOURCE = "TRACEDATASOURCE::" + ReadSettings.TraceDataSource + "\r\n";
				TRACECATALOG = "TRACECATALOG::" + ReadSettings.TraceCatalog + "\r\n";
				DEVICENAME = "DEVICENAME::" + oReadSettings.DeviceName + "\r\n";
				FILEPATH = "FILEPATH::" + ReadSettings.FilePath + "\r\n";
				TAAKFORCETOPDOWN = "TAAKFORCETOPDOWN::" + ReadSettings.TaakForceTopDown + "\r\n";
				BELLENSNELKOPPELINGAAN = "BellenSnelkoppelingAan::" + ReadSettings.Linkify + "\r\n";
				ONBEPAALDGELUIDAAN = "ONBEPAALDGELUIDAAN::" + ReadSettings.OnbepaaldGeluidAan + "\r\n";
				
				// The log flag comes from the checkbox's current state, not from the stored
				// settings.
				if (chkbLogBewaren.isChecked() == true) {
					LogBewaren = "LOGBEWAREN::true\r\n";
				} else {
					LogBewaren = "LOGBEWAREN::false\r\n";
				}
				Language = "LANGUAGE::" + Language + "\r\n";

				// Save needs every buffered line set, which the assignments above do.
				Save();
				
				//Splashscreen starten
				Intent openSplashscreen = new Intent(frmSettings.this, SplashScreen.class);
				startActivity(openSplashscreen);
				finish();
	    } else if (Language == null) {
		    //*** ALS LANGUAGE == NULL, ERST CONTROLEREN OF ER EEN FILE BESTAAT. ZO WEL, DEZE UITLEZEN EN TONEN ***//
			
			ReSettingsInstellen();		
	    	
	    } else {
	    	//*** ALS LANGUAGE NIET NULL IS GEEFT DUS AAN DAT DE TAAL GEWIJZIGD WILS WORDEN ***//

				Language = "LANGUAGE::" + Language + "\r\n";
				
				// Moves to step 1, so the next press treats the text as a domain to look up.
				PositieNieuwInvoer++;
			
				LayoutMain.addView(lblDomein);
				LayoutMain.addView(txtSearchDomain);
				
				txtSearchDomain.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(txtSearchDomain, InputMethodManager.SHOW_IMPLICIT);
				
			btn_volgende_vraag.setVisibility(View.VISIBLE);
	    	
		}
	    
	    
	    // Each press runs the branch for the current step; a step advances only when its check
	    // succeeds, so a failed press can simply be repeated.
	    btn_volgende_vraag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {	        		        	
	        	LinearLayout LayoutMain = (LinearLayout) findViewById(R.id.LL_Settings_Main);
	        	RelativeLayout Menu = (RelativeLayout) findViewById(R.id.SettingsMenu);
	        	// Stap 1: settings van het domein ophalen, stap 2: device controleren, stap 3: overzicht tonen
	        	if (PositieNieuwInvoer < 2) {
	        		// Removing the error label first lets it be added again below without already
	        		// having a parent.
	        		LayoutMain.removeView(lblError);
	        		XMLDoc = new Receive_Settings();
					NodeList nodes;
					
					try {
						// Looks up the domain typed by the user; a null result means no settings
						// came back and the wizard returns to step 0.
						nodes = XMLDoc.getXML(txtSearchDomain.getText().toString(), c);
						if (nodes != null) {
					
					        if (nodes.getLength() > 0) {
					        	// The settings are read from the node at index 1, the second entry
					        	// of the result.
					        	Element Eindbestand = (Element) nodes.item(1);
					        	
					        	txtDomain.setText(Receive_Settings.getValue(Eindbestand, "Domain"));
					        	txtTraceTimer.setText(Receive_Settings.getValue(Eindbestand, "TRACETIMER"));
					        	txtPollTimer.setText(Receive_Settings.getValue(Eindbestand, "POLLTIMER"));
					        	
		
					        	//*** BUFFEREN VAN WAARDES VOOR LATER OPSLAGTONEN IN FILE ***//
					        	Domein = "DOMAIN::" + Receive_Settings.getValue(Eindbestand, "Domain") + "\r\n";
					        	TraceTimer = "TRACETIMER::" + Receive_Settings.getValue(Eindbestand, "TRACETIMER") + "\r\n";
					        	TaskTimer = "POLLTIMER::" + Receive_Settings.getValue(Eindbestand, "POLLTIMER") + "\r\n";
					        	TRACESOAPACTION = "TRACESOAPACTION::" + Receive_Settings.getValue(Eindbestand, "TRACESOAPACTION") + "\r\n";
					        	TRACEMETHOD = "TRACEMETHOD::" + Receive_Settings.getValue(Eindbestand, "TRACEMETHOD") + "\r\n";
					        	TRACENAMESPACE = "TRACENAMESPACE::" + Receive_Settings.getValue(Eindbestand, "TRACENAMESPACE") + "\r\n";
					        	TRACEURL = "TRACEURL::" + Receive_Settings.getValue(Eindbestand, "TRACEURL") + "\r\n";
					        	TRACEPROVIDER = "TRACEPROVIDER::" + Receive_Settings.getValue(Eindbestand, "TRACEPROVIDER") + "\r\n";
					        	TRACEUSER = "TRACEUSER::" + Receive_Settings.getValue(Eindbestand, "TRACEUSER") + "\r\n";
					        	TRACEPASS = "TRACEPASS::" + Receive_Settings.getValue(Eindbestand, "TRACEPASS") + "\r\n"; 
					        	TRACEDATASOURCE = "TRACEDATASOURCE::" + Receive_Settings.getValue(Eindbestand, "TRACEDATASOURCE") + "\r\n";
					        	TRACECATALOG = "TRACECATALOG::" + Receive_Settings.getValue(Eindbestand, "TRACECATALOG") + "\r\n";
					        	// The device name stays empty here; step 2 fills it once the
					        	// device has been checked.
					        	DEVICENAME = "DEVICENAME::" + "\r\n";
					        	FILEPATH = "FILEPATH::" + Receive_Settings.getValue(Eindbestand, "ScanFilePath") + "\r\n";
					        	TAAKFORCETOPDOWN = "TAAKFORCETOPDOWN::" + Receive_Settings.getValue(Eindbestand, "TasksForceTopDown") + "\r\n";
					        	BELLENSNELKOPPELINGAAN = "BellenSnelkoppelingAan::" + Receive_Settings.getValue(Eindbestand, "BellenSnelkoppelingAan") + "\r\n";
					        	ONBEPAALDGELUIDAAN = "ONBEPAALDGELUIDAAN::" + Receive_Settings.getValue(Eindbestand, "OnbepaaldGeluidAan") + "\r\n";
					        	
					        	//Hieronder gaan we het veranderen van wat er weergegeven wordt en de eigen ingevoerde waarden overnemen
					        	
					        	LayoutMain.removeAllViews();
					        	LayoutMain.addView(Menu);
					        	LayoutMain.addView(lbldeviceID);
					        	LayoutMain.addView(txtDevice);
					        	
					        	txtDevice.requestFocus();
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(txtDevice, InputMethodManager.SHOW_FORCED);
								
								// Advances to step 2 only after the domain settings were buffered;
								// with an empty node list the label shows and the step is kept.
								PositieNieuwInvoer++;
					        } else {
					        	//LBL ERROR ZICHTBAAR MAKEN
					        	LayoutMain.addView(lblError);
					        }
						} else {
							//LBL ERROR ZICHTBAAR MAKEN
				        	LayoutMain.addView(lblError);
				        	PositieNieuwInvoer = 0;
						}
					} catch (ParserConfigurationException e) {
						LayoutMain.addView(lblError);
						e.printStackTrace();
					} catch (SAXException e) {
						LayoutMain.addView(lblError);
					}
	        	} else if (PositieNieuwInvoer == 2) {
	        		VoertuigControler = false;
	        		// Recovers the bare domain from its buffered line: "DOMAIN::abc\r\n" split on
	        		// "::" gives "abc\r\n", and removing the line break leaves "abc".
	        		String Domain = Domein.split("::")[1].replace("\r\n","");
					
	        		ErnieCylatec webService = new ErnieCylatec();												
	    			// Single quotes in both values are doubled so they stay inside the SQL string
	    			// literals; for example, ab'c becomes ab''c. Only an ACTIEF device of this
	    			// domain whose Datum_geauthoriseerd lies after the current time is returned.
	    			String searchString = "SELECT DeviceID FROM tbl_Domain_Device where DeviceID='" + txtDevice.getText().toString().replace("'", "''") + "' and Status='ACTIEF' and Datum_geauthoriseerd > GETDATE() and Domain='" + Domain.replace("'", "''") + "'";
						
	    			try {
	    					NodeList nodes = webService.Get(searchString, c);
	    					
	    				    if (nodes != null) {
	    				        if (nodes.getLength() > 0) {
	    				        	// Scanning starts at index 1, as in step 1, and uppercases
	    				        	// both sides, so "ab12" matches "AB12".
	    				        	for (int i=1; i<nodes.getLength(); i++) {
	    				        		Element Eindbestand = (Element) nodes.item(i);
	    				        		String DeviceID = Client.getValue(Eindbestand, "DeviceID").toUpperCase();
	    				        		
	    				        		if (txtDevice.getText().toString().toUpperCase().equals(DeviceID.toString())) {
	    				        			VoertuigControler = true;
	    				        			// Advances to step 3 at the first match only; without
	    				        			// a match the step stays 2 and the error label is
	    				        			// shown.
	    				        			PositieNieuwInvoer++;
	    				        			break;
	    				        		}
	    				        	}
	    				        }
	    				    }    		
	    			} catch (ParserConfigurationException e) {
	    				e.printStackTrace();
	    			} catch (SAXException e) {
	    			}
	    			
	    			if (VoertuigControler == true) {
	    				// The device name is stored as typed by the user, not in the uppercase
	    				// form used for the comparison.
	    				DEVICENAME = "DEVICENAME::" + txtDevice.getText().toString() + "\r\n";
	    				
	    				LayoutMain.removeView(txtDevice);
			        	LayoutMain.removeView(lbldeviceID);
			        	LayoutMain.removeView(lblError);
			        	LayoutMain.addView(chkbLogBewaren);
	    			} else {
	    				// Remove then add so the error label appears once, even after several
	    				// failed tries.
	    				LayoutMain.removeView(lblError);
	    				LayoutMain.addView(lblError);
	    				
	    			}		        		
	        	} else if (PositieNieuwInvoer == 3) {
	        		// The checked state at this press decides the LOGBEWAREN line shown in the
	        		// summary.
	        		if (chkbLogBewaren.isChecked() == true) {
	        			LogBewaren = "LOGBEWAREN::true\r\n";
	        		} else {
	        			LogBewaren = "LOGBEWAREN::false\r\n";
	        		}
	        		
	        		LayoutMain.removeView(chkbLogBewaren);
	        		
	        		try {
		        		// The summary joins the raw buffered lines, so it shows keys such as
		        		// DEVICENAME:: and DOMAIN::.
		        		Overzicht.setText(DEVICENAME + Domein + LogBewaren + Language);    			
						LayoutMain.addView(Overzicht);
	        		} catch (Exception e) {
	        			String FUNCTION;
	        	    	FUNCTION = e.getStackTrace().toString();	
	        	    	Log.i("Settings", FUNCTION);
	        		}
					
	        		
		        	btn_volgende_vraag.setVisibility(View.INVISIBLE);
		        	btn_einde.setVisibility(View.VISIBLE);
		        	btn_start_opnieuw.setVisibility(View.VISIBLE);
		        	
	        		// Step 4 has no branch, so the wizard stops here; Start again resets it to 0.
	        		PositieNieuwInvoer++;
	        	}
	       
			}
			
		});
	    
	    
	    // Commits the settings. Clears the question path, the activities and the version numbers,
	    // and saves the file. If a main login exists, it logs and reports the change. It then
	    // clears the local task, message, progress and track data and resets the login state
	    // before restarting.
	    btn_einde.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ds_stm_Vragenpad dsV = new ds_stm_Vragenpad(c);
				dsV.open();
				dsV.delete();
				dsV.close();
				
				ds_stm_Activiteiten dsA = new ds_stm_Activiteiten(c);
				dsA.open();
				dsA.DeleteAll();
				dsA.close();
				
				ds_stm_Versienummers dsS = new ds_stm_Versienummers(c);
				dsS.open();
				// Both version numbers are set to "0"; further down the whole version table is
				// cleared as well.
				dsS.update("vragenpad", "0");
				dsS.update("activiteiten", "0");
				dsS.close(); 
				//***********************************************************************************
						        	        	
	        	if (chkbLogBewaren.isChecked() == true) {
	    			LogBewaren = "LOGBEWAREN::true\r\n";
	    		} else {
	    			LogBewaren = "LOGBEWAREN::false\r\n";
	    		}	             	        					
	        		
	     			// Writes the file before ReadSettings.main runs, so that call runs after the
	     			// new values are on disk.
	     			Save();
	     		
		    	//******************************************************************************
	    		
	    		ReadSettings oReadSettings = new ReadSettings();
	    		try {
	    			oReadSettings.main(c);
	    					
	    			}
	    			catch (IOException e)
	    			{}
	            
	    		ds_tbl_Logins dsL = new ds_tbl_Logins(c);
	            dsL.open();
	            // getMainLogin returns a list; only the first entry is used, and only when it
	            // holds at least one.
	            List<structure_Logins> L = dsL.getMainLogin();
	            
	            //Loggen wanneer device reeds is aangemeld			        	
	        	if (L.size() > 0) {	
	        		structure_Logins eL = L.get(0);
	        		// The stored login is deleted, but its chauffeur value, held in eL, is still
	        		// used for the log record below.
	        		dsL.delete();
	        		dsL.close();
	        		
	    			ds_tbl_Log dsLog = new ds_tbl_Log(c);
	    		    dsLog.open();
	    		    
	    		    ds_tbl_Log_Create LCreate = new ds_tbl_Log_Create();
	    		        		    		    
	    			// The log record carries the driver of the removed login and the current time
	    			// from Webservice_values.UCTtijd().
	    			LCreate.create(dsLog, "0" , "2", "0", "0", "", "", eL.getchauffeur(), "", "", "", "", "", "", "", Webservice_values.UCTtijd(), "1");
	    	
	    		    dsLog.close();
	    		    
	    		    //**** GPS positie versturen
	    		    Send_GPSPosition send_GPS = new Send_GPSPosition();
	    		    // The remark must be set before Create(c) builds the position message.
	    		    send_GPS.remark = "Settings changed";
	    		    send_GPS.Create(c);
	        	}
	        	
	        	ds_stm_Activiteiten stmA = new ds_stm_Activiteiten(c);
	        	stmA.open();
	        	stmA.DeleteAll();
	        	stmA.close();
	        	
	        	ds_stm_Vragenpad stmV = new ds_stm_Vragenpad(c);
	        	stmV.open();
	        	stmV.delete();
	        	stmV.close();
	        	
	        	ds_tbl_Tasks dsT = new ds_tbl_Tasks(c);
	        	dsT.open();
	        	dsT.deleteAll();
	        	dsT.close();
	        	
	        	ds_tbl_messages dsM = new ds_tbl_messages(c);
	        	dsM.open();
	        	dsM.deleteAll();
	        	dsM.close();
	        	
	        	ds_tbl_Bezig_Met_Taak dsBMT = new ds_tbl_Bezig_Met_Taak(c);
	    		dsBMT.open();
	    		dsBMT.DeleteAllBMT();
	    		dsBMT.close();
	    		
	    		ds_tbl_Bezig_Met_Activiteit dsBMA = new ds_tbl_Bezig_Met_Activiteit(c);
	    		dsBMA.open();
	    		dsBMA.DeleteAll();
	    		dsBMA.close();
	        	
        		ds_tbl_TrackTrace dsTT = new ds_tbl_TrackTrace(c);
        		dsTT.open();
        		dsTT.deleteAll();
        		dsTT.close();
        		
        		ds_stm_Versienummers stmVer = new ds_stm_Versienummers(c);
        		stmVer.open();
        		stmVer.deleteAll();
        		stmVer.close();
        		
        		//Initialiseren resetState
        		Install_ResetState rS = new Install_ResetState(c);
				// Resets the login state last, after all local tables have been cleared.
				rS.Reset_Login();
	    		
				// Restarts through the splash screen so the app starts again with the new
				// settings.
				Intent openSplashscreen = new Intent(frmSettings.this, SplashScreen.class);
				startActivity(openSplashscreen);
				finish();
	        	 
			}
			
		});
	    
	    btn_start_opnieuw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Back to step 0; choosing a language restarts the activity, which then opens the
				// domain step.
				PositieNieuwInvoer = 0;
				
				LinearLayout LayoutMain = (LinearLayout) findViewById(R.id.LL_Settings_Main);
				RelativeLayout Menu = (RelativeLayout) findViewById(R.id.SettingsMenu);
				LayoutMain.removeAllViews();
	        	LayoutMain.addView(Menu);
	        	
	        	// Only the menu and the language list stay visible, and all three buttons are
	        	// hidden below.
	        	LayoutMain.addView(LanguageList);
	        	LayoutMain.requestFocus();
	        	VullLijst();
	        	
				btn_volgende_vraag.setVisibility(View.INVISIBLE);
				btn_einde.setVisibility(View.INVISIBLE);
				btn_start_opnieuw.setVisibility(View.INVISIBLE);
			}
		});	    
	}
	   
	/**
	 * Overwrites cylaTecSettings.txt with the buffered lines in a fixed order. An IOException is
	 * swallowed, so a failed write shows no message.
	 */
	private void Save(){
		String FILENAME = "cylaTecSettings.txt";    
		FileOutputStream fos;
		try {
			fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			
			osw.write(Domein);
			osw.write(TraceTimer);
			osw.write(TaskTimer);
			osw.write(TRACESOAPACTION);
			osw.write(TRACEMETHOD);
			osw.write(TRACENAMESPACE);
			osw.write(TRACEURL);
			osw.write(TRACEPROVIDER);
			osw.write(TRACEUSER);
			osw.write(TRACEPASS);
			osw.write(TRACEDATASOURCE);
			osw.write(TRACECATALOG);
			osw.write(FILEPATH);
			// The log flag is written before DEVICENAME, unlike the order of the summary.
			osw.write(LogBewaren);
			osw.write(DEVICENAME);
			osw.write(TAAKFORCETOPDOWN);
			// This key keeps its mixed case, unlike the other keys in the file.
			osw.write(BELLENSNELKOPPELINGAAN);
			osw.write(ONBEPAALDGELUIDAAN);
			osw.write(Language);
			osw.flush();
			osw.close();
		} catch (IOException e) {
		}
	}
    
	/**
	 * Fills the language list and hides the keyboard. A tap maps the chosen name to a Locale and
	 * applies it to the app resources. It then restarts this activity with Language set to that
	 * name and Status "Edit", so the new instance opens the domain step in the new language.
	 */
	private void VullLijst() {
		btn_volgende_vraag.setVisibility(View.INVISIBLE);
		list = new ArrayList<LanguageType>();
		
    	list.add(new LanguageType("Nederlands", 1));
    	list.add(new LanguageType("Türkçe", 2));
    	list.add(new LanguageType("English", 3));
    	list.add(new LanguageType("Español", 4));
    	list.add(new LanguageType("Deutch", 5));
    	list.add(new LanguageType("Polski", 6));
    	list.add(new LanguageType("Română", 7));
    	list.add(new LanguageType("български", 8));
    	list.add(new LanguageType("Italiano", 9));
    	list.add(new LanguageType("Français", 10));
    	list.add(new LanguageType("Srpski", 11));
		   	
	    // A final local copy of the list built above, so the click listener can read it.
	    final List<LanguageType> list = getList();
	
	    final LanguageArrayAdapter adapter = new LanguageArrayAdapter(getApplicationContext(), R.layout.row_language, list);
		
	    LanguageList.setAdapter(adapter);
	    LanguageList.invalidate();
	    PaintDrawable paint = new PaintDrawable(android.R.color.white);
	    LanguageList.setDivider(paint);
	    LanguageList.setDividerHeight(18);
	
	    LanguageList.requestFocus();
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(LanguageList.getWindowToken(), 0);
		
		LanguageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {						        	
            	// The new activity receives the name again through the Language extra.
            	Language = "LANGUAGE::" + list.get(position).Language + "\r\n";
				
            	if (list.get(position).Language.equals("Nederlands")) {
						Language2 = new Locale("nl");
					} else if (list.get(position).Language.equals("Türkçe")) {
						Language2 = new Locale("tr");
					} else if (list.get(position).Language.equals("English")) {
						Language2 = Locale.ENGLISH;
					} else if (list.get(position).Language.equals("Español")) {
						Language2 = new Locale("es");
					} else if (list.get(position).Language.equals("Deutch")) {
						Language2 = Locale.GERMAN;
					} else if (list.get(position).Language.equals("Polski")) {
						Language2 = new Locale("pl");
					} else if (list.get(position).Language.equals("Română")) {
						Language2 = new Locale("ro");
					} else if (list.get(position).Language.equals("български")) {
						Language2 = new Locale("bg");
					} else if (list.get(position).Language.equals("Italiano")) {
						Language2 = new Locale("it");
						Language2 = Locale.ITALIAN;
					} else if (list.get(position).Language.equals("Français")) {
						Language2 = Locale.FRENCH;
					} else if (list.get(position).Language.equals("Srpski")) {
						Language2 = new Locale("sr");
					} else {
						Language2 = Locale.ENGLISH;
					}

					Configuration config = new Configuration();
					config.locale = Language2;
					// Updates the shared resources first, so the restarted activity uses the
					// chosen locale.
					getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
					Intent openSettings = new Intent(c, frmSettings.class);
					openSettings.putExtra("Language", list.get(position).Language);
					openSettings.putExtra("Status", "Edit");
					startActivity(openSettings);
					finish();
			}
		});
        
	}
	
	/**
	 * Shows the stored settings when the file exists, with End and Start again. With no file it
	 * opens the language list, or the domain step if a language is already known.
	 */
	private void ReSettingsInstellen () {
		LinearLayout LayoutMain = (LinearLayout) findViewById(R.id.LL_Settings_Main);

	    ReadSettings oReadSettings = null;
    	try {
			// openFileInput throws FileNotFoundException for a missing file, which the catch below
			// handles.
			if (c.openFileInput("cylaTecSettings.txt") == null) {
				if (Language == null || Language.equals("")) {
					LayoutMain.addView(LanguageList);
					LayoutMain.requestFocus();
					VullLijst();
				} else {
					Language = "LANGUAGE::" + Language + "\r\n";
					
					PositieNieuwInvoer++;						
					
					LayoutMain.addView(lblDomein);
					LayoutMain.addView(txtSearchDomain);
					
					txtSearchDomain.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(txtSearchDomain, InputMethodManager.SHOW_IMPLICIT);
				}
				
				btn_volgende_vraag.setVisibility(View.VISIBLE);	
				
				return;
			}	    			
			oReadSettings = new ReadSettings();
			try {
				// If the read fails, a toast is shown and the buffered lines are built from
				// whatever oReadSettings and the ReadSettings fields hold.
				oReadSettings.main(frmSettings.this);
			}
			catch (IOException e)
			{
				Toast.makeText(frmSettings.this, "Error Loading Settings!", Toast.LENGTH_LONG).show();
			}
			// Only End and Start again are offered for stored settings; the next button stays
			// hidden.
			btn_einde.setVisibility(View.VISIBLE);
			btn_start_opnieuw.setVisibility(View.VISIBLE);
			
			Domein = "DOMAIN::" + oReadSettings.Domain + "\r\n";
			TraceTimer = "TRACETIMER::" + ReadSettings.TraceTimer + "\r\n";
			TaskTimer = "POLLTIMER::" + ReadSettings.PollTimer + "\r\n";
			TRACESOAPACTION = "TRACESOAPACTION::" + ReadSettings.TraceSoapAction + "\r\n";
			TRACEMETHOD = "TRACEMETHOD::" + ReadSettings.TraceMethod + "\r\n";
			TRACENAMESPACE = "TRACENAMESPACE::" + ReadSettings.TraceNameSpace + "\r\n";
			TRACEURL = "TRACEURL::" + ReadSettings.TraceURL + "\r\n";
			TRACEPROVIDER = "TRACEPROVIDER::" + ReadSettings.TraceProvider + "\r\n";
			TRACEUSER = "TRACEUSER::" + ReadSettings.TraceUser + "\r\n";
			TRACEPASS = "TRACEPASS::" + ReadSettings.TracePass + "\r\n";
			TRACEDATASOURCE = "TRACEDATASOURCE::" + ReadSettings.TraceDataSource + "\r\n";
			TRACECATALOG = "TRACECATALOG::" + ReadSettings.TraceCatalog + "\r\n";
			DEVICENAME = "DEVICENAME::" + oReadSettings.DeviceName + "\r\n";
			FILEPATH = "FILEPATH::" + ReadSettings.FilePath + "\r\n";
			TAAKFORCETOPDOWN = "TAAKFORCETOPDOWN::" + ReadSettings.TaakForceTopDown + "\r\n";
			BELLENSNELKOPPELINGAAN = "BellenSnelkoppelingAan::" + ReadSettings.Linkify + "\r\n";
			ONBEPAALDGELUIDAAN = "ONBEPAALDGELUIDAAN::" + ReadSettings.OnbepaaldGeluidAan + "\r\n";
			// Unlike the LanguageMissing path, the language line here comes from the stored
			// settings.
			Language = "LANGUAGE::" + ReadSettings.Language + "\r\n";
			
			if (chkbLogBewaren.isChecked() == true) {
				LogBewaren = "LOGBEWAREN::true\r\n";
			} else {
				LogBewaren = "LOGBEWAREN::false\r\n";
			}
			
			try {
				// This summary uses readable labels, but the log flag still shows as its raw line,
				// for example "LOGBEWAREN::false".
				Overzicht.setText("Device: " + oReadSettings.DeviceName + "\r\nDomein: " + oReadSettings.Domain + "\r\n" + LogBewaren + "\r\nLanguage: " + ReadSettings.Language + "\r\n");    			
				LayoutMain.addView(Overzicht);
       		} catch (Exception e) {
       			String FUNCTION;
       	    	FUNCTION = e.getStackTrace().toString();	
       	    	Log.i("Settings", FUNCTION);
       		}
			
		} catch (FileNotFoundException e) {
			// Nog geen settings: taal kiezen of domein invoeren
        	if (Language == null || Language.equals("")) {
        		LayoutMain.addView(LanguageList);
        		LayoutMain.requestFocus();
        		VullLijst();
        	} else {
        		Language = "LANGUAGE::" + Language + "\r\n";
        		// Step 1, so the next press looks up the typed domain.
        		PositieNieuwInvoer++;
        		
        		LayoutMain.addView(lblDomein);
        		LayoutMain.addView(txtSearchDomain);
				
				txtSearchDomain.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(txtSearchDomain, InputMethodManager.SHOW_IMPLICIT);
        	}        		
			
			// The next button is needed in both cases to advance the wizard.
			btn_volgende_vraag.setVisibility(View.VISIBLE);
			
			return;        			
		}		
	}
	
}
