/*
 * Shows one contact's profile screen with three in-page tabs (cooperating companies, the contact's
 * news feed and sharing) plus a chat shortcut, and lets the user add, accept, invite or block that
 * contact. onCreate builds the request objects around one main-looper Handler, wires the views,
 * selects the company tab, then loads data. Contacts whose group is "one_way" or "double_way" are
 * read from the local database; anyone else is fetched with a stranger-info GET. Every request
 * reports back through mHandler, which dismisses the loading dialog, shows a toast or refreshes
 * the views, and chains a company request after a stranger profile arrives. The group and
 * registration extras decide which action labels reFreshView shows, and action() maps those same
 * label texts back to a request.
 */
package com.garrador.friend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.common.BigImageActivity;
import com.garrador.company.bean.CompanyBean;
import com.garrador.company.request.GetAllCompanyRequest;
import com.garrador.db.CompanyDBHelper;
import com.garrador.db.FriendDBHelper;
import com.garrador.friend.adapter.FriendDetailCompaniesAdapter;
import com.garrador.friend.bean.FriendBean;
import com.garrador.friend.request.AddBlackFriendRequest;
import com.garrador.friend.request.AddFriendInfoRequest;
import com.garrador.friend.request.AddFriendRequest;
import com.garrador.friend.request.GetStrangerInfoRequest;
import com.garrador.me.ShowLocationActivity;
import com.garrador.more.request.InvitationFriendRequest;
import com.garrador.mymessage.ChatActivity;
import com.garrador.mymessage.bean.PrivateMessageBean;
import com.garrador.news.util.OtherNews;
import com.garrador.util.ImageUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpContaxt;
import com.garrador.util.httputils.HttpUtils;
import com.garrador.util.listener.UpdateDyNewsListener;
import com.garrador.util.view.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendDetailActivity extends Activity{

	private LinearLayout menu_view = null;
	
	/**
	 * Read from the "group_name" extra in setViewData; "one_way" and "double_way" pick the
	 * local-database path, and reFreshView also checks "double_way" and "add_friend".
	 */
	private String group_name = null;
	
	/**
	 * "1" or "0" from the intent picks the add or invite variant in reFreshView, but only when
	 * group_name matched neither of its first two branches.
	 */
	private String is_registered = null;
	
	private TextView friendName = null;
	private TextView friendNumber = null;
	private RelativeLayout friendCallBtn = null;
	private TextView friendHopeLine = null;
	private TextView friendLocation = null;
	
	/**
	 * Header action label; its current text is passed to action(), so the text reFreshView sets
	 * here decides which request a tap sends.
	 */
	private TextView aciton_type = null;
	
	/**
	 * Notice bar shown for contacts who are not mutual friends; the text of its button is also
	 * routed through action().
	 */
	private LinearLayout one_wat_msg = null;
	private TextView one_wat_msg_tv = null;
	private TextView one_wat_msg_tv_btn = null;
	
	private LinearLayout friendCompanyBtn = null;
	private FriendDetailCompaniesAdapter mCompaniesAdapter = null;
	private TextView friendCompanyNum = null;
	private LinearLayout friendCompanyView = null;
	private ListView friendCompanyListView = null;
	
	private LinearLayout friendDynamicBtn = null;
	private TextView friendDynamicNum = null;
	private LinearLayout friendDynamicView = null;
	
	private LinearLayout friendShareBtn = null;
	private TextView mShareLocaion = null;
	private TextView mShareCompanies = null;
	private LinearLayout friendShareView = null;
	
	private LinearLayout friendPrivateMsgBtn = null;
	
	/**
	 * Content panes in tab order (company, dynamic, share), so an index here matches
	 * changeTabView's argument and the same position in textViewList.
	 */
	private List<LinearLayout> mTabViews = new ArrayList<LinearLayout>();

	/**
	 * Taken from the "user_name" extra and used as the key for database lookups, requests, chat
	 * and sharing.
	 */
	private String mCurrentFriendUserName = null;
	private FriendDBHelper mFriendDBHelper = null;
	
	/**
	 * Stays null until either the database row or the stranger-info reply arrives; listeners that
	 * read it depend on that load having finished.
	 */
	private FriendBean mFriendInfo = null;
	
	private ProgressDialog mLoadingDialog = null;
	
	private AddBlackFriendRequest addBlack = null;
	private GetAllCompanyRequest mGetAllCompanyRequest = null;
	
	private GetStrangerInfoRequest mGetStrangerInfoRequest = null;
	private AddFriendInfoRequest mAddFriendInfoRequest = null;
	private AddFriendRequest mAddFriendRequest = null;
	
	/**
	 * Tab caption views, in the same order as mTabViews, recoloured by changeTabView.
	 */
	private List<TextView> textViewList  = new ArrayList<TextView>();
	
	/**
	 * Set only when the dynamic tab is chosen, so onResume reloads the feed; the other tabs and
	 * screens clear it, so coming back from them does not trigger a reload.
	 */
	private UpdateDyNewsListener dyNewsListener = null;
	private OtherNews mOtherNews = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.driver_friend_detail_layout);
		overridePendingTransition(R.anim.left_in, R.anim.right_in);
		
		// One dialog serves both the initial load and the add or accept actions; the handler
		// dismisses it on any reply.
		mLoadingDialog = new ProgressDialog(FriendDetailActivity.this);
		mLoadingDialog.setIndeterminate(false);
		
		mFriendDBHelper = new FriendDBHelper(this);
		// Each request is given mHandler, so its reply is delivered on the main thread to the
		// switch below.
		addBlack = new AddBlackFriendRequest(this, mHandler);
		mAddFriendInfoRequest = new AddFriendInfoRequest(this, mHandler);
		mAddFriendRequest = new AddFriendRequest(this, mHandler);
		// Read before initView because the companies adapter built in initFriendTabView receives
		// this user name.
		mCurrentFriendUserName = getIntent().getStringExtra("user_name");
		mGetAllCompanyRequest = new GetAllCompanyRequest(this, mHandler);
		mGetStrangerInfoRequest = new GetStrangerInfoRequest(this, mHandler);
		
		initView();
		
		// A simulated tap highlights and shows the company tab. mFriendInfo is still null here, so
		// reFreshCompanyInfo returns without loading anything yet.
		friendCompanyBtn.performClick();
		
		// Must follow initView because reFreshView writes into the views found there.
		setViewData();
		
	}

	private void initView(){
		initHeadView();
		initMoreMenu();
		initFriendInfoView();
		initFriendTabView();
	}
	
	private void setViewData(){
		
		mLoadingDialog.setMessage("正在努力为您加载,请稍等...");
		mLoadingDialog.show();
		group_name = getIntent().getStringExtra("group_name");
		is_registered = getIntent().getStringExtra("is_registered");
		
		// A locally stored contact is drawn from FriendDBHelper and its companies are requested
		// with type "1". Any other contact is fetched from the server first, and the 2010 branch
		// of the handler then requests companies with type "2".
		if( "one_way".equals(group_name) || "double_way".equals(group_name) ){
			FriendBean bean = mFriendDBHelper.select(mCurrentFriendUserName);
			// Only a bean carrying a user name is shown; otherwise mFriendInfo stays null, yet the
			// company request below is still sent.
			if( bean.getUserName() != null ){
				mFriendInfo = bean;
				reFreshView();
			}
			getAllCompany("1");
		}else{
			mGetStrangerInfoRequest.createPara(mCurrentFriendUserName);
			HttpUtils.sendGetRequest(mGetStrangerInfoRequest);
		}
		
	}
	
	private void getAllCompany(String type){
		
		// The type argument is passed through unchanged, and the last parameter is always empty
		// here; the reply reaches mHandler.
		mGetAllCompanyRequest.createPara(type, mCurrentFriendUserName, "");
		HttpContaxt hct = new HttpContaxt();
		hct.setRequestZip(true);
		HttpUtils.sendPostRequestZip(mGetAllCompanyRequest, hct);
	}
	
	
	/**
	 * Stores the listener that onResume notifies; the dynamic tab passes its OtherNews here.
	 */
	public void setUpdateDyNewsListener(UpdateDyNewsListener dyNewsListener){
		this.dyNewsListener = dyNewsListener;
	}
	
	/**
	 * Reads the companies saved for this user through CompanyDBHelper on a new thread and passes
	 * them to the adapter with the friend's name and bean. It does nothing while mFriendInfo is
	 * null, which is why it runs both on a company-tab click and after handler code 4020.
	 */
	private void reFreshCompanyInfo(){
		if( mFriendInfo != null ){
			new Thread(){
				@Override
				public void run() {
					CompanyDBHelper cdb = new CompanyDBHelper(FriendDetailActivity.this);
					
					List<CompanyBean> list = cdb.selectCompanyByUserName(mCurrentFriendUserName) ;
					mCompaniesAdapter.reFreshView(list, mFriendInfo.getName(), mFriendInfo);
				}
			}.start();
		}
	}
	
	@SuppressLint("NewApi")
	private void reFreshView(){
		if( mFriendInfo != null ){
			friendNumber.setText(mFriendInfo.getUserName());
			String name = mFriendInfo.getName();
			String noteName = mFriendInfo.getNoteName();
			// Example: name "abc" with note name "xyz" is shown as "abc(xyz)"; an empty note name
			// leaves just "abc".
			if (!TextUtils.isEmpty(noteName)) {
				name += "("+noteName+")";
			}
			friendName.setText(name);
			friendHopeLine.setText(mFriendInfo.getDirection());
			friendLocation.setText(mFriendInfo.getCity());
			friendCompanyNum.setText(mFriendInfo.getCooperationCount());
			
			friendDynamicNum.setText(mFriendInfo.getDyCount());
			
			// The avatar is bound only when a small image URL exists. A tap opens BigImageActivity
			// with the large URL, or the small one if there is no large one, plus a local file
			// name from ImageUtil.
			if (!TextUtils.isEmpty(mFriendInfo.getMinImageUrl())) {
				WebImageView tv_image;
				tv_image = (WebImageView) findViewById(R.id.driver_friend_icon);
				tv_image.setTag(mFriendInfo.getUserName());
				tv_image.setImageUrl(mFriendInfo.getMinImageUrl());
				tv_image.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						String imageUrl = mFriendInfo.getMaxImageUrl();
						if(TextUtils.isEmpty(imageUrl)){
							imageUrl = mFriendInfo.getMinImageUrl();
						}
						
						try{
							Intent intent = new Intent();
							intent.setClass(FriendDetailActivity.this, BigImageActivity.class );
							intent.putExtra("image_url", imageUrl );
							intent.putExtra("local_path", ImageUtil.getPictureName(imageUrl));
							startActivity(intent);
						}catch(Exception e){}
					}
					
				});
			}
			
			// group_name is tested first, so "add_friend" takes priority over is_registered. A
			// "one_way" contact falls through to the is_registered tests, and a value matching
			// none of them leaves the layout's default visibility.
			if( "double_way".equals(group_name) ){
				aciton_type.setVisibility(View.GONE);
				one_wat_msg.setVisibility(View.GONE);
			}else if( "add_friend".equals(group_name) ){
				friendDynamicBtn.setVisibility(View.GONE);
				friendPrivateMsgBtn.setVisibility(View.GONE);
				aciton_type.setVisibility(View.VISIBLE);
				// Each state sets a long header label and a short notice-button label; action()
				// accepts both forms, so any change to these texts must be mirrored there.
				aciton_type.setText("同意添加");
				one_wat_msg.setVisibility(View.VISIBLE);
				one_wat_msg_tv.setText("非好友，最多显示4家合作公司。添加其为好友，即可查看所有合作公司");
				one_wat_msg_tv_btn.setText("同意");
			}else if( "1".equals(is_registered) ){
				
				friendPrivateMsgBtn.setVisibility(View.GONE);
				aciton_type.setVisibility(View.VISIBLE);
				aciton_type.setText("添加好友");
				one_wat_msg.setVisibility(View.VISIBLE);
				one_wat_msg_tv.setText("非好友，最多显示4家合作公司。添加其为好友，即可查看所有合作公司");
				one_wat_msg_tv_btn.setText("添加");
			}else if( "0".equals(is_registered) ){
				friendDynamicBtn.setVisibility(View.GONE);
				friendPrivateMsgBtn.setVisibility(View.GONE);
				
				aciton_type.setVisibility(View.VISIBLE);
				aciton_type.setText("邀请开通");
				
				one_wat_msg.setVisibility(View.VISIBLE);
				one_wat_msg_tv.setText("该好友未开通好运宝，最多显示4家合作公司。邀请开通，即可查看所有合作公司");
				one_wat_msg_tv_btn.setText("邀请");
			}
		}
	}
	
	private void initFriendInfoView() {
		
		friendName = (TextView)findViewById(R.id.friend_name);
		
		friendNumber = (TextView)findViewById(R.id.friend_num);
		
		friendCallBtn = (RelativeLayout)findViewById(R.id.friend_call_btn);
		friendCallBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Dials whatever number text is currently shown, which reFreshView fills with the
				// user name.
				IntentUtil.makeCallShowDialog(FriendDetailActivity.this, friendNumber.getText().toString());
			}
		});
		
		
		friendHopeLine = (TextView)findViewById(R.id.friend_hope_line);
		
		friendLocation = (TextView)findViewById(R.id.friend_current_location);
		
		aciton_type = (TextView)findViewById(R.id.invite_open);
		aciton_type.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The trimmed label text is the only input action() uses to choose what to send.
				action(aciton_type.getText().toString().trim());
			}
			
		});
		
		one_wat_msg = (LinearLayout)findViewById(R.id.one_wat_msg);
		one_wat_msg_tv = (TextView)findViewById(R.id.one_wat_msg_tv);
		
		one_wat_msg_tv_btn = (TextView)findViewById(R.id.one_wat_msg_tv_btn);
		one_wat_msg_tv_btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				action(one_wat_msg_tv_btn.getText().toString().trim());
			}
			
		});
		
	}
	
	private void initFriendTabView(){
		// 合作公司TextView
		TextView company_num_tv = (TextView)findViewById(R.id.company_num_tv);
		textViewList.add(company_num_tv);
		
		TextView friend_dynamic_num_tv = (TextView)findViewById(R.id.friend_dynamic_num_tv);
		textViewList.add(friend_dynamic_num_tv);
		
		TextView friend_share_tv = (TextView)findViewById(R.id.friend_share_tv);
		textViewList.add(friend_share_tv);
		
		// 公司信息
		friendCompanyBtn = (LinearLayout)findViewById(R.id.friend_company_btn);	
		friendCompanyBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				changeTabView(0);
				
				// mCompaniesAdapter is assigned later in this same method; the check keeps a click
				// from refreshing before the adapter exists.
				if( mCompaniesAdapter != null ){
					reFreshCompanyInfo();
				}
				dyNewsListener = null;
			}
			
		});
		
		friendCompanyNum = (TextView)findViewById(R.id.company_num);
		
		friendCompanyView = (LinearLayout)findViewById(R.id.friend_company_view);
		mTabViews.add(friendCompanyView);
		
		friendCompanyListView = (ListView)findViewById(R.id.company_list_view);
		friendCompanyListView.setDividerHeight(0);
		// Starts with no list; reFreshCompanyInfo supplies the companies later.
		mCompaniesAdapter = new FriendDetailCompaniesAdapter(FriendDetailActivity.this, mHandler, null, mCurrentFriendUserName);
		friendCompanyListView.setAdapter(mCompaniesAdapter);
		
		friendDynamicView = (LinearLayout)findViewById(R.id.friend_dynamic_view);
		mTabViews.add(friendDynamicView);
		
		friendDynamicBtn = (LinearLayout)findViewById(R.id.friend_dynamic_btn);
		friendDynamicBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				changeTabView(1);
				// One OtherNews is built on the first click and reused. Only the first click attaches
				// a view, because afterwards friendDynamicView already has a child.
				if( mOtherNews == null ){
					mOtherNews = new OtherNews(FriendDetailActivity.this, mHandler, mCurrentFriendUserName);
				}
				if( friendDynamicView.getChildCount() == 0 ){
					friendDynamicView.addView(mOtherNews.getOtherNews());
				}
				// With this listener registered, onResume refreshes the feed when the user returns
				// from a screen opened while this tab was showing.
				setUpdateDyNewsListener(mOtherNews);
			}
			
		});
		
		friendDynamicNum = (TextView)findViewById(R.id.friend_dynamic_num);
		
		// 分享给好友
		friendShareBtn = (LinearLayout)findViewById(R.id.friend_share_btn);
		friendShareBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dyNewsListener = null;
				changeTabView(2);
			}
			
		});
		
		friendShareView = (LinearLayout)findViewById(R.id.friend_share_view);
		mTabViews.add(friendShareView);
		
		mShareLocaion = (TextView)findViewById(R.id.share_location);
		mShareLocaion.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				dyNewsListener = null;
				Intent intent = new Intent();
				
				// The user name comes from the intent; the group is read from mFriendInfo once
				// profile data has loaded.
				intent.putExtra("user_name", mCurrentFriendUserName);
				// The "black" group gives user_type 2. Any other group gives 1, and so does a
				// profile that has not loaded yet, because groupName is then null.
				String groupName = mFriendInfo != null ? mFriendInfo.getGroupName() : null;
				
				if( !"black".equals(groupName) ){
					intent.putExtra("user_type", 1);
				}else{
					intent.putExtra("user_type", 2);
				}
				// Sender name and coordinates are read from global FusionField state, which must
				// already be filled in before this tap.
				intent.putExtra("sendRealName", FusionField.mUserInfo.getName());
				intent.putExtra("longitude", FusionField.locationInfo.getLng());
				intent.putExtra("latitude", FusionField.locationInfo.getLat());
				intent.putExtra("address", FusionField.locationInfo.getAddress());
						
				intent.setClass(FriendDetailActivity.this, ShowLocationActivity.class);
				
				startActivity(intent);
				overridePendingTransition( R.anim.left_in, R.anim.right_in );
			}
			
		});
		
		mShareCompanies = (TextView)findViewById(R.id.share_cooperation_company);
		mShareCompanies.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dyNewsListener = null;
				Intent intent = new Intent();
				intent.putExtra("friend_user_name", mCurrentFriendUserName );
				// Tells ShareCompaniesToFriendActivity that it was opened from this screen.
				intent.putExtra("from_action", "FriendDetail");
				
				intent.setClass(FriendDetailActivity.this, ShareCompaniesToFriendActivity.class);
				startActivity(intent);
				overridePendingTransition( R.anim.left_in, R.anim.right_in );
			}
		});
		
		// 聊天
		friendPrivateMsgBtn = (LinearLayout)findViewById(R.id.friend_private_msg_btn);
		friendPrivateMsgBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dyNewsListener = null;
				// Index 3 has no pane; changeTabView opens the chat screen for it instead of
				// switching views.
				changeTabView(3);
			}
			
		});
		
	}

	/**
	 * 改变TabView显示
	 * @param index
	 */
	private void changeTabView(int index){
		// Index 3 only launches ChatActivity for the current user name and leaves the present tab
		// highlighted and visible.
		if( 3 != index ){
			for(int i = 0;i<textViewList.size();i++){
				TextView tv = textViewList.get(i);
				if( index==i ){
					tv.setTextColor(getResources().getColor(R.color.text_btn_back));
				}else{
					tv.setTextColor(getResources().getColor(R.color.black));
				}
			}
			
			// Only the company and dynamic tabs have count labels, so index 2 turns both counts
			// black.
			if( index == 0 ){
				friendCompanyNum.setTextColor(getResources().getColor(R.color.text_btn_back));
				friendDynamicNum.setTextColor(getResources().getColor(R.color.black));
			}else if( 1 == index ){
				friendCompanyNum.setTextColor(getResources().getColor(R.color.black));
				friendDynamicNum.setTextColor(getResources().getColor(R.color.text_btn_back));
			}else{
				friendCompanyNum.setTextColor(getResources().getColor(R.color.black));
				friendDynamicNum.setTextColor(getResources().getColor(R.color.black));
			}
			
			
			
			// Makes only the pane at index visible; an index past the list size hides all of them.
			for(int i = 0;i<mTabViews.size();i++){
				LinearLayout view = mTabViews.get(i);
				if( index == i ){
					view.setVisibility(View.VISIBLE);
				}else{
					view.setVisibility(View.GONE);
				}
			}
		}else{// 聊天
			PrivateMessageBean privateMessageInfo = new PrivateMessageBean();
			privateMessageInfo.setFromUserName(mCurrentFriendUserName);
			IntentUtil.openActivity(this, ChatActivity.class, privateMessageInfo);
			overridePendingTransition( R.anim.left_in, R.anim.right_in );
		}
	}
	
	private void initHeadView() {
		TextView title_name = (TextView) findViewById(R.id.tab_tittle);
		title_name.setText("好友详情");
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundResource(R.drawable.go_back);
		// Same exit as the back key: finish with the reverse slide animation.
		topLeftBut.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				FriendDetailActivity.this.finish();
				overridePendingTransition( R.anim.left_out, R.anim.right_out );
				
			}
		});
		
		TextView topRightBut = (TextView) findViewById(R.id.tab_top_right_tv);
		topRightBut.setVisibility(View.VISIBLE);

		topRightBut.setText("更多");

		// Toggles the menu only between GONE and VISIBLE; an INVISIBLE menu is left as it is.
		// onResume hides it again each time the screen comes back.
		topRightBut.setOnClickListener(new OnClickListener() {
			private int visibility;

			public void onClick(View view) {
				visibility = menu_view.getVisibility();
				if (View.GONE == visibility) {
					menu_view.setVisibility(View.VISIBLE);
				} else if (visibility == View.VISIBLE) {
					menu_view.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void initMoreMenu() {
		menu_view = (LinearLayout)findViewById(R.id.menu_view);
		TextView set_remark_name = (TextView)findViewById(R.id.set_remark_name);
		set_remark_name.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(FriendDetailActivity.this, SetFriendNoteNameActivity.class);
				intent.putExtra("user_name", mCurrentFriendUserName);
				// Request code 0 is not checked in onActivityResult, which only looks for a
				// "note_name" extra.
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
	
		});

		TextView add_to_black_list = (TextView)findViewById(R.id.add_to_black_list);
		add_to_black_list.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				// The block request is sent at once; on reply 2004 the handler also marks the
				// local row as blocked.
				addBlack.createPara(mCurrentFriendUserName);
				HttpUtils.sendGetRequest(addBlack);
			}
			
		});
	}
	
	/**
	 * Bound to the main looper so the UI calls are allowed. The loading dialog is dismissed before
	 * the switch, even for codes the switch ignores.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg) {
			LogUtil.d("wzz", "ADD_ALL_COMPANY_SUCESS");
			if( mLoadingDialog.isShowing() ){
				mLoadingDialog.dismiss();
			}
			
			switch(msg.what){
			case 4020:
				LogUtil.d("wzz", "ADD_ALL_COMPANY_SUCESS");
				reFreshCompanyInfo();
				break;
			case 4021:
				// Failure branches show the message stored on the request object that failed.
				Toast.makeText(FriendDetailActivity.this, mGetAllCompanyRequest.msg, Toast.LENGTH_SHORT).show();
				break;
			case 110:
				Toast.makeText(FriendDetailActivity.this, "该好友暂无合作公司", 2000).show();
				break;
			case 2002:
				Toast.makeText(FriendDetailActivity.this, "同意添加成功", Toast.LENGTH_SHORT).show();
				break;
			case 2003:
				Toast.makeText(FriendDetailActivity.this, mAddFriendInfoRequest.mMsg, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(FriendDetailActivity.this, "您成功发送添加申请，等待对方同意。", Toast.LENGTH_SHORT).show();
				break;
			case 2001:
				Toast.makeText(FriendDetailActivity.this, mAddFriendRequest.msg, Toast.LENGTH_SHORT).show();
				break;
			case 2010:
				// Takes the profile from the stranger request, draws it, then asks for companies
				// with type "2".
				mFriendInfo = mGetStrangerInfoRequest.friendInfo;
				reFreshView();
				getAllCompany("2");
				break;
			case 2011:
				Toast.makeText(FriendDetailActivity.this, mGetStrangerInfoRequest.msg, Toast.LENGTH_SHORT).show();
				break;
			case 2004:
				Toast.makeText(FriendDetailActivity.this, "成功拉黑", Toast.LENGTH_SHORT).show();
				// Writes group "black" for this user through FriendDBHelper.update, with the user
				// name carried in the same ContentValues.
				ContentValues cv = new ContentValues();
				cv.put("user_name", mCurrentFriendUserName);
				cv.put("group_name", "black");
				mFriendDBHelper.update(cv);
				
				break;
			case 2005:
				Toast.makeText(FriendDetailActivity.this, addBlack.msg, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				// For this code the message text arrives in msg.obj and not on a request object.
				Toast.makeText(FriendDetailActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		if (menu_view != null)
			menu_view.setVisibility(View.GONE);
		// A news reload happens only if the dynamic tab was the last one picked before leaving.
		if (dyNewsListener != null) {
			dyNewsListener.updateMyNews(true);
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void action(String type){
		// Inviting sends InvitationFriendRequest and also opens an SMS with the invite text,
		// addressed to the friend's user name as the phone number; neither step shows the loading
		// dialog.
		if( "邀请开通".equals(type) || "邀请".equals(type) ){
			InvitationFriendRequest inviteFriend = new InvitationFriendRequest(FriendDetailActivity.this, mHandler, mFriendInfo.getUserName());
			inviteFriend.sendRequest(inviteFriend);
			String msg = Utils.getInviteFriendOpenMsg(FriendDetailActivity.this);
			IntentUtil.sendSMS(FriendDetailActivity.this, mFriendInfo.getUserName(), msg);
		}else if( "添加好友".equals(type) || "添加".equals(type) ){
			mLoadingDialog.setMessage("正在发送请求,请稍候...");
			mLoadingDialog.show();
			
			// Adding uses the loaded profile's user name, so mFriendInfo must already be set,
			// while accepting uses the name from the intent.
			mAddFriendRequest.createPara(mFriendInfo.getUserName(), "2", "");
			HttpUtils.sendPostRequest(mAddFriendRequest);
		}else if( "同意添加".equals(type) || "同意".equals(type) ){
			mLoadingDialog.setMessage("正在发送请求,请稍候...");
			mLoadingDialog.show();
			mAddFriendInfoRequest.createPara(mCurrentFriendUserName, "1");
			HttpUtils.sendGetRequest(mAddFriendInfoRequest);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			String note_name = data.getStringExtra("note_name");
			// Only a non-empty note name changes the title: an empty profile name shows the note
			// alone, otherwise the note is appended in parentheses as in reFreshView.
			if (!TextUtils.isEmpty(note_name)) {
				String name = mFriendInfo.getName();
				if (TextUtils.isEmpty(name)) {
					name = note_name;
				} else {
					if (!TextUtils.isEmpty(note_name)) {
						name += "(" + note_name + ")";
					}
				}
				friendName.setText(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not auto-repeats, finishes with the exit animation and
		// consumes the event; all other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition( R.anim.left_out, R.anim.right_out );
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
