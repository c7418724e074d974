package com.garrador.request;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.garrador.BaseApplication;
import com.garrador.bean.AdminBean;
import com.garrador.bean.HomeAdminBean;
import com.garrador.bean.HomeBean;
import com.garrador.bean.HomeSystemConfigBean;
import com.garrador.db.HomePhotoInfoDBHelper;
import com.garrador.db.ImpressQuickMsgDBHelper;
import com.garrador.db.ReplyInfoDBHelper;
import com.garrador.util.AnalyzeUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.BaseHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页信息：个人信息和所在城市、本地好友/公司/货源、全部好友和合作公司、首页图片、定位频率、
 * 管理员和快捷短信。
 * 没有调用者的Handler：结果存入FusionField.mHomeInfo等，设置is_home_info和home_error_info，
 * 再向BaseApplication.handler(不为null时)发21，失败时发22(obj为错误信息)
 */
public class GetHomeInfoRequest extends BaseHttpRequest {

	public GetHomeInfoRequest(Context context) {
		super(context, null, "http://api.example:17000/getHomeInfo?");
		query = signedPara();
		para = "{}";
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		AnalyzeUtil.creaeUserInfo(context, json);
		// 本地好友入库时用到当前城市，须先设置
		setLocalInfo(json);
		AnalyzeUtil.createAllFriendInfo(json.getJSONObject("all_friend"));
		AnalyzeUtil.createAllCompanyInfo(json.getJSONObject("all_company"), FusionField.mUserInfo.getUserName());

		// 首页图片
		List<ContentValues> photos = new ArrayList<ContentValues>();
		JSONArray photoArray = json.getJSONArray("home_photo");
		for (int i = 0; i < photoArray.length(); i++) {
			JSONObject photo = photoArray.getJSONObject(i);
			ContentValues cv = new ContentValues();
			cv.put(HomePhotoInfoDBHelper.PHOTO_LOC, photo.getInt("photo_loc"));
			cv.put(HomePhotoInfoDBHelper.PHOTO_URL, photo.getString("photo_url"));
			cv.put(HomePhotoInfoDBHelper.PHOTO_ACTION_URL, photo.getString("action_url"));
			photos.add(cv);
		}
		new HomePhotoInfoDBHelper(context).insertFriendIds(photos);

		// 刷新和上传位置的频率(秒)
		JSONObject config = json.getJSONObject("system_config");
		HomeSystemConfigBean rate = new HomeSystemConfigBean();
		rate.setRefresh_rate(config.getInt("refresh_rate"));
		rate.setUpload_rate(config.getInt("upload_rate"));
		SharedUtil.saveLocationRate(context, rate);
		FusionField.mHomeInfo.setHomeSystemConfigInfo(rate);

		// 管理员：以物流公司身份发布公告(send_type为1)的账号，未列出的用默认信息
		JSONObject admins = json.getJSONObject("home_admin");
		HomeAdminBean adminInfo = new HomeAdminBean();
		JSONArray managers = admins.getJSONArray("manager_list");
		for (int i = 0; i < managers.length(); i++) {
			adminInfo.getManager_list().add(createAdmin(managers.getJSONObject(i)));
		}
		adminInfo.setDefault_info(createAdmin(admins.getJSONObject("default_info")));
		FusionField.mHomeInfo.setHomeAdminInfo(adminInfo);

		// 快捷短信：报到/打招呼的快捷回复(按当前用户保存)和印象快捷语
		new ReplyInfoDBHelper(context).insertFriendIds(rows(json.getJSONArray("quick_reply"),
				ReplyInfoDBHelper.MESSAGE_ID, ReplyInfoDBHelper.MESSAGE_TYPE, ReplyInfoDBHelper.MESSAGE));
		new ImpressQuickMsgDBHelper(context).insert(rows(json.getJSONArray("impress_msg"),
				ImpressQuickMsgDBHelper.MSG_TYPE, ImpressQuickMsgDBHelper.MSG));

		FusionField.home_error_info = "";
		FusionField.is_home_info = true;
		post(21, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		FusionField.home_error_info = TextUtils.isEmpty(msg) ? "获取首页信息失败" : msg;
		FusionField.is_home_info = true;
		post(22, FusionField.home_error_info);
	}

	/**
	 * 城市及本地好友、本地公司、本地货源(首页信息和分城市的首页信息共用)
	 */
	static void setLocalInfo(JSONObject json) throws Exception {
		FusionField.mUserInfo.setCity(json.getString("city"));
		FusionField.mUserInfo.setCity_code(json.getString("city_code"));
		HomeBean home = FusionField.mHomeInfo;
		home.setHomeLocalFriendInfo(AnalyzeUtil.createLocalFriendInfo(json.getJSONObject("local_friend")));
		home.setHomeLocalCompanyInfo(AnalyzeUtil.createLocalCompanyInfo(json.getJSONObject("local_company")));
		home.setLocal_goods_des(AnalyzeUtil.createLocalGoodsInfo(json));
	}

	private static AdminBean createAdmin(JSONObject json) throws Exception {
		AdminBean admin = new AdminBean();
		admin.setUserId(json.getString("user_id"));
		admin.setSmallPicUrl(json.getString("small_pic"));
		admin.setBigPicUrl(json.getString("big_pic"));
		admin.setRealName(json.getString("real_name"));
		admin.setSelfSign(json.getString("self_sign"));
		admin.setSelfVerb(json.getString("self_verb"));
		return admin;
	}

	/**
	 * 每个对象的这些字段存为同名的列
	 */
	private static List<ContentValues> rows(JSONArray array, String... columns) throws Exception {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (int i = 0; i < array.length(); i++) {
			ContentValues cv = new ContentValues();
			for (String column : columns) {
				cv.put(column, array.getJSONObject(i).getString(column));
			}
			rows.add(cv);
		}
		return rows;
	}

	private void post(int what, Object obj) {
		Handler h = BaseApplication.handler;
		if (h != null) {
			h.obtainMessage(what, obj).sendToTarget();
		}
	}
}
