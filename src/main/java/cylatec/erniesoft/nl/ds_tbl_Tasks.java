/*
 * Reads and writes task rows in the SQLite table tbl_Taken and their linked rows in
 * tbl_Taken_Activiteiten, all through one database handle obtained from MySQLiteHelper. Callers
 * must call open() before anything else, because every other method uses the database field that
 * open() fills. Writes track two status columns: Status, advanced by UpdateStatus together with a
 * step timestamp, and StatusReceived, which goes from NEW or UPDATE to OPEN through the
 * ChangeStatus methods. Read methods build SQL joins, walk the cursor row by row and turn each row
 * into a ds_tbl_Tasks_Structure through cursorToTask. deleteAll, and deleteTakenByState when it
 * removes a row, send the broadcast action cylatec.erniesoft.nl.nieuw_taak through the stored
 * Context.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cylatec.erniesoft.nl.db.ds_tbl_Tasks_Structure;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access object to Tasks 
 *
 */
public class ds_tbl_Tasks {
    /**
     * Stays null until open() runs, so any query or write made before open() fails on this field.
     */
    private SQLiteDatabase database;
    /**
     * Created once in the constructor; close() closes it, and the same helper hands out the handle
     * again if open() is called later.
     */
    private MySQLiteHelper dbHelper;
    /**
     * Column list for the query() calls in deleteTakenByState and getAantalOngelezenTaken.
     * cursorToTask looks columns up by name, so the order here does not matter. The list has no
     * ActiviteitID or NoOfActivities, so rows read with it leave those two fields unset.
     */
    private String[] allColumns = { "TaakID","deviceid","Volgorde",
    		"SortIndex","Domain","Subject","Omschrijving",
    		"Naam_Adres","Adres","Postcode","Plaats",
    		"LandCode","latitude","longitude",
    		"Telefoon","Status", "StatusReceived",
    		"RitNr","Actiedatum","Actietijd",
    		"Timestamp1","Timestamp2","Timestamp3","Timestamp4"};
    
    /**
     * Used to build the helper, to send the task-list broadcasts and to pass to
     * Taken.ChangeStateOnServer.
     */
    private Context context;

    /**
     * Only builds the helper; no database connection exists until open() is called.
     */
    public ds_tbl_Tasks(Context context) {
        this.context = context;
    	dbHelper = new MySQLiteHelper(this.context);
    }

    /*
     * Database connection management
     */
    
    public void open() throws SQLException {
        // getWritableDatabase lets the helper create or upgrade the schema on first use, and it
        // throws SQLException if the database cannot be opened for writing.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        // The database field still points at the closed handle afterwards, so open() must run
        // again before the next query or write.
        dbHelper.close();
    }
    
    /*
     * Task management
     */
    
    public void createTask(String deviceId,String TaakID, String Volgorde,String SortIndex,String Domain,String Subject,String Omschrijving,String Naam_Adres,String Adres,String Postcode,String Plaats,String LandCode,String latitude,String longitude,String Telefoon,String RitNr,String Actiedatum,String Actietijd ) {
        ContentValues values = new ContentValues();
        values.put("deviceid", deviceId);
        values.put("TaakID", TaakID);
        values.put("Volgorde", Volgorde);
        values.put("SortIndex", SortIndex);
        values.put("Domain", Domain);
        values.put("Subject", Subject);
        values.put("Omschrijving", Omschrijving);
        values.put("Naam_Adres", Naam_Adres);
        values.put("Adres", Adres);
        values.put("Postcode", Postcode);
        values.put("Plaats", Plaats);
        values.put("LandCode", LandCode);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("Telefoon", Telefoon);
        values.put("Status", "TODO");   //nieuwe taak
        // NEW rows are what getAantalOngelezenTaken counts, until ChangeStatusNewToOpen turns them
        // into OPEN.
        values.put("StatusReceived", "NEW");   //nieuwe taak
        values.put("RitNr", RitNr);
        values.put("Actiedatum", Actiedatum);
        values.put("Actietijd", Actietijd);
        database.insert("tbl_Taken", null, values);
    }
    
    
    
