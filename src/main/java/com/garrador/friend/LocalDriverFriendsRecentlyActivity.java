/*
 * Shows the local driver friends returned by LocalFriendsDBHelper.query(2), binding a
 * LocalDriverFriendsRecentlyAdapter that also handles item clicks. onCreate shows a loading dialog
 * and builds the list, and the dialog closes only when the adapter posts a message to the shared
 * handler. onResume rebuilds the list whenever FusionField.local_driver_recently_is_change_city is
 * set and then resets that flag.
 */
package com.garrador.friend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.db.LocalFriendsDBHelper;
import com.garrador.friend.adapter.LocalDriverFriendsRecentlyAdapter;
import com.garrador.friend.bean.FriendBean;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

public class LocalDriverFriendsRecentlyActivity extends Activity{

	private ListView listView=null;
	private List<FriendBean> data=new ArrayList<FriendBean>();
	private LocalDriverFriendsRecentlyAdapter driverFriendsRecentlyAdapter=null;
	
	private ProgressDialog mLoadingDialog=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.driver_friends_local_layout);
		
		mLoadingDialog=new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(false);
		mLoadingDialog.setMessage("正在努力为您加载,请稍等...");
		mLoadingDialog.show();
		
		initData();	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Because onResume follows onCreate, a flag set before the first start causes a second
		// load. Clearing the flag stops repeated reloads on later resumes.
		if (FusionField.local_driver_recently_is_change_city) {
			//设置数据源
			setData();
			//设置适配器
			setAdapter();
			FusionField.local_driver_recently_is_change_city=false;
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		listView=(ListView) findViewById(R.id.driver_friends_local_list);
	
		// The initial empty list guarantees the first call reads the database.
		if (data.size()==0) {
			setData();
		}
		
		setAdapter();
	}

	/**
	 * 设置数据源
	 */
	private void setData(){
		data.clear();
		
		LocalFriendsDBHelper localFriendsDBHelper= new LocalFriendsDBHelper(this);
		List<FriendBean> query=localFriendsDBHelper.query(2);
		
		// The query result becomes the new data list, so the earlier clear only affects the list
		// being discarded.
		data=query;
	}
	
	/**
	 * 设置适配器
	 */
	private void setAdapter(){
		driverFriendsRecentlyAdapter=new LocalDriverFriendsRecentlyAdapter(this,data,handler);
		listView.setAdapter(driverFriendsRecentlyAdapter);
		// The adapter is registered as the item-click listener each time it is rebuilt.
		listView.setOnItemClickListener(driverFriendsRecentlyAdapter);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			
			// The loading dialog closes on any message; what 110 shows a toast that the user's
			// city has no other friends.
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			
			switch (msg.what) {
			
			//没有数据
			case 110:
				Toast.makeText(LocalDriverFriendsRecentlyActivity.this, "您所在的城市无其他好友，可尝试查看附近城市", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
