/*
 * Binds a list of VragenpadAntwoorden records to rows of the antwoordenlist layout, one row per
 * record, each showing a single text line. The list given to the constructor is kept and used
 * directly by getCount and getItem, so any change to that list shows up on the next redraw.
 * getView recycles old rows where it can and picks the text format from the record's
 * VraagOmschrijving value.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VragenpadArrayAdapater extends ArrayAdapter<VragenpadAntwoorden> {

    private TextView antwoord_vraag;
    private TextView antwoord_activiteitid;
    /**
     * Starts as an empty list but the constructor replaces it with the caller's list, which is
     * then shared rather than copied.
     */
    private List<VragenpadAntwoorden> VragenpadAntwoorden = new ArrayList<VragenpadAntwoorden>();

    public VragenpadArrayAdapater(Context context, int textViewResourceId, List<VragenpadAntwoorden> objects) {
        super(context, textViewResourceId, objects);
        VragenpadAntwoorden = objects;
    }

    @Override
    public int getCount() {
        return this.VragenpadAntwoorden.size();
    }

    @Override
    public VragenpadAntwoorden getItem(int position) {
        return this.VragenpadAntwoorden.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        android.util.Log.d("store : " , "Starting");
        View row = convertView;
        // A recycled row is reused as is; a new one is inflated only when none is given, with
        // attachToRoot false because the list view adds the row itself.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.antwoordenlist, parent, false);
        }
        VragenpadAntwoorden stat = getItem(position);
        antwoord_vraag = (TextView) row.findViewById(R.id.antw_vraag);

        // For "Ja" and "Nee" the line reads title then answer, e.g. "Lights : Ja"; for any other
        // value it reads VraagOmschrijving then Antwoord.
        if (stat.VraagOmschrijving.equals("Ja")) {
            antwoord_vraag.setText(stat.VraagTitel + " : " + stat.VraagOmschrijving);
        }else if (stat.VraagOmschrijving.equals("Nee")) {
            antwoord_vraag.setText(stat.VraagTitel + " : " + stat.VraagOmschrijving);
        }else {
            antwoord_vraag.setText(stat.VraagOmschrijving + " : " + stat.Antwoord);
        }

        return row;
    }
}
