package com.garrador.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.bean.UserBean;
import com.garrador.util.JsonUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 修改个人资料(含车辆信息)，成功返回524，失败返回525，msg为原因。
 * 服务器按身份证号核实身份，返回的认证状态、出生日期、发证机关写入FusionField.mUserInfo
 */
public class ModifyUserInfoRequest extends BaseHttpRequest {

	public ModifyUserInfoRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/modifyUserInfo?");
	}

	/**
	 * @param isOnlyCarInfo 为true时服务器只保存车辆信息
	 */
	public void createPara(UserBean userInfo, boolean isOnlyCarInfo) {
		query = signedPara("only_car_info", isOnlyCarInfo ? "1" : "0");
		para = JsonUtil.createUserInfoJson(userInfo, isOnlyCarInfo).toString();
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		JSONObject user = json.optJSONObject("user");
		if (user != null) {
			FusionField.mUserInfo.setIs_band_auth(user.getString("is_band_auth"));
			FusionField.mUserInfo.setBirthday(user.getString("birthday"));
			FusionField.mUserInfo.setIdcard_address(user.getString("idcard_address"));
		}
		send(524, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(525, msg);
	}
}
