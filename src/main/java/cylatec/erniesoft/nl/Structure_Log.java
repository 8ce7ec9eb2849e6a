/*
 * Mutable record of one log entry: an int id plus seventeen string fields, each set and read
 * through its own accessor pair with no validation or conversion. Values such as Temp, Latitude,
 * Longitude and Humidity are kept as strings, so any parsing is left to the caller. Fields stay
 * null, and id stays 0, until their setter runs.
 */
package cylatec.erniesoft.nl;

public class Structure_Log {
	
	private int id;
	private String Taakid;
	private String Deviceid;
	private String Domain; 
	private String Trailer; 
	private String Timestamp; 
	private String Chauffeur;
	private String ActiviteitID;
	private String Referentie;
	private String Temp;
	private String Latitude;
	private String Longitude;
	private String Humidity;
	private String Antwoord;
	private String EventID;
	private String Optie;
	private String VraagNummer;
	private String VragenpadID;
	
	
	/**
	 * The getter is getId while the setter is setid, so callers must use these exact spellings.
	 */
	public int getId() {
		return id;
	}
	public void setid(int id) {
		this.id = id;
	}
	
	/**
	 * getTaakId and setTaakid differ in the case of their last letter; both reach the Taakid
	 * field.
	 */
	public String getTaakId() {
		return Taakid;
	}
	public void setTaakid(String Taakid) {
		this.Taakid = Taakid;
	}
	
	/**
	 * getDevice and setDevice read and write the Deviceid field; there is no accessor spelled
	 * after Deviceid itself.
	 */
	public String getDevice() {
		return Deviceid;
	}
	public void setDevice(String Device) {
		this.Deviceid = Device;
	}
	
	public String getDomain() {
		return Domain;
	}
	/**
	 * The setter for Domain is spelled setdomain in lowercase, unlike getDomain.
	 */
	public void setdomain(String Domain) {
		this.Domain = Domain;
	}
	
	public String getTrailer() {
		return Trailer;
	}
	public void setTrailer(String Trailer) {
		this.Trailer = Trailer;
	}
	
	public String getTimestamp() {
		return Timestamp;
	}
	public void setTimestamp(String Timestamp) {
		this.Timestamp = Timestamp;
	}
	
	public String getChauffeur() {
		return Chauffeur;
	}
	public void setChauffeur(String Chauffeur) {
		this.Chauffeur = Chauffeur;
	}
	
	public String getActiviteitID() {
		return ActiviteitID;
	}
	public void setActiviteitID(String ActiviteitID) {
		this.ActiviteitID = ActiviteitID;
	}
	
	public String getReferentie() {
		return Referentie;
	}
	public void setReferentie(String Referentie) {
		this.Referentie = Referentie;
	}
	
	public String getTemp() {
		return Temp;
	}
	public void setTemp(String Temp) {
		this.Temp = Temp;
	}
	
	/**
	 * Latitude and Longitude are separate strings; nothing here ties them together or checks that
	 * both are set.
	 */
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String Latitude) {
		this.Latitude = Latitude;
	}
	
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String Longitude) {
		this.Longitude = Longitude;
	}
	
	public String getHumidity() {
		return Humidity;
	}
	public void setHumidity(String Humidity) {
		this.Humidity = Humidity;
	}
	
	public String getAntwoord() {
		return Antwoord;
	}
	public void setAntwoord(String Antwoord) {
		this.Antwoord = Antwoord;
	}
	
	public String getEventID() {
		return EventID;
	}
	public void setEventID(String EventID) {
		this.EventID = EventID;
	}
	
	public String getOptie() {
		return Optie;
	}
	public void setOptie(String Optie) {
		this.Optie = Optie;
	}
	
	public String getVraagNummer() {
		return VraagNummer;
	}
	public void setVraagNummer(String VraagNummer) {
		this.VraagNummer = VraagNummer;
	}
	
	public String getVragenpadID() {
		return VragenpadID;
	}
	public void setVragenpadID(String VragenpadID) {
		this.VragenpadID = VragenpadID;
	}	
}
