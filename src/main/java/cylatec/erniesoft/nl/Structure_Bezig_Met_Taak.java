/*
 * A plain holder of seven string fields for a task in progress, with the same fields and accessors
 * as Structure_Bezig_Met_Activiteit minus RitRegelNr, ID and ActiviteitID; nothing is validated,
 * so every field is null until it is set.
 */
package cylatec.erniesoft.nl;

public class Structure_Bezig_Met_Taak {
    // DeviceID
    private String Deviceid;
    public String getDevice() { return this.Deviceid; }
    public void setDevice(String value) { this.Deviceid = value; }
    //------------------------------------------
    // Domain
    private String Domain;
    public String getDomain() { return this.Domain; }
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
    // TaakID
    private String Taakid;
    /**
     * The getter is getTaakId and the setter is setTaakid, two different casings, and
     * Structure_Bezig_Met_Activiteit uses getTaakID.
     */
    public String getTaakId() { return this.Taakid; }
    public void setTaakid(String value) { this.Taakid = value; }
    //------------------------------------------

}
