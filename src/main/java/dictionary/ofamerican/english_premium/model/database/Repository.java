/*
 * Opens and maintains the app's SQLite database through SQLiteOpenHelper, with getInstance handing
 * out one shared instance. The constructor opens the database once so that onCreate or onUpgrade
 * can run. Either one creates the ga, cart and booking tables and flags the file. The constructor
 * then copies the database bundled in assets over that file and stamps its user_version. onOpen
 * and close share a counter, and the helper's own close runs only when that counter returns to
 * zero.
 */
package dictionary.ofamerican.english_premium.model.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Repository extends SQLiteOpenHelper {

    // Database Version
    private static final int VERSION = 1;
    /**
     * Built lazily by getInstance; nothing in this class resets it.
     */
    private static Repository mInstance = null;
    /** 
     * Name of the database file 
     */
    private static final String DATABASE_NAME = "dictionary";

    public static final String TABLE_GA = "ga";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_CODE = "code";
    public static final String KEY_SKEY = "skey";
    public static final String KEY_LNG = "lng";
    public static final String KEY_LAT = "lat";
    /**
     * Schema for ga: an INTEGER PRIMARY KEY id plus name, code, skey, lng and lat stored as TEXT.
     */
    public static String CREATE_CONTACTS_TABLE_GA = "CREATE TABLE " + TABLE_GA + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
            + KEY_CODE + " TEXT," + KEY_SKEY + " TEXT," + KEY_LNG + " TEXT," + KEY_LAT + " TEXT"+ ");";
    public static final String TABLE_CART = "cart";
    public static final String CART_ID = "id";
    public static final String CART_DAY = "day";
    public static final String CART_TICKETID = "ticket_id";
    public static final String CART_BOOKING_CODE = "booking_code";
    public static final String CART_ID_TAU = "id_tau";
    public static final String CART_ID_TOAXE = "id_toaxe";
    public static final String CART_ID_CHO = "id_cho";
    public static final String CART_DMTAUVLID = "dmtauvl_id";
    public static final String CART_CREATED_AT = "created_at";
    public static final String CART_FULLNAME = "fullname";
    public static final String CART_CMND = "cmnd";
    public static final String CART_DOITUONG = "doituong";
    public static final String CART_TENDOITUONG = "tendoituong";
    public static final String CART_GIAVE = "giave";
    public static final String CART_GIAM_DOITUONG = "giamdoituong";
    public static final String CART_BAOHIEM = "baohiem";
    public static final String CART_THANHTIEN = "thanhtien";
    public static final String CART_MACTAU = "mactau";
    public static final String CART_CHIEUDI = "chieudi";
    public static final String CART_LOAICHO = "loaicho";
    public static final String CART_TENLOAICHO = "tenloaicho";
    public static final String CART_TOASO = "toaso";
    public static final String CART_CHOSO = "choso";
    public static final String CART_NGAYDI = "ngaydi";
    public static final String CART_GIODI = "giodi";
    public static final String CART_NGAYDEN = "ngayden";
    public static final String CART_GIODEN = "gioden";
    public static final String CART_MAGADI = "magadi";
    public static final String CART_MAGADEN = "magaden";
    public static final String CART_STATUS = "status";
    public static final String CART_TENGADI = "tengadi";
    public static final String CART_TENGADEN = "tengaden";
    public static final String CART_GADIKM = "gadikm";
    public static final String CART_GADENKM = "gadenkm";
    public static final String CART_NGAYXP = "ngayxp";
    public static final String CART_SIGNATURE = "signature";
    public static final String CART_BANGGIAID = "banggiaid";
    public static final String CART_DMTOAVLID = "dmtoavl_id";
    public static final String CART_DMCHOVLID = "dmchovl_id";
    public static final String CART_GIAMGIAPT = "giamgia_pt";
    public static final String CART_GIAMGIAGT = "giamgia_gt";
    /**
     * Schema for cart: an AUTOINCREMENT id, status as the only other INTEGER column, and every
     * remaining column TEXT. Separating commas come partly from the type strings and partly from
     * separate "," pieces, so an added column needs exactly one comma between it and each
     * neighbour or the execSQL call in onCreate fails.
     */
    public static String CREATE_CONTACTS_TABLE_CART = "CREATE TABLE " + TABLE_CART + "("
            + CART_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + CART_DAY + " TEXT,"
            + CART_TICKETID + " TEXT," + CART_BOOKING_CODE + " TEXT,"  + CART_ID_TAU + " TEXT," + CART_ID_TOAXE + " TEXT," + CART_ID_CHO + " TEXT"
            + "," + CART_DMTAUVLID + " TEXT,"+ CART_CREATED_AT + " TEXT,"+ CART_FULLNAME + " TEXT,"+ CART_CMND + " TEXT,"
            + CART_DOITUONG + " TEXT," + CART_TENDOITUONG + " TEXT," + CART_GIAVE + " TEXT,"  + CART_GIAM_DOITUONG + " TEXT," + CART_BAOHIEM + " TEXT"
            + "," + CART_THANHTIEN + " TEXT,"+ CART_MACTAU + " TEXT,"+ CART_CHIEUDI + " TEXT,"+ CART_LOAICHO + " TEXT," + CART_TENLOAICHO + " TEXT,"
            + CART_TOASO + " TEXT,"+ CART_CHOSO + " TEXT,"+ CART_NGAYDI + " TEXT," + CART_GIODI + " TEXT," + CART_NGAYDEN + " TEXT"
            + "," + CART_GIODEN + " TEXT,"+ CART_MAGADI + " TEXT,"+ CART_MAGADEN + " TEXT,"+ CART_STATUS + " INTEGER," + CART_TENGADI + " TEXT,"
            + CART_TENGADEN + " TEXT,"+ CART_GADIKM + " TEXT,"+ CART_GADENKM + " TEXT,"+ CART_NGAYXP + " TEXT,"+ CART_SIGNATURE + " TEXT,"
            + CART_BANGGIAID + " TEXT,"+ CART_DMTOAVLID + " TEXT,"+ CART_DMCHOVLID + " TEXT,"+ CART_GIAMGIAPT + " TEXT,"+ CART_GIAMGIAGT + " TEXT"+ ");";

    public static final String TABLE_BOOKING = "booking";
    public static final String BOOKING_ID = "id";
    public static final String BOOKING_USERNAME = "username";
    public static final String BOOKING_CODE = "code";
    public static final String BOOKING_PAYMENT = "payment";
    public static final String BOOKING_FULLNAME = "fullname";
    public static final String BOOKING_CMND = "cmnd";
    public static final String BOOKING_PHONE = "phone";
    public static final String BOOKING_EMAIL = "email";
    public static final String BOOKING_COMPANY = "company";
    public static final String BOOKING_ADDRESS = "address";
    public static final String BOOKING_MST = "mst";
    public static final String BOOKING_SL = "sl";
    public static final String BOOKING_THANTIEN = "thanhtien";
    public static final String BOOKING_PAYMENT_METHOD = "payment_method";
    public static final String BOOKING_THANHTOAN = "thanhtoan";
    public static final String BOOKING_CREATED_AT = "created_at";
    /**
     * Schema for booking: an AUTOINCREMENT id and every other column TEXT.
     */
    public static String CREATE_CONTACTS_TABLE_BOOKING = "CREATE TABLE " + TABLE_BOOKING + "("
            + BOOKING_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + BOOKING_USERNAME + " TEXT,"
            + BOOKING_CODE + " TEXT," + BOOKING_PAYMENT + " TEXT,"  + BOOKING_FULLNAME + " TEXT," + BOOKING_CMND + " TEXT," + BOOKING_PHONE + " TEXT"
            + "," + BOOKING_EMAIL + " TEXT,"+ BOOKING_COMPANY + " TEXT,"+ BOOKING_ADDRESS + " TEXT,"+ BOOKING_MST + " TEXT,"
            + BOOKING_SL + " TEXT,"+ BOOKING_THANTIEN + " TEXT,"+ BOOKING_PAYMENT_METHOD + " TEXT,"+ BOOKING_THANHTOAN + " TEXT,"+ BOOKING_CREATED_AT + " TEXT"+ ");";

    /**
     * Directory that copyDatabase writes into; the file name is appended to it.
     */
    private static final String DB_PATH = "/data/data/dev.kuroapp.dictionary/databases/";

    /**
     * Set on every constructor run from Context.getDatabasePath; setDatabaseVersion opens the file
     * at this path.
     */
    private static File DATABASE_FILE;

    /**
     * The app context
     */
    private Context mContext;

    /**
     * Flag used to determine whether the cached database is usable
     */
    private boolean mInvalidDatabaseFile = false;

    /**
     * Flag used to determine whether an upgrade is needed
     */
    private boolean mIsUpgraded = false;

    /**
     * A counter for number of open connections.
     */
    private int mOpenConnections = 0;

    public Repository(Context context) {
        // The helper compares VERSION with the file's user_version on open: a missing file leads
        // to onCreate, and a lower stored version leads to onUpgrade.
        super(context, DATABASE_NAME, null, VERSION);
        SQLiteDatabase sqLiteDatabase = null;
        try {
            mContext = context;
            // This open fires onCreate or onUpgrade, then onOpen, and those callbacks set the
            // flags tested below; a SQLiteException thrown here skips straight to the catch.
            sqLiteDatabase = this.getReadableDatabase();

            // Closed through the helper, so the open counted by onOpen is counted off again.
            if(sqLiteDatabase != null) {
                close();
            }
            DATABASE_FILE = context.getDatabasePath(DATABASE_NAME);
            // Set after a first creation or an upgrade, so the empty tables just made are
            // overwritten by the bundled copy; with a current file nothing is copied.
            if(mInvalidDatabaseFile == true) {
                copyDatabase();
            }
            // Only onUpgrade sets this flag, so a fresh install copies the database but skips
            // doUpgrade.
            if(mIsUpgraded == true) {
                doUpgrade();
            }
        } catch(SQLiteException e){
        } finally {
            // Closes the connection directly when the counted close above left the counter above
            // zero.
            if(sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * Synchronized so that two threads cannot both see null and build two helpers. Only the first
     * call's context is used, and keeping its application context stops the long-lived instance
     * from holding a shorter-lived caller such as an Activity.
     */
    public static synchronized Repository getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new Repository(context.getApplicationContext());
        }

        return mInstance;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // A new, empty file: the constructor copies the bundled database over it.
        mInvalidDatabaseFile = true;

        db.execSQL(CREATE_CONTACTS_TABLE_GA);
        db.execSQL(CREATE_CONTACTS_TABLE_CART);
        db.execSQL(CREATE_CONTACTS_TABLE_BOOKING);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The constructor reads both flags after the open returns: the first triggers the asset
        // copy, and the second triggers doUpgrade.
        mInvalidDatabaseFile = true;
        mIsUpgraded = true;

        // Drop tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GA);
        // IF EXISTS keeps each drop from failing on an absent table; onCreate then rebuilds all
        // three and sets mInvalidDatabaseFile again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKING);

        // Create tables again
        onCreate(db);
    }

    @Override
    public synchronized void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // Each open the helper reports is counted here, and close counts it back off.
        mOpenConnections++;

        // SQLite keeps foreign-key enforcement per connection, so it is switched on for each
        // writable open rather than once.
        if(!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public synchronized void close() {
        // Example: two opens raise the counter to 2. The first close leaves 1 and the database
        // stays open; the second reaches 0 and the helper closes it.
        mOpenConnections--;

        if(mOpenConnections == 0) {
            super.close();
        }
    }

    /**
     * Copies the database from the assets folder to the app's databases folder
     */
    public void copyDatabase() {
        Resources resources = null;
        AssetManager assetManager = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            resources = mContext.getResources();
            assetManager = resources.getAssets();

            is = assetManager.open(DATABASE_NAME);
            // FileOutputStream truncates an existing file, so the asset's bytes replace it whole.
            os = new FileOutputStream(DB_PATH+DATABASE_NAME);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, and write uses only length bytes, so a short last
            // read adds no stale buffer bytes: a 2500-byte asset is written as 1024, 1024 and 452
            // bytes.
            while ((length = is.read(buffer))!=-1) {
                os.write(buffer, 0, length);
            }
            Log.d("T1", "COPY_DB");

        } catch (IOException e) {
            // The IOException is logged and not rethrown, so the version stamp below still runs.
            e.printStackTrace();
            Log.d("T1", "LOI:1:");
        } finally {
            Log.d("T1", "LOI:2");
            // Each close has its own try, so a failure closing the input still lets the output
            // close.
            if(is != null) try {is.close();} catch(IOException e) {}
            if(os != null) try {os.close();} catch(IOException e) {}
        }

        // Runs after both streams are closed, so the written bytes are in the file before it is
        // reopened. This call and the flag reset run whether or not the copy succeeded.
        setDatabaseVersion();
        mInvalidDatabaseFile = false;
    }

    /**
     * Update the user version of the database to match the version of the database in our app.
     */
    private void setDatabaseVersion() {
        final String PRAGMA_USER_VERSION = "PRAGMA user_version = " + VERSION;

        SQLiteDatabase db = null;
        try {
            // Opened directly rather than through the helper, so onOpen is not called and the
            // connection counter is left alone; a SQLiteException is swallowed and the version
            // stays unchanged.
            db = SQLiteDatabase.openDatabase(DATABASE_FILE.getAbsolutePath(), null,
                    SQLiteDatabase.OPEN_READWRITE);
            db.execSQL(PRAGMA_USER_VERSION);
        } catch(SQLiteException e){
        } finally {
            if(db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Performs the upgrade once the database is copied and the version is updated.
     */
    private void doUpgrade() {

    }

}
