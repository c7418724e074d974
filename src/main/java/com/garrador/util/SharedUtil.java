package com.garrador.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrador.bean.BaseDataBean;
import com.garrador.bean.HomeSystemConfigBean;
import com.garrador.bean.VersionBean;
import com.garrador.login.bean.LoginBean;
import com.garrador.util.constant.FusionField;
import com.garrador.util.constant.Shareds;

/**
 * SharedPreferences 读写工具类
 * 
 */
public class SharedUtil {

	/** 未指定文件名时使用的默认文件 */
	private static final String DEFAULT_FILE = Shareds.SHARE_SYSTEM_INFO;

	private static final String SIMPLE_REG_FLAG = "simple_reg_flag";

	private static final String REFRESH_RATE = "refresh_rate";

	private static final String UPLOAD_RATE = "upload_rate";

	/**
	 * 优先使用全局上下文，传入的Activity可能还未attach(如在成员变量初始化时调用)
	 */
	private static SharedPreferences getShared(Context context, String fileName) {
		Context ctx = FusionField.mGlobalContext != null ? FusionField.mGlobalContext : context;
		return ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * 获取保存的数据，未保存时返回"0"
	 */
	public static String getSharedData(Context context, String key) {
		return getSharedData(context, DEFAULT_FILE, key, "0");
	}

	public static String getSharedData(Context context, String key, String defValue) {
		return getSharedData(context, DEFAULT_FILE, key, defValue);
	}

	public static String getSharedData(Context context, String fileName, String key, String defValue) {
		return getShared(context, fileName).getString(key, defValue);
	}

	public static void saveSharedData(Context context, String key, String value) {
		saveSharedData(context, DEFAULT_FILE, key, value);
	}

	public static void saveSharedData(Context context, String fileName, String key, String value) {
		getShared(context, fileName).edit().putString(key, value).commit();
	}

	/**
	 * 获取保存的登录信息，不会返回null
	 */
	public static LoginBean getLoginInfo(Context context) {
		SharedPreferences sp = getShared(context, Shareds.SHARE_LOGIN_INFO);
		return new LoginBean(sp.getString(Shareds.LOGIN_USER_NAME, ""),
				sp.getString(Shareds.LOGIN_PASSWORD, ""),
				sp.getString(Shareds.LOGIN_TOKEN, ""),
				sp.getBoolean(Shareds.LOGIN_IS_REMMEBER_PASSWORD, false),
				sp.getBoolean(Shareds.LOGIN_IS_AUTO_LOGIN, false));
	}

	public static void saveLoginInfo(Context context, String userName, String password,
			boolean isRememberPassword, boolean isAutoLogin) {
		getShared(context, Shareds.SHARE_LOGIN_INFO).edit()
				.putString(Shareds.LOGIN_USER_NAME, userName)
				.putString(Shareds.LOGIN_PASSWORD, password)
				.putBoolean(Shareds.LOGIN_IS_REMMEBER_PASSWORD, isRememberPassword)
				.putBoolean(Shareds.LOGIN_IS_AUTO_LOGIN, isAutoLogin).commit();
	}

	/**
	 * 清除登录信息(用户名、密码、token及登录选项)
	 */
	public static void clearLoginInfo(Context context) {
		getShared(context, Shareds.SHARE_LOGIN_INFO).edit().clear().commit();
	}

	/**
	 * 获取基础资料，不会返回null：字符串默认为""，数据版本号默认为"0"
	 */
	public static BaseDataBean getBaseDataInfo(Context context) {
		SharedPreferences sp = getShared(context, Shareds.SHARE_BASE_DATA_INFO);
		BaseDataBean bean = new BaseDataBean();
		bean.setDataVersion(sp.getString("dataVersion", "0"));
		bean.setSmsNumberInfoUnicom(sp.getString("smsNumberInfoUnicom", ""));
		bean.setSmsNumberInfoMobile(sp.getString("smsNumberInfoMobile", ""));
		bean.setSmsNumberInfoTelecom(sp.getString("smsNumberInfoTelecom", ""));
		bean.setSmsFilterInfoMobile(sp.getString("smsFilterInfoMobile", ""));
		bean.setSmsFilterInfoSmsKey(sp.getString("smsFilterInfoSmsKey", ""));
		bean.setExplain_url(sp.getString("explain_url", ""));
		bean.setIdentification_url(sp.getString("identification_url", ""));
		bean.setIntegral_url(sp.getString("integral_url", ""));
		bean.setRecruit_company_url(sp.getString("recruit_company_url", ""));
		bean.setRecruit_company_detail_url(sp.getString("recruit_company_detail_url", ""));
		bean.setLgInfo_url(sp.getString("lgInfo_url", ""));
		bean.setHybInfo_url(sp.getString("hybInfo_url", ""));
		bean.setLgExperience_url(sp.getString("lgExperience_url", ""));
		bean.setEnlist_sms_key(sp.getString("enlist_sms_key", ""));
		bean.setMy_partner_info_url(sp.getString("my_partner_info_url", ""));
		bean.setMy_friend_info_url(sp.getString("my_friend_info_url", ""));
		bean.setHot_photo_url(sp.getString("hot_photo_url", ""));
		bean.setAuth_photo_url(sp.getString("auth_photo_url", ""));
		bean.setSend_message_flag(sp.getString("send_message_flag", ""));
		bean.setDymessage_details_url(sp.getString("dymessage_details_url", ""));
		bean.setDyhot_sort_conditions(sp.getString("dyhot_sort_conditions", ""));
		bean.setNew_goods_info_url(sp.getString("new_goods_info_url", ""));
		bean.setOrg_goods_info_url(sp.getString("org_goods_info_url", ""));
		return bean;
	}

	/**
	 * 保存基础资料(字段名即键名)
	 */
	public static void saveBaseDataInfo(Context context, BaseDataBean bean) {
		getShared(context, Shareds.SHARE_BASE_DATA_INFO).edit()
				.putString("dataVersion", bean.getDataVersion())
				.putString("smsNumberInfoUnicom", bean.getSmsNumberInfoUnicom())
				.putString("smsNumberInfoMobile", bean.getSmsNumberInfoMobile())
				.putString("smsNumberInfoTelecom", bean.getSmsNumberInfoTelecom())
				.putString("smsFilterInfoMobile", bean.getSmsFilterInfoMobile())
				.putString("smsFilterInfoSmsKey", bean.getSmsFilterInfoSmsKey())
				.putString("explain_url", bean.getExplain_url())
				.putString("identification_url", bean.getIdentification_url())
				.putString("integral_url", bean.getIntegral_url())
				.putString("recruit_company_url", bean.getRecruit_company_url())
				.putString("recruit_company_detail_url", bean.getRecruit_company_detail_url())
				.putString("lgInfo_url", bean.getLgInfo_url())
				.putString("hybInfo_url", bean.getHybInfo_url())
				.putString("lgExperience_url", bean.getLgExperience_url())
				.putString("enlist_sms_key", bean.getEnlist_sms_key())
				.putString("my_partner_info_url", bean.getMy_partner_info_url())
				.putString("my_friend_info_url", bean.getMy_friend_info_url())
				.putString("hot_photo_url", bean.getHot_photo_url())
				.putString("auth_photo_url", bean.getAuth_photo_url())
				.putString("send_message_flag", bean.getSend_message_flag())
				.putString("dymessage_details_url", bean.getDymessage_details_url())
				.putString("dyhot_sort_conditions", bean.getDyhot_sort_conditions())
				.putString("new_goods_info_url", bean.getNew_goods_info_url())
				.putString("org_goods_info_url", bean.getOrg_goods_info_url()).commit();
	}

	/**
	 * 获取基础资料中保存的网址(如 my_partner_info_url)，未保存时返回""
	 */
	public static String getUrl(Context context, String name) {
		return getSharedData(context, Shareds.SHARE_BASE_DATA_INFO, name, "");
	}

	public static void saveUrl(Context context, String name, String url) {
		saveSharedData(context, Shareds.SHARE_BASE_DATA_INFO, name, url);
	}

	/**
	 * 获取本地保存的版本信息，不会返回null，未保存的字段取VersionBean的默认值
	 */
	public static VersionBean getVersionInfo(Context context) {
		SharedPreferences sp = getShared(context, Shareds.SHARE_VERSION_INFO);
		VersionBean bean = new VersionBean();
		bean.setAppVersion(sp.getString("app_version", bean.getAppVersion()));
		bean.setBaseDataVersion(sp.getString("base_data_version", bean.getBaseDataVersion()));
		bean.setPhotoVersion(sp.getString(Shareds.PHOTO_VERSION, bean.getPhotoVersion()));
		bean.setSettingsVersion(sp.getString("settings_version", bean.getSettingsVersion()));
		bean.setMyinfoVersion(sp.getString("myinfo_version", bean.getMyinfoVersion()));
		bean.setForceUpdate(sp.getString("force_update", bean.getForceUpdate()));
		bean.setComments(sp.getString("comments", bean.getComments()));
		bean.setUrl(sp.getString(Shareds.URL, bean.getUrl()));
		return bean;
	}

	public static void saveVersionInfo(Context context, VersionBean bean) {
		getShared(context, Shareds.SHARE_VERSION_INFO).edit()
				.putString("app_version", bean.getAppVersion())
				.putString("base_data_version", bean.getBaseDataVersion())
				.putString(Shareds.PHOTO_VERSION, bean.getPhotoVersion())
				.putString("settings_version", bean.getSettingsVersion())
				.putString("myinfo_version", bean.getMyinfoVersion())
				.putString("force_update", bean.getForceUpdate())
				.putString("comments", bean.getComments())
				.putString(Shareds.URL, bean.getUrl()).commit();
	}

	/**
	 * 获取定位刷新/上传频率(秒)，不会返回null，频率总大于0
	 */
	public static HomeSystemConfigBean getLocationRate(Context context) {
		SharedPreferences sp = getShared(context, Shareds.SHARE_APP_INFO);
		HomeSystemConfigBean bean = new HomeSystemConfigBean();
		int refreshRate = sp.getInt(REFRESH_RATE, bean.getRefresh_rate());
		int uploadRate = sp.getInt(UPLOAD_RATE, bean.getUpload_rate());
		if (refreshRate > 0) {
			bean.setRefresh_rate(refreshRate);
		}
		if (uploadRate > 0) {
			bean.setUpload_rate(uploadRate);
		}
		return bean;
	}

	public static void saveLocationRate(Context context, HomeSystemConfigBean bean) {
		getShared(context, Shareds.SHARE_APP_INFO).edit()
				.putInt(REFRESH_RATE, bean.getRefresh_rate())
				.putInt(UPLOAD_RATE, bean.getUpload_rate()).commit();
	}

	/**
	 * 是否进行简易注册(读取登记短信注册)，默认为true
	 */
	public static boolean getSimpleRegFlag(Context context) {
		return getShared(context, DEFAULT_FILE).getBoolean(SIMPLE_REG_FLAG, true);
	}

	public static void setSimpleRegFlag(Context context, boolean flag) {
		getShared(context, DEFAULT_FILE).edit().putBoolean(SIMPLE_REG_FLAG, flag).commit();
	}

	/**
	 * 获取通话记录上次上传的时间，单位与DateUtil.getCurrentDay()相同(天)，未保存时为0
	 */
	public static long getLastUpdateTime(Context context) {
		String time = getSharedData(context, Shareds.SHARE_CALL_LOG_TIME, Shareds.CALL_LOG_UPDATE_TIME, "0");
		try {
			return Long.parseLong(time);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void saveLastUpdateTime(Context context, long currentDay) {
		saveSharedData(context, Shareds.SHARE_CALL_LOG_TIME, Shareds.CALL_LOG_UPDATE_TIME, String.valueOf(currentDay));
	}

	/**
	 * 保存分享权限设置，Utils.getAuth读取
	 */
	public static void saveAuth(Context context, boolean isShareByQQZone, boolean isShareByWeixin,
			boolean isShareByWeibo, boolean isShareByQQWeibo) {
		getShared(context, "auth_manager_info").edit()
				.putBoolean(Shareds.IS_SHARE_BY_QQ_ZONE, isShareByQQZone)
				.putBoolean(Shareds.IS_SHARE_BY_WEIXIN, isShareByWeixin)
				.putBoolean(Shareds.IS_SHARE_BY_WEIBO, isShareByWeibo)
				.putBoolean(Shareds.IS_SHARE_BY_QQ_WEIBO, isShareByQQWeibo).commit();
	}
}
