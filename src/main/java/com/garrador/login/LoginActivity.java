/*
 * Shows the sign-in form and fills it from saved credentials. When the device is online and both
 * saved fields are non-empty, it signs in at once without a tap. The automatic path and the login
 * button both go through loginApp, which shows a progress dialog and posts a LoginRequest bound to
 * mHandler. The handler then dismisses the dialog and acts on the reply code. The register link
 * hands off to RegisterActivity.
 */
package com.garrador.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.common.BaseActivity;
import com.garrador.login.bean.LoginBean;
import com.garrador.login.request.LoginRequest;
import com.garrador.register.RegisterActivity;
import com.garrador.util.CacheUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

public class LoginActivity extends BaseActivity {

	private EditText mUserName = null;
	private EditText mPassword = null;
	private LoginRequest mLoginRequest = null;
	private TextView mRegister = null;
	private ProgressDialog mLoadingDialog = null;
	
	
    /**
     * 消息处理机制
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message m) {
            if(mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            
            super.handleMessage(m);
            switch (m.what) {
            case 12:
                Toast.makeText(LoginActivity.this, 
                        mLoginRequest.msg, Toast.LENGTH_SHORT).show();
                break;
            case 11:
                CacheUtil.destoryLocalData(LoginActivity.this);//删除本地cache缓存文件目录
                // Because the constant comes first in equals, a null login count still triggers
                // the home-info fetch; only the exact string "0" skips it.
                if (!"0".equals(FusionField.mUserInfo.getLogin_count())) {
					Utils.getHomeInfo(LoginActivity.this);
				}
                IntentUtil.gotoMainView(LoginActivity.this);
                overridePendingTransition(R.anim.left_in, R.anim.right_in);
                break;
            default:
                // Any other code, including the -1 posted by onCreate when offline, expects a
                // String in obj; a null or empty one shows no toast.
                String text = (String) m.obj;
                if (text != null && text.length() > 0) {
                    Toast.makeText(LoginActivity.this, text, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        FusionField.mHistoryActivity.add(this);
        
        // initView runs first because showLoginInfo, loginApp and the handler all use the views
        // and the dialog it creates.
        initView();
        
        LoginBean lb = SharedUtil.getLoginInfo(LoginActivity.this);
        showLoginInfo(lb);
        // When offline the form is still filled but no request is sent; the error text reaches the
        // user through the handler's default branch.
        if(Utils.isConnect(this)){
        	if(lb!=null&&!TextUtils.isEmpty(lb.getUserName())&&!TextUtils.isEmpty(lb.getPassword())){
            	loginApp(lb);
            }
        }else{
        	mHandler.sendMessage(mHandler.obtainMessage(-1, "网络连接失败，请检查网络设置"));
        }
    }
    
    private void loginApp(LoginBean lb) {
        mLoadingDialog.setMessage("正在登录,请稍候...");
        mLoadingDialog.show();
        mLoginRequest = new LoginRequest(this, mHandler, "http://api.example:17000/userLogin?");

        mLoginRequest.createRequestPara(lb.getUserName(), lb.getPassword());
        HttpUtils.sendPostRequest(mLoginRequest);
	}

	private void showLoginInfo(LoginBean lb) {
    	mUserName.setText(lb.getUserName());
    	// The user name is always restored, but the password only when the saved bean says to
    	// remember it.
    	if (lb.isRememberPassword()) {
    		mPassword.setText(lb.getPassword());
    	}
	}

	private void initView() {
    	((TextView)findViewById(R.id.tab_tittle)).setText("登录");
    	
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setIndeterminate(true);
        
        mUserName = (EditText)findViewById(R.id.user_name);
		mPassword = (EditText)findViewById(R.id.user_pass);
		
        TextView mLogView = (TextView)findViewById(R.id.go_login);
        mLogView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both fields are checked with no early return, so an empty name and an empty
				// password each get their hint in the same click.
				boolean isNeedLogin = true;
				//检测用户名是否正确
				String userName = mUserName.getText().toString();
				if (TextUtils.isEmpty(userName)) {
					mUserName.setHint("用户名不能为空");
					isNeedLogin = false;
				}
				//检测密码是否正确
				String userPass = mPassword.getText().toString();
				if (TextUtils.isEmpty(userPass)) {
					mPassword.setHint("密码不能为空");
					isNeedLogin = false;
				}
				
				if (isNeedLogin) {
					//保存登录信息
					SharedUtil.saveLoginInfo(LoginActivity.this, userName, userPass, true, true);
					loginApp(new LoginBean(userName, userPass, "", true, true));
				}
			}
		});
        
        mRegister = (TextView)findViewById(R.id.go_register);
        mRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sets the shared isRegist flag before leaving, the same way WelcomeActivity does
				// on its register and login routes.
				FusionField.isRegist = true;
				IntentUtil.goToActivity(LoginActivity.this, RegisterActivity.class);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
		});
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // FusionField.mMainActivity points at this activity only while it is resumed and is
        // cleared again in onPause.
        FusionField.mMainActivity = this;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        FusionField.mMainActivity = null;
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// WelcomeActivity writes "ok" under the same key at start-up, so this marks the app as no
    	// longer open.
    	SharedUtil.saveSharedData(this, "IS_OPEN_APP", "no");
    }
    
}
