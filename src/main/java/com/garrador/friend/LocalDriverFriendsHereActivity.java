/*
 * Shows the local driver friends returned by LocalFriendsDBHelper.query(1), with the adapter also
 * acting as the item-click listener. onCreate shows a loading dialog and loads the list, and only
 * a message on the handler, which the adapter receives, closes that dialog. onResume reloads when
 * FusionField.local_driver_here_is_change_city is set and then clears the flag.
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
import com.garrador.friend.adapter.LocalDriverFriendsHereAdapter;
import com.garrador.friend.bean.FriendBean;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

public class LocalDriverFriendsHereActivity extends Activity {
	
	private ListView listView=null;
	private List<FriendBean> data=new ArrayList<FriendBean>();
	private LocalDriverFriendsHereAdapter driverFriendsHereAdapter=null;
	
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

		// onResume also runs right after onCreate, so a flag already set at first start loads the
		// list twice. Resetting the flag keeps later resumes from reloading.
		if (FusionField.local_driver_here_is_change_city) {
			//设置数据源
			setData();
			//设置适配器
			setAdapter();
			FusionField.local_driver_here_is_change_city=false;
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		listView=(ListView) findViewById(R.id.driver_friends_local_list);
		
		// data starts as an empty list, so the first call always loads from the database.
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
		List<FriendBean> query=localFriendsDBHelper.query(1);
		
		// data is replaced by the returned list, so the clear above only empties the old list.
		data=query;
	}
	
	/**
	 * 设置适配器
	 */
	private void setAdapter(){
		driverFriendsHereAdapter=new LocalDriverFriendsHereAdapter(this,data,handler);
		listView.setAdapter(driverFriendsHereAdapter);
		listView.setOnItemClickListener(driverFriendsHereAdapter);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			
			// Any message closes the loading dialog; what 110 means there are no other friends in
			// the user's city.
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			
			switch (msg.what) {
			
			//没有数据
			case 110:
				Toast.makeText(LocalDriverFriendsHereActivity.this, "您所在的城市无其他好友，可尝试查看附近城市", Toast.LENGTH_SHORT).show();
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
