package com.garrador.util.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.garrador.bean.LocationBean;
import com.garrador.notify.LocationNotify;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位工具类(单例)：创建时开始定位，每次定位结果保存到FusionField.locationInfo，
 * 并通过Utils.getLocal补充基站信息、保存位置，再通知已注册的LocationNotify
 * 
 */
public class MyLocationUtil implements BDLocationListener {

	private static MyLocationUtil instance = null;

	private Context mContext;

	public LocationClient mLocationClient = null;

	private List<LocationNotify> mLocationNotifies = new ArrayList<LocationNotify>();

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private MyLocationUtil(Context context) {
		mContext = FusionField.mGlobalContext != null ? FusionField.mGlobalContext : context.getApplicationContext();
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(this);
		mLocationClient.start();
	}

	public static synchronized MyLocationUtil getInstance(Context context) {
		if (instance == null) {
			instance = new MyLocationUtil(context);
		}
		return instance;
	}

	public void registeLocationNotify(LocationNotify notify) {
		if (!mLocationNotifies.contains(notify)) {
			mLocationNotifies.add(notify);
		}
	}

	public void unRegisteLocationNotify(LocationNotify notify) {
		mLocationNotifies.remove(notify);
	}

	/**
	 * 在定位线程上回调，通知在主线程上进行
	 */
	@Override
	public void onReceiveLocation(final BDLocation location) {
		if (location == null) {
			return;
		}
		LocationBean info = FusionField.locationInfo;
		info.setErrorCode(location.getLocType());
		// 定位失败时保留上一次的位置
		if (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
			info.setLat(String.valueOf(location.getLatitude()));
			info.setLng(String.valueOf(location.getLongitude()));
			info.setAddress(location.getAddrStr() == null ? "" : location.getAddrStr());
			// 城市表中的城市名不带"市"(如合肥市记为合肥)
			info.setCity(location.getCity() == null ? null : location.getCity().replace("市", ""));
		}
		// 获取基站信息并保存位置，同时标记已获取到位置
		Utils.getLocal(mContext);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (LocationNotify notify : new ArrayList<LocationNotify>(mLocationNotifies)) {
					notify.onReceiveLocation(location);
				}
			}
		});
	}
}
