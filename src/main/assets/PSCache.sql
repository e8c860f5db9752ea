-- Schema of the database that StorageHelper copies on first use. Make PSCache.sqlite from it with:
-- sqlite3 src/main/assets/PSCache.sqlite < src/main/assets/PSCache.sql
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE Messages (
    MessageId INTEGER,
    Message TEXT,
    SendDate TEXT,
    Subject TEXT,
    DidRead TEXT,
    MsgIdentifier TEXT
);

CREATE TABLE User (
    UserId INTEGER PRIMARY KEY AUTOINCREMENT,
    PanelistId TEXT,
    Email TEXT,
    Password TEXT,
    Name TEXT,
    SesKey TEXT,
    LastLatitude TEXT,
    LastLongitude TEXT,
    TotPoints TEXT
);

CREATE TABLE TimeandScreen (
    time INTEGER,
    screen TEXT
);

CREATE TABLE LBSHistory (
    LBSHISTORYLISTID INTEGER,
    SURVEYID TEXT,
    SUBJECT TEXT,
    DESCRIPTION TEXT,
    TIME TEXT,
    INCENTIVES TEXT,
    INCENTIVECODE TEXT,
    COUPENPIN TEXT,
    REDEMPTIONINSTRUCTION TEXT,
    IMAGEURL TEXT,
    BARCODESTATUS TEXT
);

CREATE TABLE LBSSurveys (
    SurveyListId INTEGER,
    LbsId TEXT,
    SurveyId TEXT,
    Incentives TEXT,
    Points TEXT,
    InvitedTime TEXT,
    PCID TEXT,
    Subject TEXT,
    URL TEXT,
    Description TEXT,
    ImageStatus TEXT,
    BarcodeStatus TEXT,
    ImageDesc TEXT,
    ImageReq TEXT,
    geofenced TEXT,
    force_location TEXT,
    completion_status TEXT,
    answer_requird TEXT,
    completion_message TEXT,
    surveyType TEXT,
    surveyQuestion TEXT,
    disconnected_answer TEXT
);

CREATE TABLE SurveyImage (
    LbsID TEXT,
    Image_longitude TEXT,
    Image_latitude TEXT,
    Image_path TEXT,
    Panellist_id TEXT,
    Panel_id TEXT,
    SurveyId TEXT,
    Description TEXT,
    Imageid TEXT,
    Requird TEXT,
    GeoFenced TEXT
);

CREATE TABLE SurveyBarcode (
    display_Qty TEXT,
    SurveyId TEXT,
    Surveybarcodeid TEXT,
    description TEXT,
    quantity TEXT,
    Requird TEXT
);

CREATE TABLE BarcodeTypeDetail (
    qty_by_user TEXT,
    Panel_id TEXT,
    Panellist_id TEXT,
    Survey_id TEXT,
    Barcode_type_id TEXT,
    Barcode_id NUMERIC NOT NULL,
    Barcode_number TEXT
);

CREATE TABLE MIBU_Survey (
    Survey_Answer TEXT,
    Survey_type TEXT,
    Survey_url TEXT,
    Panellist_id TEXT,
    Survey_id TEXT,
    Survey_submitted TEXT,
    Survey_image_zip_file_path TEXT,
    Survey_subject TEXT
);

CREATE TABLE NormalSurveyHistory (
    SurveyHistoryId INTEGER,
    Description TEXT,
    ProjectId TEXT,
    Project TEXT,
    Status TEXT,
    Time TEXT,
    Points TEXT
);

CREATE TABLE NormalSurveys (
    SurveyListId INTEGER,
    Body TEXT,
    Points TEXT,
    ProjectId TEXT,
    Status TEXT,
    Subject TEXT,
    Time TEXT,
    URL TEXT,
    Invited TEXT,
    LbsId TEXT,
    Incentives TEXT,
    InvitedTime TEXT,
    PCID TEXT,
    Description TEXT,
    ImageStatus TEXT,
    ImageDesc TEXT,
    ImageReq TEXT,
    geofenced TEXT,
    force_location TEXT
);

CREATE TABLE Points (
    PointsListId INTEGER,
    name TEXT,
    points TEXT,
    time TEXT,
    projectid TEXT
);

CREATE TABLE RedemptionHistory (
    RedemptionId INTEGER,
    DateCreated TEXT,
    Points TEXT,
    Status TEXT,
    Type TEXT,
    DateModified TEXT
);
