/*
 * Shows a stranger and lets the user send a friend request with a short note. The target is held
 * in the shared static FusionField.theFriendWantToAdd, which must be set before this screen starts
 * because onCreate reads its user name. onCreate fetches the stranger's details while a loading
 * dialog is shown. A single handler serves the details request, the add request and the invite
 * request, and it dismisses the dialog on every message. When the server answers with code 103, a
 * dialog offers to invite the person both by request and by SMS.
 */
package com.garrador.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.friend.bean.FriendBean;
import com.garrador.friend.request.AddFriendRequest;
import com.garrador.friend.request.GetStrangerInfoRequest;
import com.garrador.more.request.InvitationFriendRequest;
import com.garrador.util.IntentUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

/**
 * 申请添加司机好友确认页面
 */
public class SureToaddFriendActivity extends Activity {
	private AddFriendRequest mAddFriendRequest = null;
	private ProgressDialog mLoadingDialog = null;
	private GetStrangerInfoRequest mGetStrangerInfoRequest = null;
	private ImageView face = null;
	/**
	 * These views are bound in initView, and reFreshView and code 2011 write to them, so initView
	 * must run before any reply is handled.
	 */
	TextView number;
	TextView name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_to_add_friend_layout);
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(true);
		mAddFriendRequest = new AddFriendRequest(this, mHandler);
		mGetStrangerInfoRequest = new GetStrangerInfoRequest(this, mHandler);
		// Parameters are taken from the shared target before initView, but the request is only
		// sent after the views exist, so a fast reply finds name and number bound.
		mGetStrangerInfoRequest.createPara(FusionField.theFriendWantToAdd
				.getUserName());
		initView();
		mLoadingDialog.setMessage("正在加载,请稍候...");
		mLoadingDialog.show();
		// 从服务端获取陌生人信息
		HttpUtils.sendGetRequest(mGetStrangerInfoRequest);
	}

	/**
	 * 在视图中显示陌生人资料
	 */
	protected void reFreshView() {
		// Prefers the display name and falls back to the user name when the display name is null
		// or empty.
		String userName = mGetStrangerInfoRequest.friendInfo.getName();
		if (TextUtils.isEmpty(userName)) {
			userName = mGetStrangerInfoRequest.friendInfo.getUserName();
		}
		name.setText(userName);
		// The number field shows the shared target's user name, not a value taken from the
		// response.
		number.setText(FusionField.theFriendWantToAdd.getUserName());
	}

	// 头部返回键、添加好友以及标题的配置
	private void initView() {
		TextView tittle = (TextView) findViewById(R.id.tab_tittle);
		tittle.setText("添加司机好友确认");

		ImageButton tab_top_left_but = (ImageButton) findViewById(R.id.tab_top_left_but);
		tab_top_left_but.setVisibility(View.VISIBLE);
		tab_top_left_but.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.go_back));
		tab_top_left_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SureToaddFriendActivity.this.finish();
				SureToaddFriendActivity.this.overridePendingTransition(
						R.anim.left_out, R.anim.right_out);
			}
		});
		face = (ImageView) findViewById(R.id.friend_icon);
		name = (TextView) findViewById(R.id.friend_name);
		number = (TextView) findViewById(R.id.friend_number);
		// The note is read only when confirm is tapped, so whatever text is typed last is sent.
		EditText content = (EditText) findViewById(R.id.content);

		TextView cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel resets the shared target to an empty bean, whereas the title back button
				// and the back key leave it unchanged.
				FusionField.theFriendWantToAdd = new FriendBean();
				SureToaddFriendActivity.this.finish();
				SureToaddFriendActivity.this.overridePendingTransition(
						R.anim.left_out, R.anim.right_out);
			}
		});
		TextView sure = (TextView) findViewById(R.id.sure);
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mLoadingDialog.setMessage("正在添加,请稍候...");
				mLoadingDialog.show();
				// Passes the target's user name, a fixed "1", and the note as a string, which is
				// "" when the note is empty.
				mAddFriendRequest.createPara(
						FusionField.theFriendWantToAdd.getUserName(), "1",
						content.getText() + "");
				// Unlike the details and invite requests, this one is sent as a POST.
				HttpUtils.sendPostRequest(mAddFriendRequest);
			}
		});

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any reply hides the loading dialog first, so both the loading step and the adding
			// step end the spinner.
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			switch (msg.what) {
			// Code 103 shows no toast, and the invite dialog is the only feedback.
			case 103:
				// 弹出未注册为好运宝用户提示
				showInviteDialog();
				break;
			case 2000:
				Toast.makeText(SureToaddFriendActivity.this,
						"您成功发送添加申请，等待对方同意。", Toast.LENGTH_SHORT).show();
				SureToaddFriendActivity.this.finish();
				SureToaddFriendActivity.this.overridePendingTransition(
						R.anim.left_out, R.anim.right_out);
				break;

			case 2001:
				Toast.makeText(SureToaddFriendActivity.this,
						mAddFriendRequest.msg, Toast.LENGTH_LONG).show();
				break;
			// Code 2010 fills name and number from the fetched details, while 2011 sets only the
			// number and leaves the name untouched.
			case 2010:
				reFreshView();
				break;
			case 2011:
				number.setText(FusionField.theFriendWantToAdd.getUserName());
				break;
			}
		}
	};

	/**
	 * 弹出邀请对话框
	 */
	public void showInviteDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// The dialog is not cancelable, so the user must pick either invite or cancel to close it.
		dialog.setCancelable(false);
		dialog.setTitle("云帆提示")
				.setMessage(
						FusionField.theFriendWantToAdd.getUserName()
								+ "暂时还不是好运宝用户,您是否需要邀请他/她加入好运宝")
				.setPositiveButton("邀请他/她", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 发送邀请好友接口
						InvitationFriendRequest inviteFriend = new InvitationFriendRequest(
								SureToaddFriendActivity.this,
								mHandler,
								FusionField.theFriendWantToAdd.getUserName());
						// Both actions run: the invite request goes to the server, and an SMS is
						// addressed to the same user name.
						inviteFriend.sendRequest(inviteFriend);
						String msg = Utils
								.getInviteFriendOpenMsg(SureToaddFriendActivity.this);
						// 使用短信将邀请信息发送给未注册的好友
						IntentUtil.sendSMS(SureToaddFriendActivity.this,
								FusionField.theFriendWantToAdd.getUserName(),
								msg);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).create().show();
	}
	
	//通过重载onKeyDown事件监听返回按钮事件，让其有个退出动画效果
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes with the exit animation, and key repeats fall through to the
		// default handling.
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
}
