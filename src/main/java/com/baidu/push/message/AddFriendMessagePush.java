/*
 * Handles a click on an add-friend push notification: for action ADD_FRIEND_REQUEST it lowers the
 * shared unread count by one, never below zero, and opens FriendDetailActivity for the sender from
 * the global application context. The receiver raised that count when the push arrived, so the two
 * keep it balanced.
 */
package com.baidu.push.message;

import android.content.Intent;
import android.widget.Toast;

import com.baidu.push.bean.PushInfo;
import com.garrador.BaseApplication;
import com.garrador.friend.FriendDetailActivity;
import com.garrador.friend.bean.FriendBean;
import com.garrador.notify.PushNotify;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

/**
 * 点击添加好友的推送通知后打开好友详情页
 */
public class AddFriendMessagePush implements PushNotify{

	@Override
	public void onReceivePush(PushInfo pushInfo) {
		LogUtil.e("PushDebug", "进入了添加好友查看Push");
		if(pushInfo != null){
            try {
            	if("ADD_FRIEND_REQUEST".equals(pushInfo.getAction())){
            		if (BaseApplication.MESSAGE_COUNT >= 1) {
    					BaseApplication.MESSAGE_COUNT = BaseApplication.MESSAGE_COUNT - 1;
    				}
            		FriendBean friendInfo = new FriendBean();
            		friendInfo.setUserName(pushInfo.getFromUserName());
            		// FriendDetailActivity gets the fixed group name add_friend along with the
            		// sender's user name, as the extras group_name and user_name.
            		friendInfo.setGroupName("add_friend");
            		
            		findFriendDetail(friendInfo);
            	}
			} catch (Exception e) {
				e.printStackTrace();
                Toast.makeText(FusionField.mGlobalContext,"加好友push消息异常!",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void findFriendDetail(FriendBean friendInfo) {
		Intent intent = new Intent();
		intent.putExtra("user_name", friendInfo.getUserName());
		intent.putExtra("group_name", friendInfo.getGroupName());
		//非常重要 解决错误 Calling startActivity() from outside of an Activity context
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(FusionField.mGlobalContext, FriendDetailActivity.class);
		FusionField.mGlobalContext.startActivity(intent);
	}

}
