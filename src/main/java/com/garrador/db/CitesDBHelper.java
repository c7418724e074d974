/*
 * Stores, per user, the cities and directions kept in city_table, where each row is keyed by user
 * name, city name and a type string such as SET_CITY_TYPE "1" or SET_DIRECTION_TYPE "2". Reads,
 * inserts and deletes take the current user from FusionField.mUserInfo, except queryAllArea, which
 * is given the user explicitly. Inserts skip rows already present for the same user, name and
 * type; deletes, and inserts whose batch held no such duplicate, call onTableChanged, which
 * informs each TableNotify registered on this instance. Exceptions are logged and swallowed.
 */
package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrador.notify.TableNotify;
import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

public class CitesDBHelper {
	
	public static final String USER_NAME = "user_name";
	public static final String CITY_NAME = "city_name";
	public static final String CITY_CODE = "city_code";
	public static final String CITY_TYPE = "city_type";
	public static final String ID = "_id";
	
	public final String SET_DIRECTION_TYPE = "2";
	public final String SET_CITY_TYPE = "1";
	
	
	private static final String TABLE_NAME = "city_table";
	/**
	 * Listeners belong to this helper instance only; another instance has its own list and is not
	 * notified.
	 */
	private List<TableNotify> mNotifyList = new ArrayList<TableNotify>();
    private Context context = null;
    
