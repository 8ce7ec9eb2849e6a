/*
 * Writes and reads log entries in the HistLog table. createHistLog inserts an entry, prunes old
 * rows based on the new ID, then reads the inserted row back as a Structure_HistLog. getAllLog
 * returns every entry, newest ID first. open must come before these calls and close after them.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ds_Hist_Log {
    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private String[] allColumns = { "ID", "Type", "Bericht", "Subject", "timestamp" } ;

    public ds_Hist_Log(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public Structure_HistLog createHistLog(int type, String bericht, String timestamp, String subject) {
        ContentValues values = new ContentValues();
        values.put("Type", type);
        values.put("Bericht", bericht);
        values.put("timestamp", timestamp);
        values.put("Subject", subject);

        // insert returns the new row ID, and that ID drives both the pruning and the read-back
        // query.
        long insertId = database.insert("HistLog", null,
                values);
        delete(insertId);
        Cursor cursor = database.query("HistLog",
                allColumns, "ID = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        Structure_HistLog newHistLog = cursorToHistLog(cursor);
        cursor.close();

        return newHistLog;
    }

    /**
     * Only when id is above 200 does it remove rows with ID below id minus 250. For example, id
     * 300 removes IDs under 50, and id 230 gives a bound of -20. This keeps about the latest 250
     * IDs.
     */
    public void delete(long id) {
        if (id>200){
            database.delete("HistLog", "ID <  " + (id-250),
                    null);
        }
    }

    public List<Structure_HistLog> getAllLog() {
        List<Structure_HistLog> Log = new ArrayList<>();
        Cursor cursor = database.query("HistLog", allColumns, null, null, null, null, "ID DESC" );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Structure_HistLog histLog = cursorToHistLog(cursor);
            Log.add(histLog);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return Log;
    }

    /**
     * Indexes follow allColumns. Type is inserted as an int but read back as a string.
     */
    private Structure_HistLog cursorToHistLog(Cursor cursor) {
        Structure_HistLog histLog = new Structure_HistLog();
        histLog.setid(cursor.getInt(0));
        histLog.setType(cursor.getString(1));
        histLog.setBericht(cursor.getString(2));
        histLog.setSubject(cursor.getString(3));
        histLog.setTimestamp(cursor.getString(4));
        return histLog;
    }


}
