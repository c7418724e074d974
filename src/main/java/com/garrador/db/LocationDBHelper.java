package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrador.bean.HomeSystemConfigBean;
import com.garrador.bean.LocationBean;
import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes cell/GPS samples in location_data and builds the JSON used for uploading them.
 */
public class LocationDBHelper {

	private Context context;

	public LocationDBHelper(Context context) {
		this.context = context;
	}

	/**
	 * Returns false only when an exception is thrown. SQLiteDatabase.insert reports a rejected row
	 * as -1 without throwing, so that case still returns true.
	 */
	public boolean save(String mcc, String mnc, String lac, String cell_id,
			String lat, String lng, String address, String time,
			int error_code) {
		boolean bRet = true;
		SQLiteDatabase db = null;
		try {
			db = DBManager.getWritableDBConnection(context);
			db.beginTransaction();
			ContentValues cValues = new ContentValues();
			cValues.put("MCC", mcc);
			cValues.put("MNC", mnc);
			cValues.put("LAC", lac);
			cValues.put("CELL_ID", cell_id);
			cValues.put("LAT", lat);
			cValues.put("LNG", lng);
			cValues.put("ADDRESS", address);
			cValues.put("TIME", time);
			cValues.put("ERROR_CODE", error_code);

			db.insert("location_data", null, cValues);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			bRet = false;
			LogUtil.e("gxb",
					"执行LocationDBHelper中save方法时出错了,错误时间==" + DateUtil.getNowDate()
							+ "错误原因==" + e.getMessage());
		} finally {
			db.endTransaction();
		}
		return bRet;
	}

