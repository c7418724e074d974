/*
 * Lists the phone's contacts so a partner logistics company can be picked, and filters them as the
 * user types. onCreate builds the views first, then setListData registers this activity as an
 * observer on the ContactUtil singleton and binds an adapter over its mAllContactList. Whenever
 * the search text changes, or the singleton reports a finished query through onQueryComplete, the
 * adapter receives the new list through reFreshList. onDestroy removes the observer again.
 */
package com.garrador.company;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.company.adapter.ContactCompanyAdapter;
import com.garrador.contacts.ContactUtil;
import com.garrador.contacts.bean.ContactItemBean;
import com.garrador.contacts.util.IFriendNotify;

import java.util.List;

/**
 * 从本地通讯录添加
 */
public class AddCompanyByLocalContactsActivity extends Activity implements
		IFriendNotify {

	private ListView listView = null;
	private ContactCompanyAdapter mContactAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.add_friend_by_local_contacts_layout);

		this.initView();

		// setListData must run after initView, because it calls setAdapter on listView, which
		// initView assigns.
		this.setListData();
	}

	/**
	 * 初始化UI控件
	 */
	private void initView() {
		TextView titleTxt = (TextView) this.findViewById(R.id.tab_tittle);
		titleTxt.setText("添加合作物流公司");

		ImageButton leftBut = (ImageButton) this
				.findViewById(R.id.tab_top_left_but);
		leftBut.setVisibility(View.VISIBLE);
		leftBut.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.go_back));
		leftBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AddCompanyByLocalContactsActivity.this.finish();
				AddCompanyByLocalContactsActivity.this.overridePendingTransition(
						R.anim.left_out, R.anim.right_out);
			}
		});

		EditText search = (EditText) this.findViewById(R.id.search_key);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including deleting back to an empty field, and re-queries
				// the singleton with the full current text. mContactAdapter is assigned in
				// setListData right after initView, so it is already set before any typing can
				// happen.
				List<ContactItemBean> searchContacts = ContactUtil
						.getInstance(AddCompanyByLocalContactsActivity.this)
						.searchContacts(s.toString());
				mContactAdapter.reFreshList(searchContacts);
			}
		});

		listView = (ListView) this.findViewById(R.id.local_contacts_listview);
		// A cache color hint of zero makes the list's scrolling cache transparent, so the
		// background is not painted over with a solid color while scrolling.
		listView.setCacheColorHint(0);
	}

	/**
	 * 设置用户列表
	 */
	private void setListData() {
		ContactUtil.getInstance(this).registerContentObserver(this);
		mContactAdapter = new ContactCompanyAdapter(this, ContactUtil
				.getInstance(this).mAllContactList);
		listView.setAdapter(mContactAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			this.finish();

			this.overridePendingTransition(R.anim.left_out, R.anim.right_out);

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the registration made in setListData; without it the singleton would keep a
		// reference to this finished activity and go on calling its onQueryComplete.
		ContactUtil.getInstance(this).unregisterContentObserver(this);
	}

	@Override
	public void onQueryComplete(List<ContactItemBean> allContactList) {
		// ContactUtil calls this when its contact query completes, and the adapter's rows are
		// replaced with the list passed in.
		mContactAdapter.reFreshList(allContactList);
	}

}
