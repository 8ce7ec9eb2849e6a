/*
 * Holds one dropdown entry, a VraagTabel string paired with a Waarde string, each with a getter
 * and setter; both start null.
 */
package cylatec.erniesoft.nl;

public class structure_stm_DropDown {
	  private String VraagTabel;
	  private String Waarde;
	  
	   public structure_stm_DropDown()
	  {
	  }
	  
	  public  String getVraagTabel() {
		    return VraagTabel;
		  }

	  public void setVraagTabel(String VraagTabel) {
		    this.VraagTabel = VraagTabel;
		  }
	  
	  public String getWaarde() {
		    return Waarde;
		  }

	  public void setWaarde(String Waarde) {
		    this.Waarde = Waarde;
		  }
	  
}
