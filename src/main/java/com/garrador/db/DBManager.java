/*
 * Manages the SQLite database file hyb.db, at schema version 1, through one shared
 * SQLiteOpenHelper instance and static helpers that open, close and reset it. getDBManager builds
 * the shared instance on first use. The static connection getters return null instead of throwing,
 * so callers must check what they get back. The schema lives in createTable, which both onCreate
 * and onUpgrade run. It is guarded by a flag named db_create_tag, kept through SharedUtil:
 * createTable sets it to ok after building every table and dropTable clears it.
 * deleteHomeInfoTable and deleteTableData empty chosen tables by dropping and recreating them
 * inside one transaction.
 */
package com.garrador.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garrador.util.DateUtil;
import com.garrador.util.SharedUtil;

/**
 * 数据库管理类
 */
public class DBManager extends SQLiteOpenHelper {

	// 定义全局的连接
	private static DBManager dbManager;

	/**
	 * Used for the flag reads and writes in createTable and dropTable, and for reaching the shared
	 * instance in the delete methods. On the shared instance this is whichever Context was passed
	 * on the first getDBManager call.
	 */
	private Context context;

	// 获取连接的方法
	public static DBManager getDBManager(Context context) {
		// The outer null check skips the lock once the instance exists. The inner check, under the
		// class lock, stops two threads that both saw null from building two helpers. A Context
		// passed on a later call is ignored, since only the first call reaches the constructor.
		if (dbManager == null) {
			synchronized (DBManager.class) {
				if (dbManager == null) {
					dbManager = new DBManager(context);
				}
			}
		}
		return dbManager;
	}

	/**
	 * 构造方法
	 */
	public DBManager(Context context) {
		// 创建数据库名字为hyb.db
		super(context, "hyb.db", null, 1);
		this.context = context;
	}

	/**
	 * Opens the shared helper's database for reading. If opening fails, the exception is only
	 * logged under the gxb tag with its message, so a null return is the caller's only sign of
	 * failure.
	 */
	public static SQLiteDatabase getReadableDBConnection(Context context) {
		SQLiteDatabase database = null;
		try {
			dbManager = DBManager.getDBManager(context);
			database = dbManager.getReadableDatabase();
		} catch (Exception e) {
			Log.v("gxb", "执行DBManager的getReadableDBConnection方法时出错,错误时间"
					+ DateUtil.getNowDate() + "原因==" + e.getMessage());
		}
		return database;
	}
	
	/**
	 * Works like getReadableDBConnection but opens for writing. On failure it logs and returns
	 * null, so callers must test the result before using it.
	 */
	public static SQLiteDatabase getWritableDBConnection(Context context) {
		SQLiteDatabase database = null;
		try {
			dbManager = DBManager.getDBManager(context);
			database = dbManager.getWritableDatabase();
		} catch (Exception e) {
			Log.v("gxb", "执行DBManager的getWritableDBConnection方法时出错,错误时间"
					+ DateUtil.getNowDate() + "原因==" + e.getMessage());
		}
		return database;
	}

	// 关闭链接
	public static void closeAll(Cursor cursor, SQLiteDatabase db) {
		// 关闭游标
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		// 关闭连接
		if (db != null && db.isOpen())
			db.close();
	}

