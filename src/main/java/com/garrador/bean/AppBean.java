/*
 * Holds two boolean flags with plain getters and setters. A new instance has both flags set to
 * true, and they stay true until a setter changes them.
 */
package com.garrador.bean;

public class AppBean {

	private boolean isNeedShowHelp;
	private boolean isNeedUpdateContacts;

	public AppBean() {
		this.isNeedShowHelp = true;
		this.isNeedUpdateContacts = true;
	}

	public boolean isNeedShowHelp() {
		return isNeedShowHelp;
	}

	public void setNeedShowHelp(boolean isNeedShowHelp) {
		this.isNeedShowHelp = isNeedShowHelp;
	}

	public boolean isNeedUpdateContacts() {
		return isNeedUpdateContacts;
	}

	public void setNeedUpdateContacts(boolean isNeedUpdateContacts) {
		this.isNeedUpdateContacts = isNeedUpdateContacts;
	}
}
