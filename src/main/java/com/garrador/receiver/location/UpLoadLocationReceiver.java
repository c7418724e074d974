/*
 * On its alarm action, builds an UpdateLocationRequest with an empty parameter and posts it
 * through HttpUtils, marking the response as zipped. Any other action is only logged.
 */
package com.garrador.receiver.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrador.request.UpdateLocationRequest;
import com.garrador.util.LogUtil;
import com.garrador.util.httputils.HttpContaxt;
import com.garrador.util.httputils.HttpUtils;

public class UpLoadLocationReceiver extends BroadcastReceiver{
	public static final String ACTION_ALARM ="com.garrador.util.UpLoadLocationReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i("wzz","开始上传位置");
		if (intent.getAction().equals(ACTION_ALARM)) {
			UpdateLocationRequest updateLocationRequest = new UpdateLocationRequest(context);
			updateLocationRequest.createPara("");
			HttpContaxt hct = new HttpContaxt();
			hct.setResponseZip(true);
			HttpUtils.sendPostRequestZip(updateLocationRequest, hct);
		}
	}

}
