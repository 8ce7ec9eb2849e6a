/*
 * Handles the shared bottom navigation bar and options menu of the app's list screens: it switches
 * between the activities, tasks and messages screens and starts background refresh and delete
 * jobs. The caller must set c to the current Activity before any handler runs, because the
 * handlers start activities from it and most of them finish it by casting it to Activity.
 * Bottom-bar taps go through mOnNavigationItemSelectedListener. Options-menu items go through
 * navigation_sub, which hands refresh and delete work to the three AsyncTask inner classes through
 * mHandler. These tasks read c from the enclosing instance while they run.
 */
package cylatec.erniesoft.nl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.navigation.NavigationBarView;

import cylatec.erniesoft.nl.db.ds_tbl_Tasks_Structure;

import java.util.Calendar;
import java.util.List;

public class BottomMenu {
    /**
     * Context of the screen that owns the menu. The constructor leaves it null, so it must be
     * assigned before any listener or task uses it, and it must be an Activity for the finish
     * calls.
     */
    public Context c;

    public BottomMenu() {
    }

    /**
     * Listener for the bottom navigation bar. Each branch starts the target screen and then
     * finishes the current one, so the current screen is closed rather than kept behind the new
     * one. It returns false, which tells NavigationBarView not to mark the tapped item as
     * selected.
     */
    public NavigationBarView.OnItemSelectedListener mOnNavigationItemSelectedListener = new NavigationBarView.OnItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Intent myIntent;
            Structure_Bezig_Met_Activiteit SBMA;
            switch (item.getItemId()) {

                case R.id.navigation_activities:
                    // Get the activity which is now running
                    ds_tbl_Bezig_Met_Activiteit localMetActiviteit = new ds_tbl_Bezig_Met_Activiteit(c);
                    // The data source is opened only for this one lookup and is closed before any
                    // activity is started.
                    localMetActiviteit.open();
                    SBMA = localMetActiviteit.get_Running_Activiteit();
                    localMetActiviteit.close();

                    // If there is no running record, or the record has no activity ID, the
                    // activities list opens instead of a single activity.
                    if(SBMA!=null) {
                        if(SBMA.getActiviteitID() != null)
                        {
                            // A running activity whose ID equals this literal goes to the list
                            // screen rather than to the detail screen.
                            if (SBMA.getActiviteitID().equals("88")) {
                                myIntent = new Intent(c, frmActiviteitenLijst.class);
                                c.startActivity(myIntent);

                            } else {
                                myIntent = new Intent(c, frmActiviteit.class);
                                String RitRegelnr = SBMA.getRitRegelNr();
                                // A missing trip line number is set to "0", so the extra is never
                                // null and the equals call below cannot throw.
                                if (RitRegelnr == null) {
                                    RitRegelnr = "0";
                                }
                                myIntent.putExtra("ID", SBMA.getID()); //Optional parameters
                                myIntent.putExtra("RitRegelNr", RitRegelnr); //Optional parameters
                                myIntent.putExtra("ActiviteitID", SBMA.getActiviteitID()); //Optional parameters

                                // TaakID is looked up only when the activity belongs to a trip
                                // line; otherwise, or when getINBH finds no row, "0" is passed.
                                // Example: RitRegelNr "3" with a row whose TaakID is "12" sends
                                // TaakID "12", while a null RitRegelNr becomes "0" and sends
                                // TaakID "0".
                                if (RitRegelnr.equals("0") == false ) {
                                    ds_tbl_Tasks_Activiteiten localTasksActivitities = new ds_tbl_Tasks_Activiteiten(c);
                                    localTasksActivitities.open();
                                    Structure_tbl_Tasks_Activiteiten structuretblTaskstblActiviteiten = localTasksActivitities.getINBH();
                                    localTasksActivitities.close();
                                    if (structuretblTaskstblActiviteiten != null) {
                                        myIntent.putExtra("TaakID", structuretblTaskstblActiviteiten.getTaakID()); //Optional parameters
                                    } else {
                                        myIntent.putExtra("TaakID", "0"); //Optional parameters
                                    }
                                } else {
                                    myIntent.putExtra("TaakID", "0"); //Optional parameters
                                }

                                c.startActivity(myIntent);

                            }
                        }
                        else
                        {
                            myIntent = new Intent(c, frmActiviteitenLijst.class);
                            c.startActivity(myIntent);
                        }
                    }
                    else {
                        myIntent = new Intent(c, frmActiviteitenLijst.class);
                        c.startActivity(myIntent);
                    }
                    ((Activity) c).finish();
                    break;
                case R.id.navigation_tasks:
                    myIntent = new Intent(c, frmTakenLijst.class);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    c.startActivity(myIntent);
                    ((Activity) c).finish();
                    break;
                case R.id.navigation_messages:
                    myIntent = new Intent(c, frmBerichten.class);
                    c.startActivity(myIntent);
                    ((Activity) c).finish();
                    break;
            }
            return false;
        }
    };

    /**
     * Created on the thread that constructs BottomMenu, so it posts work to that thread's looper;
     * all three background tasks are executed through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Handles the options menu. Refresh, delete, logout and settings keep the current screen,
     * while any other item id moves to the next list screen and finishes this one. Every branch
     * returns true.
     */
    public boolean navigation_sub(MenuItem item) {
        Intent myIntent;
        switch (item.getItemId()) {

            case R.id.mnuRefresh:
                //call refresh..
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        mHandler.post(new Runnable() {
                            public void run() {
                                new Refresh().execute("");
                            }
                        });
                    }
                });
                // The worker thread only posts back to mHandler, so Refresh.execute runs on the
                // thread that owns mHandler, not on the new thread.
                t.start();
                return true;


            case R.id.mnuDeleteTasks:
                // The dialog text depends on the screen: the tasks list asks to delete tasks, and
                // any other Activity asks to delete messages. If c is not an Activity, the dialog
                // is still created and shown, but without a title, message or buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(c,R.style.Theme_AppCompat_DayNight_Dialog);
                if (c instanceof Activity) {

                    //check for which screen..
                    if (((Activity) c).getLocalClassName().equals("frmTakenLijst"))
                    {
                        //DELETE Tasks
                        builder.setTitle(c.getResources().getString(R.string.mnuDelete) + " " + c.getResources().getString(R.string.mnuTasks)+"?");
                        // The dialog cannot be cancelled, so the user must answer Yes or No; Yes
                        // starts DeleteTasks through mHandler in the same way as refresh.
                        builder.setMessage(c.getResources().getString(R.string.Delete_Tasks))
                                .setCancelable(false)
                                .setPositiveButton(c.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Thread t = new Thread(new Runnable() {
                                            public void run() {
                                                mHandler.post(new Runnable() {
                                                    public void run() {
                                                        new DeleteTasks().execute("");
                                                    }
                                                });
                                            }
                                        });
                                        t.start();
                                    }
                                })
                                .setNegativeButton(c.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                    } else {
                        //DELETE Messages
                        builder.setTitle(c.getResources().getString(R.string.mnuDelete) + " " + c.getResources().getString(R.string.mnuMessages)+"?");
                        // Yes clears every stored message through DeleteMessages, again started
                        // through mHandler.
                        builder.setMessage(c.getResources().getString(R.string.Delete_Messages))
                                .setCancelable(false)
                                .setPositiveButton(c.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Thread t = new Thread(new Runnable() {
                                            public void run() {
                                                mHandler.post(new Runnable() {
                                                    public void run() {
                                                        new DeleteMessages().execute("");
                                                    }
                                                });
                                            }
                                        });
                                        t.start();
                                    }
                                })
                                .setNegativeButton(c.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                    }
                }
                AlertDialog deleteDialog = builder.create();
                deleteDialog.show();
                return true;

            case R.id.mnuLogout:
                // Logout is passed to Activiteit, which is built with the current context.
                Activiteit tmpActiviteit = new Activiteit(c);
                tmpActiviteit.Logout();
                return true;

            case R.id.mnuSettings:

                //ask for the password before opening the settings screens
                AlertDialog.Builder alert = new AlertDialog.Builder(c);

                alert.setTitle(R.string.lbl_settings_Title);
                // The typed text is masked as a password and compared with fixed codes; each code
                // opens a different screen.
                final EditText input = new EditText(c);
                input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                alert.setView(input);
                alert.setMessage(R.string.txtLoginPassword)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent myIntent;
                                // An exact match picks the screen to open: settings in edit mode,
                                // the logs screen or the task logs screen. Any other input,
                                // including an empty one, only shows a warning toast as the dialog
                                // closes.
                                switch (input.getText().toString())
                                {
                                    case "3029":
                                        myIntent = new Intent(c, frmSettings.class);
                                        myIntent.putExtra("Status", "Edit");
                                        c.startActivity(myIntent);
                                        break;

                                    case "3023":
                                        //we need the password to open this...
                                        myIntent = new Intent(c, frmLogs.class);
                                        c.startActivity(myIntent);
                                        break;

                                    case "3045":
                                        //we need the password to open this...
                                        myIntent = new Intent(c, frmTasksLogs.class);
                                        c.startActivity(myIntent);
                                        break;
                                    default:
                                        Toast.makeText(c, "LET OP! Herhaaldelijk foutief invoer blokkeert gebruik van de app!", Toast.LENGTH_LONG).show();
                                        break;
                                }
                            }
                        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog and opens no screen.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                alert.show();
                return true;
            default:
                // cycle to the next screen
                myIntent = new Intent(c, frmActiviteitenLijst.class);
                // Class.toString() gives "class " followed by the fully qualified name, so the
                // cases compare against that form. The cycle runs from activities list to
                // messages, then to tasks list, and back; from any other screen, such as
                // frmActiviteit, the default set above opens the activities list.
                switch (c.getClass().toString()){
                    case "class cylatec.erniesoft.nl.frmActiviteitenLijst":
                        myIntent = new Intent(c, frmBerichten.class);
                        break;
                    case "class cylatec.erniesoft.nl.frmBerichten":
                        myIntent = new Intent(c, frmTakenLijst.class);
                        break;
                    case "class cylatec.erniesoft.nl.frmTakenLijst":
                        myIntent = new Intent(c, frmActiviteitenLijst.class);
                        break;
                }
                c.startActivity(myIntent);
                ((Activity) c).finish();
                return true;
        }
    }

    /**
     * Background sync started from the refresh menu item. The steps run in order, and because the
     * catch wraps the whole body, an exception at any step skips all later ones. The result string
     * is returned in every case, and onPostExecute ignores it.
     */
    class Refresh extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... aurl) {
            try {
                // every fifth minute check whether the device is still active
                Calendar cal = Calendar.getInstance();
                int minute = cal.get(Calendar.MINUTE);
                // The device-active check runs only when the current minute is a multiple of five:
                // at minute 15, 15 % 5 is 0 and the check runs; at minute 17 it is skipped.
                if (minute%5 == 0){
                    if (!StaticFunctions.isDeviceActive()){
                        StaticFunctions.onDeactivatedDevice(c);

                    }
                }
                Send_GPSPosition gps = new Send_GPSPosition();
                gps.Upload(c);

                Send_tbl_Tasks_Log Tasks_Log = new Send_tbl_Tasks_Log();
                Tasks_Log.Send(c);

                //Download new trips which need to be done..
                Taken JobsPost = new Taken();
                JobsPost.Download(c);

                //Send messages to the webservice
                Berichten Messages = new Berichten();
                // Outgoing messages are uploaded before new ones are downloaded, with a fresh
                // Berichten instance for each direction.
                Messages.Upload(c);

                //Download messages from the webservice
                Messages = new Berichten();
                Messages.Download(c);

                //Restart the Alarm..
                AlarmManagerSetup newAlarm = new AlarmManagerSetup();
                // Both timers are started again at the end of each refresh that gets this far.
                newAlarm.start_timer_DSG(c);
                newAlarm.start_timer_RijdenOfOnbepaald(c);

            } catch (Exception e) {
            }
            return "Gedaan";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Deletes open tasks and reports the deleted ones to the server as one message.
     */
    class DeleteTasks extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... aurl) {
            try {
                Taken JobsPost = new Taken();
                List<ds_tbl_Tasks_Structure> tasks;
                // Delete returns the removed rows; with an empty list, no message is written or
                // uploaded.
                tasks = JobsPost.Delete(c, "TODO");
                if (tasks.size() > 0) {
                    //Write message and send to webservice..
                    Berichten messages = new Berichten();
                    ds_tbl_Tasks_Structure row;
                    String message = "";
                    int cnt = 0;
                    // The loop adds one line per task, then the suffix. Example: tasks 5/12 and
                    // 7/13 give "Task # 5 Trip # 12", a newline, "Task # 7 Trip # 13", a newline,
                    // then " deleted by user!".
                    for (cnt = 0; cnt < tasks.size(); cnt++) {
                        row = tasks.get(cnt);
                        message += "Task # " + row.getTaakID() + " Trip # " + row.getRitNr()+ System.getProperty("line.separator");
                    }
                    message += " deleted by user!";
                    // The report is queued for recipient "ALL" and uploaded right away.
                    messages.Add(message, "ALL",c);
                    messages.Upload(c);
                }

            } catch (Exception e) {
            }


            return "Gedaan";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Wipes every stored message and tells listening screens that the messages changed.
     */
    class DeleteMessages extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... aurl) {
            try {
                ds_tbl_messages MessagesDataSource = new ds_tbl_messages(c);
                MessagesDataSource.open();
                MessagesDataSource.deleteAll();
                MessagesDataSource.close();

                //send broadcast that the messages changed
                Intent newMessage = new Intent("cylatec.erniesoft.nl.nieuw_bericht");
                // Receivers of this action are told the messages changed. The broadcast is sent
                // only if deleteAll completes without an exception.
                c.sendBroadcast(newMessage);

            } catch (Exception e) {
            }


            return "Gedaan";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
}
