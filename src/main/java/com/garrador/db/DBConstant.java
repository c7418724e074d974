/*
 * Holds the SQLite database name, version, a log tag and the DDL strings for the app's tables.
 * Each table has a CREATE TABLE IF NOT EXISTS statement, which does nothing when the table exists,
 * and a DROP TABLE IF EXISTS counterpart, which does nothing when it is absent. The helper classes
 * build their queries on the table and column names given here, so a rename must be made in both
 * places.
 */
package com.garrador.db;

public class DBConstant {

	// 数据库名称
	public static final String DATABASE_NAME = "hyb.db";
	
	// 数据库版本号 数据库修改后，需要将该版本号加一
	public static final int DATABASE_VERSION = 1;

	/**
	 * 标识 for init Database "ok" creat database "no" don't creat
	 */
	public static final String DB_CREATE_TAG_OK = "ok";
	/**
	 * Pairs with DB_CREATE_TAG_OK; both are plain text flags compared as strings.
	 */
	public static final String DB_CREATE_TAG_NO = "no";

	// **********************表定义start*************************
	public static final String TAG_DB = "gxb";
	// 黄页位置表
	public static final String T_POS_TABLE_SQL = "CREATE TABLE   IF NOT EXISTS pos_table(_id INTEGER primary key autoincrement, current_user_id text,user_name text,city text,city_code  text);";
	/**
	 * pos_table keys rows by current_user_id, while most other per-user tables here use
	 * current_user_name.
	 */
	public static final String T_POS_TABLE_SQL_DROP = "DROP TABLE IF EXISTS pos_table;";

	//创建好友表
	public static final String T_FRIEND_TABLE_SQL = " CREATE TABLE IF NOT EXISTS friend_table (_id INTEGER primary key autoincrement,  current_user_name text,user_id text, name text, user_name text, note_name text,friend_image_url_m text, friend_iamge_url_b text, cooperation_count text,city text, group_name  text,direction text,dy_count text,name_pinyin text,is_registered text);";
	/**
	 * friend_table stores every field as text, counts included, so ordering by number in SQL needs
	 * a CAST.
	 */
	public static final String T_FRIEND_TABLE_SQL_DROP = "DROP TABLE IF EXISTS friend_table;";
	
	
	//创建消息表，存储所有的消息体信息，不考虑是否已读
	public static final String T_MESSAGE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS t_hyb_sys_message"
			+ "(_id INTEGER primary key autoincrement,  message_id text,message_json text,"
			+"created_time TIMESTAMP default (datetime('now', 'localtime')));";
	/**
	 * created_time defaults to local time as 'YYYY-MM-DD HH:MM:SS' text when an insert leaves it
	 * out; message_json holds the whole message body.
	 */
	public static final String T_MESSAGE_TABLE_SQL_DROP = "DROP TABLE IF EXISTS t_hyb_sys_message;";
	
	//创建agcy表
	public static final String T_COMPANY_TABLE_SQL = "CREATE TABLE IF NOT EXISTS company_table "
			+ "(_id  INTEGER primary key autoincrement,  current_user_name text,company_id text, company_name text, company_address  text, company_line_info  text, company_area text, contact_name  text, contact_telephone text, contact_mobile text, company_org_type  text, is_del text, good_count  text, mod_count text, bad_count text, company_album text, company_is_registe text,company_order text);";
	/**
	 * company_table has the same columns as local_company_table, so rows from both share one
	 * shape.
	 */
	public static final String T_COMPANY_TABLE_SQL_DROP = "DROP TABLE IF EXISTS company_table;";
	
	//创建agcy同行信息表friend_ids表
	public static final String T_COMPANY_FRIENDIDS_TABLE_SQL = "CREATE TABLE IF NOT EXISTS friend_ids_table ( _id INTEGER primary key autoincrement,  current_user_name text,company_id text, friend_user_name  text);";
	/**
	 * There is no unique constraint on (current_user_name, company_id, friend_user_name);
	 * CompanyFriendIdsDBHelper.insertFriendIds checks for an existing row before it inserts.
	 */
	public static final String T_COMPANY_FRIENDIDS_TABLE_SQL_DROP = "DROP TABLE IF EXISTS friend_ids_table;";
	
	
	//创建动态消息表
	public static final String T_DYNAMIC_MSG_TABLE_SQL = " CREATE TABLE IF NOT EXISTS T_HYB_DYNAMIC_MESSAGE (ID INTEGER primary key autoincrement, MESSAGE_ID INTEGER,USER_NAME text, REAL_NAME text,FROM_REAL_NAME text,IS_RELAY INTEGER,IS_COMMEND INTEGER, TYPE INTEGER,TAG text,CONTENT text,PHOTO_URL text, SHARE_TIME text,CITY_NAME text,Z_COUNT INTEGER,TITLE text, CREATED_TIME TIMESTAMP default (datetime('now', 'localtime')),IS_DEL INTEGER, RELAY_CONTENT text,IS_TOP INTEGER,SEND_TYPE INTEGER,COMMENT_COUNT INTEGER);";
	/**
	 * Flags such as IS_RELAY, IS_DEL and IS_TOP are INTEGER columns here, unlike the text is_del
	 * of company_table.
	 */
	public static final String T_DYNAMIC_MSG_TABLE_SQL_DROP = "DROP TABLE IF EXISTS T_HYB_DYNAMIC_MESSAGE;";
	
	
	/**
	 * T_HYB_DYNAMIC_COMMENT declares no primary key, so rows are told apart only by SQLite's
	 * hidden rowid or by COMMENT_ID as stored.
	 */
	public static final String T_DYNAMIC_COMMENT_TABLE_SQL = " CREATE TABLE IF NOT EXISTS T_HYB_DYNAMIC_COMMENT ( MESSAGE_ID text,USER_NAME text,COMMENT_ID text, REAL_NAME text,CONTENT text,TIME TIMESTAMP default (datetime('now', 'localtime')), TYPE INTEGER,TO_USER_NAME text,TO_REAL_NAME text);";
	public static final String T_DYNAMIC_COMMENT_TABLE_SQL_DROP = "DROP TABLE IF EXISTS T_HYB_DYNAMIC_COMMENT;";
	
