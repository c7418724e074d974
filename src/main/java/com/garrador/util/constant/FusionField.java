/*
 * Holds process-wide state shared across screens in static fields: flags, lookup caches, the
 * current user, version and home data, screen size, storage paths and fixed codes. The mutable
 * fields have no locking. Each collection is created once when the class loads, so all readers and
 * writers see the same instance for the life of the process.
 */
package com.garrador.util.constant;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.garrador.bean.CarLocalBean;
import com.garrador.bean.HomeBean;
import com.garrador.bean.LocationBean;
import com.garrador.bean.MoreGroupItemBean;
import com.garrador.bean.UserBean;
import com.garrador.bean.VersionBean;
import com.garrador.city.bean.CitySearchBean;
import com.garrador.company.bean.CompanyBean;
import com.garrador.friend.bean.FriendBean;
import com.garrador.notify.PushNotify;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 保存全局变量及常量。或较大或较大的的临时数据.及与业务有关的字符串或较大的内容保存在此
 * 
 * 
 */
public class FusionField {
	
	public static boolean isSelectCity = false; // 此属性用来标记是否进行过选择城市的操作
	
	public static boolean isNeedUpdate = false; //用来检查版本是否需要更新的变量
	
	public static boolean isAddFriendByQrCode = false; //用来检查是否从二维码扫描添加朋友的操作
	
	public static boolean isRegist = false; // 用来标志正在注册
	
	public static boolean isNeedShowIdeaView = true; //用来标志是否需要显示编辑界面

	public static boolean hasGotLocation = false; //用来标志是否获取到了当前用户地址
	
	public static boolean is_home_info = false; // 用来标志是否显示首页key点的信息
	
	public static boolean is_open_good_luck = false; // 用来标志是否打开幸运测试
	
	public static String home_error_info; // 保存警告的信息
	
	/**
	 * Company kinds are the strings "0" to "3", so compare them with equals, not as numbers.
	 */
	public static final String MY_COMPANY_TYPE = "0"; //我的合作公司类型
	
	public static final String RECOMMEND_COMPANY_TYPE = "1"; //我的合作推荐公司类型
	
	public static final String DOUBLE_COMPANY_TYPE = "2"; //合作的公司类型
	
	public static final String SINGLE_COMPANY_TYPE = "3";//未合作得公司类型
	
	public static final String COMPANY_TYPE = "company_type";//公司类型
	
	public static final String USER_TYPE = "user_type";//用户类型
	
	public static final String SECRET_CODE = "abcdefghijklmn"; //修改密码或注册用户查看验证码的内部信息密钥
	
	public static final String GET_SETTINGS = "get_settings_version";//获取我或近似我的设置的最新版本号

	public static final String GET_MY_INFO = "get_myinfo_version"; //从服务器获取我的个人信息
	
	public static final String USER_NAME = "user_name";
	
	public static String loginoutUserName = null;// 退出用户登陆账号
	
	/**
	 * Null until some code assigns it.
	 */
	public static Context mGlobalContext = null;//全局上下文

	public static boolean isClearCache = false;// 默认不清空缓存

	public static Activity mMainActivity = null;//主界面
	
	public static CompanyBean mCurrentModifyCompany = null;//当前被修改的公司
	
	/**
	 * Collections here start empty rather than null, so callers can add to them without a null
	 * check.
	 */
	public static List<String> companyOrFriendIds = new ArrayList<String>();
	
	public static Map<String, FriendBean> friendsUserNameCacheList = new HashMap<String, FriendBean>();

	public static Map<String,String> localPhotos = new HashMap<String,String>();
	
	public static Map<String, String> areaToNameMap = new HashMap<String, String>();// 方向（市级）代码转换方向名称
	
	/**
	 * The reverse of areaToNameMap per the comments; keeping the two in step lets a code go to a
	 * name and back again.
	 */
	public static Map<String, String> nameToAreaMap = new HashMap<String, String>();// 方向名称转换方向（市级）代码

	/**
	 * Unlike the collections around it, this starts as null, so readers must check before use.
	 */
	public static List<CarLocalBean> queryByType = null;//填入车的某项属性后的地区排序信息
	
	public static List<CitySearchBean> allCity = new ArrayList<CitySearchBean>();//地区进行搜索后的填充List
	
	public static FriendBean theFriendWantToAdd = new FriendBean();

	public static Map<String,String> cityIndex = new HashMap<String,String>();//为地区检索绑定地区与缩写和拼音的键值对
	
