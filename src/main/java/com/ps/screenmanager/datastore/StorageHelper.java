/*
 * Manages a local SQLite database that starts as a prebuilt file bundled in the app assets. It
 * holds messages, the signed-in user, location-based surveys with their images and barcodes,
 * survey and redemption histories, points, queued MIBU submissions and per-screen timestamps.
 * Construction copies the asset into the app's databases directory when the file is absent, or
 * when the version kept in default SharedPreferences differs from DATABASE_VERSION, and then opens
 * it. Data methods take a connection from this helper, run raw SQL or a ContentValues insert, and
 * mostly close it again. Methods that return a Cursor leave the connection open for the caller.
 */
package com.ps.screenmanager.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.dto.BarcodEnterdto;
import com.ps.screenmanager.dto.KinesisUserDto;
import com.ps.screenmanager.dto.LbsHistorydto;
import com.ps.screenmanager.dto.LbsSurveydto;
import com.ps.screenmanager.dto.MessageDatadto;
import com.ps.screenmanager.dto.MibuSurveydto;
import com.ps.screenmanager.dto.NormalSurveyHistorydto;
import com.ps.screenmanager.dto.Pointsdto;
import com.ps.screenmanager.dto.RedemptionHistorydto;
import com.ps.screenmanager.dto.SurveyBarcode;
import com.ps.screenmanager.dto.SurveyImage;
import com.ps.screenmanager.dto.Surveydto;
import com.ps.screenmanager.util.PreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//open and create database class
public class StorageHelper extends SQLiteOpenHelper {

	/**
	 * Absolute path of the database file in the app's databases directory. It is set once in the
	 * constructor and then used by the existence check, opendatabase and copydatabase.
	 */
	private String myPath;
    /**
     * SharedPreferences key under which createDatabase records the DATABASE_VERSION of the file it
     * copied. initialize compares against it and reads 1 when the key was never written.
     */
    private static final String SP_KEY_DB_VER = "db_ver";
    private PreferencesUtil preferencesUtil;


	/**
	 * Context used to resolve the database path, open the bundled asset and reach default
	 * SharedPreferences.
	 */
	Context con;
	/**
	 * Passed to SQLiteOpenHelper and also stored in preferences after a copy. Raising it makes
	 * initialize delete and re-copy the file on the next construction, because the stored value
	 * then differs.
	 */
	private static int DATABASE_VERSION = 35;

	public static final String DB_DESIGNATION = "file:///android_asset/PSCache.sqlite";
	/**
	 * Static, so every instance shares it. opendatabase and openDB reassign it to the latest
	 * connection they obtain.
	 */
	public static SQLiteDatabase DB = null;

	private static String ALTER_LBS_SURVEY_TABLE;

	// creating data of survey image.
	private static String CREATE_SURVEY_IMAGE_DETAIL;
	/**
	 * Table with one row per image a survey asks for. Rows are addressed by LbsID together with
	 * Imageid.
	 */
	private static final String SURVEY_IMAGE_DETAIL = "SurveyImage";

	// creating data of Barcode_Type and remember the detail of them.
	private static String CREATE_SURVEY_BARCODE_TYPE;

	/**
	 * BarcodeTypeDetail holds the barcodes the user scanned, one row per scan. SurveyBarcode holds
	 * the barcode types a survey requests, each with a required quantity.
	 */
	private static final String SURVEY_BARCODE_TYPE_DETAIL = "BarcodeTypeDetail";
	private static final String SURVEY_BARCODE_TYPE = "SurveyBarcode";
	
	/**
	 * Queue of submitted surveys. Its Survey_id is compared with LBSSurveys.LbsId when pruning
	 * untouched surveys.
	 */
	private static final String SURVEY_MIBU_TABLE = "MIBU_Survey";

	
	private static String CREATE_SURVEY_BARCODE_TABLE;
	private static String CREATE_MIBU_SURVEY;

	/**
	 * Table of location-based surveys. Most survey reads, updates and deletes here key on its
	 * LbsId column.
	 */
	private static final String LBS_SURVEY_TABLE = "LBSSurveys";

