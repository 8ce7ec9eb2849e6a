/*
 * Builds the task list rows: each Taken becomes an expandable row showing its address, date,
 * distance, a logo and a progress path, and its workflow buttons move the task forward. getView is
 * the only entry point; it reuses or inflates a row view, binds the item, then sets colours,
 * visibility and button state from the task's Status, StatusReceived and Executable values. The
 * expanded state lives in Uitgeklapt and is copied into the subject view's tag, which the rest of
 * getView reads. The view fields are overwritten on every call, so they only hold the views of the
 * row bound last; click listeners therefore read their data from view tags or final locals. The
 * workflow buttons hand the task id to Task, which carries out the step.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TasksArrayAdapter extends ArrayAdapter<Taken> {
     /**
      * Used by the click listeners to start activities and open data sources, so it must stay
      * valid for as long as rows are shown.
      */
     private Context context;
     /**
      * The same list passed to super, not a copy; getCount and getItem read it directly, so
      * changes to it appear once notifyDataSetChanged is called.
      */
     private List<Taken> tasks = new ArrayList<Taken>();
     /**
      * The task being bound by the current getView call; it is replaced on the next call, which is
      * why listeners capture a final copy instead.
      */
     private Taken Taak;
     private ImageButton btnStartTrip;
     private ImageButton btnEndTrip;
     private ImageButton btnStartTask;
     private ImageButton btnEndTask;
     private TextView TaakID;
     private TextView naam_adres;
     private TextView adres;
     private TextView postcode;
     private TextView plaats;
     private TextView landcode;
     private TextView telefoon;
     private TextView Omschrijving;
     private TextView subject;
     private TextView ActieDatum;
     private TextView ActieTijd;
     private TextView Distance;
     private RelativeLayout RL_Row;
     private RelativeLayout DistanceGroup;
     private ImageView Icoon;
     // The tasks whose rows are expanded; a row view is reused for other tasks.
     private List<Taken> Uitgeklapt = new ArrayList<Taken>();

    public TasksArrayAdapter(Context context, int textViewResourceId,
                              List<Taken> objects) {
        super(context, textViewResourceId, objects);
         this.tasks = objects;
         this.context = context;
    }

    @Override
    public int getCount() {
        return (this.tasks.size()) ;
    }

    @Override
    public Taken getItem(int index) {
        return this.tasks.get(index);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final View row;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_taak, parent, false);
        }
        else {
            row = convertView;
        }
        // From here on every view of the recycled row must be set again, because it may still show
        // another task's text, colours or visibility.
        Taak = getItem(position);

        naam_adres = (TextView) row.findViewById(R.id.taak_naam_adres);
        adres = (TextView) row.findViewById(R.id.taak_adres);
        postcode = (TextView) row.findViewById(R.id.taak_postocde);
        plaats = (TextView) row.findViewById(R.id.taak_plaats);
        landcode = (TextView) row.findViewById(R.id.taak_landcode);
        telefoon = (TextView) row.findViewById(R.id.taak_telefoon);
        subject = (TextView) row.findViewById(R.id.TaskRow_Subject);
        ActieDatum = (TextView) row.findViewById(R.id.taak_ActieDatum);
        ActieTijd = (TextView) row.findViewById(R.id.taak_ActieTijd);
        Distance = (TextView) row.findViewById(R.id.taak_distance_value);
        DistanceGroup = (RelativeLayout) row.findViewById(R.id.taak_distance_group);
        Icoon = (ImageView) row.findViewById(R.id.tsklist_list_image);
        TextView AantalOpdrachten = (TextView) row.findViewById(R.id.btn_aantal_opdrachten_taakdetail);
        TaakID = (TextView) row.findViewById(R.id.taak_ID);
        RL_Row= (RelativeLayout) row.findViewById(R.id.RL_TakenRow);
        RelativeLayout Group_Titel = (RelativeLayout) row.findViewById(R.id.grpTaskRow_Titel);

        btnStartTrip = (ImageButton) row.findViewById(R.id.btntaskrow_start_trip);
        btnEndTrip = (ImageButton) row.findViewById(R.id.btntaskrow_end_trip);
        btnStartTask = (ImageButton) row.findViewById(R.id.btntaskrow_start_task);
        btnEndTask = (ImageButton) row.findViewById(R.id.btntaskrow_end_task);
        ImageButton btnCall = (ImageButton) row.findViewById(R.id.btn_bellen_taakdetail);
        ImageButton btnVoormelden = (ImageButton) row.findViewById(R.id.btn_voormelden_taakdetail);
        ImageButton btnNavigeren = (ImageButton) row.findViewById(R.id.btn_navigeren_taakdetail);
        ImageButton btnBijlage = (ImageButton) row.findViewById(R.id.btn_bijlage);

        LinearLayout task_path = (LinearLayout) row.findViewById(R.id.task_path);

        Omschrijving = (TextView) row.findViewById(R.id.taak_description);
         // Turns the semicolon-separated description into lines: "; " is first reduced to ";",
         // then each ";" becomes the platform line separator, so "A; B;C" shows as three lines A,
         // B and C.
         Omschrijving.setText(Taak.Omschrijving.replace("; ",";").replace(";",System.getProperty("line.separator")));
        // Hidden first, because a recycled row may still be expanded; the block that checks the
        // subject tag shows them again for expanded tasks.
        Omschrijving.setVisibility(View.GONE);
        btnNavigeren.setVisibility(View.GONE);
        btnCall.setVisibility(View.GONE);
        btnVoormelden.setVisibility(View.GONE);
        btnBijlage.setVisibility(View.GONE);

        // Throws NumberFormatException when NumberOfShipments is not an integer string. The count
        // badge appears only above one, so "3" shows "3" and "1" hides it.
        int NumberOfShipments = Integer.parseInt(Taak.NumberOfShipments);

        if (NumberOfShipments > 1) {
            AantalOpdrachten.setText(Taak.NumberOfShipments);
            AantalOpdrachten.setVisibility(View.VISIBLE);
        } else
            AantalOpdrachten.setVisibility(View.GONE);

        RL_Row.setBackgroundResource(R.drawable.background_listview_item);
        // Toggles the expanded state of the task; the subject's tag shows it for this row
        subject.setTag(Uitgeklapt.contains(Taak) ? "VISIBLE" : "GONE");
        // The listener needs the task of this row at click time, while the Taak field will by then
        // hold whatever row was bound last.
        final Taken taak = Taak;
        subject.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                  // "GONE" means collapsed, so a click adds the task to Uitgeklapt and a click on
                  // an expanded row removes it. notifyDataSetChanged redraws the rows, and getView
                  // then sets the new tag from Uitgeklapt. Lookup and removal depend on how Taken
                  // compares for equality.
                  if (v.getTag().toString().equals("GONE")) {
                      Uitgeklapt.add(taak);
                      notifyDataSetChanged();
                  } else {
                      Uitgeklapt.remove(taak);
                      notifyDataSetChanged();
                  }
            }
        });

        String Afstand = "";


        // Without a current position Afstand stays empty, and the distance group is hidden further
        // down.
        if (Constants.loc != null)
        {
            Location loc2 = new Location("newlocation");
            // Commas are turned into dots so coordinates written with a comma decimal separator
            // still parse; any other non-numeric text makes Double.valueOf throw.
            Double Latitude = Double.valueOf(Taak.Latitude.replace(",","."));
            Double Longitude = Double.valueOf(Taak.Longitude.replace(",","."));

            loc2.setLatitude(Latitude);
            loc2.setLongitude(Longitude);

            // distanceTo gives metres, so dividing by 1000 gives kilometres despite the variable
            // name. For example, 12345 m becomes 12.345, which Math.round turns into " 12 km".
            float distanceInMeters = Constants.loc.distanceTo(loc2) / 1000;
            Afstand = " " + String.valueOf(Math.round(distanceInMeters)) + " km";
        }

        naam_adres.setText(Taak.Naam_Adres);
        adres.setText(Taak.Adres);
        postcode.setText(Taak.Postcode);
        plaats.setText(Taak.Plaats);
        landcode.setText(Taak.LandCode);
        telefoon.setText(Taak.Telefoon);
        subject.setText(Taak.Subject);
        TaakID.setText(Taak.RitNr+ " / "+ Taak.TaakID);
        ActieDatum.setText(Taak.Actiedatum);
        ActieTijd.setText(Taak.Actietijd);
        Distance.setText(Afstand);

        // Picks a logo by matching the upper-cased address name against a fixed list of names, by
        // equality, prefix or substring. The first match wins, and unmatched names get the generic
        // location icon.
        if (naam_adres.getText().toString().toUpperCase().equals("ROTTERDAM WORLD GATEWAY"))
            Icoon.setImageResource(R.drawable.rwg);
        else if (Taak.Naam_Adres.toUpperCase().startsWith("APM"))
            Icoon.setImageResource(R.drawable.apm);
        else if (Taak.Naam_Adres.toUpperCase().contains("UNIPORT"))
            Icoon.setImageResource(R.drawable.uniport);
        else if (Taak.Naam_Adres.toUpperCase().startsWith("RST"))
            Icoon.setImageResource(R.drawable.rotterdam_shortsea_terminals);
        else if (Taak.Naam_Adres.toUpperCase().contains("KRAMER"))
            Icoon.setImageResource(R.drawable.kramer_group_logo);
        else if (Taak.Naam_Adres.toUpperCase().contains("KLOOSTERBOER"))
            Icoon.setImageResource(R.drawable.kloosterboer);
        else if (Taak.Naam_Adres.toUpperCase().startsWith("ECT"))
            Icoon.setImageResource(R.drawable.ect_rotterdam);
        else if (Taak.Naam_Adres.toUpperCase().contains("EUROMAX"))
            Icoon.setImageResource(R.drawable.ect_rotterdam);
        else
            Icoon.setImageResource(R.drawable.location);

        RelativeLayout taak_menu = (RelativeLayout) row.findViewById(R.id.taak_menu);

        // Both are made visible again for recycled rows; finished or non-executable tasks hide the
        // menu again below.
        taak_menu.setVisibility(View.VISIBLE);
        task_path.setVisibility(View.VISIBLE);

        GradientDrawable layerDistance = new GradientDrawable();
        GradientDrawable layer = new GradientDrawable();

        // Devices whose manufacturer string matches this value get a smaller corner radius and a
        // thinner stroke on the title background.
        if (Build.MANUFACTURER.equals("TomTom")) {
            layer.setCornerRadius(15);
            layer.setStroke(3, Color.parseColor("#3498DB"));
        }
        else {
            layer.setCornerRadius(40);
            layer.setStroke(7, Color.parseColor("#3498DB"));
        }

        // Only the first and last of the eight radii (top-left x and bottom-left y) are non-zero;
        // all others are 0.
        layerDistance.setCornerRadii(new float[]{(float) 20, (float) 0,(float) 0,(float) 0,(float) 0,(float) 0,(float) 0,(float) 20});
        layerDistance.setStroke(8, Color.parseColor("#3498DB"));

        // Finished tasks get a green title and no action menu, and their distance background gets
        // no fill colour. Other rows alternate by position: odd positions use the lighter yellow
        // and even positions the deeper one.
        if (Taak.Status.equals("VLTD"))
        {
            layer.setColor(Color.parseColor("#58D68D"));
            taak_menu.setVisibility(View.GONE);
        }
        else if (position % 2 >0)
        {
            layer.setColor(Color.parseColor("#F7DC6F"));
            layerDistance.setColor(Color.parseColor("#F7DC6F"));
        }
        else {
            layer.setColor(Color.parseColor("#F1C40F"));
            layerDistance.setColor(Color.parseColor("#F1C40F"));
        }

        Group_Titel.setBackground(layer);
        DistanceGroup.setBackground(layerDistance);

        // An empty string here means no current location was known, as set in the distance block
        // above.
        if (Afstand.equals(""))
            DistanceGroup.setVisibility(View.GONE);
        else
            DistanceGroup.setVisibility(View.VISIBLE);

        TextView start_symbol = (TextView) row.findViewById(R.id.start_symbol);
        TextView start_symbol_horizontal_ellipsis = (TextView) row.findViewById(R.id.start_symbol_horizontal_ellipsis);
        TextView onlocation_symbol = (TextView) row.findViewById(R.id.onlocation_symbol);
        TextView onlocation_symbol_horizontal_ellipsis = (TextView) row.findViewById(R.id.onlocation_symbol_horizontal_ellipsis);
        TextView task_symbol = (TextView) row.findViewById(R.id.task_symbol);
        TextView task_symbol_horizontal_ellipsis = (TextView) row.findViewById(R.id.task_symbol_horizontal_ellipsis);
        TextView end_symbol = (TextView) row.findViewById(R.id.end_symbol);

        // All four path steps are reset to visible and dark before the status switch at the end
        // colours the steps that apply; otherwise a recycled row would keep another task's
        // colours.
        start_symbol.setVisibility(View.VISIBLE);
        start_symbol_horizontal_ellipsis.setVisibility(View.VISIBLE);
        start_symbol.setTextColor(Color.parseColor("#17202A"));
        start_symbol_horizontal_ellipsis.setTextColor(Color.parseColor("#17202A"));

        onlocation_symbol.setVisibility(View.VISIBLE);
        onlocation_symbol_horizontal_ellipsis.setVisibility(View.VISIBLE);
        onlocation_symbol.setTextColor(Color.parseColor("#17202A"));
        onlocation_symbol_horizontal_ellipsis.setTextColor(Color.parseColor("#17202A"));

        task_symbol.setVisibility(View.VISIBLE);
        task_symbol_horizontal_ellipsis.setVisibility(View.VISIBLE);
        task_symbol.setTextColor(Color.parseColor("#17202A"));
        task_symbol_horizontal_ellipsis.setTextColor(Color.parseColor("#17202A"));

        end_symbol.setVisibility(View.VISIBLE);
        end_symbol.setTextColor(Color.parseColor("#17202A"));

        // The tag was set from Uitgeklapt above, so this branch reflects whether this task is
        // expanded, not the recycled view's earlier state. The status switch further down sets the
        // subject drawables again, adding a status icon at the start.
        if (subject.getTag().equals("GONE")) {
            Omschrijving.setVisibility(View.GONE);
            btnNavigeren.setVisibility(View.GONE);
            btnCall.setVisibility(View.GONE);
            btnVoormelden.setVisibility(View.GONE);
            btnBijlage.setVisibility(View.GONE);
            subject.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow_down_path, 0);
         }
        else {

            btnNavigeren.setVisibility(View.VISIBLE);
            btnVoormelden.setVisibility(View.VISIBLE);
            btnBijlage.setVisibility(View.GONE);

            subject.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow_up_path, 0);

            // On that same manufacturer the call button stays hidden even when the row is
            // expanded.
            if (Build.MANUFACTURER.equals("TomTom"))
                 btnCall.setVisibility(View.GONE);
            else {
                btnCall.setVisibility(View.VISIBLE);

                // The phone number travels in the tag, so the listener always dials the number of
                // the task bound last to this view. ACTION_DIAL only opens the dialer with the
                // number filled in; it does not place the call.
                btnCall.setTag(Taak.Telefoon);
                btnCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri number = Uri.parse("tel:" + v.getTag().toString());
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                        context.startActivity(callIntent);
                    }
                });

            }

            btnVoormelden.setTag(Taak.TaakID);
            btnVoormelden.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, frmVoormeldVerzenden.class);
                    // A new task flag is needed to start an activity from a context that may not
                    // be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("TaakID", v.getTag().toString());
                    context.startActivity(intent);
                }
            });

            // Tag order is latitude, longitude, name, address, city; the listener builds the label
            // as name (address city), e.g. "Depot (Main St 1 Town)".
            String[] tag = {Taak.Latitude, Taak.Longitude, Taak.Naam_Adres, Taak.Adres, Taak.Plaats};
            btnNavigeren.setTag(tag);
            btnNavigeren.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] splitted = (String[]) v.getTag();
                    Navigation.Start(context, splitted[0], splitted[1], splitted[2] + " (" + splitted[3] + " " + splitted[4] + ")");
                }
            });

            Omschrijving.setVisibility(View.VISIBLE);

            btnBijlage.setTag(Taak.TaakID);
            btnBijlage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String myTag = v.getTag().toString();
                    Intent intent = new Intent(context, frmBijlage.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("TaakID", v.getTag().toString());
                    context.startActivity(intent);
                }
            });

        }

        String status = Taak.StatusReceived;
        // A String switch throws NullPointerException when StatusReceived is null. "NEW" gets the
        // new icon in bold italic blue, "UPDATE" the update icon in bold darker blue, and any
        // other value the read icon in normal dark text. Each case keeps the down or up arrow that
        // matches the expanded state.
        switch(status)
        {
            case "NEW":
                if (subject.getTag().equals("GONE"))
                    subject.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_new, 0, R.drawable.arrow_down_path, 0);
                else
                    subject.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_new, 0, R.drawable.arrow_up_path, 0);
                 subject.setTypeface(null, Typeface.BOLD_ITALIC);
                 subject.setTextColor(Color.parseColor("#3498DB"));
                break;
            case "UPDATE":
                if (subject.getTag().equals("GONE"))
                    subject.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_update, 0, R.drawable.arrow_down_path, 0);
                else
                    subject.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_update, 0, R.drawable.arrow_up_path, 0);
                subject.setTypeface(null, Typeface.BOLD);
                subject.setTextColor(Color.parseColor("#21618C"));
                break;
            default:
                if (subject.getTag().equals("GONE"))
                    subject.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_read, 0, R.drawable.arrow_down_path, 0);
                else
                    subject.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_read, 0, R.drawable.arrow_up_path, 0);
                subject.setTypeface(null, Typeface.NORMAL);
                subject.setTextColor(Color.parseColor("#17202A"));
                break;
        }


        // The phone line is hidden when the task has an empty number.
        if (Taak.Telefoon.equals(""))
           telefoon.setVisibility(View.GONE);
        else
           telefoon.setVisibility(View.VISIBLE);

        // Non-executable tasks lose the action menu and return before the workflow buttons get
        // their tags, listeners and enabled state. Finished ones swap the status icon for the
        // finished icon.
        if (!Taak.Executable)
        {
            taak_menu.setVisibility(View.GONE);

            if (Taak.Status.equals("VLTD"))
             {
                task_path.setVisibility(View.VISIBLE);
                if (subject.getTag().equals("GONE"))
                    subject.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_finished, 0, R.drawable.arrow_down_path, 0);
                else
                    subject.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_finished, 0, R.drawable.arrow_up_path, 0);

            }

            return row;
        }

        // All four buttons start disabled; the status switch at the end enables only the one that
        // fits the current step.
        btnStartTrip.setEnabled(false);
        btnEndTrip.setEnabled(false);
        btnStartTask.setEnabled(false);
        btnEndTask.setEnabled(false);

        btnStartTrip.setTag(Taak.TaakID);
        btnEndTrip.setTag(Taak.TaakID);
        // The start-task tag joins task id, activity id and activity row id with underscores. Its
        // listener uses only the text before the first underscore, so an id that itself contains
        // "_" would be cut short.
        btnStartTask.setTag(Taak.TaakID+"_"+Taak.ActiviteitID+"_"+Taak.ActiviteitRowID);
        btnEndTask.setTag(Taak.TaakID);

        btnStartTrip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Each button builds a new Task from the tagged task id and calls one step on it;
                // Task performs the change itself.
                String tag = (String) view.getTag();
                Task task = new Task(getContext(),tag);
                task.Start();
             }
        });

        btnEndTrip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                String TaakID = (String) view.getTag();
                Task task = new Task(getContext(),TaakID);
                String RitRegelNr="0";
                String ActiviteitRowID= "0";

                // Finds the arrival activity of this task to pass its trip line number and row id
                // on. When no record exists, both stay "0".
                List<Structure_tbl_Tasks_Activiteiten> DataArrayList = new ArrayList<Structure_tbl_Tasks_Activiteiten>();
                ds_tbl_Tasks_Activiteiten dsGet = new ds_tbl_Tasks_Activiteiten(context);

                dsGet.open();

                // The data source is opened just for this lookup and closed right after; only the
                // first returned record is used.
                DataArrayList = dsGet.getArrival((String) view.getTag() );
                dsGet.close();

                if(DataArrayList.size()>0) {
                    RitRegelNr = DataArrayList.get(0).getRitRegelNr() ;
                    ActiviteitRowID = DataArrayList.get(0).getID();
                }
                 task.OnLocation(true,RitRegelNr,ActiviteitRowID);
               }
        });

        btnStartTask.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                String[] splitted = view.getTag().toString().split("_");

                Task task = new Task(getContext(),splitted[0]);
                task.StartActivities();
            }
        });

        btnEndTask.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                String tag = (String) view.getTag();
                Task task = new Task(getContext(),tag);
                task.EndAllMainActivities();
            }
        });

        switch (Taak.Status) {
            case "TODO":
                btnStartTrip.setEnabled(true);
                break;
            case "GOTO":
                btnEndTrip.setEnabled(true);
                start_symbol.setTextColor(Color.parseColor("#D35400"));
                start_symbol_horizontal_ellipsis.setTextColor(Color.parseColor("#D35400"));
                break;
            case "ONLOC":
                btnStartTask.setEnabled(true);
                start_symbol.setTextColor(Color.parseColor("#28B463"));
                start_symbol_horizontal_ellipsis.setTextColor(Color.parseColor("#28B463"));

                onlocation_symbol.setTextColor(Color.parseColor("#D35400"));
                onlocation_symbol_horizontal_ellipsis.setTextColor(Color.parseColor("#D35400"));
                break;
            case "BUSSY":
                btnEndTask.setEnabled(true);

                start_symbol.setTextColor(Color.parseColor("#28B463"));
                start_symbol_horizontal_ellipsis.setTextColor(Color.parseColor("#28B463"));

                onlocation_symbol.setVisibility(View.VISIBLE);
                onlocation_symbol_horizontal_ellipsis.setVisibility(View.VISIBLE);

                onlocation_symbol.setTextColor(Color.parseColor("#28B463"));
                onlocation_symbol_horizontal_ellipsis.setTextColor(Color.parseColor("#28B463"));

                task_symbol.setVisibility(View.VISIBLE);
                task_symbol_horizontal_ellipsis.setVisibility(View.VISIBLE);

                task_symbol.setTextColor(Color.parseColor("#28B463"));
                task_symbol_horizontal_ellipsis.setTextColor(Color.parseColor("#D35400"));
                end_symbol.setTextColor(Color.parseColor("#D35400"));
                break;
            case "VLTD":
                btnStartTrip.setEnabled(false);
                btnEndTrip.setEnabled(false);
                btnStartTask.setEnabled(false);
                btnEndTask.setEnabled(false);
                break;
        }

        return row;
    }
}
