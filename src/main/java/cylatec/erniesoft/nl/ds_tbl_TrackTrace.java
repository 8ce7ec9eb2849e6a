/*
 * Keeps location trace records in the SQLite table tbl_Traces. createTrace adds a row,
 * getAllTraces reads up to 999 rows with the oldest timestamp first, and deleteTrace or deleteAll
 * removes rows. open() must run before any of these calls, because they all use the database
 * field.
 */
package cylatec.erniesoft.nl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ds_tbl_TrackTrace {

	  // Database fields
	  private SQLiteDatabase database;
	  private MySQLiteHelper dbHelper;
	  GlobalClass g = GlobalClass.getInstance();
	  private String[] allColumns = { "ID", "deviceid", "latitude", "longitude", "timestamp", "versienr", "snelheid", "richting", "Chauffeur", "opmerking", "accuracy", "Adres" };

	  public ds_tbl_TrackTrace(Context context) {
	    dbHelper = new MySQLiteHelper(context);
	  }

	  /**
	   * An exception from getWritableDatabase is only logged and not thrown again, so database can
	   * still be null after this returns.
	   */
	  public void open() throws SQLException {
		  try {
			database = dbHelper.getWritableDatabase();
		} catch (Exception ex) {

			Log.e("ds_tbl_TrackTrace", "Error opening db.");

		}
	  }

	  public void close() {
	    dbHelper.close();
	  }
	  

	  
	  /**
	   * ID is not put, so its value comes from the table definition. Any exception thrown while
	   * filling the values or inserting is caught here, so the caller gets no sign of it.
	   */
	  public void createTrace(String deviceid, String Chauffeur, String lat, String lon, String time, String Versienr, String Snelheid, String Richting, String accuraccy, String Opm , String Adres ) 
	  {
		  ContentValues values = new ContentValues();
		  try {
		  
		  values.put("deviceid"	, deviceid);
		  values.put("latitude"	, lat);
		  values.put("longitude", lon);
		  values.put("timestamp", time);
		  values.put("versienr"	, Versienr);
		  values.put("opmerking", Opm);
		  values.put("snelheid"	, Snelheid);
		  values.put("richting"	, Richting);
		  values.put("Chauffeur", Chauffeur);
		  values.put("accuracy"	, accuraccy);
		  values.put("Adres"	, Adres);
		  
	    
		  database.insert("tbl_Traces", null,values);
		  }
		  catch(Exception ex)
		  {
		  }
	  }

  public void deleteTrace(Structure_Trace trace) {
    long id = trace.getId();
    
    // The numeric id is joined straight into the where clause, and no selection arguments are
    // passed.
    database.delete("tbl_Traces", "ID = " + id
        , null);
  }

public void deleteAll() {
    
    
    database.delete("tbl_Traces", null, null);
  }


/**
 * Passing "999" as the limit returns at most 999 rows, sorted by the timestamp text in ascending
 * order.
 */
public List<Structure_Trace> getAllTraces() {
	    List<Structure_Trace> traces = new ArrayList<Structure_Trace>();

	    Cursor cursor = database.query("tbl_Traces",
	    		allColumns, null, null, null, null, "timestamp asc" , "999" );
	   
	    
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      Structure_Trace trace = cursorToTrace(cursor);
	      traces.add(trace);
	      cursor.moveToNext();
	    }
	    
	    cursor.close();
	    return traces;
	  }

	  /**
	   * ID is read as a long to match Structure_Trace; the other columns are copied as strings in
	   * the order of allColumns.
	   */
	  private Structure_Trace cursorToTrace(Cursor cursor) {
		  Structure_Trace mytrace = new Structure_Trace();
		  mytrace.setId(cursor.getLong(0));
		  mytrace.setDevice(cursor.getString(1));
		  mytrace.setLat(cursor.getString(2));
		  mytrace.setLon(cursor.getString(3));
		  mytrace.setTime(cursor.getString(4));
		  mytrace.setVersie(cursor.getString(5));
		  mytrace.setSnelheid(cursor.getString(6));
		  mytrace.setRichting(cursor.getString(7));
		  mytrace.setChauffeur(cursor.getString(8));
		  mytrace.setOpm(cursor.getString(9));
		  mytrace.setAccuracy(cursor.getString(10));
		  mytrace.setAdres(cursor.getString(11));
		  return mytrace;
 }

	 

}