    public CitesDBHelper(Context ctx) {
        this.context = ctx;
    }
    /**
     * Returns the city names of the current user and the given type in query order; no rows or an
     * error give an empty list.
     */
    public List<String> queryAll(String cityType) {
    	List<String> citesList = new ArrayList<String>();
        Cursor cursor = null;
        try {
        	SQLiteDatabase db = DBManager.getReadableDBConnection(context);
			String SQL_UPDATE = USER_NAME + "=? and " + CITY_TYPE + "=?";
			// String.valueOf turns a null user name or type into the text "null", so no bound
			// argument is null.
			cursor = db.query(TABLE_NAME, null, SQL_UPDATE, new String[]{String.valueOf(FusionField.mUserInfo.getUserName()), String.valueOf(cityType)}, null, null, null);
        	if (cursor.moveToFirst()) {
                do {
                	citesList.add(cursor.getString(cursor.getColumnIndex(CITY_NAME)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e("gxb", "执行CitesDBHelper中queryAll(String cityType)方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
        } finally {
        	DBManager.closeCursor(cursor);
        }
        return citesList;
    }
	public String queryAllArea(String userId, String type) {
		Cursor cursor = null;
		String area = "";
		try {
			SQLiteDatabase db = DBManager.getReadableDBConnection(context);
			String SQL_UPDATE = USER_NAME + "=? and " + CITY_TYPE + "=?";
			cursor = db.query(TABLE_NAME, null, SQL_UPDATE, new String[]{String.valueOf(userId), String.valueOf(type)}, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					// Each code gets a trailing comma: codes 110 and 120 give "110,120,"; no rows
					// give "".
					area += cursor.getString(cursor.getColumnIndex(CITY_CODE)) + ",";
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e("gxb", "执行CitesDBHelper中queryAllArea(String userId, String type) 方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因=="
					+ e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return area;
	} 
	/**
	 * 插入城市设置表
	 * 
	 * @param cvList
	 */
	public long insert(List<ContentValues> cvList) {
		long insertNumber = 0;
		boolean isNeedNotify = true;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DBManager.getWritableDBConnection(context);
			/** 开启事务 */
			db.beginTransaction();
			for (ContentValues cv : cvList) {
				String city = cv.getAsString(CITY_NAME);
				// Blank names and the literal text "null" are skipped without a lookup or an
				// insert.
				if(StringUtil.isEmpty(city) || "null".equals(city)){
					continue;
				}else {
					String cityType = cv.getAsString(CITY_TYPE);
					String SQL_UPDATE = USER_NAME + "=? and " + CITY_NAME + "=? and " + CITY_TYPE + "=?";
					// The cursor from the previous row is closed before being replaced; the last
					// one is closed in finally.
					DBManager.closeCursor(cursor);
					cursor = db.query(TABLE_NAME, null, SQL_UPDATE, new String[]{String.valueOf(FusionField.mUserInfo.getUserName()), city, String.valueOf(cityType)}, null, null, null);
						// A single existing row clears isNeedNotify for the whole batch, so
						// listeners are not told even when other rows were added.
						if(cursor.getCount() > 0){
							LogUtil.e("wzz", "this city is exits");
							isNeedNotify = false;
							continue;
						}else{
							db.insert(TABLE_NAME, null, cv);
						}	
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("gxb", "执行CitesDBHelper中insert(List<ContentValues> cvList)方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
		} finally {
			db.endTransaction();
	        DBManager.closeCursor(cursor);
		}
		// This runs after the transaction has ended, outside the try, so listeners are also called
		// after a failed batch if no duplicate had been seen.
		if(isNeedNotify){
			onTableChanged();
		}
		return insertNumber;
	}

	/**
	 * 插入多个类别
	 * 
	 * @param cvList
	 */
	public long insert(List<ContentValues> cvList, String type) {
		SQLiteDatabase db = null;
		long insertNumber = 0;
		boolean isNeedNotify = true;
		Cursor cursor = null;
		try {
			db = DBManager.getWritableDBConnection(context);
			/** 开启事务 */
			db.beginTransaction();
			for (ContentValues cv : cvList) {
				String city = cv.getAsString(CITY_NAME);
				// The given type overwrites CITY_TYPE in the caller's ContentValues, so the check
				// and the stored row both use it.
				cv.put(CITY_TYPE, type);
				String SQL_UPDATE = USER_NAME + "=? and " + CITY_NAME + "=? and " + CITY_TYPE + "=?";
				DBManager.closeCursor(cursor);
				cursor = db.query(TABLE_NAME, null, SQL_UPDATE, new String[]{String.valueOf(FusionField.mUserInfo.getUserName()), String.valueOf(city), String.valueOf(type)}, null, null, null);
					if (cursor.getCount() > 0) {
						LogUtil.e("wzz", "this city is exits");
						isNeedNotify = false;
						continue;
					} else {
						db.insert(TABLE_NAME, null, cv);
					}

			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("gxb", "执行CitesDBHelper中insert(List<ContentValues> cvList)方法时出错了,错误时间==" + DateUtil.getNowDate()
					+ "错误原因==" + e.getMessage());
		} finally {
			db.endTransaction();
			DBManager.closeCursor(cursor);
		}
		if (isNeedNotify) {
			onTableChanged();
		}
		return insertNumber;
	}
	public int deleteByCityName(String cityName, String cityType) {
		int value = 0;
		SQLiteDatabase db = null;
		try {
			db = DBManager.getWritableDBConnection(context);
			String SQL_UPDATE = USER_NAME + "=? and " + CITY_NAME + "=? and " + CITY_TYPE + "=?";
			value = db.delete(TABLE_NAME,SQL_UPDATE,new String[]{String.valueOf(FusionField.mUserInfo.getUserName()), String.valueOf(cityName), String.valueOf(cityType)});
			// Listeners are called even when no row matched and 0 is returned.
			onTableChanged();
		} catch (Exception e) {
			LogUtil.e("gxb", "执行CitesDBHelper中deleteByCityName(String cityName, String cityType)方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
		}
		return value;
	}
	public int deleteByType(String cityType) {
		int value = 0;
		SQLiteDatabase db = null;
		try {
			db = DBManager.getWritableDBConnection(context);
			String SQL_UPDATE = USER_NAME + "=?  and " + CITY_TYPE + "=?";
			value = db.delete(TABLE_NAME,SQL_UPDATE,new String[]{String.valueOf(FusionField.mUserInfo.getUserName()), String.valueOf(cityType)});
			// Removes every entry of this type for the current user, then notifies regardless of
			// how many rows went.
			onTableChanged();
		} catch (Exception e) {
			LogUtil.e("gxb", "执行CitesDBHelper中deleteByCityName(String cityName, String cityType)方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
		}
		return value;
	}
	/**
	 * Replaces all type "2" rows of the current user: the old rows are deleted and the list
	 * inserted in one transaction, so a failure keeps the old rows. A name repeated in the list is
	 * stored once, because the lookup sees rows inserted earlier in the same transaction. No
	 * listener is notified.
	 */
	public long insertDirection(List<ContentValues> cvList) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		long insertNumber = 0;
		try {
			db = DBManager.getWritableDBConnection(context);
			/** 开启事务 */
			db.beginTransaction();
			
			String delSQL = USER_NAME + "=?  and " + CITY_TYPE + "='" + "2" + "'";
			db.delete(TABLE_NAME,delSQL,new String[]{String.valueOf(FusionField.mUserInfo.getUserName())});
			
			for (ContentValues cv : cvList) {
				String city = cv.getAsString(CITY_NAME);
				cv.put(CITY_TYPE, "2");
				String SQL_UPDATE = USER_NAME + "=? and " + CITY_NAME + "=? and " + CITY_TYPE + "='" + "2" + "'";
				DBManager.closeCursor(cursor);
				cursor = db.query(TABLE_NAME, null, SQL_UPDATE, new String[]{String.valueOf(FusionField.mUserInfo.getUserName()), String.valueOf(city)}, null, null, null);
				if(cursor == null || cursor.getCount() == 0){
					db.insert(TABLE_NAME, null, cv);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("gxb", "执行CitesDBHelper中insert(List<ContentValues> cvList)方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
		} finally {
			db.endTransaction();
			DBManager.closeCursor(cursor);
		}
		return insertNumber;
	}
	public void registeLocationNotify(TableNotify locationNotify) {
		LogUtil.e("wzz","locationNotifyt : " + locationNotify);
		// Null is ignored; a listener registered twice is kept twice and called twice per change.
		if (locationNotify != null) {
			mNotifyList.add(locationNotify);
		}

	}

	public void unRegisteLocationNotify(TableNotify locationNotify) {
		if (locationNotify != null) {
			if (mNotifyList.size() > 0) {
				// List.remove drops only the first matching entry, so a listener added twice stays
				// registered once.
				mNotifyList.remove(locationNotify);
			}
		}
	}

	private void onTableChanged() {
		for (TableNotify notify : mNotifyList) {
			// Each registered listener receives false on every change.
			notify.onTableChanged(false);
		}
	}
}
