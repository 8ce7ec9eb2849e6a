/*
 * Keeps one version string per Object name in the Stm_Versienummers table. getObject returns null
 * when an object has no row, which tells callers to insert rather than update. update changes only
 * existing rows. open must come before any call and close after.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ds_stm_Versienummers {
    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private String[] allColumns = { "Object", "Versienummer" } ;

    public ds_stm_Versienummers(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void insert(String object, String versienummer) {
        ContentValues values = new ContentValues();
        values.put("Object", object);
        values.put("Versienummer",versienummer);

        // Adds a row without checking for an existing one, so calling it for an existing Object
        // creates a duplicate.
        database.insert("Stm_Versienummers", null, values);

    }

    /**
     * Changes Versienummer on every row with this Object. When no row matches, nothing is written
     * and nothing fails.
     */
    public void update(String object, String versienummer) {
        ContentValues values = new ContentValues();
        values.put("Versienummer", versienummer);

        database.update("Stm_Versienummers", values, "Object = ?", new String[]{String.valueOf(object)}) ;


    }

    /**
     * Deletes by the Object name of the given structure, so duplicates under that name go too.
     */
    public void delete(structure_stm_Versienummers versienummers) {
        String vObject = versienummers.getObject();
        database.delete("Stm_Versienummers", "Object = ?", new String[]{String.valueOf(vObject)});
    }

    public void deleteAll() {
        database.delete("Stm_Versienummers", null, null);
    }


    public List<structure_stm_Versienummers> getAll() {
        List<structure_stm_Versienummers> Lijst = new ArrayList<structure_stm_Versienummers>();

        Cursor cursor = database.query("Stm_Versienummers", allColumns, null, null, null, null, null );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            structure_stm_Versienummers object = cursorTo(cursor);
            Lijst.add(object);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return Lijst;
    }


    /**
     * Returns null when no row matches. The cursor is closed on both paths, and with duplicates
     * the last row read wins.
     */
    public structure_stm_Versienummers getObject(String versienummerobject) {
        Cursor cursor = database.query("Stm_Versienummers", allColumns, "Object = ?", new String[]{String.valueOf(versienummerobject)}, null, null, null );
        structure_stm_Versienummers value = null;

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                value = cursorTo(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } else {
            cursor.close();
        }
        return value;
    }


    /**
     * Column 0 is Object and column 1 is Versienummer.
     */
    private structure_stm_Versienummers cursorTo(Cursor cursor) {
        structure_stm_Versienummers VersieObject = new structure_stm_Versienummers();
        VersieObject.setObject(cursor.getString(0));
        VersieObject.setVersienummer(cursor.getString(1));

        return VersieObject;
    }

}
