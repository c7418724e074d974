package com.garrador.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的荣誉/邀请信息：积分、等级、邀请人数、等级说明地址和勋章图片地址
 */
public class InviteInfoBean {

	// 积分(整数)
	private String score;
	// 等级 1-4
	private String level;
	// 邀请人数
	private String count;
	private String explain_url;
	// 勋章图片
	private List<String> photo_urls = new ArrayList<String>();

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getExplain_url() {
		return explain_url;
	}

	public void setExplain_url(String explain_url) {
		this.explain_url = explain_url;
	}

	public List<String> getPhoto_urls() {
		return photo_urls;
	}
}
