/*
 * Drives the questionnaire screen from the point where a task activity opens it to the answers it
 * writes into the local log, and also checks the geo intent that Navigation builds. Questions are
 * plain stm_Vragenpad rows, and the Dutch locale makes labels load for that language. Each test
 * opens the screen through Activiteit, clicks options by their text, and reads back the event-5
 * log rows as answers. The last test checks how coordinates and the label are turned into the
 * intent's URI.
 */
package cylatec.erniesoft.nl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The questionnaire (frmVragenpad_Vraag) from Activiteit.OpenQuestionaire to the answers in the
 * local log, and Navigation's geo intent.
 */
@RunWith(RobolectricTestRunner.class)
public class VragenpadTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Labels are looked up in stm_Vertalingen for the settings' language.
        ReadSettings.Language = new Locale("nl");
    }

    /**
     * In the rows used here, option "0" with type "0" holds the question text, type "1" options
     * are buttons and a type "2" option is a text field; gaNaar names the question that comes
     * next.
     */
    private void vraag(String id, String vragenpadID, String startVraag, String vraagNummer, String optie, String label, String type, String gaNaar) {
        ds_stm_Vragenpad ds = new ds_stm_Vragenpad(app);
        ds.open();
        ds.insert(id, vragenpadID, startVraag, vraagNummer, optie, label, type, gaNaar);
        ds.close();
    }

    /** Opens the questionnaire as a task activity's stop does, and returns the started screen. */
    private frmVragenpad_Vraag open(String vragenpadID) {
        // In the assertions, "12" comes back as the answers' task ID and "9" as their activity ID.
        new Activiteit(app).OpenQuestionaire(vragenpadID, "101", "12", "9", "3", false, false);
        // Takes the intent that OpenQuestionaire started and checks that it targets the
        // questionnaire screen before building that screen from it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(frmVragenpad_Vraag.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(frmVragenpad_Vraag.class, started).setup().get();
    }

    /**
     * Only direct children of the options layout are searched; a Button is a TextView, so buttons
     * match by their text as well.
     */
    private View option(frmVragenpad_Vraag screen, String text) {
        LinearLayout options = screen.findViewById(R.id.vragenpad_opties);
        for (int i = 0; i < options.getChildCount(); i++) {
            View child = options.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
                return child;
            }
        }
        // A missing text fails the test right away instead of returning null.
        throw new AssertionError("no option " + text);
    }

    private List<Structure_Log> answers() {
        ds_tbl_Log ds = new ds_tbl_Log(app);
        ds.open();
        List<Structure_Log> answers = new ArrayList<Structure_Log>();
        for (Structure_Log log : ds.getAllLogs()) {
            // Only event-5 rows count as answers, and they are kept in the order getAllLogs
            // returns them.
            if ("5".equals(log.getEventID())) {
                answers.add(log);
            }
        }
        ds.close();
        return answers;
    }

    @Test
    public void twoQuestionsAreAnsweredIntoTheLog() {
        // Question 1 holds a label and a text field and leads to question 2, which has "Ja" and
        // "Nee" buttons and no next question.
        vraag("1", "VP1", "1", "1", "0", "Kenteken van de trailer?", "0", "2");
        vraag("2", "VP1", "1", "1", "1", "Kenteken", "2", "2");
        vraag("3", "VP1", "0", "2", "0", "Is de lading in orde?", "0", null);
        vraag("4", "VP1", "0", "2", "1", "Ja", "1", null);
        vraag("5", "VP1", "0", "2", "2", "Nee", "1", null);

        frmVragenpad_Vraag screen = open("VP1");
        // The test expects the text field to be the third child of the options layout.
        LinearLayout options = screen.findViewById(R.id.vragenpad_opties);
        ((EditText) options.getChildAt(2)).setText("AB-12-CD");
        screen.findViewById(R.id.btnVragenpadVolgende).performClick();

        // Called only for its check: it throws unless question 2 is now on screen.
        option(screen, "Is de lading in orde?");
        ((Button) option(screen, "Ja")).performClick();

        // The typed text is saved as option 1 of question 1, and the clicked "Ja" as option 1 of
        // question 2.
        List<Structure_Log> answers = answers();
        assertEquals(2, answers.size());
        assertEquals("12", answers.get(0).getTaakId());
        assertEquals("9", answers.get(0).getActiviteitID());
        assertEquals("VP1", answers.get(0).getVragenpadID());
        assertEquals("1", answers.get(0).getVraagNummer());
        assertEquals("1", answers.get(0).getOptie());
        assertEquals("AB-12-CD", answers.get(0).getAntwoord());
        assertEquals("2", answers.get(1).getVraagNummer());
        assertEquals("1", answers.get(1).getOptie());
        assertEquals("Ja", answers.get(1).getAntwoord());
        // No question follows question 2, so the screen closes after the answer.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAnswerJumpsToItsGaNaarVraagNummer() {
        vraag("1", "VP2", "1", "1", "0", "Schade gezien?", "0", null);
        // "Ja" leads to question 3 and "Nee" to question 2, so clicking "Ja" skips "Klaar?".
        vraag("2", "VP2", "1", "1", "1", "Ja", "1", "3");
        vraag("3", "VP2", "1", "1", "2", "Nee", "1", "2");
        vraag("4", "VP2", "0", "2", "0", "Klaar?", "0", null);
        vraag("5", "VP2", "0", "2", "1", "OK", "1", null);
        vraag("6", "VP2", "0", "3", "0", "Waar zit de schade?", "0", null);
        vraag("7", "VP2", "0", "3", "1", "Achterdeur", "1", null);

        frmVragenpad_Vraag screen = open("VP2");
        ((Button) option(screen, "Ja")).performClick();
        ((Button) option(screen, "Achterdeur")).performClick();

        List<Structure_Log> answers = answers();
        // Only questions 1 and 3 were answered, so no row exists for question 2.
        assertEquals(2, answers.size());
        assertEquals("1", answers.get(0).getVraagNummer());
        assertEquals("3", answers.get(1).getVraagNummer());
        assertEquals("Achterdeur", answers.get(1).getAntwoord());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void navigationTakesCommaDecimalsAndMissingCoordinates() {
        // Comma decimals become dots, and spaces in the label become %20 while the parentheses
        // stay as they are.
        Navigation.Start(app, "51,9225", "4,4792", "Depot (Kade 1 Rotterdam)");
        assertEquals("geo:51.9225,4.4792?q=51.9225,4.4792(Depot%20(Kade%201%20Rotterdam))",
                shadowOf(app).getNextStartedActivity().getData().toString());

        // Without coordinates, the URI uses geo:0,0 and the query holds only the label.
        Navigation.Start(app, null, null, "Depot (Kade 1 Rotterdam)");
        assertEquals("geo:0,0?q=Depot%20(Kade%201%20Rotterdam)",
                shadowOf(app).getNextStartedActivity().getData().toString());
    }
}
