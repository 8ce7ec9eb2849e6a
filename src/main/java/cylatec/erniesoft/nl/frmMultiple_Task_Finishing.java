/*
 * Shows the first pending entry from the table of activities still in progress, together with its
 * activity details and a page counter for the task's main activities. Continue stops the current
 * activity through Activiteit and closes the screen. Cancel sends the "nieuw_taak" broadcast and
 * closes the screen. A partial wake lock is held from creation until the activity is destroyed.
 */
package cylatec.erniesoft.nl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class frmMultiple_Task_Finishing extends Activity {
    public Context c;
    List<Structure_Bezig_Met_Activiteit> rws_Bezig_Met_Activiteit;
    ds_tbl_Bezig_Met_Activiteit tblBezigMetActiviteit;
    private PowerManager.WakeLock wl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frmmultiple_task_finishing);
        c = this;

        PowerManager pm =  (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running even if the screen turns off. It is released
        // in onDestroy.
        wl =pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cylatec:DoNotDimScreen.TakenLijst");
        // Acquired without a timeout, so the lock lasts until onDestroy releases it.
        wl.acquire();

        FillTaskActivities();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wl.release();
    }

    private void FillTaskActivities() {

        tblBezigMetActiviteit = new ds_tbl_Bezig_Met_Activiteit(c);
        tblBezigMetActiviteit.open();
         rws_Bezig_Met_Activiteit = tblBezigMetActiviteit.getAllToDo();
        tblBezigMetActiviteit.close();
        // If nothing is pending, the views keep their layout defaults and neither button gets a
        // listener.
        if (rws_Bezig_Met_Activiteit.size() > 0) {

            Structure_Bezig_Met_Activiteit BezigMetActiviteit = new Structure_Bezig_Met_Activiteit();
            BezigMetActiviteit = rws_Bezig_Met_Activiteit.get(0);

            Structure_tbl_Tasks_Activiteiten activiteit = new Structure_tbl_Tasks_Activiteiten();
            ds_tbl_Tasks_Activiteiten dsTblTasksActiviteiten = new ds_tbl_Tasks_Activiteiten(c);
            dsTblTasksActiviteiten.open();
            // The pending row's ID is used as the activity ID for the lookup.
            activiteit = dsTblTasksActiviteiten.getActiviteitByID(BezigMetActiviteit.getID().toString());

            List<Structure_tbl_Tasks_Activiteiten> rws_Activities = new ArrayList<Structure_tbl_Tasks_Activiteiten>();
            rws_Activities = dsTblTasksActiviteiten.getAllMainActivities(BezigMetActiviteit.getTaakID());


            TextView txt_Activity_Titel;
            TextView txt_Activity_Description;
            TextView txt_Activity_RitRegelNr;
            TextView txt_Activity_Questionnaire;

            TextView txt_PaginaVan;
            TextView txt_PaginaTot;

            txt_Activity_Titel =(TextView)findViewById(R.id.mtf_txt_Activity_Titel);
            txt_Activity_Description = (TextView)findViewById(R.id.mtf_txt_Activity_Description);
            txt_Activity_RitRegelNr = (TextView)findViewById(R.id.mtf_txt_Activity_RitRegelNr);
            txt_Activity_Questionnaire = (TextView)findViewById(R.id.mtf_txt_Activity_Questionnaire);
            txt_PaginaVan= (TextView)findViewById(R.id.PaginaVan);
            txt_PaginaTot = (TextView)findViewById(R.id.PaginaTot);

            txt_Activity_Titel.setText(activiteit.getOmschrijving(c));
            txt_Activity_Description.setText(activiteit.getBeschrijving_Werkzaamheden(c));
            txt_Activity_RitRegelNr.setText(activiteit.getRitRegelNr());
            txt_Activity_Questionnaire.setText(activiteit.getVragenpadID());

            // Page number = main activities of the task + 1 − pending rows; for example, 5 main
            // activities with 2 still pending shows 4 of 5.
            txt_PaginaVan.setText(Integer.toString(rws_Activities.size() + 1 - rws_Bezig_Met_Activiteit.size() ));
            txt_PaginaTot.setText(Integer.toString(rws_Activities.size()));

            // Closed only after both queries and the activiteit getters above have run.
            dsTblTasksActiviteiten.close();


            Button btnContinue = (Button) findViewById(R.id.mtf_btnContinue);
            btnContinue.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Structure_Bezig_Met_Activiteit BezigMetActiviteit = new Structure_Bezig_Met_Activiteit();
                    BezigMetActiviteit = rws_Bezig_Met_Activiteit.get(0);
                    Activiteit act = null;
                    act = new Activiteit(c);
                    // Continue stops the current activity and then closes this screen.
                    act.Stop(false, false);

                    finish();

                }
            });


            Button btnCancel = (Button) findViewById(R.id.mtf_btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Cancel stops nothing; it announces a new task by broadcast, and the "source"
                    // extra names the sender.
                    Intent broadcast = new Intent("cylatec.erniesoft.nl.nieuw_taak");
                    broadcast.putExtra("source","frmMultiple_Task_Finishing.FillTaskActivities()");
                    c.sendBroadcast(broadcast);

                    finish();

                }
            });

        }
    }

    }
