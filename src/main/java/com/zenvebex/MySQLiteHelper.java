/*
 * Defines the on-device SQLite schema for tables named museum, magazine, magazine_language,
 * article, article_language, article_images, promo and config, and opens it through Android's
 * SQLiteOpenHelper. Other classes build queries from the public table and column name constants
 * and the allColumns projection arrays, which use the same names as the create statements. The
 * framework opens nothing in the constructor; on the first getWritableDatabase or
 * getReadableDatabase call it runs onCreate for a new file or onUpgrade for a file stored at a
 * lower version. onUpgrade drops every table and calls onCreate again, so no stored row survives a
 * version increase.
 */
package com.zenvebex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

	/**
	 * File name of the database in the app's database directory; changing it makes the helper
	 * create a new empty file instead of upgrading the old one.
	 */
	private static final String DATABASE_NAME = "garreren.db";
	/**
	 * Schema version given to SQLiteOpenHelper, for example a file stored at 1 and opened with 2
	 * triggers onUpgrade(db, 1, 2), which wipes and recreates all tables. Setting it below a
	 * stored version makes the framework call onDowngrade, which is not overridden here and by
	 * default throws, so opening fails.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * The create statements and the REFERENCES clauses spell "museum" and "user_id" as literals,
	 * so renaming this constant or COLUMN_USER_ID also needs those strings edited by hand.
	 */
	public static final String TABLE_USER = "museum";  
	public static final String COLUMN_USER_ID = "user_id";   
	public static final String COLUMN_USER_NAME = "user_name";  
	public static final String COLUMN_USER_ADDRESS = "user_address";
	public static final String COLUMN_USER_CITY = "user_city";
	public static final String COLUMN_USER_COUNTRY = "user_country";
	public static final String COLUMN_USER_URL_LOGO_MUSEUM_LOW = "user_logo_low";
	public static final String COLUMN_USER_URL_LOGO_MUSEUM_HIGH = "user_logo_high";
	public static final String COLUMN_USER_DATETIME = "user_datetime";
	public static final String COLUMN_USER_URL_WEBPAGE = "user_webpage";

	/**
	 * The article_images create statement refers to "article ( article_id )" literally, so this
	 * name and COLUMN_ARTICLE_ID must stay in step with it.
	 */
	public static final String TABLE_ARTICLE = "article";  
	public static final String COLUMN_ARTICLE_ID = "article_id";   
	public static final String COLUMN_ARTICLE_USER_ID = "article_user_id";
	public static final String COLUMN_ARTICLE_MAGAZINE_ID = "article_magazine_id";
	public static final String COLUMN_ARTICLE_LANGUAGE = "article_lang_code";
	public static final String COLUMN_ARTICLE_FULL_LANG = "article_language";
	public static final String COLUMN_ARTICLE_NAME = "article_name";
	public static final String COLUMN_ARTICLE_DES_ARTICLE_HTML = "article_description";
	public static final String COLUMN_ARTICLE_QR_CODE = "article_qr_code";
	public static final String COLUMN_ARTICLE_QR_FILE = "article_qr_file";
	public static final String COLUMN_ARTICLE_URL_AUDIO = "article_audio";
	public static final String COLUMN_ARTICLE_IS_LIKE = "article_like";
	public static final String COLUMN_ARTICLE_TOTAL_LIKE = "article_total_like";
	public static final String COLUMN_ARTICLE_TOTAL_VIEW = "article_total_view";
	public static final String COLUMN_ARTICLE_TAGS = "article_tags"; 
	public static final String COLUMN_ARTICLE_DATETIME = "article_article_datatime";

	/**
	 * Magazine rows point at a museum only through mag_museum_id, which is declared not null but
	 * has no REFERENCES clause.
	 */
	public static final String TABLE_MAGAZINE = "magazine";  
	public static final String COLUMN_MAG_ID = "mag_id";
	public static final String COLUMN_MAG_MUSEUM_ID = "mag_museum_id";
	public static final String COLUMN_MAG_TOTAL_VIEW = "mag_total_view";
	public static final String COLUMN_MAG_TOTAL_LIKE = "mag_total_like";
	public static final String COLUMN_MAG_TOTAL_COMMENT = "mag_total_comment";
	public static final String COLUMN_MAG_TOTAL_ARTICLE = "mag_total_article";
	public static final String COLUMN_MAG_COVER_LOW = "mag_cover_low";
	public static final String COLUMN_MAG_COVER_HIGH = "mag_cover_high";
	public static final String COLUMN_MAG_STREET = "mag_street";
	public static final String COLUMN_MAG_CITY = "mag_city";
	public static final String COLUMN_MAG_COUNTRY = "mag_country";
	public static final String COLUMN_MAG_URL = "mag_url";
	public static final String COLUMN_MAG_HOUR_OPEN = "mag_hour_open";
	public static final String COLUMN_MAG_HOUR_CLOSE = "mag_hour_close";
	public static final String COLUMN_MAG_DAY_OPEN = "mag_day_open";
	public static final String COLUMN_MAG_DAY_CLOSE = "mag_day_close";
	public static final String COLUMN_MAG_PROGRAM = "mag_program";
	public static final String COLUMN_MAG_GEO = "mag_geo";
	
	public static final String COLUMN_MAG_DEFAULT_LANG = "mag_deault_lang";
	public static final String COLUMN_MAG_TAGS = "mag_tags";
	public static final String COLUMN_MAG_LAST_ACCESS = "mag_last_access";

	//Table_Magazine_language
	public static final String TABLE_MAGAZINELANGUAGE = "magazine_language";  
	/**
	 * Five magazine_language columns, mag id, user id, lang id, lang code and lang name, are not
	 * null in the create statement, so an insert must supply all five or SQLite rejects it.
	 */
	public static final String COLUMN_MAGLAN_ID = "maglan_id";
	public static final String COLUMN_MAGLAN_MAG_ID = "maglan_mag_id";
	public static final String COLUMN_MAGLAN_USER_ID = "maglan_user_id";
	public static final String COLUMN_MAGLAN_LANG_ID = "maglan_lang_id";
	public static final String COLUMN_MAGLAN_LANG_CODE = "maglan_lang_code";
	public static final String COLUMN_MAGLAN_LANG_NAME = "maglan_lang_name";
	public static final String COLUMN_MAGLAN_TITLE = "maglan_title";
	public static final String COLUMN_MAGLAN_SUBTITLE = "maglan_subtitle";
	public static final String COLUMN_MAGLAN_DESCRIPTION = "maglan_description";
	//Table_ArticleLanguage
	public static final String TABLE_ARTICLELANGUAGE = "article_language"; 
	public static final String COLUMN_ARTICLELAN_ID = "articlelan_id";
	public static final String COLUMN_ARTICLELAN_USER_ID = "articlelan_user_id";
	public static final String COLUMN_ARTICLELAN_ARTICLE_ID = "articlelan_article_id";
	public static final String COLUMN_ARTICLELAN_MAGAZINE_ID = "articlelan_magazine_id";
	public static final String COLUMN_ARTICLELAN_LANGUAGE_CODE = "articlelan_lang_code";
	public static final String COLUMN_ARTICLELAN_LANGUAGE_ID = "articlelan_lang_id";
	public static final String COLUMN_ARTICLELAN_LANGUAGE_NAME = "articlelan_lang_name";
	public static final String COLUMN_ARTICLELAN_TITLE = "articlelan_title";
	public static final String COLUMN_ARTICLELAN_DES_HTML = "articlelan_description";
	public static final String COLUMN_ARTICLELAN_URL_AUDIO = "articlelan_url_audio";
	public static final String COLUMN_ARTICLELAN_URL_YOUTUBEVIDEO = "articlelan_url_youtubevideo";

	public static final String TABLE_ARTICLE_IMAGES = "article_images"; 
	public static final String COLUMN_IMG_ID = "img_id";   
	public static final String COLUMN_IMG_ARTICLE_ID = "img_article_id";
	public static final String COLUMN_IMG_ORDEN = "img_orden";
	public static final String COLUMN_IMG_URL_LOW = "img_url_low";
	public static final String COLUMN_IMG_URL_HIGH = "img_url_high";
	public static final String COLUMN_IMG_DATETIME = "img_datetime";

	

	public static final String TABLE_PROMO = "promo";  
	public static final String COLUMN_PROMO_ID = "promo_id";   
	public static final String COLUMN_PROMO_QR = "promo_qr";
	public static final String COLUMN_PROMO_URL_IMAGE = "promo_image_url";
	public static final String COLUMN_PROMO_FLAG = "promo_marca";
	public static final String COLUMN_PROMO_IS_VIEW = "promo_is_view";
	public static final String COLUMN_PROMO_ARTICLE_TITLE = "promo_article_title";
	public static final String COLUMN_PROMO_MAGAZINE_TITLE = "promo_magazine_title";
	public static final String COLUMN_PROMO_DATE = "promo_date";

	
	public static final String TABLE_CONFIG = "config";  
	public static final String COLUMN_CONFIG_ID = "config_id";   
	public static final String COLUMN_CONFIG_EMAIL = "config_email";
	public static final String COLUMN_CONFIG_FIRSTNAME = "config_firstname";
	public static final String COLUMN_CONFIG_LASTNAME = "config_lastname";
	public static final String COLUMN_CONFIG_TYPEREGISTER = "config_typeregister";
	public static final String COLUMN_CONFIG_PASSWD = "config_passwd";
	public static final String COLUMN_CONFIG_PHOTO = "config_photo";
	/**
	 * Stored under the name "config_isRegisterServer" and defaults to 0 when an insert omits it.
	 */
	public static final String COLUMN_CONFIG_SYNC = "config_isRegisterServer";
	public static final String COLUMN_CONFIG_LANG_DEFAULT = "config_lang_default";
	public static final String COLUMN_CONFIG_LANG_LAST_SELECT = "config_lang_last_select";
	
	/**
	 * Each concatenated fragment except the last ends in a comma, so adding a column means adding
	 * a comma to the line before it; user_datetime reads 0 when an insert does not set it.
	 */
	private static final String DATABASE_TABLE_USER = "create table museum(" +
			  COLUMN_USER_ID + " integer primary key autoincrement, " +
			  COLUMN_USER_NAME + " text, " +
			  COLUMN_USER_ADDRESS + " text, " +
			  COLUMN_USER_CITY + " text, " +
			  COLUMN_USER_COUNTRY + " text, " +
			  COLUMN_USER_URL_LOGO_MUSEUM_LOW + " text, " +
			  COLUMN_USER_URL_LOGO_MUSEUM_HIGH + " text, " +
			  COLUMN_USER_DATETIME + " integer DEFAULT 0," +
			  COLUMN_USER_URL_WEBPAGE + " text" +
			  ");";
	
	/**
	 * Like, total like, total view and datetime default to 0, so a new article row reads 0 for
	 * each unless given. The FOREIGN KEY table constraint has to follow all column definitions;
	 * SQLite only checks it when foreign key enforcement is switched on for the connection.
	 */
	private static final String DATABASE_TABLE_ARTICLE = "create table article ( " +
			  COLUMN_ARTICLE_ID + " integer primary key autoincrement, " +
			  COLUMN_ARTICLE_USER_ID + " integer ," +
			  COLUMN_ARTICLE_MAGAZINE_ID + " integer ," +
			  COLUMN_ARTICLE_LANGUAGE + " text, " +
			  COLUMN_ARTICLE_FULL_LANG + " text, " +
			  COLUMN_ARTICLE_NAME + " text, " +
			  COLUMN_ARTICLE_DES_ARTICLE_HTML + " text, " +
			  COLUMN_ARTICLE_QR_CODE + " text, " +
			  COLUMN_ARTICLE_QR_FILE + " text, " +
			  COLUMN_ARTICLE_URL_AUDIO + " text, " +
			  COLUMN_ARTICLE_IS_LIKE + " integer DEFAULT 0," +
			  COLUMN_ARTICLE_TOTAL_LIKE + " integer DEFAULT 0," +
			  COLUMN_ARTICLE_TOTAL_VIEW + " integer DEFAULT 0," +
			  COLUMN_ARTICLE_TAGS + " text, " +
			  COLUMN_ARTICLE_DATETIME + " integer DEFAULT 0, " +
			  "FOREIGN KEY (" + COLUMN_ARTICLE_USER_ID + ") REFERENCES museum ( user_id ) " +
			  " );";
	
	/**
	 * mag_museum_id is not null, so SQLiteDatabase.insert returns -1 for a row without it; the
	 * four total counters and last access default to 0.
	 */
	private static final String DATABASE_TABLE_MAGAZINE = "create table magazine (" +
			  COLUMN_MAG_ID + " integer primary key autoincrement, " +
			  COLUMN_MAG_MUSEUM_ID + " integer not null," +
			  COLUMN_MAG_TOTAL_VIEW + " integer DEFAULT 0," +
			  COLUMN_MAG_TOTAL_LIKE + " integer DEFAULT 0," +
			  COLUMN_MAG_TOTAL_COMMENT + " integer DEFAULT 0," +
			  COLUMN_MAG_TOTAL_ARTICLE + " integer DEFAULT 0," +
			 
			  COLUMN_MAG_COVER_LOW + " text," +
			  COLUMN_MAG_COVER_HIGH + " text," +
			  COLUMN_MAG_STREET + " text," +
			  COLUMN_MAG_CITY + " text," +
			  COLUMN_MAG_COUNTRY + " text," +
			  COLUMN_MAG_URL + " text," +
			  COLUMN_MAG_HOUR_OPEN + " text," +
			  COLUMN_MAG_HOUR_CLOSE + " text," +
			  COLUMN_MAG_DAY_OPEN + " text," +
			  COLUMN_MAG_DAY_CLOSE + " text," +
			  COLUMN_MAG_PROGRAM + " text," +
			  COLUMN_MAG_GEO + " text," +
			  
			  COLUMN_MAG_DEFAULT_LANG + " text," +
			  COLUMN_MAG_TAGS + " text," +
			  COLUMN_MAG_LAST_ACCESS + " integer DEFAULT 0" +
			  
			  ");";
	
	//TABLE_MAGAZINELANGUAGE
	private static final String DATABASE_TABLE_MAGAZINE_LANGUAGE = "create table magazine_language (" +
			  COLUMN_MAGLAN_ID + " integer primary key autoincrement, " +
			  COLUMN_MAGLAN_MAG_ID + " integer not null," +
			  COLUMN_MAGLAN_USER_ID + " integer not null," +
			  COLUMN_MAGLAN_LANG_ID + " integer not null," +
			  COLUMN_MAGLAN_LANG_CODE + " text not null," +
			  COLUMN_MAGLAN_LANG_NAME + " text not null," +
			  COLUMN_MAGLAN_TITLE + " text," +
			  COLUMN_MAGLAN_SUBTITLE + " text," +
			  COLUMN_MAGLAN_DESCRIPTION + " text" +
			  ");";
	
	/**
	 * The foreign key here links article_language to museum by user id; its article and magazine
	 * ids are plain integers with no REFERENCES clause.
	 */
	private static final String DATABASE_TABLE_ARTICLE_LANGUAGE = "create table article_language ( " +
			  COLUMN_ARTICLELAN_ID + " integer primary key autoincrement, " +
			  COLUMN_ARTICLELAN_USER_ID + " integer ," +
			  COLUMN_ARTICLELAN_ARTICLE_ID + " integer ," +
			  COLUMN_ARTICLELAN_MAGAZINE_ID + " integer ," +
			  COLUMN_ARTICLELAN_LANGUAGE_CODE + " text, " +
			  COLUMN_ARTICLELAN_LANGUAGE_ID + " integer, " +
			  COLUMN_ARTICLELAN_LANGUAGE_NAME + " text, " +
			  COLUMN_ARTICLELAN_TITLE + " text, " +
			  COLUMN_ARTICLELAN_DES_HTML + " text, " +
			  COLUMN_ARTICLELAN_URL_AUDIO + " text, " +
			  COLUMN_ARTICLELAN_URL_YOUTUBEVIDEO + " text, " +
			  " FOREIGN KEY (" + COLUMN_ARTICLELAN_USER_ID + ") REFERENCES museum ( user_id ) " +
			  " );";
	
	/**
	 * Both image URL columns are not null, so every image row needs a low and a high URL;
	 * img_orden has no default and stays null when an insert omits it.
	 */
	private static final String DATABASE_TABLE_ARTICLE_IMAGES = "create table article_images (" +
			  COLUMN_IMG_ID + " integer primary key autoincrement, " +
			  COLUMN_IMG_ARTICLE_ID + " integer , " +
			  COLUMN_IMG_ORDEN + " integer , " +
			  COLUMN_IMG_URL_LOW + " text not null, " +
			  COLUMN_IMG_URL_HIGH + " text not null, " +
			  COLUMN_IMG_DATETIME + " integer DEFAULT 0, " +
			  "FOREIGN KEY ( " + COLUMN_IMG_ARTICLE_ID + " ) REFERENCES article ( article_id )" +
			  ");";
	
	/**
	 * QR and image URL are required; flag, is-view and date default to 0 when not given.
	 */
	private static final String DATABASE_TABLE_PROMO = "create table promo (" +
			  COLUMN_PROMO_ID + " integer primary key autoincrement, " +
			  COLUMN_PROMO_QR + " text not null, " +
			  COLUMN_PROMO_URL_IMAGE + " text not null," +
			  COLUMN_PROMO_FLAG + " integer DEFAULT 0," +
			  COLUMN_PROMO_IS_VIEW + " integer DEFAULT 0," +
			  COLUMN_PROMO_ARTICLE_TITLE + " text," +
			  COLUMN_PROMO_MAGAZINE_TITLE + " text," +
			  COLUMN_PROMO_DATE + " integer DEFAULT 0" +
			  ");";
	
	/**
	 * Indexes on promo date and flag let lookups or sorting on those columns avoid a full table
	 * scan. They can only be created after the promo table exists, and dropping promo drops them
	 * with it.
	 */
	private static final String DATABASE_TABLE_PROMO_DATE_INDEX = "create index promo_date ON promo("+COLUMN_PROMO_DATE+");";
	private static final String DATABASE_TABLE_PROMO_FLAG_INDEX = "create index promo_flag ON promo("+COLUMN_PROMO_FLAG+");";
	
	
	/**
	 * Both language columns default to 'en' and the sync column to 0 when an insert leaves them
	 * out.
	 */
	private static final String DATABASE_TABLE_CONFIG = "create table config (" +
			  COLUMN_CONFIG_ID + " integer primary key autoincrement, " +
			  COLUMN_CONFIG_EMAIL + " text, " +
			  COLUMN_CONFIG_FIRSTNAME + " text," +
			  COLUMN_CONFIG_LASTNAME + " text," +
			  COLUMN_CONFIG_TYPEREGISTER + " text," +
			  COLUMN_CONFIG_PASSWD + " text," +
			  COLUMN_CONFIG_PHOTO + " text," +
			  COLUMN_CONFIG_SYNC + " integer DEFAULT 0," +
			  COLUMN_CONFIG_LANG_DEFAULT + " text DEFAULT 'en'," +
			  COLUMN_CONFIG_LANG_LAST_SELECT + " text DEFAULT 'en'" +
			  ");";
	
	
	/**
	 * Projection arrays for SQLiteDatabase.query; cursor column positions follow the array order,
	 * for example index 0 is user_id and index 8 is user_webpage here.
	 */
	public static final String[] allColumnsUser = { 
			COLUMN_USER_ID, 
			COLUMN_USER_NAME,
			COLUMN_USER_ADDRESS,
			COLUMN_USER_CITY,
			COLUMN_USER_COUNTRY,
			COLUMN_USER_URL_LOGO_MUSEUM_LOW,
			COLUMN_USER_URL_LOGO_MUSEUM_HIGH,
			COLUMN_USER_DATETIME,
			COLUMN_USER_URL_WEBPAGE
	};
	
	public static final String[] allColumnsArticle = { 
			COLUMN_ARTICLE_ID, 
			COLUMN_ARTICLE_USER_ID,
			COLUMN_ARTICLE_MAGAZINE_ID,
			COLUMN_ARTICLE_LANGUAGE,
			COLUMN_ARTICLE_FULL_LANG,
			COLUMN_ARTICLE_NAME,
			COLUMN_ARTICLE_DES_ARTICLE_HTML,
			COLUMN_ARTICLE_QR_CODE,
			COLUMN_ARTICLE_QR_FILE,
			COLUMN_ARTICLE_URL_AUDIO,
			COLUMN_ARTICLE_IS_LIKE,
			COLUMN_ARTICLE_TOTAL_LIKE,
			COLUMN_ARTICLE_TOTAL_VIEW,
			COLUMN_ARTICLE_TAGS, 
			COLUMN_ARTICLE_DATETIME
	};
	
	/**
	 * This array's order differs from the create statement: URL audio is index 8, YouTube URL 9
	 * and the description 10, so code reading the cursor by fixed position must use this order,
	 * not the table's.
	 */
	public static final String[] allColumnsArticleLan = { 
			COLUMN_ARTICLELAN_ID, 
			COLUMN_ARTICLELAN_USER_ID,
			COLUMN_ARTICLELAN_ARTICLE_ID,
			COLUMN_ARTICLELAN_MAGAZINE_ID,
			COLUMN_ARTICLELAN_LANGUAGE_CODE,
			COLUMN_ARTICLELAN_LANGUAGE_ID,
			COLUMN_ARTICLELAN_LANGUAGE_NAME,
			COLUMN_ARTICLELAN_TITLE,
			COLUMN_ARTICLELAN_URL_AUDIO,
			COLUMN_ARTICLELAN_URL_YOUTUBEVIDEO,
			COLUMN_ARTICLELAN_DES_HTML
	};
	
	
	public static final String[] allColumnsIMG = { 
			COLUMN_IMG_ID, 
			COLUMN_IMG_ARTICLE_ID,
			COLUMN_IMG_ORDEN,
			COLUMN_IMG_URL_LOW,
			COLUMN_IMG_URL_HIGH,
			COLUMN_IMG_DATETIME
	};

	/**
	 * Matches the promo table order, from promo_id at index 0 to promo_date at index 7.
	 */
	public static final String[] allColumnsPromo = { 
			COLUMN_PROMO_ID, 
			COLUMN_PROMO_QR,
			COLUMN_PROMO_URL_IMAGE,
			COLUMN_PROMO_FLAG,
			COLUMN_PROMO_IS_VIEW,
			COLUMN_PROMO_ARTICLE_TITLE,
			COLUMN_PROMO_MAGAZINE_TITLE,
			COLUMN_PROMO_DATE
	};
	
	
	public static final String[] allColumnsConfig = { 
		COLUMN_CONFIG_ID, 
		COLUMN_CONFIG_EMAIL,
		COLUMN_CONFIG_FIRSTNAME,
		COLUMN_CONFIG_LASTNAME,
		COLUMN_CONFIG_TYPEREGISTER,
		COLUMN_CONFIG_PASSWD,
		COLUMN_CONFIG_PHOTO,
		COLUMN_CONFIG_SYNC,
		COLUMN_CONFIG_LANG_DEFAULT,
		COLUMN_CONFIG_LANG_LAST_SELECT
	};
	
	/**
	 * Same order as the magazine create statement, from mag_id at index 0 to mag_last_access at
	 * index 20.
	 */
	public static final String[] allColumnsMag = { 
			COLUMN_MAG_ID,
			COLUMN_MAG_MUSEUM_ID,
			COLUMN_MAG_TOTAL_VIEW,
			COLUMN_MAG_TOTAL_LIKE,
			COLUMN_MAG_TOTAL_COMMENT,
			COLUMN_MAG_TOTAL_ARTICLE,
			COLUMN_MAG_COVER_LOW,
			COLUMN_MAG_COVER_HIGH,
			COLUMN_MAG_STREET,
			COLUMN_MAG_CITY,
			COLUMN_MAG_COUNTRY,
			COLUMN_MAG_URL,
			COLUMN_MAG_HOUR_OPEN,
			COLUMN_MAG_HOUR_CLOSE,
			COLUMN_MAG_DAY_OPEN,
			COLUMN_MAG_DAY_CLOSE,
			COLUMN_MAG_PROGRAM,
			COLUMN_MAG_GEO,
			COLUMN_MAG_DEFAULT_LANG,
			COLUMN_MAG_TAGS,
			COLUMN_MAG_LAST_ACCESS
	};
	
	public static final String[] allColumnsMagLan = { 
		COLUMN_MAGLAN_ID,
		COLUMN_MAGLAN_MAG_ID,
		COLUMN_MAGLAN_USER_ID,
		COLUMN_MAGLAN_LANG_ID,
		COLUMN_MAGLAN_LANG_CODE,
		COLUMN_MAGLAN_LANG_NAME,
		COLUMN_MAGLAN_TITLE,
		COLUMN_MAGLAN_SUBTITLE,
		COLUMN_MAGLAN_DESCRIPTION
	};
	
	/**
	 * Passing null as the cursor factory gives the default cursors; the database file is opened
	 * lazily by the framework, not here.
	 */
	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The framework calls this only when the file has no schema yet and wraps it in a transaction,
	 * so if any statement throws, none of the tables remain. Referenced tables come before the
	 * tables that point at them: museum before article and article_language, article before
	 * article_images.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_TABLE_USER);
		database.execSQL(DATABASE_TABLE_MAGAZINE);
		database.execSQL(DATABASE_TABLE_MAGAZINE_LANGUAGE);
		database.execSQL(DATABASE_TABLE_ARTICLE);
		database.execSQL(DATABASE_TABLE_ARTICLE_LANGUAGE);
		database.execSQL(DATABASE_TABLE_ARTICLE_IMAGES);
		database.execSQL(DATABASE_TABLE_PROMO);
		database.execSQL(DATABASE_TABLE_CONFIG);
		// Indexes run last because they need the promo table created above.
		database.execSQL(DATABASE_TABLE_PROMO_DATE_INDEX);
		database.execSQL(DATABASE_TABLE_PROMO_FLAG_INDEX);
		
	}

	/**
	 * Runs inside the framework's upgrade transaction with the stored version as oldVersion and
	 * DATABASE_VERSION as newVersion.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// With equal or lower versions the guard skips the drop, so existing data is left
		// untouched.
		if(newVersion>oldVersion) {
			// Tables are dropped before the tables they refer to: images before article, language
			// tables before their main tables, and museum last. IF EXISTS keeps the upgrade from
			// failing when an older file lacks one of them.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIG);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROMO);
			
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARTICLE_IMAGES);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARTICLELANGUAGE);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARTICLE);
			
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_MAGAZINELANGUAGE);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_MAGAZINE);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
			// Rebuilding through onCreate gives the same schema and promo indexes as a fresh
			// install, but every row, including config, is gone and must be written again.
			onCreate(db);
		}
	}

}
