/*
 * Stores and reads one org offset value per user in org_offset_table. queryOffset reads the value
 * for the user in FusionField.mUserInfo. insertOrgOffset keys its update-or-insert on the
 * current_user_name inside the given ContentValues, so callers must put that column in for the
 * write to match later reads.
 */
package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

public class CompanyOffsetDBHelper {
	
	public static final String TABLE_ORG_OFFSET = "org_offset_table";

	public static final String ID = "_id";
	public static final String CURRENT_USER_NAME = "current_user_name";
	public static final String ORG_OFFSET = "org_offset";
	public static final String COMPANY_ID = "company_id";
	
	private Context context ;
	
	public CompanyOffsetDBHelper(Context context){
		this.context = context;
	}
	
	
	/**
	 * 查询当前用户的机构偏移量
	 * @return 偏移量，无记录时为空串
	 */
	public String queryOffset(){
		String data = "";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		String id = FusionField.mUserInfo.getUserName();
		String where = CURRENT_USER_NAME+"=?";
		String[] whereArgs = new String[]{String.valueOf(id)};
		try {
			db = DBManager.getReadableDBConnection(context);
			cursor = db.query(TABLE_ORG_OFFSET, null, where, whereArgs, null, null, null);
			// Each row overwrites data, so with several rows for a user the last one read wins;
			// with no row the empty string is returned.
			if(cursor != null && cursor.moveToFirst()){
				do {
					data = cursor.getString(cursor.getColumnIndex(ORG_OFFSET));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e(DBConstant.TAG_DB, "执行CompanyOffsetDBHelper中queryOffset方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
		}finally{
			DBManager.closeCursor(cursor);
		}
		return data;
	}
	
	

	/**
	 * 插入数据
	 */
	public void insertOrgOffset(ContentValues cv){
	
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DBManager.getWritableDBConnection(context);
			db.beginTransaction();
			if(cv == null){
				return;
			}else{
				// A ContentValues without current_user_name yields the string "null" as the lookup
				// key.
				String id = cv.getAsString(CURRENT_USER_NAME);
				String where  = CURRENT_USER_NAME+"=?";
				String[] whereArgs = new String[]{String.valueOf(id)};
				//该判断查询动作主要查询记录是否存在，存在，则更新，否则，插入
				cursor = db.query(TABLE_ORG_OFFSET, null, where, whereArgs, null, null, null);
				// Updates the user's existing row, else inserts one; both happen in one
				// transaction so the check and the write commit together.
				if(cursor.getCount() > 0){
					db.update(TABLE_ORG_OFFSET, cv, where, whereArgs);
				}else{
					db.insert(TABLE_ORG_OFFSET, null, cv);
				}
				db.setTransactionSuccessful();
			}
		} finally{
			if (cv != null) {
				// Empties the caller's ContentValues, so it holds no data after this call.
				cv.clear();
			}
			System.gc();
			db.endTransaction();
			DBManager.closeCursor(cursor);
		}
	}

}
