package com.garrador.contacts.util;

import com.garrador.contacts.bean.ContactItemBean;

import java.util.List;

/**
 * 联系人查询完成的通知
 */
public interface IFriendNotify {

	/**
	 * Called on the main thread after each (re)query of the contacts.
	 */
	void onQueryComplete(List<ContactItemBean> allContactList);
}
