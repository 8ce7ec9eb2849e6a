/*
 * Lets the user choose the app language from a fixed list of names. Tapping a name maps it to a
 * Locale and applies that locale to the base context's resources. It then opens frmSettings with
 * the chosen name and the incoming Status, and finishes itself. Permission requests are started
 * through HandlePermissions on creation and again after each granted result, so missing
 * permissions are asked for one after another.
 */
package cylatec.erniesoft.nl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class frmSelectLanguage extends Activity {
	private String Status;
    public Context c;
    private List<LanguageType> list;
	public Locale Language = Locale.ENGLISH;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectlanguage);
        c = this;

		try {
			// Status is optional: with no extras the exception is ignored, Status stays null, and
			// null is passed on to the settings screen.
			Status = getIntent().getExtras().getString("Status");
		} catch (Exception e) {
		}

		VullLijst();
		new HandlePermissions().HandlePremissions(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    public List<LanguageType> getList() {
        return list;
    }

    private void VullLijst() {

        list = new ArrayList<LanguageType>();


		// The click handler matches these display names as exact strings, so renaming an entry
		// here also requires changing its branch below.
		list.add(new LanguageType("Nederlands", 1));
		list.add(new LanguageType("Türkçe", 2));
		list.add(new LanguageType("English", 3));
		list.add(new LanguageType("Español", 4));
		list.add(new LanguageType("Deutch", 5));
		list.add(new LanguageType("Polski", 6));
		list.add(new LanguageType("Română", 7));
		list.add(new LanguageType("български", 8));
		list.add(new LanguageType("Italiano", 9));
		list.add(new LanguageType("Français", 10));
		list.add(new LanguageType("Srpski", 11));

        ListView listTypes = (ListView) findViewById(R.id.listLanguages);
        listTypes.setAdapter(new LanguageArrayAdapter( getApplicationContext(), R.layout.row_language, getList()));
        listTypes.invalidate();
		PaintDrawable colorDrawable = new PaintDrawable(Color.TRANSPARENT);
		listTypes.setDivider(colorDrawable);
		listTypes.setDividerHeight(20);

        listTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View myView, int position, long mylng) {

                // Maps the tapped display name to a Locale; any name without a branch falls back
                // to English.
                if (list.get(position).Language.equals("Nederlands")) {
					Language = new Locale("nl");
				} else if (list.get(position).Language.equals("Türkçe")) {
					Language = new Locale("tr");
				} else if (list.get(position).Language.equals("English")) {
					Language = Locale.ENGLISH;
				} else if (list.get(position).Language.equals("Español")) {
					Language = new Locale("es");
				} else if (list.get(position).Language.equals("Deutch")) {
					Language = Locale.GERMAN;
				} else if (list.get(position).Language.equals("Polski")) {
					Language = new Locale("pl");
				} else if (list.get(position).Language.equals("Română")) {
					Language = new Locale("ro");
				} else if (list.get(position).Language.equals("български")) {
					Language = new Locale("bg");
				} else if (list.get(position).Language.equals("Italiano")) {
					Language = new Locale("it");
					Language = Locale.ITALIAN;
				} else if (list.get(position).Language.equals("Français")) {
					Language = Locale.FRENCH;
				}else if (list.get(position).Language.equals("Srpski")) {
					Language = new Locale("sr");
				} else {
					Language = Locale.ENGLISH;
				}


				// A fresh Configuration carrying only the locale is applied to the base context's
				// resources, so resources loaded afterwards use the chosen language.
				Configuration config = new Configuration();
				config.locale = Language;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


				Intent settingsScreen = new Intent(c, frmSettings.class);
				// The display name is passed, not a locale code.
				settingsScreen.putExtra("Language", list.get(position).Language);
				settingsScreen.putExtra("Status", Status);
				startActivity(settingsScreen);
                // Finishing removes the picker, so Back from settings does not return here.
                finish();
            }});
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Ask for the next missing permission once this one is granted; after a refusal the same
		// one would be asked again at once, and an automatic refusal would never end.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			new HandlePermissions().HandlePremissions(this);
		}
		// Cases 1 to 5 return without acting on either outcome; the request above is the only
		// response to a result.
		switch (requestCode) {
			case 1:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else {

				}
				return;

			case 2:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else {

				}
				return;
			case 3:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else {

				}
				return;
			case 4:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else {

				}
				return;
			case 5:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else {

				}
				return;
			default:
				break;
		}
	}
}
