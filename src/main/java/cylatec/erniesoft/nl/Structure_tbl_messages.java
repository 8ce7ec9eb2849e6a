/*
 * Holds six string fields, of which only Bericht has logic. Its getter replaces each
 * brace-enclosed token through ds_stm_Vertalingen under the key Berichten and stores the result
 * back into the field.
 */
package cylatec.erniesoft.nl;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Structure_tbl_messages {
	private String ID;
	private String Bericht;
	private String TMS_User;
	private String Richting;
	private String Status;
	private String Timestamp;
	
	public String getID() {
		return ID;
	}
	public void setID(String ID) {
		this.ID = ID;
	}
	
	/**
	 * Uses the same brace-token substitution as Structure_tbl_Tasks_Activiteiten, but returns an
	 * empty string when Bericht is null and prints nothing when no token matches. Each call still
	 * opens and closes a lookup, even for text with no braces.
	 */
	public String getBericht(Context ctx) 
	{
		if(this.Bericht != null)
		{
			Pattern r = Pattern.compile("\\{([^}]*?)\\}");
			Matcher m = null;
			m = r.matcher(Bericht);
			
			ds_stm_Vertalingen db = new ds_stm_Vertalingen(ctx);
			db.open();
			while(m.find()) {
				String found = m.group();
				Bericht = Bericht.replace(found, db.getVertaling("Berichten", found));
			}
			
			db.close();
			return Bericht;		
		}
		return "";
	}
	public void setBericht(String Bericht) {
		this.Bericht = Bericht;
	}
	
	public String getTMS_User() {
		return TMS_User;
	}
	public void setTMS_User(String TMS_User) {
		this.TMS_User = TMS_User;
	}
	
	public String getRichting() {
		return Richting;
	}
	public void setRichting(String Richting) {
		this.Richting = Richting;
	}
	
	public String getStatus() {
		return Status;
	}
	public void setStatus(String Status) {
		this.Status = Status;
	}
	
	public String getTimestamp() {
		return Timestamp;
	}
	public void setTimestamp(String Timestamp) {
		this.Timestamp = Timestamp;
	}
}
