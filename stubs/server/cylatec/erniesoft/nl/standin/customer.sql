-- A stand-in for the office's (customer's) database on its server: every table the app's SQL
-- names, columns named as the app reads them (Actiedatum/Actietijd and Timestamp as Taken and
-- Berichten read them). Read by SoapServer.
CREATE TABLE stm_Versienummers (Object NVARCHAR(50), Versienummer NVARCHAR(20));
CREATE TABLE stm_Vragenpad (ID INT PRIMARY KEY, VragenpadID NVARCHAR(50), StartVraag INT, VraagNummer NVARCHAR(50),
    Optie INT, Label NVARCHAR(500), Type INT, Ga_Naar_VraagNummer NVARCHAR(50));
CREATE TABLE stm_DropDown (VraagTabel NVARCHAR(50), Waarde NVARCHAR(200));
CREATE TABLE stm_Activiteiten (ActiviteitID INT PRIMARY KEY, Omschrijving NVARCHAR(200), Vragenpad NVARCHAR(50),
    Zichtbaar INT, Duur_Overschrijven_Seconden INT, SortIndex INT);
CREATE TABLE stm_Vertalingen (Object NVARCHAR(50), Taal NVARCHAR(10), ZoekWaarde NVARCHAR(200), Ref1 NVARCHAR(100),
    Ref2 NVARCHAR(100), Ref3 NVARCHAR(100), Vertaling NVARCHAR(500));
CREATE TABLE stm_Chauffeurs (Username NVARCHAR(50), Password NVARCHAR(50));
CREATE TABLE stm_Voertuigen (VoertuigCode NVARCHAR(50), Domain NVARCHAR(50), Status NVARCHAR(20),
    GCM_registration_id NVARCHAR(4000), Power BIT);
CREATE TABLE stm_VoertuigenInGroepen (VoertuigCode NVARCHAR(50), Groep NVARCHAR(50));
CREATE TABLE tbl_Tasks (TaakID INT PRIMARY KEY, DeviceID NVARCHAR(50), Domain NVARCHAR(50), Volgorde INT, SortIndex INT,
    Subject NVARCHAR(200), Omschrijving NVARCHAR(4000), Naam_Adres NVARCHAR(200), Adres NVARCHAR(200), Postcode NVARCHAR(20),
    Plaats NVARCHAR(100), LandCode NVARCHAR(10), Telefoon NVARCHAR(50), RitNr NVARCHAR(50), Latitude NVARCHAR(20),
    Longitude NVARCHAR(20), Actiedatum NVARCHAR(20), Actietijd NVARCHAR(20), Status NVARCHAR(20),
    Timestamp1 DATETIME, Timestamp2 DATETIME, Timestamp3 DATETIME);
CREATE TABLE tbl_Tasks_Activiteiten (ID INT PRIMARY KEY, TaakID INT, ActiviteitID INT, Domain NVARCHAR(50), Volgorde INT,
    Omschrijving NVARCHAR(200), Beschrijving_Werkzaamheden NVARCHAR(4000), Vragenpad NVARCHAR(50), RitRegelNr NVARCHAR(20),
    StartIsStop BIT, Verplicht BIT);
CREATE TABLE tbl_Lading (LadingNr INT, ActiviteitLink INT, Aantal NVARCHAR(20), VerpakkingType NVARCHAR(50),
    LadingUNnr NVARCHAR(20), LadingKlasse NVARCHAR(20), LadingOmschrijving NVARCHAR(200), LadingHerkomstPlaats NVARCHAR(100),
    DouaneDocumentNr NVARCHAR(50), DouaneDocAfgifteDatum NVARCHAR(20), DouaneCode NVARCHAR(50), DouanePlaats NVARCHAR(100),
    Gewicht_netto NVARCHAR(20), Gewicht_brutto NVARCHAR(20), Volume_dm3_netto NVARCHAR(20), Volume_dm3_brutto NVARCHAR(20),
    Kamer NVARCHAR(20), Temp1 NVARCHAR(20), Temp2 NVARCHAR(20), ADR_transportnaam NVARCHAR(200));
CREATE TABLE tbl_TrackTrace (ID INT IDENTITY PRIMARY KEY, DeviceID NVARCHAR(50), Chauffeur NVARCHAR(50),
    Adres_Omschrijving NVARCHAR(200), Latitude NVARCHAR(30), Longitude NVARCHAR(30), Timestamp DATETIME, VersieNr NVARCHAR(20),
    Snelheid NVARCHAR(20), Richting NVARCHAR(20), Accuracy NVARCHAR(20), EventID INT, Opmerking NVARCHAR(350), TaakID INT,
    ActiviteitID INT, Referentie NVARCHAR(50), Temp NVARCHAR(20), Humidity NVARCHAR(20), Trailer NVARCHAR(50),
    VragenpadID NVARCHAR(50), Vraag NVARCHAR(50), Optie NVARCHAR(50), Antwoord NVARCHAR(500), RecordID INT);
CREATE TABLE tbl_Messages_to_device (ID INT IDENTITY PRIMARY KEY, Domain NVARCHAR(50), DeviceID NVARCHAR(50),
    Bericht NVARCHAR(4000), Van NVARCHAR(50), Timestamp DATETIME, Status NVARCHAR(20), Gelezen BIT);
CREATE TABLE tbl_Messages_from_device (ID INT IDENTITY PRIMARY KEY, Domain NVARCHAR(50), DeviceID NVARCHAR(50),
    Naar NVARCHAR(50), Bericht NVARCHAR(4000), Status NVARCHAR(20), Timestamp DATETIME);
CREATE TABLE tbl_LocalSendMessage (MessageID INT PRIMARY KEY, MessageBox NVARCHAR(4000), MessageTo NVARCHAR(50), MessageDate DATETIME);
CREATE TABLE tbl_LocalMessageState (DeviceID NVARCHAR(50), MessageID INT);
CREATE TABLE tbl_ListAvailable_Trips (TaakID INT, Domain NVARCHAR(50), DeviceID NVARCHAR(50), Subject NVARCHAR(200),
    Omschrijving NVARCHAR(4000), Status NVARCHAR(20));
CREATE TABLE tbl_Bijlage (BijlageID INT, TaakID INT, Naam NVARCHAR(200), Extensie NVARCHAR(10), Locatie NVARCHAR(400));
CREATE TABLE tbl_Bestanden (BestandID INT, TaakID INT, Domain NVARCHAR(50), Naam NVARCHAR(200), Extensie NVARCHAR(10),
    Locatie NVARCHAR(400), SoortBestand NVARCHAR(20));
CREATE TABLE [00_Versiebeheer] (Versienummer NVARCHAR(20), Datum DATETIME);
