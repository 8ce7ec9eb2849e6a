/*
 * Stores driver usernames and passwords in the stm_Chauffeurs table. It can list every driver,
 * look one up by username, add one, or clear the table. open must be called before any other
 * method and close afterwards.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ds_stm_Chauffeurs {
    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private String[] allColumns = { "Username", "Password" } ;


    public ds_stm_Chauffeurs(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void Insert(String Username, String Password) {
        ContentValues values = new ContentValues();
        values.put("Username", Username);
        values.put("Password", Password);

        // No existing username is checked before inserting.
        database.insert("stm_Chauffeurs", null, values);

    }


    /**
     * Deletes every driver, since no where clause is given.
     */
    public void Delete() {
        database.delete("stm_Chauffeurs", null, null);
    }


    public List<structure_stm_Chauffeur> getUsers() {
        List<structure_stm_Chauffeur> Logins = new ArrayList<structure_stm_Chauffeur>();

        Cursor cursor = database.query("stm_Chauffeurs", allColumns, null, null, null, null, null );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            structure_stm_Chauffeur Chauffeur = cursorTo(cursor);
            Logins.add(Chauffeur);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return Logins;
    }


    /**
     * Returns null when no username matches. With several matches, the last row read is returned.
     */
    public structure_stm_Chauffeur getUser(String Username) {
        Cursor cursor = database.query("stm_Chauffeurs", allColumns, "Username = ?", new String[]{String.valueOf(Username)}, null, null, null );

        cursor.moveToFirst();
        structure_stm_Chauffeur Chauffeur = null;
        while (!cursor.isAfterLast()) {
            Chauffeur = cursorTo(cursor);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

        return Chauffeur;
    }


    /**
     * Column 0 is the username and column 1 the password, and each username read is logged at info
     * level.
     */
    private structure_stm_Chauffeur cursorTo(Cursor cursor) {
        structure_stm_Chauffeur myLogins = new structure_stm_Chauffeur();
        android.util.Log.i("ds_stm_Chauffeurs",  "Lijst van logins User:" + cursor.getString(0));
        myLogins.setUsername(cursor.getString(0));
        myLogins.setPassword(cursor.getString(1));

        return myLogins;
    }
}
