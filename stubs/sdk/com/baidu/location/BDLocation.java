// Stand-in of the Baidu location SDK: one location result (position from Android's LocationManager, address from Geocoder).
package com.baidu.location;

/**
 * 定位结果
 */
public class BDLocation {

	/** GPS定位结果 */
	public static final int TypeGpsLocation = 61;

	/** 无法获取有效定位依据，定位失败 */
	public static final int TypeCriteriaException = 62;

	/** 网络定位结果 */
	public static final int TypeNetWorkLocation = 161;

	private int locType = TypeCriteriaException;

	private double latitude = Double.MIN_VALUE;

	private double longitude = Double.MIN_VALUE;

	private String addrStr;

	private String city;

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** 详细地址，无法获取时为null */
	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	/** 所在城市，无法获取时为null */
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
