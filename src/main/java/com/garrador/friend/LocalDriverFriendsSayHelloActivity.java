/*
 * Shows the user's local driver friends, read from LocalFriendsDBHelper, and lets the user pick
 * some to send a greeting to. Picked user names go on to the say-hello screen. Each onResume
 * reloads the list and builds a new adapter. The selection lives in the adapter's static
 * mSelectedView map, which this activity reads, replaces and clears. That map outlives the
 * activity, so onDestroy empties it. The handler is given to each adapter. It closes the loading
 * dialog on every message and refreshes the send button's count on message 1.
 */
package com.garrador.friend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.city.CitysActivity;
import com.garrador.db.LocalFriendsDBHelper;
import com.garrador.friend.adapter.LocalDriverFriendsSayHelloAdapter;
import com.garrador.friend.bean.FriendBean;
import com.garrador.util.IntentUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalDriverFriendsSayHelloActivity extends Activity {

	private ListView listView = null;
	private List<FriendBean> data = new ArrayList<FriendBean>();
	private LocalDriverFriendsSayHelloAdapter driverFriendsSayHelloAdapter = null;
	private TextView say_hello_select_textView = null;
	private TextView mCurrentCityTv = null;
	private ProgressDialog mLoadingDialog = null ;
	private Button go_say_hello_view ;
	
	private String userName = null;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		    
		    if(mLoadingDialog.isShowing()) {
		        mLoadingDialog.dismiss();
            }
			
			switch (msg.what) {
			case 1:
				setSayHelloCount();
				break;
			// Code 110 reports that there are no friends in the current city, naming the city from
			// FusionField.mUserInfo.
			case 110:
				Toast.makeText(LocalDriverFriendsSayHelloActivity.this, "您目前没有好友在【" + FusionField.mUserInfo.getCity() + "】,换个城市看看吧", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.driver_friends_say_hello_layout);
		
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(false);
		mLoadingDialog.setMessage("正在努力为您加载,请稍等...");		
		// The dialog is shown before the views are wired and stays up until the handler receives
		// its first message.
		mLoadingDialog.show();
		
		initView();
	}

	private void initView() {
		TextView tittle = (TextView)findViewById(R.id.tab_tittle);
		tittle.setText("当地司机好友");
		
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundResource(R.drawable.go_back);
		topLeftBut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LocalDriverFriendsSayHelloActivity.this.finish();
				LocalDriverFriendsSayHelloActivity.this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		
		mCurrentCityTv = (TextView)findViewById(R.id.tab_top_right_city_tv);
		mCurrentCityTv.setVisibility(View.VISIBLE);
		mCurrentCityTv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LocalDriverFriendsSayHelloActivity.this, CitysActivity.class);
				LocalDriverFriendsSayHelloActivity.this.startActivity(intent);
				LocalDriverFriendsSayHelloActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
		});

		// Null when the "userName" extra is missing; the value is passed unchanged into every
		// adapter that setAdapter builds.
		userName = this.getIntent().getStringExtra("userName");
		listView = (ListView)findViewById(R.id.driver_friends_say_hello_list);
		
		
		sayHello();
	}
	
	
	/**
	 * Runs from onResume, so after returning from CitysActivity the city label is read again from
	 * FusionField.mUserInfo and the list is rebuilt.
	 */
	private void initData() {
		mCurrentCityTv.setText(FusionField.mUserInfo.getCity());
		setData();
		setAdapter();
	}

	private void setData() {
		// Clearing empties the list object the previous adapter still holds; the field is then
		// pointed at the fresh query result.
		data.clear();
		LocalFriendsDBHelper helper = new LocalFriendsDBHelper(this);
		List<FriendBean> query = helper.query(1);
		data = query;
	}
	
	
	private void setAdapter() {
		// A new adapter is built instead of notifying the old one, because setData replaced the
		// list reference rather than filling the old list.
		driverFriendsSayHelloAdapter=new LocalDriverFriendsSayHelloAdapter(this, handler, data, userName);
		listView.setAdapter(driverFriendsSayHelloAdapter);
	}
	
	
	private void sayHello() {
		say_hello_select_textView=(TextView)findViewById(R.id.say_hello_select_textView);
		say_hello_select_textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The shared selection is emptied before either branch runs, so the "清空" branch
				// only needs to redraw and swap the label. The send button's count is updated only
				// by message 1.
				LocalDriverFriendsSayHelloAdapter.mSelectedView.clear();
				
				//执行全选操作
				if("全选".equals(say_hello_select_textView.getText().toString().trim())){
					// Keys and values are both the user name. For friends a, b and c the map
					// becomes {a=a, b=b, c=c}, and the button label changes to "清空".
					Map<String,String> mSelectedView = new HashMap<String,String>();
					
					for(FriendBean friendBean : data){
						mSelectedView.put(friendBean.getUserName(), friendBean.getUserName());
					}
					LocalDriverFriendsSayHelloAdapter.mSelectedView = mSelectedView;
					driverFriendsSayHelloAdapter.notifyDataSetChanged();
					
					say_hello_select_textView.setText("清空");
					
				}
				
				//如果执行的是清空操作
				else if("清空".equals(say_hello_select_textView.getText().toString().trim())){
					driverFriendsSayHelloAdapter.notifyDataSetChanged();
					say_hello_select_textView.setText("全选");
				}
			}
		});
		
		
		go_say_hello_view=(Button)findViewById(R.id.go_say_hello_view);
		go_say_hello_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only keys are used. They are copied into FusionField.companyOrFriendIds, which
				// is cleared first so that ids from an earlier send do not remain, and the
				// say-hello screen is then opened with the "say_hello" tag.
				int say_hello_count = LocalDriverFriendsSayHelloAdapter.mSelectedView.size();
				
				if(say_hello_count != 0){
					List<String> list = new ArrayList<String>();
					
					for (Object key : LocalDriverFriendsSayHelloAdapter.mSelectedView.keySet()) {
						String mobile = (String) key;
						list.add(mobile);
		    		}
					
					FusionField.companyOrFriendIds.clear();
					FusionField.companyOrFriendIds.addAll(list);
					IntentUtil.goToSayHelloView(LocalDriverFriendsSayHelloActivity.this, "say_hello");
					LocalDriverFriendsSayHelloActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_in);
					
				}else {
					Toast.makeText(LocalDriverFriendsSayHelloActivity.this, "请选择好友", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Builds the send button label from the selection size: 0 gives "打招呼", and 3 gives "打招呼(3)".
	 */
	private void setSayHelloCount() {
		int say_hello_count = LocalDriverFriendsSayHelloAdapter.mSelectedView.size();
		if (say_hello_count==0) {
			go_say_hello_view.setText("打招呼");
		}else {
			go_say_hello_view.setText("打招呼("+say_hello_count+")");
		}
	}
	
	protected void onResume() {
		super.onResume();
		initData();
	};
	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();

		cleran();
	}

	/**
	 * The selection map is static, so without this a later instance would start with this screen's
	 * picks.
	 */
	private void cleran(){
		data.clear();
		LocalDriverFriendsSayHelloAdapter.mSelectedView.clear();
	}
	

	/**
	 * The first back press finishes with the same slide-out animation as the top-left button;
	 * repeated back events from a held key and all other keys fall through to default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = false;
    	switch(keyCode){ 
            case KeyEvent.KEYCODE_BACK:
            	if(event.getRepeatCount() == 0){
    				this.finish();
    				this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
    				ret = true;
            	} else {
            		ret = super.onKeyDown(keyCode, event);
            	}
                break; 
            default: 
                ret = super.onKeyDown(keyCode, event); 
                break; 
    	} 
    	
    	return ret;
    }
}
