package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrador.mymessage.bean.SysMessageBean;
import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores system messages as raw JSON, keyed by message_id and ordered by created_time.
 */
public class MessageDBHelper {

	private static final String TABLE_NAME = "t_hyb_sys_message";

	public static final String ID = "_id";
	public static final String MESSAGE_ID = "message_id";
	public static final String MESSAGE_JSON = "message_json";
	public static final String CREATED_TIME = "created_time";

	private Context context;

	public MessageDBHelper(Context context) {
		this.context = context;
	}

	/**
	 * 插入系统消息,message_id已存在的消息跳过
	 */
	public long insert(List<ContentValues> cvList) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		long row = 0;
		try {
			db = DBManager.getWritableDBConnection(context);
			db.beginTransaction();

			for (ContentValues cValues : cvList) {
				String messageId = cValues.getAsString("message_id");
				String sql = "select message_id from "
						+ TABLE_NAME + " where message_id=?";
				// 关闭上一次循环的游标
				DBManager.closeCursor(cursor);
				cursor = db.rawQuery(sql, new String[] { String.valueOf(messageId) });
				// Rows inserted earlier in this same transaction are visible here, so repeated ids
				// within cvList are also skipped.
				if (cursor.getCount() <= 0) {// 不存在才插入,防止重复添加
					row += db.insert(TABLE_NAME,null, cValues);
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("gxb",
					"执行MessageDBHelper中insert(List<ContentValues> cvList)方法时出错了,错误时间=="
							+ DateUtil.getNowDate() + "错误原因=="
							+ e.getMessage());
		} finally {
			db.endTransaction();
			DBManager.closeCursor(cursor);
		}
		return row;
	}

	/**
	 * 当前消息是否在保存的系统消息列表中
	 */
	public boolean isInSysMsgList(String messageId) {
		boolean result = false;
		Cursor cursor = null;
		try {
			String sql = "select message_id from "
					+ TABLE_NAME + " where message_id=?";
			SQLiteDatabase db = DBManager.getReadableDBConnection(context);
			cursor = db.rawQuery(sql, new String[] { String.valueOf(messageId) });
			// A null messageId is bound as the string "null".
			if (cursor.getCount() > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			LogUtil.e("gxb",
					"执行MessageDBHelper中isInSysMsgList方法时出错了,错误时间=="
							+ DateUtil.getNowDate() + "错误原因=="
							+ e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return result;
	}



	/**
	 * 分页查询系统消息列表,按创建时间倒序
	 */
	public List<SysMessageBean> querySysMsg(int pageNo, int pageSize) {
		List<SysMessageBean> sysMsgList = new ArrayList<SysMessageBean>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DBManager.getReadableDBConnection(context);
			String sql = "select message_id,message_json from " + TABLE_NAME
					+ " order by " + CREATED_TIME + " desc limit " + (pageNo-1)*pageSize+","+pageSize;
			cursor = db.rawQuery(sql, null);
			// A new cursor starts before the first row, so moveToNext alone walks every row.
			while (cursor.moveToNext()) {
				String messageId = cursor.getString(cursor
						.getColumnIndex(MESSAGE_ID));
				String messageJson = cursor.getString(cursor
						.getColumnIndex(MESSAGE_JSON));

				SysMessageBean info = new SysMessageBean();
				info.setMessageId(messageId);
				info.setMessageJson(messageJson);
				sysMsgList.add(info);
			}
		} catch (Exception e) {
			LogUtil.e("gxb",
					"执行MessageDBHelper中querySysMsg(int pageNo,int pageSize)方法时出错了,错误时间=="
							+ DateUtil.getNowDate() + "错误原因=="
							+ e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return sysMsgList;
	}

}
