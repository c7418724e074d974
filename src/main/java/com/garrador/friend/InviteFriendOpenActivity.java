/*
 * Builds a list of phone contacts who are not yet friends, so the user can pick some and invite
 * them both through a server request and by SMS. onCreate shows a loading dialog and wires the
 * views. initData then clears data, and loadData calls setData to merge one-way friends from
 * FriendDBHelper with filtered contacts before setAdapter binds the list. Selection lives in the
 * adapter's static mSelectedView map, keyed by mobile number, which the invite button and
 * setInviteCount read. The adapter and the invitation request both get the shared handler, whose
 * messages close the loading dialog and update the button or search box.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.contacts.ContactUtil;
import com.garrador.contacts.bean.ContactItemBean;
import com.garrador.contacts.util.IFriendNotify;
import com.garrador.db.FriendDBHelper;
import com.garrador.friend.adapter.InviteFriendOpenAdapter;
import com.garrador.friend.bean.FriendBean;
import com.garrador.more.request.InvitationFriendRequest;
import com.garrador.util.DateUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class InviteFriendOpenActivity extends Activity implements IFriendNotify{

	private ListView listView = null;
	private InviteFriendOpenAdapter inviteFriendOpenAdapter=null;
	private EditText  invite_friends_open_search =null;  

	private List<FriendBean> data=new ArrayList<FriendBean>();
	private Button invite_open_btn=null;
	
	private String userName="";
	
	private ProgressDialog mLoadingDialog=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invite_friend_open_layout);
		
		mLoadingDialog=new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(false);
		mLoadingDialog.setMessage("正在努力为您加载,请稍等...");
		mLoadingDialog.show();
		
		initView();
		
		initData();
	}
	
	private void initView() {
		TextView tv_tittle=(TextView)findViewById(R.id.tab_tittle);
		tv_tittle.setText("邀请好友加入");
		
		ImageButton back_button=(ImageButton)findViewById(R.id.tab_top_left_but);
		back_button.setVisibility(View.VISIBLE);
		back_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		back_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		
		invite_friends_open_search =(EditText)findViewById(R.id.invite_friends_open_search);
		Button search=(Button)findViewById(R.id.invite_search_btn);
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String key=invite_friends_open_search.getText().toString().trim();
				
				// An empty key, or an empty list left by an earlier search with no matches,
				// reloads the full list from contacts and the database.
				if (TextUtils.isEmpty(key)|| data.size()==0) {
					initData();
				} else {
					
					List<FriendBean> list=new ArrayList<FriendBean>();
					
					// Filters the current data rather than the full set, so a second search
					// narrows the previous result. A bean whose userName, name or noteName is null
					// throws on contains, and the catch skips that bean.
					for (FriendBean fi : data) {
						
						String userName=null;
						String name=null;
						String noteName=null;
						try {
							userName=fi.getUserName();
							name=fi.getName();
							noteName=fi.getNoteName();
							
							if (userName.contains(key) || name.contains(key)|| noteName.contains(key)) {
								list.add(fi);
							}
							
						} catch (Exception e) {
							continue;
						}
					}
					data.clear();
					
					// The filtered list replaces data, and a new adapter is built because
					// setAdapter reads data.
					data=list;
					
					setAdapter();
				}
			}
		});
		
		listView = (ListView)findViewById(R.id.invite_friend_open_list_view);
		invite_open_btn=(Button)findViewById(R.id.invite_open_btn);
		invite_open_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//得到选中邀请好友的数量
				int invite_count=InviteFriendOpenAdapter.mSelectedView.size();
				
				//没有选中好友时提示用户选择
				if (invite_count==0) {
					Toast.makeText(InviteFriendOpenActivity.this, "请选择好友", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// For selected keys A and B this builds "A;B;", then cuts the trailing ';' to get
				// "A;B" for the SMS and "A,B" for the server. The zero-count return above keeps
				// the cut from running on an empty string.
				StringBuilder mobileBuidler=new StringBuilder();
				
				Set<String> keys=InviteFriendOpenAdapter.mSelectedView.keySet();
				
				Iterator<String> it=keys.iterator();
				
				while (it.hasNext()) {
					String mobile=it.next();
					mobileBuidler.append(mobile+";");
				}
				
				//选中好友的手机号码
				String mobiles=mobileBuidler.toString();
				
				//去掉最后的“;”号
				mobiles=mobiles.substring(0, mobiles.length()-1);
				
				String paramMobiles=mobiles.replaceAll(";", ",");
				
				// The request gets the shared handler, so its replies arrive as messages there.
				InvitationFriendRequest inviteFriend=new InvitationFriendRequest(InviteFriendOpenActivity.this,handler,paramMobiles);
				
				//向服务器邀请好友加入
				inviteFriend.sendRequest(inviteFriend);
				
				//获取要发送的内容
				String msg=Utils.getInviteFriendOpenMsg(InviteFriendOpenActivity.this);
				
				//发送邀请开通短信内容
				IntentUtil.sendSMS(InviteFriendOpenActivity.this, mobiles, msg);
			}
		});
	}

	private void initData() {
		// Clearing first makes loadData always rebuild through setData, which discards any search
		// result.
		data.clear();
		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		
		// An exception while building the list is only logged, leaving the list empty or stale,
		// and the loading dialog is not closed here.
		try {
			if (data.size()==0) {
				setData();
			}
			
			setAdapter();
		} catch (Exception e) {
			LogUtil.e("tyq", "执行InviteFriendOpenActivity中loadData方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
		}
	}


	/**
	 * Every message closes the loading dialog first, so the dialog stays up until the adapter or
	 * the invitation request posts one. what 1 refreshes the button count, -110 empties the search
	 * box and restores its hint, and 110 reports that there are no friends to invite.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			
			switch(msg.what){
			
			case 1:
				setInviteCount();
				break;
			case -110:
				
				if (invite_friends_open_search.getText().toString().length()>0) {
					//设置输入框为空
					invite_friends_open_search.setText("");
					//设置输入框文字
					invite_friends_open_search.setHint("可通过姓名、手机号码快速查找好友");
				}
				
				break;
			case 110:
				Toast.makeText(InviteFriendOpenActivity.this, "没有邀请开通的司机好友", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	/**
	 * 设置适配
	 */
	private void setAdapter(){
		// A fresh adapter is built on each call, given the shared handler and the userName read
		// from the intent.
		inviteFriendOpenAdapter=new InviteFriendOpenAdapter(this,handler,data,userName);
		listView.setAdapter(inviteFriendOpenAdapter);
	}
	
	/**
	 * 设置数据源
	 */
	private void setData(){
		
		data.clear();
		
		//注册联系人变化的观察者
		ContactUtil.getInstance(this).registerContentObserver(this);
		
		List<ContactItemBean> contactItemList = ContactUtil.getInstance(this).mAllContactList;
		
		LogUtil.e("pld", "contactItemList size = " + contactItemList.size());
		
		List<FriendBean> contactFriendLsit = new ArrayList<FriendBean>();
		
		for (ContactItemBean item : contactItemList) {
			// Spaces are stripped so a number typed with spaces compares equal to the user's own
			// name, which is skipped. Only numbers passing isMobileNo become type "1" entries.
			String mobile = item.getNumber().trim().replaceAll(" ", "");
			if (FusionField.mUserInfo.getUserName().equals(mobile)) {
				continue;
			}
			boolean isMobile = StringUtil.isMobileNo(mobile);
			if (isMobile) {
				FriendBean friendInfo = new FriendBean();
				friendInfo.setType("1");
				friendInfo.setName(item.getDisplayName());
				friendInfo.setUserName(mobile);
				friendInfo.setNoteName("");
				contactFriendLsit.add(friendInfo);
			}
		}

		FriendDBHelper friendDBHelper=new FriendDBHelper(this);
		// Both one-way and two-way friends are used to drop contacts who are already friends, but
		// only the one-way list is shown.
		List<FriendBean> oneFriendList=friendDBHelper.select(null, "one_way");
		List<FriendBean> doubleFriendList=friendDBHelper.select(null, "double_way");
		
		List<FriendBean> frList=new ArrayList<FriendBean>();
		frList.addAll(oneFriendList);
		frList.addAll(doubleFriendList);
		
		int flen=frList.size();
		int contactLen = contactFriendLsit.size();
		// Removing at j shifts the next contact into j, so j steps back and contactLen is
		// refreshed. For example, with contacts [X, X, Y] and friend X, both X entries go and only
		// Y remains.
		for (int i=0;i<flen;i++) {
			FriendBean f1 = frList.get(i);
			for (int j=0;j<contactLen;j++) {
				FriendBean f2 = contactFriendLsit.get(j);
				if (f1.getUserName().equals(f2.getUserName())) {
					contactFriendLsit.remove(j);
					contactLen = contactFriendLsit.size();
					j--;
				}
			}
		}
		
		// A type "0" bean acts as a section header before the contacts and is added only when at
		// least one contact remains.
		if (contactFriendLsit.size() > 0) {
			FriendBean driver=new FriendBean();
			driver.setType("0");
			driver.setDescribe("未加入星途平台的好友");
			driver.setNoteName("");
			driver.setName("");
			oneFriendList.add(driver);
		}
		oneFriendList.addAll(contactFriendLsit);
		
		// getStringExtra gives null when the intent carries no "userName" extra.
		userName=this.getIntent().getStringExtra("userName");
		data=oneFriendList;
	}
	
	/**
	 * 主要设置被选中项总数
	 */
	private void setInviteCount(){
		
		// Three selected entries give the label 邀请开通(3); none gives the plain label.
		int invite_friend_count=InviteFriendOpenAdapter.mSelectedView.size();
		
		if (invite_friend_count==0) {
			invite_open_btn.setText("邀请开通");
		}else {
			invite_open_btn.setText("邀请开通("+invite_friend_count+")");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, finishes with the slide-out animation;
		// held-key repeats fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContactUtil.getInstance(this).unregisterContentObserver(this);
	}

	/**
	 * Query results are ignored here, so the list only changes when initData runs.
	 */
	@Override
	public void onQueryComplete(List<ContactItemBean> allContactList) {
	}
}
