/*
 * Two text fields, Omschrijving and Beschrijving_Werkzaamheden, are translated when read. Their
 * getters find each brace-enclosed token, look it up through ds_stm_Vertalingen under the key
 * Taak, and write the substituted text back into the field before returning it. The other fields
 * are plain accessors; Verplicht and StartIsStop are stored as int but returned boxed.
 */
package cylatec.erniesoft.nl;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Structure_tbl_Tasks_Activiteiten {
	private String ID;
	private String TaakID;
	private String ActiviteitID;
	private String Domain;
	private String Volgorde;
	private String Omschrijving;
	private String Beschrijving_Werkzaamheden;
	private String VragenpadID;
	private String Status;
	private String RitRegelNr;
	private int Verplicht;
	private int StartIsStop;
	
	

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	
	public String getTaakID() {
		return TaakID;
	}
	public void setTaakID(String TaakID) {
		this.TaakID = TaakID;
	}	
	
	public String getActiviteitID() {
		return ActiviteitID;
	}
	public void setActiviteitID(String activiteitID) {
		ActiviteitID = activiteitID;
	}	
	
	public String getDomain() {
		return Domain;
	}
	public void setDomain(String Domain) {
		this.Domain = Domain;
	}	
	
	public String getVolgorde() {
		return Volgorde;
	}
	
	public void setVolgorde(String Volgorde) {
		this.Volgorde = Volgorde;
	}
	
	public String getOmschrijving(Context ctx)
	{
		if(Omschrijving !=null){
			// "Dit is een {xxxxx} en je {xx}"
			Pattern r = Pattern.compile("\\{([^}]*?)\\}");
			Matcher m = null;
			
			
			ds_stm_Vertalingen db = new ds_stm_Vertalingen(ctx);
			db.open();
			String found = null;
			// The pattern matches a brace, the shortest run of non-closing-brace characters, then
			// a closing brace. group() includes the braces, so the lookup key is the whole token,
			// such as {xx}. The matcher scans the text as it was before the loop, so reassigning
			// Omschrijving inside the loop does not change what find() sees.
			m = r.matcher(Omschrijving);
			// For Dit is een {a} en je {b}, the loop finds {a} and then {b}. String.replace swaps
			// every occurrence, so a repeated token is fully replaced on its first match; its
			// later matches change nothing but still call getVertaling.
			while(m.find()) {
				// matched text: m.group()
				// match start: m.start()
				// match end: m.end()
				found = m.group();
				Omschrijving = Omschrijving.replace(found, db.getVertaling("Taak", found));
			}
			// found stays null only when no token matched. In that case a line goes to standard
			// output and the text is returned unchanged.
			if(found == null)
			{
				System.out.println("NO MATCHES: ");
			}
			db.close();
			return Omschrijving ;
		}
		return "No data available";
	}
	public void setOmschrijving(String Omschrijving) {
		this.Omschrijving = Omschrijving;
	}
	
	/**
	 * Uses the same token substitution and the same Taak key as getOmschrijving, and also prints
	 * the input and each match to standard output.
	 */
	public String getBeschrijving_Werkzaamheden(Context ctx)
	{
		if(this.Beschrijving_Werkzaamheden != null)
		{
			Pattern r = Pattern.compile("\\{([^}]*?)\\}");
			Matcher m = null;
			
			System.out.println("INPUT: " + Beschrijving_Werkzaamheden);
			ds_stm_Vertalingen db = new ds_stm_Vertalingen(ctx);
			db.open();
			String found = null;
			m = r.matcher(Beschrijving_Werkzaamheden);
			while(m.find()) {
				// matched text: m.group()
				// match start: m.start()
				// match end: m.end()
				found = m.group();
				System.out.println("MATCH: " + found);
				Beschrijving_Werkzaamheden = Beschrijving_Werkzaamheden.replace(found, db.getVertaling("Taak", found));
			}
			if(found == null)
			{
				System.out.println("NO MATCHES: ");
			}

			db.close();
			return Beschrijving_Werkzaamheden;
		}
		
		return "No data available";
	}
	public void setBeschrijving_Werkzaamheden(String Beschrijving_Werkzaamheden) {
		// A null argument is stored as an empty string, so the getter's fallback text appears only
		// if this setter was never called.
		if(Beschrijving_Werkzaamheden == null)
		{
			this.Beschrijving_Werkzaamheden = "";
		}else
		{
			this.Beschrijving_Werkzaamheden = Beschrijving_Werkzaamheden;	
		}
	}
	
	
	public String getVragenpadID() {
		return VragenpadID;
	}
	public void setVragenpadID(String VragenpadID) {
		this.VragenpadID = VragenpadID;
	}
	
	public String getStatus() {
		return Status;
	}
	public void setStatus(String Status) {
		this.Status = Status;
	}
	
	public String getRitRegelNr() {
		return RitRegelNr;
	}
	public void setRitRegelNr(String RitRegelNr) {
		this.RitRegelNr = RitRegelNr;
	}
	/**
	 * The int field is autoboxed, so this never returns null.
	 */
	public Integer getStartIsStop()
	{ 
		return this.StartIsStop;
	}
	public void setStartIsStop(int v)
	{
		this.StartIsStop = v;
	}
	
	public Integer getVerplicht()
	{ 
		return this.Verplicht;
	}
	public void setVerplicht(int v)
	{
		this.Verplicht = v;
	}
}
