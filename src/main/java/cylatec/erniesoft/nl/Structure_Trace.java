/*
 * Mutable record of one trace point: a long id and eleven string fields, all stored as given with
 * no parsing or range checks. Several accessors use names shorter than their fields, so map them
 * by their bodies rather than by their names.
 */
package cylatec.erniesoft.nl;

public class Structure_Trace {
	/**
	 * id is a long, unlike the int id in Structure_Log, and stays 0 until setId is called.
	 */
	private long id;
	private String deviceid;
	private String snelheid;
	private String richting;
	private String latitude;
	private String longitude;	
	private String timestamp;
	private String versienr;
	private String chauffeur;
	private String opmerking;
	private String accurancy;	
	private String adres;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	public String getDevice() {
		return deviceid;
	}
	
	public void setDevice(String deviceid) {
		this.deviceid = deviceid;
	}
	
	public String getSnelheid() {
		return snelheid;
	}
	
	public void setSnelheid(String snelheid) {
		this.snelheid = snelheid;
	}
	
	public String getRichting() {
		return richting;
	}
	
	public void setRichting(String richting) {
		this.richting = richting;
	}
	
	/**
	 * getLat/setLat, getLon/setLon, getTime/setTime, getVersie/setVersie and getOpm/setOpm map to
	 * latitude, longitude, timestamp, versienr and opmerking respectively.
	 */
	public String getLat() {
		return latitude;
	}
	public void setLat(String latitude) {
		this.latitude = latitude;
	}
	
	public String getLon() {
		return longitude;
	}
	public void setLon(String longitude) {
		this.longitude = longitude;
	}	
	
	public String getTime() {
		return timestamp;
	}
	public void setTime(String timestamp) {
		this.timestamp = timestamp;
	}	
	
	public String getVersie() {
		return versienr;
	}
	public void setVersie(String versienr) {
		this.versienr = versienr;
	}	
	
	public String getChauffeur() {
		return chauffeur;
	}
	public void setChauffeur(String chauffeur) {
		this.chauffeur = chauffeur;
	}	
	
	public String getOpm() {
		return opmerking;
	}
	public void setOpm(String opmerking) {
		this.opmerking = opmerking;
	}
	
	/**
	 * getAccuracy and setAccuracy read and write the field spelled accurancy.
	 */
	public String getAccuracy() {
		return accurancy;
	}
	public void setAccuracy(String accurancy) {
		this.accurancy = accurancy;
	}
	
	public String getAdres() {
		return adres;
	}
	public void setAdres(String adres) {
		this.adres = adres;
	}
}
