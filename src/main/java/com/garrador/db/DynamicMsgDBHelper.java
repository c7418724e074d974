/*
 * Stores and reads feed messages in the SQLite table T_HYB_DYNAMIC_MESSAGE, and replaces their
 * comments in T_HYB_DYNAMIC_COMMENT. selectByPage builds a clause string with filter, ORDER BY and
 * LIMIT and hands it to select, which runs a raw SELECT * query. select then maps rows with
 * getDataByCursor, or with getDataByMindCursor when oprateAuth is 3. Each mapped row gets its
 * avatar URL from judgeHeader, which uses the current user, the friend DB or the admin list
 * captured in the constructor. Writes replace rows that have the same message ID and type.
 * Database errors are logged and swallowed, so callers get null, 0 or an empty list instead of an
 * exception.
 */
package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrador.bean.AdminBean;
import com.garrador.bean.BaseDataBean;
import com.garrador.friend.bean.FriendBean;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.util.NewsUtil;
import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表DB操作
 */
public class DynamicMsgDBHelper {

    /**
     * The column-name fields are public and non-final, and every query and ContentValues key in
     * this class reads them, so changing one value changes all SQL built here.
     */
    public String msgId = "MESSAGE_ID";// 消息Id

    public String userName = "USER_NAME";// 发送者ID

    public String realName = "REAL_NAME";// 发送者真是名字

    public String fromRealName = "FROM_REAL_NAME";// 接收者真是名字

    public String isRelay = "IS_RELAY";// 是否转送

    public String type = "TYPE";// 消息类型

    public String tag = "TAG";// 标签

    public String content = "CONTENT";// 正文

    public String photoUrl = "PHOTO_URL";// 图片路径

    public String shareTime = "SHARE_TIME";// 发送时间

    public String cityName = "CITY_NAME";// 城市名

    public String zcount = "Z_COUNT";// 赞的数量

    public String isCommend = "IS_COMMEND";// 是否已赞

    public String createTime = "CREATED_TIME";// 创建时间

    public String headPhoto = "HEAD_PHOTO";// 发送者头像

    public String isDel = "IS_DEL";// 是否删除

    public String relayContent = "RELAY_CONTENT";// 转送原正文

    public String title = "TITLE";// 标题

    public String is_top = "IS_TOP";// 是否置顶

    public String send_type = "SEND_TYPE";// 是否是广播（0.为普通广播 1.为公告广播）

    public String commentCount = "COMMENT_COUNT";// 评论总数

    public final String ID = "ID";

    /**
     * Every query, update, delete and insert in this class targets this table, except the comment
     * replacement in the bulk insert.
     */
    public String tableName = "T_HYB_DYNAMIC_MESSAGE";

    private Context context;

    /**
     * Stays null unless the base data holds a non-empty setting; entries are trimmed when matched
     * against the three flags below.
     */
    public String[] sort_condition = null;// 动态置顶排序的条件

    public final String TOP_FLAG = "1";// 动态置顶标识

    public final String COMMENT_FLAG = "2";// 动态评论排序标识

    public final String ID_FLAG = "3";// 动态ID排序标识

    /**
     * Used only by judgeHeader to look up a friend's thumbnail for ordinary messages.
     */
    private FriendDBHelper friendDb = null;// 好友DB操作类

    /**
     * A snapshot taken once in initData; later changes to FusionField.mHomeInfo are not seen by
     * this instance.
     */
    private List<AdminBean> adminList = null;// 管理员列表

    /**
     * Stays 0 with the one-argument constructor; only the value 3 changes behaviour, making select
     * merge consecutive rows that share a message ID.
     */
    private int oprateAuth;// 允许的操作权限值

    /**
     * 构造函数
     */
    public DynamicMsgDBHelper(Context context) {
        this.context = context;
        initData();
    }

    /**
     * 构造函数
     */
    public DynamicMsgDBHelper(Context context, int oprateAuth) {
        this.context = context;
        this.oprateAuth = oprateAuth;
        initData();
    }

    /**
     * 初始化成员变量
     */
    private void initData() {
        // A setting of "1,3" splits into ["1","3"], so page queries for type 1 sort by IS_TOP DESC
        // and then by MESSAGE_ID DESC.
        BaseDataBean baseInfo = SharedUtil.getBaseDataInfo(this.context);
        if (!StringUtil.isEmpty(baseInfo.getDyhot_sort_conditions()))
            this.sort_condition = baseInfo.getDyhot_sort_conditions().split(",");
        this.friendDb = new FriendDBHelper(this.context);
        this.adminList = FusionField.mHomeInfo.getHomeAdminInfo().getManager_list();
    }

