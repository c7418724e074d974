/*
 * Lets the user pick driver friends from the local friend database and share one company with
 * them; the company is identified by the company_id extra. onCreate builds the share request with
 * the activity's handler and reads the id. It then wires the title, the search box and the confirm
 * button, and loads the stored friends into the list. Each search runs a filtered query and
 * installs a fresh adapter over the result. The selection lives in a static map on the adapter
 * class, which both the confirm button and the count label read. One handler, given to the request
 * and to every adapter, turns message codes into toasts or a new button label.
 */
package com.garrador.friend;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.db.FriendDBHelper;
import com.garrador.friend.adapter.ShareCompanyToFriendsAdapter;
import com.garrador.friend.bean.FriendBean;
import com.garrador.friend.request.SharePartnerCompanyRequest;
import com.garrador.util.httputils.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

//点击公司，点击分享，选择要分享的司机好友
public class ShareCompanyToFriendsActivity extends Activity {
	/**
	 * Built once in onCreate with the handler. createPara fills it before each send, and its msg
	 * field supplies the toast text for code 2005.
	 */
	private SharePartnerCompanyRequest mSharePartnerCompanyRequest = null;
	/**
	 * Holds the company_id extra, which can be null when the extra is absent; TextUtils.isEmpty
	 * treats null like empty, so sharing is refused with a toast.
	 */
	private String companyId = "";
	private ShareCompanyToFriendsAdapter shareCompanyToFriendsAdapter = null;
	/**
	 * Replaced, not refilled, by each query result, and the adapter is handed this reference.
	 */
	private List<FriendBean> data = new ArrayList<FriendBean>();
	private EditText mSearchEditText = null;
	private ListView listView = null;
	private TextView sureShare = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_company_to_friends_layout);
		mSharePartnerCompanyRequest = new SharePartnerCompanyRequest(this,
				handler);
		companyId = getIntent().getStringExtra("company_id");
		initView();
		initData();
	}

	private void initView() {
		initTittle();
		initSerch();
		// share() only wires the confirm button; nothing is sent until it is clicked.
		share();
	}

	// 头部返回键以及标题的配置
	private void initTittle() {
		TextView tittle = (TextView) findViewById(R.id.tab_tittle);
		tittle.setText("我的司机好友");

		ImageButton tab_top_left_but = (ImageButton) findViewById(R.id.tab_top_left_but);
		tab_top_left_but.setVisibility(View.VISIBLE);
		tab_top_left_but.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.go_back));
		tab_top_left_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareCompanyToFriendsActivity.this.finish();
				ShareCompanyToFriendsActivity.this.overridePendingTransition(
						R.anim.left_out, R.anim.right_out);
			}
		});
	}

	// 搜索配置
	private void initSerch() {
		mSearchEditText = (EditText) findViewById(R.id.driver_friends_search);
		Button search = (Button) findViewById(R.id.search);
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before querying, using the window token of whichever view
				// currently holds focus.
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// The text is trimmed, and an empty key is passed straight to the query.
				String key = mSearchEditText.getText().toString().trim();
				serchData(key);
			}
		});
	}

	/**
	 * Queries friends matching the key and installs a new adapter over the result, so the previous
	 * adapter is dropped.
	 */
	private void serchData(String key) {
		data.clear();
		FriendDBHelper friendDBHelper = new FriendDBHelper(this);
		List<FriendBean> friendsList = friendDBHelper.select(key, null);
		// 设置数据源
		data = friendsList;
		setAdapter();
	}

	/**
	 * Binds listView before setAdapter runs, since setAdapter uses it; serchData relies on this
	 * having run first.
	 */
	private void initData() {
		listView = (ListView) findViewById(R.id.share_company_to_friends_list);

		data.clear();
		FriendDBHelper friendDBHelper = new FriendDBHelper(this);
		List<FriendBean> friendsList = friendDBHelper.select(null, null);
		data = friendsList;
		setAdapter();
	}

	/**
	 * Each call creates a new adapter over the current data and the shared handler, and only the
	 * latest one is kept for onDestroy.
	 */
	private void setAdapter() {
		// 设置列表适配器
		shareCompanyToFriendsAdapter = new ShareCompanyToFriendsAdapter(this,
				handler, data);
		listView.setAdapter(shareCompanyToFriendsAdapter);
	}

	private void share() {
		sureShare = (TextView) findViewById(R.id.sure_share);
		sureShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is read from the adapter class's static map, not from the adapter
				// instance held in the field.
				int size = ShareCompanyToFriendsAdapter.mSelectedView.size();
				// Sharing needs both a company id and at least one selected friend; otherwise a
				// toast asks the user to choose friends.
				if (!TextUtils.isEmpty(companyId) && size > 0) {
					StringBuffer friendIds = new StringBuffer();
					Set<String> keys = ShareCompanyToFriendsAdapter.mSelectedView
							.keySet();
					// Appends each map value with a leading comma, so values a and b build ",a,b".
					for (String key : keys) {
						String value = ShareCompanyToFriendsAdapter.mSelectedView
								.get(key);
						friendIds.append("," + value);
					}
					String param = "";
					// substring(1) drops the first comma, so ",a,b" becomes "a,b".
					if (friendIds.length() > 0) {
						param = friendIds.substring(1);
					} else {
						param = friendIds.toString();
					}
					mSharePartnerCompanyRequest.createPara(param, companyId);
					// Sends the request as a GET once createPara has filled in the joined ids and
					// the company id.
					HttpUtils.sendGetRequest(mSharePartnerCompanyRequest);
				} else {
					Toast.makeText(ShareCompanyToFriendsActivity.this,
							"请选择要分享的好友", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * This handler is shared by the share request and every adapter built in setAdapter, and codes
	 * not listed below are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 110 only shows a toast and leaves the list as it is.
			case 110:
				Toast.makeText(ShareCompanyToFriendsActivity.this, "没有相应的司机好友数据",
						Toast.LENGTH_SHORT).show();
				break;
			case 2004:
				Toast.makeText(ShareCompanyToFriendsActivity.this, "分享成功",
						Toast.LENGTH_SHORT).show();
				break;
			// Shows the message text held by the share request itself.
			case 2005:
				Toast.makeText(ShareCompanyToFriendsActivity.this,
						mSharePartnerCompanyRequest.msg, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				setShareCount();
				break;
			}
		}
	};

	/**
	 * Labels the confirm button with the selection size; three selected friends give the plain
	 * label followed by "(3)", and zero shows the plain label.
	 */
	private void setShareCount() {
		int share_count = ShareCompanyToFriendsAdapter.mSelectedView.size();
		if (share_count == 0) {
			sureShare.setText("确定分享");
		}else{
			sureShare.setText("确定分享("+share_count+")");
		}
	}

	// 通过重载onKeyDown事件监听返回按钮事件，让其有个退出动画效果
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press (repeat count 0) finishes with the same exit animation as the title's
		// back button, while held-key repeats fall through to the default handling.
		boolean flag = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against no adapter ever having been created; otherwise it releases the cache of
		// the last adapter built.
		if (shareCompanyToFriendsAdapter != null) {
			shareCompanyToFriendsAdapter.destoryCache();
		}
	}
}
