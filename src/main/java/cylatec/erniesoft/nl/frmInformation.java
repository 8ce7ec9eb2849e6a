package cylatec.erniesoft.nl;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cylatec.erniesoft.nl.db.ErnieCylatec;

/**
 * Shows a title and message and records the message as Ready when OK is pressed.
 */
public class frmInformation extends Activity {

	private Context context;
	private String MessageID;
    private Handler mHandler = new Handler();
    
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frminformation);
        context = this;        

        TextView lblinformationTitle = (TextView) findViewById(R.id.lblinformationTitle);
        TextView lblinformationText = (TextView) findViewById(R.id.lblinformationText);
        Button btnOk = (Button) findViewById(R.id.btnOk);

        // The intent must carry extras with Title and Message. The Title also serves as the
        // message ID that Send parses.
        MessageID = this.getIntent().getExtras().getString("Title");
        lblinformationTitle.setText(MessageID);        
        lblinformationText.setText(this.getIntent().getExtras().getString("Message"));

        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
        		// The work is posted back to the main thread, where AsyncTask.execute is called.
        		final Thread thread = new Thread(new Runnable() {
        			public void run() {
        				
        				mHandler.post(new Runnable() {
    						public void run() {
    		      				 new Send().execute();
    		      			}
        				});
        		 	}
        		});        		
        		thread.start();
        		
        		finish();
            }
        });
    }
    

    class Send extends AsyncTask<String, Integer, String> {
        
        @Override
        protected String doInBackground(String... sUrl) {
        	String sql;
        	long messageId;
        	// A null or non-numeric Title sends nothing. For example " 42 " is parsed as 42.
        	if (MessageID == null) {
        		return null;
        	}
        	try {
        		messageId = Long.parseLong(MessageID.trim());
        	} catch (NumberFormatException e) {
        		return null;
        	}
			sql = "Insert into tbl_MessageState(DeviceID,Domain,MessageID,MessageState) values(";
			// Single quotes in the text values are doubled. messageId is a parsed long, so it goes
			// in unquoted.
			sql = sql + "'" + sqlString(Constants.DeviceID) + "','" + sqlString(Constants.Domain) + "'," + messageId + ",";
			sql = sql + "'Ready')";
			new ErnieCylatec().Send(sql,context);
			
            return "Gedaan";
        }

        private String sqlString(String value) {
        	return value == null ? "" : value.replace("'", "''");
        }
    
        protected void onProgressUpdate(Integer... progress) {

           super.onProgressUpdate(progress);

        }
        
    	/**
    	 * Runs on the main thread even when doInBackground returned null, so the toast shows in
    	 * both cases.
    	 */
    	protected void onPostExecute(String result) {

        	Toast.makeText(context, R.string.lbl_download_finished, Toast.LENGTH_LONG).show();

    	 }
    }
}
