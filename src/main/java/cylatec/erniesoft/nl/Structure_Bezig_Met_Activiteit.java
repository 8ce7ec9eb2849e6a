/*
 * A plain holder of nine string fields for an activity in progress (device, domain, trailer,
 * driver, event, timestamp, task, ride line, ID and activity), each with a getter and setter and
 * no validation or defaults, so every field is null until it is set. Some accessor names differ
 * from their field names, so callers have to use the exact method names shown.
 */
package cylatec.erniesoft.nl;

public class Structure_Bezig_Met_Activiteit {
    // DeviceID
    private String Deviceid;
    /**
     * The device id is exposed as getDevice and setDevice, not under the field's own name.
     */
    public String getDevice() { return this.Deviceid; }
    public void setDevice(String value) { this.Deviceid = value; }
    //------------------------------------------
    // Domain
    private String Domain;
    public String getDomain() { return this.Domain; }
    /**
     * The setter is spelled setdomain with a lowercase d, while the getter is getDomain.
     */
    public void setdomain(String value) { this.Domain = value; }
    //------------------------------------------
    // Trailer
    private String Trailer;
    public String getTrailer() { return this.Trailer; }
    public void setTrailer(String value) { this.Trailer = value; }
    //------------------------------------------
    // Chauffeur
    private String Chauffeur;
    public String getChauffeur() { return this.Chauffeur; }
    public void setChauffeur(String value) { this.Chauffeur = value; }
    //------------------------------------------
    // EventID
    private String EventID;
    public String getEventID() { return this.EventID; }
    public void setEventID(String value) { this.EventID = value; }
    //------------------------------------------
    // Timestamp
    private String Timestamp;
    public String getTimestamp() { return this.Timestamp; }
    public void setTimestamp(String value) { this.Timestamp = value; }
    //------------------------------------------
    // TaakId
    private String TaakID;
    public String getTaakID() { return this.TaakID; }
    public void setTaakID(String value) { this.TaakID = value; }
    //------------------------------------------
    // RitRegelNr
    private String RitRegelNr;
    /**
     * The ride line number is kept as a string like every other field here; nothing checks that it
     * is numeric.
     */
    public String getRitRegelNr() { return this.RitRegelNr; }
    public void setRitRegelNr(String value) { this.RitRegelNr = value; }
    //------------------------------------------
    // ID
    private String ID;
    public String getID() { return this.ID; }
    public void setID(String value) { this.ID = value; }
    //------------------------------------------
    // ActiviteitID
    private String ActiviteitID;
    public String getActiviteitID() { return this.ActiviteitID; }
    public void setActiviteitID(String value) { this.ActiviteitID = value; }
    //------------------------------------------
}
