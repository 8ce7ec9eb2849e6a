/*
 * Stores vehicle rows (VoertuigCode, Kenteken) in the stm_Voertuigen table and reads them back as
 * structure_stm_Voertuigen objects. A caller builds it with a Context, calls open() to get the
 * writable database, then uses Insert, delete or getVoertuigen, and calls close() when done. Every
 * data method works through the database field that open() assigns, so it must be called first.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ds_stm_Voertuigen {
	private MySQLiteHelper dbHelper;
	private SQLiteDatabase database;
	
	/**
	 * The order here fixes the indexes cursorTo reads: 0 is VoertuigCode and 1 is Kenteken.
	 */
	private String[] allColumns = {"VoertuigCode",
									"Kenteken"};
	
	public ds_stm_Voertuigen(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}
	
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}
	
	public void close() {
		dbHelper.close();
	}
	
	
    public void Insert(String VoertuigCode, String Kenteken) {
      ContentValues values = new ContentValues();
      values.put("VoertuigCode", VoertuigCode);
      values.put("Kenteken", Kenteken);
   
      database.insert("stm_Voertuigen", null,
          values);
    }
	
	/**
	 * A null where clause removes every row in the table.
	 */
	public void delete() {
		database.delete("stm_Voertuigen", null, null);
	}
	
	public List<structure_stm_Voertuigen> getVoertuigen() {
		List<structure_stm_Voertuigen> list = new ArrayList<structure_stm_Voertuigen>();
		Cursor cursor = database.query("stm_Voertuigen", allColumns, null, null, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			structure_stm_Voertuigen Voertuig = cursorTo(cursor);
			list.add(Voertuig);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	private structure_stm_Voertuigen cursorTo(Cursor cursor) {
		structure_stm_Voertuigen _Voertuig = new structure_stm_Voertuigen();
		
		// Runs once per mapped row, so getVoertuigen writes one log line per vehicle.
		Log.i("ds_stm_Voertuigen", "Lijst van Voertuigen VoertuigCode:" + cursor.getString(0) +
									" Kenteken: " + cursor.getString(1));
		_Voertuig.setVoertuigCode(cursor.getString(0));
		_Voertuig.setKenteken(cursor.getString(1));
		
		return _Voertuig;
	}
}
