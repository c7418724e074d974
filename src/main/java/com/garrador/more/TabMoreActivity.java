/*
 * Builds the "更多" screen from grouped setting items held in FusionField.itemsMap. onCreate
 * registers the activity with SettingViewDBHelper for table-change notices. If the map already has
 * entries, the views are built at once. Otherwise a query is started for the current user, and
 * onTableChanged later posts message 0 to mHandler, which builds the views on its thread.
 * createItemsView runs its body only once per activity instance, guarded by is_created_item.
 */
package com.garrador.more;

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

import com.garrador.R;
import com.garrador.TabMainActivity;
import com.garrador.bean.MoreGroupItemBean;
import com.garrador.db.SettingViewDBHelper;
import com.garrador.more.request.GetMoreRequest;
import com.garrador.notify.TableNotify;
import com.garrador.util.IntentUtil;
import com.garrador.util.constant.FusionField;

import java.util.List;
import java.util.Set;

public class TabMoreActivity extends Activity implements TableNotify{
	
	/**
	 * Build guard: "no" until createItemsView has filled mSettingMenus, then "ok"; later calls
	 * return immediately.
	 */
	private String is_created_item = "no";
	private LinearLayout mSettingMenus = null;
	private ProgressDialog mLoadingDialog = null;
	private GetMoreRequest mInstance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_more_layout);
		FusionField.mHistoryActivity.add(this);
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(true);
		initView();
		SettingViewDBHelper settingViewDBHelper = new SettingViewDBHelper(this);
		// Registration comes before selectAll so that a change reported by the query reaches
		// onTableChanged.
		settingViewDBHelper.registNotify(this);
		if(FusionField.itemsMap != null && FusionField.itemsMap.size() > 0){	//加载查询数据成功
			
			createItemsView();
			
		}else{	//第一次查询
			// Query keyed by the logged-in user's id; its result comes back through onTableChanged
			// rather than as a return value.
			settingViewDBHelper.selectAll(FusionField.mUserInfo.getUserId());
		}
		
	}

	/**
	 * 初始化组件
	 */
	private void initView () {
		((TextView)findViewById(R.id.tab_tittle)).setText("更多");
		
		ImageButton topLeftBut = (ImageButton)findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundResource(R.drawable.go_back);
		topLeftBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the back key in onKeyDown, this button also calls finish() after opening
				// TabMainActivity.
				IntentUtil.goToActivity(TabMoreActivity.this, TabMainActivity.class);
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		
		mSettingMenus = (LinearLayout)findViewById(R.id.get_setting_menus);
	}

	/**
	 * 创建item Views
	 */
	protected void createItemsView () {
		
		if("ok".equals(is_created_item)){
			return;
		}
		
		
		// A null map leaves the guard at "no" so a later notice can retry; an empty map still sets
		// "ok" and shows an empty container.
		if(FusionField.itemsMap != null){	//加载查询数据成功
			
			// Clearing first keeps a rebuild from duplicating groups.
			mSettingMenus.removeAllViews();
			
			GroupView mGroupView = new GroupView();
			
			Set<String> mTitleSet = FusionField.itemsMap.keySet();
				
			// Each map key becomes one group view, in the order the key set iterates.
			for(String title : mTitleSet){
				
				LinearLayout groupView = mGroupView.createGroupView(this);
				LinearLayout items = (LinearLayout)groupView.findViewById(R.id.group_view);
				
				List<MoreGroupItemBean> mItemList = FusionField.itemsMap.get(title);
				
				// Ensures a title whose list is empty adds no group; e.g. a title with 0 items
				// never reaches addView.
				boolean isNeedAdd = false;
				for(int i=0; i< mItemList.size(); i++) {
					MoreGroupItemBean mgi = mItemList.get(i);
					
					isNeedAdd = true;
					
					LinearLayout itemView = mGroupView.createGroupItemView(this, mgi, mHandler);
					// Item height is fixed at 90, in pixels, as LayoutParams expects.
					itemView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							90));
					// Inserting at index i keeps the items in list order.
					items.addView(itemView, i);
				}
				
				if(isNeedAdd){
					mSettingMenus.addView(groupView);
				}
				
			}
			mSettingMenus.setVisibility(View.VISIBLE);
			is_created_item = "ok";
		}
    
	}
	
	/**
	 * Every message first dismisses the loading dialog if it is showing, then branches on
	 * msg.what: 0 builds the views and -1 shows msg.obj as a toast.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			if(mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
			
			switch (msg.what) {
			case 0:
				//拉取数据成功，更新UI
				createItemsView();
				
				break;
			case -1:
				//数据加载出错，直接显示错误信息即可
				Toast.makeText(getApplicationContext(), (String) msg.obj, 5).show();
				
				break;
				
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
		
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// A new helper instance removes this activity from the notices registered in onCreate.
		SettingViewDBHelper settingViewDBHelper = new SettingViewDBHelper(this);
		settingViewDBHelper.unRegistNotify(this);
		super.onDestroy();
	}
	
	@Override
	public void onTableChanged(boolean isChanged) {
		// isChanged is ignored; any notice triggers a rebuild attempt, which the guard in
		// createItemsView turns into a no-op once built.
		mHandler.sendEmptyMessage(0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = false;
		
		// The back key opens TabMainActivity without calling finish(), so this activity is not
		// closed here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			IntentUtil.goToActivity(this, TabMainActivity.class);
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
}