    /**
     * 获取分页数据
     *
     * @param messageType 消息类型
     * @param page        当前第几页
     * @param rowNum      要取的数据条数
     * @param userName    用户名
     */
    public List<DynamicMsgBean> selectByPage(int messageType, int page, int rowNum, String userName) throws Exception {
        // The clause always starts with IS_DEL=0, so select can put it after " WHERE " even though
        // it also carries ORDER BY and LIMIT.
        List<DynamicMsgBean> result = null;
        String[] args = null;
        StringBuffer where = new StringBuffer();
        where.append(" " + isDel + "=0");
        // messageType is concatenated as an integer literal, not bound; any value other than 3
        // adds a TYPE filter.
        if (messageType != 3)// 类型3时不按type过滤
            where.append(" AND " + type + " = " + messageType);

        // With a null or empty userName, args stays null, which is valid because the clause then
        // has no placeholder.
        if (userName != null && !"".equals(userName)) {
            where.append(" AND " + this.userName + " = ?");
            args = new String[]{userName};
        }

        // Configured sorting applies only to type 1, and all other types sort by MESSAGE_ID DESC.
        // Example: entries ["1"," 2","3"] give ",IS_TOP DESC,COMMENT_COUNT DESC,MESSAGE_ID DESC",
        // and substring(1) drops the leading comma.
        if (sort_condition != null && messageType == 1) {// 按配置的排序条件拼接ORDER BY
            String str = "";
            for (int i = 0; i < sort_condition.length; i++) {
                String temp = sort_condition[i].trim();
                if (TOP_FLAG.equals(temp) && messageType == 1) {
                    str += "," + is_top + " DESC";
                } else if (COMMENT_FLAG.equals(temp)) {
                    str += "," + commentCount + " DESC";
                } else if (ID_FLAG.equals(temp)) {
                    str += "," + msgId + " DESC";
                }
            }

            // If no entry matches a known flag, str stays empty and no ORDER BY is added at all,
            // so row order is left to SQLite.
            if (str.length() > 0) {
                where.append("  ORDER BY " + str.substring(1));
            }

        } else {
            where.append("  ORDER BY " + msgId + " DESC ");
        }

        // page is 1-based: page 2 with rowNum 20 gives LIMIT 20 OFFSET 20. A page or rowNum of
        // zero or less returns every matching row.
        if (page > 0 && rowNum > 0) {
            int startRowNum = (page - 1) * rowNum;
            where.append(" LIMIT " + rowNum + " OFFSET " + startRowNum);
        }

        result = select(where.toString(), args);
        return result;
    }

    /**
     * 查询
     *
     * @param where         where语句（不含有where，如：" ID = ? AND PASSWORD = ?"）
     * @param selectionArgs where语句的参数列表
     */
    public List<DynamicMsgBean> select(String where, String[] selectionArgs) throws Exception {
        // Starts as an empty list and is only replaced on success, so a failed query returns an
        // empty list rather than null.
        List<DynamicMsgBean> result = new ArrayList<DynamicMsgBean>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + tableName;
            if (where != null && !"".equals(where))
                sql += " WHERE " + where;

            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            // The log tag is the value of the tag column-name field, "TAG".
            LogUtil.e(tag, "selectByPage sql=" + sql);
            cursor = db.rawQuery(sql, selectionArgs);
            // The merging mapper collapses only adjacent rows, so it depends on the clause
            // ordering rows with the same MESSAGE_ID together.
            if (oprateAuth == 3) {// 权限值为3时合并相同消息ID的连续记录
                result = getDataByMindCursor(cursor);
            } else {
                result = getDataByCursor(cursor);
            }
        } catch (Exception e) {
            LogUtil.e("gxb", "执行DynamicMsgDBHelper中select方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因=="
                    + e.getMessage());
        } finally {
            // The cursor is closed here, so every bean must be fully built before this point,
            // which the mappers do eagerly.
            DBManager.closeCursor(cursor);
        }

