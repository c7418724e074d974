/*
 * Handles a click on a private-message push notification. For action PRI_MESSAGE it lowers the
 * shared unread count, then parses the stored message JSON to find the sender. If a chat screen is
 * open with that same sender, the message goes to it through the shared application handler and is
 * marked as needing no notification. Otherwise the chat window with the sender is opened. Any
 * failure in parsing or launching ends in a toast.
 */
package com.baidu.push.message;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.baidu.push.bean.PushInfo;
import com.garrador.BaseApplication;
import com.garrador.friend.bean.FriendBean;
import com.garrador.mymessage.ChatActivity;
import com.garrador.mymessage.bean.ChatBean;
import com.garrador.mymessage.bean.PrivateMessageBean;
import com.garrador.notify.PushNotify;
import com.garrador.util.IntentUtil;
import com.garrador.util.constant.FusionField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击好友私信的推送通知后处理私信
 */
public class PrivateFriendMessagePush implements PushNotify{
	private Context context;

	@Override
	public void onReceivePush(PushInfo pushInfo) {
		if(pushInfo != null){
            try {
            	// Context is set before any other step so the toast in the catch block also has
            	// one.
            	context = FusionField.mGlobalContext;
            	if("PRI_MESSAGE".equals(pushInfo.getAction())){
            		if (BaseApplication.MESSAGE_COUNT >= 1) {
    					BaseApplication.MESSAGE_COUNT = BaseApplication.MESSAGE_COUNT - 1;
    				}
            		setPrivateMsg(pushInfo);
            	}
			} catch (Exception e) {
                Toast.makeText(context,"查看好友私信push消息异常!",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void findFriendDetail(String userName) {
		PrivateMessageBean privateMsgInfo = new PrivateMessageBean();
    	privateMsgInfo.setFromUserName(userName);
		Intent intent = new Intent(context, ChatActivity.class);
    	if(privateMsgInfo != null){
    		intent.putExtra("obj", privateMsgInfo);
    	}
		// Only IntentUtil.openActivity launches the chat, and it receives a PrivateMessageBean
		// whose only field set is the sender's user name.
		IntentUtil.openActivity(context, ChatActivity.class, privateMsgInfo);
	}
	
	public FriendBean resolvingObj(PushInfo pushInfo) throws JSONException {
		FriendBean friendInfo = new FriendBean();
		JSONObject jsonObject = new JSONObject(pushInfo.getMessage());
		String userName = jsonObject.getString("from_user_name");
		
		friendInfo.setUserName(userName);
		
		return friendInfo;
	}
	
	/**
	 * 正在与发送者聊天时把私信直接交给聊天界面，否则打开与发送者的聊天窗口
	 */
	private void setPrivateMsg(final PushInfo pushInfo) throws JSONException {
		// The message holds the private_message JSON the receiver stored, so a missing
		// from_user_name throws a JSONException up to onReceivePush.
		JSONObject jsonObject = new JSONObject(pushInfo.getMessage());
		String userName = jsonObject.getString("from_user_name");
		//聊天界面是否已打开
		if(BaseApplication.isOpenChat){
			if(BaseApplication.handler != null && BaseApplication.currentChatFriendUserName.equals(userName)){
				String content = jsonObject.getString("from_content");
		    	String chatTime = jsonObject.getString("time");
		    	String name = jsonObject.getString("from_real_name");
		    	ChatBean chatInfo = new ChatBean();
		    	chatInfo.setContent(content);
		    	chatInfo.setChatTime(chatTime);
		    	chatInfo.setName(name);
		    	chatInfo.setUserName(userName);
		    	// The entry is marked as incoming and sent with what 5 as the message obj.
		    	chatInfo.setComeMsg(true);
		    	
				//不显示系统通知
				pushInfo.setNotify(false);
				//发送消息到聊天界面
		        Message msg = BaseApplication.handler.obtainMessage();
		        msg.what = 5;
		        msg.obj = chatInfo;
		        msg.sendToTarget();
			}else{
				Message msg = BaseApplication.handler.obtainMessage();
    			// When another friend's chat is open, an empty message with what 7 is posted
    			// before the sender's chat window is opened.
    			msg.what = 7;
    	 		msg.sendToTarget();
    			
				//跳到聊天窗口
    			findFriendDetail(userName);
			}
		}else{
			//跳到聊天窗口
			findFriendDetail(userName);
		}
	}
}
