package com.garrador.util.httputils;

import android.content.Context;
import android.os.Handler;

import com.garrador.login.bean.LoginBean;
import com.garrador.util.SharedUtil;
import com.garrador.util.Utils;
import com.garrador.util.des.DesUtil;

import java.net.URLEncoder;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求的公共部分：保存调用者的Handler，组装带登录信息和签名的参数，
 * 解析服务器返回的 {"result":"0","msg":""}，成功交给onSuccess，失败交给onFail。
 * HttpUtils在子线程中回调，结果通过Handler发回调用者。
 */
public abstract class BaseHttpRequest implements IHttpCallback {

	protected Context context;
	protected Handler handler;
	protected String url;
	/** POST请求放在网址后的参数串 */
	protected String query = "";
	protected String para = "";
	/** 服务器返回的提示信息 */
	public String msg = "";

	public BaseHttpRequest(Context context, Handler handler, String url) {
		this.context = context;
		this.handler = handler;
		this.url = url;
	}

	/** 服务器返回成功(result为"0") */
	protected abstract void onSuccess(JSONObject json) throws Exception;

	/** 服务器返回失败，或网络错误(json为null)，msg中为提示信息 */
	protected abstract void onFail(JSONObject json);

	@Override
	public void onReceiveData(String responseStr) {
		JSONObject json = null;
		try {
			json = new JSONObject(responseStr);
		} catch (JSONException e) {
			msg = "数据解析失败";
			onFail(null);
			return;
		}
		if (!"0".equals(json.optString("result"))) {
			msg = json.optString("msg");
			onFail(json);
			return;
		}
		try {
			onSuccess(json);
		} catch (Exception e) {
			e.printStackTrace();
			msg = "数据解析失败";
			onFail(json);
		}
	}

	@Override
	public void onConnError(int code, String msg) {
		this.msg = msg;
		onFail(null);
	}

	@Override
	public void onError(int code, String msg) {
		onConnError(code, msg);
	}

	@Override
	public void onTimeOut(int code, String msg) {
		onConnError(code, msg);
	}

	@Override
	public String getHttpUri() {
		return url + query;
	}

	@Override
	public String getHttpPara() {
		return para;
	}

	/** 发消息给调用者的Handler */
	protected void send(int what, Object obj) {
		if (handler != null) {
			handler.obtainMessage(what, obj).sendToTarget();
		}
	}

	/**
	 * 参数串 user_name=..&user_pass=..&k=v..&sign=..，带当前登录用户，值经URL编码
	 * @param pairs 参数名和参数值依次排列
	 */
	protected String signedPara(String... pairs) {
		LoginBean login = SharedUtil.getLoginInfo(context);
		return signedParaOf(login.getUserName(), login.getPassword(), pairs);
	}

	/** 同signedPara，用给定的用户名和密码(如登录、注册时) */
	protected String signedParaOf(String userName, String password, String... pairs) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("user_name", encode(userName));
		try {
			map.put("user_pass", DesUtil.encode(password));
		} catch (Exception e) {
			map.put("user_pass", "");
		}
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			map.put(pairs[i], encode(pairs[i + 1]));
		}
		return Utils.signPostParameters(map);
	}

	protected static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