    /**
     * Rewrites every data column of the row whose TaakID matches, and leaves Status and the
     * Timestamp columns untouched. If no row has that TaakID, nothing is changed and nothing is
     * inserted.
     */
    public void Update(String deviceId,String TaakID, String Volgorde,String SortIndex,String Domain,String Subject,String Omschrijving,String Naam_Adres,String Adres,String Postcode,String Plaats,String LandCode,String latitude,String longitude,String Telefoon,String RitNr,String Actiedatum,String Actietijd){
        ContentValues values = new ContentValues();
        values.put("deviceid", deviceId);
        values.put("TaakID", TaakID);
        values.put("Volgorde", Volgorde);
        values.put("SortIndex", SortIndex);
        values.put("Domain", Domain);
        values.put("Subject", Subject);
        values.put("Omschrijving", Omschrijving);
        values.put("Naam_Adres", Naam_Adres);
        values.put("Adres", Adres);
        values.put("Postcode", Postcode);
        values.put("Plaats", Plaats);
        values.put("LandCode", LandCode);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("Telefoon", Telefoon);
        // Marks the row as changed, so ChangeStatusUpdateToOpen can later set it back to OPEN.
        values.put("StatusReceived", "UPDATE");
        values.put("RitNr", RitNr);
        values.put("Actiedatum", Actiedatum);
        values.put("Actietijd", Actietijd);
        database.update("tbl_Taken", values, "TaakID=?", new String[]{String.valueOf(TaakID)});
    }
    
    
    /**
     * Sets every NEW row to OPEN in one statement, no matter which task it is, so
     * getAantalOngelezenTaken returns 0 right afterwards.
     */
    public void ChangeStatusNewToOpen(){
    	ContentValues values = new ContentValues();
    	values.put("StatusReceived","OPEN");
    	database.update("tbl_Taken", values,"StatusReceived" + "='NEW'" , null);
    	
    }
  
    /**
     * Same as ChangeStatusNewToOpen but for rows marked UPDATE. NEW rows are left as they are.
     */
    public void ChangeStatusUpdateToOpen(){
    	ContentValues values = new ContentValues();
    	values.put("StatusReceived","OPEN");
    	database.update("tbl_Taken", values,"StatusReceived" + "='UPDATE'" , null);
    	
    }
    
    
    public void UpdateStatus(String TaakID, String Status){
    	ContentValues values = new ContentValues();
    	values.put("Status", Status);
    	// Each state fills its own column (GOTO→1, ONLOC→2, BUSSY→3, VLTD→4), so repeating a state
    	// overwrites that column's earlier time.
    	switch(Status){
    	case "GOTO":
    		values.put("Timestamp1", Webservice_values.UCTtijd());
    		break;
    		
    	case "ONLOC":
    		values.put("Timestamp2", Webservice_values.UCTtijd());
    		break;
    		
    	case "BUSSY":
    		values.put("Timestamp3", Webservice_values.UCTtijd());
    		break;
    	
    	case "VLTD":
    		values.put("Timestamp4", Webservice_values.UCTtijd());
    		break;
    	}
    	// Status and the timestamp go out in one update, so the row never holds one without the
    	// other.
    	database.update("tbl_Taken", values, "TaakID=?", new String[]{String.valueOf(TaakID)});
    }
    
