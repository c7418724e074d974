/*
 * Holds the string constants for push handling: the preferences file name, preference keys, intent
 * action and extra names, message type tags and state values. Notifier opens the file named by
 * SHARED_PREFERENCE_NAME and reads the SETTINGS_ and NOTIFICATION_ICON keys from it, so the code
 * that writes that file must use these exact spellings.
 */
package com.baidu.push.util;

public class PushContant {

	public static final String TAG = "BaiduPush"; // 百度推送提供常量

	/**
	 * Notifier opens this file in private mode (mode 0). Renaming it points every reader at a new,
	 * empty file, so each setting falls back to its default.
	 */
	public static final String SHARED_PREFERENCE_NAME = "client_preferences"; // 共享偏好参数
	public static final String BD_NOTIFICATION_SHOW = "com.baidu.android.pushservice.action.notification.SHOW";
	public static final String BD_RESPONSE_FLAG = "response_params";
	public static final String BD_CHANNEL_ID = "bd_channel_id";
	public static final String BD_CHANNEL_ID_FLAG = "channel_id";
	public static final String BD_USER_ID = "bd_user_id";
	public static final String BD_USER_ID_FLAG = "user_id";
	
	/**
	 * Plain string tags whose values equal their names; any code that compares against them
	 * depends on the exact spelling.
	 */
	public static final String SAY_HELLO = "SAY_HELLO";
	public static final String SHARE_POS = "SHARE_POS";
	public static final String ADD_FRIEND_REQUEST = "ADD_FRIEND_REQUEST";
	public static final String COMMENTS_INFO = "COMMENTS_INFO";
	public static final String PRI_MESSAGE = "PRI_MESSAGE";
	public static final String OTHER_INFO = "OTHER_INFO";
	public static final String SHARE_PARTNER_INFO = "SHARE_PARTNER_INFO";
	
	public static final String NOTIFICATION_URI = "NOTIFICATION_URI"; // 连接地址Uri
	public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY"; // 开发者Key
	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON"; // 通知图标
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID"; // 通知参数
	public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE"; // 通知标题
	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE"; // 通知消息
	/**
	 * Notifier reads these four with defaults: when a key is absent, notification, sound and
	 * vibrate count as enabled and toast as disabled.
	 */
	public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED"; // 通知可用性
	public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED"; // 声音可用性
	public static final String SETTINGS_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED"; // 震动可用性
	public static final String SETTINGS_TOAST_ENABLED = "SETTINGS_TOAST_ENABLED"; // Toast可用性
	public static final String IS_BD_PUSH_BING_STATE = "is_baidu_push_bing_id"; // 百度推送绑定参数
	public static final String IS_BD_PUSH_CHANNEL_ID = "is_baidu_push_channel_id"; // 百度推送频道参数
	public static final String IS_BD_PUSH_USER_ID = "is_baidu_push_user_id"; // 百度推送用户参数
	public static final String IS_SEND_TOKEN = "is_send_register_token";

	public static final String STATE_NO = "no";
	public static final String STATE_OK = "ok";
	public static final String IS_OPEN_APP="IS_OPEN_APP";
}
