/*
 * Moves one delivery task through a fixed sequence of statuses taken from Taken.GetTaakStatus(0)
 * to GetTaakStatus(4). Start, OnLocation, Bussy, StartActivities, EndAllMainActivities and End
 * each reread the stored status and act only when it matches the status their step expects. Each
 * change is written to the tasks table, the Bezig_Met_Taak rows and the log, and Start,
 * OnLocation, Bussy and End can announce it with the "cylatec.erniesoft.nl.nieuw_taak" broadcast,
 * whose "source" extra names the caller. When running activities cannot be stopped, the activities
 * still to start are parked in the shared static Constants.ToBeOpenedActivitylist and later
 * started by EndAllMainActivities or End. Abort skips the status check and resets the task.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.content.Intent;

import cylatec.erniesoft.nl.db.ds_tbl_Tasks_Structure;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only a context and an id and caches no status, so every call sees the current database
 * state and a new instance can be built for each event.
 */
public class Task
{
    /**
     * Used for every datasource, broadcast and activity start made on behalf of this task.
     */
    protected Context c;
    /**
     * Key for every task, activity, log and Bezig_Met_Taak lookup; the value "0" is treated as no
     * real task in End and Abort.
     */
    private String TaskID;


    public Task(Context ctx, String TaskID_)
    {
        c = ctx;
        TaskID = TaskID_ ;

    }

    /**
     * Opens the tasks datasource, reads the single row for TaskID and closes it before returning,
     * so callers hold no connection.
     */
    private String GetStatus()
    {
        ds_tbl_Tasks_Structure dsTask = null;
        ds_tbl_Tasks datasource = new ds_tbl_Tasks(c);
        datasource.open();
        dsTask = datasource.getSingelTask(TaskID);
        datasource.close();
        if (dsTask == null)
        {
            // Returning text instead of null lets callers call equals on the result without a null
            // check.
            return "UNKNOWN";
        }else
        {
            return dsTask.getStatus();
        }
    }

    /**
     * Acts only when the task has the first status; the broadcast is sent even when SetGoTo leaves
     * the status unchanged.
     */
    public void Start()
    {
        if (GetStatus().equals(Taken.GetTaakStatus(0)))
        {
            SetGoTo();
            // send broadcast
            Intent intent = new Intent("cylatec.erniesoft.nl.nieuw_taak");
            intent.putExtra("source", "Task.Start()");
            c.sendBroadcast((intent));

        }

    }

    /**
     * Arrival step, valid only for the second status; any other status still sends a broadcast,
     * with source "Task.OnLocation() 2", so listeners refresh either way.
     */
    public void OnLocation(Boolean startIsStop, String RitregelNr, String ID)
    {
        if (GetStatus().equals(Taken.GetTaakStatus(1)))
        {
            Activiteit act ;
            // Stop(false, false) must succeed before the arrival can start; otherwise the arrival
            // is queued for later.
            act = new Activiteit(c);
            // First stop all open Activiteiten, also tasks
            if (act.Stop(false, false) )
            {
                // stopping succeeded: start the arrival
                act.Start_Aankomst(TaskID, RitregelNr, ID, startIsStop) ;
            }
            else
            {
                // add to list op te starten activiteiten
                List<Constants.HoursActivity > arrlst = new ArrayList<Constants.HoursActivity>();
                Constants constants = new Constants();
                Constants.HoursActivity searchActivity = constants. new HoursActivity() ;
                searchActivity.setTaskID(TaskID);
                searchActivity.setID(ID);
                // Activity number "4" is what StartToBeOpenedActivities routes back into
                // OnLocation.
                searchActivity.setActiviteitNr("4");
                searchActivity.setRitRegelNr(RitregelNr);
                searchActivity.setStartIsStop(startIsStop);
                arrlst.add(searchActivity);
                // Assigning a new list replaces the whole queue, so any entries queued earlier are
                // dropped.
                Constants.ToBeOpenedActivitylist  = arrlst;
            }

            // The status advances to the third value whether the arrival started now or was only
            // queued.
            SetOnLocation();
            // send broadcast
            Intent intent = new Intent("cylatec.erniesoft.nl.nieuw_taak");
            intent.putExtra("source", "Task.OnLocation() 1");
            c.sendBroadcast((intent));
        }
        else
        {
            Intent intent = new Intent("cylatec.erniesoft.nl.nieuw_taak");
            intent.putExtra("source", "Task.OnLocation() 2");
            c.sendBroadcast((intent));
        }
    }