	/**
	 * 关闭游标
	 */
	public static void closeCursor(Cursor cursor) {
		// 关闭游标
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	/**
	 * This closes the database object that the shared helper hands out, so a later
	 * getReadableDatabase or getWritableDatabase call on the helper opens the file again. A null
	 * or already closed database is left alone.
	 */
	public static void closeDB(SQLiteDatabase database) {
		// 关闭连接
		if (database != null && database.isOpen())
			database.close();
	}

	// 第一次创建数据库调用
	@Override
	public void onCreate(SQLiteDatabase database) {
		// SQLiteOpenHelper calls onCreate only when hyb.db has no schema version yet. Whether any
		// table is actually made is then decided by the stored flag in createTable.
		createTable(database);
	}

	/**
	 * 创建表结构
	 */
	private void createTable(SQLiteDatabase database) {
		// SQLiteOpenHelper runs onCreate and onUpgrade inside its own transaction, so rethrowing
		// from here also rolls back any tables already created in this pass.
		try {
			// The "ok" tag is kept through SharedUtil rather than in the database, so this whole
			// block runs only while that stored value is not "ok". Any exception, including one
			// from this lookup, is logged below and thrown again, so onCreate does not complete.
			boolean isCreate = SharedUtil.getSharedData(context, "db_create_tag").equals("ok");
			// Example: on a fresh install, where the stored value is anything other than ok, all
			// 23 CREATE statements below run and then the flag is set to ok.
			if (!isCreate) {
				// The start and end log lines carry millisecond clock readings, so the difference
				// between them is the time spent building the schema.
				Log.v("gxb", "开始创建表结构,开始时间=" + System.currentTimeMillis());
				// 交通数据区表
				database
						.execSQL("CREATE TABLE IF NOT EXISTS  T_CAR_DATA  ( ID  INTEGER primary key autoincrement, CAR_VALUE  text, CAR_FULL_NAME  text,CAR_TYPE  INTEGER(2),  CREATED_TIME  DATE  default (datetime('now', 'localtime')));");

				// 区域表
				database
						.execSQL("CREATE TABLE IF NOT EXISTS T_DIRECTION_NAME ( ID INTEGER primary key autoincrement ,DIRECTION_CODE VARCHAR2(6) ,DIRECTION_NAME VARCHAR2(100) , DIRECTION_LEVEL VARCHAR2(1) , DIRECTION_ABC VARCHAR2(1) , OWNER_CODE  VARCHAR2(6) , CREATED_TIME DATE default (datetime('now', 'localtime')));");

				// city_table 表
				database
						.execSQL("CREATE TABLE IF NOT EXISTS city_table ( _id INTEGER primary key autoincrement, user_name  text,city_name text, city_type  text, city_code  text);");

				// company_table 表
				database
						.execSQL("CREATE TABLE IF NOT EXISTS company_table (_id  INTEGER primary key autoincrement,  current_user_name text,company_id text, company_name text, company_address  text, company_line_info  text, company_area text, contact_name  text, contact_telephone text, contact_mobile text, company_org_type  text, is_del text, good_count  text, mod_count text, bad_count text, company_album text, company_is_registe text,company_order text);");

				// friend_ids_table 表
				database
						.execSQL("CREATE TABLE IF NOT EXISTS friend_ids_table ( _id INTEGER primary key autoincrement,  current_user_name text,company_id text, friend_user_name  text);");

				// org_offset_table 表
				database
						.execSQL("CREATE TABLE IF NOT EXISTS org_offset_table ( _id  INTEGER primary key autoincrement,  current_user_name text,org_offset text);");

				// 资讯列表
				database
						.execSQL(" CREATE TABLE IF NOT EXISTS T_HYB_DYNAMIC_MESSAGE (ID INTEGER primary key autoincrement, MESSAGE_ID INTEGER,USER_NAME text, REAL_NAME text,FROM_REAL_NAME text,IS_RELAY INTEGER,IS_COMMEND INTEGER, TYPE INTEGER,TAG text,CONTENT text,PHOTO_URL text, SHARE_TIME text,CITY_NAME text,Z_COUNT INTEGER,TITLE text, CREATED_TIME TIMESTAMP default (datetime('now', 'localtime')),IS_DEL INTEGER, RELAY_CONTENT text,IS_TOP INTEGER,SEND_TYPE INTEGER,COMMENT_COUNT INTEGER);");
				// Unlike every other table here, T_HYB_DYNAMIC_COMMENT declares no primary key, so
				// its rows are keyed only by SQLite's hidden rowid and repeated COMMENT_ID values
				// are accepted.
				database
						.execSQL(" CREATE TABLE IF NOT EXISTS T_HYB_DYNAMIC_COMMENT ( MESSAGE_ID text,USER_NAME text,COMMENT_ID text, REAL_NAME text,CONTENT text,TIME TIMESTAMP default (datetime('now', 'localtime')), TYPE INTEGER,TO_USER_NAME text,TO_REAL_NAME text);");
				

				// SQLite treats declared column types only as type affinity, so text columns such
				// as cooperation_count accept any value, and lengths like VARCHAR2(6) in
				// T_DIRECTION_NAME are not enforced.
				database
						.execSQL(" CREATE TABLE IF NOT EXISTS friend_table (_id INTEGER primary key autoincrement,  current_user_name text,user_id text, name text, user_name text, note_name text,friend_image_url_m text, friend_iamge_url_b text, cooperation_count text,city text, group_name  text,direction text,dy_count text,name_pinyin text,is_registered text);");

				database
						.execSQL(" CREATE TABLE IF NOT EXISTS hello_table ( _id INTEGER primary key autoincrement,  current_user_name text,msg_type text, msg  text);");

				// home_photo_table and impress_msg_table are the two tables that
				// deleteHomeInfoTable resets. deleteTableData leaves them untouched, along with
				// T_CAR_DATA and T_DIRECTION_NAME.
				database
						.execSQL(" CREATE TABLE IF NOT EXISTS home_photo_table ( _id INTEGER primary key autoincrement, photo_url  text,action_url text, photo_loc INTEGER);");

				database
						.execSQL("CREATE TABLE IF NOT EXISTS impress_msg_table (_id INTEGER primary key autoincrement, msg text, msg_type text);");

				database
						.execSQL("CREATE TABLE  IF NOT EXISTS local_company_table (_id INTEGER primary key autoincrement,current_user_name text, company_id text,company_name text,company_address text, company_line_info text,company_area text,contact_name text, contact_telephone text,contact_mobile text,company_org_type text,is_del text, good_count text,mod_count text, bad_count text,company_album text, company_is_registe  text,company_order text);");

				database
						.execSQL("CREATE TABLE IF NOT EXISTS local_friend_ids_table (_id INTEGER primary key autoincrement,current_user_name text,company_id text,friend_user_name text);");

				database
						.execSQL("CREATE TABLE IF NOT EXISTS local_friends_table (_id INTEGER primary key autoincrement, current_user_name text,friend_user_name text,current_city text,time  text,type  text);");

				database
						.execSQL("CREATE TABLE  IF NOT EXISTS local_photo_table(_id  INTEGER primary key autoincrement, photo_url text,photo_local_name text);");

				// _ID is written in upper case here, but SQLite column names are case-insensitive,
				// so queries on _id still match it.
				database
						.execSQL("CREATE TABLE  IF NOT EXISTS location_data (_ID INTEGER PRIMARY KEY autoincrement,MCC TEXT,MNC TEXT,LAC TEXT,CELL_ID TEXT,LAT TEXT,LNG TEXT,ADDRESS TEXT,TIME TEXT,ERROR_CODE INTEGER);");

				// A row inserted without created_time gets the device's local time as text of the
				// form YYYY-MM-DD HH:MM:SS, from datetime('now', 'localtime'). The CREATED_TIME
				// and TIME defaults in the other tables work the same way.
				database
						.execSQL("CREATE TABLE IF NOT EXISTS t_hyb_sys_message(_id INTEGER primary key autoincrement,  message_id text,message_json text,created_time TIMESTAMP default (datetime('now', 'localtime')));");

				database
						.execSQL("CREATE TABLE  IF NOT EXISTS my_inf_view_table (_id INTEGER primary key autoincrement,  user_id text,group_id text,module text,tittle text,url text);");

				database
						.execSQL("CREATE TABLE   IF NOT EXISTS pos_table(_id INTEGER primary key autoincrement, current_user_id text,user_name text,city text,city_code  text);");

				database
						.execSQL("CREATE TABLE   IF NOT EXISTS reply_table(_id INTEGER primary key autoincrement, current_user_name text,msg_id text,msg_type text,msg text);");

				database
						.execSQL("CREATE TABLE   IF NOT EXISTS setting_view_table(_id INTEGER primary key autoincrement, user_id text,group_id text,module text,tittle text,url text);");
				
				// history's id is INTEGER PRIMARY KEY without autoincrement, so it aliases the
				// rowid, and SQLite may reuse the largest id after that row is deleted; the
				// autoincrement keys in the other tables are never reused.
				database.execSQL("CREATE TABLE IF NOT EXISTS history(id INTEGER PRIMARY KEY, text TEXT,format TEXT,display TEXT,timestamp TEXT,details TEXT);");
				
				// This line is reached only after every CREATE above has succeeded. If one throws,
				// control jumps straight to the catch and the flag keeps its old value.
				SharedUtil.saveSharedData(context, "db_create_tag", "ok");
				
				Log.v("gxb", "结束创建表结构,结束时间=" + System.currentTimeMillis());
			}
			
		} catch (Exception e) {
			// Errors are logged and thrown again, so a failed creation is not recorded as done
			// and runs again on the next open.
			Log.v("gxb", "创建表结构时出现异常,异常时间==" + DateUtil.getNowDate() + "原因=="
					+ e.getMessage());
			throw new RuntimeException(e);
		}
	}

	/**
	 * 删除表结构
	 */
	private void dropTable(SQLiteDatabase database) {
		// Unlike createTable, this method only logs failures and never throws them, so onUpgrade
		// goes on to call createTable even when a drop fails.
		try {
			Log.v("gxb", "开始删除表数据,开始时间=" + System.currentTimeMillis());
			// 交通数据区表
			database.execSQL("DROP TABLE IF EXISTS T_CAR_DATA;");

			// 区域表
			database
					.execSQL("DROP TABLE IF EXISTS T_DIRECTION_NAME;");

			// city_table 表
			database
					.execSQL("DROP TABLE IF EXISTS city_table;");

			// city_table 表
			database
					.execSQL("DROP TABLE IF EXISTS city_table;");

			// company_table 表
			database
					.execSQL("DROP TABLE IF EXISTS company_table;");

			// friend_ids_table 表
			database
					.execSQL("DROP TABLE IF EXISTS friend_ids_table;");

			// org_offset_table 表
			database
					.execSQL("DROP TABLE IF EXISTS org_offset_table;");

			// 资讯列表
			database
					.execSQL("DROP TABLE IF EXISTS T_HYB_DYNAMIC_MESSAGE;");
			database
					.execSQL("DROP TABLE IF EXISTS T_HYB_DYNAMIC_COMMENT;");

			database
					.execSQL("DROP TABLE IF EXISTS friend_table;");

			database
					.execSQL("DROP TABLE IF EXISTS hello_table;");

			database
			.execSQL("DROP TABLE IF EXISTS home_photo_table;");

			database
					.execSQL("DROP TABLE IF EXISTS impress_msg_table;");

			database
					.execSQL("DROP TABLE IF EXISTS local_company_table;");

			database
					.execSQL("DROP TABLE IF EXISTS local_friend_ids_table;");

			database
					.execSQL("DROP TABLE IF EXISTS local_friends_table;");

			database
					.execSQL("DROP TABLE IF EXISTS local_photo_table;");

			database
					.execSQL("DROP TABLE IF EXISTS location_data;");

			database
					.execSQL("DROP TABLE IF EXISTS t_hyb_sys_message;");

			database
					.execSQL("DROP TABLE IF EXISTS my_inf_view_table;");

			database
					.execSQL("DROP TABLE IF EXISTS pos_table;");

			database
					.execSQL("DROP TABLE IF EXISTS reply_table;");

			database
					.execSQL("DROP TABLE IF EXISTS setting_view_table;");
			
			database
			.execSQL("DROP TABLE IF EXISTS history;");
			
			// Clearing the flag is what lets the createTable call that follows in onUpgrade
			// rebuild the schema; while the flag still read ok, createTable would run no statement
			// and the dropped tables would stay gone. If a drop above throws, this line is skipped
			// and the flag is not cleared.
			SharedUtil.saveSharedData(context, "db_create_tag", "");
			
			Log.v("gxb", "结束删除表数据,结束时间=" + System.currentTimeMillis());
		} catch (Exception e) {
			Log.v("gxb", "删除表结构时出现异常,异常时间==" + DateUtil.getNowDate() + "原因=="
					+ e.getMessage());
		}
	}

	/**
	 * 删除首页信息表
	 */
	public void deleteHomeInfoTable() throws Exception {
		// Opens the database through the shared instance. Any SQL failure propagates to the
		// caller, as the throws clause allows.
		DBManager dbManager = DBManager.getDBManager(context);
		SQLiteDatabase database = null;
		try {
			database = dbManager.getWritableDatabase();
			// Dropping and recreating inside one transaction empties both tables as a unit. If any
			// of the four statements throws, setTransactionSuccessful is skipped and
			// endTransaction rolls all of them back, so the old rows remain.
			database.beginTransaction();
			database
					.execSQL("DROP TABLE IF EXISTS home_photo_table;");

			database
					.execSQL("DROP TABLE IF EXISTS impress_msg_table;");

			// These CREATE statements repeat createTable's definitions word for word, so a column
			// change made there must also be copied here and into deleteTableData.
			database
					.execSQL(" CREATE TABLE IF NOT EXISTS home_photo_table ( _id INTEGER primary key autoincrement, photo_url  text,action_url text, photo_loc INTEGER);");
			database
					.execSQL("CREATE TABLE IF NOT EXISTS impress_msg_table (_id INTEGER primary key autoincrement, msg text, msg_type text);");

			database.setTransactionSuccessful();
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached; otherwise it
			// rolls back, and the exception still propagates to the caller.
			database.endTransaction();
		}
	}

	

	/**
	 * 删除表数据
	 */
	public void deleteTableData() throws Exception {
		// Resets 19 of the 23 tables to empty. Only T_CAR_DATA, T_DIRECTION_NAME, home_photo_table
		// and impress_msg_table keep their rows.
		DBManager dbManager = DBManager.getDBManager(context);
		SQLiteDatabase database = null;
		try {
			database = dbManager.getWritableDatabase();
			// All 38 drop and create statements share this one transaction, so either every listed
			// table ends up empty or, on a failure, none of them changes.
			database.beginTransaction();

			// city_table 表
			database
					.execSQL("DROP TABLE IF EXISTS city_table;");

			// company_table 表
			database
					.execSQL("DROP TABLE IF EXISTS company_table;");

			// friend_ids_table 表
			database
					.execSQL("DROP TABLE IF EXISTS friend_ids_table;");

			// org_offset_table 表
			database
					.execSQL("DROP TABLE IF EXISTS org_offset_table;");

			// 资讯列表
			database
					.execSQL("DROP TABLE IF EXISTS T_HYB_DYNAMIC_MESSAGE;");
			database
					.execSQL("DROP TABLE IF EXISTS T_HYB_DYNAMIC_COMMENT;");

			database
					.execSQL("DROP TABLE IF EXISTS friend_table;");

			database
					.execSQL("DROP TABLE IF EXISTS hello_table;");
			
			database
					.execSQL("DROP TABLE IF EXISTS local_company_table;");

			database
					.execSQL("DROP TABLE IF EXISTS local_friend_ids_table;");

			database
					.execSQL("DROP TABLE IF EXISTS local_friends_table;");

			database
					.execSQL("DROP TABLE IF EXISTS local_photo_table;");

			database
					.execSQL("DROP TABLE IF EXISTS location_data;");

			database
					.execSQL("DROP TABLE IF EXISTS t_hyb_sys_message;");

			database
					.execSQL("DROP TABLE IF EXISTS my_inf_view_table;");

			database
					.execSQL("DROP TABLE IF EXISTS pos_table;");

			database
					.execSQL("DROP TABLE IF EXISTS reply_table;");

			database
					.execSQL("DROP TABLE IF EXISTS setting_view_table;");
			
			database
					.execSQL("DROP TABLE IF EXISTS history;");

			// city_table 表
			database
					.execSQL("CREATE TABLE IF NOT EXISTS city_table ( _id INTEGER primary key autoincrement, user_name  text,city_name text, city_type  text, city_code  text);");

			// company_table 表
			database
					.execSQL("CREATE TABLE IF NOT EXISTS company_table (_id  INTEGER primary key autoincrement,  current_user_name text,company_id text, company_name text, company_address  text, company_line_info  text, company_area text, contact_name  text, contact_telephone text, contact_mobile text, company_org_type  text, is_del text, good_count  text, mod_count text, bad_count text, company_album text, company_is_registe text,company_order text);");

			// friend_ids_table 表
			database
					.execSQL("CREATE TABLE IF NOT EXISTS friend_ids_table ( _id INTEGER primary key autoincrement,  current_user_name text,company_id text, friend_user_name  text);");

			// org_offset_table 表
			database
					.execSQL("CREATE TABLE IF NOT EXISTS org_offset_table ( _id  INTEGER primary key autoincrement,  current_user_name text,org_offset text);");

			// 资讯列表
			database
					.execSQL(" CREATE TABLE IF NOT EXISTS T_HYB_DYNAMIC_MESSAGE (ID INTEGER primary key autoincrement, MESSAGE_ID INTEGER,USER_NAME text, REAL_NAME text,FROM_REAL_NAME text,IS_RELAY INTEGER,IS_COMMEND INTEGER, TYPE INTEGER,TAG text,CONTENT text,PHOTO_URL text, SHARE_TIME text,CITY_NAME text,Z_COUNT INTEGER,TITLE text, CREATED_TIME TIMESTAMP default (datetime('now', 'localtime')),IS_DEL INTEGER, RELAY_CONTENT text,IS_TOP INTEGER,SEND_TYPE INTEGER,COMMENT_COUNT INTEGER);");
			database
					.execSQL(" CREATE TABLE IF NOT EXISTS T_HYB_DYNAMIC_COMMENT ( MESSAGE_ID text,USER_NAME text,COMMENT_ID text, REAL_NAME text,CONTENT text,TIME TIMESTAMP default (datetime('now', 'localtime')), TYPE INTEGER,TO_USER_NAME text,TO_REAL_NAME text);");
			
			database
					.execSQL(" CREATE TABLE IF NOT EXISTS friend_table (_id INTEGER primary key autoincrement,  current_user_name text,user_id text, name text, user_name text, note_name text,friend_image_url_m text, friend_iamge_url_b text, cooperation_count text,city text, group_name  text,direction text,dy_count text,name_pinyin text,is_registered text);");

			database
					.execSQL(" CREATE TABLE IF NOT EXISTS hello_table ( _id INTEGER primary key autoincrement,  current_user_name text,msg_type text, msg  text);");

			database
					.execSQL("CREATE TABLE  IF NOT EXISTS local_company_table (_id INTEGER primary key autoincrement,current_user_name text, company_id text,company_name text,company_address text, company_line_info text,company_area text,contact_name text, contact_telephone text,contact_mobile text,company_org_type text,is_del text, good_count text,mod_count text, bad_count text,company_album text, company_is_registe  text,company_order text);");

			database
					.execSQL("CREATE TABLE IF NOT EXISTS local_friend_ids_table (_id INTEGER primary key autoincrement,current_user_name text,company_id text,friend_user_name text);");

			database
					.execSQL("CREATE TABLE IF NOT EXISTS local_friends_table (_id INTEGER primary key autoincrement, current_user_name text,friend_user_name text,current_city text,time  text,type  text);");

			database
					.execSQL("CREATE TABLE  IF NOT EXISTS local_photo_table(_id  INTEGER primary key autoincrement, photo_url text,photo_local_name text);");

			database
					.execSQL("CREATE TABLE  IF NOT EXISTS location_data (_ID INTEGER PRIMARY KEY autoincrement,MCC TEXT,MNC TEXT,LAC TEXT,CELL_ID TEXT,LAT TEXT,LNG TEXT,ADDRESS TEXT,TIME TEXT,ERROR_CODE INTEGER);");

			database
					.execSQL("CREATE TABLE IF NOT EXISTS t_hyb_sys_message(_id INTEGER primary key autoincrement,  message_id text,message_json text,created_time TIMESTAMP default (datetime('now', 'localtime')));");

			database
					.execSQL("CREATE TABLE  IF NOT EXISTS my_inf_view_table (_id INTEGER primary key autoincrement,  user_id text,group_id text,module text,tittle text,url text);");

			database
					.execSQL("CREATE TABLE   IF NOT EXISTS pos_table(_id INTEGER primary key autoincrement, current_user_id text,user_name text,city text,city_code  text);");

			database
					.execSQL("CREATE TABLE   IF NOT EXISTS reply_table(_id INTEGER primary key autoincrement, current_user_name text,msg_id text,msg_type text,msg text);");

			database
					.execSQL("CREATE TABLE   IF NOT EXISTS setting_view_table(_id INTEGER primary key autoincrement, user_id text,group_id text,module text,tittle text,url text);");
			
			// Each of the 19 drops above has a matching CREATE, so after commit the schema is the
			// one createTable built and only the rows are gone. A table added to one list must
			// also be added to the other.
			database.execSQL("CREATE TABLE IF NOT EXISTS history(id INTEGER PRIMARY KEY, text TEXT,format TEXT,display TEXT,timestamp TEXT,details TEXT);");

			// This point is reached only if every statement above ran without throwing.
			database
					.setTransactionSuccessful();

		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Runs when the version passed to the super constructor, currently 1, is raised above the
	 * version stored in hyb.db. No data is migrated: every table is dropped and rebuilt, whatever
	 * oldVersion and newVersion are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropTable(db);
		// If createTable throws here, SQLiteOpenHelper rolls back the whole upgrade transaction,
		// including the drops, and the stored version stays unchanged. The flag that dropTable
		// cleared stays cleared, since it is kept outside the database.
		createTable(db);
	}
}
