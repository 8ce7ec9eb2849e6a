/*
 * Binds Log records to row_log rows, copying eighteen of the record's fields into their own text
 * views and wiring a per-row delete button. The button carries the record id in its tag. Its click
 * handler reads that tag to show a toast and to delete the matching record through ds_tbl_Log.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter voor Log(s)
 */
public class ArrayAdapter_Log extends ArrayAdapter<Log> {
    /**
     * The field is named after its type, so inside this class both Context.LAYOUT_INFLATER_SERVICE
     * and new ds_tbl_Log(Context) resolve through this field. The constant is static, so reading
     * it through the instance gives the same value.
     */
    private Context Context;
    private List<Log> Log = new ArrayList<>();
    private static final String tag="ArrayAdapter_Log";
    /**
     * Overwritten on every bind, so after several rows it holds only the last bound record. This
     * is why the click handler does not use it.
     */
    private Log logRecord;
    private TextView id, Domain, Deviceid, Taakid, ActiviteitID, EventID, Referentie, Temp, Humidity, Trailer, Chauffeur, Latitude, Longitude, VragenpadID, VraagNummer, Optie, Antwoord, Timestamp;
    private LinearLayout LL_main;
    private Button btn_deleteTaskLog;


    public ArrayAdapter_Log(Context context, int textViewResourceId, List<Log> objects) {
        super(context, textViewResourceId, objects);
        this.Log = objects;
        this.Context = context;
    }

    @Override
    public int getCount() {
        return this.Log.size();
    }

    @Override
    public Log getItem(int index) {
        return this.Log.get(index);
    }

    @Override
    public android.view.View getView(final int position, android.view.View convertView, ViewGroup parent) {
        android.view.View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_log, parent, false);
        }
        logRecord = getItem(position);

        // Get controls
        id = (TextView) row.findViewById(R.id.log_id);
        Domain = (TextView) row.findViewById(R.id.log_Domain);
        Deviceid = (TextView) row.findViewById(R.id.log_Deviceid);
        Taakid = (TextView) row.findViewById(R.id.log_Taakid);
        ActiviteitID = (TextView) row.findViewById(R.id.log_ActiviteitID);
        EventID = (TextView) row.findViewById(R.id.log_EventID);
        Referentie = (TextView) row.findViewById(R.id.log_Referentie);
        Temp = (TextView) row.findViewById(R.id.log_Temp);
        Humidity = (TextView) row.findViewById(R.id.log_Humidity);
        Trailer = (TextView) row.findViewById(R.id.log_Trailer);
        Chauffeur = (TextView) row.findViewById(R.id.log_Chauffeur);
        Latitude = (TextView) row.findViewById(R.id.log_Latitude);
        Longitude = (TextView) row.findViewById(R.id.log_Longitude);
        VragenpadID = (TextView) row.findViewById(R.id.log_VragenpadID);
        VraagNummer = (TextView) row.findViewById(R.id.log_VraagNummer);
        Optie = (TextView) row.findViewById(R.id.log_Optie);
        Antwoord = (TextView) row.findViewById(R.id.log_Antwoord);
        Timestamp = (TextView) row.findViewById(R.id.log_Timestamp);
        LL_main = (LinearLayout) row.findViewById(R.id.LL_main);

        btn_deleteTaskLog = (Button)row.findViewById(R.id.btn_deleteTaskLog);

        // id is an int and is turned into text for display; the same string goes into the button
        // tag below.
        id.setText(Integer.toString(logRecord.id));
        Domain.setText(logRecord.Domain);
        Deviceid.setText(logRecord.Deviceid);
        Taakid.setText(logRecord.Taakid);
        ActiviteitID.setText(logRecord.ActiviteitID);
        EventID.setText(logRecord.EventID);
        Referentie.setText(logRecord.Referentie);
        Temp.setText(logRecord.Temp);
        Humidity.setText(logRecord.Humidity);
        Trailer.setText(logRecord.Trailer);
        Chauffeur.setText(logRecord.Chauffeur);
        Latitude.setText(logRecord.Latitude);
        Longitude.setText(logRecord.Longitude);
        VragenpadID.setText(logRecord.VragenpadID);
        VraagNummer.setText(logRecord.VraagNummer);
        Optie.setText(logRecord.Optie);
        Antwoord.setText(logRecord.Antwoord);
        Timestamp.setText(logRecord.Timestamp);
        LL_main.setBackgroundResource(R.drawable.rounded);

        // For id 42 the button reads "Delete42" and its tag is "42".
        btn_deleteTaskLog.setText("Delete" + Integer.toString(logRecord.id));
        btn_deleteTaskLog.setTag(Integer.toString(logRecord.id));
        // A new listener replaces any listener on a recycled button, so a click always uses the
        // tag set during this bind.
        btn_deleteTaskLog.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(android.view.View view){
                Toast.makeText(ArrayAdapter_Log.this.Context, view.getTag().toString(), Toast.LENGTH_LONG).show();
                ds_tbl_Log db = new ds_tbl_Log(Context);
                // Parses the tag back to 42 and deletes only that database record; this adapter's
                // list and the visible rows are not changed here.
                db.open();db.deleteLog(Integer.parseInt (view.getTag().toString()));db.close();
            }
        });

        return row;
    }

}
