/*
 * Static helpers for an Android app that keep shared device, screen and location state in
 * FusionField fields, build dialogs, sign request parameters and schedule periodic location work.
 * getLocal fills FusionField.locationInfo from the telephony service, sets
 * FusionField.hasGotLocation and saves the location through saveLocationInfo. getMyNowLoc,
 * getUserAddr and seeDriverLocation loop until that flag is true before reading the same object,
 * so they depend on getLocal or other code setting it. initLocationInfoSevice registers a refresh
 * alarm and then calls Schedule for an upload alarm, with both rates read through
 * SharedUtil.getLocationRate.
 */
package com.garrador.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.garrador.R;
import com.garrador.bean.HomeSystemConfigBean;
import com.garrador.bean.LocationBean;
import com.garrador.company.request.GetAllCompanyRequest;
import com.garrador.db.CompanyOffsetDBHelper;
import com.garrador.db.FriendDBHelper;
import com.garrador.db.LocalPhotoDBHelper;
import com.garrador.db.LocationDBHelper;
import com.garrador.friend.bean.FriendBean;
import com.garrador.login.LoginActivity;
import com.garrador.receiver.location.RefreshLocationReceiver;
import com.garrador.receiver.location.UpLoadLocationReceiver;
import com.garrador.request.GetHomeInfoRequest;
import com.garrador.request.RegisterTokenRequest;
import com.garrador.request.UpdateLocationRequest;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpContaxt;
import com.garrador.util.httputils.HttpUtils;
import com.garrador.util.view.DownLoadDialog;
import com.garrador.util.view.UpdateDialog;

