package com.garrador.request;

import android.content.Context;
import android.text.TextUtils;

import com.garrador.db.LocationDBHelper;
import com.garrador.util.JsonUtil;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 上传位置：{"data":{"cell_data":[...],"gps_data":[...]}}；不处理返回。
 * 传入空串时上传本地保存的位置，上传成功后清空本地位置表
 */
public class UpdateLocationRequest extends BaseHttpRequest {

	/** 上传的是本地位置表中的数据 */
	private boolean isFromDB;

	public UpdateLocationRequest(Context context) {
		super(context, null, "http://api.example:17000/updateLocation?");
	}

	/**
	 * @param json 要上传的位置，空串表示上传本地保存的位置
	 */
	public void createPara(String json) {
		isFromDB = TextUtils.isEmpty(json);
		query = signedPara();
		para = isFromDB ? JsonUtil.getLocationData(context) : json;
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		if (isFromDB) {
			new LocationDBHelper(context).clearAll();
		}
	}

	@Override
	protected void onFail(JSONObject json) {
	}
}
