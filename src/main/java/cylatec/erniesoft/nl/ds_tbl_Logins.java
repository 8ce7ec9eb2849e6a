/*
 * Stores and reads login records (driver, login type, timestamp) in the local SQLite table
 * tbl_Logins. open must be called before any read or write, since each one uses the database field
 * it sets. getAll returns every row, getMainLogin returns only rows whose TypeLogin is 'main', and
 * get returns a single row. cursorTo maps a row to a structure_Logins using the column order of
 * allColumns.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ds_tbl_Logins {

	  private SQLiteDatabase database;
	  private MySQLiteHelper dbHelper;
	  /**
	   * cursorTo reads columns 0, 1 and 2 in this order, so changing the order here changes which
	   * setter receives which value.
	   */
	  private String[] allColumns = {
			  "Chauffeur",
			  "TypeLogin",
			  "timestamp" };

	  public ds_tbl_Logins(Context context) {
	    dbHelper = new MySQLiteHelper(context);
	  }

	  public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }

	  public void close() {
	    dbHelper.close();
	  }
	  
	  public void insert(String chauffeur, String typelogin, String timestamp){
		  ContentValues values = new ContentValues();
		  values.put("Chauffeur", chauffeur);
		  values.put("TypeLogin",typelogin);
		  values.put("timestamp", timestamp);
		  database.insert("tbl_Logins", null, values);  
	  }
	  
	  /**
	   * Passing a null where clause removes every row in tbl_Logins, not only one login.
	   */
	  public void delete() {
		    database.delete("tbl_Logins", null, null);
	  }
	  
	  public List<structure_Logins> getAll() {
		    List<structure_Logins> results = new ArrayList<structure_Logins>();
		    Cursor cursor = database.query("tbl_Logins",
		        allColumns, null, null, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      structure_Logins c = cursorTo(cursor);
		      results.add(c);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return results;
	  }
	
	  /**
	   * Matches TypeLogin exactly against the literal 'main'. Returns an empty list when no such
	   * row exists.
	   */
	  public List<structure_Logins> getMainLogin() {
		    List<structure_Logins> results = new ArrayList<structure_Logins>();
		    Cursor cursor = database.query("tbl_Logins",
		        allColumns, "TypeLogin" +" = 'main'", null, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      structure_Logins c = cursorTo(cursor);
		      results.add(c);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return results;
	  }
	  
	  /**
	   * Walks the whole cursor and keeps only the last row it reaches. No ordering is requested,
	   * so which row that is follows the database's default order. Returns null when the table is
	   * empty.
	   */
	  public structure_Logins get() {
		    Cursor cursor = database.query("tbl_Logins",
		        allColumns, null, null, null, null, null);

		    structure_Logins c = null;
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		     c = cursorTo(cursor);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return c;
	  }
	    
	    private structure_Logins cursorTo(Cursor cursor) {
	        structure_Logins c = new structure_Logins();
	        c.setchauffeur(cursor.getString(0));
	        c.settypeLogin(cursor.getString(1));
	        c.settimestamp(cursor.getString(2));
	        return c;
	    }
	
	
}
