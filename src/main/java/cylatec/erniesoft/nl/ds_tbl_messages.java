/*
 * Keeps messages in the SQLite table tbl_messages as a local queue marked with a Richting value
 * and a Status. insert stores a new row with status NEW and a timestamp, and reads the stored row
 * back for the caller. getToServer takes NEW rows with Richting '2' in batches of up to 300, and
 * getAantalOngelezenBerichten counts NEW rows with Richting '1' or '3'. Change_Status and the
 * delete methods move or remove rows, and open() must run before any of these calls.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ds_tbl_messages {

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	private String[] allColumns = { "ID", "deviceid", "Bericht", "Richting", "Naar", "Status", "timestamp" };

	public ds_tbl_messages(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}


	/**
	 * The Status column is always set to "NEW", whatever Status value the caller passes in.
	 */
	public Structure_tbl_messages insert(String deviceid, String Bericht, String Richting, String Naar, String Status) 
	{
		
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	    ContentValues values = new ContentValues();
	    

		// Timestamp.toString writes yyyy-mm-dd hh:mm:ss followed by fractional seconds, and this
		// fixed-width prefix lets the text sort in getAll follow time to the second.
		java.sql.Timestamp stamp = new Timestamp(c.getTime().getTime());
		
		
		values.put("deviceid", deviceid);
		values.put("Bericht", Bericht);
		values.put("Richting", Richting);
		values.put("Naar", Naar);
		values.put("Status", "NEW");
		values.put("timestamp", stamp.toString());
		
	   // insert returns the new row's ID. The row is then queried back with that ID, so the caller
	   // receives the values as stored, including the ID.
	   long id = database.insert("tbl_messages", null, values);
	   
	   Cursor cursor = database.query("tbl_messages", allColumns, "ID = '" + id + "'", null, null, null, null);
	   cursor.moveToFirst();
	   Structure_tbl_messages structure = cursorTo(cursor);
	   cursor.close();
	   return structure;
	}

	public void delete(String id) {
		
		database.delete("tbl_messages", "ID = ?", new String[] { String.valueOf(id) });
	}

	public void deleteAll() {
		database.delete("tbl_messages", null, null);
	}

	public void Change_Status(String ID, String Status) {
		ContentValues values = new ContentValues();
		values.put("Status", Status);

		database.update("tbl_messages", values, "ID = ?", new String[] { String.valueOf(ID) });
	}

	

	public List<Structure_tbl_messages> getAll() {
		List<Structure_tbl_messages> messages = new ArrayList<Structure_tbl_messages>();

		Cursor cursor = database.query("tbl_messages", allColumns, 
				null, null, null, null, "timestamp asc ");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Structure_tbl_messages message = cursorTo(cursor);
			messages.add(message);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return messages;
	}
	
	public List<Structure_tbl_messages> getSelected(String ID) {
		List<Structure_tbl_messages> messages = new ArrayList<Structure_tbl_messages>();

		Cursor cursor = database.query("tbl_messages", allColumns, 
				"ID = ?", new String[] { String.valueOf(ID) }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Structure_tbl_messages message = cursorTo(cursor);
			messages.add(message);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return messages;
	}
	
	/**
	 * Counts the matching rows through getCount alone, without reading any of them.
	 */
	public int getAantalOngelezenBerichten() {
		
		Cursor cursor = database.query("tbl_messages", allColumns, 
				"Status = 'NEW' AND Richting In ('1','3')", null, null, null, null);
		
		int aantal = cursor.getCount();
		cursor.close();
		return aantal;
	}
	
	/**
	 * Returns at most 300 rows per call. The rows stay NEW until Change_Status or a delete changes
	 * them, so calling it again returns the same rows.
	 */
	public List<Structure_tbl_messages> getToServer() {
		List<Structure_tbl_messages> messages = new ArrayList<Structure_tbl_messages>();

		Cursor cursor = database.query("tbl_messages", allColumns, 
				"Status ='NEW' AND Richting = '2'", null, null, null, null, "300"); // max. 300 per keer

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Structure_tbl_messages message = cursorTo(cursor);
			messages.add(message);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return messages;
	}
	
	

	// 0 ID, 1 deviceid, 2 Bericht, 3 Richting, 4 Naar, 5 Status, 6 timestamp
	private Structure_tbl_messages cursorTo(Cursor cursor) {
		
		// deviceid at index 1 is not copied, and the Naar column at index 4 is stored through
		// setTMS_User.
		Structure_tbl_messages message = new Structure_tbl_messages();
		message.setID(cursor.getString(0));
		message.setBericht(cursor.getString(2));
		message.setRichting(cursor.getString(3));
		message.setTMS_User(cursor.getString(4));
		message.setStatus(cursor.getString(5));
		message.setTimestamp(cursor.getString(6));
		
		return message;
	}

}
