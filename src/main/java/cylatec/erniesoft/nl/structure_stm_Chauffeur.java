/*
 * Carries a driver's Username and Password as plain strings through getter and setter pairs; both
 * stay null until set.
 */
package cylatec.erniesoft.nl;

public class structure_stm_Chauffeur {
	  private String Username;
	  private String Password;
	
	public structure_stm_Chauffeur()
	  {
	  }
	  
	  public String getPassword() {
		    return Password;
		  }

	  public void setPassword(String Password) {
		    this.Password = Password;
		  }
	  
	  public String getUsername() {
		    return Username;
		  }

	  public void setUsername(String Username) {
		    this.Username = Username;
		  }
	
}
