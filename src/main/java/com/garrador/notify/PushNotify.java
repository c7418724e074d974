/*
 * Callback contract for handlers that act on one received PushInfo message.
 */
package com.garrador.notify;

import com.baidu.push.bean.PushInfo;

public interface PushNotify {
	public void onReceivePush(PushInfo p);
}
