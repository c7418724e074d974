package com.garrador.bean;

/**
 * Cell and GPS location data. The int fields start at 0; address starts as "" because it is
 * URL-encoded when uploaded.
 */
public class LocationBean {

	// 基站信息
	private int mcc;
	private int mnc;
	private int lac;
	private int cell_id;
	// GPS信息
	private String lat;
	private String lng;
	private String address;
	private int errorCode;
	// 定位所在城市
	private String city;

	public LocationBean() {
		this.address = "";
	}

	public int getMcc() {
		return mcc;
	}

	public void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public int getMnc() {
		return mnc;
	}

	public void setMnc(int mnc) {
		this.mnc = mnc;
	}

	public int getLac() {
		return lac;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public int getCell_id() {
		return cell_id;
	}

	public void setCell_id(int cell_id) {
		this.cell_id = cell_id;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
