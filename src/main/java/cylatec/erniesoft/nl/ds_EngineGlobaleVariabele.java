/*
 * Key-value store on the Engine_GlobaleValues table, where each row holds Veld, Waarde and a
 * timestamp. open must be called before any query or write and close afterwards, and each instance
 * owns its own MySQLiteHelper. SetValue and SetKeys first delete every row for the key and then
 * insert one, so a key normally ends up with a single row.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class ds_EngineGlobaleVariabele {
    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private String[] allColumns = {"Veld", "Waarde", "timestamp"} ;


    public ds_EngineGlobaleVariabele(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void Insert(String Veld, String Waarde) {
        ContentValues values = new ContentValues();
        values.put("Veld", Veld);
        values.put("Waarde", Waarde);
        // When no timestamp is given, the current UTC time from UCTtijd is stored.
        values.put("timestamp", Webservice_values.UCTtijd());
        database.insert("Engine_GlobaleValues", null, values);
    }

    public void Insert(String Veld, String Waarde, String Timestamp) {
        ContentValues values = new ContentValues();
        values.put("Veld", Veld);
        values.put("Waarde", Waarde);
        values.put("timestamp", Timestamp);
        database.insert("Engine_GlobaleValues", null, values);
    }

    public void Delete(String Veld) {
        database.delete("Engine_GlobaleValues", "Veld = ?", new String[]{String.valueOf(Veld)});
    }

    public void Clear() {
        database.delete("Engine_GlobaleValues", null, null);
    }

    /**
     * Returns "0" when no row matches. If several rows match, the loop ends holding the last row's
     * Waarde.
     */
    public String GetValue(String Veld) {
        String Waarde = "0";

        Cursor cursor = database.query("Engine_GlobaleValues", allColumns,
                "Veld = ?", new String[]{String.valueOf(Veld)}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Waarde = GetRowValues(cursor);
            cursor.moveToNext();
        }
        cursor.close();

    return Waarde;
    }


    /**
     * Same lookup as GetValue, but it reads column 2, the timestamp in allColumns order, and
     * defaults to "".
     */
    public String GetTimestamp(String Veld) {
        String Timestamp = "";

        Cursor cursor = database.query("Engine_GlobaleValues", allColumns,
                "Veld = ?", new String[]{String.valueOf(Veld)}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Timestamp = cursor.getString(2);
            cursor.moveToNext();
        }
        cursor.close();

        return Timestamp;
    }

    /**
     * Opens and closes the helper itself, unlike the other methods, so it expects this instance
     * not to be open already. The doubles are stored as their String.valueOf text, e.g. 52.1
     * becomes "52.1".
     */
    @Deprecated
    public void DeprecateSavePosition(double Lat, double Lon) {
        String stringLat;
        String stringLon;

        open();
        stringLat = String.valueOf(Lat);
        stringLon = String.valueOf(Lon);
        SetValue("Latitude", stringLat);
        SetValue("Longitude", stringLon);
        close();
    }

    /**
     * Removing all rows for Veld first collapses duplicates, and the insert stamps the value with
     * the current UTC time.
     */
    public void SetValue(String Veld, String Waarde) {
        Delete(Veld);
        Insert(Veld, Waarde);
    }

    public void SetKeys(String Veld, String Waarde, String Timestamp) {
        Delete(Veld);
        Insert(Veld, Waarde, Timestamp);
    }


    /**
     * Column 1 is Waarde, following the order of allColumns.
     */
    private String GetRowValues(Cursor cursor) {
        return cursor.getString(1);
    }

}
