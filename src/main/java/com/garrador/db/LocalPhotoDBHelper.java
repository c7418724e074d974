package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

import java.util.Map;

/**
 * Maps remote photo URLs to local file names and mirrors every row it reads into
 * FusionField.localPhotos.
 */
public class LocalPhotoDBHelper {

    private static final String TABLE_HOME_PHOTO = "local_photo_table";
    public static final String PHOTO_URL = "photo_url";
    public static final String PHOTO_LOCAL_NAME = "photo_local_name";
    public static final String ID = "_id";

    private Context context;

    public LocalPhotoDBHelper(Context context) {
        this.context = context;
    }

    /**
     * 查询图片信息并缓存到FusionField.localPhotos(以网络路径为Key、本地路径为Value),
     * photoUrl为空时查询所有图片
     *
     * @return 最后一条记录的本地路径,没有记录时为空字符串
     */
    public String query(String photoUrl) {
        // Stays "" when no row matches or the query throws.
        String data = "";
        Cursor cursor = null;
        String whereClause = null;
        String[] whereArgs = null;
        try {
            /** 查询某个具体的图片 **/
            if (!TextUtils.isEmpty(photoUrl)) {
                StringBuilder tempSb = new StringBuilder();
                tempSb.append(PHOTO_URL);
                tempSb.append("=");
                tempSb.append("?");
                whereClause = tempSb.toString();
                whereArgs = new String[] { photoUrl };
            }

            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            cursor = db
                    .query(TABLE_HOME_PHOTO, null, whereClause,
                            whereArgs, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String urlPath = cursor.getString(cursor
                            .getColumnIndex(PHOTO_URL));

                    // With several matching rows, the result is the last row read. There is no
                    // ORDER BY, so which row that is is not fixed.
                    data = cursor.getString(cursor
                            .getColumnIndex(PHOTO_LOCAL_NAME));
                    // Every row read goes into the shared cache. An empty photoUrl therefore loads
                    // the whole table into it.
                    FusionField.localPhotos.put(urlPath, data);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e("gxb",
                    "执行LocalPhotoDBHelper中query(String photoUrl)方法时出错了,错误时间=="
                            + DateUtil.getNowDate() + "错误原因=="
                            + e.getMessage());
        } finally {
            DBManager.closeCursor(cursor);
        }
        return data;
    }

    // 在新线程中把map中的值存入到数据库,已存在的记录则更新
    public void insertFriendIds(final Map<String, String> map) {
        // Runs on a new thread and returns before anything is written. The caller gets no result
        // or error, and the map is read later on that thread, so it should not be changed after
        // the call.
        new Thread() {
            public void run() {

                if (map != null) {
                    SQLiteDatabase db = null;
                    Cursor cursor = null;

                    try {
                        db = DBManager.getWritableDBConnection(context);
                        db.beginTransaction();

                        ContentValues cv;
                        for (String key : map.keySet()) {
                            cv = new ContentValues();
                            cv.put(PHOTO_URL, key);
                            cv.put(PHOTO_LOCAL_NAME, map.get(key));
                            StringBuilder tempSb = new StringBuilder();
                            tempSb.append(PHOTO_URL);
                            tempSb.append("=");
                            tempSb.append("?");
                            String[] whereArgs = new String[] { String.valueOf(key) };

                            // 关闭上一次循环的游标
                            DBManager.closeCursor(cursor);
                            cursor = db.query(TABLE_HOME_PHOTO, null,
                                    tempSb.toString(), whereArgs, null, null, null);

                            // Upsert keyed by URL: an existing row gets the new local name,
                            // otherwise a row is inserted. Everything is in one transaction, so an
                            // exception leaves the table as it was.
                            if (cursor.getCount() > 0) {
                                db.update(TABLE_HOME_PHOTO, cv,
                                        tempSb.toString(), whereArgs);
                            } else {
                                db.insert(TABLE_HOME_PHOTO, null, cv);
                            }
                        }
                        db.setTransactionSuccessful();

                    } catch (Exception e) {
                        LogUtil.e(
                                "gxb",
                                "执行LocalPhotoDBHelper中insertFriendIds(final Map<String, String> map)方法时出错了,错误时间=="
                                        + DateUtil.getNowDate() + "错误原因=="
                                        + e.getMessage());
                    } finally {
                        db.endTransaction();
                        DBManager.closeCursor(cursor);
                    }
                }
            }
        }.start();
    }
}
