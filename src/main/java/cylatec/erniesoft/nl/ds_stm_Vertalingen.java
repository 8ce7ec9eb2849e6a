/*
 * Looks up translated texts in the stm_Vertalingen table by object, language and search key.
 * getVertaling reads the Language setting on every call, turns it into an "xx_YY" code, queries
 * matching rows and takes the Vertaling column. When nothing matches it falls back to the search
 * key with its braces removed. open must be called before any other method and close afterwards.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class ds_stm_Vertalingen {
    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * The context is kept so getVertaling can read the settings on each call.
     */
    public Context c;
    ReadSettings eSettings = new ReadSettings();

    private String[] allColumns = { "Object", "Taal", "ZoekWaarde", "Ref1", "Ref2", "Ref3", "Vertaling" } ;



    public ds_stm_Vertalingen(Context context) {
        dbHelper = new MySQLiteHelper(context);
        this.c = context;
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }


    public void Insert(String Object, String Taal, String ZoekWaarde, String Ref1, String Ref2, String Ref3, String Vertaling) {
        ContentValues values = new ContentValues();
        values.put("Object", Object);
        values.put("Taal", Taal);
        values.put("ZoekWaarde", ZoekWaarde);
        values.put("Ref1", Ref1);
        values.put("Ref2", Ref2);
        values.put("Ref3", Ref3);
        values.put("Vertaling", Vertaling);


        database.insert("stm_Vertalingen", null, values);


    }

    public void DeleteAll() {
        database.delete("stm_Vertalingen", null, null);
    }

    public String getVertaling(String Object, String ZoekWaarde) {

        try {
            eSettings.main(c);
        } catch (IOException e) {
            System.out.println("Fout bij Settings Inlezen!");

        }

        // The language is normalised to lower part, underscore, upper part. For example "nl"
        // becomes "nl_NL" and "en_gb" becomes "en_GB". Any parts after the second are ignored.
        String[] tmpTaal = eSettings.Language.toString().split("_");

        String Taal = "";

        if (tmpTaal.length == 1){
            Taal = tmpTaal[0] + "_" + tmpTaal[0].toUpperCase();
        } else {
            Taal = tmpTaal[0] + "_" + tmpTaal[1].toUpperCase();
        }

        String where = "";
        String[] whereArgs;
        String Vertaling = "";

        // An empty Object leaves out the Object condition, so rows of any object can match.
        if (Object.equals("")) { // Basis teksten
            where = "Taal = ? And ZoekWaarde = ?";
            whereArgs = new String[]{Taal, String.valueOf(ZoekWaarde)};
        } else {
            where = "Object = ? And Taal = ? And ZoekWaarde = ?";
            whereArgs = new String[]{Object, Taal, String.valueOf(ZoekWaarde)};
        }

        Cursor cursor = database.query("stm_Vertalingen", allColumns, where, whereArgs, null, null, null );


        // When several rows match, the last row's Vertaling is returned.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Vertaling = cursor.getString(6);
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            // With no translation found, the key is shown without braces, e.g. "{Start}" becomes
            // "Start".
            Vertaling = ZoekWaarde.replace("{","").replace("}","");
            cursor.close();
        }
        return Vertaling;
    }

    /**
     * Maps all seven columns in allColumns order into a Structure_stm_Vertalingen.
     */
    private Structure_stm_Vertalingen cursorTo(Cursor cursor) {
        Structure_stm_Vertalingen VertalingObject = new Structure_stm_Vertalingen();
        VertalingObject.setObject(cursor.getString(0));
        VertalingObject.setTaal(cursor.getString(1));
        VertalingObject.setZoekWaarde(cursor.getString(2));
        VertalingObject.setRef1(cursor.getString(3));
        VertalingObject.setRef2(cursor.getString(4));
        VertalingObject.setRef3(cursor.getString(5));
        VertalingObject.setVertaling(cursor.getString(6));

        return VertalingObject;
    }

}
