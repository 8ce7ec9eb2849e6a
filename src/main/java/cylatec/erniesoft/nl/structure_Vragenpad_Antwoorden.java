/*
 * Holds one answer within a question path: the ids of the activity, task and path, plus the
 * question, the chosen option and the answer text. All fields are strings with plain getter and
 * setter pairs. No constructor is declared, so Java's default one is used, and every field starts
 * as null until it is set.
 */
package cylatec.erniesoft.nl;

public class structure_Vragenpad_Antwoorden {
	  private String activiteitID;
	  private String tms_taakID;
	  private String vragenpadID;
	  /**
	   * Vraag, Optie and Antwoord are stored independently, so nothing ties an answer to one of
	   * the question's options.
	   */
	  private String Vraag;
	  private String Optie;
	  private String Antwoord;
	  
	   public  String getactiviteitID() {
		    return activiteitID;
		  }

	  public void setactiviteitID(String activiteitID) {
		    this.activiteitID = activiteitID;
		  }
	  
	  public  String gettms_taakID() {
		    return tms_taakID;
		  }

	  public void settms_taakID(String tms_taakID) {
		    this.tms_taakID = tms_taakID;
		  }
	  
	  public  String getvragenpadID() {
		    return vragenpadID;
		  }

	  public void setvragenpadID(String vragenpadID) {
		    this.vragenpadID = vragenpadID;
		  }
	  
	  public  String getVraag() {
		    return Vraag;
		  }

	  public void setVraag(String Vraag) {
		    this.Vraag = Vraag;
		  }
	  
	  public  String getOptie() {
		    return Optie;
		  }

	  public void setOptie(String Optie) {
		    this.Optie = Optie;
		  }
	  
	  public  String getAntwoord() {
		    return Antwoord;
		  }

	  public void setAntwoord(String Antwoord) {
		    this.Antwoord = Antwoord;
		  }
	  
}
