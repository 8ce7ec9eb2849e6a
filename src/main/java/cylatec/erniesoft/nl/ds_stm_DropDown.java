/*
 * Stores dropdown option values, grouped by a VraagTabel name, in the stm_DropDown table.
 * getDDvalues returns all options for one group. open must come before any call and close after.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ds_stm_DropDown {
    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private String[] allColumns = { "VraagTabel", "Waarde" } ;


    public ds_stm_DropDown(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void Insert(String Tabel, String Waarde) {
        ContentValues values = new ContentValues();
        values.put("VraagTabel", Tabel);
        values.put("Waarde", Waarde);

        // Appends a row, with no check for an existing table and value pair.
        database.insert("stm_DropDown", null, values);

    }


    /**
     * Clears the options of every group at once.
     */
    public void delete() {
        database.delete("stm_DropDown", null, null);
    }

    /**
     * An unknown group name gives an empty list. Rows come back in SQLite's own order because no
     * ORDER BY is given.
     */
    public List<structure_stm_DropDown> getDDvalues(String Tabel) {
        List<structure_stm_DropDown> Values = new ArrayList<structure_stm_DropDown>();

        Cursor cursor = database.query("stm_DropDown", allColumns, "VraagTabel = ?", new String[]{String.valueOf(Tabel)}, null, null, null );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            structure_stm_DropDown myValues = cursorTo(cursor);
            Values.add(myValues);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return Values;
    }

    /**
     * Logs each group and value at info level as it maps them.
     */
    private structure_stm_DropDown cursorTo(Cursor cursor) {
        structure_stm_DropDown myValues = new structure_stm_DropDown();
        android.util.Log.i("ds_stm_DropDown",  "Lijst van DropDown VraagTabel:" + cursor.getString(0) + " Waarde: " +cursor.getString(1));
        myValues.setVraagTabel(cursor.getString(0));
        myValues.setWaarde(cursor.getString(1));

        return myValues;
    }

}
