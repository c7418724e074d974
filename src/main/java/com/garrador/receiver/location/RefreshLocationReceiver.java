/*
 * On the refresh_action broadcast, restarts the shared MyLocationUtil location client so a new
 * position fix is requested; any other action is ignored.
 */
package com.garrador.receiver.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrador.util.LogUtil;
import com.garrador.util.listener.MyLocationUtil;

public class RefreshLocationReceiver extends BroadcastReceiver{
	public static final String REFRESH_ACTION="refresh_action";
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i("wzz","刷新当前位置");
		String action = intent.getAction();
		if (REFRESH_ACTION.equals(action)) {
			MyLocationUtil myLocationUtil=MyLocationUtil.getInstance(context);
			myLocationUtil.mLocationClient.start();
		}
	}
}
