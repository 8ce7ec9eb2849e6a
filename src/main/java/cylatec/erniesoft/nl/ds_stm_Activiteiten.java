/*
 * Data access for the Stm_Activiteiten table, where each activity has an ID, description,
 * question-path ID, visibility flag, duration override and sort index. Rows are written as strings
 * and read back with string or int getters through cursorToActiviteit. open must be called before
 * any other method and close afterwards.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ds_stm_Activiteiten {
    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private String[] allColumns = { "ActiviteitID", "Omschrijving", "VragenpadID", "Zichtbaar", "Duur_Overschrijven_Seconden", "SortIndex" } ;

    public ds_stm_Activiteiten(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }


    /**
     * Every value, the numeric ones included, is put as a String. No check for an existing
     * ActiviteitID is made, so calling this twice with the same ID adds a second row.
     */
    public void Insert(String Activiteit_ID,String Activiteit_Omschrijving, String Activiteit_VragenpadID, String Activiteit_Zichtbaar, String Activiteit_Duur, String Activiteit_SortIndex) {
        ContentValues values = new ContentValues();
        values.put("ActiviteitID", Activiteit_ID);
        values.put("Omschrijving", Activiteit_Omschrijving);
        values.put("VragenpadID", Activiteit_VragenpadID);
        values.put("Zichtbaar", Activiteit_Zichtbaar);
        values.put("Duur_Overschrijven_Seconden", Activiteit_Duur);
        values.put("SortIndex", Activiteit_SortIndex);


        database.insert("Stm_Activiteiten", null, values);

    }

    /**
     * Removes every row whose ActiviteitID equals the activity's ID, duplicates included.
     */
    public void Delete(Structure_stm_Activiteiten activiteit) {
        String ActiviteitID = activiteit.getActiviteitID();
        database.delete("Stm_Activiteiten", "ActiviteitID = ?", new String[]{String.valueOf(ActiviteitID)});
    }

    public void DeleteAll() {
        database.delete("Stm_Activiteiten", null, null);
    }


    public List<Structure_stm_Activiteiten> getAllZichtbaarActiviteiten() {
        List<Structure_stm_Activiteiten> Activiteiten = new ArrayList<Structure_stm_Activiteiten>();

        // Only rows whose Zichtbaar is non-zero are returned, in ascending SortIndex order. A NULL
        // Zichtbaar also fails the SQL comparison, so such rows are left out.
        Cursor cursor = database.query("Stm_Activiteiten", allColumns, "Zichtbaar <> 0 ", null, null, null, "SortIndex ASC"  );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Structure_stm_Activiteiten Activiteit = cursorToActiviteit(cursor);
            Activiteiten.add(Activiteit);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return Activiteiten;
    }


    /**
     * Returns an empty Structure_stm_Activiteiten rather than null when nothing matches. When
     * several rows share the ID, the last one read wins.
     */
    public Structure_stm_Activiteiten getActiviteiten(String ID) {
        Structure_stm_Activiteiten activiteit = new Structure_stm_Activiteiten();
        Cursor cursor = database.query("Stm_Activiteiten", allColumns, "ActiviteitID = ?", new String[]{String.valueOf(ID)}, null, null, null );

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
     * Columns 3 to 5 (Zichtbaar, Duur_Overschrijven_Seconden, SortIndex) are read as ints, and the
     * rest as strings.
     */
    private Structure_stm_Activiteiten cursorToActiviteit(Cursor cursor) {
        Structure_stm_Activiteiten activiteiten = new Structure_stm_Activiteiten();
        activiteiten.setActiviteitID(cursor.getString(0));
        activiteiten.setOmschrijving(cursor.getString(1));
        activiteiten.setVragenpadID(cursor.getString(2));
        activiteiten.setZichtbaar(cursor.getInt(3));
        activiteiten.setDuur(cursor.getInt(4));
        activiteiten.setSortIndex(cursor.getInt(5));

        return activiteiten;
    }


}
