-- Sample data for the stand-in of the central server's database: the DEMO domain's settings (TRACEURL
-- is set to the stand-in's own address when it starts) and a device row whose licence has expired, so
-- that the licence check (Datum_geauthoriseerd > GETDATE()) refuses. Read by SoapServer.
INSERT INTO tbl_Domain_Settings VALUES ('DEMO', 60, 60, '', '', '', 'http://127.0.0.1', 'SQLNCLI.1', 'demo', 'demo',
    'localhost', 'DemoKlant', 'scans', 0, 1, 0, 0);
INSERT INTO tbl_Domain_Device VALUES ('DEMO', 'TRUCK01', 'ACTIEF', '2024-01-01 00:00:00', '2024-01-01 00:00:00');
INSERT INTO tbl_SendMessage VALUES (1, 'Welkom in de demo-omgeving.', 'ALL', DATEADD(day, -1, GETDATE()));
