/*
 * Records the start, stop and completion of a driver's activities in local tables, either tied to
 * a task row or picked freely with task ID "0". Starting goes through SaveStart, which sets the
 * task activity row to "INBH", inserts a busy record, writes a start log line with event "1",
 * updates the notification and sends the tasks log. Stopping takes the first busy record, sets its
 * event to "1", and then either opens the questionnaire screen or calls Finish directly. Finish
 * marks the row "VLTD", sets event "2" and logs the stop. After a direct finish, the logout or
 * undefined-start flag decides what follows.
 */
package cylatec.erniesoft.nl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cylatec.erniesoft.nl.objects.Notificate;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the context, and every method opens and closes its own table helpers, so an instance
 * keeps no state between calls and can be created per use, as Logout does.
 */
public class Activiteit {
    /**
     * Used for every table helper, the notification, broadcasts and screen starts;
     * OpenQuestionaire and SaveLogout add FLAG_ACTIVITY_NEW_TASK, so a non-Activity context can
     * start screens there.
     */
    protected Context context;

    public Activiteit(Context context) {
        this.context = context;
    }

    /**
     * Starts a free activity: task, type and ride-line number are all "0", so SaveStart skips the
     * task status update and writes only the busy record and the log line.
     */
    public boolean Start(String ActiviteitID) {
        //IF TASK IS NULL, START NO TASK BASED ACTIVITY
        String TaskID = "0";
        String TypeActiviteit = "0";
        String RitRegelNr = "0";

        return SaveStart(TaskID, ActiviteitID, RitRegelNr, TypeActiviteit);
    }

    /**
     * An IsStop of 1 makes this a start and a stop in one call; any other value only starts.
     * Example: Start_Vertrek with Ondertekenen true passes IsStop 1, so the departure is saved,
     * then Stop runs with the given flags, and its result becomes the return value.
     */
    public boolean Start(String TaskID, String TypeActiviteit, String ActiviteitID, String RitRegelNr, int IsStop, Boolean OnbepaaldStarten, Boolean Uitloggen) {
        //START ASSIGNED ACTIVITY (TASKPATTERN BASED)
        if (!TaskID.equals("0")) {
            // Only the task's first main activity switches the task to busy; later activities of
            // the same task skip this block.
            if (IsTheFirstActivityOfTask(TaskID, TypeActiviteit)) {
                Task task = new Task(context, TaskID);

                // Activity "4" is the arrival itself, so it is left out here; any other first
                // activity sets the on-location flag when no open arrival row exists.
                if (!ActiviteitID.equals("4")) {
                    ds_tbl_Tasks_Activiteiten ds_tbl_tasks_activiteiten = new ds_tbl_Tasks_Activiteiten(context);
                    ds_tbl_tasks_activiteiten.open();

                    List<Structure_tbl_Tasks_Activiteiten> docs = new ArrayList<>();
                    docs = ds_tbl_tasks_activiteiten.getArrival(TaskID);

                    ds_tbl_tasks_activiteiten.close();

                    if (docs.size() == 0) {
                        //SET IS_ARRIVED FOR TASKPART IF ARRIVAL IS STARTED WITHOUT ANY UNFINISHED ARRIVAL ACTIVITYLOG
                        task.OnLocation(true, "0", "0");
                    }
                }

                task.Bussy();
            }
        }

        // SaveStart returns true on every path, so Stop always runs when IsStop is 1.
        if (IsStop == 1) {
            if (SaveStart(TaskID, ActiviteitID, RitRegelNr, TypeActiviteit)) {
                return Stop(OnbepaaldStarten, Uitloggen);
            } else {
                return false;
            }
        } else {
            return SaveStart(TaskID, ActiviteitID, RitRegelNr, TypeActiviteit);
        }
    }

