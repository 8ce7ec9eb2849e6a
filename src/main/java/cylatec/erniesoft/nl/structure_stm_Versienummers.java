/*
 * Pairs an Object string with a Versienummer string through getter and setter pairs; the version
 * is kept as text, so comparing two versions means parsing them.
 */
package cylatec.erniesoft.nl;

public class structure_stm_Versienummers {
	  private String Object;
	  private String Versienummer;
	  
	  public structure_stm_Versienummers()
	  {
	  }
	  
	  public String getObject() {
		    return Object;
		  }

	  public void setObject(String Object) {
		    this.Object = Object;
		  }
	  
	  public String getVersienummer() {
		    return Versienummer;
		  }

	  public void setVersienummer(String Versienummer) {
		    this.Versienummer = Versienummer;
		  }
	  
}
