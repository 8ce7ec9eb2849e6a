/*
 * Holds one login record (chauffeur, typeLogin and timestamp) as plain strings with getter and
 * setter pairs; all three fields stay null until their setters run.
 */
package cylatec.erniesoft.nl;

public class structure_Logins {
	  private String chauffeur;
	  private String typeLogin;
	  private String timestamp;

	  public structure_Logins()
	  {
	  }
	  
	  public  String getchauffeur() {
		    return chauffeur;
		  }

	  public void setchauffeur(String chauffeur) {
		    this.chauffeur = chauffeur;
		  }
	  
	 
	  
	  public String gettypeLogin() {
		    return typeLogin;
		  }

	  public void settypeLogin(String typeLogin) {
		    this.typeLogin = typeLogin;
		  }
	  
	  /**
	   * Returns the timestamp text as stored; no format is applied or checked here.
	   */
	  public String gettimestamp() {
		    return timestamp;
		  }

	  public void settimestamp(String timestamp) {
		    this.timestamp = timestamp;
		  }
	  
}