    /**
     * The returned list is dropped here; the VLTD branch of deleteTakenByState never adds to it
     * anyway.
     */
    public void deleteTakenVLTD(){
    	 deleteTakenByState("VLTD");
    }
    
    
    public List<ds_tbl_Tasks_Structure>  deleteTakenByState(String State){
    	List<ds_tbl_Tasks_Structure> listDeletedTasks = new ArrayList<ds_tbl_Tasks_Structure>();
    	Boolean AnyTaskdeleted = false;
        // State is passed as a bound argument, so quotes in it cannot alter the WHERE clause.
        Cursor cursor = database.query("tbl_Taken",allColumns,"Status = ?", new String[]{String.valueOf(State)}, null, null, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
        	Taken tk = new Taken(); 
        	switch(State){
        
        	case "VLTD":
        		// A finished task is removed locally only when the server reports exactly
        		// "VOLTOOID". Any other answer keeps the row for a later pass, and removed rows
        		// are not added to the returned list.
        		if(tk.GetTaskStateOnServer(cursor.getString(cursor.getColumnIndex("TaakID"))).equals("VOLTOOID"))
        		{
        			deleteTaakByID(cursor.getString(cursor.getColumnIndex("TaakID")));
        			AnyTaskdeleted= true;
        		}
        		break;
        		
        	case "TODO":   //Bij nieuwe taken delete nog enkel als de taak niet (logischerwijze ook niet op de server) opgepakt is 
        		if(!(tk.GetTaskStateOnServer(cursor.getString(cursor.getColumnIndex("TaakID"))).equals("INBH")))
        		{
        			deleteTaakByID(cursor.getString(cursor.getColumnIndex("TaakID")));
        			tk.ChangeStateOnServer(cursor.getString(cursor.getColumnIndex("TaakID")),true,context);
        			AnyTaskdeleted= true;
        			// The cursor still holds the row read before the delete, so the object can be
        			// built after the row is gone. Because the query used allColumns, its activity
        			// fields stay unset.
        			listDeletedTasks.add(cursorToTask(cursor));
        		}
        		break;
        	// Any other state reads every matching row but does nothing, so the call returns an
        	// empty list and sends no broadcast.
        	default:
        		break;
        	}
            cursor.moveToNext();
        }
       
        // At most one broadcast per call, sent only if at least one row was removed. The "source"
        // extra names the method that sent it.
        if (AnyTaskdeleted){
        Intent intent = new Intent("cylatec.erniesoft.nl.nieuw_taak");
 	  	intent.putExtra("source", "ds_tbl_Tasks.DeleteTakenByState()");
 	  	context.sendBroadcast(intent);
        }
        cursor.close();
        return listDeletedTasks;
    }
   
    
    /**
     * Removes the task row and all its activity rows with the same TaakID, and sends no broadcast.
     * An unknown TaakID deletes nothing.
     */
    public void deleteTaakByID(String TaakID){
	    	database.delete("tbl_Taken", "TaakID"
	             + " = ?", new String[]{String.valueOf(TaakID)});
	        database.delete("tbl_Taken_Activiteiten", "TaakID"
	             + " = ?", new String[]{String.valueOf(TaakID)});
	        
    }
    
