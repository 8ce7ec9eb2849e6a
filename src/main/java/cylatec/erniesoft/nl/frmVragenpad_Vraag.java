package cylatec.erniesoft.nl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The questionnaire (Vragenpad) of an activity, or of the login (VragenpadID "Login"). Opened by
 * Activiteit.OpenQuestionaire and frmLogin. It starts at ds_stm_Vragenpad.getEersteVraag and
 * follows each answer's Ga_Naar_VraagNummer; a number without rows ends it. Each answer is
 * written to the local log (event 5) with VragenpadID, VraagNummer, Optie and Antwoord, for
 * Send_tbl_Tasks_Log to upload. At the end the activity is finished (EndQuestionaire), then the
 * activities queued in Constants.ToBeOpenedActivitylist start, or, with none queued, the logout
 * or the undetermined activity follows when the extras ask for it.
 *
 * A question is the stm_Vragenpad rows with one VraagNummer, sorted by Optie. Each row is shown
 * by its Type:
 * 1 a choice button: choosing it answers with its label and goes to its Ga_Naar_VraagNummer;
 * 2 a text field; 3 a number field;
 * 4 a drop-down list with the stm_DropDown values whose VraagTabel is the row's label;
 * 5 a photo (camera), answered with the file name of the picture in getFilesDir();
 * any other Type is text only (the question itself).
 * Fields, lists and photos are answered together with the Volgende button, which goes to the
 * first Ga_Naar_VraagNummer filled in on the question's rows.
 */
public class frmVragenpad_Vraag extends Activity {
    static final String TYPE_KEUZE = "1";
    static final String TYPE_TEKST = "2";
    static final String TYPE_GETAL = "3";
    static final String TYPE_KEUZELIJST = "4";
    static final String TYPE_FOTO = "5";
    // The event of an answer in the local log.
    static final String EVENT_ANTWOORD = "5";

    private static final int REQUEST_FOTO = 1;

    private String ID;
    private String TaakID;
    private String ActiviteitID;
    private String VragenpadID;
    private String RitRegelNr;
    private boolean OnbepaaldStarten;
    private boolean Uitloggen;

