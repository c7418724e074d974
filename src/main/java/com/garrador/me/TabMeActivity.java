/*
 * Builds the "my info" screen from grouped menu items kept in FusionField.myInfoitemsMap. onCreate
 * draws the groups at once if the map has entries; otherwise it registers as a table listener and
 * has MyInfoViewDBHelper select all rows for the current user. onTableChanged posts message 0, and
 * mHandler then runs createItemsView. While started, the activity puts mHandler and the
 * isOpenTabMe flag into BaseApplication, where message 9527 refreshes the unread-count badge. It
 * clears both again in onStop and onDestroy.
 */
package com.garrador.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.BaseApplication;
import com.garrador.R;
import com.garrador.bean.MoreGroupItemBean;
import com.garrador.db.MyInfoViewDBHelper;
import com.garrador.more.request.GetMoreRequest;
import com.garrador.notify.TableNotify;
import com.garrador.util.constant.FusionField;

import java.util.Iterator;
import java.util.List;

/**
 * 个人信息
 */
public class TabMeActivity extends Activity implements TableNotify {
	private LinearLayout mMyInfoMenus = null;
	private ProgressDialog mLoadingDialog = null;
	private GetMoreRequest mInstance = null;
	/**
	 * Starts as "no" and becomes "ok" after the first build. From then on createItemsView returns
	 * at once, so later table-change notifications do not redraw the menus.
	 */
	private String is_created_item = "no";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_my_info_layout);
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(true);
		initView();
		// The listener is registered before selectAll is issued, so onTableChanged is in place for
		// what that query reports.
		MyInfoViewDBHelper myInfoViewDBHelper = new MyInfoViewDBHelper(this);
		myInfoViewDBHelper.registNotify(this);
		// A null or empty map falls through to the database query. That path requires
		// FusionField.mUserInfo to be set already.
		if(null != FusionField.myInfoitemsMap && FusionField.myInfoitemsMap.size() > 0){
			createItemsView();
		}else{
			myInfoViewDBHelper.selectAll(FusionField.mUserInfo.getUserId());
		}
	}

	private void initView() {
		TextView tittle = (TextView)findViewById(R.id.tab_tittle);
		tittle.setText("我的信息");
		ImageButton topLeftBut = (ImageButton)findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		topLeftBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out , R.anim.right_out);
			}
		});
		mMyInfoMenus = (LinearLayout)findViewById(R.id.get_my_info_menus);
	}
	
	@Override
	protected void onResume() {
		setCurrentHandler();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		cancelCurrentHandler();
		MyInfoViewDBHelper myInfoViewDBHelper = new MyInfoViewDBHelper(this);
		myInfoViewDBHelper.unRegistNotify(this);
		super.onDestroy();
	}
  
	protected void createItemsView() {
		if("ok".equals(is_created_item)){
			return;
		}
		if(null == FusionField.myInfoitemsMap){
			return;
		}
		// Existing children are cleared so that a rebuild does not append groups twice.
		mMyInfoMenus.removeAllViews();
		MyInfoView mGroupView = new MyInfoView();
		// One group view is built per key, in the map's own iteration order.
		Iterator<String> iterator = FusionField.myInfoitemsMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			LinearLayout createGroupView = mGroupView.createGroupView(this);
			LinearLayout items = (LinearLayout)createGroupView.findViewById(R.id.group_view);
			List<MoreGroupItemBean> list = FusionField.myInfoitemsMap.get(key);
			// Stays false for an empty list, so a key that maps to no items adds no group to the
			// screen.
			boolean isNeedAdd = false;
			for (int i = 0; i < list.size(); i++) {
				MoreGroupItemBean mgi = (MoreGroupItemBean) list.get(i);
				isNeedAdd = true;
				LinearLayout itemView = mGroupView.createGroupItemView(this, mgi, mHandler);
				// Each item fills the width and has a fixed height of 90 pixels. It is inserted at
				// index i, which keeps the list order.
				itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 90));
				items.addView(itemView, i);
			}
			if(isNeedAdd){
				mMyInfoMenus.addView(createGroupView);
			}
		}
		mMyInfoMenus.setVisibility(View.VISIBLE);
		is_created_item = "ok";
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for every message before the switch looks at its code.
			if(mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
			switch(msg.what){
			case 9527:
				updateMsgCountText();
				break;
			case 0://刷新界面
				createItemsView();
				break;
			case -1://异常
				// msg.obj must be a String, or the cast throws.
				Toast.makeText(getApplicationContext(),(String) msg.obj, 5).show();
				break;
			}
			 super.handleMessage(msg);
		}
	};

	@Override
	public void onTableChanged(boolean isChanged) {
		// isChanged is ignored. Posting message 0 instead of touching views here makes
		// createItemsView run on the thread mHandler was created on.
		mHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onStart() {
		setCurrentHandler();
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		setCurrentHandler();
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		cancelCurrentHandler();
		super.onStop();
	}
	
	/**
	 * Called from onStart, onRestart and onResume, so the handler is published again each time the
	 * screen comes back.
	 */
	private void setCurrentHandler(){
		BaseApplication.isOpenTabMe = true;
		BaseApplication.handler = mHandler;
	}
	
	/**
	 * Because onStop calls this, BaseApplication.handler is null whenever another activity fully
	 * covers this one.
	 */
	private void cancelCurrentHandler(){
		BaseApplication.isOpenTabMe = false;
		BaseApplication.handler = null;
	}
	
	private void updateMsgCountText() {
		// A count above zero shows the badge with that number, so 3 shows "3"; zero or a negative
		// count hides it.
		if(BaseApplication.MESSAGE_COUNT > 0){
			FusionField.mMessageSumTextView.setVisibility(View.VISIBLE);
			FusionField.mMessageSumTextView.setText(BaseApplication.MESSAGE_COUNT + "");
		}else{
			FusionField.mMessageSumTextView.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes with the slide animation; key repeats take the
		// default path.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(R.anim.left_out , R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
