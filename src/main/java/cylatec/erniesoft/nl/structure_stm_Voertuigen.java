package cylatec.erniesoft.nl;

public class structure_stm_Voertuigen {
	  private String VoertuigCode;
	  private String Kenteken;
	  /**
	   * Static, so one value is shared by every instance. Setting it through one vehicle changes
	   * it for all of them.
	   */
	  private static String VoertuigGroep;
	  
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
	  
	  public static String getVoertuigGroep() {
		    return VoertuigGroep;
		  }

	  public static void setVoertuigGroep(String VoertuigGroep) {
		    structure_stm_Voertuigen.VoertuigGroep = VoertuigGroep;
	  }
}
