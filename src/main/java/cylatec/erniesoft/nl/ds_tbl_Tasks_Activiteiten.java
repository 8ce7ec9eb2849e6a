/*
 * Wraps the SQLite table tbl_Taken_Activiteiten so callers can write, move between statuses and
 * read the activity rows of a task. open() must run before any other call, because every method
 * works through the database field that it sets. The status moves from OPEN to INBH and then to
 * VLTD through Change_Status, and the two reset methods put it back to OPEN. Each read builds its
 * own filter on TaakID, Status, ActiviteitID or Verplicht, walks the cursor and turns each row
 * into a Structure_tbl_Tasks_Activiteiten through cursorToActiviteit.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ds_tbl_Tasks_Activiteiten {

	  // Database fields
	  private SQLiteDatabase database;
	  private MySQLiteHelper dbHelper;
	  /**
	   * The order of this array sets the indices that cursorToActiviteit reads by position, from 0
	   * for ID to 11 for Verplicht, so any column added or moved here must also change there.
	   */
	  private String[] allColumns = { "ID", "TaakID", "ActiviteitID", "Domain","Volgorde","Omschrijving","Beschrijving_Werkzaamheden","VragenpadID", "Status", "RitRegelNr", "StartIsStop", "Verplicht" } ;


	  public ds_tbl_Tasks_Activiteiten(Context context) {
	    dbHelper = new MySQLiteHelper(context);
	  }

	  /**
	   * Until this runs, database is null and every insert, update or query fails with a
	   * NullPointerException.
	   */
	  public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }

	  /**
	   * Only the helper is closed and the database field keeps its old reference, so call open()
	   * again before any further use.
	   */
	  public void close() {
	    dbHelper.close();
	  }

	  /**
	   * Every column, Volgorde included, is passed as a string. The row id or -1 that insert
	   * returns is not used, so the caller gets no sign that the insert failed.
	   */
	  public void Insert(String ID, String TaakID, String ActiviteitID, String Domain, String Volgorde, String Omschrijving, String Beschrijving_Werkzaamheden, String VragenpadID, String Status, String RitRegelNr, String StartIsStop, String Verplicht)
	  {
		    ContentValues values = new ContentValues();
		    values.put("ID"							, ID);
		    values.put("TaakID"						, TaakID);
		    values.put("ActiviteitID"				, ActiviteitID);
		    values.put("Domain"						, Domain);
		    values.put("Volgorde"					, Volgorde);
		    values.put("Omschrijving"				, Omschrijving);
		    values.put("Beschrijving_Werkzaamheden" , Beschrijving_Werkzaamheden);
		    values.put("VragenpadID"				, VragenpadID);
		    values.put("Status"						, Status);
		    values.put("RitRegelNr"					, RitRegelNr);
		    values.put("StartIsStop" 				, StartIsStop);
		    values.put("Verplicht" 					, Verplicht);
		    
		    database.insert("tbl_Taken_Activiteiten", null,values);
		  
	  }
	  
	  /**
	   * Overwrites all twelve columns of the row whose ID equals the given ID, including ID with
	   * its own value. If no row matches, nothing is written and no row is added.
	   */
	  public void Update(String ID, String TaakID, String ActiviteitID, String Domain, String Volgorde, String Omschrijving, String Beschrijving_Werkzaamheden, String VragenpadID, String Status, String RitRegelNr, String StartIsStop, String Verplicht)
	  {
		    ContentValues values = new ContentValues();
		    values.put("ID"							, ID);
		    values.put("TaakID"						, TaakID);
		    values.put("ActiviteitID"				, ActiviteitID);
		    values.put("Domain"						, Domain);
		    values.put("Volgorde"					, Volgorde);
		    values.put("Omschrijving"				, Omschrijving);
		    values.put("Beschrijving_Werkzaamheden" , Beschrijving_Werkzaamheden);
		    values.put("VragenpadID"				, VragenpadID);
		    values.put("Status"						, Status);
		    values.put("RitRegelNr"					, RitRegelNr);
		    values.put("StartIsStop" 				, StartIsStop);
		    values.put("Verplicht" 					, Verplicht);

		    database.update("tbl_Taken_Activiteiten", values, "ID=?", new String[] { String.valueOf(ID) });
	  }

/**
 * Only the ID of the given structure is used to pick the row to remove.
 */