    /**
     * Empties both tables and always sends the broadcast, even when they were already empty.
     */
    public void deleteAll(){
        	database.delete("tbl_Taken", null, null);
            database.delete("tbl_Taken_Activiteiten", null, null);
            Intent intent = new Intent("cylatec.erniesoft.nl.nieuw_taak");
 	  		intent.putExtra("source", "ds_tbl_Tasks.DeleteAll()");
 	  		context.sendBroadcast(intent);
    }
    
    
    /**
     * Returns tasks that are not yet finished, one entry per task and activity id, ordered by
     * Status, then SortIndex, then Volgorde.
     */
    public List<ds_tbl_Tasks_Structure> getOpenTasks() {
    	String selectQuery="";
        
     		// The INNER JOINs drop any task that has no activity row left after the WHERE filter,
     		// and any activity row whose ActiviteitID has no match in Stm_Activiteiten. Because
     		// ActiviteitID is part of the GROUP BY, a task with two rows of activity 3 and one of
     		// activity 5 yields two entries, with NoOfActivities 2 and 1.
     		selectQuery = "SELECT " +
     	     		"tbl_Taken.TaakID" + ", "+
     	     		"tbl_Taken.Volgorde" + ","+
     	     		"tbl_Taken.SortIndex" + ","+
     	     		"tbl_Taken.Domain" + ","+
     	     		"tbl_Taken.deviceid" + ","+
     	     		"tbl_Taken.Subject" + ","+
     	     		"tbl_Taken.Omschrijving" + ","+
     	     		"tbl_Taken.Naam_Adres" + ","+
     	     		"tbl_Taken.Adres" + ","+
     	     		"tbl_Taken.Postcode" + ","+
     	     		"tbl_Taken.Plaats" + ","+
     	     		"tbl_Taken.LandCode" + ","+
     	     		"tbl_Taken.Telefoon" + ","+
     	     		"tbl_Taken.latitude" + ","+
     	     		"tbl_Taken.longitude" + ","+
     	     		"tbl_Taken.Status" + ","+
     	     		"tbl_Taken.StatusReceived" +","+
     	     		"tbl_Taken.RitNr" +","+
     	     		"tbl_Taken.Actiedatum" +","+
     	     		"tbl_Taken.Actietijd" +","+
     	     		"tbl_Taken.Timestamp1" +","+
     	     		"tbl_Taken.Timestamp2" +","+
     	     		"tbl_Taken.Timestamp3" +","+
     	     		"tbl_Taken.Timestamp4" +","+
     	    	    "tbl_Taken_Activiteiten.ActiviteitID" +"," +
     				"Count(" + "tbl_Taken_Activiteiten.ID" +  ")" + " as NoOfActivities "+" "+
     	            " FROM " + "tbl_Taken" +
     	            " INNER JOIN "+ "tbl_Taken_Activiteiten" + " ON "+"tbl_Taken.TaakID" + " = " +
     	            	    		   "tbl_Taken_Activiteiten.TaakID"+" "+
     	            "INNER JOIN "+ "Stm_Activiteiten" + " ON "+"tbl_Taken_Activiteiten.ActiviteitID" + " = " +
     	            	    		"Stm_Activiteiten.ActiviteitID"+" "+   	            
     				"WHERE " +
     					"tbl_Taken.Status" + " <> 'VLTD' And "+
     					"Not "+
     					"tbl_Taken_Activiteiten.ActiviteitID"+" "+
     					"in (7,4)"+
     				" GROUP BY "+
     					"tbl_Taken.TaakID" + ", "+
     					"tbl_Taken.Volgorde" + ","+
     					"tbl_Taken.SortIndex" + ","+
     					"tbl_Taken.Domain" + ","+
     					"tbl_Taken.deviceid" + ","+
     					"tbl_Taken.Subject" + ","+
     					"tbl_Taken.Omschrijving" + ","+
     					"tbl_Taken.Naam_Adres" + ","+
     					"tbl_Taken.Adres" + ","+
     					"tbl_Taken.Postcode" + ","+
     					"tbl_Taken.Plaats" + ","+
     					"tbl_Taken.LandCode" + ","+
     					"tbl_Taken.Telefoon" + ","+
     					"tbl_Taken.latitude" + ","+
     					"tbl_Taken.longitude" + ","+
     					"tbl_Taken.Status" + ","+
     					"tbl_Taken.StatusReceived" + ","+
     					"tbl_Taken.RitNr" + ","+
     					"tbl_Taken.Actiedatum" + ","+
     					"tbl_Taken.Actietijd" + ","+
     					"tbl_Taken.Timestamp1" + ","+
     					"tbl_Taken.Timestamp2" + ","+
     					"tbl_Taken.Timestamp3" + ","+
     					"tbl_Taken.Timestamp4" + ","+
     					"tbl_Taken_Activiteiten.ActiviteitID"+" "+
     					"ORDER BY "+
     						"tbl_Taken.Status"+" asc"+" , "+
     						"tbl_Taken.SortIndex"+" asc"+" , "+
     						"tbl_Taken.Volgorde"+" asc ";
     			  
     	
 		
        // The query has no placeholders, so no arguments are bound.
        Cursor cursor = database.rawQuery(selectQuery, null);
        List<ds_tbl_Tasks_Structure> alltaken = new ArrayList<ds_tbl_Tasks_Structure>();
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
        	ds_tbl_Tasks_Structure task = cursorToTask(cursor);
            alltaken.add(task);
            cursor.moveToNext();
        }
        cursor.close();
     
