/*
 * Lists the available trips stored in the local ds_tbl_ListAvailable_Trips source in a ListView.
 * The list is loaded once, in onCreate, by VullLijst. Two buttons leave the screen: one opens
 * frmHoofdScherm and the other frmTakenLijst, and both finish this activity.
 */
package cylatec.erniesoft.nl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class frmBeschibareTaken extends Activity  {

	protected ImageButton btnSluiten;
	protected Button btnTaken;
	
	
    /**
     * Filled by VullLijst and handed to the adapter through getList.
     */
    private List<List_tbl_ListAvailable_Trips> list;
    public Context c;
	
	
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmbeschikbaretaken);
		c = this;
		
		
		// Must run after setContentView, because VullLijst looks up the ListView from the layout.
		VullLijst();
	
		
			
			
			btnSluiten = (ImageButton)findViewById(R.id.btnSluiten);
			btnSluiten.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the main screen and finishes this one, so Back does not return here.
				Intent i = new Intent(frmBeschibareTaken.this, frmHoofdScherm.class);
		        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
		        finish();
			}
			});
			
			
			btnTaken = (Button)findViewById(R.id.btnTaken);
			btnTaken.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the task list the same way and finishes this screen.
				Intent i = new Intent(frmBeschibareTaken.this, frmTakenLijst.class);
		        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
		        finish();
			}
			});
				
		
	}
	
	
	
	 
	  public List<List_tbl_ListAvailable_Trips> getList() {
	    return list;
	  }
	
	    /**
	     * The data source is opened, read in full and closed before the loop, so the rows are
	     * already in memory. The loop copies each row's TaakID, getSubjet and description into a
	     * new list, which an adapter shows with the row_beschikbaretaak layout. An empty store
	     * gives an empty list.
	     */
	    private void VullLijst()
	    {
	            List_tbl_ListAvailable_Trips B;
	            list = new ArrayList<List_tbl_ListAvailable_Trips>();
	            
	            ds_tbl_ListAvailable_Trips datasource_tbl_ListAvailable_Trips = new ds_tbl_ListAvailable_Trips(c);
	    		datasource_tbl_ListAvailable_Trips.open();
	            List<Structure_tbl_ListAvailable_Trips> lst = datasource_tbl_ListAvailable_Trips.getAll();
	            datasource_tbl_ListAvailable_Trips.close();
	            
	            Log.i("BT", "Start vullen lijst");
	           
	    		for (int i = 0; i < lst.size(); i++) {
	    			Structure_tbl_ListAvailable_Trips LFLi = lst.get(i);
	                
	                B = new List_tbl_ListAvailable_Trips(LFLi.getTaakID(), LFLi.getSubjet(), LFLi.getOmschrijving());
	                this.list.add(B);
	            }
	    		
	        ListView lvBeschikbareTakenLijst = (ListView) findViewById(R.id.beschikbaretakenlijst);
	        List<List_tbl_ListAvailable_Trips> LiTaa = getList();
	        ArrayAdapter_tbl_ListAvailable_Trips AATLA_TT = new ArrayAdapter_tbl_ListAvailable_Trips(getApplicationContext(), R.layout.row_beschikbaretaak, LiTaa);
	        
	        lvBeschikbareTakenLijst.setAdapter(AATLA_TT);
	    	   
	        Log.i("BT", "Einde Array Adapter");
	   
	    }
	
	
}
