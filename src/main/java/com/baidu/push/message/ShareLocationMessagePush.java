/*
 * Handles a click on a shared-location push notification. For action SHARE_POS it lowers the
 * shared unread count and starts GetSingleSystemMessage with the push's message id, passing
 * mHandler so the fetch reports back asynchronously. On code 10012 the returned JSON string is
 * parsed into a GpsBean, and ShowLocationActivity opens with the sender and the coordinates. On
 * code 10013 a toast reports the failure.
 */
package com.baidu.push.message;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.push.bean.PushInfo;
import com.garrador.BaseApplication;
import com.garrador.bean.GpsBean;
import com.garrador.me.ShowLocationActivity;
import com.garrador.mymessage.request.GetSingleSystemMessage;
import com.garrador.notify.PushNotify;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击分享位置的推送通知后取回消息并在地图上显示位置
 */
public class ShareLocationMessagePush implements PushNotify{

	@Override
	public void onReceivePush(PushInfo pushInfo) {
		LogUtil.e("PushDebug", "进入了分享位置Push");
		if(pushInfo != null){
            try {
            	if("SHARE_POS".equals(pushInfo.getAction())){
    				//未读消息减1
    				if (BaseApplication.MESSAGE_COUNT >= 1) {
    					BaseApplication.MESSAGE_COUNT = BaseApplication.MESSAGE_COUNT - 1;
    				}
            		// The id is the message-id the receiver copied from the push payload; the
            		// location is fetched again rather than taken from the push.
            		GetSingleSystemMessage getLocalMsg = new GetSingleSystemMessage(FusionField.mGlobalContext, mHandler, pushInfo.getId());
    				getLocalMsg.sendRequest(getLocalMsg);

            	}
			} catch (Exception e) {
                Toast.makeText(FusionField.mGlobalContext,"查看分享位置push消息异常!",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void findLocationDetail(String message) {
    	try {
			// A missing key in the fetched JSON throws JSONException, which is caught below, so no
			// map screen opens.
			GpsBean gpsBean = resolvingObj(message);
			Intent intent = new Intent();
			intent.putExtra("user_name", gpsBean.getFromUserName());
			intent.putExtra("sendRealName", gpsBean.getFromRealName());
			intent.putExtra("longitude", gpsBean.getLng());
			intent.putExtra("latitude", gpsBean.getLat());
			intent.putExtra("address", gpsBean.getAddress());
			// 非常重要 解决错误 Calling startActivity() from outside of an Activity
			// context
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(FusionField.mGlobalContext, ShowLocationActivity.class);
			FusionField.mGlobalContext.startActivity(intent);
    	} catch (JSONException e) {
    		e.printStackTrace();
    		mHandler.sendEmptyMessage(10011);
    	}
	}
	
	public GpsBean resolvingObj(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		GpsBean gpsBean = new GpsBean();
		// 解析发送者信息
    	String from_user_name = jsonObject.getString("from_user_name");
    	String from_real_name = jsonObject.getString("from_real_name");
    	
		// Coordinates and address sit in a nested gps_data object while the sender fields sit at
		// the top level; lat and lng stay strings.
		JSONObject gpsObj = jsonObject.getJSONObject("gps_data");
		String lat = gpsObj.getString("lat");
		String lng = gpsObj.getString("lng");
		String address = gpsObj.getString("address");
		
		gpsBean.setFromUserName(from_user_name);
		gpsBean.setFromRealName(from_real_name);
		gpsBean.setLat(lat);
		gpsBean.setLng(lng);
		gpsBean.setAddress(address);

		return gpsBean;
	}
	
	/**
	 * The handler is created when this object is built, so it binds to the Looper of the
	 * constructing thread, and handleMessage runs there.
	 */
	private Handler mHandler = new android.os.Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10012:// 取系统信息成功
				String result = (String) msg.obj;
				findLocationDetail(result);
				
				break;
			case 10013:// 取系统信息,系统异常
				Toast.makeText(FusionField.mGlobalContext, "系统异常,打开地图失败", Toast.LENGTH_SHORT).show();
				
				break;
			}
		}
	};

}
