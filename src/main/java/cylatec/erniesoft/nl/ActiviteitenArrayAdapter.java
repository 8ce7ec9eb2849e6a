/*
 * Binds each Activiteiten record to a row_activiteit list row, choosing the icon, background and
 * text colours from the record's imgcode and from whether its ActiviteitID equals
 * LopendeActiviteitID. getView first resets the row to a rounded background with black text, then
 * one of two branches overrides that. The running activity is styled by imgcode alone. Other
 * activities with imgcode 0 get an icon picked by ActiviteitID, and those with another imgcode get
 * a status icon. getCount and getItem read the list handed to the constructor.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Adapter voor de te verrichten [planning]Activiteiten. **/
public class ActiviteitenArrayAdapter extends ArrayAdapter<Activiteiten> {
    private Context context;
    private List<Activiteiten> Activiteiten = new ArrayList<>();
    /**
     * These view references belong to the adapter, not the row, and are reassigned on every
     * getView call. Between calls they point at the last bound row and hold no per-row state.
     */
    private TextView Omschrijving, Beschrijving, DatumTijd;
    private ImageView Icoon;
    private RelativeLayout RL_Row;

    /**
     * The textViewResourceId only reaches the superclass; getView inflates row_activiteit itself,
     * so that id does not choose the layout.
     */
    public ActiviteitenArrayAdapter(Context context, int textViewResourceId, List<Activiteiten> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.Activiteiten = objects;
    }

    @Override
    public int getCount() {
        // Size of the constructor's list; an empty list gives zero rows.
        return this.Activiteiten.size();
    }

    @Override
    public Activiteiten getItem(int index) {
        // An index outside 0 to getCount()-1 throws IndexOutOfBoundsException from the list.
        return this.Activiteiten.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is, and only a null one is inflated. Everything
        // below must therefore overwrite whatever a previous record left on the row.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_activiteit, parent, false);
        }
        Activiteiten actRecord = getItem(position);
        Omschrijving = (TextView) row.findViewById(R.id.activiteit_omschrijving);
        Beschrijving = (TextView) row.findViewById(R.id.activiteit_beschrijving);
        DatumTijd = (TextView) row.findViewById(R.id.activiteit_datumtijd);

        Icoon = (ImageView) row.findViewById(R.id.actlist_list_image);
        RL_Row = (RelativeLayout) row.findViewById(R.id.RL_ActiviteitRow);

        Omschrijving.setText(actRecord.Omschrijving);
        Beschrijving.setText(actRecord.Beschrijving);
        // Baseline look applied before the branches: a rounded background and black text, which
        // the cases below may override.
        RL_Row.setBackgroundResource(R.drawable.rounded);
        Omschrijving.setTextColor(Color.parseColor("#000000"));
        Beschrijving.setTextColor(Color.parseColor("#000000"));

