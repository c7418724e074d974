package com.garrador.mymessage.bean;

import java.io.Serializable;

/**
 * A private message from a friend.
 */
public class PrivateMessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageId;
	private String fromUserName;
	private String fromRealName;
	private String fromContent;
	// 接收人账号
	private String toUserName;
	// 接收人姓名
	private String toRealName;
	private String time;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getFromRealName() {
		return fromRealName;
	}

	public void setFromRealName(String fromRealName) {
		this.fromRealName = fromRealName;
	}

	public String getFromContent() {
		return fromContent;
	}

	public void setFromContent(String fromContent) {
		this.fromContent = fromContent;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getToRealName() {
		return toRealName;
	}

	public void setToRealName(String toRealName) {
		this.toRealName = toRealName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
