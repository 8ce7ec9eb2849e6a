package cylatec.erniesoft.nl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.ListView;

import java.util.List;

public class frmAntwoorVerslag extends Activity {
	private String TMS_TaakID;
	private String ActiviteitID;
	private String VragenpadID;
	
	private List<VragenpadAntwoorden> list;

	  /** Called when the activity is first created. */
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.lyt_frm_antwoordenverslag);
	    
    	// The caller must pass extras with TMS_TaakID, ActiviteitID and VragenpadID. Without any
    	// extras, getExtras returns null and the next line throws.
    	Intent i = getIntent();
    	Bundle b = i.getExtras();
		TMS_TaakID = b.getString("TMS_TaakID");
		ActiviteitID = b.getString("ActiviteitID");
		VragenpadID = b.getString("VragenpadID");
	    
	    ListView listView = (ListView) findViewById(R.id.antwoordenlijst);

    	List<VragenpadAntwoorden> fill_list = getList();
		VragenpadArrayAdapater adapter = new VragenpadArrayAdapater(getApplicationContext(), R.layout.row_activiteit, fill_list);
		listView.setAdapter(adapter);
		
	  }

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Uses the same options menu resource as the activity list screen.
		inflater.inflate(R.menu.frmactiviteitenlijst, menu);
		return true;
	}

	public List<VragenpadAntwoorden> getList() {
			return list;
	}

}
