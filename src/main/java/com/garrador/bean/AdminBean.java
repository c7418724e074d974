package com.garrador.bean;

/**
 * One platform administrator shown as the sender of broadcast news.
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

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	public void setBigPicUrl(String bigPicUrl) {
		this.bigPicUrl = bigPicUrl;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setSelfSign(String selfSign) {
		this.selfSign = selfSign;
	}

	public void setSelfVerb(String selfVerb) {
		this.selfVerb = selfVerb;
	}
}
