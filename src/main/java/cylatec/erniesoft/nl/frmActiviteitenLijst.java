/*
 * Shows the activities a user can start: the activity rows of every task in progress, then the
 * visible standard activities, rebuilt by VullActiviteiten on each resume and after each swipe.
 * Swiping a row right starts it after stopping the running one. Swiping left stops a row that is
 * in progress. Either gesture hands over to frmMultiple_Task_Finishing when the row's task has two
 * or more to-do entries. Tapping a row opens frmActiviteit, and both the tap and a right swipe
 * record the chosen row in the shared Constants.ToBeOpenedActivitylist. Two broadcast receivers,
 * registered in onResume and unregistered in onPause, keep the unread message and task badges
 * current, and the screen finishes itself whenever it is paused.
 */
package cylatec.erniesoft.nl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import cylatec.erniesoft.nl.objects.SwipeListViewTouchListener;

import java.util.ArrayList;
import java.util.List;

public class frmActiviteitenLijst extends AppCompatActivity{
	/**
	 * Data sources are created and opened inside VullActiviteiten; the fields only carry them
	 * between its steps.
	 */
	private ds_tbl_Bezig_Met_Taak datasource_tbl_Bezig_Met_Taak;
	private ds_tbl_Bezig_Met_Activiteit datasource_tbl_Bezig_Met_Activiteit;
	private ds_stm_Activiteiten datasource_stm_Activiteiten;
	private ds_tbl_Tasks_Activiteiten datasource_Tasks_Activiteiten;
	/**
	 * Scratch values overwritten for each row while VullActiviteiten reads tasks and standard
	 * activities; nothing else in this class reads them.
	 */
	private String ID;
	private String TaakId;
	private String RitRegelNr;
	private String osmchrijving;
	private String beschrijving;
	private String ActiviteitNr;
	private String VragenpadID;
    private String status;
    /**
     * Set to this in onCreate; the badge helpers, data sources and listeners use it as their
     * Context.
     */
    public Context c;
    private View.OnTouchListener SwipeDetector;

    private int startisstop;
	/**
	 * Visibility flag of the standard activity being read; only rows where it equals 1 are listed.
	 */
	private int zichtbaar;
	/**
	 * Rows currently shown, rebuilt from scratch by VullActiviteiten; list positions match adapter
	 * positions, which the swipe and click handlers rely on.
	 */
	private List<Activiteiten> list;
	BottomNavigationView navigation;


