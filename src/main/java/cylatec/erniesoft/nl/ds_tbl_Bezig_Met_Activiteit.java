package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ds_tbl_Bezig_Met_Activiteit {
  // Database fields
  private SQLiteDatabase database;
  private MySQLiteHelper dbHelper;
  /**
   * The order here fixes the indexes that cursorToBezig_Met_Activiteit reads. Note that
   * ActiviteitID comes before RitRegelNr here, while the insert parameters list them the other way
   * round.
   */
  private String[] allColumns = { "ActiviteitID", "RitRegelNr", "ID", "Domain", "deviceid", "Trailler", "Chauffeur", "EventID", "TaakID", "timestamp" };
  
  public ds_tbl_Bezig_Met_Activiteit(Context context) {
    dbHelper = new MySQLiteHelper(context);
  }

  public void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }

  public void close() {
    dbHelper.close();
  }
  
  /**
   * Replaces the table's contents with this single row, whose EventID is forced to "0". The
   * DeleteAll call also resets InQuestionaire to false.
   */
  public void insert(String RitRegelNr, String ActiviteitID, String ID, String Domain, String DeviceID, String Trailler, String Chauffeur, String TaakID, String Timestamp) {
    ContentValues values = new ContentValues();
    
    values.put("deviceid", DeviceID);
    values.put("RitRegelNr", RitRegelNr);
    values.put("ActiviteitID", ActiviteitID);
    values.put("ID", ID);
    values.put("Domain", Domain);
    values.put("Trailler", Trailler);
    values.put("Chauffeur", Chauffeur);
    values.put("EventID", "0");
    values.put("TaakID", TaakID);
    values.put("timestamp", Timestamp);
    
    // Only one running activity is kept
    DeleteAll();
    database.insert("tbl_Bezig_Met_Activiteit", null, values);
  }
  
  /**
   * Replaces the table's contents with one row per list entry. deviceid and Domain come from
   * Constants, while Trailler and Chauffeur are empty. An empty list leaves the table empty.
   */
  public void insert(List<Structure_tbl_Tasks_Activiteiten> Lijst) {
    
    DeleteAll();
    
    Constants.InQuestionaire = false;
    for (int i = 0; i < Lijst.size(); i++)
    {
      Structure_tbl_Tasks_Activiteiten activiteit = Lijst.get(i);
      ContentValues values = new ContentValues();
      
      values.put("deviceid", Constants.DeviceID);
      values.put("RitRegelNr", activiteit.getRitRegelNr());
      values.put("ActiviteitID", activiteit.getActiviteitID());
      values.put("ID", activiteit.getID());
      values.put("Domain", Constants.Domain);
      values.put("Trailler", "");
      values.put("Chauffeur", ""); 
      values.put("EventID", "0");
      values.put("TaakID", activiteit.getTaakID());
      // UCTtijd() is called once per row, so rows written by one call may carry different
      // timestamps.
      values.put("timestamp", Webservice_values.UCTtijd());
      
      database.insert("tbl_Bezig_Met_Activiteit", null, values);
    }
  }
  
  /**
   * Only EventID "1" and "2" write anything. "1" advances rows with this ID from '0', and "2"
   * advances them from '1'. Any other value changes neither the table nor the flag. The flag is
   * set even when no row matches. For example, ChangeEventID("7", "2") on a row still at '0'
   * updates nothing but still clears InQuestionaire.
   */
  public void ChangeEventID(String Id, String EventID) {
	  ContentValues values = new ContentValues();
	  values.put("EventID", EventID);
	  if ("1".equals(EventID))
	  {
		  // SQLite column names are case-insensitive, so EVENTID matches the EventID column.
		  database.update("tbl_Bezig_Met_Activiteit", values, "EVENTID = '0' AND ID = ?", new String[]{String.valueOf(Id)});
		  Constants.InQuestionaire = true;
	  }
	  if ("2".equals(EventID))
	  {
		  database.update("tbl_Bezig_Met_Activiteit", values, "EVENTID = '1' AND ID = ?", new String[]{String.valueOf(Id)});
		  Constants.InQuestionaire = false;
	  }
  }
  
  
  /**
   * Deletes by ActiviteitID, so it removes every row sharing that value, not just the given
   * object's row.
   */
  public void deleteBezig_Met_Activiteit(Structure_Bezig_Met_Activiteit activiteit) {
    String id = activiteit.getActiviteitID();
    database.delete("tbl_Bezig_Met_Activiteit", "ActiviteitID = ?", new String[]{String.valueOf(id)});
  }
  
  /**
   * Deletes by the row's ID column rather than by ActiviteitID.
   */
  public void Delete(String ID) {
	  database.delete("tbl_Bezig_Met_Activiteit", "ID = ?", new String[]{String.valueOf(ID)});
  }
  
  /**
   * Keeps the rows whose RitRegelNr is 0. A NULL RitRegelNr is also kept, because NULL <> 0 is not
   * true in SQL.
   */
  public void cancelTaskActiviteiten() {
    database.delete("tbl_Bezig_Met_Activiteit", "RitRegelNr <> 0", null);
  }
  
  /**
   * Clearing the flag here matches the table: once it is empty, no row can be at EventID '1'.
   */
  public void DeleteAll() {
	database.delete("tbl_Bezig_Met_Activiteit", null, null);
	Constants.InQuestionaire = false;
  }
  
  public List<Structure_Bezig_Met_Activiteit> getAll() {
    List<Structure_Bezig_Met_Activiteit> listBezig_Met_Activiteit = new ArrayList<Structure_Bezig_Met_Activiteit>();

    Cursor cursor = database.query("tbl_Bezig_Met_Activiteit",
        allColumns, null, null, null, null, null);

    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
    	Structure_Bezig_Met_Activiteit _Bezig_Met_Activiteit = cursorToBezig_Met_Activiteit(cursor);
    	listBezig_Met_Activiteit.add(_Bezig_Met_Activiteit);
      cursor.moveToNext();
    }
    // Make sure to close the cursor
    cursor.close();
    return listBezig_Met_Activiteit;
  }
  
  /**
   * Lists the rows still at EventID '0', that is, the ones not yet moved on by ChangeEventID.
   */
  public List<Structure_Bezig_Met_Activiteit> getAllToDo() {
	    List<Structure_Bezig_Met_Activiteit> listBezig_Met_Activiteit = new ArrayList<Structure_Bezig_Met_Activiteit>();

	    Cursor cursor = database.query("tbl_Bezig_Met_Activiteit",
	        allColumns, "EVENTID = '0'", null, null, null, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	Structure_Bezig_Met_Activiteit _Bezig_Met_Activiteit = cursorToBezig_Met_Activiteit(cursor);
	    	listBezig_Met_Activiteit.add(_Bezig_Met_Activiteit);
	      cursor.moveToNext();
	    }
	    // Make sure to close the cursor
	    cursor.close();
	    return listBezig_Met_Activiteit;
	  }
  
  /**
   * Same as getAllToDo, but limited to one TaakID.
   */
  public List<Structure_Bezig_Met_Activiteit> getAllToDoByTask(String TaakID) {
	    List<Structure_Bezig_Met_Activiteit> listBezig_Met_Activiteit = new ArrayList<Structure_Bezig_Met_Activiteit>();

	    Cursor cursor = database.query("tbl_Bezig_Met_Activiteit",
	        allColumns, "TaakID = ? And EVENTID = '0'", new String[]{String.valueOf(TaakID)}, null, null, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	Structure_Bezig_Met_Activiteit _Bezig_Met_Activiteit = cursorToBezig_Met_Activiteit(cursor);
	    	listBezig_Met_Activiteit.add(_Bezig_Met_Activiteit);
	      cursor.moveToNext();
	    }
	    // Make sure to close the cursor
	    cursor.close();
	    return listBezig_Met_Activiteit;

	  }
  
  /**
   * Lists the rows at EventID '1', the state that ChangeEventID("…", "1") pairs with
   * InQuestionaire being true.
   */
  public List<Structure_Bezig_Met_Activiteit> getInQuestionaire() {
	    List<Structure_Bezig_Met_Activiteit> listBezig_Met_Activiteit = new ArrayList<Structure_Bezig_Met_Activiteit>();

	    Cursor cursor = database.query("tbl_Bezig_Met_Activiteit",
	        allColumns, "EVENTID = '1'", null, null, null, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	Structure_Bezig_Met_Activiteit _Bezig_Met_Activiteit = cursorToBezig_Met_Activiteit(cursor);
	    	listBezig_Met_Activiteit.add(_Bezig_Met_Activiteit);
	    	cursor.moveToNext();
	    }
	    // Make sure to close the cursor
	    cursor.close();
	    return listBezig_Met_Activiteit;

	  }
  

  
  /**
   * With no match it returns a new, empty structure rather than null. With several matches, the
   * last row read wins.
   */
  public Structure_Bezig_Met_Activiteit getById(String ID) {
   Structure_Bezig_Met_Activiteit bezben = new Structure_Bezig_Met_Activiteit();
   
   Cursor cursor = database.query("tbl_Bezig_Met_Activiteit", allColumns, "ID = ?", new String[]{String.valueOf(ID)}, null, null, null);
   cursor.moveToFirst();
   while (!cursor.isAfterLast()) {
	     bezben = cursorToBezig_Met_Activiteit(cursor);
	     cursor.moveToNext();
   }
   
    cursor.close();
    return bezben;
  }
   
  /**
   * Returns the last row whose EventID is not '2', or null. Rows with a NULL EventID are skipped,
   * since NULL <> '2' is not true in SQL.
   */
  public Structure_Bezig_Met_Activiteit get_Running_Activiteit() {
	   Structure_Bezig_Met_Activiteit bezigMetActiviteit = null;
	   
	   Cursor cursor = database.query("tbl_Bezig_Met_Activiteit",
			   							allColumns, "EVENTID <> '2'" , null,null,null,null);
	   
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      bezigMetActiviteit = cursorToBezig_Met_Activiteit(cursor);
	      cursor.moveToNext();
	    }
	    
	    cursor.close();
	    return bezigMetActiviteit;
   }

  /**
   * Reads each column as a string by position, in the order of allColumns.
   */
  private Structure_Bezig_Met_Activiteit cursorToBezig_Met_Activiteit(Cursor cursor) {
	  Structure_Bezig_Met_Activiteit _Bezig_Met_Activiteit = new Structure_Bezig_Met_Activiteit();
	  _Bezig_Met_Activiteit.setActiviteitID(cursor.getString(0));
	  _Bezig_Met_Activiteit.setRitRegelNr(cursor.getString(1));
	  _Bezig_Met_Activiteit.setID(cursor.getString(2));
	  _Bezig_Met_Activiteit.setdomain(cursor.getString(3));
	  _Bezig_Met_Activiteit.setDevice(cursor.getString(4));
	  _Bezig_Met_Activiteit.setTrailer(cursor.getString(5));
	  _Bezig_Met_Activiteit.setChauffeur(cursor.getString(6));
	  _Bezig_Met_Activiteit.setEventID(cursor.getString(7));
	  _Bezig_Met_Activiteit.setTaakID(cursor.getString(8));
	  _Bezig_Met_Activiteit.setTimestamp(cursor.getString(9));
	  
	  return _Bezig_Met_Activiteit;
  }

} // Einde db Huidige Activiteit
