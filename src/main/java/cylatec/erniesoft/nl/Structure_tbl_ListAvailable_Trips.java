/*
 * Holds five string fields, each with a plain getter and setter and no checks. All fields start
 * null.
 */
package cylatec.erniesoft.nl;

public class Structure_tbl_ListAvailable_Trips {
	 private String TaakID;
	 private String Domain;
	 private String Subject;
	 private String DeviceID;
	 private String Omschrijving;
	 
	 public String getTaakID() {
		 return TaakID;
	 }
	 
	 public void setTaakID(String taakId) {
		 this.TaakID = taakId;
	 }
	 
	 public String getDomain() {
		 return Domain;
	 }
	 
	 public void setDomain(String Domain) {
		 this.Domain = Domain;
	 }
	 
	 /**
	  * The getter for Subject is spelled getSubjet while the setter is setSubject, so callers must
	  * use these exact names.
	  */
	 public String getSubjet() {
		 return Subject;
	 }
	 
	 public void setSubject(String Subject) {
		 this.Subject = Subject;
	 }
	 
	 public String getDeviceID() {
		 return DeviceID;
	 }
	 
	 public void setDeviceID(String device) {
		 this.DeviceID = device;
	 }
	 
	 public String getOmschrijving() {
		 return Omschrijving;
	 }
	 
	 public void setOmschrijving(String Omsch) {
		 Omschrijving = Omsch;
	 }
}
