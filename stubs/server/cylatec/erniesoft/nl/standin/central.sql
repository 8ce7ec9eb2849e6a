-- A stand-in for the central server's database (device licences, domain settings, general
-- messages). tbl_Domain_Settings is the table Receive_Settings reads. Read by SoapServer.
CREATE TABLE tbl_Domain_Device (Domain NVARCHAR(50), DeviceID NVARCHAR(50), Status NVARCHAR(20),
    Datum_geauthoriseerd DATETIME, Datum_Laatste_Contact DATETIME);
CREATE TABLE tbl_SendMessage (MessageID INT PRIMARY KEY, MessageBox NVARCHAR(4000), MessageTo NVARCHAR(50), MessageDate DATETIME);
CREATE TABLE tbl_MessageState (DeviceID NVARCHAR(50), Domain NVARCHAR(50), MessageID INT, MessageState NVARCHAR(20));
CREATE TABLE tbl_Domain_Settings (Domain NVARCHAR(50) PRIMARY KEY, TRACETIMER INT, POLLTIMER INT, TRACESOAPACTION NVARCHAR(200),
    TRACEMETHOD NVARCHAR(50), TRACENAMESPACE NVARCHAR(200), TRACEURL NVARCHAR(200), TRACEPROVIDER NVARCHAR(50),
    TRACEUSER NVARCHAR(50), TRACEPASS NVARCHAR(50), TRACEDATASOURCE NVARCHAR(200), TRACECATALOG NVARCHAR(50),
    ScanFilePath NVARCHAR(200), TasksForceTopDown BIT, BellenSnelkoppelingAan BIT, OnbepaaldGeluidAan BIT, ActiviteitSwipe BIT);
