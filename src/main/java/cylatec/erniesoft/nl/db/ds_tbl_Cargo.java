/*
 * Stores and reads cargo rows in the SQLite table tbl_Lading, using the writable database that the
 * helper supplies. open() has to run before Insert, any Delete overload or getCargo, because only
 * open() sets the database field these methods use. close() closes the helper. Insert puts twenty
 * string arguments into same-named columns. getCargo selects every row of one RitRegelNr and turns
 * each into a ds_tbl_Cargo_Structure through Convert.
 */
package cylatec.erniesoft.nl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cylatec.erniesoft.nl.MySQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class ds_tbl_Cargo {

	/**
	 * Null until open() runs; every method that reaches the table goes through this field.
	 */
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Columns getCargo selects; Convert looks each column up by name, so any column read there has
	 * to be listed here too.
	 */
	private String[] allColumns = { "LadingNr", "RitRegelNr", "Aantal","VerpakkingType", "LadingUNnr", "LadingKlasse", "LadingOmschrijving", "LadingHerkomstPlaats", "DouaneDocumentNr", "DouaneDocAfgifteDatum", "DouaneCode", "DouanePlaats", "Gewicht_netto", "Gewicht_brutto", "Volume_dm3_netto", "Volume_dm3_brutto", "Kamer", "Temp1", "Temp2", "ADR_transportnaam" };

	public ds_tbl_Cargo(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		// Opens the database for both reading and writing, which lets Insert and the Delete
		// overloads change the table.
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	/**
	 * All values are stored as text.
	 */
	public void Insert(String LadingNr, String RitRegelNr, String Aantal,String VerpakkingType, String LadingUNnr, String LadingKlasse, String LadingOmschrijving, String LadingHerkomstPlaats, String DouaneDocumentNr, String DouaneDocAfgifteDatum, String DouaneCode, String DouanePlaats, String Gewicht_netto, String Gewicht_brutto, String Volume_dm3_netto, String Volume_dm3_brutto, String Kamer, String Temp1, String Temp2, String ADR_transportnaam)
	{
		ContentValues values = new ContentValues();
		values.put("LadingNr", LadingNr);
		values.put("RitRegelNr", RitRegelNr);
		values.put("Aantal", Aantal);
		values.put("VerpakkingType", VerpakkingType);
		values.put("LadingUNnr", LadingUNnr);
		values.put("LadingKlasse", LadingKlasse);
		values.put("LadingOmschrijving", LadingOmschrijving);
		values.put("LadingHerkomstPlaats", LadingHerkomstPlaats);
		values.put("DouaneDocumentNr", DouaneDocumentNr);
		values.put("DouaneDocAfgifteDatum", DouaneDocAfgifteDatum);
		values.put("DouaneCode", DouaneCode);
		values.put("DouanePlaats", DouanePlaats);
		values.put("Gewicht_netto", Gewicht_netto);
		values.put("Gewicht_brutto",Gewicht_brutto);
		values.put("Volume_dm3_netto",Volume_dm3_netto);
		values.put("Volume_dm3_brutto",Volume_dm3_brutto);
		values.put("Kamer",Kamer);
		values.put("Temp1",Temp1);
		values.put("Temp2",Temp2);
		values.put("ADR_transportnaam",ADR_transportnaam);
		
		// Android's insert returns -1 on failure instead of throwing, and this method returns
		// nothing, so callers cannot tell whether the row was written.
		database.insert("tbl_Lading", null, values);
		
	}

	
	/**
	 * Deletes every row whose LadingNr equals the structure's LadingNr, so if several rows share
	 * that number, all of them are removed.
	 */
	public void Delete(ds_tbl_Cargo_Structure cargo) {
		String id = cargo.getLadingNr();
		database.delete("tbl_Lading", "LadingNr" + " = ?", new String[] { id });
	}

	/**
	 * Removes all cargo rows of one RitRegelNr; a value that matches nothing deletes nothing.
	 */
	public void Delete(String RitRegelNr) {
		database.delete("tbl_Lading", "RitRegelNr" + " = ?", new String[] { RitRegelNr });
	}
	
	public void Delete() {
		// A null where-clause removes every row in tbl_Lading.
		database.delete("tbl_Lading", null,null);
	}
	
	public List<ds_tbl_Cargo_Structure> getCargo(String RitRegelNr) {
		List<ds_tbl_Cargo_Structure> Lijst = new ArrayList<ds_tbl_Cargo_Structure>();

		// No orderBy is passed, so rows come back in whatever order SQLite returns them.
		Cursor cursor = database.query("tbl_Lading", allColumns, "RitRegelNr = ?", new String[] { RitRegelNr }, null,null, null);

		// On an empty result isAfterLast() is already true after moveToFirst(), so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ds_tbl_Cargo_Structure cargo = Convert(cursor);
			Lijst.add(cargo);
			cursor.moveToNext();
		}

		// close the cursor
		cursor.close();
		return Lijst;
	}
	
	/**
	 * Reads all twenty selected columns of the cursor's current row into a new structure; the
	 * cursor is not moved, because getCargo does the stepping.
	 */
	private ds_tbl_Cargo_Structure Convert(Cursor cursor) 
	{
		ds_tbl_Cargo_Structure cargo = new ds_tbl_Cargo_Structure();
		cargo.setLadingNr(cursor.getString(cursor.getColumnIndex("LadingNr")));
		cargo.setRitRegelNr(cursor.getString(cursor.getColumnIndex("RitRegelNr")));
		cargo.setLadingOmschrijving(cursor.getString(cursor.getColumnIndex("LadingOmschrijving")));
		cargo.setVerpakkingType(cursor.getString(cursor.getColumnIndex("VerpakkingType")));
		cargo.setAantal(cursor.getString(cursor.getColumnIndex("Aantal")));
		// The column LadingUNnr fills the UNnr property, and LadingKlasse fills Klasse on the next
		// line, so column names and property names differ here.
		cargo.setUNnr(cursor.getString(cursor.getColumnIndex("LadingUNnr")));
		cargo.setKlasse(cursor.getString(cursor.getColumnIndex("LadingKlasse")));
		cargo.setGewicht_netto(cursor.getString(cursor.getColumnIndex("Gewicht_netto")));
		cargo.setGewicht_brutto(cursor.getString(cursor.getColumnIndex("Gewicht_brutto")));
		cargo.setVolume_dm3_netto(cursor.getString(cursor.getColumnIndex("Volume_dm3_netto")));
		cargo.setVolume_dm3_brutto(cursor.getString(cursor.getColumnIndex("Volume_dm3_brutto")));
		cargo.setTemp1(cursor.getString(cursor.getColumnIndex("Temp1")));
		cargo.setTemp2(cursor.getString(cursor.getColumnIndex("Temp2")));
		cargo.setKamer(cursor.getString(cursor.getColumnIndex("Kamer")));
		cargo.setADR_transportnaam(cursor.getString(cursor.getColumnIndex("ADR_transportnaam")));
		cargo.setLadingHerkomstPlaats(cursor.getString(cursor.getColumnIndex("LadingHerkomstPlaats")));
		cargo.setDouanePlaats(cursor.getString(cursor.getColumnIndex("DouanePlaats")));
		cargo.setDouaneCode(cursor.getString(cursor.getColumnIndex("DouaneCode")));
		cargo.setDouaneDocAfgifteDatum(cursor.getString(cursor.getColumnIndex("DouaneDocAfgifteDatum")));
		cargo.setDouaneDocumentNr(cursor.getString(cursor.getColumnIndex("DouaneDocumentNr")));

		return cargo;
	}

	
	
}
