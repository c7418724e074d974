/*
 * Shows the "people you may know" list. onCreate builds the list with an empty adapter, then sends
 * a zipped GET request through GetRecommandFriendRequest, which reports back to mHandler. Code
 * 2704 pushes the request's mList into the adapter, and 2705 shows the request's error msg. The
 * adapter is also the list's item-click listener.
 */
package com.garrador.friend;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.friend.adapter.RecommandFriendAdapter;
import com.garrador.request.GetRecommandFriendRequest;
import com.garrador.util.httputils.HttpUtils;

public class SeeRecommendFriendsActivity extends Activity{
	private GetRecommandFriendRequest mGetRecommandFriendRequest=null;
	private RecommandFriendAdapter mRecommandFriendAdapter = null;
	
	/**
	 * Any what value other than 2704 and 2705 is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2704:
				reFreshView();
				break;
			case 2705:
				 // 对于接口返回错误码的处理
				Toast.makeText(SeeRecommendFriendsActivity.this, mGetRecommandFriendRequest.msg, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Reads mList from the request object itself, so it relies on the request having filled that
	 * field before posting 2704.
	 */
	private void reFreshView() {
		mRecommandFriendAdapter.reFreshListView(mGetRecommandFriendRequest.mList);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.see_recommend_friends_layout);
		initView();
		
		// The request is created and sent only after initView has built the adapter, which
		// reFreshView needs when a reply arrives.
		mGetRecommandFriendRequest = new GetRecommandFriendRequest(this, mHandler);
		mGetRecommandFriendRequest.createPara();
		HttpUtils.sendGetRequestZip(mGetRecommandFriendRequest);
	}
	
	private void initView() {
		
		TextView tittle = (TextView)findViewById(R.id.tab_tittle);
		tittle.setText("可能认识的人");
		
		ImageButton topLeftBut = (ImageButton)findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.go_back));
		topLeftBut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
						SeeRecommendFriendsActivity.this.finish();
						SeeRecommendFriendsActivity.this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		
		ListView list = (ListView)findViewById(R.id.list_view);
		// The adapter starts with null data and gets rows only through reFreshListView.
		mRecommandFriendAdapter = new RecommandFriendAdapter(this, null);
		list.setAdapter(mRecommandFriendAdapter);
		list.setOnItemClickListener(mRecommandFriendAdapter);
	}
	
	
    /**
     * The first back press finishes with the slide-out animation; repeated back events from a held
     * key and all other keys use default handling.
     */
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
	
	
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
