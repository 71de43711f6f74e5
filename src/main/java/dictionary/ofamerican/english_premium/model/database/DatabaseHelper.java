/*
 * Keeps the app's single SQLite file and the user tables in it. On first construction it opens the
 * database through SQLiteOpenHelper, and when onCreate fires because the file had no schema yet,
 * it overwrites that file with the bundled asset, reporting start, percent and finish to a
 * DatabaseHelperListener. onCreate and onUpgrade only set flags and build or alter tables; the
 * constructor reads those flags after getReadableDatabase returns, so the copy decision depends on
 * that open happening first. Most remaining methods take a writable handle, run an insert, update,
 * delete or lookup on one table, close the handle and return a row id or count.
 */
package dictionary.ofamerican.english_premium.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import dictionary.ofamerican.english_premium.model.entity.Ads;
import dictionary.ofamerican.english_premium.model.entity.Collocations;
import dictionary.ofamerican.english_premium.model.entity.Culture;
import dictionary.ofamerican.english_premium.model.entity.Download;
import dictionary.ofamerican.english_premium.model.entity.Hits;
import dictionary.ofamerican.english_premium.model.entity.Record;
import dictionary.ofamerican.english_premium.model.entity.VocabularyGroup;
import dictionary.ofamerican.english_premium.model.entity.VocabularyWord;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.utils.Session;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper so the framework calls onCreate, onUpgrade and onOpen lazily on the
 * first getReadableDatabase or getWritableDatabase; every data method below relies on that lazy
 * open.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set to true only by onCreate, which the framework calls when the opened file has no schema
     * version yet, as with a new file; the constructor reads it to decide whether to copy the
     * bundled asset.
     */
    public boolean mInvalidDatabaseFile = false;
    private Context mContext;
    /**
     * Set by onUpgrade when the stored version is below VERSION; the constructor checks it after
     * the first open.
     */
    private boolean mIsUpgraded = false;
    /**
     * Handle used only by openDatabase and closeDatabase; the data methods never touch it and go
     * through getWritableDatabase instead.
     */
    private SQLiteDatabase mDatabase;
    // Database name
    private static final String DATABASE_NAME = "ldoe_american.sqlite";
    /**
     * Directory copyDatabase writes into. It is static and each constructor overwrites it from its
     * context, so it holds the value computed by the most recently built helper.
     */
    public static String DBLOCATION = "/data/data/dictionary.ofamerican.english_premium/databases/";

    /**
     * Schema version given to SQLiteOpenHelper: a file stamped with a lower version triggers
     * onUpgrade, a file with none triggers onCreate.
     */
    private static final int VERSION = 2;

    private static DatabaseHelper mInstance;
    /**
     * Incremented in onOpen and decremented in close; the helper's own connection is released only
     * when it returns to zero.
     */
    private int mOpenConnections = 0;
    /**
     * Receives copy progress; getInstance passes the first caller's listener, so only that one is
     * ever kept.
     */
    private DatabaseHelperListener listener;

    /**
     * Picks the database directory, then forces an open so the framework runs onCreate or
     * onUpgrade and sets the flags read below. Example: on a fresh install onCreate runs,
     * mInvalidDatabaseFile becomes true and copyDatabase overwrites the file while the listener
     * sees startcopy, copying and finished; on later launches the file exists, no copy happens and
     * finished is called at once. Everything runs synchronously on the caller's thread.
     */
    public DatabaseHelper(Context context, DatabaseHelperListener listener) {
        super(context, DATABASE_NAME, null, VERSION);
        this.mContext = context;
        this.listener = listener;
        // From API 17 the data directory comes from ApplicationInfo; older releases build it from
        // the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DBLOCATION = mContext.getApplicationInfo().dataDir + "/databases/";
        } else {
            DBLOCATION = "/data/data/" + context.getPackageName() + "/databases/";
        }
        SQLiteDatabase db = null;
        try {
            // This open is what triggers onCreate or onUpgrade; the handle is closed before any
            // copy so the file is not held open while copyDatabase rewrites it.
            db = this.getReadableDatabase();
            if (db != null) {
                db.close();
            }
            // True only when onCreate ran during the open above; finished is then reported by
            // copyDatabase after the copy, and only if the copy succeeds.
            if (mInvalidDatabaseFile) {
                copyDatabase(context);
            } else {
                this.listener.finished();
            }
            if (mIsUpgraded) {
                doUpgrade(context, db);
            }
        } catch (SQLiteException e) {
            // When the open throws SQLiteException no listener callback is made at all: neither a
            // copy nor finished is reported.
            if (db != null && db.isOpen()) {
                db.close();
            }
        } finally {
            // Runs on every path, so the handle is closed even if the copy or a listener callback
            // throws.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Callbacks for the asset copy: startcopy before reading, copying with a percentage after each
     * chunk, and finished once the database is ready, whether copied or already present. They run
     * on the thread that builds the helper.
     */
    abstract public static class DatabaseHelperListener {
        public abstract void startcopy();
        public abstract void copying(int percent);
        public abstract void finished();
    }


    /**
     * Synchronized so concurrent first calls build only one helper, and it stores the application
     * context so a passed-in Activity is not retained. The listener is used only on the call that
     * creates the instance; later calls get the existing helper, their listener is ignored and no
     * callbacks fire for them.
     */
    public static synchronized DatabaseHelper getInstance(Context mContext, DatabaseHelperListener listener) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(mContext.getApplicationContext(), listener);
        }
        return mInstance;
    }

    // Table Names
    public static final String TABLE_WORD = "word";
    /**
     * Table names used by the create statements and by every query below; renaming one changes all
     * queries on that table, while files already on devices keep the old name unless onUpgrade
     * alters them.
     */
    public static final String TABLE_ADS = "ads";
    public static final String TABLE_RECORD = "record";
    public static final String TABLE_HITS = "hits";
    public static final String TABLE_VOCABULARY_GROUP = "vocabulary_group";
    public static final String TABLE_VOCABULARY_WORD = "vocabulary_word";
    public static final String TABLE_OAUTH2_ACCESS_TOKEN = "oauth2_access_token";
    public static final String TABLE_HISTORY = "history";
    public static final String TABLE_FAVOURITE_ES = "favourite_es";
    public static final String TABLE_FAVOURITE_SE = "favourite_se";
    public static final String TABLE_RECENT_ES = "recent_es";
    public static final String TABLE_RECENT_SE = "recent_se";
    public static final String TABLE_FAVOURITE_CULTURE = "favourite_culture";
    public static final String TABLE_FAVOURITE_THESAURUS = "favourite_thesaurus";
    public static final String TABLE_FAVOURITE_COLLOCATIONS = "favourite_collocations";
    public static final String TABLE_RECENT_COLLOCATIONS = "recent_collocations";
    public static final String TABLE_NOTE = "note";
    public static final String TABLE_DOWNLOAD = "download";

    // OAuth2AccessToken Table
    public static final String OAUTH2_ACCESS_TOKEN_ID = "id";
    public static final String OAUTH2_ACCESS_TOKEN_EXPIRES = "expires";
    public static final String OAUTH2_ACCESS_TOKEN_CODE = "code";
    public static final String OAUTH2_ACCESS_TOKEN_CREATED = "created";

    // Download Table
    public static final String DOWNLOAD_ID = "id";
    /**
     * AddFirstItemDownload fills every one of these columns except id, and UpItemDownload later
     * rewrites only cent and status.
     */
    public static final String DOWNLOAD_NAME = "name";
    public static final String DOWNLOAD_TYPE = "type";
    public static final String DOWNLOAD_MEDIA = "media";
    public static final String DOWNLOAD_FOLDER = "folder";
    public static final String DOWNLOAD_PATH = "path";
    public static final String DOWNLOAD_CONFIG = "config";
    public static final String DOWNLOAD_ZIP = "zip";
    public static final String DOWNLOAD_FILE_UNZIP = "file_unzip";
    public static final String DOWNLOAD_URL = "url";
    public static final String DOWNLOAD_SIZE_ZIP = "size_zip";
    public static final String DOWNLOAD_SIZE_UNZIP = "size_unzip";
    public static final String DOWNLOAD_SIZE_NUMBER = "size_number";
    public static final String DOWNLOAD_CENT = "cent";
    public static final String DOWNLOAD_STATUS = "status";
    // History Table
    public static final String HISTORY_ID = "id";
    /**
     * addHistory inserts a value into this column only if no history row already holds it.
     */
    public static final String HISTORY_WORD_ID = "word_id";

    // Favourite ES Table
    public static final String FAVOURITE_ID_ES = "id";
    /**
     * The favourite and recent tables share one shape, an AUTOINCREMENT id plus one reference
     * column with no unique constraint, so whether duplicates appear depends entirely on the
     * calling method.
     */
    public static final String FAVOURITE_WORD_ID_ES = "word_id";
    // Favourite SE Table
    public static final String FAVOURITE_ID_SE = "id";
    public static final String FAVOURITE_WORD_ID_SE = "word_id";
    // Favourite Culture Table
    public static final String FAVOURITE_ID_CULTURE = "id";
    public static final String FAVOURITE_CULTURE_ID = "culture_id";
    // Favourite Thesaurus Table
    public static final String FAVOURITE_ID_THESAURUS = "id";
    public static final String FAVOURITE_THESAURUS_ID = "thesaurus_id";
    // Favourite Collocations Table
    public static final String FAVOURITE_ID_COLLOCATIONS = "id";
    public static final String FAVOURITE_COLLOCATIONS_ID = "collocations_id";
    // Recent Collocations Table
    public static final String RECENT_ID_COLLOCATIONS = "id";
    public static final String RECENT_COLLOCATIONS_ID = "collocations_id";
    // Recent ES Table
    public static final String RECENT_ES_ID = "id";
    public static final String RECENT_ES_WORD_ID = "word_id";
    // Recent SE Table
    public static final String RECENT_SE_ID = "id";
    public static final String RECENT_SE_WORD_ID = "word_id";
    // Ads Table - column names
    public static final String ADS_ID = "id";
    /**
     * app_open_ads exists in the schema, but AddFirstAds and the update methods never set it, so
     * rows they insert leave it NULL.
     */
    public static final String ADS_OPEN_APP = "open_app";
    public static final String ADS_OPEN_VIDEO = "open_video";
    public static final String ADS_OPEN_BANNER_FOOTER = "open_banner_footer";
    public static final String ADS_APP_OPEN_ADS = "app_open_ads";
    // Hits Table - column names
    public static final String HITS_ID = "id";
    public static final String HITS_VIDEO = "video";
    public static final String HITS_POST = "post";
    // Record Table - column names
    public static final String RECORD_ID = "id";
    /**
     * UpdateRecord rewrites name, path and status only; duration and created keep the values
     * AddRecord stored.
     */
    public static final String RECORD_NAME = "name";
    public static final String RECORD_PATH = "path";
    public static final String RECORD_DURATION = "duration";
    public static final String RECORD_STATUS = "status";
    public static final String RECORD_CREATED = "created";
    // Vocabulary Group Table - column names
    public static final String VOCABULARY_GROUP_ID = "id";
    /**
     * status and cloud_id are in the create statement for new files and are added by the ALTER
     * statements for version 1 files.
     */
    public static final String VOCABULARY_GROUP_NAME = "name";
    public static final String VOCABULARY_GROUP_ICON = "icon";
    public static final String VOCABULARY_GROUP_STATUS = "status";
    public static final String VOCABULARY_GROUP_CLOUD_ID = "cloud_id";
    // Vocabulary Word Table - column names
    public static final String VOCABULARY_WORD_ID = "id";
    /**
     * group_id ties each vocabulary_word row to a vocabulary_group id; DeleteVocabularyGroup and
     * DeleteVocabularyWord remove word rows by it.
     */
    public static final String VOCABULARY_GROUP_IDID = "group_id";
    public static final String VOCABULARY_WORD_IDID = "word_id";
    /**
     * A row references either a word or a thesaurus entry: AddVocabularyWord stores thesaurus_id 0
     * and AddVocabularyThesaurus stores word_id 0.
     */
    public static final String VOCABULARY_WORD_THESAURUS_ID = "thesaurus_id";
    public static final String VOCABULARY_WORD_TYPE = "type";
    public static final String VOCABULARY_WORD_SHOW = "show";
    public static final String VOCABULARY_WORD_STATUS = "status";
    public static final String VOCABULARY_WORD_CLOUD_ID = "cloud_id";
    // Note Table - column names
    public static final String NOTE_ID = "id";
    /**
     * updateWriteNote matches notes on this column, not on the note's own id.
     */
    public static final String NOTE_WORD_ID = "word_id";
    public static final String NOTE_CONTENT = "content";

    // Table Create Statements
    // OAuth2AccessToken table create statement
    public static String CREATE_TABLE_OAUTH2_ACCESS_TOKEN = "CREATE TABLE " + TABLE_OAUTH2_ACCESS_TOKEN +
            "(" +
            OAUTH2_ACCESS_TOKEN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            OAUTH2_ACCESS_TOKEN_EXPIRES + " TEXT," +
            OAUTH2_ACCESS_TOKEN_CODE + " TEXT," +
            OAUTH2_ACCESS_TOKEN_CREATED + " TEXT" +
            ");";

    // History table create statement
    public static String CREATE_TABLE_HISTORY = "CREATE TABLE " + TABLE_HISTORY +
            "(" +
            HISTORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            HISTORY_WORD_ID + " INTEGER" +
            ");";

    // Favourite Table create statement
    public static String CREATE_TABLE_FAVOURITE_ES = "CREATE TABLE " + TABLE_FAVOURITE_ES +
            "(" +
            FAVOURITE_ID_ES + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            FAVOURITE_WORD_ID_ES + " INTEGER" +
            ");";
    public static String CREATE_TABLE_FAVOURITE_SE = "CREATE TABLE " + TABLE_FAVOURITE_SE +
            "(" +
            FAVOURITE_ID_SE + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            FAVOURITE_WORD_ID_SE + " INTEGER" +
            ");";
    public static String CREATE_TABLE_FAVOURITE_CULTURE = "CREATE TABLE " + TABLE_FAVOURITE_CULTURE +
            "(" +
            FAVOURITE_ID_CULTURE + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            FAVOURITE_CULTURE_ID + " INTEGER" +
            ");";
    public static String CREATE_TABLE_FAVOURITE_THESAURUS = "CREATE TABLE " + TABLE_FAVOURITE_THESAURUS +
            "(" +
            FAVOURITE_ID_THESAURUS + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            FAVOURITE_THESAURUS_ID + " INTEGER" +
            ");";
    public static String CREATE_TABLE_FAVOURITE_COLLOCATIONS = "CREATE TABLE " + TABLE_FAVOURITE_COLLOCATIONS +
            "(" +
            FAVOURITE_ID_COLLOCATIONS + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            FAVOURITE_COLLOCATIONS_ID + " INTEGER" +
            ");";
    // Recent table create statement
    public static String CREATE_TABLE_RECENT_COLLOCATIONS = "CREATE TABLE " + TABLE_RECENT_COLLOCATIONS +
            "(" +
            RECENT_ID_COLLOCATIONS + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            RECENT_COLLOCATIONS_ID + " INTEGER" +
            ");";
    /**
     * Recent tables get a new row on each visit through addRecentES or addRecentSE; AUTOINCREMENT
     * ids only grow, so the largest id is the latest visit.
     */
    public static String CREATE_TABLE_RECENT_ES = "CREATE TABLE " + TABLE_RECENT_ES +
            "(" +
            RECENT_ES_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            RECENT_ES_WORD_ID + " INTEGER" +
            ");";
    public static String CREATE_TABLE_RECENT_SE = "CREATE TABLE " + TABLE_RECENT_SE +
            "(" +
            RECENT_SE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            RECENT_SE_WORD_ID + " INTEGER" +
            ");";
    // Ads table create statement
    public static String CREATE_TABLE_ADS = "CREATE TABLE " + TABLE_ADS +
            "(" +
            ADS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            ADS_OPEN_APP + " INTEGER," +
            ADS_OPEN_VIDEO + " INTEGER," +
            ADS_OPEN_BANNER_FOOTER + " INTEGER, " +
            ADS_APP_OPEN_ADS + " INTEGER" +
            ");";
    // Hits table create statement
    public static String CREATE_TABLE_HITS = "CREATE TABLE " + TABLE_HITS +
            "(" +
            HITS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            HITS_VIDEO + " INTEGER," +
            HITS_POST + " INTEGER " +
            ");";
    // Record table create statement
    public static String CREATE_TABLE_RECORD = "CREATE TABLE " + TABLE_RECORD +
            "(" +
            RECORD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            RECORD_NAME + " TEXT," +
            RECORD_PATH + " TEXT," +
            RECORD_DURATION + " TEXT, " +
            RECORD_STATUS + " INTEGER, " +
            RECORD_CREATED + " TEXT " +
            ");";
    // Group Vocabulary table create statement
    public static String CREATE_TABLE_GROUP_VOCABULARY = "CREATE TABLE " + TABLE_VOCABULARY_GROUP +
            "(" +
            VOCABULARY_GROUP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            VOCABULARY_GROUP_NAME + " TEXT," +
            VOCABULARY_GROUP_ICON + " TEXT, " +
            VOCABULARY_GROUP_STATUS + " TEXT, " +
            VOCABULARY_GROUP_CLOUD_ID + " TEXT " +
            ");";
    // Word Vocabulary table create statement
    public static String CREATE_TABLE_WORD_VOCABULARY = "CREATE TABLE " + TABLE_VOCABULARY_WORD +
            "(" +
            VOCABULARY_WORD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            VOCABULARY_GROUP_IDID + " INTEGER, " +
            VOCABULARY_WORD_IDID + " INTEGER, " +
            VOCABULARY_WORD_THESAURUS_ID + " INTEGER, " +
            VOCABULARY_WORD_TYPE + " TEXT, " +
            VOCABULARY_WORD_SHOW + " INTEGER, " +
            VOCABULARY_WORD_STATUS + " TEXT, " +
            VOCABULARY_WORD_CLOUD_ID + " TEXT " +
            ");";
    // Note table create statement
    public static String CREATE_TABLE_NOTE = "CREATE TABLE " + TABLE_NOTE +
            "(" +
            NOTE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            NOTE_WORD_ID + " INTEGER, " +
            NOTE_CONTENT + " TEXT " +
            ")";
    // Download table create statement
    public static String CREATE_TABLE_DOWNLOAD = "CREATE TABLE " + TABLE_DOWNLOAD +
            "(" +
            DOWNLOAD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            DOWNLOAD_NAME + " TEXT," +
            DOWNLOAD_TYPE + " TEXT, " +
            DOWNLOAD_MEDIA + " TEXT, " +
            DOWNLOAD_FOLDER + " TEXT, " +
            DOWNLOAD_PATH + " TEXT, " +
            DOWNLOAD_CONFIG + " TEXT, " +
            DOWNLOAD_ZIP + " INTEGER, " +
            DOWNLOAD_FILE_UNZIP + " INTEGER, " +
            DOWNLOAD_URL + " TEXT, " +
            DOWNLOAD_SIZE_ZIP + " TEXT, " +
            DOWNLOAD_SIZE_UNZIP + " TEXT, " +
            DOWNLOAD_SIZE_NUMBER + " INTEGER, " +
            DOWNLOAD_CENT + " INTEGER, " +
            DOWNLOAD_STATUS + " TEXT " +
            ")";

    /*
    Add status and cloud_id columns to the vocabulary tables
     */
    private static final String DATABASE_ALTER_VOCABULARY_GROUP_A_TO_V3 = "ALTER TABLE " + TABLE_VOCABULARY_GROUP + " ADD COLUMN " + VOCABULARY_GROUP_STATUS + " TEXT DEFAULT '';";
    /**
     * DEFAULT '' gives rows already in the table an empty string rather than NULL in the new
     * column. These run only from onUpgrade for version 1 files; SQLite rejects ADD COLUMN when
     * the column already exists, so they cannot run against a table that already has it.
     */
    private static final String DATABASE_ALTER_VOCABULARY_GROUP_B_TO_V3 = "ALTER TABLE " + TABLE_VOCABULARY_GROUP + " ADD COLUMN " + VOCABULARY_GROUP_CLOUD_ID + " TEXT DEFAULT '';";
    private static final String DATABASE_ALTER_VOCABULARY_WORD_A_TO_V3 = "ALTER TABLE " + TABLE_VOCABULARY_WORD + " ADD COLUMN " + VOCABULARY_WORD_STATUS + " TEXT DEFAULT '';";
    private static final String DATABASE_ALTER_VOCABULARY_WORD_B_TO_V3 = "ALTER TABLE " + TABLE_VOCABULARY_WORD + " ADD COLUMN " + VOCABULARY_WORD_CLOUD_ID + " TEXT DEFAULT '';";

    /**
     * Called inside the first open when the file has no version yet. It marks the file for
     * replacement and creates the user tables; if the later asset copy fails, the file keeps just
     * these tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The constructor reads this after getReadableDatabase returns; it is the only thing that
        // makes the constructor run copyDatabase.
        mInvalidDatabaseFile = true;
        // creating required tables
        db.execSQL(CREATE_TABLE_OAUTH2_ACCESS_TOKEN);
        db.execSQL(CREATE_TABLE_FAVOURITE_ES);
        db.execSQL(CREATE_TABLE_FAVOURITE_SE);
        db.execSQL(CREATE_TABLE_HISTORY);
        db.execSQL(CREATE_TABLE_RECENT_ES);
        db.execSQL(CREATE_TABLE_RECENT_SE);
        db.execSQL(CREATE_TABLE_ADS);
        db.execSQL(CREATE_TABLE_RECORD);
        db.execSQL(CREATE_TABLE_HITS);
        db.execSQL(CREATE_TABLE_FAVOURITE_CULTURE);
        db.execSQL(CREATE_TABLE_FAVOURITE_THESAURUS);
        db.execSQL(CREATE_TABLE_FAVOURITE_COLLOCATIONS);
        db.execSQL(CREATE_TABLE_RECENT_COLLOCATIONS);
        db.execSQL(CREATE_TABLE_GROUP_VOCABULARY);
        db.execSQL(CREATE_TABLE_WORD_VOCABULARY);
        db.execSQL(CREATE_TABLE_NOTE);
        db.execSQL(CREATE_TABLE_DOWNLOAD);
    }

    /**
     * Runs during the open when the file's version is below VERSION. Only a version 1 file is
     * changed: note and download are dropped and recreated empty, so their rows are lost, and the
     * vocabulary tables gain status and cloud_id. Any other old version only sets mIsUpgraded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mIsUpgraded = true;
        if (oldVersion == 1) {
            // IF EXISTS lets the drop succeed whether or not the version 1 file already had the
            // table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTE);
            db.execSQL(CREATE_TABLE_NOTE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
            db.execSQL(CREATE_TABLE_DOWNLOAD);
            db.execSQL(DATABASE_ALTER_VOCABULARY_GROUP_A_TO_V3);
            db.execSQL(DATABASE_ALTER_VOCABULARY_GROUP_B_TO_V3);
            db.execSQL(DATABASE_ALTER_VOCABULARY_WORD_A_TO_V3);
            db.execSQL(DATABASE_ALTER_VOCABULARY_WORD_B_TO_V3);
        }
    }

    /**
     * Called by the framework each time it opens the underlying database, after any onCreate or
     * onUpgrade. The foreign_keys setting is per connection, so it is applied on each open, and
     * only for writable handles.
     */
    @Override
    public synchronized void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        mOpenConnections++;
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Pairs with the counter in onOpen. Example: after two opens the count is 2; the first close
     * drops it to 1 and keeps the connection, the second reaches 0 and calls super.close. The data
     * methods close their SQLiteDatabase handle directly and do not pass through this method.
     */
    @Override
    public synchronized void close() {
        mOpenConnections--;
        if (mOpenConnections == 0) {
            super.close();
        }
    }

    /**
     * Opens a separate read-write handle on the file at the context's database path and keeps it
     * in mDatabase; a call while it is still open returns without reopening. This handle bypasses
     * onCreate, onUpgrade and onOpen, so it creates no tables and leaves the counter unchanged.
     */
    public void openDatabase() {
        String dbPath = mContext.getDatabasePath(DATABASE_NAME).getPath();
        if (mDatabase != null && mDatabase.isOpen()) {
            return;
        }
        mDatabase = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Closes the handle from openDatabase; the field keeps the closed object, and openDatabase
     * reopens because it tests isOpen rather than null.
     */
    public void closeDatabase() {
        if (mDatabase != null) {
            mDatabase.close();
        }
    }

    // copies the bundled database from assets, reporting progress to the listener
    public boolean copyDatabase(Context context) {
        // Marks the copy as not done in Session before anything is written, so an interrupted copy
        // stays recorded that way; this method itself never sets it back.
        Session.setDoneCopyDb(context, false);
        listener.startcopy();
        InputStream myInput = null;
        OutputStream myOutput = null;
        try
        {
            myInput = mContext.getAssets().open(DATABASE_NAME);
            // available() serves as the total size for the percentage; when it reports 0, no
            // copying callbacks are sent at all.
            long size = myInput.available();
            // Opening the output stream truncates whatever the target file held, so from here
            // until the loop ends the file is incomplete.
            String outFileName = DBLOCATION + DATABASE_NAME;
            myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            int percent;
            int i = 0;
            // The loop ends when read reports no more bytes; the > 0 test also stops on a
            // zero-length read.
            while ((length = myInput.read(buffer)) > 0)
            {
                i = i + length;
                if (size > 0) {
                    // i counts bytes written so far. The 100L makes the product a long, since in
                    // int arithmetic i * 100 would overflow once i passes 21,474,836 bytes.
                    // Example: size 4096, after the first 1024-byte chunk i is 1024 and the
                    // percent is 102400 / 4096 = 25.
                    percent = (int) (i * 100L / size);
                    listener.copying(Math.abs(percent));
                }
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            Log.d("T1", "DB copied");
            // finished is reached only after every chunk is written; any exception skips it and
            // the method returns false with no finished callback.
            listener.finished();
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing is repeated here so both streams are released on the failure path too;
            // errors from close are ignored.
            if (myInput != null) try { myInput.close(); } catch (IOException e) { }
            if (myOutput != null) try { myOutput.close(); } catch (IOException e) { }
        }
        return false;
    }

    /**
     * Writes the word's context, thesaurus, collocation, origin and verb plus the given status
     * into the row with word.getId() in the caller-named table, which must have these columns.
     * Nothing is returned, so a missing row goes unnoticed.
     */
    public void UpdateContent(String table,  Word word, String status) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("context", word.getContext());
        values.put("thesaurus", word.getThesaurus());
        values.put("collocation", word.getCollocation());
        values.put("origin", word.getOrigin());
        values.put("verb", word.getVerb());
        values.put("status", status);
        db.update(table, values, "id" + "=" + word.getId(), null);

        // Closing database connection
        db.close();
    }

    /**
     * Stores the word's oxford text and sets dict to the fixed value "oxford" on the row with the
     * word's id in the caller-named table.
     */
    public void UpdateContentOxford(String table, Word word, String status) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("oxford", word.getOxford());
        values.put("dict", "oxford");
        db.update(table, values, "id" + "=" + word.getId(), null);

        // Closing database connection
        db.close();
    }

    /**
     * Same update pattern as UpdateContent but with only context and status; the id is joined into
     * the where clause as a number.
     */
    public void UpdateContentCulture (String table,  Culture culture, String status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("context", culture.getContext());
        values.put("status", status);
        db.update(table, values, "id" + "=" + culture.getId(), null);

        // Closing database connection
        db.close();
    }

    /**
     * Takes the row id and context directly instead of an entity; updates context and status in
     * the caller-named table.
     */
    public void UpdateContentThesaurusWord(String table, int id, String context, String status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("context", context);
        values.put("status", status);
        db.update(table, values, "id" + "=" + id, null);

        // Closing database connection
        db.close();
    }

    /**
     * Updates context and status of the collocation row with the entity's id in the caller-named
     * table.
     */
    public void UpdateContentCollocations(String table,  Collocations collocations, String status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("context", collocations.getContext());
        values.put("status", status);
        db.update(table, values, "id" + "=" + collocations.getId(), null);

        // Closing database connection
        db.close();
    }

    /**
     * Inserts without checking for an existing row, so two calls with the same id give two rows,
     * and deleteFavouriteES then removes both. Returns the new row id, or -1 if the insert fails.
     */
    public long addFavouriteES(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FAVOURITE_WORD_ID_ES, id);

        long postInsertedRowId = db.insert(TABLE_FAVOURITE_ES, null, values);

        db.close();
        return postInsertedRowId;
    }

    /**
     * Plain insert like addFavouriteES, so repeated calls duplicate the reference.
     */
    public long addFavouriteCulture(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FAVOURITE_CULTURE_ID, id);

        long postInsertedRowId = db.insert(TABLE_FAVOURITE_CULTURE, null, values);

        db.close();
        return postInsertedRowId;
    }

    /**
     * Plain insert of a thesaurus reference; returns the new row id or -1.
     */
    public long addFavouriteThesaurus(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FAVOURITE_THESAURUS_ID, id);

        long postInsertedRowId = db.insert(TABLE_FAVOURITE_THESAURUS, null, values);

        db.close();
        return postInsertedRowId;
    }

    /**
     * Plain insert of a collocations reference; returns the new row id or -1.
     */
    public long addFavouriteCollocations(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FAVOURITE_COLLOCATIONS_ID, id);

        long postInsertedRowId = db.insert(TABLE_FAVOURITE_COLLOCATIONS, null, values);

        db.close();
        return postInsertedRowId;
    }

    /**
     * Plain insert; unlike addRecentES it does not remove an earlier row for the same id, so
     * repeated visits accumulate rows.
     */
    public long addRecenCollocations(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(RECENT_COLLOCATIONS_ID, id);

        long postInsertedRowId = db.insert(TABLE_RECENT_COLLOCATIONS, null, values);

        db.close();
        return postInsertedRowId;
    }

    /**
     * Deletes by the referenced culture id, not the row id, so every duplicate goes at once;
     * returns how many rows were removed.
     */
    public long deleteFavouriteCulture(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long postsDeleted = db.delete(
                DatabaseHelper.TABLE_FAVOURITE_CULTURE,
                FAVOURITE_CULTURE_ID + "=" + id,
                null
        );
        db.close();
        return postsDeleted;
    }

    /**
     * Removes every favourite row referencing this collocations id.
     */
    public long deleteFavouriteCollocations(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long postsDeleted = db.delete(
                DatabaseHelper.TABLE_FAVOURITE_COLLOCATIONS,
                FAVOURITE_COLLOCATIONS_ID + "=" + id,
                null
        );
        db.close();
        return postsDeleted;
    }

    /**
     * Removes every recent row referencing this collocations id, including duplicates left by
     * addRecenCollocations.
     */
    public long deleteRecenCollocations(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long postsDeleted = db.delete(
                DatabaseHelper.TABLE_RECENT_COLLOCATIONS,
                RECENT_COLLOCATIONS_ID + "=" + id,
                null
        );
        db.close();
        return postsDeleted;
    }

    /**
     * Removes every favourite row referencing this thesaurus id.
     */
    public long deleteFavouriteThesaurus(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long postsDeleted = db.delete(
                DatabaseHelper.TABLE_FAVOURITE_THESAURUS,
                FAVOURITE_THESAURUS_ID + "=" + id,
                null
        );
        db.close();
        return postsDeleted;
    }

    /**
     * Matches word_id, so all rows for the word go, however many addFavouriteES created.
     */
    public long deleteFavouriteES(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long postsDeleted = db.delete(
                DatabaseHelper.TABLE_FAVOURITE_ES,
                FAVOURITE_WORD_ID_ES + "=" + id,
                null
        );
        db.close();
        return postsDeleted;
    }

    /**
     * Plain insert into favourite_se, mirroring addFavouriteES.
     */
    public long addFavouriteSE(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FAVOURITE_WORD_ID_SE, id);

        long postInsertedRowId = db.insert(TABLE_FAVOURITE_SE, null, values);

        db.close();
        return postInsertedRowId;
    }

    /**
     * Removes all favourite_se rows for the word id.
     */
    public long deleteFavouriteSE(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long postsDeleted = db.delete(
                DatabaseHelper.TABLE_FAVOURITE_SE,
                FAVOURITE_WORD_ID_SE + "=" + id,
                null
        );
        db.close();
        return postsDeleted;
    }

    /**
     * Inserts the word only when no history row already holds it. Returns the new row id, 0 when
     * the word was already present and nothing was inserted, or -1 if the insert fails.
     */
    public long addHistory(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        long postInsertedRowId = 0;
        String selectQuery = "SELECT " + HISTORY_ID + " FROM " + TABLE_HISTORY + " WHERE " +
                HISTORY_WORD_ID + " = " + id;
        Cursor c = db.rawQuery(selectQuery, null);
        // moveToFirst is true exactly when the cursor has rows, so either test alone picks the
        // same branch; the empty block leaves an existing entry as it is.
        if (c.moveToFirst() || c.getCount() != 0) {
        } else {
            values.put(HISTORY_WORD_ID, id);
            postInsertedRowId = db.insert(TABLE_HISTORY, null, values);
        }
        db.close();
        return postInsertedRowId;
    }

    /**
     * Moves a word to the newest position: any row for it is deleted and a new one inserted, which
     * takes a higher AUTOINCREMENT id than every earlier row. Example: rows 5 and 6 hold words 10
     * and 20; adding 10 deletes row 5 and inserts row 7, so 10 is now the latest. Returns the new
     * row id.
     */
    public long addRecentES(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long postInsertedRowId = 0;
        String selectQuery = "SELECT " + RECENT_ES_ID + " FROM " + TABLE_RECENT_ES + " WHERE " +
                RECENT_ES_WORD_ID + " = " + id + " LIMIT 1";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst() || c.getCount() != 0) {
            // Deletes every row for the word, not only the one LIMIT 1 found, so any duplicates
            // collapse into the single new row.
            db.delete(TABLE_RECENT_ES, RECENT_ES_WORD_ID + "=" + id, null);
            ContentValues values = new ContentValues();
            values.put(RECENT_ES_WORD_ID, id);
            postInsertedRowId = db.insert(TABLE_RECENT_ES, null, values);
        } else {
            ContentValues values = new ContentValues();
            values.put(RECENT_ES_WORD_ID, id);
            postInsertedRowId = db.insert(TABLE_RECENT_ES, null, values);
        }
        db.close();
        return postInsertedRowId;
    }

    /**
     * Same delete-then-insert move-to-newest logic as addRecentES, on the recent_se table.
     */
    public long addRecentSE(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long postInsertedRowId = 0;
        String selectQuery = "SELECT " + RECENT_SE_ID + " FROM " + TABLE_RECENT_SE + " WHERE " +
                RECENT_SE_WORD_ID + " = " + id + " LIMIT 1";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst() || c.getCount() != 0) {
            db.delete(TABLE_RECENT_SE, RECENT_SE_WORD_ID + "=" + id, null);
            ContentValues values = new ContentValues();
            values.put(RECENT_SE_WORD_ID, id);
            postInsertedRowId = db.insert(TABLE_RECENT_SE, null, values);
        } else {
            ContentValues values = new ContentValues();
            values.put(RECENT_SE_WORD_ID, id);
            postInsertedRowId = db.insert(TABLE_RECENT_SE, null, values);
        }
        db.close();
        return postInsertedRowId;
    }

    /**
     * A null where clause removes every row in favourite_es.
     */
    public long DeleteAllFavoritesES() {
        SQLiteDatabase db = this.getWritableDatabase();
        long postsDeleted = db.delete(
                DatabaseHelper.TABLE_FAVOURITE_ES,
                null,
                null
        );
        db.close();
        return postsDeleted;
    }

    /**
     * A null where clause removes every row in favourite_se.
     */
    public long DeleteAllFavoritesSE() {
        SQLiteDatabase db = this.getWritableDatabase();
        long postsDeleted = db.delete(
                DatabaseHelper.TABLE_FAVOURITE_SE,
                null,
                null
        );
        db.close();
        return postsDeleted;
    }

    /**
     * Clears recent_es, the table addRecentES fills, not the history table that addHistory writes.
     */
    public long DeleteAllHistoryES() {
        SQLiteDatabase db = this.getWritableDatabase();
        long postsDeleted = db.delete(
                DatabaseHelper.TABLE_RECENT_ES,
                null,
                null
        );
        db.close();
        return postsDeleted;
    }

    /**
     * Clears recent_se, the table addRecentSE fills.
     */
    public long DeleteAllHistorySE() {
        SQLiteDatabase db = this.getWritableDatabase();
        long postsDeleted = db.delete(
                DatabaseHelper.TABLE_RECENT_SE,
                null,
                null
        );
        db.close();
        return postsDeleted;
    }

    /**
     * Collects the ids of word rows whose status is the text '0' and wraps each in a Word with
     * only its id set; the table is queried by its literal name. If an id cannot be parsed, the
     * loop stops and the words read so far are returned.
     */
    public ArrayList<Word> ListWordNoStatus() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ArrayList<Word> arrayList = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT id FROM word WHERE status = '0'", null);
        cursor.moveToFirst();
        try {
            while (cursor.isAfterLast() == false) {
                // The id is read as text and parsed; a NULL or non-numeric value makes parseInt
                // throw, which ends the loop through the catch below.
                int word_id = Integer.parseInt(cursor.getString(0));
                Word word = new Word();
                word.setId(word_id);
                arrayList.add(word);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing database connection
        sqLiteDatabase.close();
        return arrayList;
    }

    /**
     * Inserts with the caller's id instead of letting AUTOINCREMENT choose; if a row with that id
     * already exists the primary key rejects it and -1 is returned, leaving UpdateFirstAds as the
     * way to change it.
     */
    public long AddFirstAds(Ads ads){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ADS_ID, ads.getId());
        values.put(ADS_OPEN_APP, ads.getOpen_app());
        values.put(ADS_OPEN_VIDEO, ads.getOpen_video());
        values.put(ADS_OPEN_BANNER_FOOTER, ads.getOpen_banner_footer());

        // Inserting Row
        long postInsertedRowId = db.insert(TABLE_ADS, null, values);
        db.close();
        return postInsertedRowId;
    }

    /**
     * Overwrites open_app, open_video and open_banner_footer on the row with that id; with no such
     * row nothing changes and no error is reported.
     */
    public void UpdateFirstAds(Ads ads){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ADS_ID, ads.getId());
        values.put(ADS_OPEN_APP, ads.getOpen_app());
        values.put(ADS_OPEN_VIDEO, ads.getOpen_video());
        values.put(ADS_OPEN_BANNER_FOOTER, ads.getOpen_banner_footer());

        db.update(TABLE_ADS, values, ADS_ID + " = " + ads.getId(), null);
        db.close();
    }

    /**
     * Changes only the video and banner flags, leaving open_app as stored.
     */
    public void UpdateDisableAds(Ads ads){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ADS_OPEN_VIDEO, ads.getOpen_video());
        values.put(ADS_OPEN_BANNER_FOOTER, ads.getOpen_banner_footer());
        db.update(TABLE_ADS, values, ADS_ID + " = " + ads.getId(), null);
        db.close();
    }

    /**
     * id is left to AUTOINCREMENT and returned, or -1 on failure.
     */
    public long AddRecord(Record record){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(RECORD_NAME, record.getName());
        values.put(RECORD_PATH, record.getPath());
        values.put(RECORD_DURATION, record.getDuration());
        values.put(RECORD_STATUS, record.getStatus());
        values.put(RECORD_CREATED, record.getCreated());
        // Inserting Row
        long postInsertedRowId = db.insert(TABLE_RECORD, null, values);
        db.close();
        return postInsertedRowId;
    }

    /**
     * Returns the number of rows updated, 0 when no record has that id.
     */
    public long UpdateRecord(Record record){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(RECORD_NAME, record.getName());
        values.put(RECORD_PATH, record.getPath());
        values.put(RECORD_STATUS, record.getStatus());
        long row = db.update(TABLE_RECORD, values, RECORD_ID + " = " + record.getId(), null);
        db.close();
        return row;
    }

    /**
     * Same explicit-id insert as AddFirstAds: a second call with an existing id returns -1.
     */
    public long AddFirstHits(Hits hits){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(HITS_ID, hits.getId());
        values.put(HITS_VIDEO, hits.getVideo());
        values.put(HITS_POST, hits.getPost());

        // Inserting Row
        long postInsertedRowId = db.insert(TABLE_HITS, null, values);
        db.close();
        return postInsertedRowId;
    }

    /**
     * Overwrites video and post on the row with that id; a missing row changes nothing.
     */
    public void UpdateFirstHits(Hits hits){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HITS_ID, hits.getId());
        values.put(HITS_VIDEO, hits.getVideo());
        values.put(HITS_POST, hits.getPost());
        db.update(TABLE_HITS, values, HITS_ID + " = " + hits.getId(), null);
        db.close();
    }

    /**
     * Deletes every record with the given status and returns how many were removed.
     */
    public long DeleteRecordByStatus(int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        long postsDeleted = db.delete(
                DatabaseHelper.TABLE_RECORD,
                RECORD_STATUS + " = " + status,
                null
        );
        db.close();
        return postsDeleted;
    }

    /**
     * Deletes the single record with this primary key; returns 1 or 0.
     */
    public long DeleteRecordById(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long postsDeleted = db.delete(
                DatabaseHelper.TABLE_RECORD,
                RECORD_ID + " = " + id,
                null
        );
        db.close();
        return postsDeleted;
    }

    //add vocabulary group
    public long AddVocabularyGroup(VocabularyGroup vocabularyGroup) {
        SQLiteDatabase db = this.getWritableDatabase();

        // name, status and cloud_id are stored as given; the id comes from AUTOINCREMENT and is
        // returned, or -1 on failure.
        ContentValues values = new ContentValues();
        values.put(VOCABULARY_GROUP_NAME, vocabularyGroup.getName());
        values.put(VOCABULARY_GROUP_STATUS, vocabularyGroup.getStatus());
        values.put(VOCABULARY_GROUP_CLOUD_ID, vocabularyGroup.getCloud_id());
        // Inserting Row
        long postInsertedRowId = db.insert(TABLE_VOCABULARY_GROUP, null, values);
        db.close();
        return postInsertedRowId;
    }

    //Update vocabulary group
    public long UpdateVocabularyGroup(VocabularyGroup vocabularyGroup) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only non-null fields are written, so a group with a null name keeps its stored name;
        // returns the number of rows updated.
        if( vocabularyGroup.getName() != null )
            values.put(VOCABULARY_GROUP_NAME, vocabularyGroup.getName());
        if( vocabularyGroup.getStatus() != null )
            values.put(VOCABULARY_GROUP_STATUS, vocabularyGroup.getStatus());
        if( vocabularyGroup.getCloud_id() != null )
            values.put(VOCABULARY_GROUP_CLOUD_ID, vocabularyGroup.getCloud_id());
        long row = db.update(TABLE_VOCABULARY_GROUP, values, VOCABULARY_GROUP_ID + " = " + vocabularyGroup.getId(), null);
        db.close();
        return row;
    }

    //delete vocabulary group
    public long DeleteVocabularyGroup(VocabularyGroup vocabularyGroup){
        SQLiteDatabase db = this.getWritableDatabase();
        // The group row is removed first, then its words, both matched on the same id.
        db.delete(
                DatabaseHelper.TABLE_VOCABULARY_GROUP,
                VOCABULARY_GROUP_ID + " = " + vocabularyGroup.getId(),
                null
        );
        // Only this second count is returned, so a group with no words returns 0 even though the
        // group row was deleted.
        long postsDeleted = db.delete(
                DatabaseHelper.TABLE_VOCABULARY_WORD,
                VOCABULARY_GROUP_IDID + " = " + vocabularyGroup.getId(),
                null
        );
        db.close();
        return postsDeleted;
    }

    //add or get vocabulary word
    public long AddVocabularyWord(VocabularyWord vocabularyWord) {
        SQLiteDatabase db = this.getWritableDatabase();
        long postInsertedRowId;
        // Looks for a row with this word in this group and returns its id; otherwise inserts one
        // with thesaurus_id 0 and returns the new id. Two calls with the same word and group
        // therefore yield one row and the same id both times.
        String selectQuery = "SELECT " + VOCABULARY_WORD_ID + " FROM " + TABLE_VOCABULARY_WORD + " WHERE "
                + VOCABULARY_WORD_IDID + " = " + vocabularyWord.getWord().getId()
                + " AND "+ VOCABULARY_GROUP_IDID +" = " + vocabularyWord.getVocabularyGroup().getId()
                +" LIMIT 1";
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst() || c.getCount() != 0) {
            // The id column is read as text and parsed into the long that is returned.
            postInsertedRowId = Long.parseLong(c.getString(0));
        } else {
              ContentValues values = new ContentValues();
                values.put(VOCABULARY_WORD_IDID, vocabularyWord.getWord().getId());
                values.put(VOCABULARY_WORD_THESAURUS_ID, 0);
                values.put(VOCABULARY_GROUP_IDID, vocabularyWord.getVocabularyGroup().getId());
                values.put(VOCABULARY_WORD_TYPE, vocabularyWord.getType());
                values.put(VOCABULARY_WORD_SHOW, vocabularyWord.getShow());
                values.put(VOCABULARY_WORD_STATUS, vocabularyWord.getStatus());
                values.put(VOCABULARY_WORD_CLOUD_ID, vocabularyWord.getCloud_id());
                postInsertedRowId = db.insert(TABLE_VOCABULARY_WORD, null, values);
        }
        db.close();
        return postInsertedRowId;
    }

    /**
     * Mirror of AddVocabularyWord keyed on thesaurus_id: an existing row for this thesaurus entry
     * in this group is reused, otherwise one is inserted with word_id 0.
     */
    public long AddVocabularyThesaurus(VocabularyWord vocabularyWord) {
        SQLiteDatabase db = this.getWritableDatabase();
        long postInsertedRowId;
        String selectQuery = "SELECT " + VOCABULARY_WORD_ID + " FROM " + TABLE_VOCABULARY_WORD + " WHERE "
                + VOCABULARY_WORD_THESAURUS_ID + " = " + vocabularyWord.getThesaurus().getId()
                + " AND "+ VOCABULARY_GROUP_IDID +" = " + vocabularyWord.getVocabularyGroup().getId()
                +" LIMIT 1";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst() || c.getCount() != 0) {
            postInsertedRowId = Long.parseLong(c.getString(0));
        } else {
            ContentValues values = new ContentValues();
            values.put(VOCABULARY_WORD_IDID, 0);
            values.put(VOCABULARY_WORD_THESAURUS_ID, vocabularyWord.getThesaurus().getId());
            values.put(VOCABULARY_GROUP_IDID, vocabularyWord.getVocabularyGroup().getId());
            values.put(VOCABULARY_WORD_TYPE, vocabularyWord.getType());
            values.put(VOCABULARY_WORD_SHOW, vocabularyWord.getShow());
            values.put(VOCABULARY_WORD_STATUS, vocabularyWord.getStatus());
            values.put(VOCABULARY_WORD_CLOUD_ID, vocabularyWord.getCloud_id());
            postInsertedRowId = db.insert(TABLE_VOCABULARY_WORD, null, values);
        }
        db.close();
        return postInsertedRowId;
    }

    /**
     * Updates status and cloud_id for each word by its row id, one statement per item with no
     * shared transaction. Only the last update's count is returned: 0 for an empty list, and 0
     * when the last id is missing even if earlier ones matched.
     */
    public long UpdateVocabularyWordStatusCloud(ArrayList<VocabularyWord> vocabularyWords ) {
        SQLiteDatabase db = this.getWritableDatabase();
        long row = 0;
        for ( int i = 0; i< vocabularyWords.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(VOCABULARY_WORD_STATUS, vocabularyWords.get(i).getStatus());
            values.put(VOCABULARY_WORD_CLOUD_ID, vocabularyWords.get(i).getCloud_id());
            row = db.update(TABLE_VOCABULARY_WORD, values, VOCABULARY_WORD_ID + " = " + vocabularyWords.get(i).getId(), null);
        }
        db.close();
        return row;
    }

    //delete all words of a vocabulary group
    public long DeleteVocabularyWord(VocabularyGroup vocabularyGroup){
        // Removes all words of the group but leaves the group row itself.
        SQLiteDatabase db = this.getWritableDatabase();
        long postsDeleted = db.delete(
                DatabaseHelper.TABLE_VOCABULARY_WORD,
                VOCABULARY_GROUP_IDID + " = " + vocabularyGroup.getId(),
                null
        );
        db.close();
        return postsDeleted;
    }

    //delete vocabulary word by id
    public long DeleteVocabularyWordID(int idWord){
        // Matches the vocabulary_word row id, not the word_id column.
        SQLiteDatabase db = this.getWritableDatabase();
        long postsDeleted = db.delete(
                DatabaseHelper.TABLE_VOCABULARY_WORD,
                VOCABULARY_WORD_ID + " = " + idWord,
                null
        );
        db.close();
        return postsDeleted;
    }

    //add my note
    public long addWriteNote(int id, String content) {
        // Inserts a new note on every call, with no check for an existing note on the same word.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NOTE_WORD_ID, id);
        values.put(NOTE_CONTENT, content);
        long postInsertedRowId = db.insert(TABLE_NOTE, null, values);
        db.close();
        return postInsertedRowId;
    }

    //Edit my note
    public void updateWriteNote(int id, String content) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NOTE_WORD_ID, id);
        values.put(NOTE_CONTENT, content);
        // Every note whose word_id equals id gets this content, so several notes for one word all
        // end up identical; with none, nothing is written.
        db.update(TABLE_NOTE, values, NOTE_WORD_ID + " = " + id, null);
        db.close();
    }

    //add first download
    public long AddFirstItemDownload(ArrayList<Download> downloads){
        // Inserts each item in list order with its own insert; a failed insert yields -1 and the
        // loop carries on. Only the last result is returned, and an empty list returns 0.
        SQLiteDatabase db = this.getWritableDatabase();
        long postInsertedRowId = 0;
        for ( int i = 0; i < downloads.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(DOWNLOAD_NAME, downloads.get(i).getName());
            values.put(DOWNLOAD_TYPE, downloads.get(i).getType());
            values.put(DOWNLOAD_MEDIA, downloads.get(i).getMedia());
            values.put(DOWNLOAD_FOLDER, downloads.get(i).getFolder());
            values.put(DOWNLOAD_PATH, downloads.get(i).getPath());
            values.put(DOWNLOAD_CONFIG, downloads.get(i).getConfig());
            values.put(DOWNLOAD_ZIP, downloads.get(i).getZip());
            values.put(DOWNLOAD_FILE_UNZIP, downloads.get(i).getFile_unzip());
            values.put(DOWNLOAD_URL, downloads.get(i).getUrl());
            values.put(DOWNLOAD_SIZE_ZIP, downloads.get(i).getSize_zip());
            values.put(DOWNLOAD_SIZE_UNZIP, downloads.get(i).getSize_unzip());
            values.put(DOWNLOAD_SIZE_NUMBER, downloads.get(i).getSize_number());
            values.put(DOWNLOAD_CENT, downloads.get(i).getCent());
            values.put(DOWNLOAD_STATUS, downloads.get(i).getStatus());
            // Inserting Row
            postInsertedRowId = db.insert(TABLE_DOWNLOAD, null, values);
        }
        db.close();
        return postInsertedRowId;
    }


    /**
     * Writes cent and status for the download row with that id; all other columns keep their
     * values.
     */
    public void UpItemDownload(Download download){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DOWNLOAD_CENT, download.getCent());
        values.put(DOWNLOAD_STATUS, download.getStatus());
        db.update(TABLE_DOWNLOAD, values, DOWNLOAD_ID + "=" + download.getId(), null);

        // Closing database connection
        db.close();
    }

    private void doUpgrade(Context context, SQLiteDatabase db) {}

}
