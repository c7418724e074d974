/*
 * Shows the friends stored in the local database under the "black" category. The adapter is set up
 * with a null list so the screen appears at once. A background thread then reads the rows through
 * FriendDBHelper.selectFriends and passes them to the adapter's reFreshList.
 */
package com.garrador.friend;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.db.FriendDBHelper;
import com.garrador.friend.adapter.BlackListAdapter;
import com.garrador.friend.bean.FriendBean;

import java.util.List;

public class BlackListActivity extends Activity {
	private ListView listView = null;
	private BlackListAdapter mBalckListAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.black_list_layout);
		initView();
	}
	private void initView() {
		TextView tittle = (TextView)findViewById(R.id.tab_tittle);
		tittle.setText("黑名单管理");
		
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
		
		listView = (ListView)findViewById(R.id.black_list);
		// A null initial list means the list view has nothing to show until the loader thread
		// delivers rows.
		mBalckListAdapter = new BlackListAdapter(this, null);
		listView.setAdapter(mBalckListAdapter);
		new Thread(){

			@Override
			public void run() {
				// The query runs off the main thread with a fresh helper for this activity. The
				// "black" key selects the blacklisted entries.
				List<FriendBean> select = new FriendDBHelper(BlackListActivity.this).selectFriends("black");
				mBalckListAdapter.reFreshList(select);
			}
		}.start();
		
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
}
