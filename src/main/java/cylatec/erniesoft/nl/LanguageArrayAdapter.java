/*
 * Shows LanguageType entries as rounded rows of a language list, each with the language name and a
 * flag image. The flag is chosen by comparing that name against fixed display strings. Count and
 * items are read from the list given to the constructor, and each row gets a newly built
 * background drawable.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LanguageArrayAdapter extends ArrayAdapter<LanguageType> {
    /**
     * Holds the list passed to the constructor, the same object the superclass receives.
     */
    private List<LanguageType> TalenList = new ArrayList<LanguageType>();
    private List<LanguageType> list;

    private TextView Language;
    private TextView Code;
    private ImageView Icoon;
    private RelativeLayout RL_Row;



    public LanguageArrayAdapter(Context context, int textViewResourceId, List<LanguageType> Langauges) {
        super(context, textViewResourceId, Langauges);
        this.TalenList = Langauges;
    }

    @Override
    public int getCount() {
        return this.TalenList.size();
    }

    @Override
    public LanguageType getItem(int index) {
        return this.TalenList.get(index);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Inflates row_language only when no recycled row is supplied.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_language, parent, false);
        }

        LanguageType item = getItem(position);
        Language = (TextView) row.findViewById(R.id.Language);
        RL_Row = (RelativeLayout) row.findViewById(R.id.rowLanguage);
        Icoon = (ImageView) row.findViewById(R.id.actlist_list_image);

        //--now assign the values in view
        Language.setText(item.Language);
        // The comparison is exact and case sensitive, so each LanguageType.Language string must
        // match one of these literals character for character, including the characters written as
        // Unicode escapes.
        if (item.Language.equals("Nederlands")) {
            Icoon.setImageResource(R.drawable.vlag_nederland); // Nederlands
        } else if (item.Language.equals("T\u00fcrk\u00e7e")) {
            Icoon.setImageResource(R.drawable.vlag_turkije); // Turks
        } else if (item.Language.equals("English")) {
            Icoon.setImageResource(R.drawable.vlag_verenigdekoninkrijk); // Engels
        } else if (item.Language.equals("Espa\u00f1ol")) {
            Icoon.setImageResource(R.drawable.vlag_spanje); // Spaans
        } else if (item.Language.equals("Deutch")) {
            Icoon.setImageResource(R.drawable.vlag_duitsland); // Duits
        } else if (item.Language.equals("Polski")) {
            Icoon.setImageResource(R.drawable.vlag_polen); // Pools
        } else if (item.Language.equals("Rom\u00e2n\u0103")) {
            Icoon.setImageResource(R.drawable.vlag_roemenie); // Roemeens
        } else if (item.Language.equals("\u0431\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438")) {
            Icoon.setImageResource(R.drawable.vlag_bulgarije); // Bulgaars
        } else if (item.Language.equals("Italiano")) {
            Icoon.setImageResource(R.drawable.vlag_italie); // Italiaans
        } else if (item.Language.equals("Fran\u00e7ais")) {
            Icoon.setImageResource(R.drawable.vlag_frankrijk); // Frans
        } else if (item.Language.equals("Srpski")) {
            Icoon.setImageResource(R.drawable.vlag_servie); // Servisch
        }

        // A new drawable for each row keeps rows from sharing one mutable background; the corner
        // radius and stroke width are in pixels.
        GradientDrawable gdDefault = new GradientDrawable();
        gdDefault.setCornerRadius(54);
        gdDefault.setStroke(8, Color.parseColor("#3498DB"));
        if (position % 2 > 0) {
            gdDefault.setColor(Color.parseColor("#D4AC0D"));
        } else {
            gdDefault.setColor(Color.parseColor("#D4AC0D"));
        }
        RL_Row.setBackground(gdDefault);

        return row;
    }

}