    /**
     * The task row is set to "INBH" before the busy record and the start log line are written, and
     * the tasks log is sent last, after the new line exists. A TypeActiviteit of "0" means there
     * is no task row, so the status update is skipped.
     */
    private boolean SaveStart(String TaskID, String ActiviteitID, String RitRegelNr, String TypeActiviteit) {
        //Update ds_tbl_Tasks_Activiteiten
        if (!TypeActiviteit.equals("0")) {
            ds_tbl_Tasks_Activiteiten ds_tbl_tasks_activiteiten = new ds_tbl_Tasks_Activiteiten(context);
            ds_tbl_tasks_activiteiten.open();

            ds_tbl_tasks_activiteiten.Change_Status(TypeActiviteit, "INBH");

            ds_tbl_tasks_activiteiten.close();
        }

        //Insert ds_tbl_Bezig_Met_Activiteit
        ds_tbl_Bezig_Met_Activiteit ds_tbl_bezig_met_activiteit = new ds_tbl_Bezig_Met_Activiteit(context);
        ds_tbl_bezig_met_activiteit.open();
        // The busy record stores the task, activity and ride-line numbers that Stop and Finish
        // later read back.
        ds_tbl_bezig_met_activiteit.insert(RitRegelNr, ActiviteitID, TypeActiviteit, Constants.Domain, Constants.DeviceID, "", Webservice_values.Chauffeur(context), TaskID, Webservice_values.UCTtijd());
        ds_tbl_bezig_met_activiteit.close();

        //Insert ds_tbl_Log
        ds_tbl_Log ds_tbl_log = new ds_tbl_Log(context);
        ds_tbl_log.open();
        ds_tbl_Log_Create ds_tbl_log_create = new ds_tbl_Log_Create();
        ds_tbl_log_create.create(ds_tbl_log, TaskID, "1", ActiviteitID, RitRegelNr, "", "", Webservice_values.Chauffeur(context), "", String.valueOf(Constants.CurrentLocation_Latitude), String.valueOf(Constants.CurrentLocation_Longitude), "", "", "", "", Webservice_values.UCTtijd(), "1");
        ds_tbl_log.close();

        Notificate notificate = new Notificate(context);
        notificate.updateNotification("Activiteit " + ActiviteitID + " gestart", false);

        UpdateService us = new UpdateService();
        us.context = context;
        us.SendTasksLog();

        return true;
    }

    /**
     * Picks one busy record: rows waiting on a questionnaire come first, otherwise the to-do rows,
     * and only the first row of the chosen list is stopped. Returns true when nothing is busy.
     * Otherwise it returns the result of StopActivity, which is false when a questionnaire screen
     * was opened.
     */
    public boolean Stop(boolean OnbepaaldStarten, boolean Uitloggen) {
        //ONLY ONE ACTIVITY CAN BE ACTIVE AT ONE TIME, SO STOP MULTIPLE ACTIVITIES
        ds_tbl_Bezig_Met_Activiteit ds_tbl_bezig_met_activiteit = new ds_tbl_Bezig_Met_Activiteit(context);
        ds_tbl_bezig_met_activiteit.open();

        List<Structure_Bezig_Met_Activiteit> docs = new ArrayList<>();
        docs = ds_tbl_bezig_met_activiteit.getInQuestionaire();

        if(docs.size() == 0){
            docs = ds_tbl_bezig_met_activiteit.getAllToDo();
        }
        ds_tbl_bezig_met_activiteit.close();

        if (docs.size() > 0) {
            Structure_Bezig_Met_Activiteit doc = docs.get(0);

            // A ride-line number of "0" marks a free activity started through Start(String). Any
            // other record goes through the task overload, with its activity ID passed as
            // TypeActiviteit.
            if(doc.getRitRegelNr().equals("0")){
                //NO TASK BASED ACTIVITY, DO TOP CASE USE AS @Start()
                return StopActivity(doc.getActiviteitID(), doc.getID(), OnbepaaldStarten, Uitloggen);
            }else{
                //IS IT POSSIBLE HERE THAT TASK IS NULL?
                return StopActivity(doc.getTaakID(), doc.getActiviteitID(), doc.getRitRegelNr(), doc.getID(), OnbepaaldStarten, Uitloggen);
            }



        }

        return true;
    }

