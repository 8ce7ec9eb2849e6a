/*
 * Plain record of one log entry: an int id and string fields filled one for one from the
 * constructor's arguments, in the same order. No behaviour beyond toString is attached, so other
 * code reads and writes the public fields directly.
 */
package cylatec.erniesoft.nl;

public class Log {

    // Empty constructor
    public Log(){

    }
    // constructor
    public Log(int id, String Domain, String Deviceid, String Taakid, String ActiviteitID, String EventID, String Referentie, String Temp, String Humidity, String Trailer, String Chauffeur, String Latitude, String Longitude, String VragenpadID, String VraagNummer, String Optie, String Antwoord, String Timestamp){
        // Each argument goes into the field of the same name; nothing is checked or converted, so
        // null arguments stay null.
        this.id = id;
        this.Domain = Domain;
        this.Deviceid = Deviceid;
        this.Taakid = Taakid;
        this.ActiviteitID = ActiviteitID;
        this.EventID = EventID;
        this.Referentie = Referentie;
        this.Temp = Temp;
        this.Humidity = Humidity;
        this.Trailer = Trailer;
        this.Chauffeur = Chauffeur;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
        this.VragenpadID = VragenpadID;
        this.VraagNummer = VraagNummer;
        this.Optie = Optie;
        this.Antwoord = Antwoord;
        this.Timestamp = Timestamp;
    }
    // properties
    public int id;
    public String Domain;
    public String Deviceid;
    public String Taakid;
    public String ActiviteitID;
    public String EventID;
    public String Referentie;
    public String Temp;
    public String Humidity;
    public String Trailer;
    public String Chauffeur;
    public String Latitude;
    public String Longitude;
    public String VragenpadID;
    public String VraagNummer;
    public String Optie;
    public String Antwoord;
    public String Timestamp;

    /**
     * Returns only the Antwoord field, so an adapter that prints items with toString shows that
     * value alone.
     */
    @Override
    public String toString(){
        return this.Antwoord;
    }
}
