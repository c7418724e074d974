/*
 * Converts comma-separated lists of city codes and names in either direction and stores cities
 * chosen by the current user. Numeric tokens are taken as codes and anything else as names.
 * Lookups try the static FusionField maps first and fall back to BaseCitesDBHelper only in
 * saveMyDirection and saveCity. FusionField.mUserInfo is dereferenced without a check, so it must
 * be set before saveMyDirection or saveCity is called. saveMyDirection builds the user_name,
 * city_name and city_code rows without inserting them, while saveCity writes through
 * CitesDBHelper.
 */
package com.garrador.util;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.garrador.city.bean.CitySearchBean;
import com.garrador.db.BaseCitesDBHelper;
import com.garrador.db.CitesDBHelper;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

public class CityUtil {

	/**
	 * note:本地保存常去的地方最多只保存10条信息
	 * @param context
	 * @param mDirect 逗号分隔的城市编码或城市名称
	 * @return
	 */
	public static List<ContentValues> saveMyDirection(Context context, String mDirect) {
		// Returns an empty list for an empty input and skips empty tokens, so ",a,,b" yields two
		// rows.
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		if (!StringUtil.isEmpty(mDirect)) {
			BaseCitesDBHelper baseCitesDB = new BaseCitesDBHelper(context);
			String[] drs = mDirect.split(",");
			int len = drs.length;
			for (int x = 0; x < len; x++) {
				if (!TextUtils.isEmpty(drs[x])) {
					// The cut-off is the position in the split array, not the number of rows
					// built: eleven non-empty tokens give ten rows, and the eleventh token ends
					// the method.
					if (x == 10) {
						return cvList;
					}
					ContentValues cv = new ContentValues();
					cv.put("user_name", FusionField.mUserInfo.getUserName());
					// A numeric token fills city_code from the token and looks up its city_name,
					// and a name token does the reverse, so each row carries both columns.
					if(StringUtil.isNumeric(drs[x])){
						cv.put("city_code", drs[x]);
						String cityName = FusionField.areaToNameMap.get(drs[x]);
						if(TextUtils.isEmpty(cityName)){
							cityName = baseCitesDB.getNameByCode(drs[x]);
						}
						cv.put("city_name", cityName);
					}else{
						cv.put("city_name", drs[x]);
						String cityCode = FusionField.nameToAreaMap.get(drs[x]);
						if(TextUtils.isEmpty(cityCode)){
							cityCode = baseCitesDB.getCodeByName(drs[x]);
						}
						cv.put("city_code", cityCode);
					}
					cvList.add(cv);
				}
			}
		}
		return cvList;
	}
	
	/**
	 * get cityName by mDirect
	 * @param mDirect
	 * @return
	 */
	public static String getCityNameByDriect(String mDirect){
		StringBuffer str = new StringBuffer();
		if (!StringUtil.isEmpty(mDirect)) {
			String[] drs = mDirect.split(",");
			for (String driectStr : drs) {
				if (!TextUtils.isEmpty(driectStr)) {
					if(StringUtil.isNumeric(driectStr)){
						// Only the in-memory map is consulted here; unlike saveMyDirection there
						// is no database fallback.
						driectStr = FusionField.areaToNameMap.get(driectStr);
					}
					str.append("," + driectStr);
				}
			}
		}
		// Each part is prefixed with a comma, and the first one is dropped: "a,,b" becomes ",a,b"
		// and then "a,b", while an empty input gives "".
		return str.length()>0?str.substring(1):"";
	}
	
	/**
	 * get cityCodes by mDirect
	 * @param mDirect
	 * @return
	 */
	public static String getCityCodeByDriect(String mDirect){
		StringBuffer str = new StringBuffer();
		if (!StringUtil.isEmpty(mDirect)) {
			String[] drs = mDirect.split(",");
			for (String driectStr : drs) {
				if (!TextUtils.isEmpty(driectStr)) {
					if(!StringUtil.isNumeric(driectStr)){
						// Names go through the map only, and numeric tokens pass through
						// unchanged.
						driectStr = FusionField.nameToAreaMap.get(driectStr);
					}
					str.append("," + driectStr);
				}
			}
		}
		return str.length()>0?str.substring(1):"";
	}
	
	/**
	 * save city to db
	 * @param context
	 * @param cityName
	 * @param cityType
	 */
	public static void saveCity(Context context,String cityName,String cityType){
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		ContentValues cv = new ContentValues();
		cv.put("user_name", "" + FusionField.mUserInfo.getUserName());
		cv.put("city_name", "" + cityName);
		cv.put("city_type", cityType);
		// The code comes from the cache when present and otherwise from the base city table.
		String cityCode = FusionField.nameToAreaMap.get(cityName);
		if(TextUtils.isEmpty(cityCode)){
			BaseCitesDBHelper baseCitesDB = new BaseCitesDBHelper(context);
			cityCode = baseCitesDB.getCodeByName(cityName);
		}
		cv.put("city_code", cityCode);
		cvList.add(cv);
		CitesDBHelper citesDBHelper = new CitesDBHelper(context);
		// For type "2", selecting "全国" goes through insertDirection, and any other city first
		// removes an existing "全国" row of that type before it is inserted. Other types are
		// inserted directly.
		if("2".equals(cityType)){
			if("全国".equals(cityName))
				citesDBHelper.insertDirection(cvList);
			else{
				citesDBHelper.deleteByCityName("全国",cityType);
				citesDBHelper.insert(cvList);
			}	
		}else{
			citesDBHelper.insert(cvList);
		}
	}
	
	/**
	 * 获取地市列表，首项为提示语
	 */
	public static String[] getCityList() {
		// One extra slot holds the prompt at index 0, so cities fill positions 1 to size in
		// allCity's iteration order.
		String[] mCities = new String[FusionField.allCity.size() + 1];
		mCities[0] = "请选择城市";
		int i = 1;
		for (CitySearchBean citySearchBean : FusionField.allCity) {
			mCities[i] = citySearchBean.city;
			i++;
		}
		return mCities;
	}
}
