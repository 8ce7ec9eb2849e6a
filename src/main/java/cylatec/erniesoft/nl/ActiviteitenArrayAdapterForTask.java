/*
 * Binds Activiteiten records to the horizontal activiteitenlist_horizontaal layout, showing only
 * the Omschrijving text and an icon. Each bind first resets the tag, text colour and background.
 * It then picks the icon and any highlight from imgcode, with small differences depending on
 * whether ActiviteitID equals LopendeActiviteitID.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter voor Taak-activiteiten die horizontaal te verrichten zijn.
 */
public class ActiviteitenArrayAdapterForTask extends ArrayAdapter<Activiteiten> {
    private Context context;
    private List<Activiteiten> Activiteiten = new ArrayList<>();
    private TextView Omschrijving, Beschrijving,  ActiviteitID, Vragenpad, TMS_TAAK_ID, Zichtbaar;
    private ImageView Icoon;
    private LinearLayout Main;
    private static final String ASSETS_DIR = "images/";
    private static final String tag="ArrayAdapter";

    /**
     * As in the other adapters, textViewResourceId only reaches the superclass; getView always
     * inflates activiteitenlist_horizontaal.
     */
    public ActiviteitenArrayAdapterForTask(Context context, int textViewResourceId, List<Activiteiten> objects) {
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
            row = inflater.inflate(R.layout.activiteitenlist_horizontaal, parent, false);
        }
        Activiteiten actRecord = getItem(position);
        // findViewById is generic here, so no cast is needed. If the layout lacks these ids it
        // returns null, and the setters below then throw.
        Omschrijving = row.findViewById(R.id.activiteit_omschrijving);
        Icoon = row.findViewById(R.id.actlist_list_image);
        Main = row.findViewById(R.id.LL_main);

        Omschrijving.setText(actRecord.Omschrijving);
        // The tag, text colour and background are reset on every bind because a recycled row may
        // still carry another code's. Only imgcode 3 marks the row as completed.
        row.setTag("OPEN");
        Omschrijving.setTextColor(Color.parseColor("#FFFFFF"));
        // A plain colour baseline; case 2 replaces it with a drawable through
        // setBackgroundResource.
        Main.setBackgroundColor(Color.parseColor("#34495E"));
        // A null LopendeActiviteitID throws here. For the running activity, imgcode 0 shows the
        // time-management icon; for other activities it shows the standard icon.
        if (actRecord.LopendeActiviteitID.equals(actRecord.ActiviteitID)) {
            // Bepaal weergave voor lopende activiteit
            switch (actRecord.imgcode) {
                case 1:
                    Icoon.setImageResource(R.drawable.timemanagementicon);
                    break;
                // Amber text on the main_button drawable. For a non-running activity the same code
                // uses activiteit_main_button instead, which is the only visual difference between
                // the branches for code 2.
                case 2:
                    Icoon.setImageResource(R.drawable.ic_action_play);
                    Omschrijving.setTextColor(Color.parseColor("#FFBF00"));
                    Main.setBackgroundResource(R.drawable.main_button);
                    break;
                // Green text and the VLTD tag, the same in both branches; the background stays the
                // baseline colour.
                case 3:
                    Icoon.setImageResource(R.drawable.msg_check);
                    Omschrijving.setTextColor(Color.parseColor("#01DF01"));
                    row.setTag("VLTD");
                    break;
                case 0:
                    Icoon.setImageResource(R.drawable.timemanagementicon);
                    break;
                default:
                    Icoon.setImageResource(R.drawable.standaard_activiteit);
                    break;
            }
        } else {
            // Bepaal weergave voor alle andere activiteit
            switch (actRecord.imgcode) {
                case 1:
                    Icoon.setImageResource(R.drawable.timemanagementicon);
                    break;
                case 2:
                    Icoon.setImageResource(R.drawable.ic_action_play);
                    Omschrijving.setTextColor(Color.parseColor("#FFBF00"));
                    Main.setBackgroundResource(R.drawable.activiteit_main_button);
                    break;
                case 3:
                    Icoon.setImageResource(R.drawable.msg_check);
                    Omschrijving.setTextColor(Color.parseColor("#01DF01"));
                    row.setTag("VLTD");
                    break;
                case 0:
                    Icoon.setImageResource(R.drawable.standaard_activiteit);
                    break;
                // In this branch, imgcode 0 and any unlisted code end up with the same standard
                // icon.
                default:
                    Icoon.setImageResource(R.drawable.standaard_activiteit);
                        break;
            }
        }
        return row;
    }

}
