/*
 * Holds one vehicle's VoertuigCode, Kenteken and VoertuigGroep as strings with getter and setter
 * pairs. No constructor is declared, so the default one applies and all three fields start null.
 */
package cylatec.erniesoft.nl;

public class structure_stm_Voertuigen {
	  private String VoertuigCode;
	  private String Kenteken;
	  private String VoertuigGroep;
	  
	  public  String getVoertuigCode() {
		    return this.VoertuigCode;
	  }

	  public void setVoertuigCode(String VoertuigCode) {
		    this.VoertuigCode = VoertuigCode;
	  }
	  
	  public String getKenteken() {
		    return Kenteken;
		  }

	  public void setKenteken(String Kenteken) {
		    this.Kenteken = Kenteken;
		  }
	  
	  public String getVoertuigGroep() {
		    return VoertuigGroep;
		  }

	  public void setVoertuigGroep(String VoertuigGroep) {
		    this.VoertuigGroep = VoertuigGroep;
	  }
}
