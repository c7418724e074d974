/*
 * Integer result codes shared by request handling and the UI. 0 is success and -1 is failure. The
 * flags from -1100 to -1300 pair with the toast and loading-dialog URLs in Contants.
 */
package com.garrador.util.constant;

public class NetworkField {
	public static final int REQUEST_SUCCESS = 0;// 请求返回成功标志
	public static final int REQUEST_FAILD = -1;// 请求返回失败标志

	public static final int SYSTEM_ERROR = -100; //系统错误
	
	public static final int ALERT_MSG_FLAG = -1100; //提示标志 吐丝
	public static final int OPEN_DIALOG_FLAG = -1200; //打开全局loading框
	public static final int CLOASE_DIALOG_FLAG = -1300; //关闭全局loading框

	public static final int GET_LOCATION_SUCCESS = 10001; // 获取位置成功标志

	public static final int GET_BITMAP_SUCCESS = 100; // 获取图片成功
	
	public static final int NETWORK_ERROR = 500; // 网络错误

	public static final int NETWORK_TIMEOUT = 600; // 网络超时
	
	public static final int GLOBAL_INNER_LOADSDKFAILED = 200101;// 初始化SDK失败

	public static final int GLOBAL_INNER_INPUTPARAMILLEGAL = 200102;// 输入的参数非法
	
	public static final int GET_PART_HOME_INFO = 1130;// 获取首页信息部分失败
	
	public static final int SET_LINE_SERVICE_FAILED = 95;
	
    /**
     * SET_LINE_TYPE_FAILED and SET_LINE_TYPE_SECCESS differ only in sign: -11 and 11.
     */
    public static final int SET_LINE_TYPE_FAILED = -11;
    
    public static final int SET_LINE_TYPE_SECCESS = 11;
    
}
