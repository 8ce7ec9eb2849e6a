/*
 * Builds a local log entry with the device's Domain and DeviceID taken from Constants, then writes
 * it through ds_tbl_Log.Insert. create opens the given ds, inserts, and closes it again, so ds is
 * always left closed afterwards. The fields only mirror the arguments of the last call.
 */
package cylatec.erniesoft.nl;

public class ds_tbl_Log_Create {

  private ds_tbl_Log ds;
  
  private String Domain;
  private String DeviceID;
  private String TaakID;
  private String EventID;
  private String ActiviteitID;
  private String Referentie;
  private String Temp;
  private String Humidity;
  private String Trailler;
  private String Chauffeur;
  private String Latitude;
  private String Longitude;
  private String VragenpadID;
  private String VraagNummer;
  private String Optie;
  private String Antwoord;
  private String TimeStamp;
  private String RecordID;
  

  /**
   * The Referentie argument is passed in Insert's RitRegelNR position, so it ends up in the
   * RitRegelNr column. A caller that had ds open must reopen it after this returns.
   */
  public void create(ds_tbl_Log ds, String TaakID, String EventID,
      String ActiviteitID, String Referentie, String Temp, String Trailler,
      String Chauffeur, String Humidity, String Latitude, String Longitude,
      String VragenpadID, String VraagNr, String Optie, String Antwoord,
      String timestamp, String RecordID) {
    this.Domain = Constants.Domain;
    this.DeviceID= Constants.DeviceID;
    this.TaakID= TaakID;
    this.EventID= EventID;
    this.ActiviteitID= ActiviteitID;
    this.Referentie= Referentie;
    this.Temp= Temp;
    this.Trailler= Trailler;
    this.Chauffeur= Chauffeur;
    this.Humidity= Humidity;
    this.Latitude= Latitude;
    this.Longitude= Longitude;
    this.VragenpadID= VragenpadID;
    this.VraagNummer=VraagNr;
    this.Optie=Optie;
    this.Antwoord=Antwoord;
    this.TimeStamp=timestamp;
    this.RecordID=RecordID;

    this.ds = ds;
    
    this.ds.open();
    this.ds.Insert(this.Domain, this.DeviceID, this.TaakID, this.EventID,
    this.ActiviteitID, this.Referentie, this.Temp, this.Trailler, this.Chauffeur,
    this.Humidity, this.Latitude, this.Longitude, this.VragenpadID, this.VraagNummer,
    this.Optie, this.Antwoord, this.TimeStamp, this.RecordID);
    this.ds.close();
  }

}
