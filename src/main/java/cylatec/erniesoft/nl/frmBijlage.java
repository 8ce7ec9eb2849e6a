/*
 * Shows the attachment names for the task whose TaakID comes in the starting intent's extras, one
 * tappable TextView per attachment added to a LinearLayout. Settings are loaded through
 * ReadSettings.main first, and a failure there only prints a message. If the task has no
 * attachments, a toast is shown and the screen finishes.
 */
package cylatec.erniesoft.nl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

public class frmBijlage extends Activity {

	private LinearLayout bijlageListLayout;
	private String TaakID;
	private Button btnBack;

	GlobalClass g = GlobalClass.getInstance();

	ReadSettings eSettings = new ReadSettings();
	public Context c;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frmbijlage);
		c = this;

		Log.i(getClass().getName(), "Starting");
		try {
			eSettings.main(c);
		} catch (IOException e) {
			System.out.println("Fout bij Settings Inlezen!");
		}
		bijlageListLayout = findViewById(R.id.bijlage_list_layout);

		// The intent must carry extras with TaakID. This line sits outside the try below, so a
		// launch without extras throws here.
		TaakID = getIntent().getExtras().getString("TaakID");
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});


		// add the task's attachments to the list
		try {
			ds_tbl_Bijlage bijlageDS = new ds_tbl_Bijlage(c);
			bijlageDS.open();
			List<Structure_tbl_Bijlage> lijstBijlage = bijlageDS.getTaakBijlages(TaakID);
			bijlageDS.close();

			// finish does not stop the method; with an empty list the loop below simply adds
			// nothing. Errors from the data source are only logged.
			if (lijstBijlage.isEmpty()) {
				Toast.makeText(c, "Geen Bijlage Gevonden", Toast.LENGTH_LONG).show();
				finish();
			}
			for (Structure_tbl_Bijlage bijlage : lijstBijlage) {
				addBijlageToList(bijlage.Naam);
			}

		} catch (Exception e) {
			Log.e(getClass().getName(), e.toString());
		}
	}

	/**
	 * Each name becomes a full-width TextView with text size 42 (sp) and 20 px padding. A tap
	 * passes that same filename to openBijlage.
	 */
	private void addBijlageToList(final String filename) {
		TextView bijlageTextView = new TextView(this);
		bijlageTextView.setText(filename);
		bijlageTextView.setTextSize(42);
		bijlageTextView.setPadding(20, 20, 20, 20);
		bijlageTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		bijlageTextView.setOnClickListener(view -> openBijlage(filename));

		bijlageListLayout.addView(bijlageTextView);
	}

	private void openBijlage(String filename) {

	}
}
