/*
 * Defines the schema of the local SQLite store traces.db: public constants hold the table and
 * column names, private strings build one create table statement per table from those constants,
 * and the SQLiteOpenHelper callbacks run them. When the helper first opens a file with no stored
 * version, onCreate executes the creation statements. When the stored version is below
 * DATABASE_VERSION, onUpgrade drops those tables and calls onCreate again, so an upgrade rebuilds
 * the schema empty instead of migrating rows.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLiteOpenHelper compares the version stored in the file with DATABASE_VERSION and picks the
 * callback to run. Only onCreate and onUpgrade are overridden here, so a stored version above 29
 * reaches the library's default onDowngrade, which throws.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

  /**
   * Each string is the literal name written into the SQL below. Changing a value renames the table
   * or column in the schema, while renaming only the constant changes nothing in the database.
   */
  public static final String TABLE_TRACES = "tbl_Traces";
  public static final String COLUMN_TIMESTAMP = "timestamp";
  public static final String COLUMN_LONGITUDE = "longitude";
  public static final String COLUMN_LATITUDE = "latitude";
  public static final String COLUMN_DEVICEID = "deviceid";
  public static final String COLUMN_SPEED = "snelheid";
  public static final String COLUMN_Accuracy = "accuracy";
  /**
   * SQLite compares identifiers without regard to case, so richting and the Richting of
   * COLUMN_Richting would clash in one table; as written they sit in tbl_Traces and tbl_messages.
   */
  public static final String COLUMN_BEARING = "richting";
  public static final String COLUMN_VERSIENR = "versienr";
  /**
   * Used by the log_uitgevoerd statement, not by tbl_Traces, although it is declared among the
   * trace columns.
   */
  public static final String COLUMN_HUMIDITY = "Humidity";
  public static final String COLUMN_OPMERKING = "opmerking";
  /**
   * ID is an autoincrement key in several tables, a plain INTEGER PRIMARY KEY in
   * tbl_Taken_Activiteiten and Stm_Vragenpad, and an unkeyed text column in
   * tbl_Bezig_Met_Activiteit.
   */
  public static final String COLUMN_ID = "ID";
  public static final String COLUMN_Chauffeur = "Chauffeur";
  public static final String COLUMN_Adres = "Adres";

  public static final String TABLE_TASKS = "tbl_Taken";
  public static final String TABLE_TASKS_ACTIVITEITEN = "tbl_Taken_Activiteiten";
  public static final String TBL_BEZIG_MET_TAAK = "tbl_Bezig_Met_Taak";
  public static final String TBL_BEZIG_MET_ACTIVITEIT = "tbl_Bezig_Met_Activiteit";
  public static final String LOG_UITGEVOERD = "log_uitgevoerd";
  public static final String STM_ACTIVITEITEN = "Stm_Activiteiten";
  public static final String STM_VRAGENPAD = "Stm_Vragenpad";
  public static final String STM_VERSIENUMMERS = "Stm_Versienummers";
  public static final String STM_CHAUFFEURS = "stm_Chauffeurs";
  public static final String Engine_GlobaleValues = "Engine_GlobaleValues";


    public static final String STM_VERTALINGEN = "stm_Vertalingen";

    public static final String STM_DropDown = "stm_DropDown";
  /**
   * TaakID is declared text in tbl_Taken, the activity, busy and log tables, but integer in
   * tbl_ListAvailable_Trips and tbl_Bijlage. The same value can therefore be stored under
   * different type affinities, which matters when comparing across tables.
   */
  public static final String COLUMN_TaakID = "TaakID";
  public static final String COLUMN_ActiviteitID = "ActiviteitID";
  public static final String COLUMN_RitRegelNr = "RitRegelNr";
  public static final String COLUMN_EventID = "EventID";
  public static final String COLUMN_Trailler = "Trailler";

  public static final String COLUMN_Omschrijving = "Omschrijving";
  public static final String COLUMN_Beschrijving_Werkzaamheden = "Beschrijving_Werkzaamheden";
  public static final String COLUMN_VragenpadID = "VragenpadID";
  public static final String COLUMN_Status = "Status";
  public static final String COLUMN_Naam_Adres = "Naam_Adres";

  public static final String COLUMN_StartIsStop = "StartIsStop";
  public static final String COLUMN_Verplicht = "Verplicht";


  public static final String COLUMN_Zichtbaar = "Zichtbaar";
  public static final String COLUMN_Duur_Overschrijven_Seconden = "Duur_Overschrijven_Seconden";
  public static final String COLUMN_SortIndex = "SortIndex";

  public static final String COLUMN_StartVraag = "StartVraag";
  public static final String COLUMN_VraagNummer = "VraagNummer";
  public static final String COLUMN_Optie = "Optie";
  public static final String COLUMN_Antwoord = "Antwoord";
  public static final String COLUMN_Label = "Label";
  public static final String COLUMN_Type = "Type";
  public static final String COLUMN_Ga_Naar_VraagNummer = "Ga_Naar_VraagNummer";
  public static final String COLUMN_Volgorde = "Volgorde";

  public static final String COLUMN_Object = "Object";
  public static final String COLUMN_Versienummer = "Versienummer";
  public static final String COLUMN_Plaats = "Plaats";
  public static final String COLUMN_RitNr = "RitNr";
  public static final String COLUMN_Actiedatum = "Actiedatum";
  public static final String COLUMN_Actietijd = "Actietijd";
  public static final String COLUMN_Temp = "Temp";


  public static final String COLUMN_LOGINUsername = "Username";
  public static final String COLUMN_LOGINPassword = "Password";

  public static final String TABLE_MESSAGES = "tbl_messages";

  public static final String COLUMN_Bericht = "Bericht";
  public static final String COLUMN_TMS_USER = "Naar";
  public static final String COLUMN_StatusReceived = "StatusReceived";
  public static final String COLUMN_Richting = "Richting";

  public static final String TABLE_HISTLOG = "HistLog";
  public static final String COLUMN_Subject = "Subject";
  public static final String COLUMN_Postcode = "Postcode";

  public static final String TABLE_LOGINS = "tbl_Logins";
  public static final String COLUMN_TYPELOGIN = "TypeLogin";
  public static final String COLUMN_Domain = "Domain";
  public static final String COLUMN_Timestamp1 = "Timestamp1";
  public static final String COLUMN_Timestamp2 = "Timestamp2";
  public static final String COLUMN_Timestamp3 = "Timestamp3";
  public static final String COLUMN_Timestamp4 = "Timestamp4";
  public static final String COLUMN_Temp1 = "Temp1";
  public static final String COLUMN_Temp2 = "Temp2";
  public static final String COLUMN_Waarde = "Waarde";
  public static final String COLUMN_Telefoon = "Telefoon";
  public static final String COLUMN_LandCode = "LandCode";

    public static final String COLUMN_Taal = "Taal";
    /**
     * Stored as the column Veld, which is the primary key of Engine_GlobaleValues, so each Veld
     * holds one value.
     */
    public static final String COLUMN_Field = "Veld";
    public static final String COLUMN_ZoekWaarde = "ZoekWaarde";
    public static final String COLUMN_Vertaling = "Vertaling";
    public static final String COLUMN_Ref1 = "Ref1";
    public static final String COLUMN_Ref2 = "Ref2";
    public static final String COLUMN_Ref3 = "Ref3";


           public static final String COLUMN_VraagTabel = "VraagTabel";
           /**
            * Holds the same string as COLUMN_Waarde, so Engine_GlobaleValues and stm_DropDown both
            * get a column named Waarde, whichever of the two constants a query uses.
            */
           public static final String COLUMN_Value = "Waarde";


  public static final String TABLE_Licence = "tbl_Licence";
  public static final String TABLE_LISTAVAILABLE_TASKS = "tbl_ListAvailable_Trips";
  public static final String COLUMN_LKey = "LKey";
  public static final String COLUMN_VervalDatum = "VervalDatum";
  public static final String STM_Voertuigen = "stm_Voertuigen";

  public static final String COLUMN_VoertuigCode = "VoertuigCode";
  public static final String COLUMN_Kenteken = "Kenteken";
  public static final String TABLE_CARGO = "tbl_Lading";
  public static final String COLUMN_LadingNr = "LadingNr";
  public static final String COLUMN_Aantal = "Aantal";
  public static final String COLUMN_VerpakkingType = "VerpakkingType";

  public static final String COLUMN_LadingUNnr = "LadingUNnr";
  public static final String COLUMN_LadingKlasse = "LadingKlasse";
  public static final String COLUMN_LadingOmschrijving = "LadingOmschrijving";
  public static final String COLUMN_LadingHerkomstPlaats = "LadingHerkomstPlaats";
  public static final String COLUMN_DouaneDocumentNr = "DouaneDocumentNr";
  public static final String COLUMN_DouaneDocAfgifteDatum = "DouaneDocAfgifteDatum";
  public static final String COLUMN_DouaneCode = "DouaneCode";
  public static final String COLUMN_DouanePlaats = "DouanePlaats";
  public static final String COLUMN_Gewicht_netto = "Gewicht_netto";
  public static final String COLUMN_Gewicht_brutto = "Gewicht_brutto";
  public static final String COLUMN_Volume_dm3_netto = "Volume_dm3_netto";
  public static final String COLUMN_Volume_dm3_brutto = "Volume_dm3_brutto";
  public static final String COLUMN_Kamer = "Kamer";
  public static final String COLUMN_ADR_transportnaam = "ADR_transportnaam";
  public static final String TBL_BIJLAGE = "tbl_Bijlage";
  public static final String COLUMN_BijlageID = "BijlageID";
  public static final String COLUMN_Extensie = "Extensie";
  public static final String COLUMN_Locatie = "Locatie";
  public static final String COLUMN_Naam = "Naam";



    /**
     * File name passed to SQLiteOpenHelper. The file keeps its data between app runs until
     * onUpgrade rebuilds it.
     */
    private static final String DATABASE_NAME = "traces.db";
  /**
   * Raising this number is the only way onUpgrade runs on an existing install, so a change to the
   * statements below reaches those installs only together with such a raise. Example: a file
   * stored at version 28 and opened with 29 gets onUpgrade(db, 28, 29).
   */
  private static final int DATABASE_VERSION = 29;

    /**
     * tbl_Traces: AUTOINCREMENT means SQLite never hands out a deleted ID again. deviceid is the
     * only column here declared not null, so an insert without it fails.
     */
    private static final String DATABASE_CREATE =
            "create table "
                    + TABLE_TRACES
                    + "(" + COLUMN_ID + " integer primary key autoincrement, "
                    + COLUMN_DEVICEID + " text not null, "
                    + COLUMN_LATITUDE + " text, "
                    + COLUMN_LONGITUDE + " text, "
                    + COLUMN_TIMESTAMP + " text, "
                    + COLUMN_VERSIENR + " text, "
                    + COLUMN_SPEED + " text, "
                    + COLUMN_BEARING + " text, "
                    + COLUMN_Accuracy + " text, "
                    + COLUMN_Chauffeur + " text, "
                    + COLUMN_OPMERKING + " text, "
                    + COLUMN_Adres + " text "
                    + ");";

    /**
     * tbl_Taken has no primary key or unique constraint, so inserting the same TaakID twice stores
     * two rows. Only Volgorde and SortIndex are integer; coordinates, dates and timestamps are all
     * text.
     */
    private static final String DATABASE_CREATE2A =    "create table "
            + TABLE_TASKS
            + "(" + COLUMN_TaakID + " text, "
            + COLUMN_Volgorde + " integer, "
            + COLUMN_SortIndex + " integer,"
            + COLUMN_Domain + " text, "
            + COLUMN_DEVICEID + " text, "
            + COLUMN_Subject + " text, "
            + COLUMN_Omschrijving + " text, "
            + COLUMN_Naam_Adres + " text, "
            + COLUMN_Adres + " text, "
            + COLUMN_Postcode + " text, "
            + COLUMN_Plaats + " text, "
            + COLUMN_LandCode + " text, "
            + COLUMN_Telefoon + " text, "
            + COLUMN_LATITUDE + " text, "
            + COLUMN_LONGITUDE + " text, "
            + COLUMN_StatusReceived + " text,"
            + COLUMN_Status + " text, "
            + COLUMN_RitNr + " text, "
            + COLUMN_Actiedatum + " text, "
            + COLUMN_Actietijd + " text, "
            + COLUMN_Timestamp1 + " text, "
            + COLUMN_Timestamp2 + " text, "
            + COLUMN_Timestamp3 + " text, "
            + COLUMN_Timestamp4 + " text "
            + ");";

    /**
     * ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid. An insert that
     * omits it gets one more than the current largest ID, and the ID of a deleted top row can be
     * reused.
     */
    private static final String DATABASE_CREATE2B =  "create table "
            + TABLE_TASKS_ACTIVITEITEN
            + "("+COLUMN_ID+" integer primary key , "
            + COLUMN_TaakID + " text, "
            + COLUMN_ActiviteitID + " integer, "
            + COLUMN_Domain + " text,"
            + COLUMN_Volgorde + " integer,"
            + COLUMN_Omschrijving + " text, "
            + COLUMN_Beschrijving_Werkzaamheden + " text,"
            + COLUMN_VragenpadID + " text,"
            + COLUMN_Status + " text,"
            + COLUMN_RitRegelNr + " text,"
            + COLUMN_StartIsStop + " integer,"
            + COLUMN_Verplicht + " integer "
            + ");";

    /**
     * No key, so the schema does not limit this table to one row per task or device.
     */
    private static final String DATABASE_CREATE3A =    "create table "
            + TBL_BEZIG_MET_TAAK
            + "(" + COLUMN_TaakID + " text, "
            + COLUMN_Domain + " text, "
            + COLUMN_DEVICEID + " text, "
            + COLUMN_Trailler + " text, "
            + COLUMN_Chauffeur + " text, "
            + COLUMN_EventID + " text, "
            + COLUMN_TIMESTAMP + " text "
            + ");";


    /**
     * Unlike tbl_Taken_Activiteiten, ID here is unkeyed text. ActiviteitID is integer here but
     * text in log_uitgevoerd.
     */
    private static final String DATABASE_CREATE3B =        "create table "
            + TBL_BEZIG_MET_ACTIVITEIT
            + "(" + COLUMN_ActiviteitID + " integer, "
            + COLUMN_RitRegelNr + " text, "
            + COLUMN_ID + " text, "
            + COLUMN_Domain + " text, "
            + COLUMN_DEVICEID + " text, "
            + COLUMN_Trailler + " text, "
            + COLUMN_Chauffeur + " text, "
            + COLUMN_EventID + " text, "
            + COLUMN_TaakID + " text, "
            + COLUMN_TIMESTAMP + " text "
            + ");";




  /**
   * AUTOINCREMENT IDs rise with every insert, so ID order is insertion order. All answer fields
   * are text, whereas Stm_Vragenpad stores Optie as integer.
   */
  private static final String DATABASE_CREATE4 =
          "create table "
                  + LOG_UITGEVOERD
                  + "(" + COLUMN_ID + " integer primary key autoincrement, "
                  + COLUMN_Domain + " text, "
                  + COLUMN_DEVICEID + " text, "
                  + COLUMN_TaakID + " text, "
                  + COLUMN_ActiviteitID + " text,"
                  + COLUMN_RitRegelNr + " text,"
                  + COLUMN_EventID + " text, "
                  + COLUMN_Temp + " text, "
                  + COLUMN_HUMIDITY + " text, "
                  + COLUMN_Trailler + " text, "
                  + COLUMN_Chauffeur + " text, "
                  + COLUMN_LATITUDE + " text, "
                  + COLUMN_LONGITUDE + " text, "
                  + COLUMN_VragenpadID + " text, "
                  + COLUMN_VraagNummer + " text, "
                  + COLUMN_Optie + " text, "
                  + COLUMN_Antwoord + " text, "
                  + COLUMN_TIMESTAMP + " text "
                  + ");";


    /**
     * ActiviteitID is a text primary key, so inserting an existing value fails unless the insert
     * uses a replace conflict rule.
     */
    private static final String DATABASE_CREATE5 =    "create table "
            + STM_ACTIVITEITEN
            + "("+COLUMN_ActiviteitID+" text primary key , "
            + COLUMN_Omschrijving + " text, "
            + COLUMN_VragenpadID + " text,"
            + COLUMN_Zichtbaar + " integer,"
            + COLUMN_Duur_Overschrijven_Seconden + " integer,"
            + COLUMN_SortIndex + " integer "
            + ");";


    /**
     * Rows are keyed by ID, not by VragenpadID, so many rows can share one VragenpadID.
     * VraagNummer and Ga_Naar_VraagNummer are text, while StartVraag, Optie and Type are integer.
     */
    private static final String DATABASE_CREATE6 =  "create table "
            + STM_VRAGENPAD
            + "("+COLUMN_ID+" integer primary key , "
            + COLUMN_VragenpadID + " text, "
            + COLUMN_StartVraag + " integer,"
            + COLUMN_VraagNummer + " text, "
            + COLUMN_Optie + " integer,"
            + COLUMN_Label + " text, "
            + COLUMN_Type + " integer,"
            + COLUMN_Ga_Naar_VraagNummer + " text "
            + ");";



  /**
   * Object is the key, so the table holds at most one Versienummer per Object.
   */
  private static final String DATABASE_CREATE7 =
          "create table "
                  + STM_VERSIENUMMERS
                  + "("+COLUMN_Object+" text primary key , "
                  + COLUMN_Versienummer + " text "
                  + ");";


  /**
   * Keyed by Chauffeur, so each Chauffeur value has at most one TypeLogin and timestamp; a plain
   * insert for an existing Chauffeur conflicts.
   */
  private static final String DATABASE_CREATE8 =
          "create table "
                  + TABLE_LOGINS
                  + "("+COLUMN_Chauffeur+" text primary key , "
                  + COLUMN_TYPELOGIN + " text, "
                  + COLUMN_TIMESTAMP + " text "
                  + ");";


  /**
   * The recipient goes into the column Naar through COLUMN_TMS_USER. This table uses Status, while
   * StatusReceived belongs to tbl_Taken.
   */
  private static final String DATABASE_CREATE9 =
          "create table "
                  + TABLE_MESSAGES
                  + "(" + COLUMN_ID + " integer primary key autoincrement, "
                  + COLUMN_DEVICEID + " text, "
                  + COLUMN_Bericht + " text, "
                  + COLUMN_TMS_USER + " text, "
                  + COLUMN_Status + " text, "
                  + COLUMN_Richting + " text, "
                  + COLUMN_TIMESTAMP + " text "
                  + ");";

  /**
   * HistLog entries get AUTOINCREMENT IDs, so sorting by ID returns them in insertion order.
   */
  private static final String DATABASE_CREATE10 =
          "create table "
                  + TABLE_HISTLOG
                  + "(" + COLUMN_ID + " integer primary key autoincrement, "
                  + COLUMN_Type + " integer,"
                  + COLUMN_Bericht + " text, "
                  + COLUMN_Subject + " text, "
                  + COLUMN_TIMESTAMP + " text "
                  + ");";

  /**
   * Here TaakID is INTEGER PRIMARY KEY, an alias of the rowid: a value SQLite can't convert to an
   * integer is rejected, and a repeated TaakID conflicts, unlike in tbl_Taken.
   */
  private static final String DATABASE_CREATE11 =
          "create table "
                  + TABLE_LISTAVAILABLE_TASKS
                  + "(" + COLUMN_TaakID + " integer primary key, "
                  + COLUMN_Domain + " text,"
                    + COLUMN_DEVICEID + " text,"
                  + COLUMN_Subject + " text, "
                  + COLUMN_Omschrijving + " text  "
                  + ");";


  /**
   * Username is the key, so each Username has exactly one Password row.
   */
  private static final String DATABASECHAUFFEURS =
          "create table "
                  + STM_CHAUFFEURS
                  + "("
                  + COLUMN_LOGINUsername + " text primary key, "
                  + COLUMN_LOGINPassword + " text "
                  + ");";


    /**
     * Key-value table with Veld as key and Waarde as value. Writing an existing Veld needs an
     * update or replace, not a plain insert.
     */
    private static final String DATABASEGLOBALEVARIABELEN =
            "create table "
                    + Engine_GlobaleValues
                    + "("
                    + COLUMN_Field + " text primary key, "
                    + COLUMN_Value + " text,"
                    + COLUMN_TIMESTAMP + " text "
                    + ");";


  /**
   * The composite key permits one Vertaling per Object, Taal and ZoekWaarde; Ref1 to Ref3 are not
   * part of it. Example: (A, nl, x) and (A, en, x) can coexist, but a second (A, nl, x) conflicts.
   */
  private static final String DATABASEVERTALINGEN =
          "create table "
                  + STM_VERTALINGEN
                  + "("
                  + COLUMN_Object + " text, "
                  + COLUMN_Taal + " text,"
                  + COLUMN_ZoekWaarde + " text,"
                  + COLUMN_Ref1 + " text,"
                  + COLUMN_Ref2 + " text,"
                  + COLUMN_Ref3 + " text,"
                  + COLUMN_Vertaling + " text, "
                  + "PRIMARY KEY("+COLUMN_Object+","+COLUMN_Taal+","+COLUMN_ZoekWaarde+") "
                  + ");";


    /**
     * VraagTabel is not unique, so one VraagTabel can have many Waarde rows, each with its own
     * autoincrement ID.
     */
    private static final String DATABASE_DROPDOWN =
            "create table "
                    + STM_DropDown
                    + "("  + COLUMN_ID + " integer primary key autoincrement, "
                    + COLUMN_VraagTabel + " text, "
                    + COLUMN_Waarde + " text "
                    + ");";

    private static final String DATABASE_LICENCE =
            "create table "
                    + TABLE_Licence
                    + "("  + COLUMN_ID + " integer primary key autoincrement, "
                    + COLUMN_LKey + " text, "
                    + COLUMN_VervalDatum + " text "
                    + ");";

    /**
     * Neither VoertuigCode nor Kenteken is unique; only the autoincrement ID identifies a row.
     */
    private static final String DATABASE_VOERTUIGEN =
            "create table "
                    + STM_Voertuigen
                    + "(" + COLUMN_ID + " integer primary key autoincrement, "
                    + COLUMN_VoertuigCode + " text, "
                    + COLUMN_Kenteken + " text "
                    + ");";


    /**
     * LadingNr aliases the rowid and is assigned when omitted. Aantal, weights, volumes and
     * temperatures are text, so ordering them in SQL is textual unless cast: '9' sorts after '10'.
     */
    private static final String DATABASE_CREATE_CARGO =
            "create table "
                    + TABLE_CARGO
                    + "("
                    + COLUMN_LadingNr + " integer primary key , "
                    + COLUMN_RitRegelNr + " text,"
                    + COLUMN_Aantal + " text, "
                    + COLUMN_VerpakkingType + " text, "
                    + COLUMN_LadingUNnr + " text,"
                    + COLUMN_LadingKlasse + " text,"
                    + COLUMN_LadingOmschrijving + " text, "
                    + COLUMN_LadingHerkomstPlaats + " text,"
                    + COLUMN_DouaneDocumentNr + " text,"
                    + COLUMN_DouaneDocAfgifteDatum + " text,"
                    + COLUMN_DouaneCode + " text,"
                    + COLUMN_DouanePlaats + " text,"
                    + COLUMN_Gewicht_netto + " text,"
                    + COLUMN_Gewicht_brutto + " text,"
                    + COLUMN_Volume_dm3_netto + " text, "
                    + COLUMN_Volume_dm3_brutto + " text,"
                    + COLUMN_Kamer + " text,"
                    + COLUMN_Temp1 + " text,"
                    + COLUMN_Temp2 + " text,"
                    + COLUMN_ADR_transportnaam + " text"
                    +  ");";


    /**
     * The table has its own autoincrement ID, so several rows can share a BijlageID or TaakID.
     */
    private static final String DATABASE_CREATE_BIJLAGE =
            "create table "
                    + TBL_BIJLAGE
                    + "("  + COLUMN_ID + " integer primary key autoincrement, "
                    + COLUMN_BijlageID + " integer,"
                    + COLUMN_TaakID + " integer,"
                    + COLUMN_Naam + " text,"
                    + COLUMN_Extensie + " text,"
                    + COLUMN_Locatie + " text"
                    + ");";


  /**
   * A null CursorFactory selects the default cursor. The file is opened on the first
   * getReadableDatabase or getWritableDatabase call, and onCreate or onUpgrade runs then, not
   * here.
   */
  public MySQLiteHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Runs when the file has no stored version yet. SQLiteOpenHelper wraps it in a transaction and
   * stores version 29 only after it returns, so if any statement throws, no partial schema is
   * kept.
   */
  @Override
  public void onCreate(SQLiteDatabase database) {
      Log.d("MySQLiteHelper","run: onCreate. Alle tabbellen worden aangemaakt");

    // Each statement is create table without if not exists, so it fails on a table that already
    // exists. None refers to another table, so their order carries no dependency.
    database.execSQL(DATABASE_CREATE);
    database.execSQL(DATABASE_CREATE2A);
    database.execSQL(DATABASE_CREATE2B);
    database.execSQL(DATABASE_CREATE3A);
    database.execSQL(DATABASE_CREATE3B);
    database.execSQL(DATABASE_CREATE4);
    database.execSQL(DATABASE_CREATE5);
    database.execSQL(DATABASE_CREATE6);
    database.execSQL(DATABASE_CREATE7);
    database.execSQL(DATABASE_CREATE8);
    database.execSQL(DATABASE_CREATE9);
    database.execSQL(DATABASE_CREATE10);
    database.execSQL(DATABASE_CREATE11);
    database.execSQL(DATABASECHAUFFEURS);
      database.execSQL(DATABASEGLOBALEVARIABELEN);
      database.execSQL(DATABASEVERTALINGEN);
      database.execSQL(DATABASE_DROPDOWN);
      database.execSQL(DATABASE_VOERTUIGEN);
      database.execSQL(DATABASE_CREATE_CARGO);
      database.execSQL(DATABASE_CREATE_BIJLAGE); // bijlagen
 }

  /**
   * Runs when the stored version is below 29, the same way for every older version. oldVersion and
   * newVersion only go into the log line, and every row in these tables is discarded.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Log.w(MySQLiteHelper.class.getName(),
        "Upgrading database from version " + oldVersion + " to "
            + newVersion + ", which will destroy all old data");
    // IF EXISTS keeps a drop from failing on a table an older schema never had. Each table created
    // in onCreate must also be dropped here, or its create statement fails with table already
    // exists and aborts the upgrade.
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACES);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASKS);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASKS_ACTIVITEITEN);
    db.execSQL("DROP TABLE IF EXISTS " + TBL_BEZIG_MET_ACTIVITEIT);
    db.execSQL("DROP TABLE IF EXISTS " + TBL_BEZIG_MET_TAAK);
    db.execSQL("DROP TABLE IF EXISTS " + LOG_UITGEVOERD);

    db.execSQL("DROP TABLE IF EXISTS " + STM_ACTIVITEITEN);
    db.execSQL("DROP TABLE IF EXISTS " + STM_VRAGENPAD);
    db.execSQL("DROP TABLE IF EXISTS " + STM_VERSIENUMMERS);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGINS);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTLOG);
    db.execSQL("DROP TABLE IF EXISTS " + STM_CHAUFFEURS);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_LISTAVAILABLE_TASKS);
    db.execSQL("DROP TABLE IF EXISTS " + Engine_GlobaleValues);
    db.execSQL("DROP TABLE IF EXISTS " + STM_VERTALINGEN);
      db.execSQL("DROP TABLE IF EXISTS " + STM_DropDown);
      db.execSQL("DROP TABLE IF EXISTS " + STM_Voertuigen);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_CARGO);
      db.execSQL("DROP TABLE IF EXISTS " + TBL_BIJLAGE);

    // Recreates the tables empty in the same upgrade transaction, after which the helper stores
    // version 29.
    onCreate(db);
  }

}
