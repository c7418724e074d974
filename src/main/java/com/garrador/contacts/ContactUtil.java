package com.garrador.contacts;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.FullNameStyle;

import com.garrador.contacts.bean.ContactItemBean;
import com.garrador.contacts.util.ContactLocaleUtils;
import com.garrador.contacts.util.IFriendNotify;
import com.garrador.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地联系人：异步读取通讯录，按姓名、号码或拼音搜索
 */
public class ContactUtil {

	private static ContactUtil sInstance;

	private Context mContext;

	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	/** 全部联系人。Never null; each query replaces it with a new list. */
	public volatile List<ContactItemBean> mAllContactList = new ArrayList<ContactItemBean>();

	private IFriendNotify mNotify;

	private ContentObserver mObserver;

	private ContactUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized ContactUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContactUtil(context);
		}
		return sInstance;
	}

	/**
	 * 异步读取通讯录。When done, the registered IFriendNotify is told on the main thread.
	 */
	public void getAllContacts() {
		new Thread() {

			@Override
			public void run() {
				queryContacts();
			}
		}.start();
	}

	private synchronized void queryContacts() {
		List<ContactItemBean> list = new ArrayList<ContactItemBean>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
					Phone.DISPLAY_NAME);
			ContactLocaleUtils localeUtils = ContactLocaleUtils.getIntance();
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(2);
				if (number == null) {
					continue;
				}
				String name = cursor.getString(1);
				ContactItemBean item = new ContactItemBean();
				item.setContactId(cursor.getString(0));
				item.setNumber(number);
				// A contact without a name shows its number.
				item.setDisplayName(name == null ? number : name);
				item.setNameKeys(localeUtils.getNameLookupKeys(item.getDisplayName(), FullNameStyle.CHINESE));
				list.add(item);
			}
		} catch (Exception e) {
			LogUtil.e(LogUtil.TAG, "读取联系人失败: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		mAllContactList = list;
		final List<ContactItemBean> result = list;
		mMainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mNotify != null) {
					mNotify.onQueryComplete(result);
				}
			}
		});
	}

	/**
	 * 搜索联系人：姓名或号码包含key，或拼音全拼/首字母以key开头。An empty key gives all contacts.
	 */
	public List<ContactItemBean> searchContacts(String key) {
		List<ContactItemBean> all = mAllContactList;
		if (key == null || key.trim().length() == 0) {
			return new ArrayList<ContactItemBean>(all);
		}
		key = key.trim();
		String lowerKey = key.toLowerCase();
		List<ContactItemBean> result = new ArrayList<ContactItemBean>();
		for (ContactItemBean item : all) {
			if (item.getDisplayName().contains(key)
					|| item.getNumber().replaceAll("[ -]", "").contains(key)) {
				result.add(item);
				continue;
			}
			for (String nameKey : item.getNameKeys()) {
				if (nameKey.startsWith(lowerKey)) {
					result.add(item);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 监听通讯录变化。The notify (the latest one registered) gets each query's result.
	 */
	public void registerContentObserver(IFriendNotify notify) {
		mNotify = notify;
		if (mObserver == null) {
			mObserver = new ContentObserver(mMainHandler) {

				@Override
				public void onChange(boolean selfChange) {
					getAllContacts();
				}
			};
			mContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
					mObserver);
		}
	}

	/**
	 * 取消通知：a closed screen stops getting query results, unless a later one has registered since.
	 */
	public void unregisterContentObserver(IFriendNotify notify) {
		if (mNotify == notify) {
			mNotify = null;
		}
	}

	/**
	 * 释放：停止监听并丢弃单例
	 */
	public void destoryInstance() {
		if (mObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mObserver);
			mObserver = null;
		}
		mNotify = null;
		synchronized (ContactUtil.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}
}
