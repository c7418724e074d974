package com.garrador.contacts.bean;

import java.util.HashSet;

/**
 * 本地联系人
 */
public class ContactItemBean {

	private String contactId = "";
	private String displayName = "";
	private String number = "";
	/** 拼音全拼和首字母，用于搜索 */
	private HashSet<String> nameKeys = new HashSet<String>();

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public HashSet<String> getNameKeys() {
		return nameKeys;
	}

	public void setNameKeys(HashSet<String> nameKeys) {
		this.nameKeys = nameKeys;
	}
}
