/*
 * Shows the answers given in one questionnaire run for a task activity, rebuilt from the local log
 * when the screen is created. The task, activity and questionnaire IDs come from the starting
 * intent's extras. Each matching log entry is joined with the questionnaire definition to get its
 * option label and the heading it falls under, and the resulting list is bound to a ListView.
 */
package cylatec.erniesoft.nl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class frmAntwoorVerslag extends Activity {
	private String TMS_TaakID;
	private String ActiviteitID;
	private String VragenpadID;
	
	/**
	 * Answers in log order, built once in onCreate and read back through getList.
	 */
	private List<VragenpadAntwoorden> list;

	  /** Called when the activity is first created. */
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.lyt_frm_antwoordenverslag);
	    
    	Intent i = getIntent();
    	Bundle b = i.getExtras();
		TMS_TaakID = b.getString("TMS_TaakID");
		ActiviteitID = b.getString("ActiviteitID");
		VragenpadID = b.getString("VragenpadID");

		// The answers are the questionnaire's lines in the local log (event 5), each with its
		// option's label and its question's title as frmVragenpad_Vraag showed them.
		list = new ArrayList<VragenpadAntwoorden>();
		ds_tbl_Log ds_tbl_log = new ds_tbl_Log(this);
		ds_tbl_log.open();
		ds_stm_Vragenpad ds_stm_vragenpad = new ds_stm_Vragenpad(this);
		ds_stm_vragenpad.open();
		// Every log row is scanned; only rows matching the answer event and all three IDs become
		// answers.
		for (Structure_Log log : ds_tbl_log.getAllLogs()) {
			if (frmVragenpad_Vraag.EVENT_ANTWOORD.equals(log.getEventID()) && VragenpadID.equals(log.getVragenpadID()) && TMS_TaakID.equals(log.getTaakId()) && ActiviteitID.equals(log.getActiviteitID())) {
				// Holds the label of the last non-answer row seen before the matching option, or
				// stays empty if none comes first.
				String titel = "";
				for (structure_stm_Vragenpad rij : ds_stm_vragenpad.getVolgendeVraag(VragenpadID, log.getVraagNummer())) {
					if (rij.getOptie().equals(log.getOptie())) {
						list.add(new VragenpadAntwoorden(ActiviteitID, TMS_TaakID, log.getReferentie(), VragenpadID, log.getVraagNummer(), log.getOptie(), log.getAntwoord(), rij.getLabel(this), titel));
						// Stops at the first row whose option matches, so one log entry adds at
						// most one answer.
						break;
					} else if (!Arrays.asList(frmVragenpad_Vraag.TYPE_KEUZE, frmVragenpad_Vraag.TYPE_TEKST, frmVragenpad_Vraag.TYPE_GETAL, frmVragenpad_Vraag.TYPE_KEUZELIJST, frmVragenpad_Vraag.TYPE_FOTO).contains(rij.getType())) {
						titel = rij.getLabel(this);
					}
				}
			}
		}
		ds_stm_vragenpad.close();
		ds_tbl_log.close();
	    
	    ListView listView = (ListView) findViewById(R.id.antwoordenlijst);

    	List<VragenpadAntwoorden> fill_list = getList();
		VragenpadArrayAdapater adapter = new VragenpadArrayAdapater(getApplicationContext(), R.layout.row_activiteit, fill_list);
		listView.setAdapter(adapter);
		
	  }

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Reuses the menu of the activity list screen; this class does not override item handling.
		inflater.inflate(R.menu.frmactiviteitenlijst, menu);
		return true;
	}

	public List<VragenpadAntwoorden> getList() {
			return list;
	}

}
