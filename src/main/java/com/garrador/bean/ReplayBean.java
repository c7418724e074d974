package com.garrador.bean;

/**
 * A quick reply or greeting message.
 */
public class ReplayBean {

	private String id;
	private String msg;
	// 消息类型
	private String type;
	// 是否为历史记录
	private boolean isHistory;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setHistory(boolean isHistory) {
		this.isHistory = isHistory;
	}
}
