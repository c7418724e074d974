package com.garrador.bean;

/**
 * One 好运宝 administrator shown as the sender of broadcast news.
 */
public class AdminBean {

	private String userId;
	// 头像小图
	private String smallPicUrl;
	// 头像大图
	private String bigPicUrl;
	private String realName;
	// 个性签名
	private String selfSign;
	private String selfVerb;

	public String getUserId() {
		return userId;
	}

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public String getBigPicUrl() {
		return bigPicUrl;
	}

	public String getRealName() {
		return realName;
	}

	public String getSelfSign() {
		return selfSign;
	}

	public String getSelfVerb() {
		return selfVerb;
	}
}
