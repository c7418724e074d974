/*
 * Saves location rows for the logged-in user in one transaction. Each ContentValues is stamped
 * with the current user's name under CURRENT_USER_ID. The row then updates any stored row with
 * that value and the same USER_NAME, or is inserted when none exists.
 */
package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

import java.util.List;

/**
 * 当前位置数据库
 */
public class PosDBHelper {

    /**
     * 表名
     * */
    private static final String TABLE_NAME = "pos_table";
    /**
     * 市
     * */
    public static final String CITY = "city";
    /**
     * 市code
     * */
    public static final String CITY_CODE = "city_code";
    /**
     * 对应用户的名称
     * */
    public static final String USER_NAME = "user_name";
    /**
     * 当前登录用户ID
     * */
    public static final String CURRENT_USER_ID = "current_user_id";
    
    public static final String ID = "_id";
    
    private Context context;
    
    public PosDBHelper(Context context) {
        this.context = context;
    }

    /**
     * 保存数据，已存在的记录更新，否则插入
     * */
    public void insert(List<ContentValues> cvList) {
        LogUtil.d("wzz", "all pos size : "+cvList.size());
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = DBManager.getWritableDBConnection(context);
            db.beginTransaction();
            if (cvList != null && !cvList.isEmpty()) {
                for (ContentValues cv : cvList) {
                    String user_name = cv.getAsString(USER_NAME);
                    // The key comes from the logged-in user's name, not from the incoming values,
                    // so every row is stored under whoever is logged in at call time.
                    String currentUserId = FusionField.mUserInfo.getUserName();
                    // This modifies the caller's ContentValues, not a copy.
                    cv.put(CURRENT_USER_ID, currentUserId);
                    String where = CURRENT_USER_ID+"=?"
                                 +" and "+USER_NAME+"=?";
                    String[] whereArgs = new String[]{String.valueOf(currentUserId), String.valueOf(user_name)};
                    DBManager.closeCursor(cur);
                    cur = db.query(TABLE_NAME, null, where, whereArgs, null, null, null);
                    if (cur.getCount() > 0) {
                        // Every matching row is rewritten with all fields of cv.
                        db.update(TABLE_NAME, cv, where, whereArgs);
                    } else {
                        db.insert(TABLE_NAME, null, cv);
                    }
                }
                db.setTransactionSuccessful();
            }
        } finally {
            // There is no catch here. An exception skips setTransactionSuccessful, endTransaction
            // rolls the whole list back, and the exception still reaches the caller.
            db.endTransaction();
            // The caller's list is emptied whether the save succeeded or not.
            cvList.clear();
            System.gc();
            DBManager.closeCursor(cur);
        }
    }
}
