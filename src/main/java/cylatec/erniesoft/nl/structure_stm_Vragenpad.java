/*
 * Holds one step of a question path: its ids, question number, label, type, jump target, option,
 * image type and start flag, all kept as strings. Apart from getLabel, each getter returns its
 * field unchanged. getLabel looks the stored label up in ds_stm_Vertalingen under the group
 * "Vragenpad", opening and closing that source on each call, and stores the result back in the
 * field.
 */
package cylatec.erniesoft.nl;

import android.content.Context;

public class structure_stm_Vragenpad {
	  private String ID;
	  private String VragenpadID;
	  private String VraagNummer;
	  private String Label;
	  private String Type;
	  /**
	   * Kept as text; nothing here checks that it matches the VraagNummer of another step.
	   */
	  private String Ga_Naar_VraagNummer;
	  private String Optie;
	  private String ImageType;
	  private String StartVraag;
	  
	  public structure_stm_Vragenpad()
	  {
	  }
	  
	  public String getID() {
		    return ID;
		  }

	  public void setID(String ID) {
		    this.ID = ID;
		  }
	  
	  public String getOptie() {
		    return Optie;
		  }

	  public void setOptie(String Optie) {
		    this.Optie = Optie;
		  }
	  
	  public String getStartVraag() {
		    return StartVraag;
		  }

	  public void setStartVraag(String StartVraag) {
		    this.StartVraag = StartVraag;
		  }
	  
	  public String getVragenpadID() {
		    return VragenpadID;
		  }

	  public void setVragenpadID(String VragenpadID) {
		    this.VragenpadID = VragenpadID;
		  }
	  
	  public String getVraagNummer() {
		    return VraagNummer;
		  }

	  public void setVraagNummer(String VraagNummer) {
		    this.VraagNummer = VraagNummer;
		  }
	  
	  /**
	   * Returns "" for a null label; otherwise it returns the lookup result, and that result also
	   * replaces the field.
	   */
	  public String getLabel(Context ctx) {	
		  
		  // Returning early skips opening the translation source when there is no label to look
		  // up.
		  if (Label == null)
		  {
			  return "";
		  }
		  
		  ds_stm_Vertalingen ds = new ds_stm_Vertalingen(ctx);
		  ds.open();
		  // The field is overwritten, so a later call uses the already translated text as its
		  // lookup key, not the label first set.
		  this.Label = ds.getVertaling("Vragenpad", this.Label);
		  ds.close();
		  return this.Label;
	  }

	  public void setLabel(String Label) {
		    this.Label = Label;
		  }
	  
	  public String getType() {
		    return Type;
		  }

	  public void setType(String Type) {
		    this.Type = Type;
		  }
	  
	  public String getGa_Naar_VraagNummer() {
		    return Ga_Naar_VraagNummer;
		  }

	  public void setGa_Naar_VraagNummer(String Ga_Naar_VraagNummer) {
		    this.Ga_Naar_VraagNummer = Ga_Naar_VraagNummer;
		  }
	  
	  public String getImageType() {
		    return ImageType;
		  }

	  public void setImageType(String ImageType) {
		    this.ImageType = ImageType;
		  }
	
}
