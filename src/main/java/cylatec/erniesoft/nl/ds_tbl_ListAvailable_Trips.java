/*
 * Keeps trip rows (TaakID, Domain, deviceid, Subject, Omschrijving) in tbl_ListAvailable_Trips.
 * insert adds rows, Delete and deleteAll remove them, and getAll and getTaak read them back
 * through cursorTo. open() must run before any other call, and close() releases the helper.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ds_tbl_ListAvailable_Trips {
	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * The order here fixes the indexes cursorTo reads: 0 is TaakID and 4 is Omschrijving.
	 */
	private String[] allColumns = { "TaakID",
			"Domain", "deviceid",
			"Subject", "Omschrijving"};

	public ds_tbl_ListAvailable_Trips(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * No check for an existing TaakID is made. Inserting the same TaakID twice leaves two rows,
	 * and getTaak then returns the second.
	 */
	public void insert(String TaakID, String Domain, String DeviceID,
			String Subject, String Omschrijving) {
		ContentValues values = new ContentValues();

		values.put("TaakID", TaakID);
		values.put("Domain", Domain);
		values.put("deviceid", DeviceID);
		values.put("Subject", Subject);
		values.put("Omschrijving", Omschrijving);

		database.insert("tbl_ListAvailable_Trips", null, values);
	}

	/**
	 * Removes every row with this TaakID, duplicates included.
	 */
	public void Delete(String taakID) {
		database.delete("tbl_ListAvailable_Trips",
				"TaakID = ?", new String[]{String.valueOf(taakID)});
	}
	
	public void deleteAll() {
		database.delete("tbl_ListAvailable_Trips", null, null);		
	}

	/**
	 * The getCount guard makes an empty table return an empty list.
	 */
	public List<Structure_tbl_ListAvailable_Trips> getAll() {
		List<Structure_tbl_ListAvailable_Trips> listAvailable_Trips = new ArrayList<Structure_tbl_ListAvailable_Trips>();
		
		Cursor cursor = database.query(
				"tbl_ListAvailable_Trips", allColumns, null,
				null, null, null, null);

		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			while (!cursor.isAfterLast()) {
				Structure_tbl_ListAvailable_Trips _ListAvailable_Trips = cursorTo(cursor);
				listAvailable_Trips.add(_ListAvailable_Trips);
				cursor.moveToNext();
			}
		}
		// Make sure to close the cursor
		cursor.close();
		return listAvailable_Trips;
	}
	
	/**
	 * Returns the last matching row, or null when none match. For example, with two rows for
	 * TaakID "5", the one read second is returned.
	 */
	public Structure_tbl_ListAvailable_Trips getTaak(String TaakID) {
		Structure_tbl_ListAvailable_Trips _ListAvailable_Trips = null;
		
		Cursor cursor = database.query(
				"tbl_ListAvailable_Trips", allColumns, "TaakID=?",
				new String[]{String.valueOf(TaakID)}, null, null, null);

		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			while (!cursor.isAfterLast()) {
				_ListAvailable_Trips = cursorTo(cursor);
				cursor.moveToNext();
			}
		}
		// Make sure to close the cursor
		cursor.close();
		return _ListAvailable_Trips;
	}

	/**
	 * Reads each column as a string by position, in the order of allColumns.
	 */
	private Structure_tbl_ListAvailable_Trips cursorTo(Cursor cursor) {
		Structure_tbl_ListAvailable_Trips _ListAvailable_Trips = new Structure_tbl_ListAvailable_Trips();
		_ListAvailable_Trips.setTaakID(cursor.getString(0));
		_ListAvailable_Trips.setDomain(cursor.getString(1));
		_ListAvailable_Trips.setDeviceID(cursor.getString(2));
		_ListAvailable_Trips.setSubject(cursor.getString(3));
		_ListAvailable_Trips.setOmschrijving(cursor.getString(4));
		return _ListAvailable_Trips;
	}
}
