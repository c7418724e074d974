/*
 * Lets the user pick companies from the local CompanyDBHelper data and share them with the friend
 * named by the "friend_user_name" extra. The adapter keeps the picked ids in mCompanyIds. The
 * confirm button joins those ids with commas and sends SharePartnerCompanyRequest. mHandler closes
 * the dialog, and on 2004 it reports the count and friend, then finishes. On 2005 it shows the
 * request's msg. A "from_action" of "FriendDetail" starts the adapter with its check boxes hidden.
 */
package com.garrador.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.company.adapter.ShareCompaniesAdapter;
import com.garrador.company.bean.CompanyBean;
import com.garrador.db.CompanyDBHelper;
import com.garrador.friend.bean.FriendBean;
import com.garrador.friend.request.SharePartnerCompanyRequest;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import java.util.List;

public class ShareCompaniesToFriendActivity extends Activity {

	private ShareCompaniesAdapter mCompaniesAdapter = null;
	private ProgressDialog mLoadingDialog = null ;
	private SharePartnerCompanyRequest mSharePartnerCompanyRequest=null;
	
	private String friend_user_name = null;
	
	/**
	 * Read once when the adapter is built in initFriendList, so it must be settled before initView
	 * runs.
	 */
	private boolean isShowBox = true;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			if(mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
			
			switch (msg.what) {
			case 2004:
				// The friend's display name comes from the cache keyed by friend_user_name, or is the
				// number when the friend is not cached. The count is the adapter's selection size at
				// the moment the reply arrives.
				FriendBean friendInfo = FusionField.friendsUserNameCacheList.get(friend_user_name);
				// The friend's display name comes from the cache keyed by friend_user_name, or is
				// the number when that friend is not cached; the count is the selection size when
				// the reply arrives.
				Toast.makeText(ShareCompaniesToFriendActivity.this, "你成功分享" + mCompaniesAdapter.mCompanyIds.size() + "个企业给" + (friendInfo != null ? friendInfo.getName() : friend_user_name), Toast.LENGTH_SHORT).show();
				ShareCompaniesToFriendActivity.this.finish();
				ShareCompaniesToFriendActivity.this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;
				
			case 2005:
				 // 对于接口返回错误码的处理
				Toast.makeText(ShareCompaniesToFriendActivity.this, mSharePartnerCompanyRequest.msg, Toast.LENGTH_SHORT).show();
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
        setContentView(R.layout.share_companies_to_friend_layout);
        
        mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(true);
		
		mSharePartnerCompanyRequest = new SharePartnerCompanyRequest(this, mHandler);
        
        String from_action = getIntent().getStringExtra("from_action");
        
        // The null check comes first because the extra is optional.
        if(from_action != null && from_action.equals("FriendDetail")) {
        	isShowBox = false;
        }
        
        initView();
        
        // Read after initView; that is enough because it is used only when confirm is tapped or a
        // reply arrives.
        friend_user_name = this.getIntent().getStringExtra("friend_user_name");
	}
	
	
	private void initView() {
		initTittle();
		initFriendList();
	}
	
	private void initFriendList() {
		ListView friendList = (ListView)findViewById(R.id.my_companies_list);
		// The adapter is built only once, so the database read and the check-box setting are not
		// repeated if this runs again.
		if(mCompaniesAdapter == null) {
			CompanyDBHelper DBHelper = new CompanyDBHelper(this);// 传入上下文管理器
			List<List<CompanyBean>> select = DBHelper.select(""); 
			
			mCompaniesAdapter = new ShareCompaniesAdapter(this, select);
			mCompaniesAdapter.setShowBox(isShowBox);
			friendList.setAdapter(mCompaniesAdapter);
		}
		
		TextView sureShare = (TextView)findViewById(R.id.sure_share);
		sureShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order: a missing friend number is reported before an empty
				// selection, and either one stops the request.
				if(TextUtils.isEmpty(friend_user_name)) {
					Toast.makeText(ShareCompaniesToFriendActivity.this, "好友号码为空", Toast.LENGTH_LONG).show();
				}
				else if(mCompaniesAdapter.mCompanyIds.size() == 0 ) {
					Toast.makeText(ShareCompaniesToFriendActivity.this, "请选择要分享的公司", Toast.LENGTH_LONG).show();
				}
				else {
					mLoadingDialog.setMessage("正在发送请求,请稍候...");
					mLoadingDialog.show();
					
					// Builds a comma-joined list with no trailing comma. Ids 7, 12 and 30 give
					// "7,12,30", and a single id 7 gives "7".
					String company_ids = "";
					for(int i = 0; i < mCompaniesAdapter.mCompanyIds.size(); i ++) {
						if( i == mCompaniesAdapter.mCompanyIds.size() - 1) {
							company_ids += mCompaniesAdapter.mCompanyIds.get(i);
						}
						else {
							company_ids += mCompaniesAdapter.mCompanyIds.get(i) + ",";
						}
					}
					
					LogUtil.d("dev", "company to be shared : " + company_ids);

					mSharePartnerCompanyRequest.createPara(friend_user_name, company_ids);
					HttpUtils.sendGetRequest(mSharePartnerCompanyRequest);
				}
			}
		});
	}
	
	private void initTittle() {
		TextView tittle = (TextView)findViewById(R.id.tab_tittle);
		tittle.setText("分享合作公司");
		
		ImageView topLeftBut = (ImageView)findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.go_back));
		topLeftBut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareCompaniesToFriendActivity.this.finish();
				ShareCompaniesToFriendActivity.this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
	}

	@Override
    protected void onResume() {
        super.onResume();
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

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

}
