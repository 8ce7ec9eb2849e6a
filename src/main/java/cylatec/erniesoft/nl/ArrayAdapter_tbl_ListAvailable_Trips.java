/*
 * Supplies the list rows for available trips. The adapter keeps the list it is given and answers
 * count and item lookups from it. getView inflates row_beschikbaretaak only when no recycled view
 * is offered, then writes the item's Omschrijving into the row's description TextView.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ArrayAdapter_tbl_ListAvailable_Trips extends ArrayAdapter<List_tbl_ListAvailable_Trips> {
	
	private static final String tag = "ArrayAdapter_tbl_ListAvailable_Trips";
	private Context context;
	
	private TextView TAAKID;
	private TextView Omschrijving;
	
	private List<List_tbl_ListAvailable_Trips> Available_Trips = new ArrayList<List_tbl_ListAvailable_Trips>();

	
	public ArrayAdapter_tbl_ListAvailable_Trips(Context context, int resource, List<List_tbl_ListAvailable_Trips> objects) {
		super(context, resource, objects);
		this.context = context;
		// The list reference itself is kept, not a copy, so count and items follow later changes
		// the caller makes to that list.
		this.Available_Trips = objects;
	}
	
	@Override
	public int getCount() {
	    return this.Available_Trips.size();
	}

	@Override
	public List_tbl_ListAvailable_Trips getItem(int index) {
	    return this.Available_Trips.get(index);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View row = convertView;
	    Log.i("BT ArrayAdpt", "0");
	    // A recycled row already has the layout, so inflation only happens while the list creates
	    // its first rows.
	    if (row == null) {
	        LayoutInflater inflater = (LayoutInflater) this.getContext()
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        row = inflater.inflate(R.layout.row_beschikbaretaak, parent, false);
	    }
	    
	    Log.i("BT ArrayAdpt", "1");
	    List_tbl_ListAvailable_Trips s = getItem(position);
	    
	    // The view is looked up on every call because a recycled row may have been built for
	    // another position.
	    Omschrijving = (TextView) row.findViewById(R.id.beschikbaretaak_omschrijving);
	    
	    Log.i("BT ArrayAdpt", "2");
	    Log.i("BT ArrayAdpt", s.Omschrijving);
	    
	    Omschrijving.setText(s.Omschrijving);
	    
	    Log.i("BT ArrayAdpt", "3");
	    return row;
	}
}