        return alltaken;
    }
    
    /**
     * Returns every task, including finished ones, ordered like getOpenTasks. A task without
     * qualifying activities still appears once, with a null ActiviteitID and a NoOfActivities of
     * 0, because COUNT skips the NULLs that the outer join produces.
     */
    public List<ds_tbl_Tasks_Structure> getAllTasks() {
       	// The activity id filter sits in the ON clause rather than in a WHERE clause, so excluded
       	// activities simply fail to match and the task row survives the LEFT OUTER JOIN.
       	String selectQuery =
        
       	  		"SELECT " +
         	     		"tbl_Taken.TaakID" + ", "+
         	     		"tbl_Taken.Volgorde" + ","+
         	     		"tbl_Taken.SortIndex" + ","+
         	     		"tbl_Taken.Domain" + ","+
         	     		"tbl_Taken.deviceid" + ","+
         	     		"tbl_Taken.Subject" + ","+
         	     		"tbl_Taken.Omschrijving" + ","+
         	     		"tbl_Taken.Naam_Adres" + ","+
         	     		"tbl_Taken.Adres" + ","+
         	     		"tbl_Taken.Postcode" + ","+
         	     		"tbl_Taken.Plaats" + ","+
         	     		"tbl_Taken.LandCode" + ","+
         	     		"tbl_Taken.Telefoon" + ","+
         	     		"tbl_Taken.latitude" + ","+
         	     		"tbl_Taken.longitude" + ","+
         	     		"tbl_Taken.Status" + ","+
         	     		"tbl_Taken.StatusReceived" +","+
         	     		"tbl_Taken.RitNr" +","+
         	     		"tbl_Taken.Actiedatum" +","+
         	     		"tbl_Taken.Actietijd" +","+
         	     		"tbl_Taken.Timestamp1" +","+
         	     		"tbl_Taken.Timestamp2" +","+
         	     		"tbl_Taken.Timestamp3" +","+
         	     		"tbl_Taken.Timestamp4" +","+
         	    	    "tbl_Taken_Activiteiten.ActiviteitID" +"," +
         				"Count(" + "tbl_Taken_Activiteiten.ID" +  ")" + " as NoOfActivities "+" "+   		  
         	            " FROM " + "tbl_Taken" +
         	            " LEFT OUTER JOIN "+ "tbl_Taken_Activiteiten" + " ON "+"tbl_Taken.TaakID" + " = " +
         	            	    		   "tbl_Taken_Activiteiten.TaakID"+" "+
         	          		"And Not "+
         					"tbl_Taken_Activiteiten.ActiviteitID"+" "+
         					"in (7,4)"+" "+         	            	    						
         	            " LEFT OUTER  JOIN "+ "Stm_Activiteiten" + " ON "+"tbl_Taken_Activiteiten.ActiviteitID" + " = " +
        	            	    						"Stm_Activiteiten.ActiviteitID"+" "+
         				"GROUP BY "+
         					"tbl_Taken.TaakID" + ", "+
         					"tbl_Taken.Volgorde" + ","+
         					"tbl_Taken.SortIndex" + ","+
         					"tbl_Taken.Domain" + ","+
         					"tbl_Taken.deviceid" + ","+
         					"tbl_Taken.Subject" + ","+
         					"tbl_Taken.Omschrijving" + ","+
         					"tbl_Taken.Naam_Adres" + ","+
         					"tbl_Taken.Adres" + ","+
         					"tbl_Taken.Postcode" + ","+
         					"tbl_Taken.Plaats" + ","+
         					"tbl_Taken.LandCode" + ","+
         					"tbl_Taken.Telefoon" + ","+
         					"tbl_Taken.latitude" + ","+
         					"tbl_Taken.longitude" + ","+
         					"tbl_Taken.Status" + ","+
         					"tbl_Taken.StatusReceived" + ","+
         					"tbl_Taken.RitNr" + ","+
         					"tbl_Taken.Actiedatum" + ","+
         					"tbl_Taken.Actietijd" + ","+
         					"tbl_Taken.Timestamp1" + ","+
         					"tbl_Taken.Timestamp2" + ","+
         					"tbl_Taken.Timestamp3" + ","+
         					"tbl_Taken.Timestamp4" + ","+
         					"tbl_Taken_Activiteiten.ActiviteitID"+" "+
         					"ORDER BY "+
         						"tbl_Taken.Status"+" asc"+" , "+
         						"tbl_Taken.SortIndex"+" asc"+" , "+
         						"tbl_Taken.Volgorde"+" asc ";
         				  
  		 
        Cursor cursor = database.rawQuery(selectQuery, null);
        List<ds_tbl_Tasks_Structure> alltaken = new ArrayList<ds_tbl_Tasks_Structure>();
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
        	ds_tbl_Tasks_Structure task = cursorToTask(cursor);
            alltaken.add(task);
            cursor.moveToNext();
        }
        cursor.close();
     
        return alltaken;
    }
    
    /**
     * Returns one entry per activity row of the given task, or an empty list if the task has no
     * activity rows, because the join is INNER. NoOfActivities is the constant 0 here, not a
     * count.
     */
    public List<ds_tbl_Tasks_Structure> getTask(String tid) {
       	// The activity columns Omschrijving and Status are aliased so that cursorToTask's lookups
       	// by name read the task's own Omschrijving and Status and not the activity's.
       	String selectQuery =
        
       	  		"SELECT " +
       	  				"tbl_Taken.TaakID" + ", "+
         	     		"tbl_Taken.Volgorde" + ","+
         	     		"tbl_Taken.SortIndex" + ","+
         	     		"tbl_Taken.Domain" + ","+
         	     		"tbl_Taken.deviceid" + ","+
         	     		"tbl_Taken.Subject" + ","+
         	     		"tbl_Taken.Omschrijving" + ","+
         	     		"tbl_Taken.Naam_Adres" + ","+
         	     		"tbl_Taken.Adres" + ","+
         	     		"tbl_Taken.Postcode" + ","+
         	     		"tbl_Taken.Plaats" + ","+
         	     		"tbl_Taken.LandCode" + ","+
         	     		"tbl_Taken.Telefoon" + ","+
         	     		"tbl_Taken.latitude" + ","+
         	     		"tbl_Taken.longitude" + ","+
         	     		"tbl_Taken.Status" + ","+
         	     		"tbl_Taken.StatusReceived" +","+
         	     		"tbl_Taken.RitNr" +","+
         	     		"tbl_Taken.Actiedatum" +","+
         	     		"tbl_Taken.Actietijd" +","+
         	     		"tbl_Taken.Timestamp1" +","+
         	     		"tbl_Taken.Timestamp2" +","+
         	     		"tbl_Taken.Timestamp3" +","+
         	     		"tbl_Taken.Timestamp4" +","+
         	    	    "0 as NoOfActivities"+","+
         	    	   //Activities
       	    	    	"tbl_Taken_Activiteiten.ID"+  "," +
       	    	   		"tbl_Taken_Activiteiten.ActiviteitID"+ "," +
       	    	   		"tbl_Taken_Activiteiten.Omschrijving as ActOmschrijving"+ "," +
       	    	   		"tbl_Taken_Activiteiten.Beschrijving_Werkzaamheden" +","+
       	    	   		"tbl_Taken_Activiteiten.Status as ActStatus"+","+
       	    	    	"tbl_Taken_Activiteiten.VragenpadID" +

         	            " FROM " + "tbl_Taken" +
         	            " INNER JOIN "+ "tbl_Taken_Activiteiten" + " ON "+"tbl_Taken.TaakID" + " = " +
         	            		"tbl_Taken_Activiteiten.TaakID" +
         					" WHERE " + "tbl_Taken.TaakID" + " = ?" +
         					" ORDER BY "+
             						"tbl_Taken.Status"+" asc"+" , "+
             						"tbl_Taken.SortIndex"+" asc"+" , "+
             						"tbl_Taken.Volgorde"+" asc ";             					
         
 		
        // tid is bound to the single placeholder instead of being pasted into the SQL text.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(tid)});
        List<ds_tbl_Tasks_Structure> alltaken = new ArrayList<ds_tbl_Tasks_Structure>();
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
        	ds_tbl_Tasks_Structure task = cursorToTask(cursor);
            alltaken.add(task);
            cursor.moveToNext();
        }
        cursor.close();
     
        return alltaken;
    }
    
    /**
     * Uses the same query as getTask but without ordering, and returns only the object built from
     * the last row the cursor yields. It returns null if the task is unknown or has no activity
     * rows.
     */
    public ds_tbl_Tasks_Structure getSingelTask(String tid) {
       	String selectQuery =
        
       	  		"SELECT " +
         	     		"tbl_Taken.TaakID" + ", "+
         	     		"tbl_Taken.Volgorde" + ","+
         	     		"tbl_Taken.SortIndex" + ","+
         	     		"tbl_Taken.Domain" + ","+
         	     		"tbl_Taken.deviceid" + ","+
         	     		"tbl_Taken.Subject" + ","+
         	     		"tbl_Taken.Omschrijving" + ","+
         	     		"tbl_Taken.Naam_Adres" + ","+
         	     		"tbl_Taken.Adres" + ","+
         	     		"tbl_Taken.Postcode" + ","+
         	     		"tbl_Taken.Plaats" + ","+
         	     		"tbl_Taken.LandCode" + ","+
         	     		"tbl_Taken.Telefoon" + ","+
         	     		"tbl_Taken.latitude" + ","+
         	     		"tbl_Taken.longitude" + ","+
         	     		"tbl_Taken.Status" + ","+
         	     		"tbl_Taken.StatusReceived" +","+
         	     		"tbl_Taken.RitNr" +","+
         	     		"tbl_Taken.Actiedatum" +","+
         	     		"tbl_Taken.Actietijd" +","+
         	     		"tbl_Taken.Timestamp1" +","+
         	     		"tbl_Taken.Timestamp2" +","+
         	     		"tbl_Taken.Timestamp3" +","+
         	     		"tbl_Taken.Timestamp4" +","+
         	    	    "0 as NoOfActivities"+","+
         	    	   //Activities
       	    	    	"tbl_Taken_Activiteiten.ID"+  "," +
       	    	   		"tbl_Taken_Activiteiten.ActiviteitID"+ "," +
       	    	   		"tbl_Taken_Activiteiten.Omschrijving as ActOmschrijving"+ "," +
       	    	   		"tbl_Taken_Activiteiten.Beschrijving_Werkzaamheden" +","+
       	    	   		"tbl_Taken_Activiteiten.Status as ActStatus"+","+
       	    	    	"tbl_Taken_Activiteiten.VragenpadID" +

         	            " FROM " + "tbl_Taken" +
         	            " INNER JOIN "+ "tbl_Taken_Activiteiten" + " ON "+"tbl_Taken.TaakID" + " = " +
         	            		"tbl_Taken_Activiteiten.TaakID" +
         					" WHERE " + "tbl_Taken.TaakID" + " = ?";
         	          
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(tid)});
        ds_tbl_Tasks_Structure task = null;
        cursor.moveToFirst();
        // Each pass replaces task, so with three activity rows only the third row's object is
        // returned.
        while(!cursor.isAfterLast()){
        	task = cursorToTask(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return task;
    }
  
    
      
    /**
     * Counts rows still marked NEW, that is, tasks inserted by createTask and not yet passed
     * through ChangeStatusNewToOpen.
     */
    public int getAantalOngelezenTaken(){
    	int result = 0;
    	// The row values are not read; only cursor.getCount() is used.
    	Cursor cursor= database.query("tbl_Taken",allColumns, "StatusReceived" + " = 'NEW'", null, null, null, null);
    	result = cursor.getCount();
    	cursor.close();
    	return result;
    }
    
    
    /*
     * Map Database-row to ds_tbl_Tasks_Structure objects
     */

    private ds_tbl_Tasks_Structure cursorToTask(Cursor cursor) {
    	// Fills one object from the cursor's current row, looking each column up by name, so it
    	// works with all the differently shaped queries above as long as the task columns are
    	// present.
    	ds_tbl_Tasks_Structure task = new ds_tbl_Tasks_Structure();
        task.setTaakID(cursor.getString(cursor.getColumnIndex("TaakID")));
        task.setVolgorde(cursor.getString(cursor.getColumnIndex("Volgorde")));
        task.setSortIndex(cursor.getString(cursor.getColumnIndex("SortIndex")));
        task.setDomain(cursor.getString(cursor.getColumnIndex("Domain")));
        task.setDevice(cursor.getString(cursor.getColumnIndex("deviceid")));
        task.setSubject(cursor.getString(cursor.getColumnIndex("Subject")));
        task.setOmschrijving(cursor.getString(cursor.getColumnIndex("Omschrijving")));
        
        task.setNaam_Adres(cursor.getString(cursor.getColumnIndex("Naam_Adres")));
        task.setAdres(cursor.getString(cursor.getColumnIndex("Adres")));
        task.setPostcode(cursor.getString(cursor.getColumnIndex("Postcode")));
        task.setPlaats(cursor.getString(cursor.getColumnIndex("Plaats")));
        task.setLandCode(cursor.getString(cursor.getColumnIndex("LandCode")));
        
        task.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
        task.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
        
        
        task.setTelefoon(cursor.getString(cursor.getColumnIndex("Telefoon")));
        task.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
        task.setStatusReceived(cursor.getString(cursor.getColumnIndex("StatusReceived")));
        task.setRitNr(cursor.getString(cursor.getColumnIndex("RitNr")));
        task.setActieDatum(cursor.getString(cursor.getColumnIndex("Actiedatum")));
        task.setActieTijd(cursor.getString(cursor.getColumnIndex("Actietijd")));
        
        task.setTimestamp1(cursor.getString(cursor.getColumnIndex("Timestamp1")));
        task.setTimestamp2(cursor.getString(cursor.getColumnIndex("Timestamp2")));
        task.setTimestamp3(cursor.getString(cursor.getColumnIndex("Timestamp3")));
        task.setTimestamp4(cursor.getString(cursor.getColumnIndex("Timestamp4")));
        
        // activity columns are not present in every query
        try{
		// getColumnIndex returns -1 for a column the query did not select, and getString(-1) then
		// throws. The empty catch skips both setters, so a row without ActiviteitID also loses
		// NoOfActivities, as happens for rows read with allColumns.
		task.setActID(cursor.getString(cursor.getColumnIndex("ActiviteitID")));
		task.setNoOfActivities(cursor.getString(cursor.getColumnIndex("NoOfActivities")));
		}catch (Exception e){}
        
        // The object belongs to the caller; it holds copies of the row's strings and does not
        // depend on the cursor, which callers close right after the loop.
        return task;
    }
}
