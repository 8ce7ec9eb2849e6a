/*
 * Plain holder of six string fields (ID, TaakID, ActiviteitID, Domain, VragenpadID and
 * TMS_TaakID), each exposed through a one-line getter and setter with no checks.
 */
package cylatec.erniesoft.nl;

public class Structure_Suspended_vragenpad {
	private String ID;
	private String TaakID;
	public String getID() { return ID; } 
	public void setID(String iD) { ID = iD; } 
	public String getTaakID() { return TaakID; } 
	public void setTaakID(String taakID) { TaakID = taakID; } 
	public String getActiviteitID() { return ActiviteitID; } 
	public void setActiviteitID(String activiteitID) { ActiviteitID = activiteitID; } 
	public String getDomain() { return Domain; } 
	public void setDomain(String domain) { Domain = domain; } 
	public String getVragenpadID() { return VragenpadID; } 
	public void setVragenpadID(String vragenpadID) { VragenpadID = vragenpadID; } 
	public String getTMS_TaakID() { return TMS_TaakID; } 
	public void setTMS_TaakID(String tMS_TaakID) { TMS_TaakID = tMS_TaakID; } 
	/**
	 * These four fields are declared after the accessors that use them. Java allows this, and like
	 * the rest they start null.
	 */
	private String ActiviteitID;
	private String Domain;
	private String VragenpadID;
	private String TMS_TaakID;
}
