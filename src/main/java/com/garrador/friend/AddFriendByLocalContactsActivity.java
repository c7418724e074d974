/*
 * Lists the phone's local contacts so the user can pick drivers to add as friends. The ContactUtil
 * singleton supplies the full list, mAllContactList, for the first display. It then calls
 * onQueryComplete with fresh results while this activity is registered as its observer, from
 * setListData until onDestroy. Typing in the search box runs searchContacts on each edit and swaps
 * the adapter's list. The adapter also handles item clicks.
 */
package com.garrador.friend;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.contacts.ContactUtil;
import com.garrador.contacts.bean.ContactItemBean;
import com.garrador.contacts.util.IFriendNotify;
import com.garrador.friend.adapter.FriendBaseAdapter;

import java.util.List;

public class AddFriendByLocalContactsActivity extends Activity implements IFriendNotify{
	private ListView listView = null;
	private FriendBaseAdapter mFriendBaseAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_friend_by_local_contacts_layout);
		initView();
		setListData();
	}
	private void initView() {
		TextView tittle = (TextView)findViewById(R.id.tab_tittle);
		tittle.setText("添加司机好友");
		
		ImageButton topLeftBut = (ImageButton)findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		topLeftBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		
		EditText search = (EditText)findViewById(R.id.search_key);
		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, including when the box is cleared. An empty string is
				// passed to searchContacts like any other key.
				List<ContactItemBean> searchContacts = ContactUtil.getInstance(AddFriendByLocalContactsActivity.this).searchContacts(s.toString());
				mFriendBaseAdapter.reFreshList(searchContacts);
			}
		});
		listView = (ListView)findViewById(R.id.local_contacts_listview);
		// A cache colour hint of 0 (transparent) keeps the list's background from being painted
		// over with a solid colour while scrolling.
		listView.setCacheColorHint(0);
	}
	
	private void setListData() {
		// Registration makes ContactUtil deliver later query results to onQueryComplete.
		ContactUtil.getInstance(this).registerContentObserver(this);
		// The adapter starts on the singleton's current list with an empty third argument.
		mFriendBaseAdapter = new FriendBaseAdapter(this, ContactUtil.getInstance(this).mAllContactList, "");
		listView.setAdapter(mFriendBaseAdapter);
		// The same adapter object serves as the list's click handler.
		listView.setOnItemClickListener(mFriendBaseAdapter);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops ContactUtil from calling back into this finished activity.
		ContactUtil.getInstance(this).unregisterContentObserver(this);
	}
	@Override
	public void onQueryComplete(List<ContactItemBean> allContactList) {
		// Replaces the shown list with the full result, even if a search key is typed in the box.
		mFriendBaseAdapter.reFreshList(allContactList);
	}
	
}
