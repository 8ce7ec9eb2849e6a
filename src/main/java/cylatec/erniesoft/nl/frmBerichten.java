/*
 * Shows the device's message thread from the local ds_tbl_messages store in a ListView. It also
 * lets the user write new messages, delete existing ones, and keeps the bottom-navigation badges
 * in step with the unread counts. Every change (send, delete, incoming broadcast, handler message)
 * goes through the local store, and VullBerichten then rebuilds the list and adapter from scratch.
 * Server sync runs in the Refresh AsyncTask, which uploads and then downloads through Berichten.
 * Sending, pull-to-refresh and any message posted to the handler from getHandler start it.
 * Broadcast receivers are registered in onResume and unregistered in onPause, which also finishes
 * the activity.
 */
package cylatec.erniesoft.nl;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;

public class frmBerichten extends AppCompatActivity {

    /**
     * Set in onCreate so other code can reach this screen and its handler through getInstance; it
     * is null until the first onCreate has run.
     */
    private static frmBerichten instance;
    /**
     * The handler made in the constructor is replaced in onCreate by one bound to the main looper,
     * which does the reload-and-sync work.
     */
    private Handler mHandler;
    /**
     * Used for resources, data sources and system services. It starts as this activity, but below
     * API N it is replaced by a configuration context that carries the chosen locale, so strings
     * read through c follow ReadSettings.Language.
     */
    public Context c;
    /**
     * Reassigned before each use (send, load, delete), and each open is paired with a close in the
     * same block.
     */
    private ds_tbl_messages datasource_tbl_messages;
    protected EditText eTxtBericht;
    protected ImageButton btnVerzenden;
    /**
     * Rebuilt by VullBerichten; the adapter is built from this same list, so the long-click
     * handler can read rows by adapter position.
     */
    private List<Berichten> list;
    /**
     * After VullBerichten this holds the ID of the last row it copied.
     */
    private String ID;
    BottomNavigationView navigation;
    public SwipeRefreshLayout pullToRefresh;
    /**
     * One builder reused for every delete confirmation; title, message and buttons are overwritten
     * on each long-click before create is called.
     */
    private AlertDialog.Builder alertDialogBuilder;

    private String Tag = "frmBerichten";

    public frmBerichten() {
        mHandler = new Handler();
    }