	//零时保存招呼语表
	public static final String T_HELLO_INFO_TABLE_SQL = " CREATE TABLE IF NOT EXISTS hello_table ("
			+ " _id INTEGER primary key autoincrement,  current_user_name text,msg_type text, msg  text);";
	/**
	 * hello_table holds per-user message text tagged by a msg_type text value.
	 */
	public static final String T_HELLO_INFO_TABLE_SQL_DROP = "DROP TABLE IF EXISTS hello_table;";
	
	
	//创建帮助信息表--首页快捷创建
	public static final String T_HOME_PHOTO_INFO_TABLE_SQL = " CREATE TABLE IF NOT EXISTS home_photo_table ("
			+ " _id INTEGER primary key autoincrement, photo_url  text,action_url text, photo_loc INTEGER);";

	/**
	 * home_photo_table has no user column, and photo_loc is an INTEGER, so positions sort by
	 * number.
	 */
	public static final String T_HOME_PHOTO_INFO_TABLE_SQL_DROP = "DROP TABLE IF EXISTS home_photo_table;";
	
	public static final String T_CITY_TABLE_SQL = "CREATE TABLE IF NOT EXISTS city_table ( _id INTEGER primary key autoincrement, user_name  text,city_name text, city_type  text, city_code  text);";
	/**
	 * city_table ties a city name and code to a user_name, and city_type is free text.
	 */
	public static final String T_CITY_TABLE_SQL_DROP = "DROP TABLE IF EXISTS city_table;";
	
	// 广播-起飞界面-表module_id
	public static final String T_IMPRESSQUICK_MSG_TABLE_SQL = "CREATE TABLE IF NOT EXISTS impress_msg_table (_id INTEGER primary key autoincrement, msg text, msg_type text);";
	/**
	 * impress_msg_table has no user column, so its rows are shared by all users of the database.
	 */
	public static final String T_IMPRESSQUICK_MSG_TABLE_SQL_DROP = "DROP TABLE IF EXISTS impress_msg_table;";

	// 设置-隐藏表module_id
	public static final String T_SETTING_VIEW_TABLE_SQL = "CREATE TABLE   IF NOT EXISTS setting_view_table"
			+ "(_id INTEGER primary key autoincrement, user_id text,group_id text,"
			+ "module text,tittle text,url text);";
	/**
	 * setting_view_table has the same columns as my_inf_view_table below.
	 */
	public static final String T_SETTING_VIEW_TABLE_SQL_DROP = "DROP TABLE IF EXISTS setting_view_table;";

	// 创建字典表
	public static final String T_BASE_CAR__TABLE_SQL = "CREATE TABLE IF NOT EXISTS  T_CAR_DATA  ( ID  INTEGER primary key autoincrement, "
			+ "CAR_VALUE  text, "
			+ "CAR_FULL_NAME  text,"
			+ "CAR_TYPE  INTEGER(2), "
			+ " CREATED_TIME  DATE  default (datetime('now', 'localtime')));";
	/**
	 * SQLite ignores the (2) size on CAR_TYPE and gives it integer affinity. CREATED_TIME is
	 * declared DATE, which takes numeric affinity, but the datetime default still stores text.
	 */
	public static final String T_BASE_CAR__TABLE_SQL_DROP = "DROP TABLE IF EXISTS T_CAR_DATA;";

	// 创建字典表
	public static final String T_BASE_CITYS_TABLE_SQL = "CREATE TABLE IF NOT EXISTS T_DIRECTION_NAME ( ID INTEGER primary key autoincrement ,"
			+ "DIRECTION_CODE VARCHAR2(6) ,"
			+ "DIRECTION_NAME VARCHAR2(100) , "
			+ "DIRECTION_LEVEL VARCHAR2(1) , "
			+ "DIRECTION_ABC VARCHAR2(1) , "
			+ "OWNER_CODE  VARCHAR2(6) , "
			+ "CREATED_TIME DATE default (datetime('now', 'localtime')));";
	/**
	 * VARCHAR2(n) gets text affinity in SQLite and the length is not enforced, so a 7-character
	 * DIRECTION_CODE is stored as given.
	 */
	public static final String T_BASE_CITYS_TABLE_SQL_DROP = "DROP TABLE IF EXISTS T_DIRECTION_NAME;";

