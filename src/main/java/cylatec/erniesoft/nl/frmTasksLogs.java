/*
 * Lists every row of the local log table. onCreate wires the bottom navigation and calls VullLogs.
 * VullLogs reads all rows through ds_tbl_Log, wraps each in a Log and binds them to the loglijst
 * view. The Refresh menu item calls VullLogs again to rebuild the list.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

public class frmTasksLogs extends AppCompatActivity {

    /**
     * Set in onCreate before VullLogs runs, because VullLogs opens the datasource with it.
     */
    public Context c;

    private ds_tbl_Log datasource_tbl_Log;
    private List<Log> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_task_log);

        c=this;

        BottomMenu menu = new BottomMenu();
        menu.c=this;

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnItemSelectedListener(menu.mOnNavigationItemSelectedListener);

        VullLogs();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public List<Log> getList() {
        return this.list;
    }

    private void VullLogs(){
        // A new list and adapter are built on every call, so a refresh replaces the shown rows
        // rather than adding to them.
        this.list = new ArrayList<>();
        list.clear();
        this.datasource_tbl_Log = new ds_tbl_Log( c );
        this.datasource_tbl_Log.open();

        List<Structure_Log>  values = this.datasource_tbl_Log.getAllLogs();

        for (int i = 0; i < values.size(); i++) {

            Structure_Log v = values.get(i);

            list.add( new Log(v.getId(), v.getDomain(), v.getDevice(), v.getTaakId(), v.getActiviteitID(), v.getEventID(),
                    v.getReferentie(), v.getTemp(), v.getHumidity(), v.getTrailer(), v.getChauffeur(),
                    v.getLatitude(), v.getLongitude(), v.getVragenpadID(), v.getVraagNummer(), v.getOptie(),
                    v.getAntwoord(), v.getTimestamp() ) );
        }

        ListView lv = findViewById(R.id.loglijst);
        ArrayAdapter_Log adapter = new ArrayAdapter_Log(getApplicationContext(),R.layout.frmlog_mainview , this.getList());

        /*
            Binding method of items
         */

        lv.setAdapter(adapter);
        lv.setDivider(new PaintDrawable(Color.parseColor("#023D5C"))); // Border Color
        lv.setDividerHeight(15); // Size of Border

        // Closed only after every row has been copied into a Log object and bound to the list.
        datasource_tbl_Log.close();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.frmlog, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.frmlog_Refresh) {
            // Rereads the whole table, so rows logged since the screen opened appear.
            VullLogs();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