    /**
     * The activity ID is used for the questionnaire lookup and is passed on as TypeActiviteit with
     * TaskID "0".
     */
    private boolean StopActivity(String ActiviteitID, String BezigMetActiviteitID, boolean OnbepaaldStarten, boolean Uitloggen) {
        //STOP NO TASK BASED ACTIVITY (DO TOP CASE USE AS @Start)
        //First Check If Activity needs Questionaire in order the handle this.
        String VragenpadID = HasQuestionaire(ActiviteitID, "0");

        //SET STOP TIME ACTIVITY, ALSO BEFORE ITS QUESTIONAIRE, SO ENDQUESTIONAIRE CAN FINISH IT
        ds_tbl_Bezig_Met_Activiteit ds_tbl_bezig_met_activiteit = new ds_tbl_Bezig_Met_Activiteit(context);
        ds_tbl_bezig_met_activiteit.open();
        ds_tbl_bezig_met_activiteit.ChangeEventID(BezigMetActiviteitID, "1");
        ds_tbl_bezig_met_activiteit.close();

        // When a questionnaire opens, the result is false and Finish, logout and undefined start
        // are not run here; the two flags are passed on as intent extras instead.
        if (!VragenpadID.equals("0")) {
            //IF SO, THEN HANDLE QUESTIONAIRE
            return OpenQuestionaire(VragenpadID, BezigMetActiviteitID, "0", ActiviteitID, "0", OnbepaaldStarten, Uitloggen);
        } else {
            //MARK ACTIVITY AS FINISHED
            Finish(BezigMetActiviteitID);

            //HANDLE ACTIVITY STOP FINISH EVENT
            if (Uitloggen) {
                //LOGOUT EVENT DROM HERE BECAUSE NO QUESTIONAIRE NEEDED
                SaveLogout();
            } else if (OnbepaaldStarten) {
                //START UNDEFINED
                Onbepaald_Starten();
            }
        }

        return true;
    }

    /**
     * Stop passes the busy record's ID here. That ID is also used as the task activity ID for the
     * questionnaire lookup, and by Finish for the "VLTD" status. Without a usable questionnaire,
     * it writes event "1", finishes and returns true. Otherwise it broadcasts nieuw_taak and
     * returns false from OpenQuestionaire.
     */
    public boolean StopActivity(String TaskID, String TypeActiviteit, String RitRegelNr, String BezigMetActiviteitID, boolean OnbepaaldStarten, boolean Uitloggen) {
        //STOP TASK BASED ACTIVITY
        //First Check If Activity needs Questionaire in order the handle this.
        String VragenpadID = HasQuestionaire("0", BezigMetActiviteitID);

        //SET STOP TIMES (ONLY IF ACTIVITY IS A TASK PART)
        if (!BezigMetActiviteitID.equals("0")) {
            ds_tbl_Bezig_Met_Activiteit ds_tbl_bezig_met_activiteit = new ds_tbl_Bezig_Met_Activiteit(context);
            ds_tbl_bezig_met_activiteit.open();
            ds_tbl_bezig_met_activiteit.ChangeEventID(BezigMetActiviteitID, "1");
            ds_tbl_bezig_met_activiteit.close();
        }

        //A QUESTIONAIRE WITHOUT A FIRST QUESTION IS HANDLED AS NO QUESTIONAIRE
        ds_stm_Vragenpad ds_stm_vragenpad = new ds_stm_Vragenpad(context);
        ds_stm_vragenpad.open();
        // Example: HasQuestionaire returns "12" but getEersteVraag("12") yields no rows, so
        // VragenpadID becomes "0" and the activity is finished directly.
        if (ds_stm_vragenpad.getEersteVraag(VragenpadID).size() == 0) {
            VragenpadID = "0";
        }
        ds_stm_vragenpad.close();

        if (!VragenpadID.equals("0")) {
            // Sent before the questionnaire screen opens, with a source extra that names this
            // method for receivers.
            Intent i = new Intent("cylatec.erniesoft.nl.nieuw_taak");
            i.putExtra("source", "Activiteit.StopActivity()");
            context.sendBroadcast(i);

            return OpenQuestionaire(VragenpadID, BezigMetActiviteitID, TaskID, TypeActiviteit, RitRegelNr, OnbepaaldStarten, Uitloggen);
        } else {
            //SET STOP TIME ACTIVITY, SO FINISH ACTIVITY
            ds_tbl_Bezig_Met_Activiteit ds_tbl_bezig_met_activiteit = new ds_tbl_Bezig_Met_Activiteit(context);
            ds_tbl_bezig_met_activiteit.open();
            ds_tbl_bezig_met_activiteit.ChangeEventID(BezigMetActiviteitID, "1");
            ds_tbl_bezig_met_activiteit.close();

            //MARK ACTIVITY AS FINISHED
            Finish(BezigMetActiviteitID);

            //HANDLE ACTIVITY STOP FINISH EVENT
            if (Uitloggen) {
                //LOGOUT EVENT DROM HERE BECAUSE NO QUESTIONAIRE NEEDED
                SaveLogout();
            } else if (OnbepaaldStarten) {
                //START UNDEFINED
                Onbepaald_Starten();
            }
        }

        return true;
    }