        return result;
    }

    /**
     * 根据Id查询动态信息
     *
     * @param where         where语句（不含有where，如：" ID = ? AND PASSWORD = ?"）
     * @param selectionArgs where语句的参数列表
     */
    public DynamicMsgBean selectById(String where, String[] selectionArgs) throws Exception {
        // Only the first matching row is mapped; the method returns null when nothing matches or
        // the query fails.
        DynamicMsgBean msgInfo = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + tableName;
            if (where != null && where.length() > 0) {
                sql += " WHERE " + where;
            }

            cursor = DBManager.getReadableDBConnection(context)
                    .rawQuery(sql, selectionArgs);
            if (cursor != null && cursor.moveToNext()) {
                msgInfo = getDataByCursor(cursor, null);
            }
        } catch (Exception e) {
            LogUtil.e("gxb", "执行DynamicMsgDBHelper中select方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因=="
                    + e.getMessage());
        } finally {
            DBManager.closeCursor(cursor);
        }
        return msgInfo;
    }

    /**
     * 根据Id更新
     */
    public long updateById(ContentValues cv) {
        // cv must contain MESSAGE_ID, whose value becomes the bound argument; the same value is
        // also written back to the row unchanged.
        String whereClause = " " + msgId + "=?";
        long row = update(cv, whereClause, new String[]{cv.getAsString(msgId)});
        return row;
    }

    /**
     * 更新
     */
    public long update(ContentValues cv, String whereClause,
                       String[] whereArgs) {
        // Holds the number of affected rows, and stays 0 if the update throws.
        long row = 0;

        try {
            SQLiteDatabase db = DBManager.getWritableDBConnection(context);
            row = db.update(tableName, cv, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtil.e("gxb", "执行DynamicMsgDBHelper中update方法时出错了,错误时间==" + DateUtil.getNowDate()
                    + "错误原因==" + e.getMessage());
        }

        return row;
    }

    /**
     * 根据消息ID删除动态
     *
     * @param messageId 消息ID
     */
    public long deleteById(String messageId) {
        long row = 0;

        try {
            SQLiteDatabase db = DBManager.getWritableDBConnection(context);
            // Removes every row with this message ID, whatever its type.
            String whereClause = msgId + "=?";
            row = db.delete(tableName, whereClause, new String[]{messageId});
        } catch (Exception e) {
            LogUtil.e("gxb", "执行DynamicMsgDBHelper中deleteById(String id)方法时出错了,错误时间=="
                    + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }

        return row;
    }

    public long deleteById(String messageId, int type) {
        long row = 0;

        try {
            SQLiteDatabase db = DBManager.getWritableDBConnection(context);
            // Narrows the delete to one type; the type is concatenated as an integer, and only the
            // ID is bound.
            String whereClause = this.msgId + "=?" + " and " + this.type + "=" + type;
            row = db.delete(tableName, whereClause, new String[]{messageId});
        } catch (Exception e) {
            LogUtil.e("gxb", "执行DynamicMsgDBHelper中deleteById(String id,int type)方法时出错了,错误时间=="
                    + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }

        return row;
    }

    /**
     * 插入
     */
    public long insert(ContentValues cv) {
        // Gives replace semantics keyed on MESSAGE_ID plus TYPE: an existing match is deleted
        // before the new row is inserted.
        long row = 0;

        try {
            SQLiteDatabase db = DBManager.getWritableDBConnection(context);
            String sql = "select " + msgId + " from " + tableName + " where " + msgId + " = ? and " + type + "=?";
            Log.i("wzz", sql);
            // getAsString turns the integer TYPE value into text so it can be bound as a query
            // argument.
            String[] args = {cv.getAsString(msgId), cv.getAsString(type)};
            Cursor cs = db.rawQuery(sql, args);
            if (cs.getCount() > 0) {
                row = db.delete(tableName, " " + msgId + "=? and " + type + "=?", args);
            }
            DBManager.closeCursor(cs);

            // Overwrites the delete count; the result is the new row ID, or -1 when
            // SQLiteDatabase.insert fails.
            row = db.insert(tableName, null, cv);
        } catch (Exception e) {
            LogUtil.e("gxb", "执行DynamicMsgDBHelper中insert(ContentValues cv)方法时出错了,错误时间=="
                    + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }

        return row;
    }

    /**
     * 多条插入
     */
    public long insert(List<DynamicMsgBean> newsList) {
        long row = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DBManager.getWritableDBConnection(context);
            // All beans are written in one transaction: an exception outside the inner try rolls
            // back every bean, including those already processed.
            db.beginTransaction();

            String sql = "SELECT * FROM " + tableName;

            ContentValues cv;
            int len = 0;
            if (newsList != null && newsList.size() > 0) {
                len = newsList.size();
                DynamicMsgBean bean;
                for (int i = 0; i < len; i++) {
                    bean = newsList.get(i);
                    try {
                        // This lookup matches by message ID alone, so it can find rows of several
                        // types.
                        cursor = db
                                .rawQuery(
                                        sql + " WHERE " + msgId + "=?",
                                        new String[]{bean.getMessageId()});
                        if (cursor != null) {
                            // When more than one stored row shares the ID, all of them get the new
                            // photo URL before the per-type replace below.
                            if (cursor.getCount() > 1) {
                                cv = new ContentValues();
                                cv.put(photoUrl, bean.getPhotoUrl());
                                db.update(tableName, cv, " " + msgId + "=? ",
                                        new String[]{bean.getMessageId()});
                            }

                            // Column 10 is PHOTO_URL, as the row mapper reads it. When the stored
                            // URL differs from the incoming one, cached images for the old URL are
                            // cleared.
                            if (cursor.moveToNext()) {
                                String str = cursor.getString(10);
                                if (!str.equals(bean.getPhotoUrl()))
                                    NewsUtil.clearImages(cursor.getString(10));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("wzz", e.getMessage());
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }

                    // Replaces the row for this ID and type. A bean with a nonzero isDel is only
                    // deleted, not reinserted.
                    db.delete(tableName, " " + msgId + "=? and " + type + "=?",
                            new String[]{bean.getMessageId(), bean.getType() + ""});

                    if (bean.getIsDel() == 0) {
                        row += db.insert(tableName, null, getRowData(bean));
                    }
                    // 删除当前消息下的所有评论
                    db.delete("T_HYB_DYNAMIC_COMMENT", " " + msgId + "=?",
                            new String[]{bean.getMessageId()});
                    // 插入指定数据消息下评论
                    int clen = bean.getCommentCvList().size();
                    for (int j = 0; j < clen; j++) {
                        row = db.insert(
                                "T_HYB_DYNAMIC_COMMENT",
                                null,
                                bean.getCommentCvList().get(j));
                    }
                }

                // Marks success only for a non-empty list; for an empty list, endTransaction
                // commits nothing and the method returns 0.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            LogUtil.e("gxb", "执行DynamicMsgDBHelper中insert(List<DynamicMsgBean> cvList)方法时出错了,错误时间=="
                    + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        } finally {
            // Commits if setTransactionSuccessful was reached, otherwise rolls back.
            if (db != null)
                db.endTransaction();

            DBManager.closeCursor(cursor);
        }

        return row;
    }

    /**
     * 把一般Cursor数据转化为DynamicMsgBean类型数据
     */
    private List<DynamicMsgBean> getDataByCursor(Cursor cursor)
            throws Exception {
        List<DynamicMsgBean> result = new ArrayList<DynamicMsgBean>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DynamicMsgBean msgInfo = getDataByCursor(cursor, null);
                result.add(msgInfo);
            }
        }
        return result;
    }

    /**
     * 把Cursor数据转化为DynamicMsgBean类型数据,消息ID相同的连续记录只保留第一条,并将其发布区域设为"2"
     */
    private List<DynamicMsgBean> getDataByMindCursor(Cursor cursor)
            throws Exception {
        // Example: rows with IDs A, A, B give [A, B], where A's release area is set to "2".
        // Duplicates that are not adjacent stay separate entries.
        List<DynamicMsgBean> result = new ArrayList<DynamicMsgBean>();
        if (cursor != null) {
            DynamicMsgBean preMsgInfo = null;
            while (cursor.moveToNext()) {
                if (preMsgInfo == null) {
                    preMsgInfo = getDataByCursor(cursor, null);
                    result.add(preMsgInfo);
                } else {
                    DynamicMsgBean msgInfo = getDataByCursor(cursor, null);

                    if (msgInfo.getMessageId().equals(preMsgInfo.getMessageId())) {
                        preMsgInfo.setReleaseArea("2");
                    } else {
                        result.add(msgInfo);
                        preMsgInfo = msgInfo;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 把Cursor数据转化为DynamicMsgBean类型数据
     */
    private DynamicMsgBean getDataByCursor(Cursor cursor, DynamicMsgBean msgInfo)
            throws Exception {
        // Both mappers pass null here, so a new bean is created for every row.
        if (msgInfo == null)
            msgInfo = new DynamicMsgBean();

        // Values are read by position from SELECT *, so this mapping depends on the table's column
        // order. Indexes 15 and 16 are not read, and the header URL comes from judgeHeader
        // instead.
        msgInfo.setId(cursor.getInt(0));
        msgInfo.setMessageId(cursor.getString(1));

        String userName = cursor.getString(2);
        msgInfo.setUserName(userName);
        msgInfo.setRealName(cursor.getString(3));
        msgInfo.setFromRealName(cursor.getString(4));
        msgInfo.setIsRelay(cursor.getInt(5));
        msgInfo.setIsCommend(cursor.getInt(6));
        msgInfo.setType(cursor.getInt(7));
        msgInfo.setTag(cursor.getString(8));
        msgInfo.setContent(cursor.getString(9));
        msgInfo.setPhotoUrl(cursor.getString(10));
        msgInfo.setTime(cursor.getString(11));
        msgInfo.setCityName(cursor.getString(12));
        msgInfo.setzCount(cursor.getInt(13));

        msgInfo.setTitle(cursor.getString(14));

        msgInfo.setRelayContent(cursor.getString(17));
        msgInfo.setIs_top(cursor.getInt(18));
        msgInfo.setSend_type(cursor.getInt(19));
        msgInfo.setCommendCount(cursor.getInt(20));
        // Resolving the avatar per row can run a friend-table query for each row.
        judgeHeader(msgInfo);
        return msgInfo;
    }

    /**
     * 取出动态表数据的行
     */
    public ContentValues getRowData(DynamicMsgBean bean) {
        // ID, CREATED_TIME and HEAD_PHOTO are not set. The repeated MESSAGE_ID put stores the same
        // key twice, and the second put leaves the value unchanged.
        ContentValues cv = new ContentValues();
        cv.put(msgId, bean.getMessageId());
        cv.put(msgId, bean.getMessageId());
        cv.put(userName, bean.getUserName());
        cv.put(realName, bean.getRealName());
        cv.put(fromRealName, bean.getFromRealName());
        cv.put(isRelay, bean.getIsRelay());
        cv.put(type, bean.getType());
        cv.put(tag, bean.getTag());
        cv.put(content, bean.getContent());
        cv.put(photoUrl, bean.getPhotoUrl());
        cv.put(shareTime, bean.getTime());
        cv.put(cityName, bean.getCityName());
        cv.put(zcount, bean.getzCount());
        cv.put(title, bean.getTitle());
        cv.put(isCommend, bean.getIsCommend());
        cv.put(isDel, bean.getIsDel());
        cv.put(relayContent, bean.getRelayContent());
        cv.put(is_top, bean.getIs_top());
        cv.put(send_type, bean.getSend_type());
        cv.put(commentCount, bean.getCommendCount());
        return cv;
    }

    /**
     * 判断头像图片的获取位置
     */
    private void judgeHeader(DynamicMsgBean info) {
        // send_type 0 uses the current user's avatar or the friend's thumbnail, and the header
        // stays unset if the sender is not in the friend table. send_type 1 uses the matching
        // admin's small picture, falling back to the default admin info. Any other value leaves
        // the header unset.
        if (info.getSend_type() == 0) {// 普通动态
            if (FusionField.mUserInfo.getUserName().equals(info.getUserName())) {// 与的当前用户名相同,从FusionField.mUserInfo中进行获取
                info.setHeaderUrl(FusionField.mUserInfo.getAvatar());
            } else {
                FriendBean bean = this.friendDb.select(info.getUserName());
                if (bean != null) {
                    info.setHeaderUrl(bean.getMinImageUrl());
                }
            }
        } else if (info.getSend_type() == 1) {// 公告广播
            AdminBean adminBean = null;
            for (AdminBean bean : this.adminList) {
                // Admins are matched by comparing their user ID with the message's USER_NAME; the
                // first match wins.
                if (bean.getUserId().equals(info.getUserName())) {
                    adminBean = bean;
                    break;
                }
            }

            if (adminBean == null) {
                adminBean = FusionField.mHomeInfo.getHomeAdminInfo().getDefault_info();
            }

            info.setHeaderUrl(adminBean.getSmallPicUrl());
        }
    }

}
