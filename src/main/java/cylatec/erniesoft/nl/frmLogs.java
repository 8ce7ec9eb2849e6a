/*
 * Shows the stored history log as a list. The entries are read from ds_Hist_Log and copied into
 * HistLogType items, which feed the list adapter. The list is reloaded on every resume and
 * whenever the Refresh menu item is chosen.
 */
package cylatec.erniesoft.nl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class frmLogs extends Activity {
	public Context c;
	private ds_Hist_Log datasource_histlog;
	private List<HistLogType> list;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmlog_mainview);
		c = this;
	}

	@Override
	protected void onResume(){
		super.onResume();
		VullLogs();
	}

	public List<HistLogType> getList() {
		return list;
	}
	private void VullLogs()
	{
		// A new list is built on each reload, so the new adapter below never shares items with a
		// previous one.
		list = new ArrayList<HistLogType>();
		list.clear();
		datasource_histlog = new ds_Hist_Log(c);
		datasource_histlog.open();



		List<Structure_HistLog> logs = datasource_histlog.getAllLog();

		for (int i = 0; i < logs.size(); i++) {
			Structure_HistLog log_item = logs.get(i);
			HistLogType tp = new HistLogType(
					log_item.getid()
					, log_item.getType()
					, log_item.getBericht()
					, log_item.getSubject()
					, log_item.getTimestamp());
			list.add(tp);
		}

		ListView listTypes = (ListView) findViewById(R.id.loglijst);
		// A fresh adapter replaces the old one on every reload.
		listTypes.setAdapter(new HistLogArrayAdapter( getApplicationContext(), R.layout.frmlog_mainview, getList()));


		PaintDrawable colorDrawable = new PaintDrawable(Color.parseColor("#023D5C"));
		listTypes.setDivider(colorDrawable);
		listTypes.setDividerHeight(15);
		// All rows have already been copied into the list, so the datasource can be closed here.
		datasource_histlog.close();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.frmlog, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
// Handle item selection
		switch (item.getItemId()) {
			case R.id.frmlog_Refresh:
				VullLogs();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
