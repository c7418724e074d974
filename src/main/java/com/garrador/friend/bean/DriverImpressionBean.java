package com.garrador.friend.bean;

/**
 * A driver's impression of a company.
 */
public class DriverImpressionBean {

	// 企业ID
	private String org_id;
	private String comments_id;
	// 评价人
	private String comments_name;
	// 评价类型
	private String type;
	private String content;
	private String is_my_comments;

	public String getOrg_id() {
		return org_id;
	}

	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}

	public String getComments_id() {
		return comments_id;
	}

	public void setComments_id(String comments_id) {
		this.comments_id = comments_id;
	}

	public String getComments_name() {
		return comments_name;
	}

	public void setComments_name(String comments_name) {
		this.comments_name = comments_name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIs_my_comments() {
		return is_my_comments;
	}

	public void setIs_my_comments(String is_my_comments) {
		this.is_my_comments = is_my_comments;
	}
}
