/*
 * Holds one row of tbl_Lading as twenty string fields with plain getter and setter pairs. Nothing
 * here checks, converts or parses values: numbers, dates and temperatures are kept as the text the
 * table holds. ds_tbl_Cargo's Convert creates instances and sets every field, and
 * Delete(ds_tbl_Cargo_Structure) reads only LadingNr to find the row.
 */
package cylatec.erniesoft.nl.db;

public class ds_tbl_Cargo_Structure {
	
	/**
	 * The value getCargo filters on; all cargo rows of one RitRegelNr are loaded together.
	 */
	private String RitRegelNr;
	/**
	 * The value Delete(ds_tbl_Cargo_Structure) passes as its where-argument.
	 */
	private String LadingNr;
	private String Aantal;
	private String VerpakkingType;	
	/**
	 * Filled from the column LadingUNnr, not from a column named UNnr.
	 */
	private String UNnr;
	/**
	 * Filled from the column LadingKlasse.
	 */
	private String Klasse;
	/**
	 * The weight and volume fields hold raw text, so any arithmetic on them means parsing first,
	 * and a blank or non-numeric value would have to be handled there.
	 */
	private String Gewicht_netto;
	private String Gewicht_brutto;
	private String Volume_dm3_netto;
	private String Volume_dm3_brutto;
	private String Temp1;
	private String Temp2;
	private String Kamer;
	private String ADR_transportnaam;
	private String DouaneDocumentNr;
	/**
	 * Kept as a string with no date format applied, so the table decides how it looks.
	 */
	private String DouaneDocAfgifteDatum;
	private String DouaneCode;
	private String DouanePlaats;
	private String LadingHerkomstPlaats;
	private String LadingOmschrijving;

	/**
	 * Leaves every field null; a structure built here without setters returns null from each
	 * getter.
	 */
	public ds_tbl_Cargo_Structure()
	{
		
	}
	
	/**
	 * Read by ds_tbl_Cargo.Delete as the key of the rows to remove.
	 */
	public String getLadingNr() {
		return LadingNr;
	}
	public void setLadingNr(String ladingNr) {
		LadingNr = ladingNr;
	}
	public String getRitRegelNr() {
		return RitRegelNr;
	}
	public void setRitRegelNr(String ritRegelNr) {
		RitRegelNr = ritRegelNr;
	}
	public String getAantal() {
		return Aantal;
	}
	public void setAantal(String aantal) {
		Aantal = aantal;
	}
	public String getVerpakkingType() {
		return VerpakkingType;
	}
	public void setVerpakkingType(String verpakkingtype) {
		VerpakkingType = verpakkingtype;
	}
	public String getUNnr() {
		return UNnr;
	}
	public void setUNnr(String uNnr) {
		UNnr = uNnr;
	}
	public String getKlasse() {
		return Klasse;
	}
	public void setKlasse(String klasse) {
		Klasse = klasse;
	}
	
	public String getLadingOmschrijving() {
		return LadingOmschrijving;
	}
	public void setLadingOmschrijving(String ladingomschrijving) {
		LadingOmschrijving = ladingomschrijving;
	}
	
	public String getLadingHerkomstPlaats() {
		return LadingHerkomstPlaats;
	}
	public void setLadingHerkomstPlaats(String ladingherkomstplaats) {
		LadingHerkomstPlaats = ladingherkomstplaats;
	}
	
	public String getDouaneDocumentNr() {
		return DouaneDocumentNr;
	}
	public void setDouaneDocumentNr(String douanedocumentnr) {
		DouaneDocumentNr = douanedocumentnr;
	}
	
	public String getDouaneDocAfgifteDatum() {
		return DouaneDocAfgifteDatum;
	}
	public void setDouaneDocAfgifteDatum(String douanedocafgiftedatum) {
		DouaneDocAfgifteDatum = douanedocafgiftedatum;
	}
	
	public String getDouaneCode() {
		return DouaneCode;
	}
	public void setDouaneCode(String douanecode) {
		DouaneCode = douanecode;
	}
	
	public String getDouanePlaats() {
		return DouanePlaats;
	}
	public void setDouanePlaats(String douaneplaats) {
		DouanePlaats = douaneplaats;
	}	
	
	public String getGewicht_netto() {
		return Gewicht_netto;
	}
	public void setGewicht_netto(String gewicht_netto) {
		Gewicht_netto = gewicht_netto;
	}
	
	public String getGewicht_brutto() {
		return Gewicht_brutto;
	}
	public void setGewicht_brutto(String gewicht_brutto) {
		Gewicht_brutto = gewicht_brutto;
	}
	
	public String getVolume_dm3_netto() {
		return Volume_dm3_netto;
	}
	public void setVolume_dm3_netto(String volume_dm3_netto) {
		Volume_dm3_netto = volume_dm3_netto;
	}
	
	public String getVolume_dm3_brutto() {
		return Volume_dm3_brutto;
	}
	public void setVolume_dm3_brutto(String volume_dm3_brutto) {
		Volume_dm3_brutto = volume_dm3_brutto;
	}
	
	public String getKamer() {
		return Kamer;
	}
	public void setKamer(String kamer) {
		Kamer = kamer;
	}
	
	public String getTemp1() {
		return Temp1;
	}
	public void setTemp1(String temp1) {
		Temp1 = temp1;
	}
	
	public String getTemp2() {
		return Temp2;
	}
	public void setTemp2(String temp2) {
		Temp2 = temp2;
	}
	
	public String getADR_transportnaam() {
		return ADR_transportnaam;
	}
	public void setADR_transportnaam(String adr_transportnaam) {
		ADR_transportnaam = adr_transportnaam;
	}
	
}
