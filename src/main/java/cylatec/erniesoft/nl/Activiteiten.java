/*
 * Plain data holder for one activity row as shown to the user, filled through the full constructor
 * or by setting the public fields after the empty one; toString returns the description.
 */
package cylatec.erniesoft.nl;

public class Activiteiten {
    public String ID;
    public String TaakID;
    public String ActiviteitID;
    public String RitRegelNr;
    public String Omschrijving;
    public Integer Zichtbaar;
    public String VragenpadID;
    public String Beschrijving;
    public String Status;
    public int imgcode;
    public String LopendeActiviteitID;
    public int StartIsStop;
    public Boolean IsEditable;

    /**
     * Leaves every field at its default: null for the object fields, and 0 for imgcode and
     * StartIsStop.
     */
    public Activiteiten() {

    }

    /**
     * Parameter order differs from field order: Beschrijving comes before Zichtbaar, so callers
     * pass the description text sixth and the visibility integer seventh.
     */
    public Activiteiten(String ID
                        , String TaakID
                        , String ActiviteitID
                        , String RitRegelNr
                        , String Omschrijving
                        , String Beschrijving
                        , Integer Zichtbaar
                        , String VragenpadID
                        , String Status
                        , int imgcode
                        , String LopendeActiviteitID
                        , int StartIsStop
                        , Boolean IsEditable) {
        this.ID = ID;
        this.TaakID = TaakID;
        this.ActiviteitID = ActiviteitID;
        this.RitRegelNr = RitRegelNr;
        this.Omschrijving = Omschrijving;
        this.Zichtbaar = Zichtbaar;
        this.VragenpadID = VragenpadID;
        this.Beschrijving = Beschrijving;
        this.Status = Status;
        this.imgcode = imgcode;
        this.IsEditable = IsEditable;
        this.StartIsStop = StartIsStop;
        this.LopendeActiviteitID = LopendeActiviteitID;
    }

    @Override
    public String toString() {
        // Returns Omschrijving, which may be null, so any view that renders items through toString
        // shows the description.
        return this.Omschrijving;
    }
}
