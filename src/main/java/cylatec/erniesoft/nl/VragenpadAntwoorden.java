/*
 * Holds one answer given on a question path, tied to an activity, a task and a ride line, plus the
 * question's title and description.
 */
package cylatec.erniesoft.nl;

public class VragenpadAntwoorden {
    public String activiteitID          ;
    public String tms_taakID            ;
    public String RitRegelNr            ;
    public String vragenpadID           ;
    public String Vraag                 ;
    public String Optie                 ;
    public String Antwoord              ;
    public String VraagOmschrijving     ;
    public String VraagTitel            ;

    public VragenpadAntwoorden(){
    }

    public VragenpadAntwoorden(String activiteitID, String tms_taakID, String ritRegelNr, String vragenpadID, String vraag, String optie, String antwoord, String vraagOmschrijving, String vraagTitel) {
        this.activiteitID = activiteitID;
        this.tms_taakID = tms_taakID;
        RitRegelNr = ritRegelNr;
        this.vragenpadID = vragenpadID;
        Vraag = vraag;
        Optie = optie;
        Antwoord = antwoord;
        VraagOmschrijving = vraagOmschrijving;
        VraagTitel = vraagTitel;
    }

    @Override
    public String toString() {
        return this.Antwoord;
    }
}
