// Stand-in of the Baidu location SDK: the listener that LocationClient reports each location result to.
package com.baidu.location;

/**
 * 定位结果监听
 */
public interface BDLocationListener {

	/** 在定位线程上回调 */
	public void onReceiveLocation(BDLocation location);
}