        // A null LopendeActiviteitID throws NullPointerException here. Example: both IDs "12" with
        // imgcode 2 take this branch and show the play icon on the lv_achtergrond_inbh background
        // with white text.
        if (actRecord.LopendeActiviteitID.equals(actRecord.ActiviteitID)) {
            // Bepaal weergave voor HUIDIGE lopende activiteit
            switch (actRecord.imgcode) {
                case 2:
                    Icoon.setImageResource(R.drawable.ic_action_play);
                    RL_Row.setBackgroundResource(R.drawable.lv_achtergrond_inbh);
                    Omschrijving.setTextColor(Color.parseColor("#FFFFFF"));
                    Beschrijving.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
                case 3:
                    Icoon.setImageResource(R.drawable.msg_check);
                    RL_Row.setBackgroundResource(R.drawable.lv_achtergrond_vltd);
                    Omschrijving.setTextColor(Color.parseColor("#004d00"));
                    Beschrijving.setTextColor(Color.parseColor("#ccffcc"));
                    break;
                // Looks the same as case 2. In addition, DatumTijd gets the running ID as white
                // text but is then set to GONE, so it takes no space.
                case 0:
                    Icoon.setImageResource(R.drawable.ic_action_play);
                    RL_Row.setBackgroundResource(R.drawable.lv_achtergrond_inbh);
                    Omschrijving.setTextColor(Color.parseColor("#FFFFFF"));
                    Beschrijving.setTextColor(Color.parseColor("#FFFFFF"));
                    DatumTijd.setTextColor(Color.parseColor("#FFFFFF"));
                    DatumTijd.setText(actRecord.LopendeActiviteitID);
                    DatumTijd.setVisibility(View.GONE);
                    break;
                // Any other imgcode, for example 1, keeps the baseline rounded background and
                // black text and shows the standard activity icon.
                default:
                    Icoon.setImageResource(R.drawable.standaard_activiteit);
                    Omschrijving.setTextColor(Color.parseColor("#000000"));
                    Beschrijving.setTextColor(Color.parseColor("#000000"));
                    break;
            }
        } else {
            // Reached when this record is not the running one. With imgcode 0 only the icon
            // depends on ActiviteitID; the background and text colours stay at the baseline.
            if (actRecord.imgcode == 0) {
                // Indien geen statuscode: toon activiteitenicoon (voor diverse activiteiten)
                switch (actRecord.ActiviteitID){
                    // Matching is on the exact string, so "012" falls to the default icon. A null
                    // ActiviteitID throws NullPointerException in this string switch.
                    case "10":{
                        Icoon.setImageResource(R.drawable.traffic_jam);
                        break;
                    }
                    case "11":{
                        Icoon.setImageResource(R.drawable.customs);
                        break;
                    }
                    case "12": {
                        //Tanken
                        Icoon.setImageResource(R.drawable.gas_station);
                        break;
                    }
                    case "13": {
                        //Wassen
                        Icoon.setImageResource(R.drawable.wassen);
                        break;
                    }
                    case "14":{
                        //Cleanen
                        Icoon.setImageResource(R.drawable.cleanen);
                        break;
                    }
                    case "15": {
                        //Pauze
                        Icoon.setImageResource(R.drawable.pauze);
                        break;
                    }
                    case "16":{
                        Icoon.setImageResource(R.drawable.connected_off);
                        break;
                    }
                    case "17": {
                        Icoon.setImageResource(R.drawable.connected);
                        break;
                    }
                    case "30":{
                        Icoon.setImageResource(R.drawable.laden);
                        break;
                    }
                    case "31":{
                        Icoon.setImageResource(R.drawable.lossen);
                        break;
                    }
                    case "32":{
                        Icoon.setImageResource(R.drawable.pickup);
                        break;
                    }
                    case "33":{
                        Icoon.setImageResource(R.drawable.deliver);
                        break;
                    }
                    case "60":{
                        Icoon.setImageResource(R.drawable.weight);
                        break;
                    }
                    // Any ActiviteitID not listed, such as "20", gets the standard activity icon.
                    default:
                        Icoon.setImageResource(R.drawable.standaard_activiteit);
                        break;
                }
            } else {
                // Indien imgcode > 0 wordt dat icoon getoond.
                switch (actRecord.imgcode) { // Bepaal weergave voor alle andere activiteit
                    // Only code 3 changes the background and colours here. Codes 1 and 2 swap just
                    // the icon and keep the rounded, black-text baseline.
                    case 1:
                        Icoon.setImageResource(R.drawable.timemanagementicon);
                        break;
                    case 2:
                        Icoon.setImageResource(R.drawable.ic_action_play);
                        break;
                    case 3:
                        Icoon.setImageResource(R.drawable.msg_check);
                        RL_Row.setBackgroundResource(R.drawable.lv_achtergrond_vltd);
                        Omschrijving.setTextColor(Color.parseColor("#004d00"));
                        Beschrijving.setTextColor(Color.parseColor("#ccffcc"));
                        break;
                    default:
                        Icoon.setImageResource(R.drawable.standaard_activiteit);
                        break;
                }
            }
        }
        // The same view is returned whether it was freshly inflated or recycled.
        return row;
    }

}
