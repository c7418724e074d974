package com.baidu.push.bean;

import java.io.Serializable;

/**
 * A received push message. isNotify starts true, so a status-bar notification is shown unless
 * it is turned off.
 */
public class PushInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 消息类型,见PushContant
	private String action;
	// 是否显示系统通知
	private boolean isNotify;
	private String message;
	// message-id
	private String id;
	// 企业ID
	private String orgId;
	private String fromUserName;
	private String fromRealName;

	public PushInfo() {
		this.isNotify = true;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public boolean isNotify() {
		return isNotify;
	}

	public void setNotify(boolean isNotify) {
		this.isNotify = isNotify;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public void setFromRealName(String fromRealName) {
		this.fromRealName = fromRealName;
	}
}
