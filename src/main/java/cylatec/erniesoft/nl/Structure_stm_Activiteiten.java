/*
 * Holds seven fields, of which only Omschrijving has logic: its getter looks the stored value up
 * through ds_stm_Vertalingen. The other members are plain accessors.
 */
package cylatec.erniesoft.nl;

import android.content.Context;

public class Structure_stm_Activiteiten {
	
	private String ActiviteitID;
	private int SortIndex;
	private String Omschrijving;
	private String VragenpadID;
	private int Zichtbaar;
	private String Status;
	private int Duur;
	
	public String getActiviteitID() {
		return ActiviteitID;
	}
	public void setActiviteitID(String ActiviteitID) {
		this.ActiviteitID = ActiviteitID;
	}
		
	/**
	 * Each call opens a new ds_stm_Vertalingen and overwrites the field with getVertaling under
	 * the key Activiteit. It then closes the lookup and returns the field, so a second call looks
	 * up the already replaced value. A null field returns the fixed text No data available and
	 * opens nothing.
	 */
	public String getOmschrijving(Context ctx) {
		if (Omschrijving !=null)
		{
			ds_stm_Vertalingen db = new ds_stm_Vertalingen(ctx);
			db.open();
			this.Omschrijving = db.getVertaling("Activiteit",Omschrijving);
			db.close();
			return Omschrijving;
		}
		return "No data available";
	}
	public void setOmschrijving(String Omschrijving) {
		this.Omschrijving = Omschrijving;
	}
	
	public String getVragenpadID() {
		return VragenpadID;
	}
	public void setVragenpadID(String VragenpadID) {
		this.VragenpadID = VragenpadID;
	}
	
	public int getZichtbaar() {
		return Zichtbaar;
	}
	public void setZichtbaar(int Zichtbaar) {
		this.Zichtbaar = Zichtbaar;
	}
	
	public String getStatus() {
		return Status;
	}
	public void setStatus(String Status) {
		this.Status = Status;
	}
	
	public int getDuur(){
		return Duur;
	}
	public void setDuur(int Duur){
		this.Duur = Duur;
	}
	/**
	 * SortIndex has a setter but no getter in this class.
	 */
	public void setSortIndex(int SortIndex){
		this.SortIndex = SortIndex;
	}
}
