/*
 * Holds one task record as plain string fields, with the fields of one linked activity and an
 * activity count, filled and read through setters and getters. Only the subject and description
 * getters do more. They replace each braced token with a translation looked up under "Taak" from a
 * ds_stm_Vertalingen opened for that call. They then store the translated text back into the
 * field, so later calls return it without a new lookup for tokens already replaced.
 */
package cylatec.erniesoft.nl.db;

import android.content.Context;

import cylatec.erniesoft.nl.ds_stm_Vertalingen;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ds_tbl_Tasks_Structure {
	/**
	 * Coordinates, timestamps, sort keys and the status all stay as unparsed strings, so callers
	 * must convert and validate them themselves.
	 */
	private String Adres,Postcode,Plaats,LandCode,Latitude,Longitude,RitNr,TaakID,Naam_Adres,Telefoon,Timestamp1,Timestamp2,Timestamp3,Timestamp4,Status,StatusReceived,Omschrijving,ActieDatum,ActieTijd,device,volgorde,SortIndex,Domain,Subject;
	private String ActID, ActOmschrijving, ActBeschrijving, ActVragenpadID, ActRowID, ActStatus;
	private String NoOfActivities;

	public String getTaakID() {
		return TaakID;
	}

	public void setTaakID( String taakID ) {
		TaakID = taakID;
	}

	public String getVolgorde() {
		return volgorde;
	}

	public void setVolgorde( String volgorde ) {
		this.volgorde = volgorde;
	}

	public String getSortIndex() {
		return SortIndex;
	}

	public void setSortIndex( String value ) {
		this.SortIndex = value;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice( String value ) {
		this.device = value;
	}

	public String getDomain() {
		return Domain;
	}

	public void setDomain( String value ) {
		this.Domain = value;
	}

	public String getSubject( Context context ) {
		// A null subject gives an empty string, and the field stays null.
		if ( Subject == null){
			return "";
		}
		// The lazy pattern matches from "{" to the first "}" and group() returns the whole token
		// with braces, e.g. "Rit {Laden}" yields "{Laden}", which is passed as the lookup key.
		Pattern p = Pattern.compile("\\{([^}]*?)\\}");
		// The matcher scans the string as it was before any replacement, so rewriting the field
		// inside the loop does not shift the matches.
		Matcher m = p.matcher( this.Subject);
		ds_stm_Vertalingen lds = new ds_stm_Vertalingen( context );
		lds.open();
		while(m.find()) {
			String found_name = m.group();
			// replace swaps every copy of the token at once; a later match of the same token is
			// looked up again, but its replace finds nothing left to change.
			this.Subject =  this.Subject.replace( found_name , lds.getVertaling( "Taak" , found_name ) );
		}
		lds.close();
		// The translated text is now the stored subject, so a second call only rescans braces that
		// came in through the translations.
		return this.Subject;
	}

	public void setSubject( String value ) {
		this.Subject = value;
	}

	public String getOmschrijving( Context context ) {
		// Same rule as the subject: null gives "" and leaves the field null.
		if ( this.Omschrijving == null){
			return "";
		}
		// Same token pattern and in-place rewrite as the subject, using the same "Taak" lookup
		// group.
		Pattern p = Pattern.compile("\\{([^}]*?)\\}");
		Matcher m = p.matcher( this.Omschrijving );
		ds_stm_Vertalingen lds = new ds_stm_Vertalingen( context );
		lds.open();
		while(m.find()) {
			String found_name = m.group();
			this.Omschrijving =  this.Omschrijving.replace( found_name , lds.getVertaling( "Taak" , found_name ) );
		}
		lds.close();

		return this.Omschrijving;
	}

	public void setRitNr( String value ) {
		RitNr = value;
	}

	public String getRitNr() {
		return RitNr;
	}

	public void setActieDatum( String value ) {
		ActieDatum = value;
	}

	public String getActieDatum() {
		return ActieDatum;
	}

	public void setActieTijd( String value ) {
		ActieTijd = value;
	}

	public String getActieTijd() {
		return ActieTijd;
	}

	public void setOmschrijving( String value ) {
		Omschrijving = value;
	}

	public String getNaam_Adres() {
		return Naam_Adres;
	}

	public void setNaam_Adres( String value ) {
		Naam_Adres = value;
	}

	public String getAdres() {
		return Adres;
	}

	public void setAdres( String value ) {
		Adres = value;
	}

	public String getPostcode() {
		return Postcode;
	}

	public void setPostcode( String value ) {
		Postcode = value;
	}

	public String getPlaats() {
		return Plaats;
	}

	public void setPlaats( String value ) {
		Plaats = value;
	}

	public String getLandCode() {
		return LandCode;
	}

	public void setLandCode( String value ) {
		LandCode = value;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude( String value ) {
		Latitude = value;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude( String value ) {
		Longitude = value;
	}

	public String getTelefoon() {
		return Telefoon;
	}

	public void setTelefoon( String value ) {
		Telefoon = value;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus( String value ) {
		Status = value;
	}

	public String getStatusReceived() {
		return StatusReceived;
	}

	public void setStatusReceived( String value ) {
		StatusReceived = value;
	}

	public String getTimestamp1() {
		return Timestamp1;
	}

	public void setTimestamp1( String value ) {
		Timestamp1 = value;
	}

	public String getTimestamp2() {
		return Timestamp2;
	}

	public void setTimestamp2( String value ) {
		Timestamp2 = value;
	}

	public String getTimestamp3() {
		return Timestamp3;
	}

	public void setTimestamp3( String value ) {
		Timestamp3 = value;
	}

	public String getTimestamp4() {
		return Timestamp4;
	}

	public void setTimestamp4( String value ) {
		Timestamp4 = value;
	}

	public String getActID() {
		return ActID;
	}

	public void setActID( String value ) {
		ActID = value;
	}

	public String getActOmschrijving() {
		return ActOmschrijving;
	}

	public void setActOmschrijving( String value ) {
		ActOmschrijving = value;
	}

	public String getActBeschrijving() {
		return ActBeschrijving;
	}

	public void setActBeschrijving( String value ) {
		ActBeschrijving = value;
	}

	public String getActVragenpadID() {
		return ActVragenpadID;
	}

	public void setActVragenpadID( String value ) {
		ActVragenpadID = value;
	}

	public String getActStatus() {
		return ActStatus;
	}

	public void setActStatus( String value ) {
		ActStatus = value;
	}

	/**
	 * The accessor is spelled "Id" while the field is ActRowID; callers must use this spelling.
	 */
	public String getActRowId() {
		return ActRowID;
	}

	public void setActRowId( String value ) {
		ActRowID= value;
	}

	/**
	 * The count is kept as a string like the other fields, so callers parse it when they need a
	 * number.
	 */
	public String getNoOfActivities() {
		return NoOfActivities;
	}

	public void setNoOfActivities( String value ) {
		NoOfActivities = value;
	}
}
