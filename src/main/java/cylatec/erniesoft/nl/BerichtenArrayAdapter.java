/*
 * Renders message rows as chat balloons. getView reuses or inflates row_bericht and resets what a
 * recycled row may carry. It then styles the row by Richting: 1 on the left, 2 on the right with a
 * half-check when VLTD, and 3 on the left with a separate balloon when addressed to ALL. Drawing
 * an incoming or group row also sets its stored status to VLTD. The header shows HH:mm for
 * messages from the same day as UCTtijd and dd-MM HH:mm otherwise, prefixed by the sender for code
 * 1.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BerichtenArrayAdapter extends ArrayAdapter<Berichten> {

    private Context context;

    /**
     * These fields hold the views and item of the row currently being drawn and are overwritten on
     * each getView call.
     */
    private RelativeLayout RL_Balloon;
    private LinearLayout RL_BerichtBox;
    private TextView BERICHT;

    private List<Berichten> Berichten = new ArrayList<Berichten>();

    private Berichten Bericht;
    private String Tag = "BerichtenArrayAdapter";


    public BerichtenArrayAdapter(Context context, int resource, List<Berichten> objects) {
        super(context, resource, objects);
        this.context = context;
        this.Berichten = objects;
    }

    @Override
    public int getCount() {
        return this.Berichten.size();
    }

    @Override
    public Berichten getItem(int index) {
        return this.Berichten.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_bericht, parent, false);
        }
        Bericht = getItem(position);

        BERICHT = (TextView) row.findViewById(R.id.eTxtbericht);
        ImageView imgBericht = (ImageView) row.findViewById(R.id.imgBerichtStatus);
        ImageView imgBerichtV = (ImageView) row.findViewById(R.id.imgBerichtStatus2);
        RL_Balloon = (RelativeLayout) row.findViewById(R.id.msgballoon);
        RL_BerichtBox = (LinearLayout) row.findViewById(R.id.berichtbox);
        TextView BerichtVan = (TextView) row.findViewById(R.id.eTxtberichtVan);

        // Reset View
        imgBerichtV.setVisibility(View.GONE);
        // The styles that only some cases set are put back to their defaults first, because a
        // recycled row keeps the previous row's state.
        RL_BerichtBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
        BERICHT.setTypeface(null, Typeface.NORMAL);
        // Text width is capped at half the screen width plus 125 pixels; on a 1080-pixel-wide
        // screen that is 540 + 125 = 665.
        BERICHT.setMaxWidth((Resources.getSystem().getDisplayMetrics().widthPixels / 2) + 125);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // A Richting other than 1, 2 or 3 keeps the reset defaults and only gets its text and
        // time.
        switch (Bericht.Richting) {
            case "1":
                imgBericht.setVisibility(View.GONE);
                imgBerichtV.setVisibility(View.GONE);
                BERICHT.setTextColor(Color.parseColor("#141514"));
                BerichtVan.setTextColor(Color.parseColor("#A6A8A5"));
                RL_Balloon.setBackgroundResource(R.drawable.msg_in);

                // The status is written while the row is drawn, so showing an incoming message
                // sets it to VLTD. The Bericht object keeps its old Status, so a NEW message still
                // shows bold until the list is reloaded.
                ds_tbl_messages ds = new ds_tbl_messages(context);
                ds.open();
                ds.Change_Status(Bericht.id,"VLTD");
                ds.close();

                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                BerichtVan.setGravity(Gravity.LEFT);

                RL_Balloon.setGravity(Gravity.LEFT);
                RL_Balloon.setLayoutParams(params);

                if (Bericht.Status.equals("NEW")) {
                    BERICHT.setTypeface(null, Typeface.BOLD_ITALIC);

                }
                break;
            case "2":
                imgBericht.setVisibility(View.VISIBLE);
                // The second image appears only once the message is VLTD, which Upload sets after
                // the server reports inserted rows.
                if (Bericht.Status.equals("VLTD")) {
                    imgBerichtV.setVisibility(View.VISIBLE);
                    imgBerichtV.setImageResource(R.drawable.msg_halfcheck);
                }
                BERICHT.setTextColor(Color.parseColor("#141514"));
                BerichtVan.setTextColor(Color.parseColor("#2EA92A"));
                RL_Balloon.setBackgroundResource(R.drawable.msg_out);

                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                RL_Balloon.setLayoutParams(params);
                break;
            case "3":
                imgBericht.setVisibility(View.GONE);
                imgBerichtV.setVisibility(View.GONE);
                BERICHT.setTextColor(Color.parseColor("#E0FFFF"));
                BerichtVan.setTextColor(Color.parseColor("#7FFFD4"));
                RL_Balloon.setBackgroundResource(R.drawable.msg_group);

                ds_tbl_messages ds1 = new ds_tbl_messages(context);
                ds1.open();
                ds1.Change_Status(Bericht.id,"VLTD");
                ds1.close();

                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                BerichtVan.setGravity(Gravity.LEFT);

                RL_Balloon.setGravity(Gravity.LEFT);
                RL_Balloon.setLayoutParams(params);
                // ALL in Van switches the balloon to msg_groupall; the colours stay the same as
                // for other group messages.
                if (Bericht.Van.equals("ALL")){
                    BERICHT.setTextColor(Color.parseColor("#E0FFFF"));
                    BerichtVan.setTextColor(Color.parseColor("#7FFFD4"));
                    RL_Balloon.setBackgroundResource(R.drawable.msg_groupall);

                    }

                if (Bericht.Status.equals("NEW")) {
                    BERICHT.setTypeface(null, Typeface.BOLD_ITALIC);
                }
                break;
            default:
                break;
        }
        // If parsing fails, sameDay stays true and the short time format is used.
        Boolean sameDay = true;


        // Date parsed from database string and Current date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            // Both strings are parsed with the same pattern, so both must start with yyyy-MM-dd
            // HH:mm:ss. Trailing fractional seconds are ignored by parse.
            Date dd = sdf.parse(Webservice_values.UCTtijd());
            Date md = sdf.parse(Bericht.Timestamp);
            sameDay = isOnSameDay(dd,md);

        } catch (Exception e){}
        
        if (sameDay) {

            // If the timestamp cannot be parsed, d stays null, and an incoming row's header reads
            // the sender followed by null.
            String d = null;

            try {
                Date dateObj = sdf.parse(Bericht.Timestamp);
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm");
                d = dateFormat1.format(dateObj);
            } catch (final Exception e) {
            }

            if (Bericht.Richting.equals("1")) {
                BerichtVan.setText(Bericht.Van + " " + d);
            }
            else{
                BerichtVan.setText(d);
            }
            BERICHT.setText(Bericht.Bericht);
        } else {
            String d = null;

            try {
                Date dateObj = sdf.parse(Bericht.Timestamp);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM HH:mm");
                d = dateFormat.format(dateObj);

            } catch (final Exception e) {
            }
            if (Bericht.Richting.equals("1")) {
                BerichtVan.setText(Bericht.Van + " " + d);
            }
            else{
                BerichtVan.setText(d);
            }
            BERICHT.setText(Bericht.Bericht);
        }
        return row;
    }

    // Check date
    public static boolean isOnSameDay(Date... dates) {
        // Compares the calendar day of every date with the first one by formatting each as
        // yyyyMMdd in the default zone. For example, 23:59 and 00:01 on consecutive days give
        // different strings, so the result is false. Calling it with no arguments throws on
        // dates[0].
        SimpleDateFormat sdfmt =  new SimpleDateFormat("yyyyMMdd");
        String dateFormat = sdfmt.format(dates[0]);
        for (Date date:dates) {
            if (!sdfmt.format(date).equals(dateFormat)) {
                return false;
            }
        }
        return true;
    }
}
