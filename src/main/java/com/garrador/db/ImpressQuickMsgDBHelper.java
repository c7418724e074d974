/*
 * Stores and reads short message strings grouped by a message type in the table impress_msg_table,
 * using connections obtained from DBManager. select lists every msg for one type. insert upserts a
 * batch inside one transaction, matching rows on the msg and msg_type pair. Both methods log
 * exceptions rather than throwing them.
 */
package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ImpressQuickMsgDBHelper {
	private Context context;
	public static final String ID = "_id";
	public static final String MSG = "msg";
	public static final String MSG_TYPE = "msg_type";
	private static final String TABLE_NAME = "impress_msg_table";

	public ImpressQuickMsgDBHelper(Context context) {
		this.context = context;
	}

	/**
	 * Returns the msg values of rows whose msg_type equals msgType, in query order. The list is
	 * empty when nothing matches. It is null only if getting the connection throws, because the
	 * list is created after that call.
	 */
	public List<String> select(String msgType) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<String> arrayList = null;
		try {
			db = DBManager.getReadableDBConnection(context);
			String selection = MSG_TYPE + "=?";
			arrayList = new ArrayList<String>();
			cursor = db.query(TABLE_NAME, null, selection, new String[] { String.valueOf(msgType) }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String msg = cursor.getString(cursor.getColumnIndex(MSG));
					arrayList.add(msg);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e("gxb", "\u6267\u884cImpressQuickMsgDBHelper\u4e2dselect\u65b9\u6cd5\u65f6\u51fa\u9519\u4e86,\u9519\u8bef\u65f6\u95f4==" + DateUtil.getNowDate() + "\u9519\u8bef\u539f\u56e0==" + e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return arrayList;
	}

	/**
	 * Returns the row id of the last newly inserted row. It is 0 when the list is null or empty,
	 * or when every entry only updated an existing row; SQLiteDatabase.insert gives -1 on failure.
	 */
	public long insert(List<ContentValues> cvList) {
		long result = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DBManager.getWritableDBConnection(context);
			db.beginTransaction();
			if (cvList == null || cvList.isEmpty()) {
				return result;
			}

			for (ContentValues cv : cvList) {
				String msg = cv.getAsString(ImpressQuickMsgDBHelper.MSG);
				String msgType = cv.getAsString(ImpressQuickMsgDBHelper.MSG_TYPE);
				String whereClauses = ImpressQuickMsgDBHelper.MSG + "=?" + " and " + ImpressQuickMsgDBHelper.MSG_TYPE + "=?";
				String[] whereArgs = { String.valueOf(msg), String.valueOf(msgType) };
				// Closes the previous iteration's cursor before the variable is reused, so only
				// one cursor is open at a time; the finally block closes the last one.
				DBManager.closeCursor(cursor);
				cursor = db.query(ImpressQuickMsgDBHelper.TABLE_NAME, null, whereClauses, whereArgs, null, null, null);
				if (cursor.getCount() > 0) {
					db.update(ImpressQuickMsgDBHelper.TABLE_NAME, cv, whereClauses, whereArgs);
				} else {
					result = db.insert(ImpressQuickMsgDBHelper.TABLE_NAME, null, cv);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("gxb", "\u6267\u884cImpressQuickMsgDBHelper\u4e2dinsert\u65b9\u6cd5\u65f6\u51fa\u9519\u4e86,\u9519\u8bef\u65f6\u95f4==" + DateUtil.getNowDate() + "\u9519\u8bef\u539f\u56e0==" + e.getMessage());
		} finally {
			db.endTransaction();
			DBManager.closeCursor(cursor);
		}
		return result;
	}

}