    // Listen for incoming Messages
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            VullBerichten();
            setBadgeBerichten();
        }
    };

    /**
     * On the task broadcast only the tasks badge is recounted; the message list is left alone.
     */
    private BroadcastReceiver mTaskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(Tag, "received Task Broadcast");

            setBadgeTaken();
        }
    };

    /**
     * Reads the unread count from ds_tbl_messages and shows it on the messages item's badge.
     * Example: 3 unread gives a visible badge reading 3; 0 (or less) clears the number and hides
     * the badge. getOrCreateBadge creates the badge on first use.
     */
    private void setBadgeBerichten(){
        ds_tbl_messages ds_messages;
        ds_messages = new ds_tbl_messages(c);
        ds_messages.open();
        int aantal = ds_messages.getAantalOngelezenBerichten();
        BadgeDrawable Badge = navigation.getOrCreateBadge(R.id.navigation_messages);
        if (aantal > 0) {
            if (Badge != null) {
                Badge.setNumber(aantal);
                Badge.setVisible(true);
            }
        } else {
            if (Badge != null) {
                Badge.clearNumber();
                Badge.setVisible(false);
            }
        }
        ds_messages.close();
    }
    /**
     * Same pattern as setBadgeBerichten, but counts unread tasks from ds_tbl_Tasks and drives the
     * tasks item's badge.
     */
    private void setBadgeTaken(){
        ds_tbl_Tasks ds_Tasks;
        ds_Tasks = new ds_tbl_Tasks(c);
        ds_Tasks.open();
        int aantal = ds_Tasks.getAantalOngelezenTaken();
        BadgeDrawable Badge = navigation.getOrCreateBadge(R.id.navigation_tasks);
        if (aantal > 0) {
            if (Badge != null) {
                Badge.setNumber(aantal);
                Badge.setVisible(true);
            }
        } else {
            if (Badge != null) {
                Badge.clearNumber();
                Badge.setVisible(false);
            }
        }
        ds_Tasks.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale from ReadSettings.Language is applied to the base resources before
        // setContentView, so the layout is inflated with that locale.
        Configuration configuration = new Configuration();
        configuration.locale = ReadSettings.Language;

        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.frmberichten);
        c = this;

        alertDialogBuilder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog);

        // On API N and above, the default LocaleList is set and c's resources are updated again.
        // Below N, c becomes a new configuration context instead, so only lookups made through c
        // see the locale.
        if (ReadSettings.Language != null) {
            c.getResources();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = new LocaleList(ReadSettings.Language);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
                configuration.setLocale(ReadSettings.Language);
                c.getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
            } else {
                configuration.setLocale(ReadSettings.Language);
                c = c.createConfigurationContext(configuration);
            }
        }

        // Read through c so the title follows the locale applied above.
        setTitle(c.getResources().getString(R.string.title_activity_frmBerichten));

        // cancelAll clears every notification this app has posted as soon as the message screen
        // opens.
        NotificationManager nMgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();

        // BottomMenu is given this activity as c before its listener is attached, so item
        // selection is handled there.
        BottomMenu BM = new BottomMenu();
        BM.c = this;
        eTxtBericht = (EditText) findViewById(R.id.eTxtBericht);
        navigation = findViewById(R.id.navigation);
        navigation.setOnItemSelectedListener(BM.mOnNavigationItemSelectedListener);

        if (eTxtBericht.isFocused()) {
            navigation.setVisibility(View.GONE);
        }

        instance = this;
        // Any thread may send a message to this handler; handleMessage runs on the UI thread. It
        // reloads the list, recounts the messages badge, then starts a Refresh sync.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {

                Log.d(Tag , "Handler received msg");

                VullBerichten();
                setBadgeBerichten();
                Refresh R = new Refresh();
                R.execute();
            }
        };

        ListView LVS = findViewById(R.id.berichtenlijst);
        // Compares the first visible row with the one from the previous callback. Example: going
        // from 4 to 5 hides the navigation, from 5 to 4 shows it, and an unchanged index leaves it
        // as is. The counter starts at 0.
        LVS.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    Log.i("SCROLLING DOWN", "TRUE");
                    navigation.setVisibility(View.GONE);

                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    navigation.setVisibility(View.VISIBLE);
                }
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });

        // Tapping the field hides the navigation, so the keyboard and the input are not squeezed
        // by it.
        eTxtBericht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetFocusTextField();
            }
        });

        // Gaining focus hides the navigation; losing it goes through RemoveFocusTextField, which
        // also hides the keyboard.
        eTxtBericht.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    SetFocusTextField();
                } else {
                    RemoveFocusTextField();
                }
            }
        });

        pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Created with the listener in onCreate, so it posts to the main thread and
            // Refresh.execute is called there, as AsyncTask requires.
            Handler mHandler = new Handler();

            @Override
            public void onRefresh() {
                final Runnable r = new Runnable() {
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Refresh R = new Refresh();
                                R.execute("");
                            }
                        });
                    }
                };
                new Thread(r).start();
                VullBerichten();
                RemoveFocusTextField();
                pullToRefresh.setRefreshing(false);
            }
        });

        btnVerzenden = (ImageButton)findViewById(R.id.btnSendMessage);
        btnVerzenden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Focus is dropped first so the field's focus listener restores the layout before
                // the message is stored.
                eTxtBericht.clearFocus();
                if (eTxtBericht.getText() != null) {
                    try {
                        // Empty text is ignored. For non-empty text the message is stored locally
                        // with the current time, the list is reloaded, the field cleared and a
                        // sync started.
                        if (!eTxtBericht.getText().toString().equals("")) {
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                            Timestamp ts = new Timestamp(calendar.getTime().getTime());

                            datasource_tbl_messages = new ds_tbl_messages(c);
                            datasource_tbl_messages.open();
                            // Single quotes in the text are swapped for backticks before storing;
                            // for example it's is stored as it`s.
                            datasource_tbl_messages.insert(Constants.DeviceID, eTxtBericht.getText().toString().replace("'","`"), "2", "All", ts.toString());
                            datasource_tbl_messages.close();

                            VullBerichten();
                            eTxtBericht.setText("");

                            // toggleSoftInput flips the current keyboard state rather than forcing
                            // it shown or hidden.
                            InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                            // Created inside onClick on the UI thread, so the posted Runnable
                            // starts Refresh on the main thread. If the insert throws, the
                            // exception is only logged and the text stays in the field, because
                            // setText comes later.
                            Handler mHandler = new Handler();
                            final Runnable r = new Runnable() {
                                public void run() {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Refresh R = new Refresh();
                                            R.execute("");
                                        }
                                    });
                                }
                            };
                            new Thread(r).start();
                        }
                    } catch (Exception e) {
                        Log.w("frmBerichten", e.toString());
                    }
                }
            }
        });

    }

    /**
     * Returns the most recently created screen, or null if none has been created yet.
     */
    public static frmBerichten getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Toggles the navigation rather than always showing it: visible becomes gone and gone becomes
     * visible. Focus then moves to the list and the keyboard is hidden; any exception from that
     * step, such as no focused view, is swallowed.
     */
    private void RemoveFocusTextField() {
        eTxtBericht.clearFocus();
        if (navigation.getVisibility() == View.VISIBLE) {
            navigation.setVisibility(View.GONE);
        } else {
            navigation.setVisibility(View.VISIBLE);
        }
        ListView LV = (ListView) findViewById(R.id.berichtenlijst);
        LV.requestFocus();
        View view = this.getCurrentFocus();
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Only hides the navigation; the keyboard itself is left to the focused EditText.
     */
    private void SetFocusTextField() {
        navigation.setVisibility(View.GONE);
    }

    /**
     * Unregisters the two receivers registered in onResume, then finishes. Leaving this screen
     * therefore destroys it, and returning runs onCreate on a new instance.
     */
    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(mMessageReceiver);
        unregisterReceiver(mTaskReceiver);

        finish();
    }

    /**
     * The list is loaded before the receivers are registered, then both badges are counted.
     */
    @Override
    protected void onResume() {
        super.onResume();

        VullBerichten();
        // From API 33 a receiver flag is required. RECEIVER_EXPORTED lets broadcasts from outside
        // the app reach both receivers; older versions register without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMessageReceiver,
                    new IntentFilter("cylatec.erniesoft.nl.nieuw_bericht"), Context.RECEIVER_EXPORTED);
            registerReceiver(mTaskReceiver,
                    new IntentFilter("cylatec.erniesoft.nl.nieuw_taak"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, new IntentFilter("cylatec.erniesoft.nl.nieuw_bericht"));
            registerReceiver(mTaskReceiver, new IntentFilter("cylatec.erniesoft.nl.nieuw_taak"));
        }

        setBadgeBerichten();

        setBadgeTaken();
    }

    public List<Berichten> getList() {
        return list;
    }

    /**
     * Each call builds a new list, a new adapter and new click listeners, and scrolls to the last
     * row with setSelection(count - 1). The navigation is hidden only when the store holds 7 to 9
     * messages; other counts leave its visibility unchanged.
     */
    private void VullBerichten() {
        Berichten B;
        list = new ArrayList();

        datasource_tbl_messages = new ds_tbl_messages(c);
        datasource_tbl_messages.open();
        List<Structure_tbl_messages> lst = datasource_tbl_messages.getAll();
        datasource_tbl_messages.close();

        if (lst.size() > 6 && lst.size() < 10) {
            navigation.setVisibility(View.GONE);
        }

        for (int i = 0; i < lst.size(); i++) {
            Structure_tbl_messages LEI = lst.get(i);
            ID = LEI.getID();

            // Each stored row is copied into a Berichten. The text comes through getBericht(c), so
            // it is read with the activity's context.
            B = new Berichten(ID, LEI.getTMS_User(), LEI.getBericht(c), LEI.getTimestamp(), LEI.getStatus(), LEI.getRichting());
            this.list.add(B);
        }

        ListView lvBerichtenLijst = (ListView) findViewById(R.id.berichtenlijst);
        BerichtenArrayAdapter BAA = new BerichtenArrayAdapter(getApplicationContext(), R.layout.row_bericht, getList()); //Adapter instellen

        lvBerichtenLijst.setAdapter(BAA);
        lvBerichtenLijst.setSelection(BAA.getCount() - 1);
        lvBerichtenLijst.setDivider(new PaintDrawable(Color.parseColor("#FFFFFF")));
        lvBerichtenLijst.setDividerHeight(5);
        lvBerichtenLijst.setLongClickable(true);

        // Asks for confirmation before deleting. Yes deletes the row by the id of list.get(pos)
        // and reloads; No only cancels. Returning true consumes the long-click, so no normal click
        // follows.
        lvBerichtenLijst.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           final int pos, final long id) {
                navigation.setVisibility(View.GONE);
                alertDialogBuilder.setTitle(c.getResources().getString(R.string.lblVerwijderen) + " " + c.getResources().getString(R.string.lblMessage) + "?");
                alertDialogBuilder.setMessage(c.getResources().getString(R.string.lblVerwijderen) + ": '" + list.get(pos).Bericht + "'").setCancelable(false).setPositiveButton(c.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, delete the message and reload the list

                                datasource_tbl_messages = new ds_tbl_messages(c);
                                datasource_tbl_messages.open();
                                datasource_tbl_messages.delete(list.get(pos).id);
                                datasource_tbl_messages.close();
                                VullBerichten();
                            }
                        })
                        .setNegativeButton(c.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        });
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.show();
                eTxtBericht.clearFocus();
                return true;
            }
        });

        // A plain tap on a row drops the text field's focus through RemoveFocusTextField.
        lvBerichtenLijst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int pos, long id) {
                RemoveFocusTextField();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation_sub, menu);
        return true;
    }

    /**
     * Menu handling is delegated to a new BottomMenu bound to this activity, and its result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BottomMenu navigation_sub = new BottomMenu();
        navigation_sub.c = this;
        return navigation_sub.navigation_sub(item);
    }

    /**
     * Runs Upload before Download on a background thread through a fresh Berichten; the arguments
     * are ignored. Completion does nothing, so the list is not reloaded from here.
     */
    class Refresh extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... urls) {
            Berichten B = new Berichten();

            B.Upload(c);
            B.Download(c);

            return "Gedaan";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Takes the device id as urls[0], so callers must pass it. The task sends a SQL update through
     * the ExecuteNonQuery SOAP method, with the connection string from ReadSettings, for that
     * device's ON_BC rows from one month back up to now. Now is formatted as dd/MM/yyyy HH:mm:ss.
     */
    class MessageReadControl extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... urls) {
            String result = "OK";

            String sDeviceID = urls[0];

            String queryString;

            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            queryString = "update tbl_Messages_to_device set Gelezen=1 where Status='ON_BC' and TimeStamp between DATEADD(month, -1, getdate()) and '" + df.format(new Date()) + "' and DeviceId='" + sDeviceID + "'";

            SoapObject SO_Request = null;
            SoapPrimitive response = null;

            SO_Request = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_ExecuteNonQuery);
            SO_Request.addProperty("sCon_Str", ReadSettings.sCon_Str);
            SO_Request.addProperty("StrSQL", queryString);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;

            soapEnvelope.setOutputSoapObject(SO_Request);

            try {

                if (ReadSettings.TraceURL.contains("https")) {
                    HttpsTransportSE androidHttpsTransportSE = new HttpsTransportSE(ReadSettings.TraceURL.replace("https://", ""), 443, "/tmsonline/planner.asmx", 20000);
                    androidHttpsTransportSE.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, soapEnvelope);

                    response = (SoapPrimitive) soapEnvelope.getResponse();
                    String resultData = String.valueOf(response);

                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(ReadSettings.TraceURLFull);

                    androidHttpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, soapEnvelope);
                    response = (SoapPrimitive) soapEnvelope.getResponse();

                    String resultData = String.valueOf(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

}