	/**
	 * Refreshes the message badge whenever the new-message broadcast arrives while the screen is
	 * resumed.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setBadgeBerichten();
        }
    };

	/**
	 * Refreshes the task badge whenever the new-task broadcast arrives while the screen is
	 * resumed.
	 */
	private BroadcastReceiver mTaskReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("frmActiviteitenLijst","received Task Broadcast");
			setBadgeTaken();
		}
	};

	/**
	 * Counts unread messages and shows that count on the messages navigation item, e.g. 3 unread
	 * gives a badge reading 3; a count of 0 clears and hides the badge. The table is opened and
	 * closed around the single count.
	 */
	private void setBadgeBerichten() {
        ds_tbl_messages tbl_messages = new ds_tbl_messages(c);
        tbl_messages.open();
        int Aantal = tbl_messages.getAantalOngelezenBerichten();
        BadgeDrawable badgeDrawable = navigation.getOrCreateBadge(R.id.navigation_messages);
        if (Aantal>0) {
            if (badgeDrawable!=null) {
                badgeDrawable.setNumber(Aantal);
                badgeDrawable.setVisible(true);
            }
        } else {
            if (badgeDrawable!=null) {
                badgeDrawable.clearNumber();
                badgeDrawable.setVisible(false);
            }
        }
        tbl_messages.close();
    }

	/**
	 * Same as setBadgeBerichten, but counts unread tasks and updates the tasks navigation item.
	 */
	private void setBadgeTaken() {
		ds_tbl_Tasks tbl_tasks = new ds_tbl_Tasks(c);
		tbl_tasks.open();
		int Aantal = tbl_tasks.getAantalOngelezenTaken();
		BadgeDrawable badgeDrawable = navigation.getOrCreateBadge(R.id.navigation_tasks);
		if (Aantal>0) {
			if (badgeDrawable!=null) {
				badgeDrawable.setNumber(Aantal);
				badgeDrawable.setVisible(true);
			}
		} else {
			if (badgeDrawable!=null) {
				badgeDrawable.clearNumber();
				badgeDrawable.setVisible(false);
			}
		}
		tbl_tasks.close();
	}
	
	  /**
	   * Sets up the bottom navigation and swipe handling only; the list itself is filled in
	   * onResume, which always follows onCreate.
	   */
	  public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.frmactiviteitenlijst);

			c=this;

		    // Lifts the StrictMode thread checks so the database reads this screen does on the
		    // main thread are not reported.
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
 		    StrictMode.setThreadPolicy(policy);
		    setTitle(c.getResources().getString(R.string.title_activity_frm_ActiviteitenLijst));
			// Clears any pending activity selection left from an earlier screen; the tap and
			// right-swipe handlers set it again.
			Constants.ToBeOpenedActivitylist=null;

			BottomMenu bottomMenu = new BottomMenu();
			// BottomMenu needs this Context before its listener handles any item.
			bottomMenu.c=this;

			// get the reference of BottomNavigationView
			navigation = (BottomNavigationView) findViewById(R.id.navigation);
			// get the Id of selected bottomNavigationBar item
			int Id = navigation.getSelectedItemId();
			// set a listener when a menu item is selected
			navigation.setOnItemSelectedListener(bottomMenu.mOnNavigationItemSelectedListener);

		    ListView listView = (ListView) findViewById(R.id.activiteitenlijst);
		    
		    SwipeListViewTouchListener swipeListViewTouchListener =
	                new SwipeListViewTouchListener(
	                        listView,
	                        new SwipeListViewTouchListener.OnSwipeCallback() {
	                            @Override
	                            public void onSwipeLeft(ListView listView, int[] reverseSortedPositions) {
									// Only the first swiped position is handled; it indexes list,
									// which matches the adapter.
									int i = reverseSortedPositions[0];
                                    // A left swipe acts only on the row in progress (INBH); swipes
                                    // on other rows are ignored.
                                    if (list.get(i).Status.equals("INBH")) {
										ds_tbl_Bezig_Met_Activiteit ds_tbl_BMA = new ds_tbl_Bezig_Met_Activiteit(c);
										ds_tbl_BMA.open();
										List<Structure_Bezig_Met_Activiteit> allTaken = ds_tbl_BMA.getAllToDoByTask(list.get(i).TaakID);
										ds_tbl_BMA.close();

										// With fewer than two to-do entries for this task, the
										// running activity is stopped here with Stop(true, false).
										// Otherwise frmMultiple_Task_Finishing is opened and this
										// screen closes.
										if (allTaken.size() < 2) {
											Activiteit activiteit = new Activiteit(c);
											activiteit.Stop(true, false);
										} else {
											Intent i2Open = new Intent(c, frmMultiple_Task_Finishing.class);
											c.startActivity(i2Open);
											finish();
										}
										// Rebuilds the rows so the swiped row shows its new
										// status.
										VullActiviteiten();
									}
	                            }

	                            @Override
	                            public void onSwipeRight(ListView listView, int[] reverseSortedPositions) {
	                                Log.i(frmActiviteitenLijst.class.getClass().getName(), "swipe right : pos=" + reverseSortedPositions[0] );
									int i = reverseSortedPositions[0];
	                                // A right swipe acts only on OPEN rows.
	                                if (list.get(reverseSortedPositions[0]).Status.equals("OPEN")) {
										Activiteit activiteit = new Activiteit(c);

										Boolean OnbepaaldStarten = false;
										Boolean Uitloggen = false;
										// Builds the one-entry selection stored in
										// Constants.ToBeOpenedActivitylist before anything is
										// stopped or started. Null fields fall back to "0", or to
										// "" for ActiviteitNr.
										List<Constants.HoursActivity> activitylist = new ArrayList<Constants.HoursActivity>();
										Constants.HoursActivity activity = new Constants().new HoursActivity();
										if (list.get(i).TaakID!=null)
											activity.setTaskID(list.get(i).TaakID);
										else
											activity.setTaskID("0");

										if (list.get(i).ID!=null)
											activity.setID(list.get(i).ID);
										else
											activity.setID("0");

										if (list.get(i).RitRegelNr!=null)
											activity.setRitRegelNr(list.get(i).RitRegelNr);
										else
											activity.setRitRegelNr("0");

										if (list.get(i).ActiviteitID!=null)
											activity.setActiviteitNr(list.get(i).ActiviteitID);
										else
											activity.setActiviteitNr("");

										// StartIsStop 0 maps to false; any other value maps to
										// true.
										if (list.get(i).StartIsStop==0)
											activity.setStartIsStop(false);
										else
											activity.setStartIsStop(true);

										activitylist.add(activity);
										Constants.ToBeOpenedActivitylist=activitylist;

										ds_tbl_Bezig_Met_Activiteit ds_tbl_BMA = new ds_tbl_Bezig_Met_Activiteit(c);
										ds_tbl_BMA.open();
										List<Structure_Bezig_Met_Activiteit> allTaken = ds_tbl_BMA.getAllToDoByTask(list.get(i).TaakID);
										ds_tbl_BMA.close();

										if (allTaken.size() < 2) {
											// The running activity is stopped first with both
											// flags false. Only when Stop returns true is the new
											// one started and the pending selection cleared;
											// otherwise the selection stays in Constants.
											Boolean goon = activiteit.Stop(OnbepaaldStarten, Uitloggen);
											if (goon) {
												// TaakID "0" is how VullActiviteiten marks standard
												// activity rows. Task rows with activity "4" go
												// through Task.OnLocation, and every other task row
												// starts with its full identifiers.
												if (list.get(i).TaakID.equals("0")) {                 // start normale activiteit
													activiteit.Start(list.get(i).ActiviteitID);
												} else if (list.get(i).ActiviteitID.equals("4")) {    // start locatie wijziging
													Task task = new Task(c, list.get(i).TaakID);
													task.OnLocation(MyFunctions.IntToBoolean(list.get(i).StartIsStop), list.get(i).RitRegelNr, list.get(i).ID);
												} else {
													activiteit.Start(list.get(i).TaakID, list.get(i).ID, list.get(i).ActiviteitID, list.get(i).RitRegelNr, list.get(i).StartIsStop, OnbepaaldStarten, Uitloggen);
												}
												Constants.ToBeOpenedActivitylist=null;
											}
                                            VullActiviteiten();
											// The new adapter resets scrolling, so for positions
											// above 5 the list scrolls to one row above the swiped
											// one, e.g. swiped position 8 selects 7.
											int selected=reverseSortedPositions[0];
											if (selected>5) listView.setSelection(selected-1);
										} else {
											Intent i2Open = new Intent(c, frmMultiple_Task_Finishing.class);
											c.startActivity(i2Open);
											finish();
										}
	                                }
	                            }
	                        },
	                        true, false);
	        listView.setOnTouchListener(swipeListViewTouchListener);
	        listView.setOnScrollListener(swipeListViewTouchListener.makeScrollListener(navigation));
	        
	  }

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistered here because both receivers are registered in onResume; the two must stay
		// paired, since unregistering a receiver that is not registered throws.
		unregisterReceiver(mMessageReceiver);
		unregisterReceiver(mTaskReceiver);
		// Finishing on every pause means leaving this screen closes it, so the next visit creates
		// a fresh instance.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// From API 33 the overload taking a flag is used and the receivers are marked exported;
		// earlier versions use the plain call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mMessageReceiver, new IntentFilter("cylatec.erniesoft.nl.nieuw_bericht"), Context.RECEIVER_EXPORTED);
			registerReceiver(mTaskReceiver, new IntentFilter("cylatec.erniesoft.nl.nieuw_taak"), Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(mMessageReceiver, new IntentFilter("cylatec.erniesoft.nl.nieuw_bericht"));
			registerReceiver(mTaskReceiver, new IntentFilter("cylatec.erniesoft.nl.nieuw_taak"));
		}
		// The list and both badges are refreshed on each resume, so changes made on other screens
		// show up.
		VullActiviteiten();
		setBadgeTaken();
		setBadgeBerichten();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns the rows built by the last VullActiviteiten call; this is null before the first
	 * fill.
	 */
	public List<Activiteiten> getList() {
		        return list;
		    }

	@Override
	public void onBackPressed() {
	}



	/**
	 * Builds list in two passes and binds it to the ListView. First come one row per activity of
	 * each task in progress, with image code 1 for OPEN, 2 for INBH, 3 for VLTD and 1 for any
	 * other status. Then come standard activities whose visibility is 1, with image code 0 and IDs
	 * "0". The tap handler is attached again on every call.
	 */
	private void VullActiviteiten() {
		Boolean IsEditable = true;
		int leegte = 0;
		// Task rows always get visibility 1 from this local, which shadows the field used for the
		// standard rows.
		Integer zichtbaar = 1;
		list = new ArrayList<Activiteiten>();
		String laatsteActiviteit = "0";

		datasource_tbl_Bezig_Met_Activiteit = new ds_tbl_Bezig_Met_Activiteit(c);
		datasource_tbl_Bezig_Met_Activiteit.open();
		Structure_Bezig_Met_Activiteit laatstgebruikte = datasource_tbl_Bezig_Met_Activiteit.get_Running_Activiteit();
		datasource_tbl_Bezig_Met_Activiteit.close();
		// When get_Running_Activiteit gives null, this call throws, the exception is swallowed and
		// laatsteActiviteit stays "0".
		try {
			laatsteActiviteit = laatstgebruikte.getActiviteitID();
		} catch (Exception ex) {};

		datasource_stm_Activiteiten = new ds_stm_Activiteiten(c);
		datasource_stm_Activiteiten.open();
		datasource_Tasks_Activiteiten = new ds_tbl_Tasks_Activiteiten(c);
		// These two stay open until the tap listener has been set at the end of the method.
		datasource_Tasks_Activiteiten.open();

		datasource_tbl_Bezig_Met_Taak = new ds_tbl_Bezig_Met_Taak(c);
		datasource_tbl_Bezig_Met_Taak.open();
		List<Structure_Bezig_Met_Taak> values = datasource_tbl_Bezig_Met_Taak.getAllBezig_Met_Taak();

		int s1 = 0;
		for(s1= 0; s1<values.size();s1++) {
			String TaakID = values.get(s1).getTaakId();
			List<Structure_tbl_Tasks_Activiteiten> activiteitenValues = datasource_Tasks_Activiteiten.getTaakActiviteiten(TaakID);

			int s2 = 0;
			for(s2= 0; s2<activiteitenValues.size();s2++) {
				Structure_tbl_Tasks_Activiteiten structure_ttA = activiteitenValues.get(s2);
				ID = structure_ttA.getID();
				TaakId = structure_ttA.getTaakID();
				RitRegelNr = structure_ttA.getRitRegelNr();
				osmchrijving = structure_ttA.getOmschrijving(c);
				ActiviteitNr = structure_ttA.getActiviteitID();
				VragenpadID = structure_ttA.getVragenpadID();
				beschrijving = structure_ttA.getBeschrijving_Werkzaamheden(c);
				status = structure_ttA.getStatus();
				startisstop = structure_ttA.getStartIsStop();

				// A stored text "null" is turned into "0", the same value standard rows carry.
				if ("null".equals(RitRegelNr)) RitRegelNr="0";

				if (status.equals("OPEN")) {
					list.add(new Activiteiten(ID, TaakId, ActiviteitNr, RitRegelNr, osmchrijving, beschrijving, zichtbaar, VragenpadID, status, 1, laatsteActiviteit, startisstop, IsEditable));
				} else if (status.equals("INBH")) {
					list.add(new Activiteiten(ID, TaakId, ActiviteitNr, RitRegelNr, osmchrijving, beschrijving, zichtbaar, VragenpadID, status, 2, laatsteActiviteit, startisstop, IsEditable));
				} else if (status.equals("VLTD")) {
					// Completed rows get leegte (0) as StartIsStop instead of their stored value.
					list.add(new Activiteiten(ID, TaakId, ActiviteitNr, RitRegelNr, osmchrijving, beschrijving, zichtbaar, VragenpadID, status, 3, laatsteActiviteit, leegte, IsEditable));
				} else {
					list.add(new Activiteiten(ID, TaakId, ActiviteitNr, RitRegelNr, osmchrijving, beschrijving, zichtbaar, VragenpadID, status, 1, laatsteActiviteit, startisstop, IsEditable));
				}
			}

		}
		datasource_tbl_Bezig_Met_Taak.close();

		List<Structure_stm_Activiteiten> stm_values = datasource_stm_Activiteiten.getAllZichtbaarActiviteiten();
		// loop door aanwezige activiteiten
		int i = 0;
		for(i = 0; i<stm_values.size();i++) {
			Structure_stm_Activiteiten structure_stm = stm_values.get(i);
			osmchrijving = structure_stm.getOmschrijving(c);
			ActiviteitNr = structure_stm.getActiviteitID();
			VragenpadID = structure_stm.getVragenpadID();
			// zichtbaar alleen op 1
			this.zichtbaar = structure_stm.getZichtbaar();
			if (this.zichtbaar==1) {
				// A standard activity matching the running one shows as in progress, e.g. a
				// running ActiviteitID "7" marks the standard row with ActiviteitNr "7" as INBH.
				if (laatsteActiviteit.equals(ActiviteitNr)) {
					status = "INBH";
				} else status = "OPEN";
				list.add(new Activiteiten("0", "0", ActiviteitNr, "0", osmchrijving, "", this.zichtbaar, VragenpadID, status, 0, laatsteActiviteit, leegte, IsEditable));
			}
		}
		ListView listView = (ListView) findViewById(R.id.activiteitenlijst);
		List<Activiteiten> fill_list = getList();
		ActiviteitenArrayAdapter adapter = new ActiviteitenArrayAdapter(frmActiviteitenLijst.this, R.layout.row_activiteit, fill_list);
		listView.setAdapter(adapter);
		listView.setDivider(new PaintDrawable(Color.TRANSPARENT));
		// Uses a gap of 5 instead of 25 between rows for one manufacturer's devices.
		if (Build.MANUFACTURER.equals("TomTom")) {
			listView.setDividerHeight(5);
		} else {
			listView.setDividerHeight(25);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> parent, final View view,
		            int position, long id) {

					// Image code 3 is only given to VLTD rows, so completed task rows cannot be
					// reopened and a toast says so instead.
					if (list.get(position).imgcode==3) {
						Toast.makeText(c, "Voltooid! Kan niet meer opgestart worden!", Toast.LENGTH_LONG).show();
					} else {
						Intent intent_startactiviteit = new Intent(frmActiviteitenLijst.this,frmActiviteit.class);
						// These defaults are sent to frmActiviteit when the row's own values are
						// not copied below.
						String str_ID = "0";
						String str_TaakID = "0";
						String str_RitRegelNr = "0";
						int str_StartIsStop= 0;
						if (list.get(position).RitRegelNr != "0") {
							str_ID=list.get(position).ID;
							str_TaakID=list.get(position).TaakID;
							str_RitRegelNr=list.get(position).RitRegelNr;
							str_StartIsStop = list.get(position).StartIsStop;
						}

						intent_startactiviteit.putExtra("ID", str_ID);
						intent_startactiviteit.putExtra("TaakID", str_TaakID);
						intent_startactiviteit.putExtra("ActiviteitID",list.get(position).ActiviteitID);
						intent_startactiviteit.putExtra("RitRegelNr", str_RitRegelNr);
						intent_startactiviteit.putExtra("Omschrijving",list.get(position).Omschrijving);
						intent_startactiviteit.putExtra("Beschrijving",list.get(position).Beschrijving);
						intent_startactiviteit.putExtra("StartIsStop", str_StartIsStop);

						// Unlike the right swipe, the row's fields are stored here without null
						// fallbacks.
						List<Constants.HoursActivity> activitylist = new ArrayList<Constants.HoursActivity>();
						Constants.HoursActivity activity = new Constants().new HoursActivity();
						activity.setTaskID(list.get(position).TaakID);
						activity.setID(list.get(position).ID);
						activity.setActiviteitNr(list.get(position).ActiviteitID);
						activity.setRitRegelNr(list.get(position).RitRegelNr);
						if (list.get(position).StartIsStop==0)
							activity.setStartIsStop(false);
						else
							activity.setStartIsStop(true);
						activitylist.add(activity);
						Constants.ToBeOpenedActivitylist=activitylist;

						// The selection is stored before frmActiviteit starts, and this screen
						// finishes so it is rebuilt when shown again.
						startActivity(intent_startactiviteit);
						finish();
					}
		        }
		      }
		    );
	// Closed only after the listener setup; the tap listener reads list, not these sources.
	datasource_stm_Activiteiten.close();
	datasource_Tasks_Activiteiten.close();
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Selections from this menu are handled by BottomMenu.navigation_sub in
		// onOptionsItemSelected.
		inflater.inflate(R.menu.navigation_sub, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		// A fresh BottomMenu is made for each selection and given this Context before it handles
		// the item.
		BottomMenu bottomMenu = new BottomMenu();
		bottomMenu.c=this;
		return bottomMenu.navigation_sub(item);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallow the back and home keys
		if ((keyCode == KeyEvent.KEYCODE_BACK)||(keyCode == KeyEvent.KEYCODE_HOME)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}
