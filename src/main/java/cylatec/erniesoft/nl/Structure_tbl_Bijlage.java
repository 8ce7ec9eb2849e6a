/*
 * Public-field record with two constructors: one takes no arguments and the other sets only Naam.
 */
package cylatec.erniesoft.nl;

public class Structure_tbl_Bijlage {
	public int ID;
	public int TaakID;
	public int BijlageID;
	public String Naam;
	public String Locatie;
	public String Extensie;
	
	public Structure_tbl_Bijlage()
	{
		
	}
	public Structure_tbl_Bijlage(String Naam)
	{
		this.Naam = Naam;
	}
}