    /**
     * Reads the busy record before changing it, because the stop log line takes its task, activity
     * and ride-line number from that record. It then sets event "2", marks the matching task
     * activity row "VLTD" unless the ID is "0", and logs event "2". Returns true on every path.
     */
    private boolean Finish(String BezigMetActiviteitID) {
        ds_tbl_Bezig_Met_Activiteit ds_tbl_bezig_met_activiteit = new ds_tbl_Bezig_Met_Activiteit(context);
        ds_tbl_bezig_met_activiteit.open();
        Structure_Bezig_Met_Activiteit BusyWithActivity = ds_tbl_bezig_met_activiteit.getById(BezigMetActiviteitID);

        //UPDATE ACTIVITY STATUS TO IS_FINISHED
        if (!BezigMetActiviteitID.equals("0")) {
            ds_tbl_Tasks_Activiteiten ds_tbl_tasks_activiteiten = new ds_tbl_Tasks_Activiteiten(context);
            ds_tbl_tasks_activiteiten.open();
            ds_tbl_tasks_activiteiten.Change_Status(BezigMetActiviteitID, "VLTD");
            ds_tbl_tasks_activiteiten.close();
        }

        ds_tbl_bezig_met_activiteit.ChangeEventID(BezigMetActiviteitID, "2");
        ds_tbl_bezig_met_activiteit.close();

        //SAVE ACTIVITY STOP EVENT LOGLINE
        ds_tbl_Log ds_tbl_log = new ds_tbl_Log(context);
        ds_tbl_log.open();
        ds_tbl_Log_Create ds_tbl_log_create = new ds_tbl_Log_Create();
        ds_tbl_log_create.create(ds_tbl_log, BusyWithActivity.getTaakID(), "2", BusyWithActivity.getActiviteitID(), BusyWithActivity.getRitRegelNr(), "", "", Webservice_values.Chauffeur(context), "", String.valueOf(Constants.CurrentLocation_Latitude), String.valueOf(Constants.CurrentLocation_Longitude), "", "", "", "", Webservice_values.UCTtijd(), "1");
        ds_tbl_log.close();

        return true;
    }

    /**
     * Stops whatever is busy first, then starts departure activity "7" for the task's departure
     * row, and returns early when that row is already "VLTD". With no departure row, type and
     * ride-line number stay "0". Boolean.compare gives 1 for true and 0 for false, so signing
     * turns the start into a start and a stop.
     */
    public void Start_Vertrek(String TaskID, Boolean Ondertekenen) {
        Stop(false, false);

        List<Structure_tbl_Tasks_Activiteiten> docs = new ArrayList<>();

        ds_tbl_Tasks_Activiteiten ds_tbl_tasks_activiteiten = new ds_tbl_Tasks_Activiteiten(context);
        ds_tbl_tasks_activiteiten.open();

        docs = ds_tbl_tasks_activiteiten.getDeparture(TaskID);
        ds_tbl_tasks_activiteiten.close();

        String RitActivityID = "0";
        String RitRegelNr = "0";
        Boolean OnbepaaldStarten = false;
        Boolean Uitloggen = false;

        if (docs.size() > 0) {
            if (docs.get(0).getStatus().equals("VLTD")) {
                //Dan is dit niet de (nieuwe) vertrek activiteit, deze is al gefinishd
                return;
            }

            RitRegelNr = docs.get(0).getRitRegelNr();
            RitActivityID = docs.get(0).getID();
        }

        //ActiviteitID = VERTREK
        Start(TaskID, RitActivityID, "7", RitRegelNr, Boolean.compare(Ondertekenen, false), OnbepaaldStarten, Uitloggen);
    }