    private List<structure_stm_Vragenpad> vraag;
    // The answers to give with Volgende, each with the view that holds its value.
    private List<VragenpadAntwoorden> antwoorden = new ArrayList<VragenpadAntwoorden>();
    private List<View> invoer = new ArrayList<View>();
    private Button fotoKnop;
    private Button btnVolgende;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frmvragenpad_vraag);

        // The log writes, and the upload after a logout, run on the main thread, as in the
        // other screens.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Bundle b = getIntent().getExtras();
        ID = b.getString("ID");
        TaakID = b.getString("TaakID");
        ActiviteitID = b.getString("ActiviteitID");
        VragenpadID = b.getString("VragenpadID");
        RitRegelNr = b.getString("RitRegelNr");
        OnbepaaldStarten = b.getBoolean("OnbepaaldStarten");
        Uitloggen = b.getBoolean("Uitloggen");

        TextView titel = findViewById(R.id.vragenpad_titel);
        titel.setText(b.getString("Activiteit_Titel"));
        TextView beschrijving = findViewById(R.id.vragenpad_beschrijving);
        beschrijving.setText(b.getString("Activiteit_Beschrijving"));

        btnVolgende = findViewById(R.id.btnVragenpadVolgende);
        btnVolgende.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                for (int i = 0; i < antwoorden.size(); i++) {
                    VragenpadAntwoorden antwoord = antwoorden.get(i);
                    antwoord.Antwoord = Waarde(invoer.get(i));
                    LogAntwoord(antwoord);
                }
                String gaNaar = null;
                for (structure_stm_Vragenpad rij : vraag) {
                    if (rij.getGa_Naar_VraagNummer() != null && !rij.getGa_Naar_VraagNummer().isEmpty()) {
                        gaNaar = rij.getGa_Naar_VraagNummer();
                        break;
                    }
                }
                VolgendeVraag(gaNaar);
            }
        });

        ds_stm_Vragenpad ds = new ds_stm_Vragenpad(this);
        ds.open();
        List<structure_stm_Vragenpad> eerste = ds.getEersteVraag(VragenpadID);
        ds.close();

        if (eerste.size() == 0) {
            Einde();
        } else {
            ToonVraag(eerste);
        }
    }

    private void ToonVraag(List<structure_stm_Vragenpad> rijen) {
        vraag = rijen;
        antwoorden.clear();
        invoer.clear();

        LinearLayout opties = findViewById(R.id.vragenpad_opties);
        opties.removeAllViews();

        String vraagTitel = "";
        boolean keuze = false;
        for (final structure_stm_Vragenpad rij : rijen) {
            String label = rij.getLabel(this);
            final VragenpadAntwoorden antwoord = new VragenpadAntwoorden(ActiviteitID, TaakID, RitRegelNr, VragenpadID, rij.getVraagNummer(), rij.getOptie(), "", label, vraagTitel);

            switch (String.valueOf(rij.getType())) {
                case TYPE_KEUZE:
                    keuze = true;
                    Button knop = new Button(this);
                    knop.setText(label);
                    antwoord.Antwoord = label;
                    knop.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            LogAntwoord(antwoord);
                            VolgendeVraag(rij.getGa_Naar_VraagNummer());
                        }
                    });
                    opties.addView(knop);
                    break;

                case TYPE_TEKST:
                case TYPE_GETAL:
                    opties.addView(Tekst(label));
                    EditText veld = new EditText(this);
                    if (TYPE_GETAL.equals(rij.getType())) {
                        veld.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                    opties.addView(veld);
                    antwoorden.add(antwoord);
                    invoer.add(veld);
                    break;

                case TYPE_KEUZELIJST:
                    opties.addView(Tekst(label));
                    List<String> waarden = new ArrayList<String>();
                    ds_stm_DropDown ds = new ds_stm_DropDown(this);
                    ds.open();
                    for (structure_stm_DropDown waarde : ds.getDDvalues(label)) {
                        waarden.add(waarde.getWaarde());
                    }
                    ds.close();
                    Spinner lijst = new Spinner(this);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, waarden);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    lijst.setAdapter(adapter);
                    opties.addView(lijst);
                    antwoorden.add(antwoord);
                    invoer.add(lijst);
                    break;

                case TYPE_FOTO:
                    opties.addView(Tekst(label));
                    final Button foto = new Button(this);
                    foto.setText(R.string.vragenpad_foto);
                    foto.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            fotoKnop = foto;
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_FOTO);
                        }
                    });
                    opties.addView(foto);
                    antwoorden.add(antwoord);
                    invoer.add(foto);
                    break;

                default:
                    opties.addView(Tekst(label));
                    vraagTitel = label;
                    break;
            }
        }
        // Choice buttons answer the question themselves.
        btnVolgende.setVisibility(keuze ? View.GONE : View.VISIBLE);
    }

    private TextView Tekst(String label) {
        TextView tekst = new TextView(this);
        tekst.setText(label);
        tekst.setTextSize(18);
        return tekst;
    }

    /**
     * The answer held by a field, a list or a photo button (its file name, "" without photo).
     */
    private String Waarde(View view) {
        if (view instanceof EditText) {
            return ((EditText) view).getText().toString();
        } else if (view instanceof Spinner) {
            return String.valueOf(((Spinner) view).getSelectedItem());
        }
        return view.getTag() == null ? "" : view.getTag().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FOTO || resultCode != RESULT_OK || data == null || fotoKnop == null) {
            return;
        }
        // The camera returns a small picture in the "data" extra. It is stored under its own
        // name in getFilesDir(), where Send_tbl_Tasks_Log uploads .jpg answers from.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        String naam = "VP_" + Constants.DeviceID + "_" + System.currentTimeMillis() + ".jpg";
        try {
            FileOutputStream out = openFileOutput(naam, MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            fotoKnop.setTag(naam);
            fotoKnop.setText(R.string.vragenpad_foto_gemaakt);
        } catch (IOException e) {
            ErrorLogToServer.Create(this, "frmVragenpad_Vraag.Foto: " + e.getMessage());
        }
    }

    private void LogAntwoord(VragenpadAntwoorden antwoord) {
        ds_tbl_Log ds_tbl_log = new ds_tbl_Log(this);
        ds_tbl_log.open();
        ds_tbl_Log_Create ds_tbl_log_create = new ds_tbl_Log_Create();
        ds_tbl_log_create.create(ds_tbl_log, antwoord.tms_taakID, EVENT_ANTWOORD, antwoord.activiteitID, antwoord.RitRegelNr, "", "", Webservice_values.Chauffeur(this), "", String.valueOf(Constants.CurrentLocation_Latitude), String.valueOf(Constants.CurrentLocation_Longitude), antwoord.vragenpadID, antwoord.Vraag, antwoord.Optie, antwoord.Antwoord, Webservice_values.UCTtijd(), "1");
        ds_tbl_log.close();
    }

    private void VolgendeVraag(String Ga_Naar_VraagNummer) {
        ds_stm_Vragenpad ds = new ds_stm_Vragenpad(this);
        ds.open();
        List<structure_stm_Vragenpad> volgende = ds.getVolgendeVraag(VragenpadID, Ga_Naar_VraagNummer);
        ds.close();

        if (volgende.size() == 0) {
            Einde();
        } else {
            ToonVraag(volgende);
        }
    }

    private void Einde() {
        Activiteit activiteit = new Activiteit(this);
        // The login questionnaire belongs to no activity: its ID "0" is then the busy row of the
        // undetermined activity that frmLogin has just started, which stays running.
        if (!ActiviteitID.equals("0")) {
            activiteit.EndQuestionaire(ID);
        }

        // What the driver asked to start while this activity ran starts now, as after a stop
        // without questionnaire; only with nothing queued the logout or undetermined follows.
        if (Constants.ToBeOpenedActivitylist != null && Constants.ToBeOpenedActivitylist.size() > 0) {
            Task.StartToBeOpenedActivities(this);
            Constants.ToBeOpenedActivitylist = null;
        } else if (Uitloggen) {
            activiteit.SaveLogout();
        } else if (OnbepaaldStarten) {
            activiteit.Onbepaald_Starten();
        }

        // Without questions frmLogin opens the task list itself.
        if (VragenpadID.equals("Login")) {
            startActivity(new Intent(this, frmTakenLijst.class));
        }
        finish();
    }
}
