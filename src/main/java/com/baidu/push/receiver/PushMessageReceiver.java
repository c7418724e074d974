/*
 * Receives Baidu cloud push broadcasts and dispatches them by intent action. Pass-through messages
 * are parsed into a PushInfo, and the shared unread count and chat state are updated. A system
 * notification then follows if the PushInfo still asks for one. Bind results store the Baidu user
 * id and channel id in shared preferences. Notification clicks look up a PushNotify handler by
 * action in FusionField.mPushNotifies, start WelcomeActivity when the app is not marked open, and
 * run the handler only for a stored login with a non-empty user name and password.
 */
package com.baidu.push.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.push.bean.NotifierInfo;
import com.baidu.push.bean.PushInfo;
import com.baidu.push.util.Notifier;
import com.garrador.BaseApplication;
import com.garrador.login.WelcomeActivity;
import com.garrador.login.bean.LoginBean;
import com.garrador.mymessage.bean.ChatBean;
import com.garrador.notify.PushNotify;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度云推送消息处理receiver：处理透传消息、绑定结果和通知点击
 */
	public class PushMessageReceiver extends BroadcastReceiver {
		public final String TAG = "BaiduPush";
		AlertDialog.Builder builder;

		@Override
		public void onReceive(Context context, Intent intent) {
			PushInfo pushInfo;
			Log.d(TAG, ">>> Receive intent: \r\n" + intent);
			LogUtil.d(TAG, "intent.getAction()="+intent.getAction());
			if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {//接收透传的消息
				String message = intent.getExtras().getString("message_string");
				LogUtil.e(TAG, "onMessage: " + message);
				
				handlePushMsg(context, message);
				
			} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {//接收绑定结果消息
				String method = intent.getStringExtra("method");
				// The error_msg extra is read as an int that defaults to 0 when absent, and it is
				// only logged.
				int result = intent.getIntExtra("error_msg", 0);
				String content = "";
				if (intent.getByteArrayExtra("content") != null) {
					content = new String(intent.getByteArrayExtra("content"));
				}
				
				LogUtil.d(TAG, "onMessage: method : " + method);
				LogUtil.d(TAG, "onMessage: result : " + result);
				LogUtil.d(TAG, "onMessage: content : " + content);
				
				getBingMsg(context, content);
			} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {// 接收通知点击
				LogUtil.d(TAG, "intent="+intent.toUri(0));
				pushInfo = (PushInfo) intent.getSerializableExtra("push_info");
				
				if (pushInfo != null) {
					// Handlers are keyed by action string, such as PRI_MESSAGE or SHARE_POS. An
					// action with no registered handler makes the click do nothing.
					PushNotify pn = FusionField.mPushNotifies.get(pushInfo.getAction());
					if(pn != null){
						String isOpenApp = SharedUtil.getSharedData(context, "IS_OPEN_APP", "no");
						// WelcomeActivity is started first, but the handler below still runs in
						// this same call, not after that screen finishes.
						if("no".equals(isOpenApp)){
							loginApp(context, WelcomeActivity.class);
						}
		    			LoginBean loginInfo = SharedUtil.getLoginInfo(context);
		    			if((loginInfo.getUserName().length() != 0) && loginInfo.getPassword().length() != 0){
		    				pn.onReceivePush(pushInfo);
		    			}else{
		    				Toast.makeText(context, "抱歉,您还未登录好运宝,不能查看信息", Toast.LENGTH_SHORT).show();
		    			}
					}
				}
			}
		}
		/**
		 * 在新任务中启动指定页面
		 */
		private void loginApp(Context context,Class clazz){
			Intent wel = new Intent();
			// 非常重要 解决错误 Calling startActivity() from outside of an Activity
			// context
			
			wel.setClass(context, clazz);
			
			
			wel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(wel);
		}

		/**
		 * 绑定成功后获取UserId和ChannelId
		 */
		private void getBingMsg(Context context,String content){
			try {
				JSONObject obj = new JSONObject(content);
				// Each id is saved only when its key is present and non-null; content that is not
				// valid JSON lands in the catch, and nothing is saved.
				if(!obj.isNull("response_params")){
					JSONObject paramObj = obj.getJSONObject("response_params");
					if(!paramObj.isNull("user_id")){
						String baiduUserId = paramObj.getString("user_id");
						SharedUtil.saveSharedData(context, "bd_user_id", baiduUserId);
					}
					
					if(!paramObj.isNull("channel_id")){
						String baiduChannelId = paramObj.getString("channel_id");
						SharedUtil.saveSharedData(context, "bd_channel_id", baiduChannelId);
					}
				}
	        	LogUtil.d(TAG, "百度云推送-绑定注册成功！");
			} catch (Exception e) {
				LogUtil.d(TAG, "百度云推送-绑定注册消息解析error,"+e.getLocalizedMessage());
			}
		}
		
		private void handlePushMsg(Context cxt, String message){
			PushInfo push = new PushInfo();
			String alert = "";
			String notifTitle = "好运宝消息";
			try {
				if (message == null || message.length() == 0) {
					LogUtil.d(TAG, "消息为空，不执行消息通知");
					return;
				}
				
				JSONObject msgObj = new JSONObject(message);
				// The payload must hold an aps object; without it getJSONObject throws, and the
				// method returns with no notification.
				JSONObject obj = msgObj.getJSONObject("aps");
				//title
				if(!obj.isNull("title")){
					notifTitle = obj.getString("title");
				}
				//sound
				if(!obj.isNull("sound")){
					String isOpenSound = obj.getString("sound");
				}
				// Without action-loc-key, no action is set and handleJson is skipped.
				if(!msgObj.isNull("action-loc-key")){
					String action = msgObj.getString("action-loc-key");
					// For SAY_HELLO, the aps alert becomes the title and the top-level body
					// becomes the text. Other actions show alert under the aps title or the
					// default title.
					if("SAY_HELLO".equals(action)){
						alert = obj.getString("alert");
						notifTitle = alert;
						alert = msgObj.getString("body");
					}else{
						alert = obj.getString("alert");
					}
					
					push.setAction(action);
					handleJson(cxt, msgObj, push);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.d(TAG, "push消息解析失败");
				return;
			} 
			
			boolean isNotify = true;
			
			// push is created at the top, so this check always passes. isNotify follows the
			// PushInfo flag, which setPrivateMsg clears when the message went to an open chat.
			if(push != null){
				isNotify = push.isNotify();
				
			}
			
			//显示系统通知
			if(isNotify){
				NotifierInfo notif = new NotifierInfo();
				notif.setMessage(alert);
				notif.setTitle(notifTitle);
				
				Notifier notifier = new Notifier(cxt);
				// SAY_HELLO notifications are posted without the PushInfo; all other actions pass
				// it along.
				if("SAY_HELLO".equals(push.getAction())){
					notifier.notify(notif);
				}else{
					notifier.notify(notif, push);
				}
			}
		}
		
		private void handleJson(Context cxt, JSONObject obj, PushInfo ps) throws Exception{
				// Copies action-specific fields onto ps. PRI_MESSAGE stores the private_message
				// object as the message text and routes it through setPrivateMsg. The other three
				// actions store message-id, plus gps_data or org_id, and add one unread message.
				if ("PRI_MESSAGE".equals(ps.getAction())) {
					//好友私信
					if(!obj.isNull("private_message")){
						JSONObject msg = obj.getJSONObject("private_message");
						ps.setMessage(msg.toString());
						ps.setFromUserName(msg.getString("from_user_name"));
					}
					
				    setPrivateMsg(cxt, ps);
			}else if ("ADD_FRIEND_REQUEST".equals(ps.getAction())) {
				//添加好友
				if(!obj.isNull("message-id")){
					String ids = obj.getString("message-id");
					ps.setId(ids);
				}
				setMsgCount();
			}else if ("SHARE_POS".equals(ps.getAction())) {
				//分享位置
				if(!obj.isNull("message-id")){
					String ids = obj.getString("message-id");
					ps.setId(ids);
				}
				
				if(!obj.isNull("gps_data")){
					ps.setMessage(obj.getJSONObject("gps_data").toString());
				}
				setMsgCount();
			}else if ("SHARE_PARTNER_INFO".equals(ps.getAction())) {
				//分享合作公司
				if(!obj.isNull("message-id")){
					String ids = obj.getString("message-id");
					ps.setId(ids);
				}
				
				if(!obj.isNull("org_id")){
					String companyId = obj.getString("org_id");
					ps.setOrgId(companyId);
				}
				setMsgCount();
			}
			
			// Top-level sender fields apply to every action, and they overwrite the from_user_name
			// taken from private_message when both exist.
			if(!obj.isNull("from_user_name")){
				ps.setFromUserName(obj.getString("from_user_name"));
			}
			
			if(!obj.isNull("from_real_name")){
				ps.setFromRealName(obj.getString("from_real_name"));
			}
		}
		
		private void setMsgCount(){
			// The count is raised here for every counted push and lowered by the PushNotify
			// handlers on click, where it is floored at zero.
			BaseApplication.MESSAGE_COUNT = BaseApplication.MESSAGE_COUNT + 1;
			
	    	//“我的”标签页已打开时通知其刷新未读消息数
			if(BaseApplication.isOpenTabMe && BaseApplication.handler != null){
		        Message msg = BaseApplication.handler.obtainMessage();
		        // The what 9527 message carries no payload and is posted only while the Me tab is
		        // open and a handler exists.
		        msg.what = 9527;
		        msg.sendToTarget();
			}
		}
		
		/**
		 * 正在与发送者聊天时把私信直接交给聊天界面且不显示系统通知，聊天界面未打开时计入未读消息
		 */
		private void setPrivateMsg(Context cxt, PushInfo pushInfo) throws JSONException {
			JSONObject jsonObject = new JSONObject(pushInfo.getMessage());
			String userName = jsonObject.getString("from_user_name");
			//聊天界面是否已打开
			if(BaseApplication.isOpenChat){
				// A message from the friend being chatted with is passed on as a ChatBean with
				// what 5 and marked silent. A message from anyone else while a chat is open is
				// neither counted nor marked silent.
				if(BaseApplication.handler != null && BaseApplication.currentChatFriendUserName.equals(userName)){
					String content = jsonObject.getString("from_content");
			    	String chatTime = jsonObject.getString("time");
			    	String name = jsonObject.getString("from_real_name");
			    	ChatBean chatInfo = new ChatBean();
			    	chatInfo.setContent(content);
			    	chatInfo.setChatTime(chatTime);
			    	chatInfo.setName(name);
			    	chatInfo.setUserName(userName);
			    	chatInfo.setComeMsg(true);
			    	
					//不显示系统通知
					pushInfo.setNotify(false);
					//发送消息到聊天界面
			        Message msg = BaseApplication.handler.obtainMessage();
			        msg.what = 5;
			        msg.obj = chatInfo;
			        msg.sendToTarget();
				}
				
		    	//判断是否要显示系统消息提醒
				if(BaseApplication.handler != null && BaseApplication.currentChatFriendUserName.equals(userName)){
					pushInfo.setNotify(false);
				}
			}else{
				//计入未读消息
				setMsgCount();
			}
		}
	}
