package com.garrador.mymessage.bean;

/**
 * A system message, kept as its JSON text.
 */
public class SysMessageBean {

	private String messageId;
	private String messageJson;

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageJson() {
		return messageJson;
	}

	public void setMessageJson(String messageJson) {
		this.messageJson = messageJson;
	}
}
