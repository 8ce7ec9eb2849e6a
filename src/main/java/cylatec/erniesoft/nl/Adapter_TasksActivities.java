/*
 * Binds the Activiteiten records of a task to row_task_activities rows. Five text views are filled
 * from the record, and the row background is chosen from Status. getCount and getItem read the
 * constructor's list, and getView inflates only when no recycled row is offered.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter voor de te verrichten [planning]Activiteiten.
 * In een taak
 *
 */
public class Adapter_TasksActivities extends ArrayAdapter<Activiteiten> {
    private Context context;
    private List<Activiteiten> Activiteiten = new ArrayList<>();
    private TextView Omschrijving, Beschrijving, ActiviteitID, Vragenpad, TMS_TAAK_ID, RitRegelNr;
    private RelativeLayout Main;
 
    /**
     * The textViewResourceId is passed on to ArrayAdapter only; the row layout is fixed in
     * getView.
     */
    public Adapter_TasksActivities(Context context, int textViewResourceId, List<Activiteiten> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.Activiteiten = objects;
    }

    @Override
    public int getCount() {
        return this.Activiteiten.size();
    }

    @Override
    public Activiteiten getItem(int index) {
        return this.Activiteiten.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_task_activities, parent, false);
        }
        // getItem throws for a position outside the list.
        Activiteiten actRecord = getItem(position);
        // No holder is kept, so these views are looked up again on every bind. Each lookup
        // reassigns the adapter-wide fields to this row's views.
        RitRegelNr = (TextView) row.findViewById(R.id.activiteit_RitRegelNr);
        ActiviteitID = (TextView) row.findViewById(R.id.activiteit_ActiviteitID);
        Vragenpad = (TextView) row.findViewById(R.id.activiteit_VragenpadID);
        Omschrijving = (TextView) row.findViewById(R.id.activiteit_omschrijving);
        Beschrijving = (TextView) row.findViewById(R.id.activiteit_beschrijving);
        Main = (RelativeLayout) row.findViewById(R.id.LL_main);
        Omschrijving.setText(actRecord.Omschrijving);
        Beschrijving.setText(actRecord.Beschrijving);
        RitRegelNr.setText(actRecord.RitRegelNr);
        ActiviteitID.setText(actRecord.ActiviteitID);
        Vragenpad.setText(actRecord.VragenpadID);
        // Any status other than exactly "OPEN", including different case, gets the list-item
        // background; an OPEN row has none. A null Status throws here.
        if(!actRecord.Status.equals("OPEN")){
            Main.setBackgroundResource(R.drawable.background_listview_item);
        } else {
            // Resource id 0 clears the background, so a recycled row that last showed a non-OPEN
            // item does not keep its drawable.
            Main.setBackgroundResource(0);
        }
        return row;
    }

}
