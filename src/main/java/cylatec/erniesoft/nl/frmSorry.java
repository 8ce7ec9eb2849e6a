/*
 * Shows a disclosure about background location use in a dialog that cannot be dismissed, over the
 * splash layout. The text is rendered from HTML and includes a clickable link. Accept opens the
 * language picker and passes on the incoming Status. "No thanks" closes this screen.
 */
package cylatec.erniesoft.nl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.TextView;

public class frmSorry extends Activity {
	private String Status;
	private Context c;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		c = this;
		try {
			// With no extras the exception is ignored and Status stays null, which is then passed
			// to the language picker.
			Status = getIntent().getExtras().getString("Status");
		} catch (Exception e) {
		}

		TextView tv = new TextView(this);
		tv.setTextColor(Color.parseColor("#154360"));
		tv.setPadding(15,15,15,5);
		tv.setGravity(Gravity.LEFT);
		// LinkMovementMethod makes the anchor in the HTML text respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(Html.fromHtml(
				"<b>LOCATION USAGE IN THE BACKGROUND!</b>" + "<br><br>" +
				"<b><i>cylaTec</i></b> is a business app designed for tracking, trace and directing truck drivers. " +
				"Your location data is collected even when the app is closed or not in use.<br><br>" +
				"Your location data is collected and stored to display your real-time location on a secure map for your office dispatchers. " +
				"Your location data is also used to inform dispatchers at your office whether you have arrived or departed from a terminal/warehouse." +
				"<br><br>" +
				"Your data is treated and stored with the same level of confidentiality as all your other personal data. Acme Apps keeps your location data for a maximum period of 6 months and only makes it available to your employer/contractor. For more information about read the app disclosure <a href='https://www.acme-apps.example/meer/privacy-policy/cylatec-privacy-policy'>here</a>."
				));

		AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.Theme_AppCompat_DayNight_Dialog);
		builder.setTitle("cylaTec Disclosure");
		// Because the dialog is not cancelable, Back or an outside tap cannot dismiss it, so one
		// of the two buttons must be chosen.
		builder.setView(tv).setCancelable(false).setPositiveButton("Accept", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Accept does not finish this activity, so it stays on the back stack below the
				// language picker.
				Intent settingsScreen = new Intent(frmSorry.this, frmSelectLanguage.class);
				settingsScreen.putExtra("Status", Status);
				startActivity(settingsScreen);
			}}).setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				frmSorry.this.finish();
		}});

		AlertDialog alert = builder.create();
		alert.show();
	}

}
