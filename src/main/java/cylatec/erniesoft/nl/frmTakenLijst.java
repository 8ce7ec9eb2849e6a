/*
 * Shows the task list and keeps it and the bottom-navigation badges in step with the local
 * database and the server. onCreate applies the saved language and sets up the wake lock,
 * navigation, scroll hiding and pull-to-refresh. It then builds the list with VullTaken and starts
 * a Refresh background sync. Three broadcast receivers, active between onResume and onPause, and
 * the main-looper handler exposed through getInstance and getHandler let other code trigger the
 * same rebuild, badge and sync steps. VullTaken decides which rows may be opened, and tapping an
 * open row hands that task to frmTaak.
 */
package cylatec.erniesoft.nl;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import cylatec.erniesoft.nl.db.ds_tbl_Tasks_Structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class frmTakenLijst extends AppCompatActivity {

    /*
    Prominent Class Wise Objects
     */

    BottomNavigationView navigation;
    /**
     * Rebuilt from scratch on each VullTaken call; the item click handler indexes into it by list
     * position, so it must keep the same order as the adapter's items.
     */
    private List<Taken> list;
    /**
     * Scratch copies of the current task row, overwritten for each row in VullTaken just before
     * they are passed to the Taken constructor.
     */
    private String Omschrijving;
    private String Naam_Adres;
    private String Adres;
    private String TaakID; //Parent
    private String Postcode;
    private String Plaats;
    private String LandCode;
    private String Telefoon;
    private String Timestamp1;
    private String Subject;
    private String Latitude;
    private String Longitude;
    public String ActID;
    /**
     * The Act fields below ActID are not assigned anywhere in this class, so each Taken built by
     * VullTaken receives these empty strings.
     */
    public String ActOmschrijving = "";
    public String ActBeschrijving = "";
    public String ActVragenpadID = "";

    public String ActStatus = "";

    /**
     * Context used for database access, resources and toasts; below API N with a saved language it
     * is replaced by a configuration context carrying that locale.
     */
    public Context MyContext;

    /**
     * Partial wake lock acquired in onCreate and released in onDestroy, keeping the CPU running
     * for as long as this activity exists.
     */
    private PowerManager.WakeLock wakeLock;

    public static boolean alarmDialogDisplayed = false;

    public SwipeRefreshLayout pullToRefresh;

    private String Tag = "frmTakenLijst";

    // instance

    private static frmTakenLijst instance;

    // Handler

    private Handler mHandler = new Handler();

    // BroadCast Methods

    private BroadcastReceiver mFirebaseReceiver = new BroadcastReceiver() {@Override public void onReceive(Context context, Intent intent){
        // Full resync on a notification broadcast. Tasks are downloaded before VullTaken, so the
        // rebuilt list and the task badge include them, and messages are uploaded before the
        // message badge is recomputed.
        new Taken().Download(context);
        Berichten b = new Berichten();
        new DownloadBerichtenService(MyContext).execute();
        VullTaken();
        setBadgeTaken();
        b.Upload(context);
        setBadgeBerichten();
        new Refresh().execute();
    }};

    /**
     * A new-message broadcast only changes the unread count, so only the message badge is
     * recomputed.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {@Override public void onReceive(Context context, Intent intent){
        setBadgeBerichten();
    }};

    /**
     * Same steps as the handler in onCreate, with a download first so the rebuilt list and badge
     * include the new task.
     */
    private BroadcastReceiver mTaskReceiver = new BroadcastReceiver() {@Override public void onReceive(Context context, Intent intent){
            android.util.Log.i("frmTakenLijst","received Task Broadcast");
            Taken Taak = new Taken();
            Taak.Download(context);
            setBadgeTaken();
            VullTaken();
            new Refresh().execute();
    }};

    // Functions

    private void setBadgeBerichten(){
        // Counts unread messages through a freshly opened datasource and shows that number on the
        // messages tab; a count of zero or less clears the number and hides the badge. For
        // example, 3 unread shows "3" and 0 hides it. The datasource is closed before returning.
        ds_tbl_messages datasource = new ds_tbl_messages(MyContext);
        datasource.open();
        int AantalOngelezenBerichten = datasource.getAantalOngelezenBerichten();
        BadgeDrawable badgeDrawable = navigation.getOrCreateBadge(R.id.navigation_messages);
        if ( AantalOngelezenBerichten > 0 ) {
            if ( badgeDrawable != null ) {
                badgeDrawable.setNumber(AantalOngelezenBerichten);
                badgeDrawable.setVisible(true);
            }
        } else {
            if ( badgeDrawable != null ) {
                badgeDrawable.clearNumber();
                badgeDrawable.setVisible(false);
            }
        }
        datasource.close();
    }

    private void setBadgeTaken(){
        // Same logic as setBadgeBerichten, applied to unread tasks and the tasks tab.
        ds_tbl_Tasks datasource = new ds_tbl_Tasks(MyContext);
        datasource.open();
        int AantalOngelezenTaken = datasource.getAantalOngelezenTaken();
        BadgeDrawable badgeDrawable = navigation.getOrCreateBadge(R.id.navigation_tasks);
        if ( AantalOngelezenTaken > 0 ) {
            if ( badgeDrawable != null ) {
                badgeDrawable.setNumber(AantalOngelezenTaken);
                badgeDrawable.setVisible(true);
            }
        } else {
            if ( badgeDrawable != null ) {
                badgeDrawable.clearNumber();
                badgeDrawable.setVisible(false);
            }
        }
        datasource.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyContext = this;

        // A saved language is applied to the default locale and the resource configuration before
        // setContentView, so the layout and title use its strings. Without one, the language
        // picker is started with the LanguageMissing status and this activity finishes.
        if( ReadSettings.Language != null ) {
            Locale.setDefault(ReadSettings.Language);

            Configuration config = new Configuration();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = new LocaleList(ReadSettings.Language);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);

                config.setLocale(ReadSettings.Language);
                MyContext.getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            } else {
                config.setLocale(ReadSettings.Language);
                // Below API N the localized context is kept in MyContext, and the title set below
                // is read through it.
                MyContext = getBaseContext().createConfigurationContext(config);
                getBaseContext().getResources().updateConfiguration(config, MyContext.getResources().getDisplayMetrics());
            }

            Locale.setDefault(ReadSettings.Language);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(ReadSettings.Language);
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            } else {
                config.locale = ReadSettings.Language;
                getBaseContext().getApplicationContext().createConfigurationContext(config);
            }
        } else {
            Intent i = new Intent(this, frmSelectLanguage.class);
            i.putExtra("Status","LanguageMissing");
            startActivity(i);
            finish();
        }

        setContentView(R.layout.frmtakenlijst);
        setTitle(MyContext.getResources().getString(R.string.title_activity_frm_TakenLijst));

        HandlePermissions hp = new HandlePermissions();
        hp.HandlePremissions(this);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cylatec:DoNotDimScreen.TakenLijst");
        // Acquired without a timeout, so it stays held until onDestroy releases it.
        wakeLock.acquire();

        NotificationManager n = (NotificationManager) MyContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears all of the app's pending notifications each time this list is created.
        n.cancelAll();

        // Published for getInstance so other code can reach this activity and its handler.
        instance = this;

        // Any message sent to this handler, whatever its content, refreshes the task badge,
        // rebuilds the list and starts a Refresh. It runs on the main looper, so it may touch the
        // views. Runnables posted to it run directly and skip handleMessage.
        mHandler = new Handler( Looper.getMainLooper() ) {
            @Override
            public void handleMessage(Message msg) {
                android.util.Log.d("frmTakenLijst","Handler received msg");
                setBadgeTaken();
                VullTaken();
                new Refresh().execute();
            }
        };

        // BottomMenu needs this activity in its c field before its listener is used.
        BottomMenu menu = new BottomMenu();
        menu.c = this;

        navigation = findViewById(R.id.navigation);
        navigation.setOnItemSelectedListener(menu.mOnNavigationItemSelectedListener);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        /*
         *    Build menu to display/hide from view
         */

        ListView lv = findViewById(R.id.lstTaken);
        // Hides the bottom navigation when the first visible row index grows and shows it when the
        // index shrinks; an unchanged index leaves it as it is. For example, scrolling from row 3
        // to row 5 hides it, and going back to row 4 shows it again.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Starts at 0, so the first scroll past the top row hides the navigation.
            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if(this.mLastFirstVisibleItem<firstVisibleItem) {
                    android.util.Log.i("SCROLLING DOWN","TRUE");
                    navigation.setVisibility(View.GONE);
                }
                if(this.mLastFirstVisibleItem>firstVisibleItem) {
                    navigation.setVisibility(View.VISIBLE);
                }

                this.mLastFirstVisibleItem=firstVisibleItem;
            }
        });

        /**
         * Pull to refresh
         */

        pullToRefresh = findViewById(R.id.pullToRefresh);

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // The worker thread only posts to mHandler, so Refresh.execute is called on the
                // main thread, as AsyncTask requires.
                new Thread(
                        new Runnable() {
                            public void run() {
                                android.util.Log.i(Tag, "onRefresh");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        new Refresh().execute("");
                                    }
                                });
                            }
                        }
                ).start();
                // The spinner stops at once rather than when the sync ends, because
                // Refresh.onPostExecute does nothing.
                pullToRefresh.setRefreshing(false);
            }
        });

        VullTaken();

        new Refresh().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This pairs with the registrations in onResume, so these three receivers are active only
        // while the screen is in the foreground.
        unregisterReceiver(mMessageReceiver);
        unregisterReceiver(mTaskReceiver);
        unregisterReceiver(mFirebaseReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the acquire in onCreate.
        wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // From API S on, opens the exact-alarm permission screen on every resume until that
        // permission is granted.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S )
        {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (!alarmManager.canScheduleExactAlarms()) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                startActivity(intent, null);
            }
        }

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
            // From API 33 on, the receivers are registered as not exported, so other apps cannot
            // send to them; older versions use the plain overload.
            registerReceiver(mTaskReceiver, new IntentFilter("cylatec.erniesoft.nl.nieuw_taak"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mMessageReceiver, new IntentFilter("cylatec.erniesoft.nl.nieuw_bericht"),Context.RECEIVER_NOT_EXPORTED);
            IntentFilter f = new IntentFilter("cylatec.erniesoft.nl.nieuw_notificatie");
            // Priority only matters for ordered broadcasts, where it places this receiver ahead of
            // lower-priority receivers for the same action.
            f.setPriority(100);
            registerReceiver(mFirebaseReceiver, f,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mTaskReceiver, new IntentFilter("cylatec.erniesoft.nl.nieuw_taak"));
            registerReceiver(mMessageReceiver, new IntentFilter("cylatec.erniesoft.nl.nieuw_bericht"));
            IntentFilter f = new IntentFilter("cylatec.erniesoft.nl.nieuw_notificatie");
            f.setPriority(100);
            registerReceiver(mFirebaseReceiver, f);
        }

        android.util.Log.i("frmTakenLijst","onResume");

        // Rebuilt on every resume, so changes made on other screens show when the user returns.
        VullTaken();

        Refresh r = new Refresh();
        r.execute();
    }

    /**
     * Background sync. It uploads the GPS position and the task log, each in its own try, so a
     * failure in one is reported to the server and the other still runs. It then downloads tasks
     * and uploads messages. The result string is unused, and the list is not rebuilt when the sync
     * ends; only the receivers, the handler or the next VullTaken call do that.
     */
    class Refresh extends AsyncTask<String,Integer,String>
    {
        @Override
        protected String doInBackground(String... params) {
            android.util.Log.i(Tag,"Refreshing");
            try {
                new Send_GPSPosition().Upload(MyContext);
            } catch ( Exception e ) {
                ErrorLogToServer.Create(MyContext,Tag + ": Refresh.Send_Data_Position.Upload" );
            }
            try {
                new Send_tbl_Tasks_Log().Send(MyContext);
            } catch ( Exception e ){
                android.util.Log.i(Tag + " Up", "Exception: " + e.getMessage());
                ErrorLogToServer.Create(MyContext,Tag + ": Refresh.Send_Data_tasks.Send" );
            }
            new Taken().Download(MyContext); // Download takens
            new Berichten().Upload(MyContext); // Upload berichten
            return "Gedaan";
        }
        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(String result)
        {
            // Do nothing;
        }
    }

    public List<Taken> getList() {
        return this.list;
    }

    private ds_tbl_Tasks datasource;
    private ds_tbl_Bezig_Met_Taak datasource2;

    /**
     * Rebuilds the list and a new adapter from the local database. It reads the in-progress table
     * first to learn the task and event being worked on, then reads all tasks and decides for each
     * row whether it can be opened.
     */
    private void VullTaken() {
        String Laatste_TaakID = "0";

        /*
            tbl_Bezigmettaak
         */
        datasource2 = new ds_tbl_Bezig_Met_Taak(MyContext);
        datasource2.open();

        List<Structure_Bezig_Met_Taak> v_Bezig_Met_Taak_2 = datasource2.getAllBezig_Met_Taak();

        String actEventID = "";

        // Each row overwrites the previous one, so only the last in-progress row's task and event
        // ID remain; with no rows the task ID stays "0" and the event ID stays empty.
        if (v_Bezig_Met_Taak_2.size() > 0) {
            for (int i = 0; i < v_Bezig_Met_Taak_2.size(); i++) {
                Structure_Bezig_Met_Taak v_Status_2 = v_Bezig_Met_Taak_2.get(i);
                Laatste_TaakID = v_Status_2.getTaakId();
                actEventID = v_Status_2.getEventID();
            }
        }

        /*
            Bezig_Met_Taak
         */

        datasource2.close();

        /*
            Gegevens en Adresgegevens
         */

        this.list = new ArrayList<>();

        this.datasource = new ds_tbl_Tasks(MyContext);

        this.datasource.open();

        // The rows are read before the two status changes below are applied, so this pass still
        // carries the statuses as they were; the next rebuild shows the changed ones.
        List<ds_tbl_Tasks_Structure> values = this.datasource.getAllTasks();

        this.datasource.ChangeStatusNewToOpen();
        this.datasource.ChangeStatusUpdateToOpen();

        // Used only in top-down mode; set once the first task that is not VLTD has been enabled.
        Boolean TopTaskFound = false;

        for (int i = 0; i < values.size(); i++) {

            ds_tbl_Tasks_Structure v = values.get(i);

            Boolean Enabled;

            // Top-down mode enables only the first task that is not VLTD; for example, statuses
            // VLTD, OPEN, OPEN give disabled, enabled, disabled. Otherwise every task that is not
            // VLTD is enabled while nothing is in progress. While a task is in progress, only the
            // task whose numeric TaakID matches it is enabled.
            if ( Boolean.valueOf(ReadSettings.TaakForceTopDown ) ) {
                if (v.getStatus().equals("VLTD") || TopTaskFound) {
                    Enabled = false;
                } else {
                    Enabled = true;
                    TopTaskFound = true;
                }
            } else {
                if (!v.getStatus().equals("VLTD")) {
                    if (Laatste_TaakID == "0") {
                        Enabled = true;
                    } else {
                        // Both IDs are parsed as Long, so a non-numeric ID throws
                        // NumberFormatException.
                        Long V_TaakID = Long.valueOf(Laatste_TaakID);
                        if ( Long.valueOf(v.getTaakID()).equals(V_TaakID) ) {
                            Enabled = true;
                        } else {
                            Enabled = false;
                        }
                    }
                } else {
                    Enabled = false;
                }
            }

            this.ActID = v.getActID();
            this.Omschrijving = v.getOmschrijving( MyContext );
            this.Naam_Adres = v.getNaam_Adres();
            this.Adres = v.getAdres();
            this.TaakID = v.getTaakID();
            this.Postcode = v.getPostcode();
            this.Plaats = v.getPlaats();
            this.LandCode = v.getLandCode();
            this.Telefoon = v.getTelefoon();
            this.Timestamp1 = v.getTimestamp1();
            this.Subject = v.getSubject( MyContext );
            this.Latitude = v.getLatitude();
            this.Longitude = v.getLongitude();

            // The loop index i is passed as the row number, which the click handler forwards as
            // RowNumber; actEventID is the same for every row.
            list.add(new Taken(this.Subject, this.Omschrijving, this.Naam_Adres, this.Adres, this.Postcode,
                    this.Plaats, this.LandCode, this.Telefoon, this.Timestamp1, v.getStatus(), v.getStatusReceived(),
                    this.TaakID, this.Latitude, this.Longitude, i, this.ActID, this.ActOmschrijving, this.ActBeschrijving,
                    this.ActStatus, this.ActVragenpadID, Enabled, actEventID,v.getActRowId(), v.getRitNr(),
                    v.getActieDatum(),v.getActieTijd(), v.getNoOfActivities() )

            );
        }
        this.datasource.close();
        /*
        Gegevens en Adresgegevens.
         */

        final ListView Lijst = findViewById(R.id.lstTaken);

        // The scroll position is saved before the new adapter replaces the old one and restored
        // afterwards, so a rebuild does not jump back to the top.
        Parcelable state = Lijst.onSaveInstanceState();

        List<Taken> Items = this.getList();

        final TasksArrayAdapter adapter = new TasksArrayAdapter(this.MyContext, R.layout.row_taak, Items);

        Lijst.setAdapter(adapter);

        Lijst.invalidate();

        Lijst.setDivider(new PaintDrawable(Color.TRANSPARENT));

        if (Build.MANUFACTURER.equals("TomTom")) {
            // Divider height is in pixels, with a smaller gap for the one manufacturer checked
            // here.
            Lijst.setDividerHeight(10);
        } else {
            Lijst.setDividerHeight(75);
        }

        Lijst.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(MyContext, "Longgggg pressssss!", Toast.LENGTH_LONG).show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        Lijst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                /**
                 *  Validate if task is not already completed!
                 */

                if ( list.get(position).Status.equals("VLTD") ) {
                    Toast.makeText(MyContext, "voltooide taak kan niet opgestart worden @!", Toast.LENGTH_LONG).show();
                } else {


                    // Only tasks not marked VLTD are opened: frmTaak receives the row's fields as
                    // extras, and this activity finishes.
                    Intent intent = new Intent(frmTakenLijst.this, frmTaak.class);
                    intent.putExtra("RowNumber", list.get(position).RowNumber);
                    intent.putExtra("TaakID", list.get(position).TaakID);
                    intent.putExtra("Omschrijving", list.get(position).Omschrijving);
                    intent.putExtra("Naam_Adres", list.get(position).Naam_Adres);
                    intent.putExtra("Adres", list.get(position).Adres);
                    intent.putExtra("subject", list.get(position).Subject);
                    intent.putExtra("postcode", list.get(position).Postcode);
                    intent.putExtra("plaats", list.get(position).Plaats);
                    intent.putExtra("landcode", list.get(position).LandCode);
                    intent.putExtra("telefoon", list.get(position).Telefoon);
                    intent.putExtra("timestamp", list.get(position).TimeStamp);
                    startActivity(intent);
                    finish();
                }
            }
        });

        Lijst.onRestoreInstanceState(state);

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed, so these keys do not leave this screen; other keys get the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;

            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation_sub, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Action-bar items go to the same BottomMenu helper, given this activity as its context.
        BottomMenu menu = new BottomMenu();
        menu.c=this;
        return menu.navigation_sub(item);
    }

    /**
     * Returns the last instance set by onCreate, or null before any; it is not cleared in
     * onDestroy.
     */
    public static frmTakenLijst getInstance() {
        return instance;
    }

    /**
     * Other code can send any message here to refresh the task badge, rebuild the list and start a
     * sync.
     */
    public Handler getHandler() {
        return mHandler;
    }
}
