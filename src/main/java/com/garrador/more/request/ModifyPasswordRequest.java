package com.garrador.more.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.util.constant.FusionField;
import com.garrador.util.des.DesUtil;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * 修改密码：服务器核对原密码后保存新密码，成功返回5110(新密码写入FusionField.mUserInfo)；
 * 失败返回-5111，msg为原因
 */
public class ModifyPasswordRequest extends BaseHttpRequest {

	private String newPass = "";

	public ModifyPasswordRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/modifyPassword?");
	}

	public void createPara(String oldPass, String newPass) {
		this.newPass = newPass;
		try {
			// DesUtil.encode的结果已URL编码，signedPara还会编码一次，所以先解码一次
			para = signedPara("old_pass", URLDecoder.decode(DesUtil.encode(oldPass), "UTF-8"),
					"new_pass", URLDecoder.decode(DesUtil.encode(newPass), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		FusionField.mUserInfo.setUserPass(newPass);
		send(5110, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(-5111, msg);
	}
}
