package com.garrador.login.request;

import android.content.Context;

import com.garrador.bean.BaseDataBean;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.Shareds;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 下载基础资料(短信号码、各网页地址、分享用语和分享图片等)，保存到本地
 */
public class BaseDataRequest extends BaseHttpRequest {

	public BaseDataRequest(Context context) {
		super(context, null, "http://api.example:17000/getBaseData?");
		para = signedPara();
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		JSONObject data = json.getJSONObject("base_data");
		BaseDataBean bean = new BaseDataBean();
		bean.setDataVersion(data.getString("data_version"));
		bean.setSmsNumberInfoMobile(data.getString("sms_number_mobile"));
		bean.setSmsNumberInfoUnicom(data.getString("sms_number_unicom"));
		bean.setSmsNumberInfoTelecom(data.getString("sms_number_telecom"));
		bean.setEnlist_sms_key(data.getString("enlist_sms_key"));
		bean.setSend_message_flag(data.getString("send_message_flag"));
		bean.setExplain_url(data.getString("explain_url"));
		bean.setIdentification_url(data.getString("identification_url"));
		bean.setIntegral_url(data.getString("integral_url"));
		bean.setRecruit_company_url(data.getString("recruit_company_url"));
		bean.setRecruit_company_detail_url(data.getString("recruit_company_detail_url"));
		bean.setLgInfo_url(data.getString("lgInfo_url"));
		bean.setHybInfo_url(data.getString("hybInfo_url"));
		bean.setLgExperience_url(data.getString("lgExperience_url"));
		bean.setMy_partner_info_url(data.getString("my_partner_info_url"));
		bean.setMy_friend_info_url(data.getString("my_friend_info_url"));
		bean.setHot_photo_url(data.getString("hot_photo_url"));
		bean.setAuth_photo_url(data.getString("auth_photo_url"));
		bean.setDymessage_details_url(data.getString("dymessage_details_url"));
		bean.setDyhot_sort_conditions(data.getString("dyhot_sort_conditions"));
		bean.setNew_goods_info_url(data.getString("new_goods_info_url"));
		bean.setOrg_goods_info_url(data.getString("org_goods_info_url"));
		SharedUtil.saveBaseDataInfo(context, bean);
		SharedUtil.saveSharedData(context, Shareds.DYMESSAGE_DETAILS_URL, bean.getDymessage_details_url());
		SharedUtil.saveSharedData(context, Shareds.COMM_WORDS, data.getString("comm_words"));
		SharedUtil.saveSharedData(context, Shareds.COMM_SHARE_AVATAR_URL, data.getString("comm_share_avatar_url"));
		SharedUtil.saveUrl(context, "flash_url", data.getString("flash_url"));
		SharedUtil.setSimpleRegFlag(context, "1".equals(bean.getSend_message_flag()));
	}

	@Override
	protected void onFail(JSONObject json) {
	}
}
