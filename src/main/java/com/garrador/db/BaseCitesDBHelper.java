/*
 * Keeps the T_DIRECTION_NAME table of provinces and cities in step with static caches in
 * FusionField. insert and queryAll both walk the rows, put every code/name pair into areaToNameMap
 * and nameToAreaMap, build a searchable CitySearchBean for each row whose level is CITY_LEVEL,
 * replace FusionField.allCity with those beans and finally add the fixed country entry through
 * initCountry. The other methods read the table directly: a row count, single lookups from name to
 * code and back, and city names grouped by initial letter. Errors are logged and swallowed, so
 * callers see the default return value.
 */
package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrador.city.bean.CitySearchBean;
import com.garrador.contacts.util.ContactLocaleUtils;
import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseCitesDBHelper {

	/** 省的级别 */
	public static final String PROVINCE_LEVEL = "0";
	/** 市的级别 */
	public static final String CITY_LEVEL = "1";
	/** 省的code */
	public static final String OWNER_CODE = "OWNER_CODE";
	/** 方向名称 */
	public static final String DIRECTION_NAME = "DIRECTION_NAME";
	/** 方向编码*/
	public static final String DIRECTION_CODE = "DIRECTION_CODE";
	/** 方向级别 */
	public static final String DIRECTION_LEVEL = "DIRECTION_LEVEL";
	/**首字母*/
	public static final String DIRECTION_ABC = "DIRECTION_ABC";

	/** 表名 */
	private final String TABLE_NAME = "T_DIRECTION_NAME";

	public final String ID = "ID";
	public final String CREATED_TIME = "CREATED_TIME";

	private Context context = null;

	public BaseCitesDBHelper(Context ctx) {

		this.context = ctx;
	}

	/**
	 * 返回行政区表的数据条数
	 */
	public int getCitesCount() {
		Cursor cursor = null;
		int count = 0;
		try {
			// The single COUNT(*) row gives the total; an empty table or a failed query returns 0.
			String SQL = "SELECT COUNT(*) FROM " + TABLE_NAME;
			cursor = DBManager.getReadableDBConnection(context).rawQuery(SQL,
					null);
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.e("gxb", "执行BaseCitesDBHelper中getCitesCount方法时出错了,错误时间=="
					+ DateUtil.getNowDate() + "错误原因==" + e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return count;
	}

	
	/**
	 * Rebuilds the FusionField caches from every stored row and returns nothing; on failure the
	 * caches keep whatever was added before the error.
	 */
	public void queryAll() {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DBManager.getReadableDBConnection(context);
			ContactLocaleUtils contactLocaleUtils = ContactLocaleUtils
					.getIntance();
			cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
			List<CitySearchBean> cities = new ArrayList<CitySearchBean>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					CitySearchBean city = new CitySearchBean();
					String name = cursor.getString(cursor
							.getColumnIndex(DIRECTION_NAME));
					String code = cursor.getString(cursor
							.getColumnIndex(DIRECTION_CODE));
					String level = cursor.getString(cursor
							.getColumnIndex(DIRECTION_LEVEL));
					// Every row, province or city, enters both maps; when two rows share a name,
					// the later code replaces the earlier one in nameToAreaMap.
					FusionField.areaToNameMap.put(code, name);
					FusionField.nameToAreaMap.put(name, code);
					city.city = name;
					city.nameFilter = contactLocaleUtils.getNameLookupKeys(
							name, 3);
					// Only city-level rows go into the search list, while provinces are still
					// mapped by code and name.
					if(CITY_LEVEL.equals(level)){
						cities.add(city);
					}
				} while (cursor.moveToNext());
			}
			// allCity is swapped only after the whole cursor has been read, so an error mid-read
			// leaves the previous list in place even though the maps may already hold new entries.
			FusionField.allCity.clear();
			FusionField.allCity.addAll(cities);
			initCountry();
		} catch (Exception e) {
			LogUtil.e("gxb",
					"执行BaseCitesDBHelper中queryAll方法时出错了,错误时间=="
							+ DateUtil.getNowDate() + "错误原因=="
							+ e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
	}

	/**根据地名获取行政区编号*/
	public String getCodeByName(String city) {

		String code = null;
		Cursor cursor = null;
		try {
			String SQL_UPDATE = DIRECTION_NAME + "=?";
			SQLiteDatabase dbConn = DBManager
					.getReadableDBConnection(context);
			// The name is a bound argument, and String.valueOf turns a null name into the text
			// "null"; only the first matching row is read, and no match returns null.
			cursor = dbConn.query(TABLE_NAME, null, SQL_UPDATE, new String[]{String.valueOf(city)}, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				code = cursor.getString(cursor.getColumnIndex(DIRECTION_CODE));
			}
		} catch (Exception e) {
			LogUtil.e("gxb",
					"执行BaseCitesDBHelper中queryByName方法时出错了,错误时间=="
							+ DateUtil.getNowDate() + "错误原因=="
							+ e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return code;
	}

	/**根据行政区编号获取地名*/
	public String getNameByCode(String code) {

		String city = null;
		Cursor cursor = null;
		try {
			String SQL_UPDATE = DIRECTION_CODE + "=?";
			SQLiteDatabase dbConn = DBManager.getReadableDBConnection(context);
			cursor = dbConn.query(TABLE_NAME, null, SQL_UPDATE, new String[]{String.valueOf(code)}, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Same lookup in the other direction: the first row with this code supplies the
				// name, else null.
				city = cursor.getString(cursor.getColumnIndex(DIRECTION_NAME));
			}
		} catch (Exception e) {
			LogUtil.e("gxb",
					"执行BaseCitesDBHelper中getNameByCode方法时出错了,错误时间=="
							+ DateUtil.getNowDate() + "错误原因=="
							+ e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return city;
	}
	
	/**
	 * 删除行政区表中所有数据
	 */
	public long deleteAll() {
		long devideNumber = 0;
		try {
			SQLiteDatabase dbConn = DBManager
					.getWritableDBConnection(context);
			// A null WHERE clause removes every row and returns how many were removed; the
			// FusionField caches are not cleared here.
			devideNumber = dbConn.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			LogUtil.e("gxb",
					"执行BaseCitesDBHelper中deleteAll方法时出错了,错误时间=="
							+ DateUtil.getNowDate() + "错误原因=="
							+ e.getMessage());
		}
		return devideNumber;
	}

	/**
	 * 插入多个类别
	 * 
	 * @param cvList
	 */
	public long insert(List<ContentValues> cvList) {
		SQLiteDatabase dbConn = null;
		long insertNumber = 0;
		try {
			dbConn = DBManager.getWritableDBConnection(context);
			/** 开启事务 */
			dbConn.beginTransaction();
			// Beans are collected in the same pass as the inserts, so the caches are built from
			// exactly the values being written.
			List<CitySearchBean> citys = new ArrayList<CitySearchBean>();
			ContactLocaleUtils contactLocaleUtils = ContactLocaleUtils
					.getIntance();
			if (cvList != null && cvList.size() > 0) {
				for (ContentValues cv : cvList) {
					CitySearchBean city = new CitySearchBean();
					String code = cv.getAsString(DIRECTION_CODE);
					String name = cv.getAsString(DIRECTION_NAME);
					// The maps change before each insert and are not undone if the transaction
					// later rolls back.
					FusionField.areaToNameMap.put(code, name);
					FusionField.nameToAreaMap.put(name, code);

					city.city = name;
					city.nameFilter = contactLocaleUtils.getNameLookupKeys(
							name, 3);
					if(CITY_LEVEL.equals(cv.getAsString(DIRECTION_LEVEL))){
						citys.add(city);
					}
                    // As in the car table, this sums the returned row IDs (or -1 per failed row),
                    // not a row count.
                    insertNumber += dbConn.insert(TABLE_NAME, null, cv);
                }						
			}
			FusionField.allCity.clear();
			FusionField.allCity.addAll(citys);
			/** 设置默认国的匹配 */
			initCountry();
			// The commit comes after the caches are rebuilt; an exception skips it and
			// endTransaction rolls back every insert of the batch.
			dbConn.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("gxb", "执行BaseCitesDBHelper中insert方法时出错了,错误时间=="
					+ DateUtil.getNowDate() + "错误原因==" + e.getMessage());
		} finally {
			dbConn.endTransaction();
		}
		return insertNumber;
	}

	public Map<String, List<String>> queryAllByAbc() {
		Map<String, List<String>> citys = new HashMap<String, List<String>>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DBManager
					.getReadableDBConnection(this.context);
			// Sorting by DIRECTION_ABC makes rows with the same letter adjacent, which the
			// grouping below relies on: rows A Anshan, A Anyang, B Baotou give {A=[Anshan,
			// Anyang], B=[Baotou]}.
			cursor = db.query(TABLE_NAME, null, DIRECTION_LEVEL+"=?", new String[]{CITY_LEVEL},null, null, DIRECTION_ABC);
			List<String> cityList = null;
			String preHead = null;
			String head = null;
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String cityname = cursor.getString(cursor
							.getColumnIndex(DIRECTION_NAME));
					head = cursor.getString(cursor.getColumnIndex(DIRECTION_ABC));
					// A change of letter closes the previous group and starts a new list; the
					// first row only starts a list, since cityList is still null.
					if(!head.equals(preHead)){
					    if(cityList != null){
    						citys.put(preHead, cityList);
    					}
    					preHead = head;
    					cityList = new ArrayList<String>();
					}
					cityList.add(cityname);
				} while (cursor.moveToNext());
			}
			if(cityList != null){ //最后一个字母的城市，退出循环的时候需要添加进集合中
			    // At this point head equals preHead, the letter of the last open group, which the
			    // loop itself never stored.
			    citys.put(head, cityList);
			}
		} catch (Exception e) {
			LogUtil.e("gxb", "执行BaseCitesDBHelper中queryAllByAbc方法时出错了,错误时间=="
					+ DateUtil.getNowDate() + "错误原因==" + e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return citys;
	}
	
	/** 设置默认国家匹配 */
	private void initCountry(){
		FusionField.areaToNameMap.put("4", "全国");
		FusionField.nameToAreaMap.put("全国", "4");
	}
}
