package com.garrador.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.garrador.util.httputils.BaseHttpRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * 打招呼/报到：服务器把内容以短信发给所选的司机或物流公司，
 * 成功返回121；失败返回122，msg为原因；无网络返回600
 */
public class SayHelloRequest extends BaseHttpRequest {

	public SayHelloRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/sayHello?");
	}

	/**
	 * @param ids 报到时为物流公司ID，打招呼时为司机手机号
	 * @param helloType "0"报到，"1"打招呼
	 * @param type 快捷内容的编号
	 */
	public void createPara(List<String> ids, String helloType, String type, String content) {
		query = signedPara("ids", TextUtils.join(",", ids), "hello_type", helloType, "type", type,
				"content", content);
		para = "{}";
	}

	@Override
	public void onConnError(int code, String msg) {
		if (code == 600) {
			send(600, null);
		} else {
			super.onConnError(code, msg);
		}
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(121, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(122, msg);
	}
}
