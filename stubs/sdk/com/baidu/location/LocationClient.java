// Stand-in of the Baidu location SDK: locates through Android's LocationManager (GPS/network) and Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 定位客户端：start()后立即报告最近一次的位置(没有时报告TypeCriteriaException)，
 * 并持续接收GPS/网络位置更新；已启动时再次start()会重新报告当前位置。
 * 定位、地址解析和回调都在定位线程上进行。
 */
public class LocationClient {

	/** 位置更新的最小间隔(毫秒) */
	private static final long MIN_UPDATE_TIME = 60 * 1000;

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private Context mContext;

	private List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();

	private Handler mHandler;

	private boolean mStarted = false;

	private LocationListener mUpdateListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location);
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		HandlerThread thread = new HandlerThread("LocationClient");
		thread.start();
		mHandler = new Handler(thread.getLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void start() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
				if (lm == null) {
					report(null);
					return;
				}
				if (!mStarted) {
					mStarted = true;
					for (String provider : PROVIDERS) {
						try {
							lm.requestLocationUpdates(provider, MIN_UPDATE_TIME, 0, mUpdateListener, mHandler.getLooper());
						} catch (Exception e) {
							// 没有该定位方式或没有定位权限
						}
					}
				}
				report(getLastKnownLocation(lm));
			}
		});
	}

	/**
	 * GPS和网络定位中最新的一次位置，没有时返回null
	 */
	private Location getLastKnownLocation(LocationManager lm) {
		Location best = null;
		for (String provider : PROVIDERS) {
			try {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (Exception e) {
				// 没有该定位方式或没有定位权限
			}
		}
		return best;
	}

	private void report(Location location) {
		BDLocation bdLocation = new BDLocation();
		if (location != null) {
			bdLocation.setLatitude(location.getLatitude());
			bdLocation.setLongitude(location.getLongitude());
			bdLocation.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
					? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
			fillAddress(bdLocation);
		}
		for (BDLocationListener listener : mListeners) {
			listener.onReceiveLocation(bdLocation);
		}
	}

	/**
	 * 通过Geocoder解析地址和城市，不可用时保持为null
	 */
	private void fillAddress(BDLocation bdLocation) {
		if (!Geocoder.isPresent()) {
			return;
		}
		try {
			Geocoder geocoder = new Geocoder(mContext, Locale.CHINA);
			List<Address> addresses = geocoder.getFromLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				if (address.getMaxAddressLineIndex() >= 0) {
					bdLocation.setAddrStr(address.getAddressLine(0));
				}
				bdLocation.setCity(address.getLocality() != null ? address.getLocality() : address.getAdminArea());
			}
		} catch (Exception e) {
			// 地址解析失败
		}
	}
}
