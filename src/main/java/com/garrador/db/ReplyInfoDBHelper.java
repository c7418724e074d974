/*
 * Stores and reads quick-reply messages per logged-in user name. query filters on the current
 * user, and on a message type when one is given, then maps each row to a ReplayBean.
 * insertFriendIds saves rows keyed on user name, message id and message type, updating matches and
 * inserting the rest in one transaction. Both take the user name from FusionField.mUserInfo, so
 * rows saved under one login are not returned by query under another.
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
 * 快捷回复短信表
 */
public class ReplyInfoDBHelper {

    /**
     * 表名
     * */
    private static final String TABLE_REPLY = "reply_table";
    /**
     * 快捷短信内容
     * */
    public static final String MESSAGE = "msg";
    
    public static final String MESSAGE_TYPE = "msg_type";
    /**
     * 快捷短信ID
     * */
    public static final String MESSAGE_ID = "msg_id";
    
    /**
     * 当前登录用户名称
     * */
    public static final String CURRENT_USER_NAME = "current_user_name";
    
    public static final String ID = "_id";
    
    private Context context;
    
    public ReplyInfoDBHelper(Context context) {
        this.context = context;
    }

    /**
     * 查询当前用户的数据，类型不为空时按类型过滤
     * */
    public List<ReplayBean> query(String msgType) {
    	List<ReplayBean> replys = new ArrayList<ReplayBean>();
        Cursor cur = null;
        try {
            String selection = CURRENT_USER_NAME+"=?";
            String[] selectionArgs = new String[]{String.valueOf(FusionField.mUserInfo.getUserName())};
            // A null or empty msgType returns every type for the user. A value such as "1" adds
            // "and msg_type=?" with a second argument.
            if(!TextUtils.isEmpty(msgType)){
            	selection+=(" and "+MESSAGE_TYPE+"=?");
            	// The argument array is rebuilt because the clause now has two placeholders, and
            	// the argument count must match them.
            	selectionArgs = new String[]{selectionArgs[0], msgType};
            }
            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            cur = db.query(TABLE_REPLY, null,selection,selectionArgs, null, null, null);
            if (cur != null && cur.moveToFirst()) {
                // Column indexes are looked up by name once, before the loop, so this read does
                // not depend on column order.
                int msgIndex = cur.getColumnIndex(MESSAGE_ID);
                int contentIndex = cur.getColumnIndex(MESSAGE);
                int typeIndex = cur.getColumnIndex(MESSAGE_TYPE);
                do {
                	ReplayBean replyInfo = new ReplayBean();
                	replyInfo.setId(cur.getString(msgIndex));
                	replyInfo.setMsg(cur.getString(contentIndex));
                	replyInfo.setType(cur.getString(typeIndex));
                	// Every bean read from this table is marked as not history.
                	replyInfo.setHistory(false);
                	replys.add(replyInfo);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            // The error is only logged. Beans read before the failure are still returned, so the
            // list may be partial or empty but is never null.
            LogUtil.e("gxb", "执行ReplyInfoDBHelper中query(String msgType)方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
        } finally {
            DBManager.closeCursor(cur);
        }
        return replys;
    }

    /**
     * 保存数据，已存在的记录更新，否则插入
     * */
    public void insertFriendIds(final List<ContentValues> cvList) {
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = DBManager.getWritableDBConnection(context);
            db.beginTransaction();
            if (cvList != null && !cvList.isEmpty()) {
                for (ContentValues cv : cvList) {
                    String currentUserName =FusionField.mUserInfo.getUserName();
                    
                    // Stamping cv changes the caller's ContentValues, and the stored row carries
                    // the current user name.
                    cv.put(CURRENT_USER_NAME, currentUserName);
                    
                    String msg_id = cv.getAsString(MESSAGE_ID);
                    String msg_type = cv.getAsString(MESSAGE_TYPE);
                    
                    String where =CURRENT_USER_NAME+"=?"
		                                +" and "+MESSAGE_ID+"=?"
		                                +" and "+MESSAGE_TYPE+"=?";
                    String[] whereArgs = new String[]{String.valueOf(currentUserName),
                            String.valueOf(msg_id), String.valueOf(msg_type)};
                    
                    DBManager.closeCursor(cur);
                    cur = db.query(TABLE_REPLY, null, where, whereArgs, null, null, null);
                    
                    // An existing match is overwritten with all fields of cv, including the three
                    // key fields; otherwise a new row is added.
                    if (cur.getCount() > 0) {
                        db.update(TABLE_REPLY, cv, where, whereArgs);
                    } else {
                        db.insert(TABLE_REPLY, null, cv);
                    }
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown. Since setTransactionSuccessful was
            // skipped, endTransaction rolls back the whole list, so no part of it is saved.
            LogUtil.e("gxb", "执行ReplyInfoDBHelper中insertFriendIds(final List<ContentValues> cvList)方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
        } finally {
            db.endTransaction();
            DBManager.closeCursor(cur);
        }
    }
    
}