	/**
	 * TreeMap keeps groups in key order by string comparison, so key "10" comes before "2".
	 */
	public static TreeMap<String,List<MoreGroupItemBean>> itemsMap = new TreeMap<String,List<MoreGroupItemBean>>();
	public static TreeMap<String, List<MoreGroupItemBean>> myInfoitemsMap= new TreeMap<String, List<MoreGroupItemBean>>();
	
	public static List<String> mReplayIds = new ArrayList<String>();
	public static VersionBean mVersionInfo = new VersionBean();
	public static HomeBean mHomeInfo = new HomeBean();
	public static UserBean mUserInfo = new UserBean();
	
	public static final int UPDATE_MESSAGE_COUNT = 9527;
	public static TextView mMessageSumTextView = null;
	
	/**
	 * Shared list of activities; entries stay referenced until they are removed from it.
	 */
	public static List<Activity> mHistoryActivity = new ArrayList<Activity>();
	
	/**所有发现的好友信息列表*/
	public static List<FriendBean> mFriendInfoList = new ArrayList<FriendBean>();

	public static final int REGISTER_WHITE_LIST = 200;// 注册用户白名单不用验证
	
	/**
	 * CAMERA and PICTURE tell apart the two image sources.
	 */
	public static final int CAMERA = 1; // 摄相机

	public static final int PICTURE = 2; // 本机图库
	
	public static final int COOPERATION_TYPE = 1; // 合作类型
	
	/**
	 * Has the same value 1 as COOPERATION_TYPE, so an int alone cannot show which of the two kinds
	 * is meant.
	 */
	public static final int FRIEND_TYPE = 1; // 好友类型
	
	public static final int STRANGER_TYPE = 2; // 陌生人类型
	
	public static final int MORE_LOGIN_ERROR = 1000;
	
	/**本地查看大图片*/
    public static final String LOCAL_IMAGE_SAVE_LOAD  = "/data/data/com.garrador/files";
    
    public static final int COMPANY_PAGE = 10;
    
    /**好友保存图片路径*/
	public static final String DIR_FRIEND_IMAGE = "/data/data/Base/cache/";// 好友保存图片路径
	
	/**动态保存截图目录*/
	public static final String CAPTURE_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/Base/Trend/CaptureImages/";
    
	/**动态图片路径*/
    public static final String TRENDS_IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Base/Trend/TrendsImages/";
    
    /**
     * ISSHARE and IS_GUIDE both hold "ok", while NO_GUIDE holds "no" for the opposite state.
     */
    public static final String ISSHARE = "ok";

	public static final String IS_GUIDE = "ok";
	
	public static final String NO_GUIDE = "no";
	
	public static final String IS_FIRST_LOGIN = "0";

	public static final int NEWS_PAGE_ROWS = 10;
	
    public static final int NOT_DATA = 110;
	
	public static final String DOUBLE_WAY = "double_way";
	
	public static final String UPLOAD_IMAGE_RECEIVER = "com.garrador.action.upload.IMAGE"; // 上传图片接收器字段
	
	public static final String URL = "url";// URL关键字符
    
    public static Map<String, PushNotify> mPushNotifies = new HashMap<String, PushNotify>();
    
    public static LocationBean locationInfo = new LocationBean();// 定位信息
    
    /**
     * Screen metrics are zero until they are assigned at run time.
     */
    public static int screenWidth;// 屏幕宽度
    
    public static int screenHeight;// 屏幕高度
    
    /**
     * Stored as an int, so only whole values fit here.
     */
    public static int density;// 屏幕密度
    
    public static final int NO_FIND_FRIEND = 103; // 103:没找到的好友
	
	public static final int LOAD_DATA_SUCCESS = 1; // 数据加载成功
	public static final int IMSI_LOGIN_ERROR = 18; //IMSI码登录错误对应的返回值
	public static String mStrActionLocKey = "";

	public static String mTelNum = "";
	
	public static String is_notify_user = "";//是否接收通知

	public static String validCode = null;//注册验证码

	/**
	 * Final and null, so it always reads null.
	 */
	public static final String companyID = null;
	
	public static String mode = "";
	
	/**
	 * Default size, written as width*height.
	 */
	public static String screenSize = "480*800";
	
	public static final String MY_FRIEND = "MY_FRIEND";
	
	public static final String MY_PARTNER_ORG = "MY_PARTNER_ORG";
	
	public static final String SET_DIRECTION = "set_my_direction";//是否收藏了方向
	
	//用来标记本地司机是否有改变方向信息
	public static boolean local_driver_here_is_change_city = false;

	public static boolean local_driver_recently_is_change_city = false;
	
	public static String AES_KEY = "1234567812345678";
    
    public static String IV_KEY = "1234567812345678";
}
