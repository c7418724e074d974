/*
 * Callback contract for code that receives each BDLocation fix.
 */
package com.garrador.notify;

import com.baidu.location.BDLocation;

public interface LocationNotify {
	public void onReceiveLocation(BDLocation location);
}
