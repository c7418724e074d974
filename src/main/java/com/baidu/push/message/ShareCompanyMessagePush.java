/*
 * Handles a click on a shared-partner-company push notification: for action SHARE_PARTNER_INFO it
 * lowers the shared unread count, never below zero, and opens CompanyDetailActivity in a new task.
 * The company id comes from the push's org id, which the receiver filled from the org_id field.
 * The sender's user name goes along as friendUserName.
 */
package com.baidu.push.message;

import android.content.Intent;
import android.widget.Toast;

import com.baidu.push.bean.PushInfo;
import com.garrador.BaseApplication;
import com.garrador.company.CompanyDetailActivity;
import com.garrador.company.bean.CompanyBean;
import com.garrador.notify.PushNotify;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击分享合作公司的推送通知后打开公司详情页
 */
public class ShareCompanyMessagePush implements PushNotify{

	@Override
	public void onReceivePush(PushInfo pushInfo) {
		LogUtil.e("PushDebug", "进入了分享合作公司Push接口");
		if(pushInfo != null){
            try {
            	if("SHARE_PARTNER_INFO".equals(pushInfo.getAction())){
            		if (BaseApplication.MESSAGE_COUNT >= 1) {
    					BaseApplication.MESSAGE_COUNT = BaseApplication.MESSAGE_COUNT - 1;
    				}
            		Intent intent = new Intent();
                    intent.setClass(FusionField.mGlobalContext,CompanyDetailActivity.class);
                    LogUtil.e("PushDebug", "pushInfo.getOrgId()="+pushInfo.getOrgId());
                    intent.putExtra("company_id", pushInfo.getOrgId());
                    intent.putExtra("isNeedCallBtn", "0");
                    intent.putExtra("friendUserName", pushInfo.getFromUserName());
                    // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the
                    // global application context, not on an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FusionField.mGlobalContext.startActivity(intent);
            	}
			} catch (Exception e) {
				e.printStackTrace();
                Toast.makeText(FusionField.mGlobalContext,"查看分享合作公司push消息异常!",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Builds a CompanyBean from the top-level id field of the message JSON, and throws
	 * JSONException when that field is missing.
	 */
	public CompanyBean resolvingObj(PushInfo pushInfo) throws JSONException {
		CompanyBean companyInfo = new CompanyBean();
		JSONObject jsonObject = new JSONObject(pushInfo.getMessage());
		String id = jsonObject.getString("id");
		
		companyInfo.setCompanyId(id);
		
		return companyInfo;
	}

}
