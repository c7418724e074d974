/*
 * Screen where the user enters the SMS verification code, for registration or password recovery.
 * On creation a one-second countdown on a Timer thread starts watching FusionField.validCode,
 * which the SMS receiver fills. Each tick is posted to getValidCodeHandler on the main thread,
 * which updates the resend label and, once a code arrives, fills it in and clicks next step.
 * Fetching and checking the code go through VerfyCodeRequest, which reports a result code to
 * mHandler. A successful check cancels the countdown and opens SetPassWordActivity.
 */
package com.garrador.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.login.bean.LoginBean;
import com.garrador.register.request.VerfyCodeRequest;
import com.garrador.util.IntentUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import java.util.Timer;
import java.util.TimerTask;

/** 
* @Description: 填写接收到的验证码
*/
public class InputSMSCodeActivity extends Activity {
	private EditText mVerifyCode = null;     //验证码
	private TextView mGetVerifyCode = null;  //重新获取验证码
	private TextView mNextStep = null;       //下一步
	private ProgressDialog mLoadingDialog = null;              //加载进度框
	private VerfyCodeRequest mVerfyCodeRequest = null;   //获取/验证验证码接口
	private int maxTime = 60;   //最大倒计时
	/**
	 * Counted up by the timer thread; the label shows maxTime - times, e.g. 60 - 5 = 55 after five
	 * ticks, and the main-thread handler resets it to 0 when a countdown ends.
	 */
	private int times = 0;					//当前倒计时
	private Timer timer = null;   
	/**
	 * Set by the timer thread when the countdown stops, on timeout or because a code arrived; the
	 * handler tells the two apart by whether validCode is empty.
	 */
	private boolean autoVaild = false;      //是否自动验证成功 
	private boolean isClickSendCode = true; //自动获取验证码时是否可以点击发送获取验证码
	/**
	 * Cleared only on a successful check, so next step sends nothing more until onResume sets it
	 * back.
	 */
	private boolean isCanValid = true;      //是否可以验证验证码  防止用户重复点击
	private TimerTask task = null;
	private TextView tittle_vail = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_sms_code_layout);
		initView();
		FusionField.mHistoryActivity.add(this);
		//自动获取服务器验证码
		autoGetValidCode();
	}
	
	private void initView() {
		tittle_vail = (TextView)findViewById(R.id.tab_tittle);
		if(FusionField.isRegist){
			tittle_vail.setText("示例应用");
		}else {
			tittle_vail.setText("找回密码");
		}
		mLoadingDialog = new ProgressDialog(this);
		mVerifyCode =  (EditText) findViewById(R.id.sms_code);
		mGetVerifyCode = (TextView) findViewById(R.id.get_verify_code);
		mGetVerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClickSendCode) {
					getVerifyCode();
				}
			}
		});
		mNextStep = (TextView) findViewById(R.id.next_step);
		mNextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String verfyCode = mVerifyCode.getText().toString();
				// An empty field only changes the hint; no request is sent.
				if (TextUtils.isEmpty(verfyCode)) {
					mVerifyCode.setHint("请输入您收到的验证码");
				}else {
					if (isCanValid) {
						verifyCode(verfyCode);
					}
				}
			}
		});
		TextView makeCall = (TextView) findViewById(R.id.make_call);
		makeCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.makeCall(InputSMSCodeActivity.this, "4000000000");
			}
		});
	}
	
	/**
	 * @Description: 验证验证码
	 */
	private void verifyCode(String	verfyCode) {
		// Each call builds a new VerfyCodeRequest and stores it in mVerfyCodeRequest, so the
		// failure toasts in mHandler show the msg of the latest request; the typed code is sent
		// with false as the last flag.
		mLoadingDialog.setMessage("正在验证,请稍候...");
		mLoadingDialog.setIndeterminate(true);
		mLoadingDialog.show();
		LoginBean loginInfo = SharedUtil.getLoginInfo(this);
		mVerfyCodeRequest = new  VerfyCodeRequest(InputSMSCodeActivity.this,mHandler,"http://api.example:17000/validateSMS?");
			mVerfyCodeRequest.createRequestPara(loginInfo.getUserName(),verfyCode, false);
			HttpUtils.sendGetRequest(mVerfyCodeRequest);  //发送网络请求
	}

	@Override
	protected void onResume() {
		super.onResume();
		isCanValid = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * @Description: 获取验证码
	 */
	private void getVerifyCode() {
		// Sent with an empty code and true as the flag; on success (130) mHandler restarts the
		// countdown.
		mLoadingDialog.setMessage("正在获取验证码,请稍候...");
		mLoadingDialog.setIndeterminate(true);
		mLoadingDialog.show();
		LoginBean loginInfo = SharedUtil.getLoginInfo(this);
		mVerfyCodeRequest= new  VerfyCodeRequest(InputSMSCodeActivity.this,mHandler,"http://api.example:17000/getValidateSMS?");
		mVerfyCodeRequest.createRequestPara(loginInfo.getUserName(),"", true);
		HttpUtils.sendGetRequest(mVerfyCodeRequest);  //发送网络请求
	}
	
	 private Handler getValidCodeHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// This runs on the main looper because ticks come from the Timer's own thread, and
				// views may only be changed on the main thread.
				mGetVerifyCode.setText("再次发送("+(maxTime-times)+")");
				if (autoVaild) {   //倒计时结束或已收到验证码
					if (TextUtils.isEmpty(FusionField.validCode)) {
						//未接收到验证码,超时弹出提示，手动输入
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						Toast.makeText(InputSMSCodeActivity.this, "自动读取短信验证码失败，请手动输入", Toast.LENGTH_SHORT).show();
					}else {
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						// Calling performClick takes the same path as a manual tap, so the check
						// still goes through isCanValid and verifyCode.
						mVerifyCode.setText(FusionField.validCode);   //填入验证码并触发下一步
						mNextStep.performClick();
					}
					//清空倒计时
					times = 0;
					// Clearing the shared code keeps a later countdown from picking up this one
					// again.
					FusionField.validCode = "";
				} else {   //未接收到服务器下发的验证码
					if (maxTime == times) {
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						Toast.makeText(InputSMSCodeActivity.this, "自动读取短信验证码失败，请手动输入", Toast.LENGTH_SHORT).show();
						//超时，清空倒计时
						times = 0;
						FusionField.validCode = "";
					}
				}
				break;
				
			default:
				break;
			}
		};
	 };
	 
	 /**
	 * @Description: 自动获取验证码
	 */
	private void autoGetValidCode() {
		mGetVerifyCode.setText("再次发送("+(maxTime-times)+")");
		isClickSendCode = false;  //倒计时期间不可点击发送验证码
		// A daemon Timer with its first tick after one second and then one every second, until it
		// is cancelled on timeout or once validCode is non-empty.
		timer = new Timer(true);
		task = new TimerTask() {
			@Override
			public void run() {
				times++;
				if (maxTime == times) {  //达到最大倒计时
					timer.cancel();
					autoVaild = true;
					isClickSendCode = true;
				}else {
					if (TextUtils.isEmpty(FusionField.validCode)) {  //未接收到验证码,继续倒计时
						autoVaild = false;
					}else{ //接收到了验证码，停止循环
						timer.cancel();
						autoVaild = true;
						isClickSendCode = true;
					}
				}
				Message message = new Message();
				message.what = 1;
				getValidCodeHandler.sendMessage(message);
			}
		};
		 timer.schedule(task, 1000, 1000);  //定时器每秒一次
	}
	
	/**
	 * 回调函数，调用验证/获取接口之后的返回
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed and checking re-enabled for every result before the specific
			// code is handled.
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			isCanValid = true;
			super.handleMessage(msg);
			switch (msg.what) {
			// 132 and 133 are the check results, success and failure.
			case 132:
				isCanValid = false;
				timer.cancel(); // 已验证成功，倒计时不再自动填入并清空验证码
				Toast.makeText(InputSMSCodeActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(InputSMSCodeActivity.this, SetPassWordActivity.class);
				startActivity(intent);
				FusionField.validCode=mVerifyCode.getText().toString();
				overridePendingTransition(R.anim.left_in,R.anim.right_in); 
				break;
			case 133:
				Toast.makeText(InputSMSCodeActivity.this, mVerfyCodeRequest.msg, Toast.LENGTH_SHORT).show();
				break;
			case 130:   //获取验证码成功
				autoGetValidCode();
				break;
			case 131://获取验证码失败
				Toast.makeText(InputSMSCodeActivity.this, mVerfyCodeRequest.msg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	// 点击返回监听事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled: it finishes with the exit animation and consumes
		// the event, while held-key repeats go to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out,R.anim.right_out); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