    /**
     * Skips the start when any busy record already has activity "4", so a second arrival is not
     * recorded while one is open.
     */
    public void Start_Aankomst(String TaskID, String rrnr, String RitActivityID, Boolean Ondertekenen) {
        if (!IsArrivedAtLocation()) {
            //ActiviteitID = AANKOMST
            Start(TaskID, RitActivityID, "4", rrnr, MyFunctions.BooleanToInt(Ondertekenen), false, false);
        }
    }

    /**
     * Scans every busy record in order; an empty table gives false.
     */
    public boolean IsArrivedAtLocation() {
        ds_tbl_Bezig_Met_Activiteit ds_tbl_bezig_met_activiteit = new ds_tbl_Bezig_Met_Activiteit(context);
        ds_tbl_bezig_met_activiteit.open();

        List<Structure_Bezig_Met_Activiteit> docs = new ArrayList<>();
        docs = ds_tbl_bezig_met_activiteit.getAll();
        ds_tbl_bezig_met_activiteit.close();

        if (docs.size() > 0) {
            Structure_Bezig_Met_Activiteit doc;
            String ID;
            for (int i = 0; i < docs.size(); i++) {
                doc = docs.get(i);
                ID = doc.getActiviteitID();
                if (ID.equals("4") ) {
                    return  true;
                }
            }
        }

        return false;
    }


