/*
 * Records tasks in progress in tbl_Bezig_Met_Taak. insert appends rows, getAllBezig_Met_Taak lists
 * those that have a TaakID, and getHuidgeTask returns the last row read. DeleteAllBMT also removes
 * the activity rows with a nonzero RitRegelNr from tbl_Bezig_Met_Activiteit, using the same
 * condition as cancelTaskActiviteiten there. open() must run before any other call.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ds_tbl_Bezig_Met_Taak {
  // Database fields
  private SQLiteDatabase database;
  private MySQLiteHelper dbHelper;
  /**
   * The order here fixes the indexes cursorToBezig_Met_Taak reads, from 0 for TaakID to 6 for
   * timestamp.
   */
  private String[] allColumns = { "TaakID", "Domain", "deviceid", "Trailler", "Chauffeur", "EventID", "timestamp"};
  
  public ds_tbl_Bezig_Met_Taak(Context context) {
    dbHelper = new MySQLiteHelper(context);
  }

  public void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }

  public void close() {
    dbHelper.close();
  }
  
  /**
   * The caller supplies EventID here, unlike the activity table, where it starts at "0". No check
   * for an existing TaakID is made, so repeated calls add duplicate rows.
   */
  public void insert(String TaakID, String Domain, String DeviceID, String Trailler, String Chauffeur, String EventID, String Timestamp) {
    ContentValues values = new ContentValues();
    
    values.put("deviceid", DeviceID);
    values.put("TaakID", TaakID);
    values.put("Domain", Domain);
    values.put("Trailler", Trailler);
    values.put("Chauffeur", Chauffeur);
    values.put("EventID", EventID);
    values.put("timestamp", Timestamp);
    
    database.insert("tbl_Bezig_Met_Taak", null, values);
  }
  
  /**
   * Removes every row with this TaakID, duplicates included.
   */
  public void DeleteBMT(String TaakId) {
	  database.delete("tbl_Bezig_Met_Taak", "TaakID = ?", new String[]{String.valueOf(TaakId)});
  }
  
  public void DeleteAllBMT() {
    database.delete("tbl_Bezig_Met_Taak", null, null);
    // Also drop the activities that belong to a trip
    database.delete("tbl_Bezig_Met_Activiteit", "RitRegelNr <> 0", null);
  }
  
  /**
   * Rows whose TaakID is NULL are left out of the result. The getCount guard makes an empty table
   * return an empty list.
   */
  public List<Structure_Bezig_Met_Taak> getAllBezig_Met_Taak() {
	List<Structure_Bezig_Met_Taak> listBezig_Met_Taak = new ArrayList<Structure_Bezig_Met_Taak>();

    Cursor cursor = database.query("tbl_Bezig_Met_Taak",
        allColumns, null, null, null, null, null);

    cursor.moveToFirst();
    if (cursor.getCount() > 0)
	  {
    	while (!cursor.isAfterLast()) {
    		Structure_Bezig_Met_Taak _Bezig_Met_Taak = cursorToBezig_Met_Taak(cursor);
	      if (_Bezig_Met_Taak.getTaakId() != null)
	      {
	        listBezig_Met_Taak.add(_Bezig_Met_Taak);
	      }
	      cursor.moveToNext();
	    }
	  }
    // Make sure to close the cursor
    cursor.close();
    return listBezig_Met_Taak;
  }
  
  /**
   * Returns null when the table is empty. The query has no ORDER BY, so "last" means last in the
   * order SQLite scans the rows.
   */
  public Structure_Bezig_Met_Taak getHuidgeTask()
  {
	   Structure_Bezig_Met_Taak bezigMetTaak = null;
	   
	   Cursor cursor = database.query("tbl_Bezig_Met_Taak",
	        allColumns, null , null,null,null,null);
	   
	    // The last row is the current task
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      bezigMetTaak = cursorToBezig_Met_Taak(cursor);
	      
	      cursor.moveToNext();
	    }
	    
	    cursor.close();	    
	    return bezigMetTaak;
	   
   }

  /**
   * Reads each column as a string by position, in the order of allColumns.
   */
  private Structure_Bezig_Met_Taak cursorToBezig_Met_Taak(Cursor cursor) {
	  Structure_Bezig_Met_Taak _Bezig_Met_Taak = new Structure_Bezig_Met_Taak();
    _Bezig_Met_Taak.setTaakid(cursor.getString(0));
    _Bezig_Met_Taak.setdomain(cursor.getString(1));
    _Bezig_Met_Taak.setDevice(cursor.getString(2));
    _Bezig_Met_Taak.setTrailer(cursor.getString(3));
    _Bezig_Met_Taak.setChauffeur(cursor.getString(4));
    _Bezig_Met_Taak.setEventID(cursor.getString(5));
    _Bezig_Met_Taak.setTimestamp(cursor.getString(6));
    
    return _Bezig_Met_Taak;
  }
} // Einde db Huidige Taak
