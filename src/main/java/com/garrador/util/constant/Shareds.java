/*
 * Key names under which login, version, invitation, sharing and other data are saved and read
 * back. Each value is a fixed string. The code that saves an entry and the code that reads it must
 * use the same constant, or the lookup will not match.
 */
package com.garrador.util.constant;

/**
 * 保存与业务逻辑相关的比较大的数据
 * 
 * 
 */
public class Shareds {
	public static final String IS_SAVE_DIRECTION = "is_save_direction";
	
	public static final String IS_GUIDE_OFFSET = "is_guide_offset";
	
	public static final String MY_CAR_HEAD_URL = "my_car_head_url";
	
	public static final String MY_CAR_BODY_URL = "my_car_body_url";
	
	
	/**自动登录成功保存的信息*/
	public static final String SHARE_LOGIN_INFO = "login_info";

    /**
     * These two keys are camelCase while most others are snake_case; lookups match the exact
     * string.
     */
    public static final String LOGIN_IS_AUTO_LOGIN = "isAutoLogin";// 登陆是否自动
    
    public static final String LOGIN_IS_REMMEBER_PASSWORD = "isRememberPassword";// 登陆是否记住密码
    /**
     * Same string "user_name" as FusionField.USER_NAME, so both name the same entry in any store
     * that uses both.
     */
    public static final String LOGIN_USER_NAME = "user_name";// 登录用户名
    public static final String LOGIN_PASSWORD = "password";// 登录密码
    public static final String LOGIN_TOKEN = "login_token";// 登录接口需要参数
    
	public static final String COMM_SHARE_AVATAR_URL = "comm_share_avatar_url";
    
    /**此用语用在朋友圈中显示点击进入动态消息标题时用到的*/
    public static final String DYMESSAGE_DETAILS_URL = "dymessage_details_url";

    /**招聘公司网址*/
	public static final String RECRUIT_COMPANY_URL = "recruit_company_url";
	
	/**保存赠送给好友的短信邀请码*/
	public static final String INVITATION_SMS_CONTENT = "invitation_sms_content";


	/**物流版-个人中心中保存赠送给好友的短信邀请码*/
	public static final String LL_INVITATION_SMS_CONTENT = "ll_invitation_sms_content";
	
	/** 保存手机的imsi码*/
	public static final String SAVE_MY_IMSI = "save_my_imsi";
	
	/**标志是否需要更新联系人列表*/
	public static final String IS_NEED_UPDATE_CONTEACTS = "is_need_update_contacts";
	
	/**偏移量信息*/
	public static final String OFF_SET_INFO = "off_set_info";
	
	/**标志是否显示向导层*/
	public static final String IS_NNEED_SHOW_HELP_VIEW = "is_need_show_help_view";
	
	/**
	 * Same "url" string as FusionField.URL.
	 */
	public static final String URL = "url";// URL关键字符
	
	public static final String COMM_WORDS = "comm_words";
	
	public static final String SHARE_SYSTEM_INFO = "share_system_info";

	/**版本信息（如：版本号，是否需要更新，更新URL）*/
	public static final String SHARE_VERSION_INFO = "version_info";

	/**系统信息配置*/
	public static final String SHARE_APP_INFO = "app_info";

	/**公用数据信息（如：超限的点、IMSI码和是否删除了该IMSI）*/
	public static final String SHARE_BASE_DATA_INFO = "basedata_info";

    /**朋友圈相册*/
    public static final String MY_ALBUM = "my_album";

    public static final String PHOTO_VERSION = "photo_version";
    
    /**我的数据库是否创建过*/
    public static final String DB_CREATE_TAG = "db_create_tag";
    
    public static final String SHARE_CALL_LOG_TIME = "share_call_log";
    
    public static final String CALL_LOG_UPDATE_TIME = "update_time";

    /**是否分享到相关的网站*/
    public static String IS_SHARE_BY_QQ_ZONE = "is_share_by_qq_zone";
    
    /**
     * Like the key above, these sharing keys are not final. Code can reassign them at run time and
     * change which entry later reads and writes address.
     */
    public static String IS_SHARE_BY_WEIXIN = "is_share_by_weixin";
    
    public static String IS_SHARE_BY_WEIBO = "is_share_by_weibo";
    
    public static String IS_SHARE_BY_QQ_WEIBO = "is_share_by_qq_weibo";
    
}
