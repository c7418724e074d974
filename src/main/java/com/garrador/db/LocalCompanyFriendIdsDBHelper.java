/*
 * Stores which friend user names belong to which company, per logged-in user, in
 * local_friend_ids_table. insertFriendIds replaces the table with a new batch in one transaction
 * and skips duplicate entries; query reads the friend names back.
 * LocalCompanyDBHelper.selectCompanyByAreaCode also reads this table through the public table and
 * column constants.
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

public class LocalCompanyFriendIdsDBHelper {
	
	private Context context;
	public static final String ID = "_id";
	public static final String CURRENT_USER_NAME = "current_user_name";
	public static final String FRIEND_USER_NAME = "friend_user_name";
	public static final String COMPANY_ID = "company_id";
	
	/**
	 * LocalCompanyDBHelper.selectCompanyByAreaCode builds its friend-name union query from this
	 * table name and the column names above.
	 */
	public static final String TABLE_FRIEND_IDS = "local_friend_ids_table";
	
	public LocalCompanyFriendIdsDBHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns the current user's friend user names. With a null or empty CompanyId it covers every
	 * company, so a friend linked to two companies appears twice; otherwise it returns only rows
	 * for that company.
	 */
	public List<String> query(String CompanyId) {
		SQLiteDatabase db = null;
		List<String> dataList = new ArrayList<String>();
		Cursor cursor = null;
		try {
			String fromUserName = FusionField.mUserInfo.getUserName();
			String whereClauses = LocalCompanyFriendIdsDBHelper.CURRENT_USER_NAME+"=?"; 
			String[] whereArgs = { String.valueOf(fromUserName) };
			if(!TextUtils.isEmpty(CompanyId)){
				whereClauses += " and "+LocalCompanyFriendIdsDBHelper.COMPANY_ID + "=?";
				whereArgs = new String[] { String.valueOf(fromUserName), CompanyId };
			}
			db = DBManager.getReadableDBConnection(context);
			cursor = db.query(LocalCompanyFriendIdsDBHelper.TABLE_FRIEND_IDS, null, whereClauses, whereArgs, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return dataList;
			}
			do {
				String friend_user_name = cursor.getString(cursor.getColumnIndex(LocalCompanyFriendIdsDBHelper.FRIEND_USER_NAME));
				dataList.add(friend_user_name);
			} while (cursor.moveToNext());
		} catch (Exception e) {
			LogUtil.e("gxb", "\u6267\u884cLocalCompanyFriendIdsDBHelper\u4e2dquery(String CompanyId)\u65b9\u6cd5\u65f6\u51fa\u9519\u4e86,\u9519\u8bef\u65f6\u95f4==" + DateUtil.getNowDate() + "\u9519\u8bef\u539f\u56e0==" + e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return dataList;
	}
	
	/**
	 * Replaces every row with cvList inside one transaction. Each ContentValues is tagged with the
	 * current user's name and inserted only when no row with the same user, company_id and
	 * friend_user_name exists, so repeats within the batch are stored once. The caller's list is
	 * emptied in finally.
	 */
	public void insertFriendIds(final List<ContentValues> cvList) {
		LogUtil.d("gxb", " company  all friend id size : " + (cvList == null ? 0 : cvList.size()));
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			final int noRows = 0;
			db = DBManager.getWritableDBConnection(context);
			db.beginTransaction();
			// The delete is part of the transaction. When cvList is null or empty, the early
			// return leaves the transaction unmarked, so endTransaction rolls the delete back and
			// the previous rows remain.
			db.delete(LocalCompanyFriendIdsDBHelper.TABLE_FRIEND_IDS, null, null);
			if (cvList == null || cvList.isEmpty()) {
				return;
			}

			String fromUserName = FusionField.mUserInfo.getUserName();
			for (ContentValues cv : cvList) {
				cv.put(CURRENT_USER_NAME,fromUserName);
				String number = cv.getAsString(COMPANY_ID);
				StringBuffer strBuf = new StringBuffer();
				strBuf.append(CURRENT_USER_NAME+"=?");
				strBuf.append(" and "+COMPANY_ID + "=?");
				strBuf.append(" and " + FRIEND_USER_NAME + "=?");
				String[] whereArgs = { String.valueOf(fromUserName), String.valueOf(number), String.valueOf(cv.getAsString(FRIEND_USER_NAME)) };
				try {
					cursor = db.query(TABLE_FRIEND_IDS, null, strBuf.toString(), whereArgs, null, null, null);
					if (cursor == null || cursor.getCount() == noRows) {
						db.insert(TABLE_FRIEND_IDS, null, cv);
					}
				} finally {
					DBManager.closeCursor(cursor);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("gxb", "\u6267\u884cLocalCompanyFriendIdsDBHelper\u4e2dinsertFriendIds(final List<ContentValues> cvList)\u65b9\u6cd5\u65f6\u51fa\u9519\u4e86,\u9519\u8bef\u65f6\u95f4==" + DateUtil.getNowDate() + "\u9519\u8bef\u539f\u56e0==" + e.getMessage());
		} finally {
			db.endTransaction();
			DBManager.closeCursor(cursor);
			if (cvList != null) {
				cvList.clear();
			}
			System.gc();
		}
	}

}
