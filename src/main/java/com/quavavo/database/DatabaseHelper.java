/*
 * Defines the SQLite schema for a team app: table and column name constants, the CREATE TABLE
 * strings built from them, and the DROP strings used to rebuild the tables. Android's
 * SQLiteOpenHelper drives the class. When the database file does not yet exist, onCreate runs the
 * ten CREATE statements in a fixed order. When the stored version is lower than DATABASE_VERSION,
 * onUpgrade drops every table and calls onCreate again, so every stored row is lost. Several
 * tables reuse the same column names, such as first_name, address1 and player_id, so one
 * constant's value can name columns in more than one table.
 */
package com.quavavo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLiteOpenHelper creates or opens the file only on the first getReadableDatabase or
 * getWritableDatabase call, and that is when onCreate or onUpgrade runs, not at construction.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Every table except schedule uses "_id" as its autoincrement integer primary key. Android's
	 * CursorAdapter expects a column with this exact name in the cursors it binds.
	 */
	public static final String KEY_ROW_ID = "_id";

	/**
	 * These DROP statements spell the table names as literals instead of using the DATABASE_TABLE_
	 * constants, so renaming a table means changing both strings. IF EXISTS keeps a drop from
	 * throwing when the table is absent.
	 */
	private static final String DATABASE_UPGRADE_PLAYER = "DROP TABLE IF EXISTS player";
	private static final String DATABASE_UPGRADE_COACH = "DROP TABLE IF EXISTS coach";
	private static final String DATABASE_UPGRADE_PARENT = "DROP TABLE IF EXISTS parent";
	private static final String DATABASE_UPGRADE_TEAM_INVITES = "DROP TABLE IF EXISTS team_invites";
	private static final String DATABASE_UPGRADE_PLAYER_POSITION = "DROP TABLE IF EXISTS player_position";
	private static final String DATABASE_UPGRADE_INJURY = "DROP TABLE IF EXISTS injury";
	private static final String DATABASE_UPGRADE_INJURY_AREA = "DROP TABLE IF EXISTS injury_area";
	private static final String DATABASE_UPGRADE_INJURY_DATA = "DROP TABLE IF EXISTS injury_data";
	private static final String DATABASE_UPGRADE_INJURY_MASTER_DATA = "DROP TABLE IF EXISTS injury_master_data";
	private static final String DATABASE_UPGRADE_SCHEDULE = "DROP TABLE IF EXISTS schedule";

	/**
	 * The file name under the app's databases directory. Changing it makes the helper create a
	 * fresh file and leave the old one in place.
	 */
	private static final String DATABASE_NAME = "teamsapp.db";
	/**
	 * The helper compares this with the version stored in the file. Raising it makes onUpgrade
	 * wipe and rebuild every table.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * These names are concatenated into the CREATE statements below. Quoting and escaping are
	 * never applied, so each name must be a valid bare SQL identifier.
	 */
	public static final String DATABASE_TABLE_COACH = "coach";
	public static final String DATABASE_TABLE_PLAYER = "player";
	public static final String DATABASE_TABLE_PARENT = "parent";
	public static final String DATABASE_TABLE_TEAM_INVITES = "team_invites";
	public static final String DATABASE_TABLE_PLAYER_POSITION = "player_position";
	public static final String DATABASE_TABLE_INJURY = "injury";
	public static final String DATABASE_TABLE_INJURY_AREA = "injury_area";
	public static final String DATABASE_TABLE_INJURY_DATA = "injury_data";
	public static final String DATABASE_TABLE_INJURY_MASTER_DATA = "injury_master_data";
	public static final String DATABASE_TABLE_SCHEDULE = "schedule";

	// Coach----------------------------
	public static final String KEY_COACH_ID = "coach_id";
	/**
	 * coach_id is a separate integer column from the _id row key, and no uniqueness constraint is
	 * placed on it. The same coach_id can appear in more than one row.
	 */
	public static final String KEY_COACH_FIRST_NAME = "first_name";
	public static final String KEY_COACH_LAST_NAME = "last_name";
	public static final String KEY_COACH_PHONE_NUMBER = "phone_no";
	public static final String KEY_COACH_EMAIL = "email";
	public static final String KEY_COACH_ADDRESS_ONE = "address1";
	public static final String KEY_COACH_ADDRESS_TWO = "address2";
	public static final String KEY_COACH_CITY = "city";
	public static final String KEY_COACH_ZIP = "zip";
	public static final String KEY_COACH_STATE = "state";
	public static final String KEY_COACH_STATE_ID = "state_id";
	public static final String KEY_COACH_TITLE = "title";
	// End -----------------------------

	// Player--------------------------
	public static final String KEY_PLAYER_ID = "player_id";
	/**
	 * In the player table, player_id is an integer column. parent and player_position reference it
	 * through FOREIGN KEY clauses.
	 */
	public static final String KEY_PLAYER_FIRST_NAME = "first_name";
	public static final String KEY_PLAYER_LAST_NAME = "last_name";
	public static final String KEY_PLAYER_JERSEY_NUMBER = "jersey_no";
	public static final String KEY_PLAYER_BIRTHDATE = "birthdate";
	public static final String KEY_PLAYER_HEIGHT_FEET = "height_feet";
	public static final String KEY_PLAYER_HEIGHT_INCH = "height_inch";
	public static final String KEY_PLAYER_WEIGHT = "weight";
	public static final String KEY_PLAYER_ADDRESS_ONE = "address1";
	public static final String KEY_PLAYER_ADDRESS_TWO = "address2";
	public static final String KEY_PLAYER_CITY = "city";
	public static final String KEY_PLAYER_ZIP = "zip";
	public static final String KEY_PLAYER_STATE = "state";
	public static final String KEY_PLAYER_COUNTRY = "country";
	public static final String KEY_PLAYER_STATE_ID = "state_id";
	// End -----------------------------

	// Player Position -----------------------
	public static final String KEY_PLAYER_POSITION_ID = "id";
	/**
	 * player_position stores "id" and its own player_id as text. The name "id" also appears in
	 * injury_master_data and schedule.
	 */
	public static final String KEY_PLAYER_POSITION_NAME = "name";
	public static final String KEY_PLAYER_POSITION_TYPE = "position_type";
	public static final String KEY_PLAYER_POSITION_DISPLAY_ORDER = "display_order";
	public static final String KEY_PLAYER_POSITION_ABBR = "abbr";
	public static final String KEY_PLAYER_POSITION_PLAYER_ID = "player_id";
	// End -----------------------------------------

	// Parent ----------------------------------
	public static final String KEY_PARENT_ID = "parent_id";
	/**
	 * parent rows carry player_id, which links each parent to one player row through the foreign
	 * key in the parent CREATE statement.
	 */
	public static final String KEY_PARENT_FIRST_NAME = "first_name";
	public static final String KEY_PARENT_LAST_NAME = "last_name";
	public static final String KEY_PARENT_EMAIL = "email";
	public static final String KEY_PARENT_CELL_PHONE = "cell_no";
	public static final String KEY_PARENT_WORK_PHONE = "work_no";
	public static final String KEY_PARENT_HOME_PHONE = "home_no";
	public static final String KEY_PARENT_STATE = "state";
	public static final String KEY_PARENT_COUNTRY = "country";
	public static final String KEY_PARENT_STATE_ID = "state_id";
	public static final String KEY_PARENT_ADDRESS_ONE = "address1";
	public static final String KEY_PARENT_ADDRESS_TWO = "address2";
	public static final String KEY_PARENT_CITY = "city";
	public static final String KEY_PARENT_ZIP = "zip";
	public static final String KEY_PARENT_PLAYER_ID = "player_id";
	// End -------------------------------------

	// Team Invites ----------------------------
	public static final String KEY_TEAM_INVITES_CONNECTION_ID = "connection_id";
	/**
	 * team_invites has no foreign key. connection_id and request_type are stored exactly as
	 * supplied.
	 */
	public static final String KEY_TEAM_INVITES_FIRST_NAME = "first_name";
	public static final String KEY_TEAM_INVITES_IS_ACCEPTED = "is_accepted";
	public static final String KEY_TEAM_INVITES_LAST_NAME = "last_name";
	public static final String KEY_TEAM_INVITES_EMAIL_ID = "email_id";
	public static final String KEY_TEAM_INVITES_REQUEST_TYPE = "request_type";
	// End ------------------------------------

	// Injury ----------------------------------
	public static final String KEY_INJURY_ID = "injury_id";
	/**
	 * In the injury table, injury_id and player_id are declared text, while the player table
	 * stores player_id as an integer. SQLite's type affinity decides how a value compares across
	 * the two tables.
	 */
	public static final String KEY_INJURY_JERSEY_NUMBER = "jersey_number";
	public static final String KEY_INJURY_PARENT1_ID = "parent1_id";
	public static final String KEY_INJURY_PARENT2_ID = "parent2_id";
	public static final String KEY_INJURY_PLAYER_ID = "player_id";
	public static final String KEY_INJURY_FIRST_NAME = "first_name";
	public static final String KEY_INJURY_LAST_NAME = "last_name";
	public static final String KEY_INJURY_IMAGE_URL = "image_url";
	public static final String KEY_INJURY_CREATED = "created";
	public static final String KEY_INJURY_WITNESS = "witness";
	// End ------------------------------------------

	// Injury Area----------------------------------
	public static final String KEY_INJURY_AREA_ID = "injury_id";
	public static final String KEY_INJURY_AREA_POSITION = "position";
	public static final String KEY_INJURY_AREA_Y_COORDINATE = "y_coordinate";
	public static final String KEY_INJURY_AREA_X_COORDINATE = "x_coordinate";
	// End ------------------------------------------

	// Injury Data---------------------------------
	public static final String KEY_INJURY_DATA_INJURY_ID = "injury_id";
	/**
	 * injury_master_id points by value to the id column of injury_master_data. type_name repeats
	 * the master row's type_name column.
	 */
	public static final String KEY_INJURY_DATA_INJURY_MASTER_ID = "injury_master_id";
	public static final String KEY_INJURY_DATA_NOTE = "data_note";
	public static final String KEY_INJURY_DATA_OTHER = "data_other";
	public static final String KEY_INJURY_DATA_TYPE_NAME = "type_name";
	// End ------------------------------------------

	// Injury Master Data ---------------------------------
	public static final String KEY_INJURY_MASTER_DATA_ID = "id";
	/**
	 * injury_master_data's "id" is an integer here, while injury_data keeps the matching
	 * injury_master_id as text.
	 */
	public static final String KEY_INJURY_MASTER_DATA_TYPE_NAME = "type_name";
	public static final String KEY_INJURY_MASTER_DATA_NAME = "name";
	// End ------------------------------------------

	// Schedule

	public static final String KEY_SCHEDULE_ID = "id";
	/**
	 * The schedule table uses "id" and user_id as plain text columns, with no _id key.
	 */
	public static final String KEY_SCHEDULE_EVENT_DATE = "event_date";
	public static final String KEY_SCHEDULE_EVENT_TYPE = "event_type";
	public static final String KEY_SCHEDULE_TIME = "time";
	public static final String KEY_SCHEDULE_END_TIME = "end_time";
	public static final String KEY_SCHEDULE_LOCATION = "location";
	public static final String KEY_SCHEDULE_USER_ID = "user_id";

	// COACH , PLAYER , PARENT TABLES
	private static final String DATABASE_CREATE_TABLE_COACH = "create table "
			+ DATABASE_TABLE_COACH + "(" + KEY_ROW_ID + " "
			+ "integer primary key autoincrement, " + KEY_COACH_ID
			+ " integer, " + KEY_COACH_FIRST_NAME + " text, "
			+ KEY_COACH_LAST_NAME + " text, " + KEY_COACH_TITLE + " text, "
			+ KEY_COACH_PHONE_NUMBER + " text, " + KEY_COACH_EMAIL + " text, "
			+ KEY_COACH_ADDRESS_ONE + " text, " + KEY_COACH_ADDRESS_TWO
			+ " text, " + KEY_COACH_CITY + " text, " + KEY_COACH_ZIP
			+ " text, " + KEY_COACH_STATE + " text, " + KEY_COACH_STATE_ID
			 + " text  );";

	/**
	 * The concatenation yields, for example, "create table player(_id integer primary key
	 * autoincrement, player_id integer , first_name text, ..., state_id text  );". The doubled
	 * spaces are accepted by SQLite.
	 */
	private static final String DATABASE_CREATE_TABLE_PLAYER = "create table "
			+ DATABASE_TABLE_PLAYER + "(" + KEY_ROW_ID + " "
			+ "integer primary key autoincrement, " + KEY_PLAYER_ID
			+ " integer , " + KEY_PLAYER_FIRST_NAME + " text, "
			+ KEY_PLAYER_LAST_NAME + " text, " + KEY_PLAYER_JERSEY_NUMBER
			+ " text, " + KEY_PLAYER_BIRTHDATE + " text, "
			+ KEY_PLAYER_HEIGHT_FEET + " text, " + KEY_PLAYER_HEIGHT_INCH
			+ " text, " + KEY_PLAYER_WEIGHT + " text, "
			+ KEY_PLAYER_ADDRESS_ONE + " text, " + KEY_PLAYER_ADDRESS_TWO
			+ " text, " + KEY_PLAYER_CITY + " text, " + KEY_PLAYER_ZIP
			+ " text, " + KEY_PLAYER_STATE + " text, " + KEY_PLAYER_COUNTRY
			+ " text, " + KEY_PLAYER_STATE_ID
			+ " text  );";

	private static final String DATABASE_CREATE_TABLE_PARENT = "create table "
			+ DATABASE_TABLE_PARENT + "(" + KEY_ROW_ID + " "
			+ "integer primary key autoincrement, " + KEY_PARENT_ID
			+ " integer , " + KEY_PARENT_FIRST_NAME + " text, "
			+ KEY_PARENT_LAST_NAME + " text, " + KEY_PARENT_CELL_PHONE
			+ " text, " + KEY_PARENT_HOME_PHONE + " text, "
			+ KEY_PARENT_WORK_PHONE + " text, " + KEY_PARENT_EMAIL + " text, "
			+ KEY_PARENT_ADDRESS_ONE + " text, " + KEY_PARENT_ADDRESS_TWO
			+ " text, " + KEY_PARENT_STATE_ID + " text, " + KEY_PARENT_CITY
			+ " text, " + KEY_PARENT_ZIP + " text, " + KEY_PARENT_COUNTRY
			+ " text, " + KEY_PARENT_STATE + " text, " + KEY_PARENT_PLAYER_ID
			+ " integer, " + "FOREIGN KEY (" + KEY_PARENT_PLAYER_ID
			+ ") REFERENCES " + DATABASE_TABLE_PLAYER + " (" + KEY_PLAYER_ID
			+ ")" + ");";

	/**
	 * Every column after _id is text, including display_order. Sorting on it in SQL compares
	 * strings, so "10" sorts before "9".
	 */
	private static final String DATABASE_CREATE_TABLE_PLAYER_POSITION = "create table "
			+ DATABASE_TABLE_PLAYER_POSITION
			+ "("
			+ KEY_ROW_ID
			+ " "
			+ "integer primary key autoincrement, "
			+ KEY_PLAYER_POSITION_ID
			+ " text, "
			+ KEY_PLAYER_POSITION_NAME
			+ " text, "
			+ KEY_PLAYER_POSITION_TYPE
			+ " text, "
			+ KEY_PLAYER_POSITION_DISPLAY_ORDER
			+ " text, "
			+ KEY_PLAYER_POSITION_ABBR
			+ " text, "
			+ KEY_PLAYER_POSITION_PLAYER_ID
			+ " text, "
			+ "FOREIGN KEY( "
			+ KEY_PLAYER_POSITION_PLAYER_ID
			+ " ) REFERENCES "
			+ DATABASE_TABLE_PLAYER + " (" + KEY_PLAYER_ID + " ));";

	/**
	 * SQLite has no boolean type, so is_accepted holds whatever integer value is written to it.
	 */
	private static final String DATABASE_CREATE_TABLE_TEAM_INVITES = "create table "
			+ DATABASE_TABLE_TEAM_INVITES
			+ "("
			+ KEY_ROW_ID
			+ " "
			+ "integer primary key autoincrement, "
			+ KEY_TEAM_INVITES_CONNECTION_ID
			+ " integer, "
			+ KEY_TEAM_INVITES_FIRST_NAME
			+ " text, "
			+ KEY_TEAM_INVITES_IS_ACCEPTED
			+ " integer, "
			+ KEY_TEAM_INVITES_LAST_NAME
			+ " text, "
			+ KEY_TEAM_INVITES_EMAIL_ID
			+ " text, "
			+ KEY_TEAM_INVITES_REQUEST_TYPE
			+ " text );";
	// END

	// INJURY, INJURY AREA , INJURY DATA, INJURY MASTER DATA TABLES
	private static final String DATABASE_CREATE_TABLE_INJURY = "create table "
			+ DATABASE_TABLE_INJURY + "(" + KEY_ROW_ID + " "
			+ "integer primary key autoincrement, " + KEY_INJURY_ID
			+ " text, " + KEY_INJURY_JERSEY_NUMBER + " text, "
			+ KEY_INJURY_PARENT1_ID + " text, " + KEY_INJURY_PARENT2_ID
			+ " text, " + KEY_INJURY_PLAYER_ID + " text, "
			+ KEY_INJURY_FIRST_NAME + " text, " + KEY_INJURY_LAST_NAME
			+ " text, " + KEY_INJURY_IMAGE_URL + " text, " + KEY_INJURY_CREATED
			+ " text, " + KEY_INJURY_WITNESS + " text " + ");";

	/**
	 * The coordinates and position are declared text. Arithmetic or numeric ordering on them
	 * depends on SQLite converting the stored strings.
	 */
	private static final String DATABASE_CREATE_TABLE_INJURY_AREA = "create table "
			+ DATABASE_TABLE_INJURY_AREA
			+ "("
			+ KEY_ROW_ID
			+ " "
			+ "integer primary key autoincrement, "
			+ KEY_INJURY_AREA_ID
			+ " text, "
			+ KEY_INJURY_AREA_POSITION
			+ " text, "
			+ KEY_INJURY_AREA_Y_COORDINATE
			+ " text, "
			+ KEY_INJURY_AREA_X_COORDINATE
			+ " text "
			+ ");";

	/**
	 * Columns are declared here in a different order from the constants above. A SELECT * returns
	 * them in this order: _id, data_note, data_other, injury_id, injury_master_id, type_name.
	 */
	private static final String DATABASE_CREATE_TABLE_INJURY_DATA = "create table "
			+ DATABASE_TABLE_INJURY_DATA
			+ "("
			+ KEY_ROW_ID
			+ " "
			+ "integer primary key autoincrement, "
			+ KEY_INJURY_DATA_NOTE
			+ " text, "
			+ KEY_INJURY_DATA_OTHER
			+ " text, "
			+ KEY_INJURY_DATA_INJURY_ID
			+ " text, "
			+ KEY_INJURY_DATA_INJURY_MASTER_ID
			+ " text, "
			+ KEY_INJURY_DATA_TYPE_NAME
			+ " text "
			+ ");";

	/**
	 * The master table stores only an id, a name and a type_name per row. injury_data rows refer
	 * to these rows by id.
	 */
	private static final String DATABASE_CREATE_TABLE_INJURY_MASTER_DATA = "create table "
			+ DATABASE_TABLE_INJURY_MASTER_DATA
			+ "("
			+ KEY_ROW_ID
			+ " "
			+ "integer primary key autoincrement, "
			+ KEY_INJURY_MASTER_DATA_ID
			+ " integer, "
			+ KEY_INJURY_MASTER_DATA_NAME
			+ " text, "
			+ KEY_INJURY_MASTER_DATA_TYPE_NAME + " text " + ");";

	// END

	// Schedule Table
	private static final String DATABASE_CREATE_TABLE_SCHEDEULE = "CREATE TABLE "
			+ DATABASE_TABLE_SCHEDULE
			+ "("
			+ KEY_SCHEDULE_ID
			+ " TEXT, "
			+ KEY_SCHEDULE_USER_ID
			+ " TEXT, "
			+ KEY_SCHEDULE_EVENT_DATE
			+ " INTEGER , "
			+ KEY_SCHEDULE_LOCATION
			+ " TEXT NOT NULL, "
			+ KEY_SCHEDULE_EVENT_TYPE
			+ " TEXT NOT NULL, "
			+ KEY_SCHEDULE_TIME
			+ " REAL, "
			+ KEY_SCHEDULE_END_TIME + " REAL );";

	/**
	 * A null CursorFactory makes queries return the default SQLite cursors. The constructor does
	 * no disk work itself.
	 */
	public DatabaseHelper(Context mContext) {
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * SQLiteOpenHelper runs this inside a transaction. If any statement throws, none of the tables
	 * persist and the next open tries again.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Statements use plain "create table" without IF NOT EXISTS, so running this on a database
		// that already holds any of these tables throws.
		db.execSQL(DATABASE_CREATE_TABLE_COACH);
		db.execSQL(DATABASE_CREATE_TABLE_PLAYER);
		db.execSQL(DATABASE_CREATE_TABLE_PARENT);
		db.execSQL(DATABASE_CREATE_TABLE_PLAYER_POSITION);
		db.execSQL(DATABASE_CREATE_TABLE_TEAM_INVITES);
		db.execSQL(DATABASE_CREATE_TABLE_INJURY);
		db.execSQL(DATABASE_CREATE_TABLE_INJURY_AREA);
		db.execSQL(DATABASE_CREATE_TABLE_INJURY_DATA);
		db.execSQL(DATABASE_CREATE_TABLE_INJURY_MASTER_DATA);
		// schedule declares location and event_type NOT NULL, so an insert that omits either
		// fails. event_date is integer affinity, and time and end_time are real.
		db.execSQL(DATABASE_CREATE_TABLE_SCHEDEULE);
		// Verbose log under the "database" tag, written only after all ten CREATE statements have
		// succeeded.
		Log.v("database", "database created");
	}

	/**
	 * Example: a file stored at version 1 opened with DATABASE_VERSION 2 gives oldVersion 1 and
	 * newVersion 2, so every table is dropped and recreated empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			dropTableAndCreateAgain(db);
		}
		// Logged on every call, including when the version check skips the rebuild.
		Log.v("database", "database updated");
	}

	/**
	 * Public, so callers holding an open database can also use it to wipe all ten tables. A table
	 * added to onCreate must also get a DROP line here, or the following onCreate fails with
	 * "table already exists".
	 */
	public void dropTableAndCreateAgain(SQLiteDatabase db) {
		db.execSQL(DATABASE_UPGRADE_COACH);
		db.execSQL(DATABASE_UPGRADE_PARENT);
		db.execSQL(DATABASE_UPGRADE_PLAYER);
		db.execSQL(DATABASE_UPGRADE_PLAYER_POSITION);
		db.execSQL(DATABASE_UPGRADE_TEAM_INVITES);
		db.execSQL(DATABASE_UPGRADE_INJURY);
		db.execSQL(DATABASE_UPGRADE_INJURY_AREA);
		db.execSQL(DATABASE_UPGRADE_INJURY_DATA);
		db.execSQL(DATABASE_UPGRADE_INJURY_MASTER_DATA);
		db.execSQL(DATABASE_UPGRADE_SCHEDULE);
		// Safe to call only after all ten drops have succeeded, because onCreate's statements fail
		// on any table that still exists.
		onCreate(db);
	}

}
