/*
 * Stores comments on dynamic posts in a local SQLite table and reads them back, using connections
 * obtained from DBManager with the Context given at construction. Writes take ContentValues keyed
 * by the column-name fields below. Reads turn each cursor row into a CommentBean through
 * getDataByCursor, which also fills in an avatar URL from the logged-in user or from the friend
 * table. Each public method catches Exception from its database work, logs it and returns a
 * default instead: 0, an empty or partial list, or null. The batch insert replaces rows that share
 * a comment id, inside one transaction.
 */
package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrador.friend.bean.FriendBean;
import com.garrador.news.bean.CommentBean;
import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态评论信息数据库操作类
 */
public class DynamicCommentDBHelper {
    /**
     * Kept only to open connections through DBManager and to build the FriendDBHelper used for
     * avatar lookup.
     */
    private Context context;
    // 表名
    public static final String tableName = "T_HYB_DYNAMIC_COMMENT";

    /**
     * These column names are instance fields, not constants. They serve both in SQL text and as
     * ContentValues keys, so callers' ContentValues must use exactly these names.
     */
    public String msgId = "MESSAGE_ID";//动态Id
    public String userName = "USER_NAME";//用户账号
    public String realName="REAL_NAME";//人员名称
    public String commentId = "COMMENT_ID";//评论id 唯一
    public String type = "TYPE";//评论类型
    public String content = "CONTENT";//评论内容
    public String time = "TIME";//评论时间
    public String toUserName = "TO_USER_NAME";//回复对象人员账号
    public String toRealName = "TO_REAL_NAME";//回复对象人员名称

    public DynamicCommentDBHelper(Context context) {
        this.context = context;
    }

