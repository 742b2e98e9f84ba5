/*
 * Keeps one SQLite database per process and builds its schema the first time that file is created.
 * getHelper hands out a single shared instance and registers no tables itself. SQLiteOpenHelper
 * drives the rest: onCreate runs the table statements only when the file is new, onUpgrade runs
 * when the version rises, and onOpen runs on every open, where write-ahead logging is switched on.
 * Every table stores only text columns, and rows are later read back through plain SQL by other
 * code.
 */
package iguide.com.farmersjournalapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper stores this number in the file; raising it makes the next open call
     * onUpgrade with the old and new numbers instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Set once by getHelper and never cleared, so it lives as long as the process and holds only
     * the application context.
     */
    public static DBHelper instance ;
    public static SQLiteDatabase db;
    /**
     * cityName becomes the database file name, so each distinct name maps to its own file with its
     * own copy of every table. The file is not opened here; that waits for the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DBHelper(Context context, String cityName){
        super(context, cityName, null, DATABASE_VERSION);
    }
    
    /**
     * Synchronized so two threads calling at once cannot each build a helper. Only the first
     * cityName counts: after getHelper(ctx, "a"), a call with "b" still returns the helper for
     * file "a".
     */
    public static synchronized DBHelper getHelper(Context context,String cityName)
    {
        if (instance == null) {
            // The application context outlives any activity, so keeping it in this static field
            // does not hold a finished screen in memory.
            instance = new DBHelper(context.getApplicationContext(),cityName);
        }
        return instance;
    }


    /**
     * SQLiteOpenHelper runs this once, inside its own transaction, only when the file has no
     * stored version yet. If any statement throws, the whole batch rolls back and the next open
     * tries all of them again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table references another, so this order only sets creation order. A table that is not
        // listed here does not exist in a newly created file.
        db.execSQL(APPLICATION_TABLE_CREATE);
        db.execSQL(CATEGORY_TABLE_CREATE);
        db.execSQL(DEAL_TABLE_CREATE);
        db.execSQL(PRODUCT_TABLE_CREATE);
        db.execSQL(EVENT_TABLE_CREATE);
        db.execSQL(EVENTCATEGORY_TABLE_CREATE);
        db.execSQL(FEATURE_TABLE_CREATE);
        db.execSQL(NEWS_TABLE_CREATE);
        db.execSQL(PACKAGE_TABLE_CREATE);
        db.execSQL(PUSHNOTIFICATION_TABLE_CREATE);
        db.execSQL(REVIEW_TABLE_CREATE);
        db.execSQL(SHOWCASEFILE_TABLE_CREATE);
        db.execSQL(DESTINATION_TABLE_CREATE);
        db.execSQL(SEQUENCE_TABLE_CREATE);
        db.execSQL(TABS_TABLE_CREATE);
        db.execSQL(LOCCAT_TABLE_CREATE);
        db.execSQL(MAINAPPGALLERYIMAGE_TABLE_CREATE);
        db.execSQL(SUBPAGE_TABLE_CREATE);

        db.execSQL(APP_SECTORS_CREATE);
        db.execSQL(APP_SECTOR_TYPES_CREATE);

        db.execSQL(HERO_IMAGES_CREATE);
        db.execSQL(LANGUAGES_CREATE);
        db.execSQL(LANGUAGE_STRINGS_CREATE);
        db.execSQL(FOOTER_PANELS_CREATE);
        db.execSQL(API_EVENT_LOC_CREATE);
        db.execSQL(FACTORYPRICES_CREATE);
    }


    /**
     * SQLiteOpenHelper calls this when DATABASE_VERSION is above the number stored in the file.
     * The body changes nothing, so existing tables keep their columns, and the stored version is
     * then set to the new number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    private static final String FACTORYINFO_CREATE = "create table factoryinfo(" +
            "Plant Name text, Address text, Telephone text, Type text);";

    /**
     * Apart from id, factory, date, type, batch and abg, the columns form a grid. Each name is a
     * letter from E, U, R, O and P, then pl, eq or mi, then a digit from 1 to 5, then mi, eq or
     * pl. That gives 15 names for each digit and suffix pair, 225 in all.
     */
    private static final String FACTORYPRICES_CREATE = "CREATE TABLE factoryprices (id text, factory text, date text, type text, Epl1mi text, Eeq1mi text, Emi1mi text, Upl1mi text, Ueq1mi text, Umi1mi text, Rpl1mi text, Req1mi text, Rmi1mi text, Opl1mi text, Oeq1mi text, Omi1mi text, Ppl1mi text, Peq1mi text, Pmi1mi text, Epl1eq text, Eeq1eq text, Emi1eq text, Upl1eq text, Ueq1eq text, Umi1eq text, Rpl1eq text, Req1eq text, Rmi1eq text, Opl1eq text, Oeq1eq text, Omi1eq text, Ppl1eq text, Peq1eq text, Pmi1eq text, Epl1pl text, Eeq1pl text, Emi1pl text, Upl1pl text, Ueq1pl text, Umi1pl text, Rpl1pl text, Req1pl text, Rmi1pl text, Opl1pl text, Oeq1pl text, Omi1pl text, Ppl1pl text, Peq1pl text, Pmi1pl text, Epl2mi text, Eeq2mi text, Emi2mi text, Upl2mi text, Ueq2mi text, Umi2mi text, Rpl2mi text, Req2mi text, Rmi2mi text, Opl2mi text, Oeq2mi text, Omi2mi text, Ppl2mi text, Peq2mi text, Pmi2mi text, Epl2eq text, Eeq2eq text, Emi2eq text, Upl2eq text, Ueq2eq text, Umi2eq text, Rpl2eq text, Req2eq text, Rmi2eq text, Opl2eq text, Oeq2eq text, Omi2eq text, Ppl2eq text, Peq2eq text, Pmi2eq text, Epl2pl text, Eeq2pl text, Emi2pl text, Upl2pl text, Ueq2pl text, Umi2pl text, Rpl2pl text, Req2pl text, Rmi2pl text, Opl2pl text, Oeq2pl text, Omi2pl text, Ppl2pl text, Peq2pl text, Pmi2pl text, Epl3mi text, Eeq3mi text, Emi3mi text, Upl3mi text, Ueq3mi text, Umi3mi text, Rpl3mi text, Req3mi text, Rmi3mi text, Opl3mi text, Oeq3mi text, Omi3mi text, Ppl3mi text, Peq3mi text, Pmi3mi text, Epl3eq text, Eeq3eq text, Emi3eq text, Upl3eq text, Ueq3eq text, Umi3eq text, Rpl3eq text, Req3eq text, Rmi3eq text, Opl3eq text, Oeq3eq text, Omi3eq text, Ppl3eq text, Peq3eq text, Pmi3eq text, Epl3pl text, Eeq3pl text, Emi3pl text, Upl3pl text, Ueq3pl text, Umi3pl text, Rpl3pl text, Req3pl text, Rmi3pl text, Opl3pl text, Oeq3pl text, Omi3pl text, Ppl3pl text, Peq3pl text, Pmi3pl text, Epl4mi text, Eeq4mi text, Emi4mi text, Upl4mi text, Ueq4mi text, Umi4mi text, Rpl4mi text, Req4mi text, Rmi4mi text, Opl4mi text, Oeq4mi text, Omi4mi text, Ppl4mi text, Peq4mi text, Pmi4mi text, Epl4eq text, Eeq4eq text, Emi4eq text, Upl4eq text, Ueq4eq text, Umi4eq text, Rpl4eq text, Req4eq text, Rmi4eq text, Opl4eq text, Oeq4eq text, Omi4eq text, Ppl4eq text, Peq4eq text, Pmi4eq text, Epl4pl text, Eeq4pl text, Emi4pl text, Upl4pl text, Ueq4pl text, Umi4pl text, Rpl4pl text, Req4pl text, Rmi4pl text, Opl4pl text, Oeq4pl text, Omi4pl text, Ppl4pl text, Peq4pl text, Pmi4pl text, Epl5mi text, Eeq5mi text, Emi5mi text, Upl5mi text, Ueq5mi text, Umi5mi text, Rpl5mi text, Req5mi text, Rmi5mi text, Opl5mi text, Oeq5mi text, Omi5mi text, Ppl5mi text, Peq5mi text, Pmi5mi text, Epl5eq text, Eeq5eq text, Emi5eq text, Upl5eq text, Ueq5eq text, Umi5eq text, Rpl5eq text, Req5eq text, Rmi5eq text, Opl5eq text, Oeq5eq text, Omi5eq text, Ppl5eq text, Peq5eq text, Pmi5eq text, Epl5pl text, Eeq5pl text, Emi5pl text, Upl5pl text, Ueq5pl text, Umi5pl text, Rpl5pl text, Req5pl text, Rmi5pl text, Opl5pl text, Oeq5pl text, Omi5pl text, Ppl5pl text, Peq5pl text, Pmi5pl text, batch text, abg text );";



    /**
     * Every column in these tables is text, and none has a key or constraint. SQLite therefore
     * compares values as strings, so ordering by orderid puts "10" before "9". Inserting the same
     * id twice keeps both rows.
     */
    private static final String APPLICATION_TABLE_CREATE = "create table application (" +
            		"setting_id text, variable text, value text);";
    private static final String CATEGORY_TABLE_CREATE = "create table category (" +
                    "cat_id text, cat_parent_id text, cat_name text, cat_description text, orderid text," +
                    "active text, cat_imagepanel text, cat_subtitletext text,cat_introcontent text, locatemeinclude text);";
    private static final String DEAL_TABLE_CREATE = "create table deal (" +
            		"id text, datestart text, dateend text, title text, description text, panelimage text, locationidlink text,status text);";
    private static final String PRODUCT_TABLE_CREATE = "create table product (" +
                    "id text, catid text, package text, title text, cname text, address text, county text, " +
                    "country text, phone text,email text,description text,webaddress text,panelplaintext text," +
                    "panelright text,latitude text,longitude text,arinclude text,active text,dateadded text,daterenew text," +
                    "sponsortrue text,sponsorcarouselpic text,taxiSponsorTrue text, showcaseTrue text, webheader text, " +
                    "webfooter text, webcontent text, GID text, lastModified text,orderid text, url text, photosUpdated text, ARimage text);";
    private static final String EVENT_TABLE_CREATE = "create table event (" +
            		"id text,date text,dateto text,event text,venue text, times text, duration text, cost text, " +
                    "description text, link text, image text, category text, sby text, status text);";
    private static final String EVENTCATEGORY_TABLE_CREATE = "create table eventcategory (" +
                    "id text,eventcattitle text,status text);";
    private static final String FEATURE_TABLE_CREATE = "create table feature (" +
            		"featureid text, featuredescription text, featureenabled text, orderby text);";
    private static final String NEWS_TABLE_CREATE = "create table news (" +
            		"id text, date text, title text, description text, status text, image text, sby text);";
    private static final String PACKAGE_TABLE_CREATE = "create table package (" +
            		"packageid text, title text, description text, price text);";
    private static final String PUSHNOTIFICATION_TABLE_CREATE = "create table pushnotification (" +
			"id text, date text, alerttitle text, pushcontent text, status text, sby text);";
    private static final String REVIEW_TABLE_CREATE = "create table review (" +
            		"id text,locationid text, reviewdate text, reviewtitle text, reviewcontent text, starrating text, revieweremail text, reviewername text, reviewstatus text);";
    private static final String SHOWCASEFILE_TABLE_CREATE = "create table showcasefile (" +
            		"file_id text,file_location_id text,file_description text," +
            		"file_name text,file_extension text,file_cover text,file_live text);";
    private static final String DESTINATION_TABLE_CREATE = "create table destination (" +
            		"id text,title text, url text, active text);";
    /**
     * An insert that omits date gets the current UTC time from SQLite, as text such as "2000-01-31
     * 13:05:00", which still sorts correctly as a string.
     */
    private static final String SEQUENCE_TABLE_CREATE = "create table sequence (actionid text, date timestamp default current_timestamp, category text);";
    private static final String TABS_TABLE_CREATE = "create table tab(tab_id text,ref_location_id text, ref_table text, tab_parent_id text, tab_title text, tab_content text, tab_orderid text, active text);";
    private static final String LOCCAT_TABLE_CREATE = "create table loccat (catid text, locid text, active text);";
    private static final String MAINAPPGALLERYIMAGE_TABLE_CREATE = "create table mainappgalleryimage (id text, title text, panelimage text, locationidlink text, status text, orderid text);";
    private static final String SUBPAGE_TABLE_CREATE = "create table subpage(id text, title text, content text);";

    /**
     * Several tbl_ tables below carry a sectorID column. Nothing in the schema requires that value
     * to exist in tbl_AppSectors.
     */
    private static final String APP_SECTORS_CREATE = "create table tbl_AppSectors(sectorID text, parentSectorID text, sectorName text, active text, refID text, type text, orderid text);";
    private static final String APP_SECTOR_TYPES_CREATE = "create table tbl_AppSectorTypes(id text, stype text, status text);";
    private static final String HERO_IMAGES_CREATE = "create table tbl_HeroImages(h_ID text, sectorID text, image text, active text);";
    private static final String LANGUAGES_CREATE = "create table tbl_Languages(ID text, language text, active text);";
    private static final String LANGUAGE_STRINGS_CREATE = "create table tbl_LanguageStrings(string_id text, sectorID text, languageID text, stringValue text, active text);";
    private static final String FOOTER_PANELS_CREATE = "create table tbl_FooterPanels(f_ID text, sectorID text, image text, active text, actionType text, actionParameter text);";

    private static final String API_EVENT_LOC_CREATE = "create table tbl_APIEventLoc(ID text, locID text, date text, active text);";
    /**
     * Runs after every open, including right after onCreate or onUpgrade.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Write-ahead logging lets readers on other connections continue while one writer commits.
        // SQLite keeps -wal and -shm files beside the database while it is on.
        db.enableWriteAheadLogging();
    }
}
