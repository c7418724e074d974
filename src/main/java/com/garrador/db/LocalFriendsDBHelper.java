package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrador.friend.bean.FriendBean;
import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps, per logged-in user, which friends were seen as "here" (TYPE_HERE) or "recently"
 * (TYPE_RECENTLY). Rows are resolved against the in-memory friend cache when read.
 */
public class LocalFriendsDBHelper {

    // 本地好友表
    public static final String TABLE_LOCAL_FRIEND = "local_friends_table";
    public static final String CURRENT_USER_NAME = "current_user_name";
    public static final String FRIEND_USER_NAME = "friend_user_name";
    public static final String CURRENT_CITY = "current_city";
    public static final String ID = "_id";
    public static final String TIME = "time";
    public static final String TYPE = "type";
    public static final int TYPE_HERE = 1;
    public static final int TYPE_RECENTLY = 2;

    private Context context;

    public LocalFriendsDBHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns the current user's rows of the given type as cached FriendBeans. Rows whose friend
     * name is not in FusionField.friendsUserNameCacheList are dropped, so the list can be shorter
     * than the row count. If an error occurs, the rows collected so far are still returned,
     * possibly none.
     */
    public List<FriendBean> query(int type) {
        List<FriendBean> data = new ArrayList<FriendBean>();

        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<String>();

        sql.append("select * from " + TABLE_LOCAL_FRIEND + " ");
        sql.append(" where ");
        sql.append(CURRENT_USER_NAME);
        sql.append(" = ");
        sql.append("?");
        args.add(String.valueOf(FusionField.mUserInfo.getUserName()));
        sql.append(" and ");
        sql.append(FRIEND_USER_NAME);
        sql.append(" is not null ");
        // With city code "4", rows from every city are returned. Otherwise only rows stored under
        // the user's current city match.
        if (!"4".equals(FusionField.mUserInfo.getCity_code())) {// 城市编码不为4时按当前城市过滤
            sql.append(" and ");
            sql.append(CURRENT_CITY);
            sql.append("=");
            sql.append("?");
            args.add(String.valueOf(FusionField.mUserInfo.getCity()));
        }
        sql.append(" and ");
        sql.append(TYPE);
        sql.append("= ");
        sql.append(type);

        Cursor cursor = null;

        try {
            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String userName = cursor.getString(cursor
                            .getColumnIndex(FRIEND_USER_NAME));

                    String time = cursor.getString(cursor.getColumnIndex(TIME));

                    FriendBean friendInfo = FusionField.friendsUserNameCacheList
                            .get(userName);
                    if (friendInfo != null) {
                        // The cached bean is changed in place, so this time is seen by every other
                        // holder of the same bean.
                        friendInfo.setTime(time);
                        data.add(friendInfo);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e("gxb", "执行LocalFriendsDBHelper中query方法时出错了,错误时间=="
                    + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        } finally {
            DBManager.closeCursor(cursor);
        }
        return data;
    }

    /**
     * Replaces the whole table, for all users and types, with cvList inside one transaction. Each
     * entry is stamped with the current user name and trimmed city before it is stored.
     */
    public void insert(final List<ContentValues> cvList) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = DBManager.getWritableDBConnection(context);
            db.beginTransaction();
            // 先删除所有数据
            db.delete(TABLE_LOCAL_FRIEND,
                    null, null);

            // With a null or empty list the transaction is never marked successful. The delete
            // above is then rolled back and the old rows stay.
            if (cvList != null && cvList.size() > 0) {
                String id;
                StringBuilder whereClause;
                String city;
                for (ContentValues cv : cvList) {
                    id = FusionField.mUserInfo.getUserName();
                    city = FusionField.mUserInfo.getCity().trim();
                    cv.put(CURRENT_USER_NAME, id);
                    cv.put(CURRENT_CITY, city);

                    whereClause = new StringBuilder();
                    whereClause.append(CURRENT_USER_NAME);
                    whereClause.append("=");
                    whereClause.append("?");
                    whereClause.append(" and ");
                    whereClause.append(FRIEND_USER_NAME);
                    whereClause.append("=");
                    whereClause.append("?");
                    whereClause.append(" and ");
                    whereClause.append(TIME);
                    whereClause.append("=");
                    whereClause.append("?");
                    whereClause.append(" and ");
                    whereClause.append(CURRENT_CITY);
                    whereClause.append("=");
                    whereClause.append("?");
                    String[] whereArgs = new String[] { String.valueOf(id),
                            String.valueOf(cv.getAsString(FRIEND_USER_NAME)),
                            String.valueOf(cv.getAsString(TIME)),
                            String.valueOf(city) };

                    // 关闭上一次循环的游标
                    DBManager.closeCursor(cursor);
                    cursor = db.query(TABLE_LOCAL_FRIEND, null,
                            whereClause.toString(), whereArgs, null, null, null);
                    // The duplicate check ignores TYPE. A second entry that differs only in type
                    // from one already inserted in this batch is not stored.
                    if (cursor.getCount() <= 0) {
                        db.insert(TABLE_LOCAL_FRIEND, null, cv);
                    }
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            LogUtil.e("gxb", "执行LocalFriendsDBHelper中insert(final List<ContentValues> cvList)方法时出错了,错误时间=="
                    + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        } finally {
            db.endTransaction();
            DBManager.closeCursor(cursor);
            // The caller's list is emptied even when the insert fails, so it cannot be reused
            // after this call.
            if (cvList != null) {
                cvList.clear();
            }
            System.gc();
        }
    }
}
