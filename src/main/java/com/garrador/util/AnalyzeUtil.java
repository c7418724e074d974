/*
 * Parses JSON responses from the server into beans and writes the parsed rows into local database
 * tables through the DB helpers. Every method is static and shares global state: helpers are built
 * with FusionField.mGlobalContext, user data goes into the single FusionField.mUserInfo, and
 * offsets and flags go into SharedUtil preferences. createAllCompanyInfo hands its company array
 * to packageAllCompanyInfo, and createLocalCompanyInfo hands its id list to
 * packageLocalCompanyInfo. createAllCompanyInfo compares currentUserName with the user name that
 * creaeUserInfo stores in mUserInfo. JSON errors are caught and logged, so callers get a partly
 * filled bean or default result instead of an exception.
 */
package com.garrador.util;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.garrador.bean.HomeMyPartnerBean;
import com.garrador.company.bean.CompanyBean;
import com.garrador.company.bean.HomeLocalCompanyBean;
import com.garrador.db.CitesDBHelper;
import com.garrador.db.CompanyDBHelper;
import com.garrador.db.CompanyFriendIdsDBHelper;
import com.garrador.db.CompanyOffsetDBHelper;
import com.garrador.db.FriendDBHelper;
import com.garrador.db.LocalCompanyDBHelper;
import com.garrador.db.LocalCompanyFriendIdsDBHelper;
import com.garrador.db.LocalFriendsDBHelper;
import com.garrador.db.PosDBHelper;
import com.garrador.friend.bean.HomeLocalFriendBean;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 用来解析各种json数据 */
public class AnalyzeUtil {
	/** 获取本地伙伴的描述,并将本地好友存在本地 */
	public static HomeLocalFriendBean createLocalFriendInfo(JSONObject jsonObject) {
		LogUtil.d("info", "local friend : " + jsonObject.toString());
		// Created before the try so that a JSONException still returns a bean, holding whatever
		// setters ran before the failure.
		HomeLocalFriendBean homeLocalFriendInfo = new HomeLocalFriendBean();
		try {
			// 本地伙伴的的描述
			JSONArray jsonArray = jsonObject.getJSONArray("local_friend_des");

			// Only two keys are ever filled: "today" for a description containing 当天 and
			// "one_moth_before" for one containing 1月前. Other descriptions are dropped, and a
			// later match overwrites an earlier one under the same key, e.g. ["当天3人", "x"] gives
			// {"today": "当天3人"}.
			Map<String, String> data = new HashMap<String, String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				String des = (String) jsonArray.opt(i);
				LogUtil.e("wzz", "local_friend_des : " + des);
				if (des.contains("当天")) {
					data.put("today", des);
				} else if (des.contains("1月前")) {
					data.put("one_moth_before", des);
				}

			}

			homeLocalFriendInfo.setLocal_friend_des(data);

			// One row list covers both groups; the type column tells them apart, 1 for today's
			// friends and 2 for those from one month before.
			List<ContentValues> cvList = new ArrayList<ContentValues>();
			
			// 本地好友的id,存在本地
			Map<String, List<String>> idData = new HashMap<String, List<String>>();
			// If "friend_id_list" or either inner array is missing, the JSONException skips the
			// database insert and the id map is never set on the bean.
			JSONObject friendIds = jsonObject.getJSONObject("friend_id_list");
			JSONArray today = friendIds.getJSONArray("today");
			List<String> todayList = new ArrayList<String>();
			for (int i = 0; i < today.length(); i++) {
				JSONObject todayObj = today.getJSONObject(i);
				todayList.add(todayObj.getString("mobile_no"));
				ContentValues cv = new ContentValues();
				cv.put("friend_user_name", todayObj.getString("mobile_no"));
				cv.put("type", 1);
				cv.put("time", todayObj.getString("time"));
				cvList.add(cv);
			}
			idData.put("today", todayList);
			JSONArray one_moth_before_jsArray = friendIds.getJSONArray("one_moth_before");
			List<String> one_moth_before_list = new ArrayList<String>();
			for (int i = 0; i < one_moth_before_jsArray.length(); i++) {
				JSONObject mothObj = one_moth_before_jsArray.getJSONObject(i);
				one_moth_before_list.add(mothObj.getString("mobile_no"));
				ContentValues cv = new ContentValues();
				cv.put("friend_user_name", mothObj.getString("mobile_no"));
				cv.put("type", 2);
				cv.put("time", mothObj.getString("time"));
				cvList.add(cv);
			}
			// The insert runs only after both arrays are parsed, so a parse error in either array
			// means no rows from either group are written.
			LocalFriendsDBHelper dbHelper = new LocalFriendsDBHelper(FusionField.mGlobalContext);
			dbHelper.insert(cvList);
			idData.put("one_moth_before", one_moth_before_list);
			homeLocalFriendInfo.setLocal_friend_id_list(idData);

			return homeLocalFriendInfo;
		} catch (JSONException e) {
			LogUtil.e("gxb","执行到AnalyzeUtil中createLocalFriendInfo方法时出错了,错误原因=="+e.getMessage());
		}
		return homeLocalFriendInfo;
	}

	/** 获取全部的伙伴 */
	public static HomeMyPartnerBean createAllCompanyInfo(JSONObject jsonObject, String currentUserName) {

		HomeMyPartnerBean homeMyPartnerInfo = new HomeMyPartnerBean();
		try {
			// 服务器返回的合作伙伴偏移量
			String org_offset = jsonObject.getString("org_offset");
			// An empty or "0" offset returns a bean with no offset and refresh at its default, and
			// skips all company parsing and database writes.
			if (TextUtils.isEmpty(org_offset) || "0".equals(org_offset)) {
				return homeMyPartnerInfo;
			}
			// 当前用户名一致时才保存偏移量
			if (FusionField.mUserInfo.getUserName().equals(currentUserName)) {
				homeMyPartnerInfo.setOrg_offset(org_offset);
				ContentValues orgCV = new ContentValues();
				orgCV.put("org_offset", org_offset);
				orgCV.put("current_user_name", currentUserName);
				new CompanyOffsetDBHelper(FusionField.mGlobalContext).insertOrgOffset(orgCV);
			}

			JSONArray jsonArray = jsonObject.getJSONArray("company");
			/** 解析公司信息 */
			boolean refresh = packageAllCompanyInfo(jsonArray, currentUserName);

			homeMyPartnerInfo.setRefresh(refresh);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return homeMyPartnerInfo;

	}

	/**
	 * 获取本地公司信息
	 * 
	 * @param jsonObject
	 */
	public static HomeLocalCompanyBean createLocalCompanyInfo(JSONObject jsonObject) {
		LogUtil.d("info", "local company : " + jsonObject.toString());
		HomeLocalCompanyBean homeLocalCompanyInfo = new HomeLocalCompanyBean();

		try {

			// 描述
			JSONArray jsonArray = jsonObject.getJSONArray("local_company_des");
			// Unlike the friend descriptions, every entry is kept here, in server order.
			List<String> data = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				String des = (String) jsonArray.opt(i);
				LogUtil.e("wzz", "local_company_des : " + des);
				data.add(des);
			}
			homeLocalCompanyInfo.setLocal_company_des(data);

			// 描述后的三个标题
			homeLocalCompanyInfo.setLocal_company_tittle1(jsonObject.getString("title1"));
			homeLocalCompanyInfo.setLocal_company_tittle2(jsonObject.getString("title2"));
			homeLocalCompanyInfo.setLocal_company_tittle3(jsonObject.getString("title3"));

			// 获取id。
			JSONArray companyJa = jsonObject.getJSONArray("company_id_list");
			// The returned list is not used; the call runs only for its database writes, and it
			// comes last, so a missing title key skips storing the ids.
			packageLocalCompanyInfo(companyJa);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return homeLocalCompanyInfo;
	}

	/**
	 * 将本地伙伴存在本地数据库
	 * 
	 * @param jsonArray
	 */
	public static List<CompanyBean> packageLocalCompanyInfo(JSONArray jsonArray) {
		// Nothing is added to this list, so the return value is always empty; the effect of the
		// method is the two database inserts below.
		List<CompanyBean> companyList = new ArrayList<CompanyBean>();
		/** 更新数据库 */
		List<ContentValues> companyCVList = new ArrayList<ContentValues>();
		// Holds one row per company and friend pair, linking each friend user name to its company
		// id.
		List<ContentValues> friendIdsCV = new ArrayList<ContentValues>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {

				// 数据库更新对象
				ContentValues companyCV = new ContentValues();

				// Each element is cast to JSONObject, so the array is expected to hold only
				// objects.
				JSONObject info = (JSONObject) jsonArray.opt(i);
				String companyId = info.getString("id");
				companyCV.put("company_id", companyId);
				String company_name = info.getString("name");
				companyCV.put("company_name", company_name);
				String company_address = info.getString("address");
				companyCV.put("company_address", company_address);
				String company_line_info = info.getString("line_info");
				companyCV.put("company_line_info", company_line_info);
				String company_area = info.getString("area");
				companyCV.put("company_area", company_area);
				String company_is_registerd = info.getString("is_registered");
				companyCV.put("company_is_registe", company_is_registerd);

				JSONObject contactInfo = info.getJSONObject("contact_info");
				String company_contact_name = contactInfo.getString("name");
				companyCV.put("contact_name", company_contact_name);
				String company_contact_telephone = contactInfo.getString("telephone");
				companyCV.put("contact_telephone", company_contact_telephone);
				String company_contact_mobile = contactInfo.getString("mobile");
				companyCV.put("contact_mobile", company_contact_mobile);

				String company_org_type = info.getString("org_type");
				LogUtil.d("gxb", "---company_org_type local---:" + company_org_type);
				companyCV.put("company_org_type", company_org_type);

				// 按机构类型设置排序
				if ("1".equals(company_org_type)) {
					companyCV.put("company_order", "1");
				} else if ("0".equals(company_org_type)) {
					companyCV.put("company_order", "2");
				} else if ("2".equals(company_org_type)) {
					companyCV.put("company_order", "3");
				} else if ("3".equals(company_org_type)) {
					companyCV.put("company_order", "4");
				}

				String company_is_del = info.getString("is_del");
				companyCV.put("is_del", company_is_del);
				String company_good_count = info.getString("good_count");
				companyCV.put("good_count", company_good_count);
				String company_mod_count = info.getString("mod_count");
				companyCV.put("mod_count", company_mod_count);
				String company_bad_count = info.getString("bad_count");
				companyCV.put("bad_count", company_bad_count);

				JSONArray albums = info.getJSONArray("album");
				// Joins the album URLs with commas and no trailing comma: ["a.jpg","b.jpg"]
				// becomes "a.jpg,b.jpg", and an empty array becomes "".
				String album = "";
				for (int j = 0; j < albums.length(); j++) {
					String url = (String) albums.opt(j);
					if (j + 1 == albums.length()) {
						album += url;
					} else {
						album += url + ",";
					}
				}
				companyCV.put("company_album", album);

				JSONArray friendIds = info.getJSONArray("friend_ids");

				for (int k = 0; k < friendIds.length(); k++) {
					String friend_user_name = (String) friendIds.opt(k);
					ContentValues cv = new ContentValues();
					cv.put("company_id", companyId);
					cv.put("friend_user_name", friend_user_name);
					friendIdsCV.add(cv);
				}

				companyCVList.add(companyCV);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These inserts sit outside the try, so after a parse error they still run with the rows
		// built from the elements before the failing one.
		LocalCompanyFriendIdsDBHelper friDBHelper = new LocalCompanyFriendIdsDBHelper(FusionField.mGlobalContext);
		friDBHelper.insertFriendIds(friendIdsCV);

		LocalCompanyDBHelper dbHelper = new LocalCompanyDBHelper(FusionField.mGlobalContext);
		dbHelper.insertCompanys(companyCVList);

		return companyList;
	}

	/**
	 * 解析全部公司信息
	 * 
	 * @param jsonArray
	 * @param currentUserName
	 * @return 是否有公司数据
	 */
	public static boolean packageAllCompanyInfo(JSONArray jsonArray, String currentUserName) {

		boolean isAddData = false;
		/** 更新数据库 */
		List<ContentValues> companyCVList = new ArrayList<ContentValues>();
		List<ContentValues> friendIdsCV = new ArrayList<ContentValues>();
		// Built before the loop because the same helper both deletes old links and inserts new
		// ones once parsing is done.
		CompanyFriendIdsDBHelper friendIdDBHelper = new CompanyFriendIdsDBHelper(FusionField.mGlobalContext);
		// Records every company in this response so that its old friend links can be cleared
		// before the new ones are written.
		List<String> parsedCompanyIds = new ArrayList<String>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {

				// 数据库更新对象
				ContentValues companyCV = new ContentValues();

				JSONObject info = (JSONObject) jsonArray.opt(i);
				// Tags each row with the account it was fetched for, so rows of different users
				// stay apart. Unlike packageLocalCompanyInfo, no company_order is set here.
				companyCV.put("current_user_name", currentUserName);
				String companyId = info.getString("id");
				companyCV.put("company_id", companyId);
				String company_name = info.getString("name");
				companyCV.put("company_name", company_name);
				String company_address = info.getString("address");
				companyCV.put("company_address", company_address);
				String company_line_info = info.getString("line_info");
				companyCV.put("company_line_info", company_line_info);
				String company_area = info.getString("area");
				companyCV.put("company_area", company_area);
				String company_is_registerd = info.getString("is_registered");
				companyCV.put("company_is_registe", company_is_registerd);

				JSONObject contactInfo = info.getJSONObject("contact_info");
				String company_contact_name = contactInfo.getString("name");
				companyCV.put("contact_name", company_contact_name);
				String company_contact_telephone = contactInfo.getString("telephone");
				companyCV.put("contact_telephone", company_contact_telephone);
				String company_contact_mobile = contactInfo.getString("mobile");
				companyCV.put("contact_mobile", company_contact_mobile);

				String company_org_type = info.getString("org_type");
				LogUtil.d("wzz", "---company_org_type---:" + company_org_type);
				companyCV.put("company_org_type", company_org_type);
				String company_is_del = info.getString("is_del");
				companyCV.put("is_del", company_is_del);
				String company_good_count = info.getString("good_count");
				companyCV.put("good_count", company_good_count);
				String company_mod_count = info.getString("mod_count");
				companyCV.put("mod_count", company_mod_count);
				String company_bad_count = info.getString("bad_count");
				companyCV.put("bad_count", company_bad_count);

				JSONArray albums = info.getJSONArray("album");
				String album = "";
				for (int j = 0; j < albums.length(); j++) {
					String url = (String) albums.opt(j);
					if (j + 1 == albums.length()) {
						album += url;
					} else {
						album += url + ",";
					}
				}
				companyCV.put("company_album", album);

				JSONArray friendIds = info.getJSONArray("friend_ids");

				// 删除数据库完，再添加对应关系到数据库
				parsedCompanyIds.add(companyId);
				for (int k = 0; k < friendIds.length(); k++) {
					String friend_user_name = (String) friendIds.opt(k);
					ContentValues cv = new ContentValues();
					cv.put("company_id", companyId);
					cv.put("friend_user_name", friend_user_name);
					friendIdsCV.add(cv);
				}

				companyCVList.add(companyCV);
			}
			// The result reports whether at least one company was parsed; an empty array gives
			// false.
			if (companyCVList.size() > 0) {
				isAddData = true;
			} else {
				isAddData = false;
			}
			// Old links are deleted per parsed company before the insert, so each company's friend
			// list is replaced rather than added to. Companies missing from this response keep
			// their links. All of this runs only after the whole array parsed, so a mid-loop error
			// writes nothing.
			for (String parsedCompanyId : parsedCompanyIds) {
				friendIdDBHelper.deleteFriendIdsByCompanyId(parsedCompanyId);
			}
			friendIdDBHelper.insertFriendIds(friendIdsCV);
			CompanyDBHelper dbHelper = new CompanyDBHelper(FusionField.mGlobalContext);
			dbHelper.insertCompanys(companyCVList);

		} catch (JSONException e) {
			// On a parse error isAddData stays false and no deletes or inserts have run.
			LogUtil.e("wzz", "获取所有合作企业,解析json失败");
		}

		return isAddData;
	}

	/**
	 * 获取个人的真实信息，写入到一个JavaBean中
	 * 
	 * @param jsonObject
	 */
	public static boolean creaeUserInfo(Context context, JSONObject jsonObject) {

		JSONObject user = null;
		// A missing "user" object returns false before mUserInfo is touched.
		try {
			user = jsonObject.getJSONObject("user");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		LogUtil.d("wzz", "user : " + user);

		try {
			if (null == user) {
				return false;
			}

			// 用户名
			FusionField.mUserInfo.setUserName(user.getString("user_name"));
			// 密码
			String userPass = user.getString("user_pass");
			// Fields are written one at a time into the global mUserInfo; a missing key stops
			// here, leaving earlier fields updated and later ones at their previous values.
			FusionField.mUserInfo.setUserPass(userPass);
			// 姓名
			FusionField.mUserInfo.setName(user.getString("name"));
			// ID
			FusionField.mUserInfo.setUserId(user.getString("id"));
			// 驾驶证
			FusionField.mUserInfo.setDriverLicense(user.getString("driver_license"));
			// 地址
			FusionField.mUserInfo.setFamilyAddress(user.getString("family_address"));
			// is_ll_driver为"1"时设为true
			String is_ll_driver = user.getString("is_ll_driver");
			// Only the exact string "1" counts as true; any other value sets false.
			if ("1".equals(is_ll_driver)) {
				FusionField.mUserInfo.setLLDriver(true);
			} else {
				FusionField.mUserInfo.setLLDriver(false);
			}

			// 头像
			String avatar = user.getString("avatar");
			// A value like "s.jpg,b.jpg" is split into the small avatar "s.jpg" and the big avatar
			// "b.jpg"; without a comma the whole string becomes the avatar and the big avatar
			// keeps its earlier value.
			if (!TextUtils.isEmpty(avatar) && avatar.contains(",")) {
				String[] split = avatar.split(",");
				FusionField.mUserInfo.setAvatar(split[0]);
				FusionField.mUserInfo.setAvatar_big(split[1]);
			} else {
				FusionField.mUserInfo.setAvatar(avatar);
			}
			// 性别
			FusionField.mUserInfo.setGender(user.getString("gender"));
			// 当前用户的分享地址
			FusionField.mUserInfo.setRecomm_share_url(user.getString("recomm_share_url"));

			// 相册
			JSONArray albumJ = user.getJSONArray("album");

			List<String> albums = new ArrayList<String>();
			for (int i = 0; i < albumJ.length(); i++) {
				String album = albumJ.getString(i);
				albums.add(album);
			}
			FusionField.mUserInfo.setAlbums(albums);
			// The URLs are joined with no separator under "my_album"; an empty album leaves any
			// earlier stored value in place.
			if (albums.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (String str : albums) {
					sb.append(str);
				}
				SharedUtil.saveSharedData(context, "my_album", sb.toString());
			}

			// 合作次数
			FusionField.mUserInfo.setCooperationCount(user.getString("cooperation_count"));
			// 身份证号
			FusionField.mUserInfo.setIdNumber(user.getString("id_number"));

			// 身份证照片
			String idPhoto = user.getString("id_photo");

			// Same comma rule as the avatar: the first part is the small photo, the second the big
			// one.
			if (!TextUtils.isEmpty(idPhoto) && idPhoto.contains(",")) {
				String[] split = idPhoto.split(",");
				FusionField.mUserInfo.setIdPhoto(split[0]);
				FusionField.mUserInfo.setIdPhoto_big(split[1]);
			} else {
				FusionField.mUserInfo.setIdPhoto(idPhoto);
			}

			// 生日
			String birthday = user.getString("birthday");
			FusionField.mUserInfo.setBirthday(birthday);

			// 身份证地址
			String idCard_add = user.getString("idcard_address");
			FusionField.mUserInfo.setIdcard_address(idCard_add);

			// IMSI
			FusionField.mUserInfo.setImsi(user.getString("imsi"));
			FusionField.mUserInfo.setCity_code(user.getString("city_code")); // cityCode
			// Sets the cooperation count again from the same key as above, so the value does not
			// change.
			FusionField.mUserInfo.setCooperationCount(user.getString("cooperation_count")); // 合作次数
			FusionField.mUserInfo.setLogin_count(user.getString("login_count")); // 登录次数
			FusionField.mUserInfo.setIs_band_auth(user.getString("is_band_auth"));
			FusionField.mUserInfo.setIs_show_cancel_button(user.getString("is_show_cancel_button"));
			
			// 加入年份
			FusionField.mUserInfo.setOpen_year(user.getString("open_year"));

			// ////////////////车辆信息
			JSONObject carInfo = user.getJSONObject("car_info");

			// 车牌号
			FusionField.mUserInfo.setCarPlateNumber(carInfo.getString("plate_number"));
			// 长度
			FusionField.mUserInfo.setCarLength(carInfo.getString("length"));
			// 吨位
			FusionField.mUserInfo.setCart_tonnage(carInfo.getString("cart_tonnage"));
			// 轮轴
			FusionField.mUserInfo.setCarPull(carInfo.getString("wheel_axle"));
			// 车身
			FusionField.mUserInfo.setCarBodyWork(carInfo.getString("bodywork"));
			// 类型
			FusionField.mUserInfo.setType(carInfo.getString("type"));

			/************************************ get direction ******************************/

			// 原来是编号，这里要转成城市名
			String direction = CityUtil.getCityNameByDriect(carInfo.getString("direction"));

			// Stores the city name that CityUtil derived from the direction code in car_info, not
			// the code itself.
			FusionField.mUserInfo.setDirection(direction);
			FusionField.mUserInfo.setManufacturer(carInfo.getString("manufacturer"));// 生产商

			String car_head_url = carInfo.getString("car_head_url");// 车头图片
			
			if (car_head_url != null) {
				// The car head URL is kept in preferences as well as in mUserInfo.
				SharedUtil.saveSharedData(context, "my_car_head_url", car_head_url);

			}
			
			FusionField.mUserInfo.setCar_head_url(car_head_url);

			String car_body_url = carInfo.getString("car_body_url");// 车身图片
		
			if (car_body_url != null) {
				// The car body URL is kept in preferences the same way as the head URL.
				SharedUtil.saveSharedData(context, "my_car_body_url", car_body_url);

			}

			FusionField.mUserInfo.setCar_body_url(car_body_url);

			//////////////// 银行卡信息
			JSONObject bankInfo = user.getJSONObject("bank_info");
			// 银行名称
			FusionField.mUserInfo.setBankName(bankInfo.getString("name"));
			// 账户
			FusionField.mUserInfo.setBankAccount(bankInfo.getString("account"));

			/***************************************** save direction *********************************/

			CitesDBHelper citesDBHelper = new CitesDBHelper(context);
			// The flag is read before saving; only the exact value "0" triggers the one-time save
			// below.
			String is_save_direction = SharedUtil.getSharedData(context, "is_save_direction");

			List<ContentValues> directList = CityUtil.saveMyDirection(context,direction);

			// The first time through, the flag flips to "1" so this branch runs once; the
			// direction rows are then inserted with "1" only when the direction is non-empty and
			// does not contain 全国.
			if ("0".equals(is_save_direction)) {
				is_save_direction = "1";
				SharedUtil.saveSharedData(context, "is_save_direction", is_save_direction);  // 0 not save,1 save
				if (!StringUtil.isEmpty(direction) && direction.indexOf("全国") == -1) {
					citesDBHelper.insert(directList, "1");
				}
			}
			// Runs on every call, whatever the flag, so the direction table is refreshed each time
			// user info is parsed.
			citesDBHelper.insertDirection(directList);
		} catch (JSONException e) {
			// Parse errors are only logged and the method still returns true, so true means the
			// "user" object existed, not that every field was read.
			LogUtil.e("wzz", "解析个人数据出错");
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * 获取本地货源信息列表
	 * 
	 * @param jsonObject
	 */
	public static List<String> createLocalGoodsInfo(JSONObject jsonObject) {
		List<String> list = new ArrayList<String>();
		// A null object or a missing or null key returns an empty list; a parse error midway keeps
		// the strings read so far.
		if (jsonObject != null && !jsonObject.isNull("local_goods_info_list")) {
			try {
				JSONArray goodsArray = jsonObject.getJSONArray("local_goods_info_list");
				int len = goodsArray.length();
				for (int i = 0; i < len; i++) {
					list.add(goodsArray.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * 解析全部好友及位置信息并存入本地数据库
	 * 
	 * @param jsonObject
	 */
	public static void createAllFriendInfo(JSONObject jsonObject) {

		try {
			FriendDBHelper friendDBHelper = new FriendDBHelper(FusionField.mGlobalContext);

			// 服务器上面获取到的offSet
			String friendOffset = jsonObject.getString("friend_offset");

			String posOffset = jsonObject.getString("pos_offset");

			// With no stored offset "0" is used, so the first non-zero server offset always counts
			// as newer.
			String localFriendOffset = SharedUtil.getSharedData(FusionField.mGlobalContext, "friend_friend_offset", "0");

			// The friend and position lists are processed only when the server sent a non-empty
			// offset other than "0".
			if (!"0".equals(friendOffset) && !"".equals(friendOffset) && friendOffset != null) {
				// Processes data only when the server offset is newer: server "120" with local
				// "100" is parsed and saved, while "100" with "100" does nothing. The position
				// offset is never compared.
				if (Integer.parseInt(friendOffset) > Integer.parseInt(localFriendOffset)) {

					// 处理好友
					/** 数据库更新对象 */

					JSONArray jsonArray = jsonObject.getJSONArray("friend_list");
					List<ContentValues> friendCV = new ArrayList<ContentValues>();
					for (int i = 0; i < jsonArray.length(); i++) {
						ContentValues cv = new ContentValues();
						JSONObject info = (JSONObject) jsonArray.opt(i);
						String user_name = info.getString("user_name");
						cv.put("user_name", user_name);
						String name = info.getString("name");
						cv.put("name", name);
						String note_name = info.getString("note_name");
						cv.put("note_name", note_name);

						JSONArray imageList = info.getJSONArray("friend_image_url");

						LogUtil.d("wzz", "friend_image_url: " + imageList.toString());

						String bigImage = "";
						String smallImage = "";
						// One image gives just the small URL and two give small then big; an empty
						// list or one with more than two entries leaves both empty.
						if (1 == imageList.length()) {
							smallImage += imageList.optString(0);
						}

						if (2 == imageList.length()) {
							smallImage += imageList.optString(0);
							bigImage += imageList.optString(1);
						}
						cv.put("friend_image_url_m", smallImage);
						cv.put("friend_iamge_url_b", bigImage);

						String cooperation_count = info.getString("cooperation_count");
						cv.put("cooperation_count", cooperation_count);

						String city = info.getString("city");
						cv.put("city", city);

						String group_name = info.getString("group_name");
						cv.put("group_name", group_name);

						String direction = info.getString("direction");
						cv.put("direction", direction);

						String dy_count = info.getString("dy_count");
						cv.put("dy_count", dy_count);

						String pinyin = info.getString("pin_yin");
						cv.put("name_pinyin", pinyin);

						String is_registered = info.getString("is_registered");
						cv.put("is_registered", is_registered);
						friendCV.add(cv);
					}
					// 保存到数据库
					friendDBHelper.insert(friendCV);

					// 处理位置信息
					JSONArray posJs = jsonObject.getJSONArray("pos_list");
					List<ContentValues> cvList = new ArrayList<ContentValues>();
					for (int i = 0; i < posJs.length(); i++) {
						JSONObject info = (JSONObject) posJs.opt(i);
						ContentValues cv = new ContentValues();
						String city = info.getString("city");

						cv.put("city", city);
						String user_name = info.getString("user_name");
						cv.put("user_name", user_name);
						cv.put("city_code", info.getString("city_code"));

						cvList.add(cv);
					}
					PosDBHelper posDb = new PosDBHelper(FusionField.mGlobalContext);
					posDb.insert(cvList);

					// 保存发送请求成功的偏移量到本地
					SharedUtil.saveSharedData(FusionField.mGlobalContext, "friend_friend_offset", friendOffset);
					SharedUtil.saveSharedData(FusionField.mGlobalContext, "friend_pos_offset", posOffset);
				}

			}
		} catch (JSONException e) {
			// Only JSON errors are caught here; the error message is logged and the method
			// returns.
			LogUtil.e("gxg", "解析 AnalyzeUtil中createAllFriendInfo方法时出错!错误详情"+e.getMessage());
		}
	}

}