    /**
     * 根据动态id查询数目
     * 
     * @return
     */
    public int getCountByMsgId(String messageId) {
        // Stays 0 when the query returns no row or throws.
        int count = 0;
        Cursor cursor = null;
        StringBuilder sql = new StringBuilder("select count(*) from " + tableName);
        sql.append(" WHERE " + msgId + "=?");

        try {
            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            cursor = db.rawQuery(sql.toString(), new String[] { messageId });
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e("gxb", "执行DynamicCommentDBHelper中selectCommentByPage方法时出错了," + "错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
            return count;
        } finally {
            DBManager.closeCursor(cursor);
        }
        return count;
    }
    /**
     * 根据动态Id删除数据
     * 
     * @param messageId
     * @return
     */
    public long deleteByMsgId(String messageId) {
        // db.delete reports how many rows it removed, so a missing message id gives 0, the same
        // value returned after an exception.
        long row = 0;
        try {
            SQLiteDatabase db = DBManager.getWritableDBConnection(context);

            row = db.delete(tableName, msgId + "=?", new String[] { messageId });
            return row;
        } catch (Exception e) {
            LogUtil.e("gxb", "执行DynamicCommentDBHelper中deleteByMsgId(String id)方法时出错了," + "错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }
        return row;
    }
    /**
     * 根据评论id删除数据
     * 
     * @param commentId
     * @return
     */
    public long deleteByCommentId(String commentId) {
        long row = 0;
        try {
            SQLiteDatabase db = DBManager.getWritableDBConnection(context);

            // this.commentId is the column name; the bare commentId is the parameter that shadows
            // it and supplies the bound value.
            row = db.delete(tableName, this.commentId + "=?", new String[] { commentId });
            return row;
        } catch (Exception e) {
            LogUtil.e("gxb", "执行DynamicCommentDBHelper中deleteByCommentId(String id)方法时出错了," + "错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }
        return row;
    }

    /**
     * 插入一条评论
     * 
     * @param cv
     * @return
     */
    public long insert(ContentValues cv) {
        long row = 0;
        try {
            SQLiteDatabase db = DBManager.getWritableDBConnection(context);
            // SQLiteDatabase.insert returns the new row id, or -1 if the row could not be
            // inserted. row stays 0 only when an exception is thrown first.
            row = db.insert(tableName, null, cv); // 向表中插入数据
        } catch (Exception e) {
            LogUtil.e("gxb", "执行DynamicCommentDBHelper中insert(ContentValues cv)方法时出错了," + "错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }
        return row;
    }

    /**
     * 插入评论列表
     * 
     * @param cvList
     * @return
     */
    public long insert(List<ContentValues> cvList) {
        long row = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DBManager.getWritableDBConnection(context);
            db.beginTransaction();
            // With a null or empty list, setTransactionSuccessful is never called, so the empty
            // transaction is rolled back and 0 is returned.
            if (cvList != null && cvList.size() > 0) {
                int len = cvList.size();
                // 由后往前循环插入，先删除相同评论id的旧数据
                for (int i = len - 1; i >= 0; i--) {
                    ContentValues cv = cvList.get(i);
                    db.delete(tableName, " " + commentId + "=?", new String[] { cv.getAsString(commentId) });
                    // After the loop, row holds the row id from inserting index 0, the last insert
                    // performed.
                    row = db.insert(tableName, null, cv); // 向表中插入数据
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            LogUtil.e("gxb", "执行DynamicMsgDBHelper中insert(List<ContentValues> cvList)方法时出错了," + "错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            DBManager.closeCursor(cursor);
        }
        return row;
    }

  /**
   * 通过动态id查询评论
   *
   * @param type
   * @param msgId
   * @return
   * @throws Exception
   */
    public List<CommentBean> selectCommentByMsgId(String type,String msgId) throws Exception {
        Cursor cursor = null;
        List<CommentBean> data = new ArrayList<CommentBean>();
        List<String> args = new ArrayList<String>();
        StringBuilder sql = new StringBuilder("select * from " + tableName);
        // The always-true condition lets each optional filter that follows start with AND. The
        // args list is filled in the same order as the placeholders.
        sql.append(" WHERE 1=1 ");

        if(!StringUtil.isEmpty(type)) {
            // SQLite matches column names case-insensitively, so this lowercase type matches the
            // TYPE column.
            sql.append(" AND  type =? ");
            args.add(type);

        }
        sql.append(" and " + this.msgId + " = ? ");
        args.add(msgId);

        // Returns the highest comment id first.
        sql.append("  order by "+this.commentId +" desc ");
        CommentBean commentBean = null;
        try {
            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    commentBean = getDataByCursor(cursor);

                    data.add(commentBean);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("gxb", "执行DynamicCommentDBHelper中selectCommentByPage方法时出错了," + "错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
            return data;
        } finally {
            DBManager.closeCursor(cursor);
        }
        return data;
    }

    /**
     * 根据分页来查询评论
     * 
     * @param pageNo
     *            页数，从1开始
     * @param pageSize
     *            每页大小
     * @return
     */
    public List<CommentBean> selectCommentByPage(String type,String msgId,int pageNo, int pageSize) throws Exception {
        Cursor cursor = null;
        List<CommentBean> data = new ArrayList<CommentBean>();
        List<String> args = new ArrayList<String>();
        StringBuilder sql = new StringBuilder("select * from " + tableName);
        sql.append(" WHERE 1=1 ");

        if(!StringUtil.isEmpty(type)) {
            sql.append(" AND  type =? ");
            args.add(type);

        }
        sql.append(" and " + this.msgId + " = ? ");
        args.add(msgId);

        sql.append("  order by "+this.commentId +" desc ");
        // The offset is (pageNo - 1) * pageSize. For pageNo 3 and pageSize 10 this gives "limit
        // 20,10", the 21st through 30th rows in this order.
        sql.append(" limit " + (pageNo - 1) * pageSize + "," + pageSize);
        CommentBean commentBean = null;
        try {
            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    commentBean = getDataByCursor(cursor);

                    data.add(commentBean);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("gxb", "执行DynamicCommentDBHelper中selectCommentByPage方法时出错了," + "错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
            // Beans built before the failure stay in the list, so callers may get a partial page
            // rather than an exception.
            return data;
        } finally {
            DBManager.closeCursor(cursor);
        }
        return data;
    }

    /**
     * 根据id来查询评论
     *
     * @param commentId
     *            评论ID
     * @return
     */
    public CommentBean selectCommentById(String commentId) throws Exception {
        Cursor cursor = null;
        StringBuilder sql = new StringBuilder("select * from " + tableName);
        // The id is passed as a bound argument rather than placed in the SQL text.
        sql.append(" where "+this.commentId +" =");
        sql.append("?");

        CommentBean commentBean = null;
        try {
            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            cursor = db.rawQuery(sql.toString(), new String[] { commentId });
            // Only the first matching row is read; the result stays null when nothing matches or
            // the query fails.
            if (cursor != null && cursor.moveToFirst()) {

                commentBean = getDataByCursor(cursor);

            }

        } catch (Exception e) {
            LogUtil.e("gxb", "执行DynamicCommentDBHelper中selectCommentByPage方法时出错了," + "错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
            return commentBean;
        } finally {
            DBManager.closeCursor(cursor);
        }
        return commentBean;
    }

/**
 * Reads the cursor's current row by column name, so it works with any query that selects all
 * columns. It does not move the cursor; the calling loops advance it.
 */
private CommentBean getDataByCursor(Cursor cursor) throws Exception{
    CommentBean commentBean = new CommentBean();
    commentBean.setMessageId(cursor.getString(cursor.getColumnIndex(msgId)));
    String userName=cursor.getString(cursor.getColumnIndex(this.userName));
    commentBean.setUserName(userName);
    commentBean.setCommentId(cursor.getString(cursor.getColumnIndex(commentId)));
    commentBean.setRealName(cursor.getString(cursor.getColumnIndex(realName)));
    commentBean.setType(cursor.getString(cursor.getColumnIndex(type)));
    commentBean.setContent(cursor.getString(cursor.getColumnIndex(content)));
    commentBean.setTime(cursor.getString(cursor.getColumnIndex(time)));
    commentBean.setTo_user_name(cursor.getString(cursor.getColumnIndex(toUserName)));
    commentBean.setTo_real_name(cursor.getString(cursor.getColumnIndex(toRealName)));

    // Comments written by the logged-in user from FusionField take that user's avatar directly. A
    // null USER_NAME throws here, and the calling method's catch then returns whatever was read so
    // far.
    if(userName.equals(FusionField.mUserInfo.getUserName())){
        String imageHeader=FusionField.mUserInfo.getAvatar();
        commentBean.setHeaderUrl(imageHeader);
    }else{
        // Builds a new helper and runs a friend lookup for each row, so a page of n comments by
        // others can run n extra queries.
        FriendDBHelper friendDb = new FriendDBHelper(context);
        FriendBean bean = friendDb.select(userName);
        // When the author is not found in the friend table, headerUrl is left unset on the bean.
        if(bean!=null){
            commentBean.setHeaderUrl(bean.getMinImageUrl());
        }
    }
    return commentBean;
}

    /**
     * 根据动态id查询最大评论id
     *
     * @param msgId
     * @return
     */
    public String selectMaxCommentByMsgId(String msgId) throws Exception {
        Cursor cursor = null;
        // Fetches only the COMMENT_ID column. Descending order with limit 1 yields the highest id
        // for the message.
        StringBuilder sql = new StringBuilder("select " + commentId + " from " + tableName);
        sql.append(" where "+this.msgId +" =");
        sql.append("?");
        sql.append(" order by "+this.commentId +" desc ");
        sql.append(" limit 1");

        // Remains null when the message has no comments or the query throws.
        String comment_id = null;
        try {
            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            cursor = db.rawQuery(sql.toString(), new String[] { msgId });
            if (cursor != null && cursor.moveToFirst()) {

                comment_id = cursor.getString(cursor.getColumnIndex(commentId));
            }

        } catch (Exception e) {
            LogUtil.e("gxb", "执行DynamicCommentDBHelper中selectMaxCommentByMsgId方法时出错了," + "错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
            return comment_id;
        } finally {
            DBManager.closeCursor(cursor);
        }
        return comment_id;
    }
}