    /**
     * Starts the activities queued in Constants.ToBeOpenedActivitylist, in list order: a standard
     * activity by its number, arrival "4" through its task's OnLocation, the others by the
     * task-based Start. The caller clears the queue.
     */
    public static void StartToBeOpenedActivities(Context c)
    {
        Activiteit activiteit = new Activiteit(c);
        // The list must be non-null; the size is reread on every pass.
        for (int i = 0; i < Constants.ToBeOpenedActivitylist.size(); i++)
        {
            // An entry whose TaskID and ID are both "0" is not tied to a task and is started by
            // its activity number alone.
            if ((Constants.ToBeOpenedActivitylist.get(i).getTaskID().equals("0")) && (Constants.ToBeOpenedActivitylist.get(i).getID().equals("0"))) {
                activiteit.Start(Constants.ToBeOpenedActivitylist.get(i).getActiviteitNr());
            } else if (Constants.ToBeOpenedActivitylist.get(i).getActiviteitNr().equals("4")) // aanroep OnLocation to be opened
            {
                // The new Task's OnLocation does nothing beyond a broadcast unless that task is
                // still in the second status.
                Task task = new Task(c, Constants.ToBeOpenedActivitylist.get(i).getTaskID());
                task.OnLocation(Constants.ToBeOpenedActivitylist.get(i).getStartIsStop(), Constants.ToBeOpenedActivitylist.get(i).getRitRegelNr(), Constants.ToBeOpenedActivitylist.get(i).getID());
            } else {
                // The startIsStop flag is turned into the int the task-based Start expects.
                activiteit.Start(Constants.ToBeOpenedActivitylist.get(i).getTaskID(), Constants.ToBeOpenedActivitylist.get(i).getID(), Constants.ToBeOpenedActivitylist.get(i).getActiviteitNr(), Constants.ToBeOpenedActivitylist.get(i).getRitRegelNr(), MyFunctions.BooleanToInt(Constants.ToBeOpenedActivitylist.get(i).getStartIsStop()), false, false);
            }
        }
    }

    /**
     * Advances from the third to the fourth status and announces it; any other status leaves
     * everything unchanged.
     */
    public void Bussy()
    {
        if (GetStatus().equals(Taken.GetTaakStatus(2)))
        {
            SetBussy();
            Intent intent = new Intent("cylatec.erniesoft.nl.nieuw_taak");
            intent.putExtra("source", "Task.Busy()");
            c.sendBroadcast((intent));

        }
    }

    /**
     * Starts the task's main activities only in the third status and only if current activities
     * stop first.
     */
    public void StartActivities()
    {
        if (GetStatus().equals(Taken.GetTaakStatus(2)))
        {
            if (new Activiteit(c).Stop(false, false))
            {
                start_activiteit();
                // The status is still the third one at this point, so Bussy's own check passes and
                // moves the task to the fourth.
                Bussy();
            }
            else
            {
                // add to list op te starten activiteiten
                List<Structure_tbl_Tasks_Activiteiten> lstActivitesOfTask = new ArrayList<Structure_tbl_Tasks_Activiteiten>();
                ds_tbl_Tasks_Activiteiten datasource_acts = new ds_tbl_Tasks_Activiteiten(c);
                datasource_acts.open();
                lstActivitesOfTask = datasource_acts.getMainActivities(TaskID);
                datasource_acts.close();
                List<Constants.HoursActivity > arrlst = new ArrayList<Constants.HoursActivity>();
                Constants constants = new Constants();
                Structure_tbl_Tasks_Activiteiten struct_tblTasks_Activiteiten;
                // Each main activity of the task is copied into a queue entry; in this branch
                // Bussy is not called, so the status stays at the third value.
                for (int i = 0 ; i < lstActivitesOfTask .size(); i++)
                {
                    struct_tblTasks_Activiteiten = lstActivitesOfTask.get(i);
                    Constants.HoursActivity searchActivity = constants. new HoursActivity() ;
                    searchActivity.setTaskID(struct_tblTasks_Activiteiten.getTaakID());
                    searchActivity.setID(struct_tblTasks_Activiteiten.getID());
                    searchActivity.setActiviteitNr(struct_tblTasks_Activiteiten.getActiviteitID());
                    searchActivity.setRitRegelNr(struct_tblTasks_Activiteiten.getRitRegelNr());
                    // Zero means false and any other value true, e.g. a stored 2 becomes true.
                    if ( struct_tblTasks_Activiteiten.getStartIsStop().intValue()  == 0)
                    {
                        searchActivity.setStartIsStop(false);
                    }
                    else
                    {
                        searchActivity.setStartIsStop(true);
                    }
                    arrlst.add(searchActivity);
                }

                // Replaces any previously queued entries with this task's main activities.
                Constants.ToBeOpenedActivitylist  = arrlst;

            }
        }
    }

