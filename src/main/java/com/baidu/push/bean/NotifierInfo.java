package com.baidu.push.bean;

/**
 * Title and text of a status-bar notification.
 */
public class NotifierInfo {

	private String title;
	private String message;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