	// 帮助反馈
	public static final String T_REPLY_INFO_TABLE_SQL = "CREATE TABLE   IF NOT EXISTS reply_table"
			+ "(_id INTEGER primary key autoincrement, "
			+ "current_user_name text,msg_id text,msg_type text,msg text);";
	/**
	 * reply_table keeps msg_id and msg_type as text beside the message.
	 */
	public static final String T_REPLY_INFO_TABLE_SQL_DROP = "DROP TABLE IF EXISTS reply_table;";

	// my info view module实例
	public static final String T_MYINFOVIEW_TABLE_SQL = "CREATE TABLE  IF NOT EXISTS my_inf_view_table (_id INTEGER primary key autoincrement, "
			+ " user_id text,group_id text,module text,tittle text,url text);";
	/**
	 * my_inf_view_table mirrors setting_view_table column for column, so rows can move between
	 * them without mapping.
	 */
	public static final String T_MYINFOVIEW_TABLE_SQL_DROP = "DROP TABLE IF EXISTS my_inf_view_table;";

	// 记录用户本地联系人的表，保存的是手机通讯录中所有联系人的手机号码
	public static final String T_LOCAL_FRIENDS_TABLE_SQL = "CREATE TABLE IF NOT EXISTS local_friends_table (_id INTEGER primary key autoincrement, current_user_name text,friend_user_name text,current_city text,time  text,type  text);";
	/**
	 * Going by the table's comment, friend_user_name holds contact phone numbers here; time and
	 * type are free text.
	 */
	public static final String T_LOCAL_FRIENDS_TABLE_SQL_DROP = "DROP TABLE IF EXISTS local_friends_table;";
	
	public static final String T_LOCATION_TABLE_SQL = "CREATE TABLE  IF NOT EXISTS location_data (_ID INTEGER PRIMARY KEY autoincrement,MCC TEXT,MNC TEXT,LAC TEXT,CELL_ID TEXT,LAT TEXT,LNG TEXT,ADDRESS TEXT,TIME TEXT,ERROR_CODE INTEGER);";
	/**
	 * location_data uses upper-case names and _ID; SQLite column names are case-insensitive, so
	 * _id in a query still matches.
	 */
	public static final String T_LOCATION_TABLE_SQL_DROP = "DROP TABLE IF EXISTS location_data;";

	//记录本地联系人作为agcy的列表
	public static final String T_LOCAL_COMPANY_TABLE_SQL = "CREATE TABLE  IF NOT EXISTS local_company_table (_id INTEGER primary key autoincrement,current_user_name text, company_id text,company_name text,company_address text, company_line_info text,company_area text,contact_name text, contact_telephone text,contact_mobile text,company_org_type text,is_del text, good_count text,mod_count text, bad_count text,company_album text, company_is_registe  text,company_order text);";
	/**
	 * Has the same columns as company_table, for contacts kept as local companies.
	 */
	public static final String T_LOCAL_COMPANY_TABLE_SQL_DROP = "DROP TABLE IF EXISTS local_company_table;";
	
	//记录本地联系人作为agcy的好友表
	public static final String T_LOCAL_COMPANY_FRIENDIDS_TABLE_SQL = "CREATE TABLE IF NOT EXISTS local_friend_ids_table (_id INTEGER primary key autoincrement,current_user_name text,company_id text,friend_user_name text);";
	/**
	 * Has the same columns as friend_ids_table; CompanyFriendIdsDBHelper.queryAll unions
	 * friend_user_name from both by company_id.
	 */
	public static final String T_LOCAL_COMPANY_FRIENDIDS_TABLE_SQL_DROP = "DROP TABLE IF EXISTS local_friend_ids_table;";
	
	
	//记录用户下载的图片
	public static final String T_LOCAL_PHOTO_TABLE_SQL = "CREATE TABLE  IF NOT EXISTS local_photo_table(_id  INTEGER primary key autoincrement, photo_url text,photo_local_name text);";
	/**
	 * local_photo_table maps a photo_url to a photo_local_name and has no user column.
	 */
	public static final String T_LOCAL_PHOTO_TABLE_SQL_DROP = "DROP TABLE IF EXISTS local_photo_table;";
	
	
	// 历史搜索记录表
	public static final String T_HISTORY_TABLE_SQL = "CREATE TABLE IF NOT EXISTS history(id INTEGER PRIMARY KEY, text TEXT,format TEXT,display TEXT,timestamp TEXT,details TEXT);";
	/**
	 * id INTEGER PRIMARY KEY without AUTOINCREMENT is an alias for the rowid, so SQLite may reuse
	 * the id of a deleted highest row.
	 */
	public static final String T_HISTORY_TABLE_SQL_DROP = "DROP TABLE IF EXISTS history;";
	// **********************表定义end*************************

}