	/**
	 * Runs the whole setup synchronously. initialize may delete a stale file and copy the asset.
	 * The file is then opened read-write into DB, or, if it is still missing, createdatabase makes
	 * one through the helper and copies the asset over it.
	 */
	public StorageHelper(Context context) {
		super(context, AppConstants.DB_NAME, null, DATABASE_VERSION);
		con = context;
		// The same file that getDatabasePath("PSCache.sqlite") returns in initialize and createDatabase.
		myPath = con.getDatabasePath(AppConstants.DB_NAME).getPath();

		Log.d("DB DESTINATION", myPath);

		// Must run before the existence check below, because it may delete an outdated file and
		// write a fresh copy in its place.
		this.initialize();

		boolean dbexist = checkdatabase();

		if (dbexist) {
			opendatabase();
		} else {
			System.out.println("Database doesn't exist inside storage helper");
			try {
				// Reached only when initialize could not produce the file, for example when the
				// databases directory could not be created.
				createdatabase();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Version gate. A present file whose recorded version differs from DATABASE_VERSION is
     * deleted: stored 34 against 35 deletes it, while equal values keep the user's data. A file
     * copied by createdatabase leaves no record, so it reads as 1 and is replaced on the next
     * start.
     */
    private void initialize() {
        if(this.checkdatabase()) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.con);
            final int database_ver = settings.getInt(SP_KEY_DB_VER, 1);
            if(StorageHelper.DATABASE_VERSION != database_ver) {
                File db_file = this.con.getDatabasePath(AppConstants.DB_NAME);
                // A failed delete is only logged. The outdated file then stays, and the copy below
                // is skipped because the file still exists.
                if(!db_file.delete()) {
                    Log.w("Storage helper", "Unable to update database");
                }
            }
        }
 
        // Checked again instead of reusing the earlier result, since the delete above may have
        // just removed the file.
        if(!this.checkdatabase()) {
            this.createDatabase();
        }
    }
 
    /**
     * Tests only that a file exists at myPath. It does not open the file or check its contents, so
     * an empty or partly written file counts as present.
     */
    private boolean checkdatabase() {
        boolean checkdb = false;
        try {
            File dbFile = new File(myPath);
            checkdb = dbFile.exists();
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
 
        return checkdb;
    }
 
    public void opendatabase() throws SQLException {
        // Opens the file directly through SQLiteDatabase rather than through the helper, so
        // neither onCreate nor onUpgrade runs on this path. It throws if the file cannot be opened
        // as a database.
        DB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        Log.d("INSIDE OPEN DATABASE","OPENING THE DB in READ AND WRITE MODE");
    }
     
    /**
     * Does nothing when the file exists. Otherwise getWritableDatabase first makes the helper
     * create a database file (onCreate adds no tables), and copydatabase then writes the asset
     * over that file. A copy failure turns into an unchecked Error.
     */
    public void createdatabase() throws IOException {
        boolean dbexist = checkdatabase();
        if (dbexist) {
            System.out.println(" Database exists ......");
        } else {
            // Creates the file and its parent directory through the helper, so the raw copy that
            // follows has a path to write to.
            this.getWritableDatabase();
            try {
                copydatabase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }
    
    /**
     * Streams the asset to myPath in 1 KB chunks until read returns no more bytes. Unlike
     * createDatabase, it records no version in SharedPreferences.
     */
    private void copydatabase() throws IOException{
    	InputStream myinput = con.getAssets().open(AppConstants.DB_NAME);
    	String outfilename = myPath;
    	OutputStream myoutput = new FileOutputStream(outfilename);
                
    	byte[] buffer = new byte[1024];
    	int length;
    	// read returns -1 at the end of the asset, which ends the loop. Only the bytes actually
    	// read are written, so the last short chunk is copied exactly.
    	while ((length = myinput.read(buffer))>0){
    		myoutput.write(buffer, 0, length);
    	}
    }
    
    /**
     * Creates no tables. Every table this class uses comes from the copied asset file.
     */
    @Override
	public void onCreate(SQLiteDatabase db) {}
    
    public void db_delete() {
        File file = new File(myPath+AppConstants.DB_NAME);
 
        if (file.exists()) {
            file.delete();
            System.out.println("delete database file.");
            Log.d("CREATE", ";;;;;;;;;;;;;;;;;;;;;;;;;;;;del__________________");
        }
    }


	/**
	 * SQLiteOpenHelper calls this when the opened file's stored schema version is below
	 * DATABASE_VERSION. Only an old version of 34 triggers any action. Any other older version is
	 * left as it is, and the helper still records the new version once this returns.
	 */
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 if (oldVersion == 34) {
			 db_delete();
		        try {
		                    Log.d("CREATE", ";;;;;;;;;;;;;;;;;;;;;;;;;;;;CRET__________________");
		            // createdatabase copies only when checkdatabase finds no file at myPath;
		            // otherwise it just logs that the database exists.
		            createdatabase();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
	}

	/**
	 * Stores the CREATE TABLE text for SurveyImage in CREATE_SURVEY_IMAGE_DETAIL; the method
	 * itself runs no SQL. All ten columns are declared TEXT, including the coordinates that
	 * getImageList later reads with getDouble.
	 */
	private void createSurveyImageTable() {
		CREATE_SURVEY_IMAGE_DETAIL = "CREATE TABLE "
				+ SURVEY_IMAGE_DETAIL
				+ "("
			    + "LbsID" + " TEXT,"
				+ "Image_longitude" + " TEXT,"
				+ "Image_latitude" + " TEXT,"
				+ "Image_path" + " TEXT,"
				+ "Panellist_id" + " TEXT,"
				+ "Panel_id" + " TEXT," 
				+ "SurveyId" + " TEXT,"
				+ "Description" + " TEXT,"
				+ "Imageid" + " TEXT,"
				+ "Requird" + " TEXT" + ")";
	}

	/**
	 * Builds the SurveyBarcode statement text in the same way. Its SurveyId column receives the
	 * survey's LbsId, because insertSurveyBarcodeToDb writes that id there.
	 */
	private void createSurveyBarcodeTable() {
		CREATE_SURVEY_BARCODE_TABLE = "CREATE TABLE " + SURVEY_BARCODE_TYPE
				+ "(" 
				+ "display_Qty" + " TEXT," 
				+ "SurveyId" + " TEXT," 
				+ "Surveybarcodeid" + " TEXT," 
				+ "description" + " TEXT," 
				+ "quantity" + " TEXT," 
				+ "Requird" + " TEXT" + ")";
	}

	/**
	 * Builds the BarcodeTypeDetail statement. Barcode_id is the only column declared NOT NULL and
	 * the only one that is not TEXT, so findLastInsertedId takes a numeric MAX of it.
	 */
	private void createSurveyBarcodeTypeTable() {
		CREATE_SURVEY_BARCODE_TYPE = "CREATE TABLE "
				+ SURVEY_BARCODE_TYPE_DETAIL + "(" 
				+ "qty_by_user" + " TEXT,"
				+ "Panel_id" + " TEXT,"
				+ "Panellist_id" + " TEXT,"
				+ "Survey_id" + " TEXT,"
				+ "Barcode_type_id" + " TEXT," 
				+ "Barcode_id" + " NUMERIC NOT NULL,"
				+ "Barcode_number" + " TEXT" + ")";
	}
	
	/**
	 * Builds the MIBU_Survey statement text. Every column is TEXT, including Survey_submitted,
	 * which the insert and update methods set to the string '1'.
	 */
	private void createMibuSurvey(){
		CREATE_MIBU_SURVEY = "CREATE TABLE "
				+ SURVEY_MIBU_TABLE + "(" 
				+ "Survey_Answer" + " TEXT," 
				+ "Survey_type" + " TEXT," 
				+ "Survey_url" + " TEXT," 
				+ "Panellist_id" + " TEXT,"
				+ "Survey_id" + " TEXT," 
				+ "Survey_submitted" + " TEXT," 
				+ "Survey_image_zip_file_path" + " TEXT," 
				+ "Survey_subject" + " TEXT" + ")";
	}

	@SuppressWarnings("unused")
	private String alterLbsSurveyTable() {
		String disconnected_answer = "disconnected_answer";
		String answer_requird = "answer_requird";
		String completion_message = "completion_message";
		String surveyQuestion = "surveyQuestion";
		String surveyType = "surveyType";
		String completion_status = "completion_status";
		String BarcodeStatus = "BarcodeStatus";
		String ImageReq = "ImageReq";
		String ImageDesc = "ImageDesc";
		String ImageStatus = "ImageStatus";

		  ALTER_LBS_SURVEY_TABLE = "ALTER TABLE " + LBS_SURVEY_TABLE + " ADD("
		            + disconnected_answer + " TEXT,"
		            + answer_requird + " TEXT,"
		            + completion_message + " TEXT,"
		            + surveyQuestion + " TEXT,"
		            + surveyType + " TEXT,"
		            + completion_status + " TEXT,"
		            + BarcodeStatus + " TEXT,"
		            + ImageReq + " TEXT,"
		            + ImageDesc + " TEXT,"
		            + ImageStatus + " TEXT" + ")";
		  return ALTER_LBS_SURVEY_TABLE;
	}

	/**
	 * Returns the helper's database through getReadableDatabase and records it in DB. That call
	 * normally hands back the same writable connection that getWritableDatabase caches. The
	 * connection is not closed here, so cursors built on it stay usable until the caller closes
	 * them.
	 */
	public SQLiteDatabase openDB() {
		DB = super.getReadableDatabase();
		return DB;
	}

	/**
	 * The helper caches a single connection, so closing it here also closes the one other methods
	 * of this instance obtained. The next getWritableDatabase or openDB call reopens it.
	 */
	public void closeDB(SQLiteDatabase db) {
		db.close();
	}

	/**
	 * Appends server messages. When the table already has rows, only messages whose numeric
	 * MsgIdentifier exceeds the stored maximum are added, each with MessageId maxMsgID+1+i, where
	 * i is its list position. Example: maximum 10 and identifiers 9, 11, 12 skip the first message
	 * and insert the other two with MessageId 12 and 13. An empty table takes every message, with
	 * MessageId equal to its position.
	 */
	public void insertMessages(ArrayList<MessageDatadto> msgList) {
		MessageDatadto msgData;
		SQLiteDatabase db = this.getWritableDatabase();

		// Both lookups run before any insert, so the maximum reflects only rows stored before this
		// call, not the ones being added.
		int msgCount = this.getMessageCount();
		if (msgCount > 0) {
			int maxMsgID = this.getMaxMsgID();

			int j = maxMsgID + 1;
			for (int i = 0; i < msgList.size(); i++) {
				msgData = msgList.get(i);
				// A non-numeric identifier throws NumberFormatException, which stops the batch
				// after earlier rows have already been inserted.
				int incomingMessageId = Integer.parseInt(msgData
						.getMsgIdentifier());

				if (incomingMessageId > maxMsgID) {
					ContentValues cv = new ContentValues();
					cv.put("MessageId", j);
					cv.put("Message",
							msgData.getMessageText());
					cv.put("SendDate",
							msgData.getMessageDate());
					cv.put("Subject", msgData.getSubject());
					cv.put("DidRead", msgData.getDidRead());

					cv.put("MsgIdentifier",
							msgData.getMsgIdentifier());
					db.insert("Messages", null, cv);
				}
				// Advances for skipped messages too, so MessageId follows the list position rather
				// than the number of rows inserted.
				j++;
			}
		} else {
			// First load: no message is filtered out, and DidRead is not set on these rows.
			for (int i = 0; i < msgList.size(); i++) {
				msgData = msgList.get(i);

				ContentValues cv = new ContentValues();
				cv.put("MessageId", i);
				cv.put("Message", msgData.getMessageText());
				cv.put("SendDate", msgData.getMessageDate());
				cv.put("Subject", msgData.getSubject());
				cv.put("MsgIdentifier",
						msgData.getMsgIdentifier());
				db.insert("Messages", null, cv);
			}
		}
		closeDB(db);
	}

	/**
	 * Counts rows by loading all of them and reading the cursor's size. The connection from openDB
	 * is left open.
	 */
	public int getMessageCount() {
		String selectStatement = "SELECT * FROM Messages";
		Cursor csr = openDB().rawQuery(selectStatement, null);
		int count = 0;
		if (csr != null) {
			count = csr.getCount();
			csr.close();
		}
		return count;
	}

	/**
	 * Takes the largest MsgIdentifier after casting it to an integer. The cast makes the
	 * comparison numeric: compared as strings, '9' would rank above '10'.
	 */
	public int getMaxMsgID() {
		int maxMsgID = 0;
		String mySQLString = "SELECT Max(Cast ("
				+ "MsgIdentifier" + " As Int)) AS 'maxMsgID' FROM "
				+ "Messages";

		Cursor dbCursor = openDB().rawQuery(mySQLString, null);
		if (dbCursor != null) {
			if (dbCursor.moveToFirst()) {
				// The aggregate returns exactly one row, so the loop body runs once. On an empty
				// table that row holds NULL, the null check skips the parse, and 0 is returned.
				do {
					if (dbCursor.getString(dbCursor
							.getColumnIndex("maxMsgID")) != null) {
						maxMsgID = Integer.parseInt(dbCursor
								.getString(dbCursor.getColumnIndex("maxMsgID")));
					}
				} while (dbCursor.moveToNext());
			}

			dbCursor.close();
		}
		return maxMsgID;
	}

	/**
	 * Inserts one message under its own MessageID. The ID must parse as an integer, or
	 * NumberFormatException is thrown before anything is written.
	 */
	public void insertMessage(MessageDatadto msgData) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = getWritableDatabase();

		cv.put("MessageId",
				Integer.parseInt(msgData.getMessageID()));
		cv.put("Message", msgData.getMessageText());
		cv.put("SendDate", msgData.getMessageDate());
		cv.put("Subject", msgData.getSubject());
		cv.put("DidRead", msgData.getDidRead());
		cv.put("MsgIdentifier", msgData.getMsgIdentifier());
		db.insert("Messages", null, cv);
		closeDB(db);
	}

	/**
	 * Maps each row of getAllMessages, highest MessageId first, into a MessageDatadto with every
	 * field kept as text.
	 */
	public ArrayList<MessageDatadto> getMessageData() {
		MessageDatadto msgData;
		Cursor dbCursor = getAllMessages();
		ArrayList<MessageDatadto> arrayL = new ArrayList<MessageDatadto>();
		if (dbCursor != null) {
			while (dbCursor.moveToNext()) {
				msgData = new MessageDatadto();
				msgData.setMessageID(dbCursor.getString(dbCursor
						.getColumnIndex("MessageId")));
				msgData.setMessageText(dbCursor.getString(dbCursor
						.getColumnIndex("Message")));
				msgData.setMessageDate(dbCursor.getString(dbCursor
						.getColumnIndex("SendDate")));
				msgData.setSubject(dbCursor.getString(dbCursor
						.getColumnIndex("Subject")));
				msgData.setDidRead(dbCursor.getString(dbCursor
						.getColumnIndex("DidRead")));

				msgData.setMsgIdentifier(dbCursor.getString(dbCursor
						.getColumnIndex("MsgIdentifier")));
				arrayL.add(msgData);
			}
		}
		dbCursor.close();
		return arrayL;
	}

	/**
	 * Sorts by MessageId descending, so higher local ids come first. The caller must close the
	 * returned cursor.
	 */
	public Cursor getAllMessages() {
		String selectStatement = "SELECT * FROM "
				+ "Messages" + " ORDER BY  "
				+ "MessageId" + " DESC";
		Cursor csr = openDB().rawQuery(selectStatement, null);
		return csr;
	}

	/**
	 * The int is joined straight into the SQL text; the parameter type limits it to a plain
	 * number.
	 */
	public Cursor getMessageById(int messageId) {
		SQLiteDatabase db = openDB();
		String selectStatement = "SELECT * FROM "
				+ "Messages" + " WHERE "
				+ "MessageId" + "=" + messageId;
		Cursor csr = db.rawQuery(selectStatement, null);
		return csr;
	}

	/**
	 * Each clear method deletes every row of one table and closes the connection. The table and
	 * its schema stay.
	 */
	public void clearAllMessages() {
		String deleteStatment = "DELETE  FROM "
				+ "Messages" + ";";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStatment);
		closeDB(db);
	}
	/**
	 * Empties MIBU_Survey, the queue of submitted surveys waiting for sync.
	 */
	public void clearAllSyncItem() {
		String deleteStatment = "DELETE  FROM "
				+ SURVEY_MIBU_TABLE + ";";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStatment);
		closeDB(db);
	}
	/**
	 * Removes every requested barcode type. Scanned barcodes in BarcodeTypeDetail are not
	 * affected.
	 */
	public void clearAllSurveyBarcode() {
		String deleteStatment = "DELETE  FROM "
				+ SURVEY_BARCODE_TYPE + ";";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStatment);
		closeDB(db);
	}
	/**
	 * Removes every scanned barcode row, for all surveys and barcode types.
	 */
	public void clearAllBarcodeTypeDetail() {
		String deleteStatment = "DELETE  FROM "
				+ SURVEY_BARCODE_TYPE_DETAIL + ";";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStatment);
		closeDB(db);
	}
	/**
	 * Removes every survey image row, including stored image paths. The image files on disk are
	 * not touched.
	 */
	public void clearAllSurveyImage() {
		String deleteStatment = "DELETE  FROM "
				+ SURVEY_IMAGE_DETAIL + ";";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStatment);
		closeDB(db);
	}

	/**
	 * Marks every message with this identifier as read by setting DidRead to the text '1'. If no
	 * row matches, nothing changes.
	 */
	public void updateMessage(String msgIdentifier) {
		String updateStament = "UPDATE " + "Messages"
				+ " set " + "DidRead" + " = '" + 1
				+ "' where " + "MsgIdentifier" + " =?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateStament, new Object[] { msgIdentifier });
		closeDB(db);

	}
	/**
	 * Overwrites the time stored for a screen. The long is written into the SQL as quoted text,
	 * while the screen name is bound as a parameter. A screen without a row is not created here.
	 */
	public void updateTimeandScreen(long time,String screenidentifier) {
		String updateStament = "UPDATE " + "TimeandScreen"
				+ " set  " + "time" + " = '" + time
				+ "' where " + "screen" + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateStament, new Object[] { screenidentifier });
		closeDB(db);

	}


	/**
	 * Deletes by the server's MsgIdentifier, not by the local MessageId.
	 */
	public void deleteMessageId(String msgIdentifier) {
		String deleteStament = "DELETE FROM " + "Messages"
				+ " WHERE " + "MsgIdentifier" + " =?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStament, new Object[] { msgIdentifier });
		closeDB(db);
	}

	/**
	 * Adds a User row holding credentials, session key, last location and points. Existing rows
	 * are kept, so repeated calls accumulate users.
	 */
	public void insertUser(KinesisUserDto user) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("PanelistId", user.getPanelListId());
		cv.put("Email", user.getEmail());
		cv.put("Password", user.getPassword());
		cv.put("Name", user.getUserName());
		cv.put("SesKey", user.getSessionKey());
		cv.put("LastLatitude", user.getLastLatitude());
		cv.put("LastLongitude", user.getLastLongitude());
		cv.put("TotPoints", user.getTotPoints());

		db.insert("User", null, cv);
		closeDB(db);
	}

	/**
	 * Returns PanelistId from the first row the query yields, or an empty string when the table
	 * has no rows.
	 */
	public String getPanelistId() {
		SQLiteDatabase db = this.openDB();
		Cursor csr = db.rawQuery("SELECT "
				+ "PanelistId" + " from "
				+ "User", null);

		String panelistId = "";
		if (csr == null || !csr.moveToFirst() || csr.getCount() == 0) {
			db.close();
		} else {
			panelistId = csr.getString(0);
		}
		return panelistId;
	}

	
	/**
	 * Sets the points text for the matching panelist. Both values are bound, so the string is
	 * stored exactly as given.
	 */
	public void updateUser(String newPoints, String panelListId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String updateStament = "UPDATE " + "User" + " set "
				+ "TotPoints" + " = ?"
				+ " where " + "PanelistId" + " = ?";
		db.execSQL(updateStament, new Object[] { newPoints, panelListId });
		closeDB(db);
	}

	/**
	 * Builds one KinesisUserDto per User row in UserId order. UserId is read from each row,
	 * although insertUser never writes it.
	 */
	public ArrayList<KinesisUserDto> getUserData() {
		KinesisUserDto userData;
		Cursor csr = getAllUsers();
		ArrayList<KinesisUserDto> arrayL = new ArrayList<KinesisUserDto>();
		if (csr != null) {
			while (csr.moveToNext()) {
				userData = new KinesisUserDto();
				userData.setUserid(csr.getString(csr
						.getColumnIndex("UserId")));
				userData.setPanelListId(csr.getString(csr
						.getColumnIndex("PanelistId")));
				userData.setEmail(csr.getString(csr
						.getColumnIndex("Email")));
				userData.setPassword(csr.getString(csr
						.getColumnIndex("Password")));
				userData.setUserName(csr.getString(csr
						.getColumnIndex("Name")));
				userData.setSessionKey(csr.getString(csr
						.getColumnIndex("SesKey")));
				userData.setLastLatitude(csr.getString(csr
						.getColumnIndex("LastLatitude")));
				userData.setLastLongitude(csr.getString(csr
						.getColumnIndex("LastLongitude")));
				userData.setTotPoints(csr.getString(csr
						.getColumnIndex("TotPoints")));
				arrayL.add(userData);
			}
		}
		csr.close();
		return arrayL;
	}

	public Cursor getAllUsers() {
		String selectStatement = "SELECT * FROM " + "User"
				+ " ORDER BY  " + "UserId" + " ASC";
		Cursor csr = openDB().rawQuery(selectStatement, null);
		return csr;
	}
	

	
	/**
	 * Returns a cursor over TotPoints, with one row per User row for this panelist. The caller
	 * reads and closes it.
	 */
	public Cursor getTotalPoints(String panelistid) {
			SQLiteDatabase db = openDB();
			String selectStatement = "SELECT " + "TotPoints" + " from "	+ "User" + " where  " + "PanelistId"
					+ " = ?";
			Cursor csr = db.rawQuery(selectStatement, new String[] { String.valueOf(panelistid) });
			return csr;
		}

	/**
	 * Returns the stored time rows for one screen. Rows are added by insertTimeandActivity and
	 * changed by updateTimeandScreen.
	 */
	public Cursor getTimeandScreen(String screenidentifier) {
				SQLiteDatabase db = openDB();
				String selectStatement = "SELECT " + "time"  + " from "	+ "TimeandScreen" + " where " + "screen"
					+ " = ?";
				Cursor csr = db.rawQuery(selectStatement, new String[] { String.valueOf(screenidentifier) });
				return csr;
			}

	public Cursor getUserById(int userId) {
		SQLiteDatabase db = openDB();
		String selectStatement = "SELECT * FROM " + "User" +

		" WHERE " + "UserId" + "=" + userId;
		Cursor csr = db.rawQuery(selectStatement, null);
		return csr;
	}

	public void clearAllUsers() {
		String deleteStatment = "DELETE  FROM " + "User"
				+ ";";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStatment);
		closeDB(db);
	}

	public void deleteUserId(int userId) {
		String deleteStament = "DELETE FROM " + "User"
				+ " WHERE " + "UserId" + " =" + userId;
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStament);
		closeDB(db);
	}
	/**
	 * Runs the same unconditional DELETE as clearAllUsers.
	 */
	public void deleteUsers() {
		String deleteStament = "DELETE FROM " + "User";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStament);
		closeDB(db);
	}

	/**
	 * Inserts each history item with LBSHISTORYLISTID set to its 0-based list position. Existing
	 * rows are kept, so loading a second list without clearAllLbsHistory repeats ids 0, 1 and so
	 * on.
	 */
	public void insertLbsHistoryByList(ArrayList<LbsHistorydto> lbsHistoryList) {
		SQLiteDatabase db = getWritableDatabase();
		for (int i = 0; i < lbsHistoryList.size(); i++) {
			LbsHistorydto lbsHistory = lbsHistoryList.get(i);
			ContentValues cv = new ContentValues();
			cv.put("LBSHISTORYLISTID", i);
			cv.put("SURVEYID", lbsHistory.getSurveyId());
			cv.put("SUBJECT", lbsHistory.getSubject());
			cv.put("DESCRIPTION",
					lbsHistory.getDescription());
			cv.put("TIME", lbsHistory.getTime());
			cv.put("INCENTIVES", lbsHistory.getIncentives());
			cv.put("INCENTIVECODE",
					lbsHistory.getIncentivecode());
			cv.put("COUPENPIN",
					lbsHistory.getCouponpin());
			cv.put("REDEMPTIONINSTRUCTION",
					lbsHistory.getRedemptioninstruction());
			cv.put("IMAGEURL",
					lbsHistory.getImageurl());
			cv.put("BARCODESTATUS",
					lbsHistory.getBarcodestatus());

			db.insert("LBSHistory", null, cv);
		}
		closeDB(db);
	}

	/**
	 * Inserts one history item under its own id, parsed as an integer. Unlike the list insert, it
	 * writes no coupon pin, redemption instruction, image URL or barcode status.
	 */
	public void insertLBSHistory(LbsHistorydto lbsHistory) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("LBSHISTORYLISTID", Integer
				.parseInt(lbsHistory.getLbsHistoryId()));
		cv.put("SURVEYID", lbsHistory.getSurveyId());
		cv.put("SUBJECT", lbsHistory.getSubject());
		cv.put("DESCRIPTION", lbsHistory.getDescription());
		cv.put("TIME", lbsHistory.getTime());
		cv.put("INCENTIVES", lbsHistory.getIncentives());
		cv.put("INCENTIVECODE",
				lbsHistory.getIncentivecode());
		db.insert("LBSHistory", null, cv);
		closeDB(db);
	}

	/**
	 * Reads history rows in id order. The coupon field is copied from the incentive code rather
	 * than read from a column, and SURVEYID is not mapped back.
	 */
	public ArrayList<LbsHistorydto> getLbsHistoryData() {
		LbsHistorydto lbsHistory;
		Cursor csr = getAllLbsHistory();
		ArrayList<LbsHistorydto> arrayL = new ArrayList<LbsHistorydto>();
		if (csr != null) {
			while (csr.moveToNext()) {
				lbsHistory = new LbsHistorydto();
				lbsHistory.setLbsHistoryId(csr.getString(csr
						.getColumnIndex("LBSHISTORYLISTID")));
				lbsHistory.setSubject(csr.getString(csr
						.getColumnIndex("SUBJECT")));
				lbsHistory.setDescription(csr.getString(csr
						.getColumnIndex("DESCRIPTION")));
				lbsHistory.setTime(csr.getString(csr
						.getColumnIndex("TIME")));
				lbsHistory.setIncentives(csr.getString(csr
						.getColumnIndex("INCENTIVES")));
				lbsHistory.setIncentivecode(csr.getString(csr
						.getColumnIndex("INCENTIVECODE")));
				lbsHistory.setCoupon(lbsHistory.getIncentivecode());
				lbsHistory.setImageurl(csr.getString(csr
						.getColumnIndex("IMAGEURL")));
				lbsHistory.setCouponpin(csr.getString(csr
						.getColumnIndex("COUPENPIN")));
				lbsHistory.setRedemptioninstruction(csr.getString(csr
						.getColumnIndex("REDEMPTIONINSTRUCTION")));
				lbsHistory.setBarcodestatus(csr.getString(csr
						.getColumnIndex("BARCODESTATUS")));

				arrayL.add(lbsHistory);
			}
		}
		csr.close();
		return arrayL;
	}

	/**
	 * SQLite table names ignore case, so LbsHistory here is the same LBSHistory table the inserts
	 * write.
	 */
	public Cursor getAllLbsHistory() {
		String selectStatement = "SELECT * FROM "
				+ "LbsHistory" + " ORDER BY  "
				+ "LBSHISTORYLISTID" + " ASC";
		Cursor csr = openDB().rawQuery(selectStatement, null);
		return csr;
	}

	public Cursor getLbsHistoryById(int lbsHistoryId) {
		SQLiteDatabase db = openDB();
		String selectStatement = "SELECT * FROM "
				+ "LbsHistory" + " WHERE "
				+ "LBSHISTORYLISTID" + "=" + lbsHistoryId;
		Cursor csr = db.rawQuery(selectStatement, null);
		return csr;
	}

	public void clearAllLbsHistory() {
		String deleteStatment = "DELETE  FROM "
				+ "LbsHistory" + ";";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStatment);
		closeDB(db);
	}

	public void deleteByLbsHistoryId(int lbsHistoryId) {
		String deleteStament = "DELETE FROM "
				+ "LbsHistory" + " WHERE "
				+ "LBSHISTORYLISTID" + " ="
				+ lbsHistoryId;
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStament);
		closeDB(db);
	}

	/**
	 * Replaces surveys one at a time. For each item, deleteSurveyById first removes any row that
	 * shares its SurveyId, LbsId or Subject, and the item is then inserted with SurveyListId equal
	 * to its position. Two items with the same subject therefore leave only the later one.
	 */
	public void insertLbsSurveyByList(ArrayList<LbsSurveydto> lbsSurveyList) {
		SQLiteDatabase db = getWritableDatabase();
		for (int i = 0; i < lbsSurveyList.size(); i++) {
			LbsSurveydto lbsSurvey = lbsSurveyList.get(i);
			ContentValues cv = new ContentValues();
			deleteSurveyById(db, lbsSurvey.getSurveyId(),
					lbsSurvey.getLbsId(), lbsSurvey.getSubject());
			// The position restarts at 0 on every call, so SurveyListId is not unique across
			// separate loads.
			cv.put("SurveyListId", i);
			cv.put("LbsId", lbsSurvey.getLbsId());
			cv.put("SurveyId", lbsSurvey.getSurveyId());
			cv.put("Incentives", lbsSurvey.getIncentives());
			cv.put("InvitedTime",
					lbsSurvey.getInvitedTime());
			cv.put("PCID", lbsSurvey.getPcid());
			cv.put("Subject", lbsSurvey.getSubject());
			cv.put("URL", lbsSurvey.getSurveyUrl());
			cv.put("Description",
					lbsSurvey.getDescription());
			cv.put("ImageStatus",
					lbsSurvey.getImageStatus());
			cv.put("BarcodeStatus",
					lbsSurvey.getBarcodeStatus());

			cv.put("ImageDesc",
					lbsSurvey.getImageDesc());
			cv.put("ImageReq", lbsSurvey.getImageReq());
			db.insert(LBS_SURVEY_TABLE, null, cv);
		}
		closeDB(db);
	}

	/**
	 * Uses the same delete-then-insert as the list version for a single survey. It sets no
	 * SurveyListId and none of the image or barcode columns.
	 */
	public void insertLbsSurvey(LbsSurveydto lbsSurvey) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		deleteSurveyById(db, lbsSurvey.getSurveyId(), lbsSurvey.getLbsId(),
				lbsSurvey.getSubject());
		cv.put("LbsId", lbsSurvey.getLbsId());
		cv.put("SurveyId", lbsSurvey.getSurveyId());
		cv.put("Incentives", lbsSurvey.getIncentives());
		cv.put("InvitedTime", lbsSurvey.getInvitedTime());
		cv.put("PCID", lbsSurvey.getPcid());
		cv.put("Subject", lbsSurvey.getSubject());
		cv.put("URL", lbsSurvey.getSurveyUrl());
		cv.put("Description", lbsSurvey.getDescription());
		db.insert(LBS_SURVEY_TABLE, null, cv);
		closeDB(db);
	}

	/**
	 * Loads every LBS survey, newest InvitedTime first, and attaches its image and barcode lists,
	 * both looked up by LbsId on the same connection. The cursor is closed before the connection,
	 * because closing db also closes the connection the cursor reads from.
	 */
	public ArrayList<Surveydto> getLbsSurveyData() {
		Surveydto lbsSurvey;
		SQLiteDatabase db = openDB();
		Cursor csr = getAllLbsSurvey();
		ArrayList<Surveydto> arrayL = new ArrayList<Surveydto>();
		if (csr != null) {
			while (csr.moveToNext()) {
				lbsSurvey = new Surveydto();
				lbsSurvey.setSurveyListId(csr.getString(csr
						.getColumnIndex("SurveyListId")));
				lbsSurvey.setLbsId(csr.getString(csr
						.getColumnIndex("LbsId")));
				lbsSurvey.setSurveyId(csr.getString(csr
						.getColumnIndex("SurveyId")));
				lbsSurvey.setIncentives(csr.getString(csr
						.getColumnIndex("Incentives")));
				// Reads the column that insertSurveyByList fills under the key 'points'. SQLite
				// column names ignore case, so it is the same column.
				lbsSurvey.setPoints(csr.getString(csr
						.getColumnIndex("Points")));
				lbsSurvey
						.setInvitedTime(csr.getString(csr
								.getColumnIndex("InvitedTime")));
				lbsSurvey.setPcid(csr.getString(csr
						.getColumnIndex("PCID")));
				lbsSurvey.setSubject(csr.getString(csr
						.getColumnIndex("Subject")));
				lbsSurvey.setSurveyUrl(csr.getString(csr
						.getColumnIndex("URL")));
				lbsSurvey.setDescription(csr.getString(csr
						.getColumnIndex("Description")));
				lbsSurvey
						.setImageStatus(csr.getString(csr
								.getColumnIndex("ImageStatus")));
				lbsSurvey
						.setBarcode_status(csr.getString(csr
								.getColumnIndex("BarcodeStatus")));

				lbsSurvey.setImageDesc(csr.getString(csr
						.getColumnIndex("ImageDesc")));
				lbsSurvey.setImageReq(csr.getString(csr
						.getColumnIndex("ImageReq")));
				lbsSurvey.setGeofenced(csr.getString(csr
						.getColumnIndex("geofenced")));
				lbsSurvey
						.setForceLocation(csr.getString(csr
								.getColumnIndex("force_location")));
				lbsSurvey
				.setCompletion_status(csr.getString(csr
						.getColumnIndex("completion_status")));
				lbsSurvey
				.setSurveyAnswerRequird(csr.getString(csr
						.getColumnIndex("answer_requird")));
				lbsSurvey
				.setSurveyCompletionMessage(csr.getString(csr
						.getColumnIndex("completion_message")));
				lbsSurvey
				.setSurveyType(csr.getString(csr
						.getColumnIndex("surveyType")));
				lbsSurvey
				.setSurveyQuestion(csr.getString(csr
						.getColumnIndex("surveyQuestion")));
				// Reuses the open db. The two-argument helpers called here neither close it nor
				// open a connection of their own.
				lbsSurvey
						.setSurveyImageList(getAllSurveyImageOfSurvey(db,
								lbsSurvey.getLbsId()));
				lbsSurvey
						.setSurveyBarcodeList(getAllSurveyBarcodes(
								db, lbsSurvey.getLbsId()));
				arrayL.add(lbsSurvey);
			}
		}
		Log.d("*******************************",
				"getLbsSurveyData");
		csr.close();
		db.close();
		return arrayL;
	}

	  /**
	   * Returns a cursor sorted by InvitedTime, newest first, that the caller must close.
	   */
	  public Cursor getAllLbsSurvey() { 
		  String selectStatement = "SELECT * FROM " + LBS_SURVEY_TABLE + " ORDER BY  " +
				  "InvitedTime" + " DESC"; Cursor csr =
				  openDB().rawQuery(selectStatement , null); 
				  return csr; 
				  }
	 
	 // completion status of a disconnected lbs survey
	
	  public ArrayList<Surveydto> getLbscompletion_status(String lbsID)
	  {
		  // Collects completion_status for every LBSSurveys row with this LbsId, one Surveydto per
		  // matching row with only that field set.
		  Surveydto lbsSurvey;
			SQLiteDatabase db = openDB();
			Cursor csr = getcompletedDisconectedSurvey(lbsID);
			ArrayList<Surveydto> arrayL = new ArrayList<Surveydto>();
			if (csr != null) {
				while (csr.moveToNext()) {
					lbsSurvey = new Surveydto();
					lbsSurvey
							.setCompletion_status(csr.getString(csr
									.getColumnIndex("completion_status")));
					arrayL.add(lbsSurvey);
				}
			}
			Log.d("*******************************",
					"getLbsSurveyData");
			csr.close();
			db.close();
			return arrayL;
	  }
	  /**
	   * Selects only completion_status for the LbsId. The caller owns the returned cursor.
	   */
	  public Cursor getcompletedDisconectedSurvey(String lbsID)
	  {
		  SQLiteDatabase db = openDB();
		  String selectStatement = "SELECT " + "completion_status" + " FROM "	+ LBS_SURVEY_TABLE + " WHERE " + "LbsId"
				  + "=?";
		  Cursor csr = db.rawQuery(selectStatement, new String[] { String.valueOf(lbsID) });
		  return csr;
	  }

	  
	  /**
	   * Returns the first row for the LbsId, fully populated, or null when no row matches.
	   * disconnected_answer comes back as the survey answer, and the survey's image and barcode
	   * lists are attached.
	   */
	  public Surveydto getLbsSurveybyID(String lbsID) {
			Surveydto lbsSurvey = null;
			SQLiteDatabase db = openDB();
			String selectStatement = "SELECT * FROM " + LBS_SURVEY_TABLE + " WHERE " + "LbsId"
					+ "= ?";
			Cursor csr = db.rawQuery(selectStatement, new String[] { String.valueOf(lbsID) });
			if (csr != null && csr.moveToFirst()) {
				lbsSurvey = new Surveydto();
				lbsSurvey
						.setSurveyListId(csr.getString(csr
								.getColumnIndex("SurveyListId")));
				lbsSurvey.setLbsId(csr.getString(csr
						.getColumnIndex("LbsId")));
				lbsSurvey.setSurveyId(csr.getString(csr
						.getColumnIndex("SurveyId")));
				lbsSurvey
						.setIncentives(csr.getString(csr
								.getColumnIndex("Incentives")));
				lbsSurvey.setPoints(csr.getString(csr
						.getColumnIndex("Points")));
				lbsSurvey
						.setInvitedTime(csr.getString(csr
								.getColumnIndex("InvitedTime")));
				lbsSurvey.setPcid(csr.getString(csr
						.getColumnIndex("PCID")));
				lbsSurvey.setSubject(csr.getString(csr
						.getColumnIndex("Subject")));
				lbsSurvey
						.setSurveyUrl(csr.getString(csr
								.getColumnIndex("URL")));
				lbsSurvey.setDescription(csr.getString(csr
						.getColumnIndex("Description")));
				lbsSurvey
						.setImageStatus(csr.getString(csr
								.getColumnIndex("ImageStatus")));
				lbsSurvey.setBarcode_status(csr.getString(csr
						.getColumnIndex("BarcodeStatus")));
				lbsSurvey.setImageDesc(csr.getString(csr
						.getColumnIndex("ImageDesc")));
				lbsSurvey.setImageReq(csr.getString(csr
						.getColumnIndex("ImageReq")));
				lbsSurvey.setGeofenced(csr.getString(csr
						.getColumnIndex("geofenced")));
				lbsSurvey.setForceLocation(csr.getString(csr
						.getColumnIndex("force_location")));
				lbsSurvey
				.setCompletion_status(csr.getString(csr
						.getColumnIndex("completion_status")));
				lbsSurvey
				.setSurveyAnswer(csr.getString(csr
						.getColumnIndex("disconnected_answer")));
				lbsSurvey.setSurveyImageList(getAllSurveyImageOfSurvey(db,
						lbsSurvey.getLbsId()));
				lbsSurvey.setSurveyBarcodeList(getAllSurveyBarcodes(db, lbsSurvey.getLbsId()));
				} else {
				db.close();
			}
			return lbsSurvey;
		}

	/**
	 * Wraps getAllSurveyBarcodes on a connection it closes when done. If the lookup throws, the
	 * empty list created here is returned.
	 */
	public List<SurveyBarcode> getAllSurveyBarcodeofSurvey(String lbsid)
	{
		SQLiteDatabase db = this.openDB();
		List<SurveyBarcode> surveyBarcodes = new ArrayList<SurveyBarcode>();
		try {
			surveyBarcodes = getAllSurveyBarcodes(db, lbsid);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return surveyBarcodes;
	}
	   
      /**
       * Behaves like the barcode wrapper, except that it returns null rather than an empty list
       * when the lookup throws.
       */
      public List<SurveyImage> getAllSurveyImageOfSurvey(String lbsId) {

		SQLiteDatabase db = this.openDB();
		List<SurveyImage> surveyImages = null;
		try {
			surveyImages = getAllSurveyImageOfSurvey(db, lbsId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return surveyImages;
	}

	/**
	 * Reads the images for one LbsID on the caller's connection, which stays open. Returns an
	 * empty list when nothing matches.
	 */
	public List<SurveyImage> getAllSurveyImageOfSurvey(
			SQLiteDatabase db,String lbsId) {

		List<SurveyImage> surveyImages = new ArrayList<SurveyImage>();
		Log.d("*******************************",
				"getAllSurveyImageOfSurvey surveyid " + lbsId);
		String selectStatement = "SELECT * FROM "
				+ SURVEY_IMAGE_DETAIL + " where "
				+ "LbsId" + " = ?";
		Cursor csr = db.rawQuery(selectStatement, new String[] { String.valueOf(lbsId) });
		// On a fresh cursor, moveToNext lands on the first row, so this acts like moveToFirst
		// followed by a do-while over the rest.
		if (csr != null && csr.moveToNext()) {
			do {
				SurveyImage surveyImage = new SurveyImage();
               surveyImage.setLbsId(csr.getString(csr.getColumnIndex("LbsID")));
				surveyImage.setDescription(csr.getString(csr
						.getColumnIndex("Description")));
				surveyImage.setGeofenced(csr.getString(csr
						.getColumnIndex("GeoFenced")));
				surveyImage.setRequired(csr.getString(csr
						.getColumnIndex("Requird")));
				surveyImage.setSurveyimageid(csr.getString(csr
						.getColumnIndex("Imageid")));
				surveyImage
						.setImage_path(csr.getString(csr
								.getColumnIndex("Image_path")));
				surveyImages.add(surveyImage);
			} while (csr.moveToNext());
		}
		csr.close();
		return surveyImages;
	}

	/**
	 * Returns one SurveyBarcode per requested barcode type of the survey. The caller's connection
	 * stays open, and only the cursor is closed.
	 */
	private List<SurveyBarcode> getAllSurveyBarcodes(SQLiteDatabase db,
			String surveyid) {
		List<SurveyBarcode> barcodes = new ArrayList<SurveyBarcode>();
		Log.d("*******************************",
				"getAllSurveyBArcodeOfSurvey surveyid " + surveyid);

		String selectStatement = "SELECT * FROM "
				+ SURVEY_BARCODE_TYPE + " where  "
				+ "SurveyId" + " = ?";
		Cursor csr = db.rawQuery(selectStatement, new String[] { String.valueOf(surveyid) });
		if (csr != null && csr.moveToNext()) {
			do {
				SurveyBarcode surveyBarcode = new SurveyBarcode();
				surveyBarcode.setDescription(csr.getString(csr
						.getColumnIndex("description")));
				surveyBarcode.setQuantity(csr.getString(csr
						.getColumnIndex("quantity")));
				surveyBarcode.setSurveybarcodeid(csr.getString(csr
						.getColumnIndex("Surveybarcodeid")));
				surveyBarcode
						.setDisplayBarcodeQtyfromServer(csr.getString(csr
								.getColumnIndex("display_Qty")));
				surveyBarcode.setRequired(csr.getString(csr
						.getColumnIndex("Requird")));
				barcodes.add(surveyBarcode);
			} while (csr.moveToNext());
		}
		Log.d("getAllSurveyBArcodeOfSurvey", "ppppppp++++pppp");
		csr.close();
		return barcodes;
	}

	public void clearAllLbsSurvey() {
		String deleteStatment = "DELETE  FROM " + LBS_SURVEY_TABLE
				+ ";";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStatment);
		closeDB(db);
	}
	
	/**
	 * Prunes surveys with no recorded progress. It selects LbsIds that have no scanned barcode, no
	 * image with a stored path and no queued MIBU row, then deletes those surveys and the rows
	 * that depend on them. Example: for surveys A, B and C, where B has one scan and C is queued
	 * in MIBU_Survey, only A is removed.
	 */
	public void findAndDeleteAllMibuLbsSurveyNotYetAttend()
	{
		// The inner subquery lists surveys with any progress. The outer joins keep every survey,
		// and its WHERE keeps those with a non-null Barcode_id or Image_path in a joined row.
		String deleteLBSListStatement = "SELECT "
				+ "LbsId FROM LBSSurveys WHERE LbsId NOT IN "
				+ "(SELECT DISTINCT lbss.LbsId "
				+ "FROM LBSSurveys lbss "
				+ "LEFT OUTER  JOIN BarcodeTypeDetail btd ON lbss.LbsId = btd.Survey_id "
				+ "LEFT OUTER  JOIN SurveyImage si ON lbss.LbsId = si.LbsID "
				+ "WHERE btd.Barcode_id is not null OR si.Image_path is not null) "
				+ "AND LbsId NOT IN (SELECT Survey_id FROM MIBU_Survey) "
				+ " AND LbsId IS NOT NULL";

		SQLiteDatabase db = this.getWritableDatabase();
		// Runs the SELECT on a writable connection because the same db is then passed to
		// deleteUnwantedRecords.
		Cursor csr = db.rawQuery(deleteLBSListStatement, null);
		String lbsid = "";

		// Builds a comma-joined id list such as 'A,B,'. The trailing comma is cut off before
		// deleteUnwantedRecords splits the list again.
		csr.moveToFirst();
		// With no candidate surveys, nothing is deleted and the connection is simply closed.
		if (csr.getCount() != 0) {
			do {

				lbsid = lbsid + csr.getString(0) + ",";

			} while (csr.moveToNext());

			lbsid = lbsid.substring(0, lbsid.length() - 1);
			deleteUnwantedRecords(db, lbsid);
		}
		closeDB(db);
	}

	/**
	 * Splits the ids back out and binds them through generated placeholders, so three ids give 'IN
	 * (?,?,?)'. Image, requested-barcode and scanned-barcode rows are deleted before the surveys.
	 * The statements run separately on the caller's connection, so if one fails, the earlier
	 * deletes remain.
	 */
	private void deleteUnwantedRecords(SQLiteDatabase db, String lbsid)
	{
		String[] lbsids = lbsid.split(",");
		String inClause = placeholders(lbsids.length);
		String deleteSurveyImagewherequery = "DELETE"
				+ " FROM SurveyImage WHERE LbsId IN (" + inClause + ")";
		db.execSQL(deleteSurveyImagewherequery, lbsids);
		Log.d("barcode table", "delete lbsids = "+lbsid);

		String deleteSurveyBarcodewherequery = "DELETE"
				+ " FROM SurveyBarcode WHERE SurveyId IN (" + inClause + ")";
		db.execSQL(deleteSurveyBarcodewherequery, lbsids);

        String delete_BarcodeTypeDetail = "DELETE"
				+ " FROM BarcodeTypeDetail WHERE Survey_id IN (" + inClause + ")";
		db.execSQL(delete_BarcodeTypeDetail, lbsids);

		String deleteLBSListQuery = "DELETE"
				+ " FROM LBSSurveys WHERE LbsId IN (" + inClause + ")";
		db.execSQL(deleteLBSListQuery, lbsids);

	}

	/**
	 * Logs, under the given tag, how many scanned barcode rows belong to the comma-separated
	 * survey ids.
	 */
	private void getTotalBarcodeCount(SQLiteDatabase db,String tag,String lbsid)
	{
		String[] lbsids = lbsid.split(",");
		String total_sql_count = "select count(*) from BarcodeTypeDetail where Survey_id in (" + placeholders(lbsids.length) + ")";
		Cursor cursor = db.rawQuery(total_sql_count, lbsids);
		cursor.moveToFirst();

		Log.d("barcode table","total records = "+tag+" ="+cursor.getString(0));
	}
	
	/**
	 * Returns count question marks separated by commas: 3 gives '?,?,?' and 0 gives an empty
	 * string.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * Removes the LBSSurveys rows for one LbsId. Image and barcode rows for that survey are not
	 * touched.
	 */
	public void clearUploadedLbsSurvey(String lbsID) {
		String deleteStatment = "DELETE  FROM " + LBS_SURVEY_TABLE
				+ " WHERE " + "LbsID" + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStatment, new Object[] { lbsID });
		closeDB(db);
	}

	/**
	 * Deletes by SurveyListId. The list inserts set it from list positions, so the same number can
	 * refer to a different survey after a reload.
	 */
	public void deleteByLbsSurveyId(int lbsSurveyId) {
		String deleteStament = "DELETE FROM "
				+ LBS_SURVEY_TABLE + " WHERE "
				+ "SurveyListId" + " =" + lbsSurveyId;
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStament);
		closeDB(db);
	}

	/**
	 * Numbers history rows by their list position. Rows already in the table remain.
	 */
	public void insertNSHistoryByList(
			ArrayList<NormalSurveyHistorydto> nsHistoryList) {
		SQLiteDatabase db = getWritableDatabase();
		for (int i = 0; i < nsHistoryList.size(); i++) {
			NormalSurveyHistorydto nsHistory = nsHistoryList.get(i);
			ContentValues cv = new ContentValues();
			cv.put("SurveyHistoryId", i);
			cv.put("Description",
					nsHistory.getDescription());
			cv.put("ProjectId", nsHistory.getProjectId());
			cv.put("Project", nsHistory.getProject());
			cv.put("Status", nsHistory.getStatus());
			cv.put("Time", nsHistory.getTime());
			cv.put("Points", nsHistory.getPoints());
			db.insert("NormalSurveyHistory", null, cv);
		}
		closeDB(db);
	}

	/**
	 * Inserts one history row under its parsed id. A non-numeric id throws before the insert.
	 */
	public void insertNsSurvey(NormalSurveyHistorydto nsHistory) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("SurveyHistoryId",
				Integer.parseInt(nsHistory.getSurveyHistoryId()));
		cv.put("Description", nsHistory.getDescription());
		cv.put("ProjectId", nsHistory.getProjectId());
		cv.put("Project", nsHistory.getProject());
		cv.put("Status", nsHistory.getStatus());
		cv.put("Time", nsHistory.getTime());
		cv.put("Points", nsHistory.getPoints());
		db.insert("NormalSurveyHistory", null, cv);
		closeDB(db);
	}

	public ArrayList<NormalSurveyHistorydto> getNormalSurveyHistory() {
		NormalSurveyHistorydto nsHistory;
		Cursor csr = getAllNormalSurveyHistory();
		ArrayList<NormalSurveyHistorydto> arrayL = new ArrayList<NormalSurveyHistorydto>();
		if (csr != null) {
			while (csr.moveToNext()) {
				nsHistory = new NormalSurveyHistorydto();
				nsHistory
						.setSurveyHistoryId(csr.getString(csr
								.getColumnIndex("SurveyHistoryId")));
				nsHistory.setDescription(csr.getString(csr
						.getColumnIndex("Description")));
				nsHistory
						.setProjectId(csr.getString(csr
								.getColumnIndex("ProjectId")));
				nsHistory.setProject(csr.getString(csr
						.getColumnIndex("Project")));
				nsHistory.setStatus(csr.getString(csr
						.getColumnIndex("Status")));
				nsHistory.setTime(csr.getString(csr
						.getColumnIndex("Time")));
				nsHistory.setPoints(csr.getString(csr
						.getColumnIndex("Points")));
				arrayL.add(nsHistory);
			}
		}
		csr.close();
		return arrayL;
	}

	public Cursor getAllNormalSurveyHistory() {
		String selectStatement = "SELECT * FROM "
				+ "NormalSurveyHistory" + " ORDER BY  "
				+ "SurveyHistoryId" + " ASC";
		Cursor csr = openDB().rawQuery(selectStatement, null);
		return csr;
	}

	public Cursor getNormalSurveyHistoryById(int nsHistoryId) {
		SQLiteDatabase db = openDB();
		String selectStatement = "SELECT * FROM "
				+ "NormalSurveyHistory" + " WHERE "
				+ "SurveyHistoryId" + "=" + nsHistoryId;
		Cursor csr = db.rawQuery(selectStatement, null);
		return csr;
	}

	public void clearAllNormalSurveyHistory() {
		String deleteStatment = "DELETE  FROM "
				+ "NormalSurveyHistory" + ";";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStatment);
		closeDB(db);
	}

	public void deleteByNormalSurveyHistoryId(int nsHistoryId) {
		String deleteStament = "DELETE FROM "
				+ "NormalSurveyHistory" + " WHERE "
				+ "SurveyHistoryId" + " =" + nsHistoryId;
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStament);
		closeDB(db);
	}

	/**
	 * Inserts normal surveys numbered by list position. The URL column takes getNsURL.
	 */
	public void insertNormalSurveysByList(
			ArrayList<Surveydto> normalSurveysList) {
		SQLiteDatabase db = getWritableDatabase();
		for (int i = 0; i < normalSurveysList.size(); i++) {
			Surveydto normalSurveys = normalSurveysList.get(i);
			ContentValues cv = new ContentValues();
			cv.put("SurveyListId", i);
			cv.put("Body", normalSurveys.getBody());
			cv.put("Points", normalSurveys.getPoints());
			cv.put("ProjectId",
					normalSurveys.getProjectId());
			cv.put("Status", normalSurveys.getStatus());
			cv.put("Subject", normalSurveys.getSubject());
			cv.put("Time", normalSurveys.getTime());
			cv.put("URL", normalSurveys.getNsURL());
			cv.put("Invited", normalSurveys.getInvited());
			db.insert("NormalSurveys", null, cv);
		}
		closeDB(db);
	}
	
	/**
	 * Adds a timing row for a screen. Repeated calls for the same screen add more rows, and
	 * updateTimeandScreen then changes all of them.
	 */
	public void insertTimeandActivity(Long time,String screen) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("time", time);
		cv.put("screen", screen);
		db.insert("TimeandScreen", null, cv);
		closeDB(db);
	}
	

	/**
	 * Single-survey insert that parses SurveyListId from the dto and writes the same columns as
	 * the list version.
	 */
	public void insertNormalSurveys(Surveydto normalSurveys) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("SurveyListId",
				Integer.parseInt(normalSurveys.getSurveyListId()));
		cv.put("Body", normalSurveys.getBody());
		cv.put("Points", normalSurveys.getPoints());
		cv.put("ProjectId", normalSurveys.getProjectId());
		cv.put("Status", normalSurveys.getStatus());
		cv.put("Subject", normalSurveys.getSubject());
		cv.put("Time", normalSurveys.getTime());
		cv.put("URL", normalSurveys.getNsURL());
		cv.put("Invited", normalSurveys.getInvited());
		db.insert("NormalSurveys", null, cv);
		closeDB(db);
	}

	/**
	 * Reads NormalSurveys in SurveyListId order. Invited is written by the inserts but not read
	 * back here.
	 */
	public ArrayList<Surveydto> getNormalSurveys() {
		Surveydto normalSurveys;
		Cursor csr = getAllNormalSurveys();
		ArrayList<Surveydto> arrayL = new ArrayList<Surveydto>();
		if (csr != null) {
			while (csr.moveToNext()) {
				normalSurveys = new Surveydto();
				normalSurveys
						.setSurveyListId(csr.getString(csr
								.getColumnIndex("SurveyListId")));
				normalSurveys.setBody(csr.getString(csr
						.getColumnIndex("Body")));
				normalSurveys.setPoints(csr.getString(csr
						.getColumnIndex("Points")));

				normalSurveys
						.setProjectId(csr.getString(csr
								.getColumnIndex("ProjectId")));
				normalSurveys.setStatus(csr.getString(csr
						.getColumnIndex("Status")));
				normalSurveys.setTime(csr.getString(csr
						.getColumnIndex("Time")));
				normalSurveys.setNsURL(csr.getString(csr
						.getColumnIndex("URL")));
				normalSurveys.setSubject(csr.getString(csr
						.getColumnIndex("Subject")));
				arrayL.add(normalSurveys);
			}
		}
		csr.close();
		return arrayL;
	}

	public Cursor getAllNormalSurveys() {
		String selectStatement = "SELECT * FROM "
				+ "NormalSurveys" + " ORDER BY  "
				+ "SurveyListId" + " ASC";
		Cursor csr = openDB().rawQuery(selectStatement, null);
		return csr;
	}

	public Cursor getSurveyListIdById(int surveyListId) {
		SQLiteDatabase db = openDB();
		String selectStatement = "SELECT * FROM "
				+ "NormalSurveys" + " WHERE "
				+ "SurveyListId" + "=" + surveyListId;
		Cursor csr = db.rawQuery(selectStatement, null);
		return csr;
	}

	public void clearAllNormalSurveys() {
		String deleteStatment = "DELETE  FROM "
				+ "NormalSurveys" + ";";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStatment);
		// Closes the connection directly instead of through closeDB; the effect is the same.
		db.close();
	}

	public void deleteByNormalSurveysId(int surveyListId) {
		String deleteStament = "DELETE FROM "
				+ "NormalSurveys" + " WHERE "
				+ "SurveyListId" + " =" + surveyListId;
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStament);
		db.close();
	}

	/**
	 * Inserts point rows numbered by their list position.
	 */
	public void insertPointsByList(ArrayList<Pointsdto> pointsList) {
		SQLiteDatabase db = getWritableDatabase();
		for (int i = 0; i < pointsList.size(); i++) {
			ContentValues cv = new ContentValues();
			Pointsdto points = pointsList.get(i);
			cv.put("PointsListId", i);
			cv.put("name", points.getName());
			cv.put("Points", points.getPoints());
			cv.put("time", points.getTime());
			cv.put("projectid", points.getProjectId());
			db.insert("Points", null, cv);
		}
		closeDB(db);
	}

	/**
	 * This insertNormalSurveys overload is picked for a Pointsdto argument and inserts into
	 * Points, with PointsListId parsed from the dto.
	 */
	public void insertNormalSurveys(Pointsdto points) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("PointsListId",
				Integer.parseInt(points.getPointsListId()));
		cv.put("name", points.getName());
		cv.put("Points", points.getPoints());
		cv.put("time", points.getTime());
		cv.put("projectid", points.getProjectId());
		db.insert("Points", null, cv);
		closeDB(db);
	}

	public ArrayList<Pointsdto> getPoints() {
		Pointsdto points;
		Cursor csr = getAllPoints();
		ArrayList<Pointsdto> arrayL = new ArrayList<Pointsdto>();
		if (csr != null) {
			while (csr.moveToNext()) {
				points = new Pointsdto();
				points.setPointsListId(csr.getString(csr
						.getColumnIndex("PointsListId")));
				points.setName(csr.getString(csr
						.getColumnIndex("name")));
				// Reads 'points' while the inserts write 'Points'. SQLite column names ignore
				// case, so both refer to the same column.
				points.setPoints(csr.getString(csr
						.getColumnIndex("points")));
				points.setTime(csr.getString(csr
						.getColumnIndex("time")));
				points.setProjectId(csr.getString(csr
						.getColumnIndex("projectid")));
				arrayL.add(points);
			}
		}
		csr.close();
		return arrayL;
	}

	public Cursor getAllPoints() {
		String selectStatement = "SELECT * FROM " + "Points"
				+ " ORDER BY  " + "PointsListId" + " ASC";
		Cursor csr = openDB().rawQuery(selectStatement, null);
		return csr;
	}

	public Cursor getPointsListById(int pointsListId) {
		SQLiteDatabase db = openDB();
		String selectStatement = "SELECT * FROM " + "Points"
				+ " WHERE " + "PointsListId" + "="
				+ pointsListId;
		Cursor csr = db.rawQuery(selectStatement, null);
		return csr;
	}

	public void clearAllPoints() {
		String deleteStatment = "DELETE  FROM " + "Points"
				+ ";";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStatment);
		closeDB(db);
	}

	public void deleteByPointsListId(int pointsListId) {
		String deleteStament = "DELETE FROM " + "Points"
				+ " WHERE " + "PointsListId" + " ="
				+ pointsListId;
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStament);
		closeDB(db);
	}

	/**
	 * Inserts redemption rows numbered by their list position.
	 */
	public void insertRHByList(ArrayList<RedemptionHistorydto> rhList) {
		SQLiteDatabase db = getWritableDatabase();
		for (int i = 0; i < rhList.size(); i++) {
			RedemptionHistorydto redemptionHistory = rhList.get(i);
			ContentValues cv = new ContentValues();
			cv.put("RedemptionId", i);
			cv.put("DateCreated",
					redemptionHistory.getDateCreated());
			cv.put("Points", redemptionHistory.getPoints());
			cv.put("Status", redemptionHistory.getStatus());
			cv.put("Type", redemptionHistory.getRhType());
			cv.put("DateModified",
					redemptionHistory.getDateModified());
			db.insert("RedemptionHistory", null, cv);
		}
		closeDB(db);
	}

	public void insertRedemptionHistory(
			RedemptionHistorydto redemptionHistory) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("RedemptionId",
				Integer.parseInt(redemptionHistory.getRedemptionId()));
		cv.put("Points", redemptionHistory.getPoints());
		cv.put("Status", redemptionHistory.getStatus());
		cv.put("Type", redemptionHistory.getRhType());
		cv.put("DateCreated",
				redemptionHistory.getDateCreated());
		cv.put("DateModified",
				redemptionHistory.getDateModified());
		db.insert("RedemptionHistory", null, cv);
		closeDB(db);
	}

	/**
	 * DateCreated is written by both inserts but not mapped back here.
	 */
	public ArrayList<RedemptionHistorydto> getRedemptionHistory() {
		RedemptionHistorydto redemptionHistory;
		Cursor csr = getAllRedemptionHistory();
		ArrayList<RedemptionHistorydto> arrayL = new ArrayList<RedemptionHistorydto>();
		if (csr != null) {
			while (csr.moveToNext()) {
				redemptionHistory = new RedemptionHistorydto();
				redemptionHistory
						.setRedemptionId(csr.getString(csr
								.getColumnIndex("RedemptionId")));
				redemptionHistory.setPoints(csr.getString(csr
						.getColumnIndex("Points")));
				redemptionHistory.setStatus(csr.getString(csr
						.getColumnIndex("Status")));
				redemptionHistory.setRhType(csr.getString(csr
						.getColumnIndex("Type")));
				redemptionHistory
						.setDateModified(csr.getString(csr
								.getColumnIndex("DateModified")));

				arrayL.add(redemptionHistory);
			}
		}
		csr.close();
		return arrayL;
	}

	public Cursor getAllRedemptionHistory() {
		String selectStatement = "SELECT * FROM " + "RedemptionHistory"
				+ " ORDER BY  " + "RedemptionId" + " ASC";
		Cursor csr = openDB().rawQuery(selectStatement, null);
		return csr;
	}

	public Cursor getRedemptionHistoryById(int redemptionId) {
		SQLiteDatabase db = openDB();
		String selectStatement = "SELECT * FROM " + "RedemptionHistory"
				+ " WHERE " + "RedemptionId" + "="
				+ redemptionId;
		Cursor csr = db.rawQuery(selectStatement, null);
		return csr;
	}

	/**
	 * Deletes every LBSSurveys row matching any one of the three values, not all three, on the
	 * caller's connection. A null argument binds NULL, and '= NULL' never matches, so that
	 * condition drops out.
	 */
	public void deleteSurveyById(SQLiteDatabase db, String surveyId,
			String lbsId, String Subject) {
		String deleteStatment = "DELETE  FROM "
				+ LBS_SURVEY_TABLE + " WHERE "
				+ "SurveyId" + " = ? OR "
				+ "LbsId" + " = ?  OR "
				+ "Subject" + " = ?";
        
		Log.d("deleteStatment====", deleteStatment);
		db.execSQL(deleteStatment, new Object[] { surveyId, lbsId, Subject });
	}
	
	private void deleteSurveyImageTable(SQLiteDatabase db) {
		try {
			String deleteStatment = "DELETE FROM "+SURVEY_IMAGE_DETAIL +" WHERE "
					+ "Image_path" + " =" +null;
			db.delete(deleteStatment, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes every SurveyBarcode row on the caller's connection and logs any failure instead of
	 * throwing it.
	 */
	private void deleteSurveyBarcodeTable(SQLiteDatabase db)
	{
		try {
			db.delete(SURVEY_BARCODE_TYPE, null, null);
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}

	
	
	
	/**
	 * Collects every LbsID in LBSSurveys, duplicates included. If reading fails, it returns the
	 * ids gathered so far, and the connection is closed in either case.
	 */
	public List<String> getAllSurveyLBSid(){
		List<String> lbslist = new ArrayList<String>();
		String getStatment = "select "+ "LbsID" + " FROM "+LBS_SURVEY_TABLE;
		SQLiteDatabase db = this.openDB();
		try {
			Cursor csr = db.rawQuery(getStatment, null);
			if(csr.moveToFirst()){
				do {
					lbslist.add(csr.getString(0));
				} while (csr.moveToNext());
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDB(db);
		}
		
		return lbslist;
	}
	
	/**
	 * Adds only surveys whose LbsId is not stored yet, so existing rows and their local progress
	 * are kept. For each new survey it inserts the survey row, then its images, then its barcode
	 * types when the barcode status is set and not '0'. SurveyListId is the list position, so a
	 * new survey at position 1 gets 1 even when position 0 was skipped.
	 */
	public void insertSurveyByList(List<Surveydto> list) {
		// Runs first and closes the shared connection when done; openDB on the next line reopens
		// it.
		List<String> lbslist = this.getAllSurveyLBSid();
		SQLiteDatabase db = this.openDB();
		for (int i = 0; i < list.size(); i++) {
			Surveydto lbsSurvey = list.get(i);
			ContentValues cv = new ContentValues();
			// The check uses the snapshot taken above, so two items with the same LbsId in one
			// list are both inserted.
			if(!lbslist.contains(lbsSurvey.getLbsId())){
				try {
					cv.put("SurveyListId", i);
					
					cv.put("LbsId", lbsSurvey.getLbsId());
					cv.put("SurveyId",
							lbsSurvey.getProjectId());
					cv.put("Incentives",
							lbsSurvey.getIncentives());
					cv.put("InvitedTime",
							lbsSurvey.getInvitedTime());
					cv.put("PCID", lbsSurvey.getPcid());
					cv.put("Subject", lbsSurvey.getSubject());
					// Uses the LBS survey URL and falls back to the normal-survey URL when that is
					// null or empty.
					if (lbsSurvey.getSurveyUrl() != null
							&& lbsSurvey.getSurveyUrl().length() > 0) {
						cv.put("URL", lbsSurvey.getSurveyUrl());
					} else {
						cv.put("URL", lbsSurvey.getNsURL());
					}
					// A panel survey has no description: its body is kept in its place.
					cv.put("Description", lbsSurvey.getDescription() != null
							? lbsSurvey.getDescription() : lbsSurvey.getBody());
					cv.put("ImageStatus",
							lbsSurvey.getImageStatus());
					cv.put("ImageDesc",
							lbsSurvey.getImageDesc());
					cv.put("ImageReq", lbsSurvey.getImageReq());
					cv.put("points", lbsSurvey.getPoints());
					cv.put("geofenced",
							lbsSurvey.getGeofenced());
					cv.put("force_location",
							lbsSurvey.getForceLocation());

					cv.put("BarcodeStatus",
							lbsSurvey.getBarcode_status());
					cv.put("completion_status",
							lbsSurvey.getCompletion_status());
					cv.put("answer_requird",
							lbsSurvey.getSurveyAnswerRequird());
					cv.put("completion_message",
							lbsSurvey.getSurveyCompletionMessage());

					cv.put("surveyQuestion",
							lbsSurvey.getSurveyQuestion());
					cv.put("surveyType",
							lbsSurvey.getSurveyType());
				} catch (Exception e) {
					Log.d("Exception on survey insert=====", e.getMessage());
				}
				db.insert(LBS_SURVEY_TABLE, null, cv);

				inserSurveyImageToDb(db, lbsSurvey.getSurveyImageList(),
						lbsSurvey.getLbsId());
				// A null status or '0' means no barcode types are stored for this survey.
				if (lbsSurvey.getBarcode_status() != null
						&& !lbsSurvey.getBarcode_status().equalsIgnoreCase("0")) {
					insertSurveyBarcodeToDb(db, lbsSurvey.getSurveyBarcodeList(),
							lbsSurvey.getLbsId());
				}
			}
			}
		closeDB(db);
		}
	
	
	
	/**
	 * Removes surveys whose surveyType is NULL. That includes rows from insertLbsSurvey and
	 * insertLbsSurveyByList, since neither writes that column.
	 */
	public void deletekinisisSurvey() {

		String deleteStament = "DELETE FROM " + LBS_SURVEY_TABLE
				+ " WHERE " + "surveyType" + " IS NULL";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStament);
		closeDB(db);
	}
	
	
	/**
	 * Sets completion_status to the text '4' for every row with this LbsId.
	 */
	public void updateCompletionStatus(String lbsId)
	{
		String updateStament = "UPDATE " + LBS_SURVEY_TABLE + " set "
				+ "completion_status" + " = '4' where " + "LbsId"
				+ " =?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateStament, new Object[] { lbsId });
		closeDB(db);
	}

	/**
	 * Also stores the given comment in disconnected_answer, which getLbsSurveybyID reads back as
	 * the survey answer.
	 */
	public void updateCompletionStatusAndDisconnectedAnswer(String lbsId,String surveyComment)
	{
		String updateStament = "UPDATE " + LBS_SURVEY_TABLE + " set "
				+ "completion_status" + " ='4'," + "disconnected_answer" + " =?"
				+ " where " + "LbsId" + " =?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateStament, new Object[] { surveyComment, lbsId });
		closeDB(db);
	}
	
	/**
	 * The caller owns db and keeps it open. A failure on one image is logged, and the loop moves
	 * on to the next.
	 */
	private void inserSurveyImageToDb(SQLiteDatabase db,
			List<SurveyImage> surveyImageList,String surveyid) {

		Log.d("*******************************",
				"inserSurveyImageToDb surveyid " + surveyid);
		
		// A null list throws here, before the per-image try block can catch anything.
		for (int i = 0; i < surveyImageList.size(); i++)
		{
			SurveyImage surveyImage = surveyImageList.get(i);
			ContentValues cv = new ContentValues();
			try {
				// Each image is keyed to the LbsId passed in, not to any id held inside the image
				// object.
				cv.put("LbsID", surveyid);
				cv.put("Description",
						surveyImage.getDescription());
				Log.d("Description", "" + surveyImage.getDescription());
				cv.put("Imageid",
						surveyImage.getSurveyimageid());
				cv.put("Requird",
						surveyImage.getRequired());
				cv.put("GeoFenced",
						surveyImage.getGeofenced());
				cv.put("Image_path",
						surveyImage.getImage_path());
				db.insert(SURVEY_IMAGE_DETAIL, null, cv);
			} catch (Exception e) {
				Log.d("Exception on survey insert=====", e.getMessage());
			}
		}
	}

	/**
	 * Barcode counterpart of inserSurveyImageToDb. It writes one SurveyBarcode row per requested
	 * type, keyed by the LbsId, and logs and skips an item that fails.
	 */
	private void insertSurveyBarcodeToDb(SQLiteDatabase db,
			List<SurveyBarcode> surveyBarcodeslist,String surveyid) {
		Log.d("*******************************",
				"inserSurveyBarcodeToDb surveyid " + surveyid);
		for (int i = 0; i < surveyBarcodeslist.size(); i++) {
			SurveyBarcode barcode = surveyBarcodeslist.get(i);
			ContentValues cv = new ContentValues();
			try {
				cv.put("SurveyId", surveyid);
				cv.put("Surveybarcodeid",
						barcode.getSurveybarcodeid());
				cv.put("description",
						barcode.getDescription());
				cv.put("quantity", barcode.getQuantity());
				cv.put("Requird", barcode.getRequired());
				cv.put("display_Qty",
						barcode.getDisplayBarcodeQtyfromServer());
				db.insert(SURVEY_BARCODE_TYPE, null, cv);
			} catch (Exception e) {
				Log.d("Exception on Barsurvey insert=====", e.getMessage());
			}
		}

	}

	/**
	 * Reads NormalSurveys rows into Surveydto. The URL column fills both NsURL and SurveyUrl, and
	 * the cursor is closed before the connection.
	 */
	public ArrayList<Surveydto> getallSurveys() {
		Surveydto normalSurveys;
		SQLiteDatabase db = this.openDB();
		Cursor csr = getAllNormalSurveys();
		ArrayList<Surveydto> arrayL = new ArrayList<Surveydto>();
		if (csr != null) {
			while (csr.moveToNext()) {
				normalSurveys = new Surveydto();
				normalSurveys.setBody(csr.getString(csr
						.getColumnIndex("Body")));
				normalSurveys
						.setSurveyListId(csr.getString(csr
								.getColumnIndex("SurveyListId")));
				normalSurveys.setPoints(csr.getString(csr
						.getColumnIndex("Points")));
				normalSurveys
						.setProjectId(csr.getString(csr
								.getColumnIndex("ProjectId")));
				normalSurveys.setStatus(csr.getString(csr
						.getColumnIndex("Status")));
				normalSurveys.setTime(csr.getString(csr
						.getColumnIndex("Time")));
				normalSurveys.setNsURL(csr.getString(csr
						.getColumnIndex("URL")));
				normalSurveys.setSubject(csr.getString(csr
						.getColumnIndex("Subject")));
				normalSurveys.setLbsId(csr.getString(csr
						.getColumnIndex("LbsId")));
				normalSurveys.setIncentives(csr.getString(csr
						.getColumnIndex("Incentives")));
				normalSurveys
						.setInvitedTime(csr.getString(csr
								.getColumnIndex("InvitedTime")));
				normalSurveys.setPcid(csr.getString(csr
						.getColumnIndex("PCID")));
				normalSurveys.setSubject(csr.getString(csr
						.getColumnIndex("Subject")));
				normalSurveys
						.setSurveyUrl(csr.getString(csr
								.getColumnIndex("URL")));
				normalSurveys.setDescription(csr.getString(csr
						.getColumnIndex("Description")));
				normalSurveys
						.setImageStatus(csr.getString(csr
								.getColumnIndex("ImageStatus")));

				normalSurveys.setImageDesc(csr.getString(csr
						.getColumnIndex("ImageDesc")));
				normalSurveys.setImageReq(csr.getString(csr
						.getColumnIndex("ImageReq")));
				normalSurveys.setGeofenced(csr.getString(csr
						.getColumnIndex("geofenced")));
				normalSurveys
						.setForceLocation(csr.getString(csr
								.getColumnIndex("force_location")));
				arrayL.add(normalSurveys);
			}
		}
		csr.close();
		db.close();
		return arrayL;
	}

	public void clearAllRedemptionHistory() {
		String deleteStatment = "DELETE  FROM " + "RedemptionHistory" + ";";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStatment);
		closeDB(db);
	}
	
	/**
	 * Records one scanned barcode. The key 'panellist_id' reaches column Panellist_id because
	 * SQLite column names ignore case. Panel_id is not written.
	 */
	public void insertBarcod(BarcodEnterdto barcodEnterdto) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db;
		db = this.getWritableDatabase();

		cv.put("panellist_id",
				barcodEnterdto.getPanelist_id());
		cv.put("Survey_id",
				barcodEnterdto.getSurvey_id());
		cv.put("Barcode_number",
				barcodEnterdto.getBarcode_number());
		cv.put("Barcode_type_id",
				barcodEnterdto.getBarcode_type_id());
		cv.put("qty_by_user",
				barcodEnterdto.getQty_by_User());
		cv.put("Barcode_id",
				barcodEnterdto.getBarcode_id());
		db.insert(SURVEY_BARCODE_TYPE_DETAIL, null, cv);
		closeDB(db);
	}
	
	
	/**
	 * Sets qty_by_user on every scanned row of the survey, not only on the dto's barcode.
	 * getSurvey_id is the only value read from the dto.
	 */
	public void updateBarcodeTypeDetail(BarcodEnterdto barcodEnterdto,
			String qtyByUser) {
		String updateStament = "UPDATE " + SURVEY_BARCODE_TYPE_DETAIL
				+ " set " + "qty_by_user" + " =?"
				+ " where  " + "Survey_id"
				+ " =?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateStament, new Object[] { qtyByUser, barcodEnterdto.getSurvey_id() });
		closeDB(db);
	}
	
	/**
	 * Removes the scan matching both the numeric Barcode_id and the barcode type.
	 */
	public void deleteBarcodeFromDB(int barcodeid,String barcodType){
		String deleteStament = "DELETE FROM " + SURVEY_BARCODE_TYPE_DETAIL + " WHERE "
				+ "Barcode_id" + " =?"
				+ " AND " + "Barcode_type_id" + " =?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStament, new Object[] { barcodeid, barcodType });
		closeDB(db);
	}
	
	/**
	 * The argument is compared with Barcode_number, the scanned value, not with Barcode_id.
	 */
	public void deleteBarcodeFromDBQty(String barcodeid) {

		String deleteStament = "DELETE FROM " + SURVEY_BARCODE_TYPE_DETAIL
				+ " WHERE " + "Barcode_number" + " =?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStament, new Object[] { barcodeid });
		closeDB(db);
	}
	
	/**
	 * Removes every scan of one barcode type, across all surveys.
	 */
	public void deleteAllBarcodeFromDB(String barcode_type_id) {
		String deleteStament = "DELETE FROM " + SURVEY_BARCODE_TYPE_DETAIL
				+ " WHERE " + "Barcode_type_id" + " =?";

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStament, new Object[] { barcode_type_id });
		closeDB(db);
	}
	
	/**
	 * Returns the largest Barcode_id for the type as a string, or null when the type has no scans,
	 * since MAX over no rows yields NULL.
	 */
	public String findLastInsertedId(String barcodType) {
		String lastInsertedId = null;
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "SELECT MAX(" + "Barcode_id"
				+ ") FROM " + SURVEY_BARCODE_TYPE_DETAIL + " WHERE "
				+ "Barcode_type_id" + " =?";

		Cursor csr = db.rawQuery(query, new String[] { String.valueOf(barcodType) });
		if (csr != null) {
			if (csr.moveToFirst()) {
				lastInsertedId = csr.getString(0);
			}
		}
		closeDB(db);

		return lastInsertedId;
	}
	
	/**
	 * Returns the scan count for the type as a string, for example '3'.
	 */
	public String retriveCountfromBarcodeTypeDetail(String Barcode_type_id)
	{
		String recordCount = null;
		SQLiteDatabase db = this.openDB();
		Cursor csr = db.rawQuery("SELECT count(*)" + " FROM "
				+ SURVEY_BARCODE_TYPE_DETAIL + " WHERE  "
				+ "Barcode_type_id" + " =?",
				new String[] { String.valueOf(Barcode_type_id) });
		if (csr != null) {
			// count(*) returns exactly one row even when nothing matches, so this always lands on
			// a row and a type without scans gives '0'.
			csr.moveToFirst();
			recordCount = csr.getString(0);
		}

		return recordCount;
	
	}
	
	/**
	 * Looks for required barcode types of the survey whose scan count differs from the requested
	 * quantity, and returns true only when there are none. Example: a type that needs 2 and has 1
	 * scan makes the method return false. Three scans also give false, because the test is <>
	 * rather than <.
	 */
	public boolean isAllMandatoryBarcodesScanned(String lbsId)
	{
		SQLiteDatabase db;
		Cursor csr;
		
		// The LEFT JOIN keeps types with no scans. Their count of barcode_number is 0, because
		// Count skips NULLs.
		String queryString = "SELECT sb.Surveybarcodeid" + 
				" FROM SurveyBarcode sb" +
				" LEFT OUTER JOIN BarcodeTypeDetail sbtd ON " + 
				"(sb.SurveyId = sbtd.Survey_Id AND " +
				"sb.Surveybarcodeid  = sbtd.Barcode_type_id) " +
				"WHERE sb.SurveyId = ? AND sb.Requird = 1 " +
				"Group BY sb.Surveybarcodeid Having sb.quantity" + 
				" <> Count(sbtd.barcode_number)";
				
		Log.d(">>Query String:::",queryString);
		db = openDB();
		csr = db.rawQuery(queryString, new String[] { String.valueOf(lbsId) });
		
		if(csr != null)
		{
			csr.moveToFirst();
            // Any returned row means at least one required type has the wrong number of scans.
            if(csr.getCount() != 0){
                return false;
            }
		}
		return true;
	}
	
	/**
	 * Returns the scanned rows for one barcode type, or every scanned row when barcodeid is null.
	 */
	public ArrayList<BarcodEnterdto> getBarcodeData(String barcodeid) {
		Cursor dbCursor = getAllBarcodenumbers(barcodeid);
		return parseBarcode(dbCursor);
	}
	
	
	/**
	 * Returns the same rows as getBarcodeData, filtered by survey instead of barcode type.
	 */
	public ArrayList<BarcodEnterdto> getBarcodeDataforsync(String surveyId) {
		Cursor dbCursor = getAllBarcodenumbersforsync(surveyId);
		return parseBarcode(dbCursor);
	}

	/**
	 * Maps each BarcodeTypeDetail row to a BarcodEnterdto, reading Barcode_id as an int, and
	 * closes the cursor it was given.
	 */
	public ArrayList<BarcodEnterdto> parseBarcode(Cursor dbCursor) {
		BarcodEnterdto barcodEnterdto;
		ArrayList<BarcodEnterdto> arrayL = new ArrayList<BarcodEnterdto>();
		if (dbCursor != null) {
			while (dbCursor.moveToNext()) {
				barcodEnterdto = new BarcodEnterdto();
				barcodEnterdto
						.setBarcode_number(dbCursor.getString(dbCursor
								.getColumnIndex("Barcode_number")));
				barcodEnterdto.setBarcode_id(dbCursor.getInt(dbCursor
						.getColumnIndex("Barcode_id")));
				barcodEnterdto
						.setBarcode_type_id(dbCursor.getString(dbCursor
								.getColumnIndex("Barcode_type_id")));
				barcodEnterdto.setPanel_id(dbCursor.getString(dbCursor
						.getColumnIndex("Panel_id")));
				barcodEnterdto
						.setPanelist_id(dbCursor.getString(dbCursor
								.getColumnIndex("Panellist_id")));
				barcodEnterdto.setSurvey_id(dbCursor.getString(dbCursor
						.getColumnIndex("Survey_id")));
				barcodEnterdto
						.setQty_by_User(dbCursor.getString(dbCursor
								.getColumnIndex("qty_by_user")));

				arrayL.add(barcodEnterdto);
			}
		}
		dbCursor.close();

		
		return arrayL;
	}
	
	public Cursor getAllBarcodenumbersforsync(String surveyId) {
		SQLiteDatabase db = openDB();
		String query = "";
		String[] args = null;
		// A null surveyId drops the WHERE clause and passes null arguments, so every scanned row
		// is returned.
		if(surveyId !=null)
		{
			query = "where " + "Survey_id"
					+ " =?";
			args = new String[] { surveyId };
		}
		
		String selectStatement = "SELECT * FROM " + SURVEY_BARCODE_TYPE_DETAIL+ " "+query;
		
		Cursor csr = db.rawQuery(selectStatement, args);
		return csr;
	}
	
	public Cursor getAllBarcodenumbers(String barcodeid) {
		SQLiteDatabase db = openDB();
		String query = "";
		String[] args = null;
		if(barcodeid !=null)
		{
			query = "where " + "Barcode_type_id"
					+ " =?";
			args = new String[] { barcodeid };
		}
		
		String selectStatement = "SELECT * FROM " + SURVEY_BARCODE_TYPE_DETAIL+ " "+query;
		
		Cursor csr = db.rawQuery(selectStatement, args);
		return csr;
	}
	
	/**
	 * Stores the path and coordinates on the row matching both LbsID and Imageid. Errors are
	 * logged, and the connection is closed either way.
	 */
	public void updateSurveyImageDetails(SurveyImage surveyImage) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		try {
			
		
			cv.put("Image_longitude", surveyImage.getLon());
			cv.put("Image_latitude", surveyImage.getLat());
			cv.put("Image_path", surveyImage.getImage_path());
		
	
			db.update(SURVEY_IMAGE_DETAIL, cv, "LbsID" + "=? AND "
				+ "Imageid" + "= ?", new String[] { String.valueOf(surveyImage.getLbsId()),
						String.valueOf(surveyImage.getSurveyimageid()) });
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db);
		}
	}
	
	
	
	/**
	 * Returns only images that have a stored path. The LbsId field is set twice, first from
	 * SurveyId and then from LbsID, so the LbsID value is the one kept.
	 */
	public List<SurveyImage> getImageList(String lbsID){
		SurveyImage surveyImage;
		SQLiteDatabase db = this.openDB();
		String imageSelectStatement = "SELECT * FROM " + SURVEY_IMAGE_DETAIL + " WHERE "
				+ "LbsID" + " = ?";

		Cursor csr = db.rawQuery(imageSelectStatement, new String[] { String.valueOf(lbsID) });
		List<SurveyImage> surveyImages =  new ArrayList<SurveyImage>();
		
		if (csr.moveToFirst()) {
			do {
				surveyImage = new SurveyImage();
				surveyImage
						.setImage_path(csr.getString(csr
								.getColumnIndex("Image_path")));
				String imagePath= surveyImage.getImage_path();
				if (imagePath != null) {
					surveyImage.setDescription(csr.getString(csr
							.getColumnIndex("Description")));
					surveyImage.setGeofenced(csr.getString(csr
							.getColumnIndex("GeoFenced")));
					surveyImage.setLbsId(csr.getString(csr
							.getColumnIndex("SurveyId")));
					// Cursor.getDouble reads a NULL coordinate as 0.0.
					surveyImage
							.setLat(csr.getDouble(csr
									.getColumnIndex("Image_latitude")));
					surveyImage.setLon(csr.getDouble(csr
							.getColumnIndex("Image_longitude")));
					surveyImage
							.setPanellist_id(csr.getString(csr
									.getColumnIndex("Panellist_id")));
					surveyImage.setRequired(csr.getString(csr
							.getColumnIndex("Requird")));
					surveyImage.setSurveyimageid(csr.getString(csr
							.getColumnIndex("Imageid")));
					surveyImage.setLbsId(csr.getString(csr
							.getColumnIndex("LbsID")));

					surveyImages.add(surveyImage);
				}
			} while (csr.moveToNext());
		}
		csr.close();
		return surveyImages;
	
	}


	/**
	 * Counts required images of the survey whose path is NULL or empty, and returns true only when
	 * that count is 0. Example: 2 required images with 1 captured give a count of 1 and false.
	 */
	public boolean retriveRequirdImageCount(String required,String lbsID) {
		SQLiteDatabase db = this.openDB();
		String query = "SELECT count(*)" + " FROM "
				+ SURVEY_IMAGE_DETAIL + " WHERE  "
				+ "Requird" + " = 1" + " AND "
				+ "LbsID" + " = ?" + " AND "
				+ "( " + "Image_path" + " is NULL or "
				+ "Image_path" + " = '' )";
		Cursor csr = db.rawQuery(query, new String[] { String.valueOf(lbsID) });

		if (csr != null) {
			csr.moveToFirst();
		
			// count(*) always yields one numeric row, so the parse never sees null.
			int val = Integer.parseInt(csr.getString(0));
			if (val != 0) {
				return false;
			}
		}
		return true;
	
	}

	public Cursor getAllImageDetals() {
		String selectStatement = "SELECT * FROM " + SURVEY_IMAGE_DETAIL + " ";
		Cursor csr = openDB().rawQuery(selectStatement, null);
		return csr;
	}
	
	/**
	 * Clears only the stored path of matching images and keeps the rows, so the images remain
	 * listed as requested. Matches on Imageid alone, across all surveys.
	 */
	public void deleteImage(String Imageid)
	{
		String deleteStatement = "UPDATE " + SURVEY_IMAGE_DETAIL + " SET "
				+ "Image_path" + " =NULL" + " WHERE "
				+ "Imageid" + " =?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStatement, new Object[] { Imageid });
		closeDB(db);
	}

	public void deleteByRedemptionId(int redemptionId) {
		String deleteStament = "DELETE FROM " + "RedemptionHistory"
				+ " WHERE " + "RedemptionId" + " ="
				+ redemptionId;
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStament);
		closeDB(db);
	}

	/**
	 * Queues a survey for sync with Survey_submitted set to '1'. The key 'Survey_Subject' reaches
	 * column Survey_subject because SQLite column names ignore case.
	 */
	public void insertMibuSurveyToDb(MibuSurveydto mibuSurveydto) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		cv.put("Panellist_id",
				mibuSurveydto.getPanellist_id());
		cv.put("Survey_id",
				mibuSurveydto.getSurvey_id());
		cv.put("Survey_image_zip_file_path",
				mibuSurveydto.getSurvey_image_zip_file_path());
		cv.put("Survey_Subject",
				mibuSurveydto.getSurvey_Subject());
		cv.put("Survey_url",
				mibuSurveydto.getUrl());
		cv.put("Survey_submitted", "1");
		cv.put("Survey_Answer", mibuSurveydto.getSurveyAnswer());
		cv.put("Survey_type", mibuSurveydto.getSurveyType());
		db.insert(SURVEY_MIBU_TABLE, null, cv);
		db.close();
	}
	
	 /**
	  * Returns the first queued record for the survey, with panelist, id, answer and type set, or
	  * null when none exists.
	  */
	 public MibuSurveydto getLbsSurveybyIDforSYNC(String lbsID) {
		 MibuSurveydto mibuSurveydto = null;
			SQLiteDatabase db = openDB();
			String selectStatement = "SELECT * FROM " + SURVEY_MIBU_TABLE + " WHERE " + "Survey_id"
					+ "= ?";
			Cursor csr = db.rawQuery(selectStatement, new String[] { String.valueOf(lbsID) });
			if (csr != null && csr.moveToFirst()) {
				mibuSurveydto = new MibuSurveydto();
				mibuSurveydto.setPanellist_id(csr.getString(csr
						.getColumnIndex("Panellist_id")));
				mibuSurveydto.setSurvey_id(csr.getString(csr
						.getColumnIndex("Survey_id")));
				mibuSurveydto.setSurveyAnswer(csr.getString(csr
						.getColumnIndex("Survey_Answer")));
				mibuSurveydto.setSurveyType(csr.getString(csr
						.getColumnIndex("Survey_type")));
				} else {
				db.close();
			}
			return mibuSurveydto;
		}
	
	 /**
	  * Marks every queued row for the survey as submitted by setting the text '1'.
	  */
	 public void updateMibuSurvey(MibuSurveydto mibuSurveydto) {

		 String updateStament = "UPDATE " + SURVEY_MIBU_TABLE + " set "
					+ "Survey_submitted" + " = '1' where  " + "Survey_id"
					+ " =?";
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(updateStament, new Object[] { mibuSurveydto.getSurvey_id() });
			closeDB(db);
		}
	 
	
	 
	 
		/**
		 * Sets Survey_type to '2' and stores the answer for the queued survey.
		 */
		public void updateMibuSurveyWithTypeAndAnswer(String lbsId,String surveyComment)
		{
			String updateStament = "UPDATE " + SURVEY_MIBU_TABLE + " set "
					+ "Survey_type" + " ='2'," + "Survey_Answer" + " =?"
					+ " where " + "Survey_id" + " =?";
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(updateStament, new Object[] { surveyComment, lbsId });
			closeDB(db);
		}
		 
		public void retriveFromZipMibuSurvey(MibuSurveydto mibuSurveydto) {
			
			String selectStatement = "SELECT " + "Survey_image_zip_file_path" + " FROM " + SURVEY_MIBU_TABLE +  " where "
				+ "Survey_id" + " =?";
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(selectStatement, new Object[] { mibuSurveydto.getSurvey_id() });
			closeDB(db);
		}
	 
	 /**
	  * Removes the survey from the sync queue. It runs the same statement as
	  * clearUploadedSyncSurvey.
	  */
	 public void deleteFromSyncPage(String surveyId) {
			String deleteStament = "DELETE FROM " + SURVEY_MIBU_TABLE + " WHERE " + "Survey_id"
					+ " =?";
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(deleteStament, new Object[] { surveyId });
			closeDB(db);
		}
	 
		/**
		 * Builds a map from each queued Survey_id to itself, so callers can test membership with
		 * containsKey. Duplicate ids collapse into one entry.
		 */
		public Map<String,String> getAllKeyMap() {

			String selectStatement = "SELECT " + "Survey_id" + " FROM "
					+ SURVEY_MIBU_TABLE + " ";
			Cursor csr = openDB().rawQuery(selectStatement, null);
			Map<String,String> keyMap = new HashMap<String,String>();
			try {
				if (csr.moveToFirst()) {
					do {
						String LbsId = csr.getString(0);
						keyMap.put(LbsId, LbsId);
					} while (csr.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			csr.close();

			return keyMap;
		}
	
		/**
		 * Maps each queued row to a MibuSurveydto. Answer and type are not read here, unlike in
		 * getLbsSurveybyIDforSYNC.
		 */
		public ArrayList<MibuSurveydto> getMibuSurveyData() {
			MibuSurveydto mibuSurveydto;
			Cursor dbCursor = getAllMibuSurvey();
			ArrayList<MibuSurveydto> arrayL = new ArrayList<MibuSurveydto>();
			if (dbCursor != null) {
				if (dbCursor.moveToFirst()) {
					do {
						mibuSurveydto = new MibuSurveydto();
						mibuSurveydto
								.setPanellist_id(dbCursor.getString(dbCursor
										.getColumnIndex("Panellist_id")));
						mibuSurveydto.setSurvey_id(dbCursor.getString(dbCursor
								.getColumnIndex("Survey_id")));
						mibuSurveydto.setSurvey_image_zip_file_path(dbCursor
								.getString(dbCursor
										.getColumnIndex("Survey_image_zip_file_path")));
						mibuSurveydto.setSurvey_Subject(dbCursor.getString(dbCursor
								.getColumnIndex("Survey_subject")));
						mibuSurveydto.setSurvey_submitted(dbCursor.getString(dbCursor
								.getColumnIndex("Survey_submitted")));
						
						arrayL.add(mibuSurveydto);
					} while (dbCursor.moveToNext());
				}
			}
			dbCursor.close();
			return arrayL;
		}

		private Cursor getAllMibuSurvey() {
			String selectStatement = "SELECT * FROM " + SURVEY_MIBU_TABLE
					+ " ";
			Cursor csr = openDB().rawQuery(selectStatement, null);
			return csr;
		}
		
		 public void clearUploadedSyncSurvey(String surveyId) {
				String deleteStatment = "DELETE  FROM " + SURVEY_MIBU_TABLE
						+ " WHERE " + "Survey_id" + " = ?";
				SQLiteDatabase db = this.getWritableDatabase();
				db.execSQL(deleteStatment, new Object[] { surveyId });
				closeDB(db);
			}
		 
		 /**
		  * Counts queued rows by loading all of them.
		  */
		 public int getcountFromMibusurvey(){
		    	String selectStatement = "SELECT * FROM " + SURVEY_MIBU_TABLE;
		    	Cursor csr = openDB().rawQuery(selectStatement, null);
		    	int count = 0;
		    	if (csr != null) {
		    		count = csr.getCount();
		    		csr.close();
		    		}
		    	return count;
		    	}
	
		/**
		 * Empties eight content tables. MIBU_Survey, SurveyImage, SurveyBarcode, BarcodeTypeDetail
		 * and TimeandScreen are left untouched; clearAllSyncItem and clearMibuTables empty four of
		 * them.
		 */
		public void clearDatabase() {
			clearAllMessages();
			clearAllUsers();
			clearAllLbsHistory();
			clearAllLbsSurvey();
			clearAllNormalSurveyHistory();
			clearAllNormalSurveys();
			clearAllPoints();
			clearAllRedemptionHistory();
		}
		/**
		 * Clears the image, requested-barcode and scanned-barcode tables without touching the
		 * surveys themselves.
		 */
		public void clearMibuTables(){
			clearAllSurveyBarcode();
			clearAllBarcodeTypeDetail();
			clearAllSurveyImage();
		}
		
	    // copies the bundled database asset into the databases directory and stores its version
	    private void createDatabase() {
	        // Resolves to the same file that myPath names.
	        File db_file = this.con.getDatabasePath(AppConstants.DB_NAME);
	        File db_dir = new File(db_file.getParent());
	        String path = db_file.getPath();
	 
	        // mkdir creates only the last directory level. On failure, nothing is copied and no
	        // version is recorded.
	        if(!db_dir.exists()) {
	            if(!db_dir.mkdir()) {
	                Log.w("Storage helper", "Unable to create database directory");
	                return;
	            }
	        }
	        	InputStream is = null;
	        	OutputStream os = null;
	        
	        try {
	        	is = this.con.getAssets().open(AppConstants.DB_NAME);
	        	os = new FileOutputStream(path);
	        
	        	byte[] buffer = new byte[1024];
	        	int length;
	        	while ((length = is.read(buffer))>0){
	        		os.write(buffer, 0, length);
	        	}
                
	        	os.flush();
	        
	        	// Reached only when the whole copy finished without an IOException, so a failed
	        	// copy leaves the previous stored version in place.
	        	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.con);
	        		SharedPreferences.Editor editor = settings.edit();
	        		editor.putInt(SP_KEY_DB_VER, DATABASE_VERSION);
	        		// commit writes synchronously, so the version is stored before the constructor
	        		// continues.
	        		editor.commit();
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	} finally {
	        		// Each stream is closed in its own try, so a failure closing one still lets
	        		// the other close.
	        		if(is != null) {
	        			try {
	        				is.close();
	        			} catch (IOException e) {
	        				e.printStackTrace();
	        			}
	        		}
	        		if(os != null) {
	        			try {
	        				os.close();
	        			} catch (IOException e) {
	        				e.printStackTrace();
	        			}
	        		}
	        	}
	        }
	        
	        /**
	         * Maps 1 to true and every other value, such as 0, 2 or -1, to false.
	         */
	        public boolean intoBool(int bool) {
	        	return bool == 1;
	        }
	        
	        /**
	         * The reverse mapping: true gives 1 and false gives 0.
	         */
	        public int intoInt(boolean bool) {
	        	if(bool) {
	        		return 1;
	        	}
	        	return 0;
    }
}
