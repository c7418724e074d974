/*
 * Feedback form where the user enters feedback plus optional QQ and email. The confirm view sends
 * these through FeelBackRequest via HttpUtils.sendGetRequest while a progress dialog is shown. The
 * request is built with mHandler, and its outcome arrives there as a message. A message with what
 * 61 shows a success toast and closes the screen. A message with what 62 shows the request's mMsg
 * and leaves the form open for another try. Either message dismisses the dialog first.
 */
package com.garrador.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.request.FeelBackRequest;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity {
	private ProgressDialog mLoadingDialog = null;
	private TextView qq,email,feedback;
	View sure;
	FeelBackRequest feelBackRequest = null;
	/**
	 * Created with no Looper while the activity is constructed, so it runs its messages on that
	 * thread, where the toasts and finish belong.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is created in onCreate before any request can be sent, so it exists here.
			// It is closed for every reply, including a what value the switch does not handle.
			if(mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
			super.handleMessage(msg);
			switch(msg.what){
			case 61:
				Toast.makeText(FeedbackActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
				finish();
				FeedbackActivity.this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;
			
			case 62:
				Toast.makeText(FeedbackActivity.this,feelBackRequest.mMsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_layout);
		this.overridePendingTransition(R.anim.left_in, R.anim.right_in);
		FusionField.mHistoryActivity.add(this);
		// Must exist before the confirm click listener can show it.
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(true);
		((TextView)findViewById(R.id.tab_tittle)).setText("意见反馈");
		ImageButton top_left_but = ((ImageButton)findViewById(R.id.tab_top_left_but));
		top_left_but.setVisibility(View.VISIBLE);
		top_left_but.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		top_left_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				FeedbackActivity.this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		
		// One request object is reused for every send; createPara replaces its parameters each
		// time.
		feelBackRequest = new FeelBackRequest(this, mHandler);
		qq = (TextView) findViewById(R.id.qq);
		email = (TextView) findViewById(R.id.email);
		feedback = (TextView) findViewById(R.id.feedback);
		sure = findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String feedbackStr = feedback.getText().toString();
				// With empty feedback nothing is sent; the hint is set on the field instead.
				if(TextUtils.isEmpty(feedbackStr)){
					feedback.setHint("提交您对好运宝的意见和建议，留下您的联系方式，方便我们联系您。");
				}else{
					mLoadingDialog.setMessage("正在发送,请稍候...");
					mLoadingDialog.show();
					// QQ and email may be empty strings; only the feedback text is required.
					feelBackRequest.createPara(feedbackStr,qq.getText().toString(), email.getText().toString());
					HttpUtils.sendGetRequest(feelBackRequest);
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