    /**
     * Runs only in the fourth status and picks one of three outcomes from the open main activities
     * and the running and remaining activity rows.
     */
    public void EndAllMainActivities()
    {
        if (GetStatus().equals(Taken.GetTaakStatus(3)))
        {
            // EndAll activiteiten of task
            List<Structure_tbl_Tasks_Activiteiten> lstActivitesOfTask_Open;
            ds_tbl_Tasks_Activiteiten datasource;
            datasource = new ds_tbl_Tasks_Activiteiten(c);
            datasource.open();
            // open main activities of the task
            lstActivitesOfTask_Open = datasource.getMainActivitiesOpen(TaskID);
            datasource.close();
            // While main activities are still open, a non-null queue is drained and then set to
            // null; an empty queue is only set to null.
            if (lstActivitesOfTask_Open.size() > 0)
            {
                if (Constants.ToBeOpenedActivitylist != null)
                {
                    if (Constants.ToBeOpenedActivitylist.size() > 0)
                    {
                        // All Bezig_Met_Activiteit rows are deleted before the queued activities
                        // are started again.
                        ds_tbl_Bezig_Met_Activiteit  bf_Bezig_met_Activiteit = new ds_tbl_Bezig_Met_Activiteit(c);
                        bf_Bezig_met_Activiteit.open();
                        bf_Bezig_met_Activiteit.DeleteAll();
                        bf_Bezig_met_Activiteit.close();
                        Activiteit act = new Activiteit(c);
                        for (int i = 0 ; i < Constants.ToBeOpenedActivitylist.size() ; i++)
                        {
                            // Same routing as StartToBeOpenedActivities, except that no entry is
                            // sent back through OnLocation; activity "4" goes to the task-based
                            // Start.
                            if ((Constants.ToBeOpenedActivitylist.get(i).getTaskID().equals("0")) && (Constants.ToBeOpenedActivitylist.get(i).getID().equals("0")))
                            {
                                act.Start(Constants.ToBeOpenedActivitylist.get(i).getActiviteitNr()) ;
                            }
                            else
                            {
                                act.Start(Constants.ToBeOpenedActivitylist.get(i).getTaskID(), Constants.ToBeOpenedActivitylist.get(i).getID(), Constants.ToBeOpenedActivitylist.get(i).getActiviteitNr() , Constants.ToBeOpenedActivitylist.get(i).getRitRegelNr(), MyFunctions.BooleanToInt(  Constants.ToBeOpenedActivitylist.get(i).getStartIsStop()), false, false) ;
                            }
                        }

                    }
                    // reset toopen list
                    Constants.ToBeOpenedActivitylist = null;
                }
            }
            else
            {
                ds_tbl_Bezig_Met_Activiteit datasource2 = new ds_tbl_Bezig_Met_Activiteit(c);
                datasource2.open();
                List<Structure_Bezig_Met_Activiteit> lstRunningActivities = datasource2.getAll();
                List<Structure_Bezig_Met_Activiteit> lstRemainingTasksActivities = datasource2.getAllToDoByTask(TaskID);
                datasource2.close();
                // Remaining activities for this task mean the task cannot end yet.
                if (lstRemainingTasksActivities.size() > 0)
                {
                    // With zero or one running activity the stop is done directly; two or more
                    // open a screen where the user chooses.
                    if (lstRunningActivities.size() < 2)
                    {
                        new Activiteit(c).Stop(false, false);
                    }
                    else
                    {
                        Intent intent = new Intent(c, frmMultiple_Task_Finishing.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed because c need not be an Activity
                        // context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        c.startActivity(intent);

                    }
                }
                else
                {
                    // No open main activities and nothing left to do for the task, so the task is
                    // ended.
                    End();
                }

            }
        }
    }

    /**
     * Runs only in the fourth status; the check is made once, so the rest of the method continues
     * after SetFinished changes the stored status.
     */
    public void End()
    {
        if (GetStatus().equals(Taken.GetTaakStatus(3)))
        {
            boolean hasTasksToDo = false;
            Activiteit act = new Activiteit(c);
            List<Structure_tbl_Tasks_Activiteiten> lstActivitesOfTask_Open;
            ds_tbl_Tasks_Activiteiten datasource;
            datasource = new ds_tbl_Tasks_Activiteiten(c);
            datasource.open();
            // open activities of the task
            lstActivitesOfTask_Open = datasource.getAllOpen(TaskID);
            datasource.close();
            if (lstActivitesOfTask_Open.size() == 0)
            {
                // A queue whose first entry is activity "7" is discarded, so End starts neither it
                // nor the entries after it.
                if ((Constants.ToBeOpenedActivitylist != null) && (Constants.ToBeOpenedActivitylist.size() > 0))
                {
                    if (Constants.ToBeOpenedActivitylist.get(0).getActiviteitNr().equals("7"))
                    {
                        Constants.ToBeOpenedActivitylist = null;
                    }
                }
                // Only reached when no activity of the task is open; otherwise the status stays at
                // the fourth value.
                SetFinished();
                // With no queue left, Onbepaald_Starten runs; a non-empty queue is started instead
                // and then cleared.
                if (Constants.ToBeOpenedActivitylist == null)
                {
                    act.Onbepaald_Starten();
                }
                else
                {
                    if (Constants.ToBeOpenedActivitylist != null)
                    {
                        if (Constants.ToBeOpenedActivitylist.size() > 0)
                        {
                            StartToBeOpenedActivities(c);
                        } else {
                            act.Onbepaald_Starten();
                        }
                        // reset to opened list
                        Constants.ToBeOpenedActivitylist = null;
                    }
                    else
                    {
                        act.Onbepaald_Starten();
                    }
                }
            }
            // Stays false unless an unfinished activity "7" sets it, and is then handed to
            // Start_Vertrek.
            Boolean bActivityStartIsStop = false;
            if (!TaskID.equals("0"))
            {
                List<Structure_tbl_Tasks_Activiteiten> header_tasks_Activiteiten;
                header_tasks_Activiteiten = new ArrayList<Structure_tbl_Tasks_Activiteiten>();
                ds_tbl_Tasks_Activiteiten datasource2 = new ds_tbl_Tasks_Activiteiten(c);
                datasource2.open();
                header_tasks_Activiteiten = datasource2.GetToDoForTask(TaskID);
                datasource2.close();

                if (header_tasks_Activiteiten.size() > 0  )
                {
                    for (int i = 0; i < header_tasks_Activiteiten.size(); i++) {
                        Structure_tbl_Tasks_Activiteiten header_Task_Activiteit = header_tasks_Activiteiten.get(i);
                        if (header_Task_Activiteit.getActiviteitID().equals("7"))
                        {
                            if (!header_Task_Activiteit.getStatus().equals("VLTD"))
                            {
                                bActivityStartIsStop = MyFunctions.IntToBoolean(header_Task_Activiteit.getStartIsStop());
                                hasTasksToDo = true;
                            }
                        } else {
                            // any other activity: no departure is started
                            hasTasksToDo = false;
                            break;
                        }
                    }
                }
            }

            // A departure starts only for a real task id; otherwise listeners are notified and the
            // task log is sent.
            if (hasTasksToDo == true)
            {
                // start departure
                if (!TaskID.equals("0")) {
                    act.Start_Vertrek(TaskID, bActivityStartIsStop);
                }
            }
            else
            {
                //send message
                Intent intent = new Intent("cylatec.erniesoft.nl.nieuw_taak");
                intent.putExtra("source", "Task.End()");
                c.sendBroadcast((intent));
                UpdateService ua = new UpdateService();
                // The context is assigned before SendTasksLog is called.
                ua.context = c;
                ua.SendTasksLog();
            }
        }

    }

    public void Abort()
    {
        // reset this task
        ds_tbl_Tasks datasource_Tasks = new ds_tbl_Tasks(c);
        datasource_Tasks.open();
        datasource_Tasks.UpdateStatus(TaskID, "TODO");
        datasource_Tasks.close();
        // insert log (Taak afgebroken)

        // delete from BMT
        ds_tbl_Log  datasource_Log = new ds_tbl_Log(c);
        // This log connection stays open until the final log entry at the end of the method.
        datasource_Log.open();
        ds_tbl_Bezig_Met_Taak ds_Bezig_MettTaak = new ds_tbl_Bezig_Met_Taak(c);
        ds_Bezig_MettTaak.open();
        ds_Bezig_MettTaak.DeleteBMT(TaskID);
        ds_Bezig_MettTaak.close();

        ds_tbl_Tasks_Activiteiten datasource2 = new ds_tbl_Tasks_Activiteiten(c);
        Structure_tbl_Tasks_Activiteiten inbh_Activiteit;
        datasource2.open();
        // The INBH row is read before Reset_Status_all runs on the same connection.
        inbh_Activiteit  = datasource2.getINBH();
        datasource2.Reset_Status_all(TaskID);
        datasource2.close();

        // The null checks come first so getTaakID is never called on a null row; no row or a task
        // id of "0" skips the cancel step.
        if ( ( inbh_Activiteit == null || (inbh_Activiteit.getTaakID() == null) ) || (inbh_Activiteit.getTaakID().equals("0") ))
        {
            // nothing
        }
        else
        {
            ds_tbl_Bezig_Met_Activiteit  bf_Bezig_met_Activiteit = new ds_tbl_Bezig_Met_Activiteit(c);
            bf_Bezig_met_Activiteit.open();
            // getRunningActiviteit
            Structure_Bezig_Met_Activiteit inbh_BF_Activiteit = bf_Bezig_met_Activiteit.get_Running_Activiteit();
            // A log entry with code "2" is written only when a running activity with a RitRegelNr
            // exists.
            if (inbh_BF_Activiteit != null && inbh_BF_Activiteit.getRitRegelNr() != null) {
                ds_tbl_Log_Create ds_tbl_Log_Create = new ds_tbl_Log_Create();
                ds_tbl_Log_Create.create(datasource_Log, TaskID, "2", inbh_BF_Activiteit.getActiviteitID(), inbh_BF_Activiteit.getRitRegelNr(), "0", "", Webservice_values.Chauffeur(c), "0", String.valueOf(Constants.CurrentLocation_Latitude), String.valueOf(Constants.CurrentLocation_Longitude), "", "", "", "", Webservice_values.UCTtijd(), "1");
            }

            // After the task's running activities are cancelled, Onbepaald_Starten runs.
            bf_Bezig_met_Activiteit.cancelTaskActiviteiten();
            bf_Bezig_met_Activiteit.close();
            // Start Onbepaald
            Activiteit activiteit_mgr = new Activiteit(c);
            activiteit_mgr.Onbepaald_Starten();
        }

        ds_tbl_Log_Create ds_tbl_Log_Create = new ds_tbl_Log_Create();
        // Written on every Abort, with code "6" and the task id as the reference.
        ds_tbl_Log_Create.create(datasource_Log, TaskID,"6","0", TaskID , "0", "", Webservice_values.Chauffeur(c), "0", String.valueOf(Constants.CurrentLocation_Latitude), String.valueOf(Constants.CurrentLocation_Longitude),"","", "", "", Webservice_values.UCTtijd(), "2");
        datasource_Log.close();
    }

    //****************************************************

    private void start_activiteit()
    {
        // Starts each main activity of the task, always passing 0 for startIsStop, then inserts
        // the same list into Bezig_Met_Activiteit; the activity datasource stays open until the
        // end.
        List<Structure_tbl_Tasks_Activiteiten> lstActivitesOfTask = new ArrayList<Structure_tbl_Tasks_Activiteiten>();
        ds_tbl_Tasks_Activiteiten datasource_acts = new ds_tbl_Tasks_Activiteiten(c);
        Structure_tbl_Tasks_Activiteiten struct_tblTasks_Activiteiten;
        datasource_acts.open();
        lstActivitesOfTask = datasource_acts.getMainActivities(TaskID) ;
        ds_tbl_Bezig_Met_Activiteit datasource = new ds_tbl_Bezig_Met_Activiteit(c);
        for (int i = 0 ; i < lstActivitesOfTask.size(); i++)
        {
            struct_tblTasks_Activiteiten = lstActivitesOfTask.get(i);
            new Activiteit(c).Start(TaskID,struct_tblTasks_Activiteiten.getID(),struct_tblTasks_Activiteiten.getActiviteitID(), struct_tblTasks_Activiteiten.getRitRegelNr() , 0, false, false) ;
        }
        datasource.open();
        datasource.insert(lstActivitesOfTask ) ;
        datasource.close();
        datasource_acts.close();
    }


    //****************************************************
    private void update_status_task (String nieuw_status)
    {
        // Writes the new status first; the switch then acts only for "VLTD" and "GOTO", so any
        // other status changes only the tasks table.
        ds_tbl_Tasks datasource = new ds_tbl_Tasks(c);
        datasource.open();
        datasource.UpdateStatus(TaskID, nieuw_status);
        datasource.close();

        ds_tbl_Log_Create  tbl_Log_Create = new ds_tbl_Log_Create();
        ds_tbl_Log tlb_Log = new ds_tbl_Log(c);
        ds_tbl_Bezig_Met_Taak ds_Bezig_Met_Taak = new ds_tbl_Bezig_Met_Taak(c);
        tlb_Log.open();
        ds_Bezig_Met_Taak.open();
        switch (nieuw_status)
        {
            case "VLTD":
            {
                // Finishing writes a log entry with code "4" and removes the task's Bezig_Met_Taak
                // row.
                tbl_Log_Create.create(tlb_Log, TaskID ,"4","0", TaskID , "0", "", Webservice_values.Chauffeur(c), "0", String.valueOf(Constants.CurrentLocation_Latitude), String.valueOf(Constants.CurrentLocation_Longitude),"","", "", "", Webservice_values.UCTtijd(), "1");
                ds_Bezig_Met_Taak.DeleteBMT(TaskID);
                break;
            }
            case "GOTO":
            {
                // A Bezig_Met_Taak row and a log entry with code "3" are added only while no task
                // has such a row, so at most one task is marked as in progress.
                if (ds_Bezig_Met_Taak.getAllBezig_Met_Taak().size() == 0)
                {
                    ds_Bezig_Met_Taak.insert(TaskID,Constants.Domain,Constants.DeviceID, "" , Webservice_values.Chauffeur(c), "1", Webservice_values.UCTtijd());
                    tbl_Log_Create.create(tlb_Log, TaskID ,"3","0", TaskID , "0", "", Webservice_values.Chauffeur(c), "0", String.valueOf(Constants.CurrentLocation_Latitude), String.valueOf(Constants.CurrentLocation_Longitude),"","", "", "", Webservice_values.UCTtijd(), "1");
                }
                break;
            }
        }
        ds_Bezig_Met_Taak.close();
        tlb_Log.close();

    }

    // met status go
    private void SetGoTo()
    {
        // Moves to the second status only while no Bezig_Met_Taak row exists; otherwise the status
        // stays unchanged.
        ds_tbl_Bezig_Met_Taak datasource = new ds_tbl_Bezig_Met_Taak(c);
        datasource.open();
        if (datasource.getAllBezig_Met_Taak().size() == 0)
       {
           update_status_task(Taken.GetTaakStatus(1));
       }
        datasource.close();
    }


    // met status on location
    private void SetOnLocation()
    {
        update_status_task(Taken.GetTaakStatus(2));

    }

    // met status busy
    private void SetBussy()
    {
        update_status_task(Taken.GetTaakStatus(3));
    }


    // met status BEING_FINISHED (set finished)
    private void SetFinished()
    {
        // SetOnLocation, SetBussy and SetFinished map to status indexes 2, 3 and 4 and add no
        // checks of their own.
        update_status_task(Taken.GetTaakStatus(4));
    }
}
