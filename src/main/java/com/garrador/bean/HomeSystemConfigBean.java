/*
 * Holds two intervals in seconds, which default to 900 (15 × 60) and 1800 (30 × 60) until a setter
 * replaces them with any int, unchecked.
 */
package com.garrador.bean;

public class HomeSystemConfigBean {

	// 首页刷新频率（秒）
	private int refresh_rate;
	// 上传频率（秒）
	private int upload_rate;

	public HomeSystemConfigBean() {
		this.refresh_rate = 15 * 60;
		this.upload_rate = 30 * 60;
	}

	public int getRefresh_rate() {
		return refresh_rate;
	}

	public void setRefresh_rate(int refresh_rate) {
		this.refresh_rate = refresh_rate;
	}

	public int getUpload_rate() {
		return upload_rate;
	}

	public void setUpload_rate(int upload_rate) {
		this.upload_rate = upload_rate;
	}
}
