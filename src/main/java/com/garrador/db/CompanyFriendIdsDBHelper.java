/*
 * Reads and writes friend_ids_table rows that link the logged-in user, a company id and a friend
 * user name. The user name comes from FusionField.mUserInfo. query and queryByFriendId read the
 * table in opposite directions: company to friend names, and friend to company ids.
 * insertFriendIds adds a row only when the same triple is not stored yet, and
 * deleteFriendIdsByCompanyId removes one company's rows for the user. queryAll also reads
 * local_friend_ids_table, and errors are logged and swallowed, so callers get an empty or partial
 * list instead of an exception.
 */
package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

public class CompanyFriendIdsDBHelper {
	
	/**
	 * The schema for this table is T_COMPANY_FRIENDIDS_TABLE_SQL in DBConstant, and the column
	 * constants below must match its column names.
	 */
	private static final String TABLE_FRIEND_IDS = "friend_ids_table";
	
	public static final String ID = "_id";
	public static final String CURRENT_USER_NAME = "current_user_name";
	public static final String COMPANY_ID = "company_id";
	public static final String FRIEND_USER_NAME = "friend_user_name";
	
	
	private Context context ;
	
	public CompanyFriendIdsDBHelper(Context context){
		this.context = context;
	}
	
	
	/**
	 * 查询当前用户在指定企业下的好友
	 * @return 好友用户名列表
	 */
	public List<String> query(String CompanyId){
		List<String> data = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		String where  = CURRENT_USER_NAME+"=?";
		// String.valueOf turns a null user name into the text "null", so the query then matches
		// only rows stored with that literal.
		String[] whereArgs = new String[]{String.valueOf(FusionField.mUserInfo.getUserName())};
		
		// With a null or empty company id the company filter is dropped and every friend name of
		// the current user is returned, one entry per row, so a friend linked to two companies
		// appears twice.
		if(!TextUtils.isEmpty(CompanyId)){
			where += " and "+COMPANY_ID+"=?";
			whereArgs = new String[]{whereArgs[0], CompanyId};
		}
		try {
			db = DBManager.getReadableDBConnection(context);
			cursor = db.query(TABLE_FRIEND_IDS, null, where, whereArgs, null, null, null);
			// moveToFirst is false on an empty result, which leaves the list empty.
			if(cursor != null && cursor.moveToFirst()){
				do {
					data.add(cursor.getString(cursor.getColumnIndex(FRIEND_USER_NAME)));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e(DBConstant.TAG_DB, "执行CompanyFriendIdsDBHelper中query方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
		}finally{
			DBManager.closeCursor(cursor);
		}
		return data;
	}
	
	
	/**
	 * 查询当前用户的指定好友所属的企业
	 * @return 企业id列表
	 */
	public List<String> queryByFriendId(String friednUserName){
		List<String> data = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		String where  = CURRENT_USER_NAME+"=?";
		String[] whereArgs = new String[]{String.valueOf(FusionField.mUserInfo.getUserName())};
		
		// Same pattern as query: an empty friend name drops the filter and returns the company ids
		// of all the user's rows.
		if(!TextUtils.isEmpty(friednUserName)){
			where += " and "+FRIEND_USER_NAME+"=?";
			whereArgs = new String[]{whereArgs[0], friednUserName};
		}
		try {
			db = DBManager.getReadableDBConnection(context);
			cursor = db.query(TABLE_FRIEND_IDS, null, where, whereArgs, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				do {
					data.add(cursor.getString(cursor.getColumnIndex(COMPANY_ID)));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e(DBConstant.TAG_DB, "执行CompanyFriendIdsDBHelper中queryByFriendId方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
		}finally{
			DBManager.closeCursor(cursor);
		}
		return data;
	}
	
	
	
	/**
	 * 根据企业id删除所有好友记录
	 */
	public void deleteFriendIdsByCompanyId(String companyId){
	
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DBManager.getWritableDBConnection(context);
			// A null or empty company id deletes nothing, and the user filter leaves other users'
			// rows for the same company untouched.
			if (!TextUtils.isEmpty(companyId)) {
				String id = FusionField.mUserInfo.getUserName();
				String where = CURRENT_USER_NAME+"=?"+" and "+COMPANY_ID+"=?";
				db.delete(TABLE_FRIEND_IDS, where, new String[]{String.valueOf(id), companyId});
			}
		} catch (Exception e) {
			LogUtil.e(DBConstant.TAG_DB, "执行CompanyFriendIdsDBHelper中deleteFriendIdsByCompanyId方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
		}finally{
			DBManager.closeCursor(cursor);
		}
	}

	/**
	 * 插入数据
	 * 
	 */
	public void insertFriendIds(List<ContentValues> cvList){

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DBManager.getWritableDBConnection(context);
			// The transaction is begun before the empty check, so the early return still passes
			// through finally, which ends it without marking success.
			db.beginTransaction();
			if(cvList == null || cvList.isEmpty()){
				return;
			}else{
				String id = FusionField.mUserInfo.getUserName();
				for(ContentValues cv : cvList){
					
					// Writes the current user into the caller's ContentValues, so those objects
					// change for the caller too.
					cv.put(CURRENT_USER_NAME, id);
					
					String number = cv.getAsString(COMPANY_ID);
					StringBuffer strBuf = new StringBuffer();
					strBuf.append(CURRENT_USER_NAME + "=?");
					strBuf.append(" and " + COMPANY_ID + "=?");
					strBuf.append(" and " + FRIEND_USER_NAME + "=?");
					// A missing company id or friend name becomes the string "null" through
					// String.valueOf and is then compared as text.
					String[] whereArgs = new String[]{String.valueOf(id), String.valueOf(number),
							String.valueOf(cv.getAsString(FRIEND_USER_NAME))};
					
					try {
						cursor = db.query(TABLE_FRIEND_IDS, null, strBuf.toString(), whereArgs, null, null, null);
						// The table has no unique constraint, so duplicates are checked in code:
						// inserting (u, c1, f1) twice leaves one row.
						if(cursor == null || cursor.getCount() == 0){
							//不存在则插入
							db.insert(TABLE_FRIEND_IDS, null, cv);
						}
					} finally {
						DBManager.closeCursor(cursor);
					}
					
				}
				// Marked successful only after every item; if any query or insert throws, the
				// catch logs it and endTransaction rolls back all rows of this call.
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			LogUtil.e(DBConstant.TAG_DB, "执行CompanyFriendIdsDBHelper中insertFriendIds方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
		}finally{
			db.endTransaction();
			DBManager.closeCursor(cursor);
		}
	}
	
	
	/**
	 * 查询所有，既包括命片分享过的，又包括本地联系人
	 * @return 好友用户名列表
	 */
	public List<String> queryAll(String companyId){
		
		List<String> data = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		StringBuilder  sql = new StringBuilder();
		
		// UNION, not UNION ALL, removes duplicates, so a friend stored in both tables for company
		// c1 is returned once. Neither SELECT filters on current_user_name, so rows of every
		// stored user match.
		sql.append("select "+FRIEND_USER_NAME+" from ");
		sql.append(TABLE_FRIEND_IDS);
		sql.append(" where ");
		sql.append(COMPANY_ID+"=");
		sql.append("?");
		//UNION
		sql.append(" union select "+FRIEND_USER_NAME + " from ");
		sql.append("local_friend_ids_table");
		sql.append(" where ");
		sql.append(CompanyFriendIdsDBHelper.COMPANY_ID+"=");
		sql.append("?");
		// The same company id is bound to both placeholders, one per SELECT.
		String[] selectionArgs = new String[]{String.valueOf(companyId), String.valueOf(companyId)};
		try {
			db = DBManager.getReadableDBConnection(context);
			cursor = db.rawQuery(sql.toString(), selectionArgs);
			if(cursor != null && cursor.moveToFirst()){
				do {
					data.add(cursor.getString(cursor.getColumnIndex(FRIEND_USER_NAME)));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e(DBConstant.TAG_DB, "执行CompanyFriendIdsDBHelper中query方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
		}finally{
			DBManager.closeCursor(cursor);
		}
		return data;
	
	}

}
