/*
 * Stores and reads question-and-answer messages in hello_table, scoped to the signed-in user from
 * FusionField.mUserInfo. insert adds a batch in one transaction and skips any message whose user,
 * text and type are already stored. query returns only the newest HISTORY_COUNT messages, each
 * marked as history.
 */
package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garrador.bean.ReplayBean;
import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

/**
 * "你问我答"的数据库操作类
 * @filename:	com.garrador.db.HelloInfoDBHelper.java
 */
public class HelloInfoDBHelper {

	private static final String TABLE_HELLO = "hello_table";	//"你问我答"对话表名
	/**
	 * Upper bound on the rows query returns; with 2, only the two newest messages are kept.
	 */
	public final int HISTORY_COUNT = 2;		//显示条目数
	
	public static final String MESSAGE_TYPE = "msg_type";		//聊天消息类型
	public static final String CURRENT_USER_NAME = "current_user_name";	//当前用户名
	public static final String MESSAGE = "msg";					//消息内容	
	public static final String ID = "_id";				//表格id字段名

	private Context context;

	public HelloInfoDBHelper(Context context) {
		this.context = context;
	}
	
	/** 
	 * 查询方法,该方法用于查询消息表
	 * @param msgType:聊天消息类型
	 * @return 查询结果list
	 */
	public List<ReplayBean> query(String msgType) {
		List<ReplayBean> data = new ArrayList<ReplayBean>();
		StringBuffer sql = new StringBuffer();
		List<String> args = new ArrayList<String>();
		sql.append(CURRENT_USER_NAME+"=?");
		args.add(String.valueOf(FusionField.mUserInfo.getUserName()));
		// A null or empty msgType returns messages of every type.
		if(!TextUtils.isEmpty(msgType)){
			sql.append(" and " + MESSAGE_TYPE + "=?");
			args.add(msgType);
		}
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DBManager.getReadableDBConnection(context);
			// Sorting by _id descending puts the newest rows first. With ids 1 to 5 stored, the
			// loop keeps 5 and 4, then stops once HISTORY_COUNT is reached.
			cursor = db.query(TABLE_HELLO, null, sql.toString(), args.toArray(new String[args.size()]), null, null, "_id desc");
			if (null != cursor && cursor.moveToFirst()) {
				do {
					ReplayBean reply = new ReplayBean();
					
					String msg = cursor.getString(cursor.getColumnIndex(MESSAGE));
					reply.setMsg(msg);
					
					String id = cursor.getString(cursor.getColumnIndex(ID));
					reply.setId(id);
					
					String type = cursor.getString(cursor.getColumnIndex(MESSAGE_TYPE));
					reply.setType(type);
					
					reply.setHistory(true);
					
					data.add(reply);
					if (data.size() == HISTORY_COUNT)
						break;
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			LogUtil.e("gxb", "执行HelloInfoDBHelper中query方法时出错了,错误时间=="
					+ DateUtil.getNowDate() + "错误原因==" + e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return data;

	}
	
	public void insert(List<ContentValues> cvList) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DBManager.getWritableDBConnection(context);
			// Opened before the empty check, so the early return still passes through
			// endTransaction and commits nothing.
			db.beginTransaction();
			
			if (null == cvList || cvList.isEmpty()) {
				return;
			}

			for (ContentValues cv : cvList) {
				String currentUserName = FusionField.mUserInfo.getUserName();
				//将当前用户名写入到contentValue中
				cv.put(CURRENT_USER_NAME, currentUserName);
				
				String msg = cv.getAsString(MESSAGE);
				String whereClause = CURRENT_USER_NAME + "=? and " 
									+ MESSAGE + "=?";
				
				// msg_type is read as a Short and compared as text. A missing type becomes "null"
				// through String.valueOf.
				Short type = cv.getAsShort(MESSAGE_TYPE);
				whereClause += " and " + MESSAGE_TYPE + "=?";
				String[] whereArgs = new String[] { String.valueOf(currentUserName),
						String.valueOf(msg), String.valueOf(type) };
			
				cursor = db.query(TABLE_HELLO, null, whereClause, whereArgs, null,
						null, null);
				try{
					// Existing identical rows are skipped rather than updated, so sending the same
					// batch again adds nothing. An error on one insert is only printed, and the
					// loop moves on to the next entry.
					if (cursor.getCount() > 0) {
						// 已存在相同记录,跳过
						continue;
					} else {
						db.insert(TABLE_HELLO, null, cv);
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(cursor!=null)
						cursor.close();
				}
			}
			// Commits only if no exception escaped the loop; otherwise endTransaction discards
			// every insert of the batch.
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			LogUtil.e("gxb", "执行HelloInfoDBHelper中insert方法时出错了,错误时间=="
					+ DateUtil.getNowDate() + "错误原因==" + e.getMessage());
		} finally {
			db.endTransaction();
			DBManager.closeCursor(cursor);
		}
	}

	
}
