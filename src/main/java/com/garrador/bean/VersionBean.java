package com.garrador.bean;

/**
 * Version numbers and update info from the server. forceUpdate starts as "0" and photoVersion
 * as "", so both can be compared without a null check; the other fields stay null until set.
 */
public class VersionBean {

	// App版本号
	private String appVersion;
	// 基础资料版本号
	private String baseDataVersion;
	// 封面版本号
	private String photoVersion;
	// "更多"页配置版本号
	private String settingsVersion;
	// "我的"页配置版本号
	private String myinfoVersion;
	// "1"为强制更新
	private String forceUpdate;
	// 更新说明(JSON数组文本)
	private String comments;
	// 新版本APK下载地址
	private String url;

	public VersionBean() {
		this.forceUpdate = "0";
		this.photoVersion = "";
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getBaseDataVersion() {
		return baseDataVersion;
	}

	public void setBaseDataVersion(String baseDataVersion) {
		this.baseDataVersion = baseDataVersion;
	}

	public String getPhotoVersion() {
		return photoVersion;
	}

	public void setPhotoVersion(String photoVersion) {
		this.photoVersion = photoVersion;
	}

	public String getSettingsVersion() {
		return settingsVersion;
	}

	public void setSettingsVersion(String settingsVersion) {
		this.settingsVersion = settingsVersion;
	}

	public String getMyinfoVersion() {
		return myinfoVersion;
	}

	public void setMyinfoVersion(String myinfoVersion) {
		this.myinfoVersion = myinfoVersion;
	}

	public String getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