import java.net.URLEncoder;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

	/**
	 * 等待获取当前的位置后再获取点击的地点，如果没有没有获取到则一直等待
	 * @return 位置信息以JSON的格式
	 */
	public static String getMyNowLoc(){
		// The loop checks the flag over and over without sleeping and returns only after another
		// thread has set FusionField.hasGotLocation. The JSON is then built from
		// FusionField.locationInfo as it stands at that moment.
		String para = null;
		boolean bFlag = true;
		while(bFlag){
			if(FusionField.hasGotLocation){
				bFlag = false;
				para = JsonUtil.createLocaionJson(FusionField.locationInfo).toString();
			}
		}
		return para;
	}
	/**
	 * 等待获取当前的位置后再获取地址，如果没有没有获取到则一直等待
	 * @return 当前位置的地址
	 */
	public static String getUserAddr(){
		// Works the same way as getMyNowLoc. The initial "" is never returned, because the method
		// only exits after reading getAddress(), which may itself be null.
		String addr="";
		boolean bFlag = true;
		while(bFlag){
			if(FusionField.hasGotLocation){
				bFlag = false;
				addr=FusionField.locationInfo.getAddress();
			}
		}
		return addr;
	}
	
	/**
	 * 退出对话框
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog exitDialog(final Activity context) {
		// The dialog is created but not shown, so the caller must call show(). The positive button
		// finishes the given Activity, and the empty negative listener still closes the dialog
		// because AlertDialog buttons dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("畅途提示");
		builder.setMessage("确定要退出程序吗?");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						context.finish();
					}
				});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		return builder.create();
	}

	/*
	 * 初始化一些参数，如:手机型号,分辨率
	 */
	public static void initSystemParams(Context context) {

		FusionField.mode = Build.MODEL;

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		FusionField.screenWidth = screenWidth;
		FusionField.screenHeight = screenHeight;
		// The cast truncates the density, so 1.5 becomes 1 and 2.75 becomes 2.
		FusionField.density = (int) dm.density;

		// The smaller dimension always comes first, so a 1920x1080 landscape screen and a
		// 1080x1920 portrait screen both give "1080*1920".
		if (FusionField.screenWidth > FusionField.screenHeight) {
			FusionField.screenSize = FusionField.screenHeight + "*"
					+ FusionField.screenWidth;
		} else {
			FusionField.screenSize = FusionField.screenWidth + "*"
					+ FusionField.screenHeight;
		}

	}

	/**
	 * 生成 key1=value1&key2=value2&sign=签名 形式的参数串，
	 * 签名对依次拼接的 key+value 计算
	 */
	public static String signPostParameters(Map<String, String> map) {
		
		// The keys follow the map's own iteration order, and the signature string uses the same
		// order as the parameters. For {a=1, b=2} signStr is "a1b2" and parStr is
		// "a=1&b=2&sign=<hex>". Values are not URL-encoded, and a null value becomes the text
		// "null". An empty map gives just "sign=" plus the HMAC of "".
		String signStr = "";
		String parStr = "";
		
		for (String s : map.keySet()) {
			String valure = map.get(s);
			
			signStr += s + valure;
			parStr += s + "=" + valure + "&";
		}
		LogUtil.e("utils", "signStr : "+signStr);
		
		parStr += "sign=" + Utils.createSign(signStr);
		
		LogUtil.e("utils", "parStr = " + parStr);
		return parStr ; 
	}
	
	public static String createSign(String str) {
		return hmacSha1(str);
	}

	/**
	 * Both the key and the input use the platform default charset through getBytes(). Any failure,
	 * such as a missing algorithm, is rethrown unchecked, so callers never handle checked
	 * exceptions.
	 */
	public static String hmacSha1(String value) {
		try {
			// Get an hmac_sha1 key from the raw key bytes
			byte[] keyBytes = "YOUR_SIGN_KEY".getBytes();
			SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

			// Get an hmac_sha1 Mac instance and initialize with the signing key
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);

			// Compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(value.getBytes());		   
            // HMAC-SHA1 yields 20 bytes, so the result is always 40 lowercase hex characters.
            String hexBytes = byte2hex(rawHmac);
            
			return hexBytes;
         
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

    private static String byte2hex(byte[] b) { 
        String hs = ""; 
        String stmp = ""; 
        for (int n = 0; n < b.length; n++) { 
            // Masking with 0xFF turns a signed byte into 0–255, so -1 becomes 255 and gives "ff".
            // A one-digit result such as "a" for 10 is padded below to "0a".
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF)); 
            if (stmp.length() == 1) 
                hs = hs + "0" + stmp; 
            else 
                hs = hs + stmp; 
        } 
        return hs.toString(); 
    }

	/**
	 * The lookup order is the cached value under "share_system_info"/"save_my_imsi", then the SIM
	 * subscriber ID, then the Wi-Fi MAC. A null context returns "".
	 */
	public static String getIMSI(Context context) throws Exception {
		// 首先查询IMSI
		String imsi = "";
		if (context != null) {
			imsi = SharedUtil.getSharedData(context, "share_system_info", "save_my_imsi", "");
			LogUtil.e("utils", "=======从本地文件中获取imsi:" + imsi + "=======");
			if (!StringUtil.isEmpty(imsi)) {
				// The one-argument URLEncoder.encode uses the platform default encoding, so a MAC
				// like 02:00:00:00:00:00 becomes 02%3A00%3A00%3A00%3A00%3A00.
				imsi = URLEncoder.encode(imsi);
			} else {// 取SIM卡中的IMSI标识
				imsi = getSimImsi(context);
				LogUtil.e("utils", "=======获取SIM卡中的IMSI标识imsi:" + imsi + "=======");
				if (StringUtil.isEmpty(imsi)) {
					imsi = getWifiMac(context);
					LogUtil.e("utils", "=======获取WIFI的MAC地址imsi:" + imsi + "=======");
				}
				// The raw value is cached before encoding, so each call encodes again. An empty
				// value is stored but reads back as empty, so the next call repeats the device
				// lookup.
				SharedUtil.saveSharedData(context, "share_system_info", "save_my_imsi", imsi);
				imsi = URLEncoder.encode(imsi);
			}
		}

		return imsi;
	}

	// 获取手机中的SIM数据
	public static String getSimImsi(Context context) throws Exception {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getSubscriberId();
	}

	// 获取WIFI的MAC地址
	public static String getWifiMac(Context context) throws Exception {
		WifiManager mWifiMgr;
		mWifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = mWifiMgr.getConnectionInfo();
		// A null MAC maps to "", which lets getIMSI treat a missing address as empty.
		return info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/**
	 * Any difference, not only a newer version, counts as an update. FusionField.mVersionInfo must
	 * be set before this is called.
	 */
	public static boolean checkUpdate(Context context) {
		String oldAppVersion = context.getResources().getString(R.string.app_version);
		String newAppVersion = FusionField.mVersionInfo.getAppVersion();
		return !oldAppVersion.equals(newAppVersion);
	}


	/**
	 * 重新登录对话框
	 * 
	 */
	public static void reLoginDialog(final Context context) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		// The dialog cannot be cancelled, so the user must pick one of the buttons. "Exit"
		// finishes the main activity if one is known and otherwise ends the process.
		dialog.setCancelable(false);
		dialog.setTitle("畅途提示");
		dialog.setMessage("您的账号在其他设备登录，您被迫下线！");
		dialog.setPositiveButton("退出软件", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(FusionField.mMainActivity != null) {
					FusionField.mMainActivity.finish();
				} else {
					System.exit(0);
				}
			}
		});

		dialog.setNegativeButton("重新登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Every activity recorded in FusionField.mHistoryActivity is finished before
				// LoginActivity is started from the given context.
				for (Activity activity : FusionField.mHistoryActivity) {
					activity.finish();
				}
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
			}
		});
		AlertDialog alert = dialog.create();
		alert.show();
	}

	/**
	 * 提示后清除登录信息并退出程序
	 * 
	 */
	public static void exitDialog(final Context context, String msg) {

		// Overloads the Activity version. This one clears the stored login info through the global
		// context and then always ends the process.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setCancelable(false);
		dialog.setTitle("畅途提示");
		dialog.setMessage(msg);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SharedUtil.clearLoginInfo(FusionField.mGlobalContext);
				if(FusionField.mMainActivity != null) {
					FusionField.mMainActivity.finish();
				}
				// Runs whether or not mMainActivity was set, so the process ends in both cases.
				System.exit(0);
			}
		});
		AlertDialog alert = dialog.create();
		alert.show();
	}

	/**
	 * 提示对话框，点击确定后关闭
	 * 
	 */
	public static void closeDialog(final Context context, String msg) {

		// Only informs the user: the single button dismisses the dialog and takes no other action.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setCancelable(false);
		dialog.setTitle("畅途提示");
		dialog.setMessage(msg);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = dialog.create();
		alert.show();
	}

	/**
	 * 网络是否已经连接
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean isConnect(Context context) {
		try {
			// Returns false when there is no service, no active network, the network is not
			// connected, or any exception occurs. Both isConnected and the CONNECTED state must
			// hold for true.
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// 判断当前网络是否已经连接
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			// ignore it
		}
		return false;
	}

	/**
	 * 检测更新
	 * 
	 * @param context
	 * @param h_imageUrl
	 * 
	 * 
	 * */
	public static void checkUpdate(Context context, Handler h_imageUrl) {
		
		// Shows a non-cancellable UpdateDialog only when the versions differ, passing the handler
		// through to it.
		if (Utils.checkUpdate(context)) {
			UpdateDialog updateDialog = new UpdateDialog(context, h_imageUrl);
			updateDialog.setCancelable(false);
			updateDialog.show();
		}
	}
	
	/**
	 * 开始下载应用程序
	 * @param context
	 */
	public static void downloadApp(Context context, Handler h_imageUrl) {
		
		// Unlike checkUpdate, this shows the download dialog with no version comparison.
		DownLoadDialog downLoadDialog = new DownLoadDialog(context, h_imageUrl);
		downLoadDialog.setCancelable(false);
		downLoadDialog.show();
	}
	
	/*
	 * 获取当前手机的基站信息
	 */
	public static void getLocal(final Context context) {

		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Each of the three try blocks is independent, so a failure in one does not skip the
			// others. For operator "46000", mcc is 460 and mnc is 0, since "00" parses to 0. An
			// empty operator throws, is ignored, and leaves the old values in place.
			String operator = mTelephonyManager.getNetworkOperator(); // 获取网络运营商代码
			int mcc = Integer.parseInt(operator.substring(0, 3));
			FusionField.locationInfo.setMcc(mcc);
			int mnc = Integer.parseInt(operator.substring(3));
			FusionField.locationInfo.setMnc(mnc);
		} catch (Exception e) {
			// ignore
		}

		// 如果是GSM网络，获得CellLocation值
		try {
			// On a CDMA cell the cast fails, so only the CDMA block writes lac and cell id; on GSM
			// the reverse happens. A null cell location fails both blocks.
			GsmCellLocation location = (GsmCellLocation) mTelephonyManager.getCellLocation();
			int lac = location.getLac();
			FusionField.locationInfo.setLac(lac);
			int cellId = location.getCid();
			FusionField.locationInfo.setCell_id(cellId);
		} catch (Exception e) {
			// ignore
		}

		// 如果是CDMA网络，获得CellLocation值
		try {
			CdmaCellLocation location1 = (CdmaCellLocation) mTelephonyManager.getCellLocation();
			int lac = location1.getNetworkId(); // 类比LAC
			FusionField.locationInfo.setLac(lac);
			int cellId = location1.getBaseStationId(); // 类比CELL ID
			FusionField.locationInfo.setCell_id(cellId);
		} catch (Exception e) {
			// ignore
		}

		// The flag is set even when every block failed, so waiting loops go on with whatever
		// locationInfo already held.
		FusionField.hasGotLocation = true;
		Utils.saveLocationInfo(FusionField.locationInfo);

	}
	
	/*
	 * 保存位置信息 过滤网络错误的单基站信息
	 */
	public static void saveLocationInfo(LocationBean loc) {
		LocationDBHelper locHelper = new LocationDBHelper(FusionField.mGlobalContext);
		long currentTime = System.currentTimeMillis();
		LogUtil.e("utils", "==>loc.getCell_id()="+loc.getCell_id());
		// Whether to save is decided by LocationDBHelper.selectByCellId for this cell id and time.
		// The numeric fields are stored as strings by concatenating with "".
		boolean isNeedSave = locHelper.selectByCellId(loc.getCell_id() + "",
				currentTime);
		if (isNeedSave) {
			locHelper.save(loc.getMcc() + "", loc.getMnc() + "",
					loc.getLac() + "", loc.getCell_id() + "", loc.getLat(),
					loc.getLng(), loc.getAddress(), currentTime + "",
					loc.getErrorCode());
		}
	}
	
	/*
	 * 从短信中解析用户名和机构ID
	 */
	public static String getPersonalSMSData(Context mContext, String personalSMS, String keyword) {

		// Returns "userName;orgId", or ";" when nothing matches or personalSMS is empty. In that
		// empty case the cursor stays null and the loop is skipped.
		Cursor cursor = null;
		String userName = "";
		String orgId = "";
		try {
			if (!TextUtils.isEmpty(personalSMS)) {
				Uri uri = Uri.parse("content://sms/");
				String[] projection = new String[] { "_id,address,date,body,type,read" };
				cursor = mContext.getContentResolver().query(uri, projection,
						"address=?", new String[] { personalSMS }, "date desc");
			}

			int mIndex = 0;
			int indexOf = 0;
			if (cursor != null && cursor.moveToFirst()) {

				do {
					String body = cursor.getString(3);
					if (!TextUtils.isEmpty(body)) {
						if (body.contains(keyword)) {
							mIndex = body.indexOf("?m=");
							indexOf = body.indexOf("&o=");
							if (mIndex > -1 && indexOf > -1) {
								// For "...?m=zhang&o=123，abc" this gives userName "zhang" and
								// orgId "123". If "&o=" comes before "?m=", substring throws and
								// the catch returns what had been found so far.
								userName = body.substring(mIndex + 3, indexOf)
										.trim();
								String tempStr = body.substring(indexOf + 3)
										.trim()
										.replace("，", ",");
								int tempIndex = tempStr.indexOf(",");
								if (tempIndex > -1) {

									orgId = tempStr.substring(0, tempIndex);
								} else {
									orgId = tempStr.substring(0);
								}
							}

						}
					}

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (cursor != null) {
				cursor.close();
			}
		}

		return userName + ";" + orgId;
	}

	/*
	 * 获取本保存的短信信息
	 */
	public static String[] getMySmsData(String personalSMS) {

		String[] smsData = null;
		// Parses the output of getPersonalSMSData. "zhang;123" gives ["zhang","123"]. "zhang;"
		// splits to one element because split drops trailing empty parts, so it yields null, as do
		// null, "" and ";".
		if (null != personalSMS && !"".equals(personalSMS)
				&& !personalSMS.trim().equals(";")) {
			smsData = personalSMS.trim().split(";");
			if (smsData.length != 2 || "".equals(smsData[0]) || "".equals(smsData[1])) {
				smsData = null;
			}
		}
		return smsData;
	}

	/**
	 * 获取sim卡状态
	 */
	public static boolean getSimState(Context context) {
		boolean flag = false;
		try {
			TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int state = tel.getSimState();
			// True only for SIM_STATE_READY; an absent, locked or unknown SIM, or any exception,
			// gives false.
			if (TelephonyManager.SIM_STATE_READY == state) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 获取手机型号
	 */
	public static String getPhoneModel() {
		return android.os.Build.MODEL;
	}
	/**
	 * 获取当前手机的系统Version
	 */
	public static String getSDKVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * 注册Token
	 * @param context
	 */
	public static void registerToken(Context context) {
		String bdUserId = SharedUtil.getSharedData(context, "bd_user_id", null);
		String bdChannelId = SharedUtil.getSharedData(context, "bd_channel_id", null);
		LogUtil.e("utils", "bdUserId : " + bdUserId);
		LogUtil.e("utils", "bdChannelId : " + bdChannelId);
		String state = "no";
		
		// The request is sent only when both stored IDs are non-empty. "ok" records that it was
		// handed to HttpUtils, not that the server accepted it.
		if (!StringUtil.isEmpty(bdUserId) && !StringUtil.isEmpty(bdChannelId)) {
		
			RegisterTokenRequest registerTokenRequest = new RegisterTokenRequest(context, bdUserId, bdChannelId);
			HttpUtils.sendGetRequest(registerTokenRequest);
			state = "ok";
		}
		
		SharedUtil.saveSharedData(context, "is_send_register_token", state);
	}
	
	/**
	 * 等待定位完成后向服务器上报当前位置信息
	 */
	public static void seeDriverLocation(final Context context) {
		// Runs on a new thread and builds a single payload once the flag is seen:
		// {"data":{"cell_data":[{mcc,mnc,lac,cell_id,time}],"gps_data":[{lat,lng,error_code,address,time}]}}.
		// Both entries share one timestamp.
		new Thread() {
			public void run() {
				boolean bFlag = true;
				while (bFlag) {
					if (FusionField.hasGotLocation) {
						bFlag = false;
						final JSONObject data = new JSONObject();
						JSONArray cell_data_array = new JSONArray();
						JSONArray gps_data_array = new JSONArray();
						JSONObject cell_data = new JSONObject();
						JSONObject gps_data = new JSONObject();
						try {
							cell_data.put("mcc", FusionField.locationInfo.getMcc());
							cell_data.put("mnc", FusionField.locationInfo.getMnc());
							cell_data.put("lac", FusionField.locationInfo.getLac());
							cell_data.put("cell_id", FusionField.locationInfo.getCell_id());
							gps_data.put("lat", FusionField.locationInfo.getLat());
							gps_data.put("lng", FusionField.locationInfo.getLng());
							gps_data.put("error_code", FusionField.locationInfo.getErrorCode());
							// The address is URL-encoded as UTF-8 inside the JSON. A null address
							// throws here, and the whole upload is skipped.
							gps_data.put("address", URLEncoder.encode(FusionField.locationInfo.getAddress() , "UTF-8"));
							String currentTime = DateUtil.getCurrentTime(System.currentTimeMillis());
							gps_data.put("time", currentTime);
							cell_data.put("time", currentTime);

							cell_data_array.put(cell_data);
							gps_data_array.put(gps_data);
							data.put("cell_data", cell_data_array);
							data.put("gps_data", gps_data_array);

							UpdateLocationRequest updateLocationRequest = new UpdateLocationRequest(context);
							JSONObject jo = new JSONObject();
							jo.put("data", data);
							updateLocationRequest.createPara(jo.toString());
							
							HttpContaxt hct = new HttpContaxt();
							// This upload asks for a zipped response, while getHomeInfo and
							// reFreshAllCompany ask for a zipped request.
							hct.setResponseZip(true);
							HttpUtils.sendPostRequestZip(updateLocationRequest,hct);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	}
	
	/**
	 * 设置 刷新本地位置信息 闹钟
	 */
	public static void initLocationInfoSevice(Context context) {
		Log.e("utils", "initLocationInfoSevice");

		AlarmManager am;
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, RefreshLocationReceiver.class);
		intent.setAction("refresh_action");
		// FLAG_CANCEL_CURRENT with request code 0 replaces any earlier PendingIntent for this
		// receiver and action. Together with cancel, this leaves only one refresh alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		if (am != null) {
			try {
				HomeSystemConfigBean locationRate = SharedUtil.getLocationRate(context);
				am.cancel(pi);
				// The first run is due at once, and the interval is refresh_rate seconds; for
				// example, a rate of 60 gives 60000 ms.
				am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), locationRate.getRefresh_rate() * 1000, pi);
			} catch (Exception e1) {
				LogUtil.e("utils", "设置刷新本地定位信息闹钟失败," + e1.getMessage());
			}
		}
		// The upload alarm is scheduled even when setting the refresh alarm failed.
		Utils.Schedule(context);
	}
	
	public static void Schedule(Context context) {
		 
		try {
			AlarmManager alarms = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(context, UpLoadLocationReceiver.class).setAction("com.garrador.util.UpLoadLocationReceiver");
			PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(),
					0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			HomeSystemConfigBean locationRate = SharedUtil.getLocationRate(context);
			// The first upload comes 20 s after now on the elapsed-realtime clock and then repeats
			// every upload_rate seconds. Only NullPointerException is caught, such as when no rate
			// is stored.
			alarms.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					(int) (SystemClock.elapsedRealtime() + 20*1000),
					locationRate.getUpload_rate()*1000, pi);
		} catch (NullPointerException e) {
			LogUtil.e("utils", "设置上传位置定时器失败,"+  e.getMessage());
		}
	}
	
	/**
	 * 获取权限设置，默认为开启
	 * @param context
	 */
	public static boolean getAuth(Context context, String authKey) {
		
		SharedPreferences preferences = context.getSharedPreferences("auth_manager_info", Context.MODE_PRIVATE);
		// A key that was never stored reads as true, so a permission stays on until it is
		// explicitly saved as false.
		return preferences.getBoolean(authKey, true);
	}
	
	/**
	 * 判断用户是否已经注册
	 */
	public static boolean hasRegisted(final String userName) {

		boolean bFlag = false;
		// With an empty cache, a background thread starts select(null,null), while
		// select(userName) runs separately on the calling thread. The answer is true when the
		// returned bean has a non-null user name.
		if (FusionField.friendsUserNameCacheList.size() == 0) {
			final FriendDBHelper friendDBHelper = new FriendDBHelper(FusionField.mGlobalContext);
			new Thread() {
				public void run() {
					friendDBHelper.select(null,null);
				};
			}.start();
			FriendBean bean = friendDBHelper.select(userName);
			if (bean.getUserName() != null) {
				bFlag = true;
			}
		} else {
			// When the cache is not empty, only the cache is consulted.
			FriendBean friendInfo = FusionField.friendsUserNameCacheList
					.get(userName);
			if (friendInfo != null) {
				bFlag = true;
			}
		}
		return bFlag;
	}
	
	public static void reFreshAllCompany(Context context, Handler handler) {
		GetAllCompanyRequest getAllCompanyRequest = new GetAllCompanyRequest(context, handler);

		CompanyOffsetDBHelper companyDb = new CompanyOffsetDBHelper(context);
		
		String queryOffset = companyDb.queryOffset();
		// An empty stored offset falls back to "0", which requests the company list from the
		// start.
		if(TextUtils.isEmpty(queryOffset)) {
			queryOffset = "0";
		}
		
		getAllCompanyRequest.createPara("0", "", queryOffset);
		HttpContaxt hct = new HttpContaxt();
		hct.setRequestZip(true);
		HttpUtils.sendPostRequestZip(getAllCompanyRequest, hct);
	}
	
	/**
	 * 根据图片地址获取本地保存的图片名
	 * @param url
	 * @return
	 */
	public static String getLocalBitmapName(String url ) {
		String localName = null ;
		if(null != url){
			// A null url returns null. The database is queried only while the in-memory map is
			// empty, so a url missing from a non-empty map returns null.
			if(FusionField.localPhotos.size() == 0) {
				LocalPhotoDBHelper localPhotoDBHelper = new LocalPhotoDBHelper(FusionField.mGlobalContext);
				localName = localPhotoDBHelper.query(url);
			} else {
				localName = FusionField.localPhotos.get(url);
			}
		}
		return localName;
	}
	
	/**
	 * 是否需要刷新其他设置表
	 * @param lastUpdateTime 上次保存的时间
	 * @return true 表示在7天之外，需要刷新，否则不需要刷新
	 */
	public static boolean isNeedSaveOtherSetting(long lastUpdateTime) {
		
		long currentDay = DateUtil.getCurrentDay();
		long lastDays = DateUtil.getCurrentDay(lastUpdateTime);
		
		// For a currentDay of 19010 and a lastDays of 19003, the gap is 7 and this returns true; a
		// gap of 6 returns false. A future lastUpdateTime gives a negative gap and also returns
		// false.
		if ( (currentDay - lastDays) >= 7) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取其他配置信息
	 */
	public static void getHomeInfo(Context context) {
		GetHomeInfoRequest mGetHomeInfoRequest = new GetHomeInfoRequest(context);
		HttpContaxt hct = new HttpContaxt();
		hct.setRequestZip(true);
		HttpUtils.sendPostRequestZip(mGetHomeInfoRequest,hct);
	}
    /**
     * 邀请好友以【短信形式】
     * @param context
     * @return 返回邀请好友的短信内容
     */
    public static String getInviteFriendOpenMsg(Context context) {
        String carType = FusionField.mUserInfo.getType();
        String recomm_share_url = FusionField.mUserInfo.getRecomm_share_url();
        String msg;
        // For the refrigerated type, the stored text or the default is split right after the first
        // occurrence of str, and the share URL is inserted there. Other types just append the URL
        // at the end.
        if(carType.contains("冷藏")) {
            msg = "最近好找货吗？我这两天都在用畅途货运通，全国的冷藏物流公司都可以看到，直接联系，非常方便。你也试试？";
            msg = SharedUtil.getSharedData(context, "ll_invitation_sms_content", msg);
            String str = "畅途货运通";
            int length = str.length();
            // If the stored text lacks str, indexOf is -1 and the split point is length - 1 = 4,
            // so the URL lands after the fourth character.
            String s2 = msg.substring(0, msg.indexOf(str) + length);
            String s3 = msg.substring(msg.indexOf(str) + length, msg.length());
            msg = s2 + recomm_share_url + s3;
        } else {
            msg = "我最近通过畅途货运通，给我找货带来非常大的方便，这样的好东西，肯定要推荐给你试试。";
            msg = SharedUtil.getSharedData(context, "invitation_sms_content", msg);
            msg += recomm_share_url;
        }
        return msg;
    }
    public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. At density
        // 1.5, 3dp gives 4.5 + 0.5 = 5 px and 10dp gives 15.5, which truncates to 15 px.
        return (int) (dp * scale + 0.5f);
    }
}