    /**
     * True when GetToDoForTask returns no rows for the task.
     */
    private boolean IsLastTaskActivity(String TaskID) {
        ds_tbl_Tasks_Activiteiten ds_tbl_tasks_activiteiten = new ds_tbl_Tasks_Activiteiten(context);

        ds_tbl_tasks_activiteiten.open();
        List<Structure_tbl_Tasks_Activiteiten> docs = new ArrayList<>();
        docs = ds_tbl_tasks_activiteiten.GetToDoForTask(TaskID);
        ds_tbl_tasks_activiteiten.close();

        if (docs.size() == 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * True only when the task's first main activity row has the same ID as TypeActiviteit, and
     * false for a task with no main activities. Example: main activities "31" and "32" with
     * TypeActiviteit "31" give true.
     */
    private boolean IsTheFirstActivityOfTask(String TaskID, String TypeActiviteit) {
        ds_tbl_Tasks_Activiteiten ds_tbl_tasks_activiteiten = new ds_tbl_Tasks_Activiteiten(context);

        ds_tbl_tasks_activiteiten.open();
        List<Structure_tbl_Tasks_Activiteiten> docs = new ArrayList<>();
        docs = ds_tbl_tasks_activiteiten.getMainActivities(TaskID);
        ds_tbl_tasks_activiteiten.close();

        Structure_tbl_Tasks_Activiteiten activiteit = null;
        if (docs.size() > 0) {
            activiteit = docs.get(0);
        }

        if (activiteit == null) {
            return false;
        } else if (activiteit.getID().equals(TypeActiviteit)) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * Starts activity "88" as a free activity through Start(String); the stop paths call this
     * after a direct finish when OnbepaaldStarten is set.
     */
    public void Onbepaald_Starten() {
        String activiteitID = "88";
        Start(activiteitID);
    }

    /**
     * The user-picked activity ID wins over the task activity ID, and empty strings count as "0".
     * Returns "0" when both IDs are "0" or when the looked-up questionnaire ID is null or empty;
     * otherwise it returns that ID. Example: ActiviteitID "" and TaskActiviteitID "15" with
     * questionnaire "3" give "3".
     */
    public String HasQuestionaire(String ActiviteitID, String TaskActiviteitID) {
        //If first is filled in use this ID, else use TaskActiviteitID
        String Result = "0";

        if (ActiviteitID.equals("")) {
            ActiviteitID = "0";
        }
        if (TaskActiviteitID.equals("")) {
            TaskActiviteitID = "0";
        }

        String VragenpadID = "0";

        if (!ActiviteitID.equals("0")) {
            //USER PICKED ACTIVITY
            ds_stm_Activiteiten ds_stm_activiteiten = new ds_stm_Activiteiten(context);
            ds_stm_activiteiten.open();
            Structure_stm_Activiteiten activiteit = ds_stm_activiteiten.getActiviteiten(ActiviteitID);
            ds_stm_activiteiten.close();
            VragenpadID = activiteit.getVragenpadID();
        } else if (!TaskActiviteitID.equals("0")) {
            //TASK BASED ACTIVITY
            ds_tbl_Tasks_Activiteiten ds_tbl_tasks_activiteiten = new ds_tbl_Tasks_Activiteiten(context);
            ds_tbl_tasks_activiteiten.open();
            Structure_tbl_Tasks_Activiteiten activiteit = ds_tbl_tasks_activiteiten.getActiviteitByID(TaskActiviteitID);
            VragenpadID = activiteit.getVragenpadID();
            ds_tbl_tasks_activiteiten.close();
        }

        if (VragenpadID == null) {
            VragenpadID = "0";
        }
        // An empty ID keeps Result at "0", so callers only need to compare with "0".
        if (VragenpadID.length() != 0) {
            Result = VragenpadID;
        }

        return Result;
    }

    //OPEN QUESTIONAIRE (TASK OR NON TASK BASED ACTIVITY)
    public boolean OpenQuestionaire(String VragenpadID, String BezigMetActiviteitID, String TaskID, String TypeActiviteit, String RitRegelNr, boolean OnbepaaldStarten, boolean Uitloggen) {
        //IF VRAGENPAD ID IS "0", SO IF ACTIVITY DIDN'T HAVE VRAGENPAD
        if (VragenpadID.equals("0")) {
            return true;
        }

        //GET TITEL
        String TitelText = "";
        String BeschrijvingText = "";

        // Lookup errors are printed and ignored, so the screen still opens with whatever title and
        // description were built so far.
        try {
            if (TaskID.equals("0")) {
                //USER PICKED ACTIVITY
                ds_stm_Activiteiten ds_stm_activiteiten = new ds_stm_Activiteiten(context);
                ds_stm_activiteiten.open();
                Structure_stm_Activiteiten activiteit = ds_stm_activiteiten.getActiviteiten(TypeActiviteit);
                ds_stm_activiteiten.close();
                if (activiteit != null) {
                    //TITEL
                    TitelText = activiteit.getOmschrijving(context);
                    BeschrijvingText = "User picked activity.";
                }
            } else {
                //TASK BASED ACTIVITY
                ds_tbl_Tasks_Activiteiten ds_tbl_tasks_activiteiten = new ds_tbl_Tasks_Activiteiten(context);
                ds_tbl_tasks_activiteiten.open();
                // Looked up by the busy record ID, the same ID that the task overload of
                // StopActivity passed to HasQuestionaire.
                Structure_tbl_Tasks_Activiteiten activiteit = ds_tbl_tasks_activiteiten.getActiviteitByID(BezigMetActiviteitID);
                ds_tbl_tasks_activiteiten.close();
                //TITEL
                if(activiteit.getOmschrijving(context) != null){
                    TitelText = activiteit.getOmschrijving(context) + " (Rit Regel Nr. " + RitRegelNr + ")";
                } else {
                    TitelText = "Rit Regel Nr. " + RitRegelNr;
                }

                //BESCHRIJVING
                if(activiteit.getBeschrijving_Werkzaamheden(context) != null){
                    // Semicolon-separated work steps are put one per line, and "; " is collapsed
                    // first so no line starts with a space. Example: "Laden; Lossen;Tekenen"
                    // becomes Laden, Lossen and Tekenen on three lines.
                    String Beschrijving = activiteit.getBeschrijving_Werkzaamheden(context).replace("; ", ";");
                    BeschrijvingText = Beschrijving.replace(";", System.getProperty("line.separator"));
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        Intent intent = new Intent(context, frmVragenpad_Vraag.class);
        intent.putExtra("ID", BezigMetActiviteitID);
        intent.putExtra("TaakID", TaskID);
        intent.putExtra("ActiviteitID", TypeActiviteit);
        intent.putExtra("VragenpadID", VragenpadID);
        intent.putExtra("RitRegelNr", RitRegelNr);
        intent.putExtra("OnbepaaldStarten", OnbepaaldStarten);
        intent.putExtra("Uitloggen", Uitloggen);
        intent.putExtra("Activiteit_Titel", TitelText);
        intent.putExtra("Activiteit_Beschrijving", BeschrijvingText);
        try {
            // If starting the screen throws, the error is only printed and the method still
            // returns false.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception error) {
            error.printStackTrace();
        }

        return false;
    }

    /**
     * Completes a stop that waited on a questionnaire, through the same Finish that the direct
     * path uses.
     */
    public boolean EndQuestionaire(String BezigMetActiviteitID) {
        return Finish(BezigMetActiviteitID);
    }

    /**
     * Asks for confirmation. Yes calls Stop once for each busy record counted at that moment, each
     * with Uitloggen true, then closes the hosting Activity if the context is one. No cancels the
     * dialog.
     */
    public void Logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.button_lbl_uitloggen);
        builder.setMessage(R.string.button_lbl_uitloggen)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ds_tbl_Bezig_Met_Activiteit ds_tbl_bezig_met_activiteit = new ds_tbl_Bezig_Met_Activiteit(context);
                        ds_tbl_bezig_met_activiteit.open();

                        List<Structure_Bezig_Met_Activiteit> docs = new ArrayList<>();
                        docs = ds_tbl_bezig_met_activiteit.getAll();
                        ds_tbl_bezig_met_activiteit.close();

                        if (docs.size() > 0) {
                            for (int i = 0; i < docs.size(); i++) {
                                // Each Stop takes the first remaining busy record, so the number
                                // of records sets how many stops are tried.
                                Activiteit activiteit = new Activiteit(context);
                                activiteit.Stop(false, true);
                            }
                        }

                        if (context instanceof Activity) {
                            Activity a = (Activity) context;
                            a.finish();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Writes a logout log line with event "2" and zero IDs, deletes the stored login, sends the
     * tasks log only when GlobalClass reports a network connection, and then opens the login
     * screen as a new task.
     */
    public void SaveLogout() {
        //SAVE LOGOUT EVENT LOGLINE
        ds_tbl_Log ds_tbl_log = new ds_tbl_Log(context);
        ds_tbl_log.open();
        ds_tbl_Log_Create ds_tbl_log_create = new ds_tbl_Log_Create();
        ds_tbl_log_create.create(ds_tbl_log, "0", "2", "0", "0", "", "", Webservice_values.Chauffeur(context), "0", String.valueOf(Constants.CurrentLocation_Latitude), String.valueOf(Constants.CurrentLocation_Longitude), "", "", "", "", Webservice_values.UCTtijd(), "1");
        ds_tbl_log.close();

        ds_tbl_Logins ds_tbl_logins = new ds_tbl_Logins(context);
        ds_tbl_logins.open();
        ds_tbl_logins.delete();
        ds_tbl_logins.close();

        //WHEN LOGOUT, THEN TRY TO SEND ALL TABLES.
        Send_tbl_Tasks_Log send_tbl_tasks_log = new Send_tbl_Tasks_Log();


        GlobalClass globalClass = GlobalClass.getInstance();
        if (globalClass.getNetwrkConnected(context)) {
            send_tbl_tasks_log.Send(context);
        }

        Intent intent = new Intent(context, frmLogin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
