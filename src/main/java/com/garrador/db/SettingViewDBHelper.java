/*
 * Keeps per-user settings menu rows (group, module, title, URL) in one table. selectAll rebuilds
 * the shared FusionField.itemsMap as group key to list of MoreGroupItemBean. insert adds, in one
 * transaction, only the rows not already present. Either method calls every listener registered
 * through registNotify after a reload, or after an insert that added something, so registration
 * must come first to receive these calls.
 */
package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrador.bean.MoreGroupItemBean;
import com.garrador.notify.TableNotify;
import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置数据库
 */
public class SettingViewDBHelper {

    /**
     * 表名
     * */
    private static final String TABLE_NAME = "setting_view_table";
    
    public static final String GROUP_ID = "group_id";
    
    public static final String MODULE = "module";
    /**
     * 当前登录用户ID
     * */
    public static final String USER_ID = "user_id";
    
    public static final String ID = "_id";
    
    public static final String TITTLE = "tittle";
    
    public static final String URL = "url";
    
    private Context context;
    
    /**
     * Listeners called by onTabChanged; duplicates are kept, so a listener registered twice is
     * notified twice.
     */
    private List<TableNotify> notifyList = new ArrayList<TableNotify>();
    
    public SettingViewDBHelper(Context context) {
        this.context = context;
    }

    /**
     * 查看所有数据
     * */
    public void selectAll(String userId) {
        String selection = USER_ID + "=?";
        Cursor curGroup = null;
        Cursor curChild = null;
        SQLiteDatabase db = null;
        // The shared map is cleared up front. An empty result leaves it empty, and an exception
        // leaves only the groups built before the failure.
        FusionField.itemsMap.clear();
        try {
            db = DBManager.getReadableDBConnection(context);
            // Passing group_id as the groupBy argument yields one row per distinct group of this
            // user, which drives the outer loop.
            curGroup = db.query(TABLE_NAME, null, selection, new String[]{String.valueOf(userId)}, GROUP_ID, null, null);
            if (curGroup != null && curGroup.moveToFirst()) {
                do {
                    // The key is taken from column position 2, not by name, so changing the
                    // table's column order changes what is used as the key.
                    String key = curGroup.getString(2);
                    List<MoreGroupItemBean> itemBeans = new ArrayList<MoreGroupItemBean>();
                    // Placeholders are group first, then user, and the argument array below
                    // follows that same order.
                    selection = GROUP_ID + "=?" + " and " + USER_ID + "=?";
                    // The previous child cursor is closed before reuse; finally closes the last
                    // one.
                    DBManager.closeCursor(curChild);
                    curChild = db.query(TABLE_NAME, null, selection, new String[]{String.valueOf(key), String.valueOf(userId)}, null, null, null);
                    if (curChild != null && curChild.moveToFirst()) {
                        do {
                            MoreGroupItemBean itemBean = new MoreGroupItemBean();
                            // Module, title and URL come from positions 3, 4 and 5, in that order.
                            itemBean.setModule(curChild.getString(3));
                            itemBean.setTitle(curChild.getString(4));
                            itemBean.setUrl(curChild.getString(5));
                            itemBeans.add(itemBean);
                        } while (curChild.moveToNext());
                    }
                    FusionField.itemsMap.put(key, itemBeans);
                } while (curGroup.moveToNext());
                // Notification happens once per reload, and only when the user has at least one
                // group.
                onTabChanged();
            }
        } catch (Exception e) {
            LogUtil.e("gxb", "执行SettingViewDBHelper中selectAll(String userId)方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
        } finally {
            DBManager.closeCursor(curChild);
            DBManager.closeCursor(curGroup);
        }
    }
    
    
    /**
     * 保存数据
     * */
    public long insert(List<ContentValues> cvList) {
        SQLiteDatabase db = null;
        // Returns 0 when nothing was inserted; otherwise the value from the last db.insert, a row
        // id or -1 on failure.
        long result = 0;
        Cursor cur = null;
        try {
            db = DBManager.getWritableDBConnection(context);
            db.beginTransaction();
            // A null or empty list skips the loop and the commit mark, so the empty transaction
            // ends without changes.
            if (cvList != null && !cvList.isEmpty()) {
                int j=0;
                for (ContentValues cv : cvList) {
                    String userId = cv.getAsString(USER_ID);
                    String groupId = cv.getAsString(GROUP_ID);
                    String module = cv.getAsString(MODULE);
                    String tittle = cv.getAsString(TITTLE);
                    String url = cv.getAsString(URL);
                    // A row is skipped only when user, group, module, title and URL all equal a
                    // stored row. A null field becomes the text "null" through String.valueOf and
                    // is matched as such.
                    String where = USER_ID+"=?"+" and "+GROUP_ID+"=?"
                                 +" and "+MODULE+"=?"+" and "+TITTLE+"=?"
                                 +" and "+URL+"=?";
                    String[] whereArgs = new String[]{String.valueOf(userId), String.valueOf(groupId),
                            String.valueOf(module), String.valueOf(tittle), String.valueOf(url)};
                    LogUtil.d("wzz", "where : "+where);
                    DBManager.closeCursor(cur);
                    cur = db.query(TABLE_NAME, null, where, whereArgs, null, null, null);
                    if (cur.getCount() > 0) { // skip menus that already exist
                        LogUtil.d("wzz", "the setting menu is exit");
                        // j counts skipped rows. With four rows of which all four exist, j reaches
                        // 4, which equals the size, so no listener is called.
                        j++;
                        continue;
                    }
                    result = db.insert(TABLE_NAME, null, cv);
                }
                // notify only when at least one menu was inserted
                if (j!=cvList.size()) {
                    onTabChanged();
                }
                // Listeners are notified before this mark and the commit in finally. On an
                // exception the mark is skipped and endTransaction undoes every insert of this
                // call.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            LogUtil.e("gxb", "执行SettingViewDBHelper中insert(List<ContentValues> cvList)方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
        } finally {
            db.endTransaction();
            DBManager.closeCursor(cur);
        }
        return result;
    }


    /**
     * 注册监听数据改变的对象
     * */
    public void registNotify(TableNotify notify) {
        try {
            notifyList.add(notify);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销监听数据改变的对象
     * */
    public void unRegistNotify(TableNotify notify) {
        try {
            // Removes only the first equal entry when a listener was registered twice.
            notifyList.remove(notify);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTabChanged() {
        for (TableNotify notify : notifyList) {
            // Each listener always receives false.
            notify.onTableChanged(false);
        }
    }
    
}
