-- Sample data for the stand-in of the office's (customer's) database, domain DEMO, vehicle TRUCK01.
-- Read by SoapServer when started with the sample. Questionnaire Type as frmVragenpad_Vraag shows it: 1 choice (one row
-- per Optie), 2 text, 3 number, 4 drop-down (stm_DropDown.VraagTabel = Label), 5 photo.
INSERT INTO stm_Versienummers VALUES ('activiteiten', '2'), ('login', '2'), ('vragenpad', '2'), ('vertalingen', '2');
INSERT INTO stm_Chauffeurs VALUES ('jan', '1234'), ('piet', '5678');
INSERT INTO stm_Voertuigen VALUES ('TRUCK01', 'DEMO', 'ACTIEF', NULL, 1);
INSERT INTO stm_VoertuigenInGroepen VALUES ('TRUCK01', 'NOORD');
INSERT INTO stm_Activiteiten VALUES (1, 'Rijden', NULL, 1, 10, 1), (4, 'Aankomst', NULL, 0, 0, 2), (7, 'Vertrek', NULL, 0, 0, 3),
    (10, 'Laden', 'Laden', 1, 0, 4), (11, 'Lossen', NULL, 1, 0, 5), (12, 'Pauze', NULL, 1, 0, 6), (88, 'Onbepaald', NULL, 1, 5, 7);
INSERT INTO stm_Vragenpad VALUES (1, 'Login', 1, '1', 1, 'Kilometerstand', 3, '2'), (2, 'Login', 0, '2', 1, 'Trailer', 4, NULL),
    (3, 'Laden', 1, '1', 1, 'Lading in orde', 1, NULL), (4, 'Laden', 1, '1', 2, 'Lading niet in orde', 1, '2'),
    (5, 'Laden', 0, '2', 1, 'Foto van de lading', 5, NULL);
INSERT INTO stm_DropDown VALUES ('Trailer', 'Geen'), ('Trailer', 'OP-12-XY'), ('Trailer', 'OP-34-ZZ');
INSERT INTO stm_Vertalingen VALUES ('Taak', 'nl_NL', '{LADEN}', NULL, NULL, NULL, 'Laden'), ('Taak', 'en_US', '{LADEN}', NULL, NULL, NULL, 'Loading'),
    ('Vragenpad', 'en_US', 'Kilometerstand', NULL, NULL, NULL, 'Odometer'), ('Vragenpad', 'en_US', 'Foto van de lading', NULL, NULL, NULL, 'Photo of the cargo');
INSERT INTO tbl_Tasks (TaakID, DeviceID, Domain, Volgorde, SortIndex, Subject, Omschrijving, Naam_Adres, Adres, Postcode, Plaats,
    LandCode, Telefoon, RitNr, Latitude, Longitude, Actiedatum, Actietijd, Status) VALUES
    (1001, 'TRUCK01', 'DEMO', 1, 1, '{LADEN} Rotterdam', 'Pallets ophalen', 'Havenbedrijf Demo', 'Kade 1', '3011 AA', 'Rotterdam',
        'NL', '010-1234567', 'R-501', '51.9225', '4.47917', '01-05-2024', '08:00', 'OPEN'),
    (1002, 'TRUCK01', 'DEMO', 2, 2, 'Lossen Utrecht', 'Pallets afleveren', 'Magazijn Demo', 'Industrieweg 5', '3542 AD', 'Utrecht',
        'NL', '030-7654321', 'R-501', '52.0907', '5.12142', '01-05-2024', '11:30', 'UPDATE'),
    (1003, 'TRUCK01', 'DEMO', 3, 3, 'Rit van gisteren', 'Al gereden', 'Demo BV', 'Dorpsstraat 9', '1234 AB', 'Gouda',
        'NL', NULL, 'R-500', '52.0116', '4.71040', '30-04-2024', '14:00', 'VOLTOOID');
INSERT INTO tbl_Tasks_Activiteiten VALUES (1, 1001, 4, 'DEMO', 1, 'Aankomst', NULL, NULL, '1', 0, 1),
    (2, 1001, 10, 'DEMO', 2, 'Laden', '20 pallets laden', 'Laden', '1', 0, 1), (3, 1001, 7, 'DEMO', 3, 'Vertrek', NULL, NULL, '1', 0, 0),
    (4, 1002, 4, 'DEMO', 1, 'Aankomst', NULL, NULL, '2', 0, 1), (5, 1002, 11, 'DEMO', 2, 'Lossen', '20 pallets lossen', NULL, '2', 1, 1),
    (6, 1002, 7, 'DEMO', 3, 'Vertrek', NULL, NULL, '2', 0, 0);
INSERT INTO tbl_Lading (LadingNr, ActiviteitLink, Aantal, VerpakkingType, LadingOmschrijving, LadingHerkomstPlaats, Gewicht_netto,
    Gewicht_brutto, Kamer, Temp1) VALUES (1, 1002, '12', 'Europallet', 'Bloemen', 'Aalsmeer', '2400', '2650', '1', '4'),
    (2, 1002, '8', 'Blokpallet', 'Potplanten', 'Naaldwijk', '1600', '1800', '2', '8');
INSERT INTO tbl_Messages_to_device (Domain, DeviceID, Bericht, Van, Timestamp, Status, Gelezen) VALUES
    ('DEMO', 'TRUCK01', 'Goedemorgen, de eerste rit staat klaar.', 'Planning', DATEADD(hour, -1, GETDATE()), 'OPEN', 0),
    ('DEMO', 'TRUCK01', 'Let op: laadklep Utrecht is pas open om 11:00.', 'Planning', GETDATE(), 'OPEN', 0);
INSERT INTO tbl_LocalSendMessage VALUES (1, 'Vergeet de rijtijden niet te controleren.', 'ALL', DATEADD(day, -1, GETDATE())),
    (2, 'Regio noord: wegwerkzaamheden op de A28.', 'NOORD', DATEADD(day, -2, GETDATE()));