public void Delete(Structure_tbl_Tasks_Activiteiten activiteit) {
    String id = activiteit.getID();
    
    database.delete("tbl_Taken_Activiteiten", "ID = ?"
        , new String[] { String.valueOf(id) });
  }

	/**
	 * Allows only two moves: INBH is written only to a row that is OPEN now, and VLTD only to a
	 * row that is INBH now. For example, a row that is OPEN stays OPEN after Change_Status(id,
	 * "VLTD"), because the update needs Status = 'INBH'. Any other Status value matches neither
	 * branch, and nothing is written.
	 */
	public void Change_Status(String ID, String Status){
	    ContentValues values = new ContentValues();
	    values.put("Status", Status);
	    
	    
	    // Calling equals on the literal keeps a null Status from throwing; it simply matches
	    // neither branch.
	    if("INBH".equals(Status))
	    {
	    	database.update("tbl_Taken_Activiteiten", values, "Status = 'OPEN' AND ID = ?", new String[] { String.valueOf(ID) }); 
	    }
	    if("VLTD".equals(Status))
	    {
	    	database.update("tbl_Taken_Activiteiten", values, "Status = 'INBH' AND ID = ?", new String[] { String.valueOf(ID) });
	    }
	}
	
	/**
	 * Sets the row to OPEN whatever its current status is, without the checks that Change_Status
	 * makes.
	 */
	public void Reset_Status(String ID){
	    ContentValues values = new ContentValues();
	    values.put("Status", "OPEN");

	    database.update("tbl_Taken_Activiteiten", values, "ID = ?", new String[] { String.valueOf(ID) }); 
	}
	/**
	 * Sets every activity of the task back to OPEN in a single update.
	 */
	public void Reset_Status_all(String TaakID){
	    ContentValues values = new ContentValues();
	    values.put("Status", "OPEN");

	    database.update("tbl_Taken_Activiteiten", values, "TaakID = ?", new String[] { String.valueOf(TaakID) }); 
	}
	
	  /**
	   * Returns the OPEN activities of the task. No orderBy is passed, so SQLite decides the order
	   * of the list.
	   */
	  public List<Structure_tbl_Tasks_Activiteiten> getAllOpen(String TaakID) {
	    List<Structure_tbl_Tasks_Activiteiten> activiteiten = new ArrayList<Structure_tbl_Tasks_Activiteiten>();

	    Cursor cursor = database.query("tbl_Taken_Activiteiten",
	        allColumns, "TaakID = ? and Status = 'OPEN'", new String[] { String.valueOf(TaakID) }, null, null, null);

	    // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
	    // skipped and an empty list is returned.
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      Structure_tbl_Tasks_Activiteiten activiteit = cursorToActiviteit(cursor);
	      activiteiten.add(activiteit);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return activiteiten;
	  }
	  
	  /**
	   * Same filter as getAllOpen, but it also leaves out ActiviteitID '4' and '7', the rows that
	   * getArrival and getDeparture select on their own.
	   */
	  public List<Structure_tbl_Tasks_Activiteiten> getMainActivitiesOpen(String TaakID) {
		    List<Structure_tbl_Tasks_Activiteiten> activiteiten = new ArrayList<Structure_tbl_Tasks_Activiteiten>();

		    Cursor cursor = database.query("tbl_Taken_Activiteiten",
		        allColumns, "TaakID = ? and Status = 'OPEN'  AND ActiviteitID NOT IN ('4', '7')", new String[] { String.valueOf(TaakID) }, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      Structure_tbl_Tasks_Activiteiten activiteit = cursorToActiviteit(cursor);
		      activiteiten.add(activiteit);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return activiteiten;
		  }
	  
	  /**
	   * The only read here with a set order: by Volgorde, with ties broken by ID. It returns every
	   * status.
	   */
	  public List<Structure_tbl_Tasks_Activiteiten> getTaakActiviteiten(String TaakID) {
		    List<Structure_tbl_Tasks_Activiteiten> activiteiten = new ArrayList<Structure_tbl_Tasks_Activiteiten>();
		    Cursor cursor = database.query("tbl_Taken_Activiteiten",
		        allColumns, "TaakID = ?", new String[] { String.valueOf(TaakID) }, null, null, "Volgorde , ID");

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      
		      Structure_tbl_Tasks_Activiteiten activiteit = cursorToActiviteit(cursor);
		      activiteiten.add(activiteit);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return activiteiten;
  }
	  
	  /**
	   * Never returns null: if no row matches, the caller gets a new, empty structure. If more
	   * than one row matches, the loop keeps the last one.
	   */
	  public Structure_tbl_Tasks_Activiteiten getActiviteitByID(String ID) {
		    Structure_tbl_Tasks_Activiteiten activiteit = new Structure_tbl_Tasks_Activiteiten();

		    Cursor cursor = database.query("tbl_Taken_Activiteiten",
		        allColumns, "ID = ?", new String[] { String.valueOf(ID) }, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		       activiteit = cursorToActiviteit(cursor);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return activiteit;
		  }
	  
	  /**
	   * Searches every task, not just one. If several rows are INBH, the last one the cursor gives
	   * is returned, and if none are, an empty structure is returned.
	   */
	  public Structure_tbl_Tasks_Activiteiten getINBH() {
		    Structure_tbl_Tasks_Activiteiten activiteit = new Structure_tbl_Tasks_Activiteiten();

		    Cursor cursor = database.query("tbl_Taken_Activiteiten",
		        allColumns, "Status = 'INBH'", null, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	activiteit = cursorToActiviteit(cursor);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return activiteit;
		  }
	  
	  /**
	   * Returns every row of the task whose status is not VLTD, which covers OPEN, INBH and any
	   * other value. A row with a NULL Status is left out too, because NULL <> 'VLTD' is not true
	   * in SQL.
	   */
	  public List<Structure_tbl_Tasks_Activiteiten> GetToDoForTask(String TaakID){
	    	 List<Structure_tbl_Tasks_Activiteiten> activiteiten = new ArrayList<Structure_tbl_Tasks_Activiteiten>();
			    
			    Cursor cursor = database.query("tbl_Taken_Activiteiten",
			        allColumns, "Status <> 'VLTD' AND TaakID = ?", new String[] { String.valueOf(TaakID) }, null, null, null);
			    
			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			      Structure_tbl_Tasks_Activiteiten activiteit = cursorToActiviteit(cursor);
			      activiteiten.add(activiteit);
			      
			      
			      cursor.moveToNext();
			    }
			    // make sure to close the cursor
			
			    cursor.close();
			    return activiteiten;
	    	   
	    	    
	       }
	  
	  /**
	   * Same as GetToDoForTask, but with ActiviteitID '4' and '7' left out.
	   */
	  public List<Structure_tbl_Tasks_Activiteiten> getMainActivities(String TaakID){
		    	 List<Structure_tbl_Tasks_Activiteiten> activiteiten = new ArrayList<Structure_tbl_Tasks_Activiteiten>();
				    
				    Cursor cursor = database.query("tbl_Taken_Activiteiten",
				        allColumns, "Status <> 'VLTD' AND ActiviteitID NOT IN ('4', '7')  AND TaakID = ?", new String[] { String.valueOf(TaakID) }, null, null, null);
				    
				    cursor.moveToFirst();
				    while (!cursor.isAfterLast()) {
				      Structure_tbl_Tasks_Activiteiten activiteit = cursorToActiviteit(cursor);
				      activiteiten.add(activiteit);
				      
				      
				      cursor.moveToNext();
				    }
				    // make sure to close the cursor
				
				    cursor.close();
				    return activiteiten;
		    	   
		    	    
		   }
	  
	  /**
	   * Returns the rows of the task in any status, with ActiviteitID '4' and '7' left out.
	   */
	  public List<Structure_tbl_Tasks_Activiteiten> getAllMainActivities(String TaakID){
	    	 List<Structure_tbl_Tasks_Activiteiten> activiteiten = new ArrayList<Structure_tbl_Tasks_Activiteiten>();
			    
			    Cursor cursor = database.query("tbl_Taken_Activiteiten",
			        allColumns, "ActiviteitID NOT IN ('4', '7')  AND TaakID = ?", new String[] { String.valueOf(TaakID) }, null, null, null);
			    
			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			      Structure_tbl_Tasks_Activiteiten activiteit = cursorToActiviteit(cursor);
			      activiteiten.add(activiteit);
			      
			      
			      cursor.moveToNext();
			    }
			    // make sure to close the cursor
			
			    cursor.close();
			    return activiteiten;
	       }
	  
	  /**
	   * Returns the rows of the task with ActiviteitID '4', in any status.
	   */
	  public List<Structure_tbl_Tasks_Activiteiten> getArrival(String TaakID){
		   List<Structure_tbl_Tasks_Activiteiten> activiteiten = new ArrayList<Structure_tbl_Tasks_Activiteiten>();
				    
				    Cursor cursor = database.query("tbl_Taken_Activiteiten",
				        allColumns, "ActiviteitID = '4'  AND TaakID = ?", new String[] { String.valueOf(TaakID) }, null, null, null);
				    
				    cursor.moveToFirst();
				    while (!cursor.isAfterLast()) {
				      Structure_tbl_Tasks_Activiteiten activiteit = cursorToActiviteit(cursor);
				      activiteiten.add(activiteit);
				      
				      
				      cursor.moveToNext();
				    }
				    // make sure to close the cursor
				
				    cursor.close();
				    return activiteiten;
				   }
	  
      /**
       * Returns the rows of the task with ActiviteitID '7', in any status.
       */
      public List<Structure_tbl_Tasks_Activiteiten> getDeparture(String TaakID){
		   List<Structure_tbl_Tasks_Activiteiten> activiteiten = new ArrayList<Structure_tbl_Tasks_Activiteiten>();
				    
				    Cursor cursor = database.query("tbl_Taken_Activiteiten",
				        allColumns, "ActiviteitID = '7'  AND TaakID = ?", new String[] { String.valueOf(TaakID) }, null, null, null);
				    
				    cursor.moveToFirst();
				    while (!cursor.isAfterLast()) {
				      Structure_tbl_Tasks_Activiteiten activiteit = cursorToActiviteit(cursor);
				      activiteiten.add(activiteit);
				      
				      
				      cursor.moveToNext();
				    }
				    // make sure to close the cursor
				
				    cursor.close();
				    return activiteiten;
				   }
       
       /**
        * Verplicht is matched as the text 'true', the same value cursorToActiviteit turns into 1.
        * The result is the required rows of the task that are not yet VLTD.
        */
       public List<Structure_tbl_Tasks_Activiteiten> getNotVoltooidVerplicht(String TaakID){
  		   List<Structure_tbl_Tasks_Activiteiten> activiteiten = new ArrayList<Structure_tbl_Tasks_Activiteiten>();
  				    
  				    Cursor cursor = database.query("tbl_Taken_Activiteiten",
  				        allColumns, "Verplicht = 'true' AND Status <> 'VLTD' AND TaakID = ?", new String[] { String.valueOf(TaakID) }, null, null, null);
  				    
  				    cursor.moveToFirst();
  				    while (!cursor.isAfterLast()) {
  				      Structure_tbl_Tasks_Activiteiten activiteit = cursorToActiviteit(cursor);
  				      activiteiten.add(activiteit);
  				      
  				      
  				      cursor.moveToNext();
  				    }
  				    // make sure to close the cursor
  				
  				    cursor.close();
  				    return activiteiten;
  				   }

	  /**
	   * Reads columns by position, so the indices must follow the order of allColumns. Every
	   * column is copied as a string except StartIsStop and Verplicht, which become 1 or 0.
	   */
	  private Structure_tbl_Tasks_Activiteiten cursorToActiviteit(Cursor cursor) {
	    Structure_tbl_Tasks_Activiteiten activiteit = new Structure_tbl_Tasks_Activiteiten();
	    activiteit.setID(cursor.getString(0));
	    activiteit.setTaakID(cursor.getString(1));
	    activiteit.setActiviteitID(cursor.getString(2));
	    activiteit.setDomain(cursor.getString(3));
	    activiteit.setVolgorde(cursor.getString(4));
	    activiteit.setOmschrijving(cursor.getString(5));
	    activiteit.setBeschrijving_Werkzaamheden(cursor.getString(6));
	    activiteit.setVragenpadID(cursor.getString(7));	    
	    activiteit.setStatus(cursor.getString(8));
	    activiteit.setRitRegelNr(cursor.getString(9));
	    
	    // Only the exact text "true" gives 1. The comparison is case-sensitive, so "True" or "1"
	    // gives 0.
	    if(cursor.getString(10).toString().equals("true"))
	    {
	    	activiteit.setStartIsStop(1);
	    }
	    else 
	    {
	    	activiteit.setStartIsStop(0);
	    }
	    
	    if(cursor.getString(11).toString().equals("true"))
	    {
	    	activiteit.setVerplicht(1);
	    }
	    else 
	    {
	    	activiteit.setVerplicht(0);
	    }
	    
	    
	    return activiteit;
	  }
	
}
