/*
 * Stores attachment records (BijlageID, TaakID, name, extension, location) in tbl_Bijlage. exists
 * checks for a BijlageID and TaakID pair, insert adds a record, and getTaakBijlages lists a task's
 * records. Because exists closes the database, open() must be called again before any later insert
 * or query on the same instance.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ds_tbl_Bijlage {
  // Database fields
  private SQLiteDatabase database;
  private MySQLiteHelper dbHelper;
  /**
   * insert never sets ID, yet cursorToBestand reads it at index 0 and parses it as an integer.
   */
  private String[] allColumns = { "ID", "BijlageID", "TaakID", "Naam", "Extensie", "Locatie"};
  
  public ds_tbl_Bijlage(Context context) {
    dbHelper = new MySQLiteHelper(context);
  }

  public void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }

  public void close() {
    dbHelper.close();
  }
  
  // Closes the database afterwards
  public boolean exists(String BijlageID, String TaakID) 
  { 
  	// SELECT 1 with LIMIT 1 returns at most one row, so the count is either 0 or 1. SQLite column
  	// names are case-insensitive, so bijlageID and taakID match the table's columns.
  	Cursor cursor = database.rawQuery("SELECT 1 FROM tbl_Bijlage WHERE bijlageID = ? AND taakID = ? LIMIT 1", new String[]{String.valueOf(BijlageID), String.valueOf(TaakID)}); 
  	boolean exists = (cursor.getCount() > 0); 
  	cursor.close(); 
  	database.close(); 
  	return exists; 
  }
  
  /**
   * BijlageID and TaakID go in as integers, while exists and getTaakBijlages pass them as strings.
   */
  public void insert(int BijlageID, int TaakID, String Naam, String Extensie, String Locatie) {
    ContentValues values = new ContentValues();
    values.put("BijlageID", BijlageID);
    values.put("TaakID", TaakID);
    values.put("Naam", Naam);
    values.put("Extensie", Extensie);
    values.put("Locatie", Locatie);
    
    database.insert("tbl_Bijlage", null, values);
  }
  
  /**
   * The structure created before the loop is replaced by each mapped row. When the task has no
   * attachments, the list comes back empty.
   */
  public List<Structure_tbl_Bijlage> getTaakBijlages(String taakID) {
	    List<Structure_tbl_Bijlage> listBestanden = new ArrayList<Structure_tbl_Bijlage>();
	    Structure_tbl_Bijlage _Structure_tbl_Bijlage = new Structure_tbl_Bijlage();
	    
	    Cursor cursor = database.query("tbl_Bijlage",
	        allColumns, "TaakID = ?", new String[]{String.valueOf(taakID)}, null, null, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	_Structure_tbl_Bijlage = cursorToBestand(cursor);
	    	listBestanden.add(_Structure_tbl_Bijlage);
	      cursor.moveToNext();
	    }
	    
	    // Make sure to close the cursor
	    cursor.close();
	    return listBestanden;
	  }

  /**
   * Integer.parseInt throws NumberFormatException when any of the first three columns is NULL or
   * not numeric.
   */
  private Structure_tbl_Bijlage cursorToBestand(Cursor cursor) {
	  Structure_tbl_Bijlage _Structure_tbl_Bijlage = new Structure_tbl_Bijlage();
    _Structure_tbl_Bijlage.ID = Integer.parseInt(cursor.getString(0));
    _Structure_tbl_Bijlage.BijlageID = Integer.parseInt(cursor.getString(1));
    _Structure_tbl_Bijlage.TaakID = Integer.parseInt(cursor.getString(2));
    _Structure_tbl_Bijlage.Naam = cursor.getString(3);
    _Structure_tbl_Bijlage.Extensie = cursor.getString(4);
    _Structure_tbl_Bijlage.Locatie = cursor.getString(5);
        
    return _Structure_tbl_Bijlage;
  }
}
