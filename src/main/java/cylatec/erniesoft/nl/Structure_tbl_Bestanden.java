/*
 * Holds one locally stored attachment row and decides from its extension whether it is an image.
 */
package cylatec.erniesoft.nl;

public class Structure_tbl_Bestanden {

	public int     ID;
	public String  BestandID;
	public String  TaakID;
	public String  Naam;
	public String  Extensie;
	public String  Locatie;
	public boolean isImage() {
		// The check is by substring and case-sensitive, so "jpeg" counts as an image but "PNG"
		// does not. An empty extension is never an image.
		if (Extensie.isEmpty()) {
			return false;
		}
		else if (Extensie.contains("bmp") | Extensie.contains("gif") | Extensie.contains("jpg") | Extensie.contains("png") | Extensie.contains("webp") | Extensie.contains("ico") | Extensie.contains("jpeg") | Extensie.contains("heic")) {
			return true;
		}
		else {
			return false;
		}
	}
}
