/*
 * Caches the home page's photo entries in home_photo_table, one row per photo_loc position and not
 * scoped to any user. insertFriendIds upserts a batch in one transaction. When a position's URL
 * changes, it passes the old picture name to NewsUtil.clearImage before overwriting the row. query
 * returns all rows in _id order as HomePhotoBean objects.
 */
package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrador.bean.HomePhotoBean;
import com.garrador.news.util.NewsUtil;
import com.garrador.util.DateUtil;
import com.garrador.util.ImageUtil;
import com.garrador.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页右侧图片信息的数据库操作类
 * @filename:	com.garrador.db.HomePhotoInfoDBHelper.java
 */
public class HomePhotoInfoDBHelper {
	private static final String TABLE_HOME_PHOTO = "home_photo_table";

	public static final String ID = "_id";

	/**图片的原始位置*/
	public static final String PHOTO_LOC = "photo_loc"; 
	public static final String PHOTO_URL = "photo_url";
	public static final String PHOTO_ACTION_URL = "action_url";

	private Context context;

	public HomePhotoInfoDBHelper(Context context) {
		this.context = context;
	}

	/** 
	 * 查询方法
	 * @return 查询结果list
	 */
	public List<HomePhotoBean> query() {
		List<HomePhotoBean> data = new ArrayList<HomePhotoBean>();
		
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DBManager.getReadableDBConnection(context);
			// There is no filter or user scope, so every stored row is returned in _id order.
			// photo_loc is not copied into the bean.
			cursor = db.query(TABLE_HOME_PHOTO, null,
							null, null, null, null,
							ID);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					HomePhotoBean ri = new HomePhotoBean();
					String photoUrl = cursor.getString(cursor
							.getColumnIndex(PHOTO_URL));
					ri.setPhotoUrl(photoUrl);
					
					String url = cursor.getString(cursor.getColumnIndex(PHOTO_ACTION_URL));
					ri.setPhotoActionUrl(url);
					
					data.add(ri);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			LogUtil.e("gxb", "执行HomePhotoInfoDBHelper中query方法时出错了,错误时间=="
					+ DateUtil.getNowDate() + "错误原因==" + e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}

		return data;
	}

	public void insertFriendIds(List<ContentValues> cvList) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DBManager.getWritableDBConnection(context);
			db.beginTransaction();
			
			// The transaction is already open here, so this return still reaches endTransaction
			// without committing.
			if (null == cvList || cvList.isEmpty()) {
				return;
			}

			for (ContentValues cv : cvList) {
				String photoUrl = cv.getAsString(PHOTO_URL);
				// PHOTO_LOC must be present in each entry. A null value fails on unboxing, which
				// is caught and rolls back the whole batch.
				int photoLoc = cv.getAsInteger(PHOTO_LOC);
				// photo_loc is the row key. It is an int concatenated into the clause, so no
				// arguments are bound.
				String whereClause = PHOTO_LOC + "=" + photoLoc;
				DBManager.closeCursor(cursor);
				cursor = db.query(TABLE_HOME_PHOTO, null,
								whereClause,
								null, null,
								null, null);

				if (cursor.getCount() > 0) {
					if (cursor.moveToNext()) {
						String dataUrl = cursor.getString(cursor.getColumnIndex(PHOTO_URL));
						// If the stored URL for this position differs, the picture named from the
						// old URL is cleared, then the row is overwritten. For example, a new URL
						// for photo_loc 1 replaces row 1 and clears its old picture. An unchanged
						// URL leaves the row untouched.
						if(!dataUrl.equals(photoUrl)){
							//图片url不一样，需要把本地图片清除
							String picName = ImageUtil.getPictureName(dataUrl);
							NewsUtil.clearImage(new String[]{picName});
							db.update(TABLE_HOME_PHOTO, cv, whereClause, null);
						}
					}
				} else {
					// No row exists for this position yet, so the entry is added as a new row.
					db.insert(TABLE_HOME_PHOTO, null, cv);
				}
				
			}
			// Reached only when no exception occurs. Both the empty-list return and any failure
			// end in endTransaction without a commit.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("gxb", "执行HomePhotoInfoDBHelper中insertFriendIds方法时出错了,错误时间=="
					+ DateUtil.getNowDate() + "错误原因==" + e.getMessage());
		} finally {
			db.endTransaction();
			DBManager.closeCursor(cursor);
		}
	}

}
