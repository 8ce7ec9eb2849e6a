/*
 * Shows HistLogType entries in a list, one frmlog_subview row per entry. Each row's text fields
 * are filled from the entry, and its icon and subject colour are chosen from the entry's Type.
 * Count and items come straight from the list given to the constructor, so changes to that list
 * appear on the next redraw.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HistLogArrayAdapter extends ArrayAdapter<HistLogType> {

    private TextView Omschrijving;
    private TextView Onderwerp;
    private TextView Id;
    private TextView Timestamp;
    private ImageView Icoon;
    /**
     * The same list object the superclass receives; getCount and getItem read it directly.
     */
    private List<HistLogType> tbl_HistLogs = new ArrayList<HistLogType>();

    public HistLogArrayAdapter(Context context, int textView, List<HistLogType> tbl_HistLogs) {
        super(context, textView, tbl_HistLogs);
        this.tbl_HistLogs = tbl_HistLogs;
    }

    public int getCount() {
        return this.tbl_HistLogs.size();
    }

    public HistLogType getItem(int index) {
        return this.tbl_HistLogs.get(index);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Reuses a recycled row when the list offers one and inflates a new row only otherwise.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.frmlog_subview, parent, false);
        }
        HistLogType item = getItem(position);
        Omschrijving = (TextView) row.findViewById(R.id.log_omschrijving);
        Onderwerp = (TextView) row.findViewById(R.id.log_onderwerp);
        Timestamp = (TextView) row.findViewById(R.id.log_timestamp);
        Id = (TextView) row.findViewById(R.id.log_id);
        Icoon = (ImageView) row.findViewById(R.id.log_list_image);
        // Semicolons in the message become line breaks, so "A;B" is shown on two lines.
        Omschrijving.setText((item.Bericht).replace(";", System.getProperty("line.separator")));
        Onderwerp.setText(item.Subject);
        Timestamp.setText(item.Timestamp);
        Id.setText(String.valueOf(item.ID));

        // Only a Type of exactly "1" gets the warning icon and its own subject colour; any other
        // value gets the standard info icon.
        if (item.Type.equals("1")) {
            Icoon.setImageResource(R.drawable.msg_warning);
            Onderwerp.setTextColor(Color.parseColor("#0B0B3B"));
        } else {
            Icoon.setImageResource(android.R.drawable.ic_menu_info_details);
            Onderwerp.setTextColor(Color.parseColor("#000000"));
        }


        return row;
    }

}
