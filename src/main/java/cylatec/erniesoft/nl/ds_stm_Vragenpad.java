/*
 * Stores question-path rows in Stm_Vragenpad and reads them back as structure_stm_Vragenpad
 * objects. Each lookup filters on VragenpadID: getEersteVraag picks the rows flagged StartVraag
 * '1', getVolgendeVraag picks the rows of one VraagNummer, and both sort them by Optie. getAll and
 * getVraag read the whole table. open() must run before any query or write, and close() releases
 * the helper afterwards.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ds_stm_Vragenpad {
	private MySQLiteHelper dbHelper;
	private SQLiteDatabase database;
	
	/**
	 * The order here fixes the indexes cursorTo reads, from 0 for ID to 7 for Ga_Naar_VraagNummer.
	 */
	private String[] allColumns = {"ID",
								   "VragenpadID",
								   "StartVraag",
								   "VraagNummer",
								   "Optie",
								   "Label",
								   "Type",
								   "Ga_Naar_VraagNummer"};
	
	
	public ds_stm_Vragenpad(Context context) {
		dbHelper = new MySQLiteHelper(context);	
	}
	
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}
	
	public void close() {
		dbHelper.close();
	} 
	
	/**
	 * Every value, the ID included, is stored as the string passed in. No check is made for an
	 * existing row with the same values.
	 */
	public void insert(String id, String vragenPadID, String startVraag, String vraagNummer, String optie, String label,
					   String type, String gaNaarVraagNummer) {
		
		ContentValues values = new ContentValues();
		values.put("ID", id);
		values.put("VragenpadID", vragenPadID);
		values.put("StartVraag", startVraag);
		values.put("VraagNummer", vraagNummer);
		values.put("Optie", optie);
		values.put("Label", label);
		values.put("Type", type);
		values.put("Ga_Naar_VraagNummer", gaNaarVraagNummer);
		
		database.insert("Stm_Vragenpad", null, values);			
	}
	
	/**
	 * A null where clause empties the whole table.
	 */
	public void delete() {
		database.delete("Stm_Vragenpad", null, null);
	}
	
	public List<structure_stm_Vragenpad> getAll() {
		List<structure_stm_Vragenpad> list = new ArrayList<structure_stm_Vragenpad>();
		Cursor cursor = database.query("Stm_Vragenpad", allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			structure_stm_Vragenpad _Vragenpad = cursorTo(cursor);
			list.add(_Vragenpad);
			cursor.moveToNext();
		}
		cursor.close();
		return list;		
	}
	
	/**
	 * Returns the start rows of one path, sorted by Optie. The ORDER BY sits inside the selection
	 * because SQLiteDatabase places the selection text after WHERE, giving "... WHERE VragenpadID
	 * = ? And StartVraag = '1' Order By Optie". An unknown path gives an empty list.
	 */
	public List<structure_stm_Vragenpad> getEersteVraag(String vragenPadID) {
		List<structure_stm_Vragenpad> list = new ArrayList<structure_stm_Vragenpad>();
		// The ordering is appended to the selection on purpose
		Cursor cursor = database.query("Stm_Vragenpad", allColumns, "VragenpadID = ? And StartVraag = '1'  Order By Optie", new String[]{String.valueOf(vragenPadID)}, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			structure_stm_Vragenpad _Vragenpad = cursorTo(cursor);
			list.add(_Vragenpad);
			cursor.moveToNext();
		}		
		cursor.close();
		return list;
	}

	/**
	 * Returns the option rows of one question. For example, arguments "3" and "2" run WHERE
	 * VragenpadID = '3' And VraagNummer = '2' Order By Optie. String.valueOf turns a null argument
	 * into the text "null", which is then bound as that string.
	 */
	public List<structure_stm_Vragenpad> getVolgendeVraag(String vragenPadID, String vraagNummer) {
		List<structure_stm_Vragenpad> list = new ArrayList<structure_stm_Vragenpad>();
		Cursor cursor = database.query("Stm_Vragenpad", allColumns, "VragenpadID = ? And VraagNummer = ? Order By Optie", new String[]{String.valueOf(vragenPadID), String.valueOf(vraagNummer)}, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			structure_stm_Vragenpad _Vragenpad = cursorTo(cursor);
			list.add(_Vragenpad);
			cursor.moveToNext();
		}	
		cursor.close();
		return list; 
	}
	
	/**
	 * Walks the whole table and overwrites the result on each row. It returns the last row in
	 * query order, or null when the table is empty.
	 */
	public structure_stm_Vragenpad getVraag() {
		structure_stm_Vragenpad _Vragenpad = null;
		
		Cursor cursor = database.query("Stm_Vragenpad", allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			 _Vragenpad = cursorTo(cursor);
			cursor.moveToNext();
		}	
		cursor.close();		
		return _Vragenpad;
	}
	
	/**
	 * Reads every column as a string by position, matching the order of allColumns.
	 */
	private structure_stm_Vragenpad cursorTo(Cursor cursor) {
		structure_stm_Vragenpad _Vragenpad = new structure_stm_Vragenpad();
		
		_Vragenpad.setID(cursor.getString(0));
		_Vragenpad.setVragenpadID(cursor.getString(1));
		_Vragenpad.setStartVraag(cursor.getString(2));
		_Vragenpad.setVraagNummer(cursor.getString(3));
		_Vragenpad.setOptie(cursor.getString(4));
		_Vragenpad.setLabel(cursor.getString(5));
		_Vragenpad.setType(cursor.getString(6));
		_Vragenpad.setGa_Naar_VraagNummer(cursor.getString(7));
		
		return _Vragenpad;
	}
	
	
}