	/**
	 * 判断该基站的位置信息是否需要保存:
	 * 没有该基站的记录,或距最近一条记录的时间超过设置的刷新频率时返回true
	 */
	public boolean selectByCellId(String cell_id, long currentTime) {
		Cursor cursor = null;
		boolean isNeedSave = false;
		try {
			SQLiteDatabase db = DBManager.getReadableDBConnection(context);
			// cell_id is written straight into the where clause, so it has to be a plain number
			// for the lookup to match.
			cursor = db.query("location_data", new String[] { "_ID", "MCC",
					"MNC", "LAC", "CELL_ID", "LAT", "LNG", "ADDRESS", "TIME",
					"ERROR_CODE" }, "CELL_ID=" + cell_id, null, null, null,
					"TIME DESC");

			int count = cursor.getCount();
			if (count == 0) {
				isNeedSave = true;
			} else if (count > 0) {
				if (cursor.moveToFirst()) {
					// Index 8 is TIME in the projection above; changing that column list shifts
					// this index.
					long savedTime = cursor.getLong(8);
					long dur = currentTime - savedTime;
					int refresh_rate = SharedUtil
							.getLocationRate(FusionField.mGlobalContext)
							.getRefresh_rate();
					// refresh_rate is in seconds and TIME in milliseconds. For example, a rate of
					// 60 needs dur > 60000.
					if (dur > refresh_rate * 1000) {// 超过了设置的频率,保存
						isNeedSave = true;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e("gxb",
					"执行LocationDBHelper中selectByCellId方法时出错了,错误时间=="
							+ DateUtil.getNowDate() + "错误原因=="
							+ e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return isNeedSave;
	}

	/**
	 * 获取结构化JSON格式数据
	 */
	public String loadAll() {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DBManager.getReadableDBConnection(context);

			JSONObject data = new JSONObject();

			JSONArray cell_data_array = new JSONArray();
			JSONArray gps_data_array = new JSONArray();
			JSONObject cell_data;
			JSONObject gps_data;
			String mcc;
			String mnc;
			String lac;
			String cell_id;

			String lat;
			String lng;
			String address;
			String currentTime;
			int error_code;
			String sql = "select distinct _ID,MCC,MNC,LAC,CELL_ID,LAT,LNG,ADDRESS,TIME,ERROR_CODE from location_data";
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					cell_data = new JSONObject();
					gps_data = new JSONObject();
					mcc = cursor.getString(cursor.getColumnIndex("MCC"));
					mnc = cursor.getString(cursor.getColumnIndex("MNC"));
					lac = cursor.getString(cursor.getColumnIndex("LAC"));
					cell_id = cursor.getString(cursor.getColumnIndex("CELL_ID"));

					lat = cursor.getString(cursor.getColumnIndex("LAT"));
					lng = cursor.getString(cursor.getColumnIndex("LNG"));
					address = cursor.getString(cursor.getColumnIndex("ADDRESS"));
					error_code = cursor.getInt(cursor
							.getColumnIndex("ERROR_CODE"));
					// Index 8 is TIME in the select list; it must stay in that position.
					Long time = cursor.getLong(8);
					currentTime = DateUtil.getCurrentTime(time);

					cell_data.put("mcc", mcc);
					cell_data.put("mnc", mnc);
					cell_data.put("lac", lac);
					cell_data.put("cell_id", cell_id);
					cell_data.put("time", currentTime);
					cell_data_array.put(cell_data);

					gps_data.put("lat", lat);
					gps_data.put("lng", lng);
					// A null address is sent as an empty string. Addresses are always URL-encoded
					// as UTF-8.
					if (address == null) {
						address = "";
					}
					gps_data.put("address",
							URLEncoder.encode(address, "UTF-8"));
					gps_data.put("time", currentTime);
					gps_data.put("error_code", "" + error_code);
					gps_data_array.put(gps_data);

					data.put("cell_data", cell_data_array);
					data.put("gps_data", gps_data_array);

				} while (cursor.moveToNext());

				JSONObject object = new JSONObject();
				object.put("data", data);
				return object.toString();
			}
		} catch (Exception e) {
			LogUtil.e("wzz", "插入地理位置数据时出错==时间=" + DateUtil.getNowDate()
					+ "原因=" + e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return null;
	}

	public void clearAll() {
		SQLiteDatabase db = null;
		try {
			db = DBManager.getWritableDBConnection(context);
			db.beginTransaction();
			db.delete("location_data", null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("gxb",
					"执行LocationDBHelper中clearAll方法时出错了,错误时间=="
							+ DateUtil.getNowDate() + "错误原因=="
							+ e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 获取结构化JSON格式数据,跳过两天前的数据,
	 * 并剔除早于上传周期、且与上一条间隔未超过上传频率的数据
	 */
	public String loadLocAll() {
		Cursor cursor = null;
		JSONObject resultObj = new JSONObject();
		try {
			long currentMillis = System.currentTimeMillis();
			SQLiteDatabase db = DBManager.getReadableDBConnection(context);
			JSONObject data = new JSONObject();
			JSONArray cell_data_array = new JSONArray();
			JSONArray gps_data_array = new JSONArray();

			JSONObject cell_data;
			JSONObject gps_data;
			String mcc;
			String mnc;
			String lac;
			String cell_id;
			String lat;
			String lng;
			String address;
			String currentTime;
			int error_code;
			String sql = "select distinct _ID,MCC,MNC,LAC,CELL_ID,LAT,LNG,ADDRESS,TIME,ERROR_CODE from location_data order by TIME ";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				LogUtil.e("wzz", "loadLocAll() cursor.getCount()="
						+ cursor.getCount());
				HomeSystemConfigBean hscInfo = SharedUtil
						.getLocationRate(FusionField.mGlobalContext);
				LogUtil.e("wzz",
						"getRefresh_rate=" + hscInfo.getRefresh_rate());
				LogUtil.e("wzz",
						"getUpload_rate=" + hscInfo.getUpload_rate());

				// Number of samples expected per upload period, using integer division. For
				// example, upload 300 s / refresh 60 s = 5. A refresh rate of 0 throws, and the
				// result becomes "{}".
				int needSize = (hscInfo.getUpload_rate() / hscInfo
						.getRefresh_rate());
				LogUtil.e("wzz", "upload need=" + needSize);
				// 48 hours in milliseconds, the oldest TIME still sent.
				long myTime = currentMillis - (1000 * 60 * 60 * 48);
				// The old rows are only deleted from the table when it holds more than needSize
				// rows. The loop below skips rows older than myTime either way.
				if (cursor.getCount() > needSize) {
					// 删除两天前的数据
					db.delete(
							"location_data",
							"TIME < " + myTime,
							null);
				}
				// Start of the current upload period, with 10 s of slack. For example, upload_rate
				// 300 gives now − 310000 ms.
				long effectTime = currentMillis
						- (hscInfo.getUpload_rate() * 1000) - (1000 * 10);

				long id_time;

				long preTime = 0;
				if (cursor.moveToFirst()) {
					do {
						cell_data = new JSONObject();
						gps_data = new JSONObject();

						mcc = cursor.getString(cursor.getColumnIndex("MCC"));
						mnc = cursor.getString(cursor.getColumnIndex("MNC"));
						lac = cursor.getString(cursor.getColumnIndex("LAC"));
						cell_id = cursor.getString(cursor
								.getColumnIndex("CELL_ID"));

						lat = cursor.getString(cursor.getColumnIndex("LAT"));
						lng = cursor.getString(cursor.getColumnIndex("LNG"));
						address = cursor.getString(cursor
								.getColumnIndex("ADDRESS"));
						error_code = cursor.getInt(cursor
								.getColumnIndex("ERROR_CODE"));
						Long time = cursor.getLong(8);

						id_time = time;
						if (id_time >= myTime) {
							// Rows at or after effectTime are always sent. For earlier rows,
							// preTime starts at 0 and moves only when a row is dropped; rows that
							// are sent do not update it.
							if (id_time < effectTime
									&& (id_time - preTime) < (hscInfo
											.getUpload_rate() * 1000)) {// 剔除早于上传周期且与上一条间隔未超过上传频率的数据
								preTime = id_time;
							} else {
								currentTime = DateUtil.getCurrentTime(time);

								cell_data.put("mcc", mcc);
								cell_data.put("mnc", mnc);
								cell_data.put("lac", lac);
								cell_data.put("cell_id", cell_id);
								cell_data.put("time", currentTime);
								cell_data_array.put(cell_data);
								gps_data.put("lat", lat);
								gps_data.put("lng", lng);

								if (address == null) {
									address = "";
								}
								gps_data.put("address",
										URLEncoder.encode(address,
												"UTF-8"));
								gps_data.put("time", currentTime);
								gps_data.put("error_code", "" + error_code);
								gps_data_array.put(gps_data);

								data.put("cell_data", cell_data_array);
								data.put("gps_data", gps_data_array);
							}
						}
					} while (cursor.moveToNext());
					// Only set when at least one row exists, so an empty table yields "{}".
					resultObj.put("data", data);
				}
			}
		} catch (Exception e) {
			LogUtil.e("wzz", "插入地理位置数据时出错==时间=" + DateUtil.getNowDate()
					+ "原因=" + e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return resultObj.toString();
	}

	/**
	 * TIME is sorted ascending, so this returns the earliest stored sample. Returns null when the
	 * table is empty or on error. MCC/MNC/LAC/CELL_ID are read as ints.
	 */
	public LocationBean loadNewLocInfo() {
		Cursor cursor = null;
		LocationBean bean;
		try {
			bean = new LocationBean();
			SQLiteDatabase db = DBManager.getReadableDBConnection(context);

			StringBuffer sql = new StringBuffer();
			sql.append("select _ID,MCC,MNC,LAC,CELL_ID,LAT,LNG,ADDRESS,TIME,ERROR_CODE from location_data");
			sql.append("  ORDER BY TIME");
			sql.append(" LIMIT 1 OFFSET 0");
			cursor = db.rawQuery(sql.toString(), null);

			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			bean.setMcc(cursor.getInt(cursor.getColumnIndex("MCC")));
			bean.setMnc(cursor.getInt(cursor.getColumnIndex("MNC")));
			bean.setLac(cursor.getInt(cursor.getColumnIndex("LAC")));
			bean.setCell_id(cursor.getInt(cursor.getColumnIndex("CELL_ID")));

			bean.setLat(cursor.getString(cursor.getColumnIndex("LAT")));
			bean.setLng(cursor.getString(cursor.getColumnIndex("LNG")));
			bean.setAddress(cursor.getString(cursor
					.getColumnIndex("ADDRESS")));
			int error_code = cursor.getInt(cursor
					.getColumnIndex("ERROR_CODE"));
			Long id_time = cursor.getLong(8);
			bean.setErrorCode(error_code);
		} catch (Exception e) {
			LogUtil.e("wzz", "插入地理位置数据时出错==时间=" + DateUtil.getNowDate()
					+ "原因=" + e.getMessage());
			return null;
		} finally {
			DBManager.closeCursor(cursor);
		}
		return bean;
	}
}
