/*
 * Signs a driver in by checking the typed user name and password against the locally stored driver
 * record, then records the login and hands over to the next screen. A successful check writes a
 * login row and a log entry to local tables and sends the server an update of the device's
 * last-contact time. It then opens either the "Login" questionnaire or the task list, and finishes
 * itself. Each local datasource is opened just before its call and closed right after. The back
 * key is swallowed, so the screen can only be left by logging in.
 */
package cylatec.erniesoft.nl;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import cylatec.erniesoft.nl.db.ErnieCylatec;

public class frmLogin extends Activity {
	public Context c;
    private ds_tbl_Logins datasource;
	private ds_stm_Vragenpad datasource_vragenpad;
	private AlarmManager mgr=null;
	GlobalClass g = GlobalClass.getInstance();
	protected Button btnLogin;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		c=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmlogin);


				btnLogin = (Button) findViewById(R.id.btnLogin);
				btnLogin.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						EditText user = (EditText) findViewById(R.id.txtUserName);
						EditText pass = (EditText) findViewById(R.id.txtUserPasword);
						// Any space in the user name clears that field and aborts without a
						// message; lower-casing has no effect on the space test.
						if (user.getText().toString().toLowerCase().contains(" ")) {
							user.setText("");
							return;
						}
						if (pass.getText().toString().toLowerCase().contains(" ")) {
							pass.setText("");
							return;
						}

                        ds_stm_Chauffeurs dsChaufeur = new ds_stm_Chauffeurs(c);
						structure_stm_Chauffeur chauffeur = new structure_stm_Chauffeur();
                        dsChaufeur.open();
						// A null result means no driver has this user name; it is handled just
						// below.
						chauffeur = dsChaufeur.getUser(user.getText().toString());
						dsChaufeur.close();

						if (chauffeur==null) {
							Log.e("frmLogin", "Geen chauffeur kunnen vinden met Username " +  user.getText() );
							user.setText("");
							pass.setText("");
							return;
						}

                        // The password is compared exactly, case included, with the stored value;
                        // a mismatch clears only the password field.
                        if (chauffeur.getPassword().equals( pass.getText().toString())) {

                            datasource = new ds_tbl_Logins(c);
                            datasource.open();
							datasource.insert(chauffeur.getUsername(), "main", Webservice_values.UCTtijd() );
						    datasource.close();

							ds_tbl_Log_Create create;
					    	create = new ds_tbl_Log_Create();
							ds_tbl_Log dsLog= new ds_tbl_Log(c);
							dsLog.open();
							create.create(dsLog,"0", "1","0","0","","",chauffeur.getUsername(),"","0","0","","","","", Webservice_values.UCTtijd(), "1");
                            dsLog.close();


                            ErnieCylatec db = new ErnieCylatec();

							// The statement is built as text: sqlString doubles single quotes, so
							// a DeviceID such as ab'c becomes ab''c inside the literal. GetDate()
							// is evaluated by the server, and only rows with STATUS 'ACTIEF' are
							// touched.
							db.Send("UPDATE tbl_Domain_Device " +
									"SET " +
									"Datum_Laatste_Contact = GetDate() " +
									"WHERE " +
									"  " +
									"DeviceID = '" + sqlString(Constants.DeviceID) + "' " +
									"AND " +
									"Domain = '" + sqlString(Constants.Domain) + "' And STATUS ='ACTIEF'" , frmLogin.this.c);

                            // The next activity is started before finish(), so the login screen is
                            // not left on the back stack.
                            Start_Vragenpad();

							finish();

                        } else {
							pass.setText("");
						}
					}

				});
			}

	/**
	 * String.valueOf turns a null value into the text "null" rather than failing.
	 */
	private static String sqlString(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	private void Start_Vragenpad() {
		Log.d("Starting vragenpad","Login");
		datasource_vragenpad = new ds_stm_Vragenpad(c);
		datasource_vragenpad.open();
		List<structure_stm_Vragenpad> Welke = new ArrayList<structure_stm_Vragenpad>();

		Welke = datasource_vragenpad.getEersteVraag("Login");
		datasource_vragenpad.close();
		boolean QuestionFound = false;
		for(structure_stm_Vragenpad vrgpadDetail : Welke)
		{
			// The flag is set only if the list holds at least one first question for "Login".
			QuestionFound = true;
		}
		if (QuestionFound)
		{

			Intent nieuwevraag = new Intent(this,	frmVragenpad_Vraag.class);
			nieuwevraag.putExtra("TaakID", "0");
			nieuwevraag.putExtra("VragenpadID", "Login");
			nieuwevraag.putExtra("ActiviteitID", "0");
			nieuwevraag.putExtra("ID", "0");
			nieuwevraag.putExtra("RitRegelNr","0");
			nieuwevraag.putExtra("OnbepaaldStarten",false);
			nieuwevraag.putExtra("Uitloggen",false);
			nieuwevraag.putExtra("Activiteit_Titel","Login");
			nieuwevraag.putExtra("Activiteit_Beschrijving","Startup questions.");
			startActivity(nieuwevraag);
		} else
		{
			Intent takenlijst = new Intent(this,	frmTakenLijst.class);
			startActivity(takenlijst);
		}

		// Runs after either screen has been started, whichever branch was taken.
		Activiteit act = null;
		act = new Activiteit(c);
		act.Onbepaald_Starten();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    // Returning true consumes these keys so the default handling never runs.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)
	    	    || (keyCode == KeyEvent.KEYCODE_HOME)) {
	            return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * Left empty so that Back cannot leave the login screen.
	 */
	public void onBackPressed() {return;}



}
