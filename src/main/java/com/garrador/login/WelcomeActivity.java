/*
 * Runs the splash screen: it marks the app as open, prepares the local database, contacts and
 * location, and seeds the city and car tables on background threads. Start-up is then driven by
 * messages to mHandler. Online, a version check is sent, and its reply codes lead to base-data and
 * cover refreshes, an optional update dialog, and then auto sign-in with saved credentials or an
 * SMS-based simplified registration. Each outcome ends in the main view, LoginActivity or
 * RegisterActivity, while offline the user gets an exit dialog. The shared hasGetMessage flag lets
 * a five-second timer, started by code -11, fall back to LoginActivity only when nothing decisive
 * arrived.
 */
package com.garrador.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.bean.BaseDataBean;
import com.garrador.bean.VersionBean;
import com.garrador.common.BaseActivity;
import com.garrador.contacts.ContactUtil;
import com.garrador.db.BaseCarDBHelper;
import com.garrador.db.BaseCitesDBHelper;
import com.garrador.db.DBManager;
import com.garrador.db.LocalPhotoDBHelper;
import com.garrador.login.bean.LoginBean;
import com.garrador.login.request.BaseDataRequest;
import com.garrador.login.request.CheckUpdateRequest;
import com.garrador.login.request.LoginRequest;
import com.garrador.login.request.LogoRequest;
import com.garrador.login.request.SimpleRegisterRequest;
import com.garrador.register.RegisterActivity;
import com.garrador.util.ImageUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.Utils;
import com.garrador.util.XmlUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;
import com.garrador.util.listener.MyLocationUtil;
import com.garrador.util.view.UpdateDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {
	/**
	 * Posted when simplified registration is not enabled or no SMS data could be parsed; the
	 * handler then sends the user to LoginActivity.
	 */
	private static final int READ_SMS_CONTEXT_ERROR = 2100;
	
	private ProgressDialog mLoadingDialog = null;
	private ImageView mImageView = null;
	private CheckUpdateRequest mCheckUpdateRequest = null;
	private LogoRequest mLogoRequest = null;
	private LoginRequest mLoginRequest = null;
	private SimpleRegisterRequest mSimpleRegisterRequest = null;
	
	/**
	 * Set by each handler branch that settles the next screen; the timer's -12 message navigates
	 * only while this is still false.
	 */
	private boolean hasGetMessage = false;
	private int maxTime = 5;
	private int times = 0;
	private Timer timer = null;
	private TimerTask task = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		/**标记App已经启动**/
		SharedUtil.saveSharedData(this, "IS_OPEN_APP", "ok");
		
		initView();
		/**创建本地数据库表格**/
		createDBTable();
		/**获取手机中的通讯录**/
		ContactUtil.getInstance(this).getAllContacts();
		MyLocationUtil.getInstance(FusionField.mGlobalContext);
		
		// The dialog is built before initData because the offline path posts -10 at once, and
		// every handler message calls mLoadingDialog.isShowing().
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(true);
		
		initData();
		//读取城市信息，存储到本地数据库中
		new Thread(){
			@Override
			public void run() {
				/**获取手机城市资料数据,并保存至SQLite数据库中**/
				BaseCitesDBHelper mBaseCitiDB = new BaseCitesDBHelper(WelcomeActivity.this);
				// Cities are seeded from XML only when the table is empty; otherwise queryAll is
				// called and its result is not used here.
				if (mBaseCitiDB.getCitesCount() == 0) {
					List<ContentValues> datas = XmlUtil.readerCityXML(WelcomeActivity.this);
					if (datas != null && datas.size() > 0) {
						mBaseCitiDB.insert(datas);
					}
				} else {
					mBaseCitiDB.queryAll();
				}
			}
		}.start();
		
		//读取车型信息，存储到本地数据库中
		new Thread(){
			@Override
			public void run() {
				/**获取手机车型资料数据,并保存至SQLite数据库中**/
				BaseCarDBHelper mBaseCarDB = new BaseCarDBHelper(WelcomeActivity.this);
				// Car data gets the same empty-table seeding, and nothing happens when rows
				// already exist.
				if (mBaseCarDB.getCarDatasCount() == 0) {
					List<ContentValues> datas = XmlUtil.readerCarXML(WelcomeActivity.this);
					if (datas != null && datas.size() > 0) {
						mBaseCarDB.insert(datas);
					}
				}
			}
		}.start();
	}
	
	//判断是否需要退出程序
	protected void checkisNeedExit() {
		// Only the exact string "1" forces an update, and in that case the process exits instead
		// of going on to sign in.
		boolean isForceUpdate = FusionField.mVersionInfo.getForceUpdate().equals("1");	
		if(isForceUpdate){
			com.garrador.util.LogUtil.e("wzz", "强制更新");
			System.exit(0);
		}else{
			gotoLogin();
		}
	}
	private void initView() {
		mImageView = (ImageView) findViewById(R.id.logo_image);
		// A cover stored as cover.jpeg, requested at 480 by 800, replaces the bundled start_view
		// drawable whenever it can be loaded.
		Bitmap bitmap = ImageUtil.getBitmapFromData(WelcomeActivity.this, "cover.jpeg", 480, 800);
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
		} else {
			mImageView.setBackgroundResource(R.drawable.start_view);
		}
	}

	private void initData() {
		if (Utils.isConnect(this)) {
			mCheckUpdateRequest = new CheckUpdateRequest(this, mHandler, "http://api.example:17000/checkVersion?");
			mCheckUpdateRequest.createRequestPara();
			HttpUtils.sendGetRequest(mCheckUpdateRequest);
		} else {
			try {
				// Offline, the calling thread (the main thread when called from onCreate) waits
				// two seconds before posting -10, which shows the exit dialog.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(-10);
		}
	}
	
	protected void gotoLogin() {
		loginAuto();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The view drops its bitmap and background before super.onDestroy, and then a garbage
		// collection is requested.
		mImageView.setImageBitmap(null);
		mImageView.setBackgroundDrawable(null);
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * 消息处理机制
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message m) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			switch (m.what) {
			// Codes 11 and 11111 take the same route: fetch home info and open the main view,
			// without finishing this activity.
			case 11:
				LogUtil.d("wzz", "4");
				hasGetMessage = true;
				Utils.getHomeInfo(WelcomeActivity.this);
				IntentUtil.gotoMainView(WelcomeActivity.this);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
				break;
			case 12:
				LogUtil.d("wzz", "6");
				hasGetMessage = true;
				// A failure while building the toast is caught, so the switch to LoginActivity
				// still happens.
				try {
					Toast.makeText(WelcomeActivity.this, mLoginRequest.msg, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				IntentUtil.goToActivity(WelcomeActivity.this, LoginActivity.class);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
				break;
			case 5101:
				LogUtil.d("wzz", "2");
				hasGetMessage = true;
				showCheckMsg(true);
				break;
			case 11111:
				LogUtil.d("wzz", "8");
				hasGetMessage = true;
				Utils.getHomeInfo(WelcomeActivity.this);
				IntentUtil.gotoMainView(WelcomeActivity.this);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
				break;
			case 11112:
				LogUtil.d("wzz", "9");
				hasGetMessage = true;
				FusionField.isRegist = true;
				IntentUtil.goToActivity(WelcomeActivity.this, RegisterActivity.class);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
				break;
			// Unlike 5101, this branch leaves hasGetMessage false, so a running timer's -12 can
			// still redirect if sign-in never answers.
			case 5102:
				LogUtil.d("wzz", "3");
				showCheckMsg(false);
				break;
			case 18:
				LogUtil.d("wzz", "5");
				hasGetMessage = true;
				FusionField.isRegist = true;
				IntentUtil.goToActivity(WelcomeActivity.this, LoginActivity.class);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
				break;
			case 1:
				LogUtil.d("wzz", "14");
				gotoLogin();
				break;
				//网络连接失败
			case -10:
				LogUtil.d("wzz", "7");
				exitDialog();
				break;
				//计时结束，仍未收到消息则转向登录界面
			case -12:
				LogUtil.d("wzz", "1");
				if (!hasGetMessage) {
					IntentUtil.goToActivity(WelcomeActivity.this, LoginActivity.class);
					finish();
					overridePendingTransition(R.anim.left_in, R.anim.right_in);
				}
				break;
			case -11:
				startTimer();
				break;
				//手机信息获取失败
			case READ_SMS_CONTEXT_ERROR:
				LogUtil.d("wzz", "10");
				hasGetMessage = true;
				IntentUtil.goToActivity(WelcomeActivity.this, LoginActivity.class);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
				break;
			// Code 200 hands off to Utils.downloadApp with this handler. Codes 201 and 203 both
			// run checkisNeedExit, but only 201 sets hasGetMessage, and 202 is ignored.
			case 200:
				LogUtil.d("wzz", "11");
				hasGetMessage = true;
				Utils.downloadApp(WelcomeActivity.this, mHandler);
				break;
			case 201:
				LogUtil.d("wzz", "12");
				hasGetMessage = true;
				checkisNeedExit();
				break;
			case 202:
				break;
			case 203:
				LogUtil.d("wzz", "13");
				checkisNeedExit();
				break;
			default:
				String text = (String) m.obj;
				if (text != null && text.length() > 0) {
					Toast.makeText(WelcomeActivity.this, text, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	
	private void showCheckMsg(boolean isNeedUpdate) {
		if (isNeedUpdate) {
			//检测基础资料是否有更新
			checkBaseDataVersion();
			
			//检测是否需要更新封面，如果需要更新，直接下载封面
			VersionBean mVersion = SharedUtil.getVersionInfo(getApplicationContext());
			String serverPhotoVersion = FusionField.mVersionInfo.getPhotoVersion();
			// The stored photo version is compared with the server value held in
			// FusionField.mVersionInfo. Any difference starts a cover download before the update
			// dialog is considered.
			if (!mVersion.getPhotoVersion().equals(serverPhotoVersion)) {
				mLogoRequest = new LogoRequest(this);
				mLogoRequest.createRequestPara(serverPhotoVersion);
				HttpUtils.sendGetRequest(mLogoRequest);
			}
			//显示更新App的提示框
	        ShowUpdateDialog();
		} else {
			gotoLogin();
		}
	}


	private void checkBaseDataVersion() {
		BaseDataBean mBaseDataBean = SharedUtil.getBaseDataInfo(WelcomeActivity.this);
		String dataVersion = mBaseDataBean.getDataVersion();
		String serverDataVersion = FusionField.mVersionInfo.getBaseDataVersion();
		// When the base-data versions differ, a zipped base-data download starts. When they match,
		// the local photo table is queried on a background thread with an empty argument.
		if (!dataVersion.equals(serverDataVersion)) {
			BaseDataRequest mBaseDataRequest = new BaseDataRequest(this);
			HttpUtils.sendGetRequestZip(mBaseDataRequest);
		} else {
			new Thread(){
				@Override
				public void run() {
					LocalPhotoDBHelper mLocalPhotoDB = new LocalPhotoDBHelper(WelcomeActivity.this);
					mLocalPhotoDB.query("");
				}
			}.start();
		}
	}
	
    public void ShowUpdateDialog() {
        //检测软件是否需要更新
    	boolean isNeedUpdate = Utils.checkUpdate(WelcomeActivity.this);
        // If an update is needed, is_guide_offset is reset to "no" and a non-cancelable
        // UpdateDialog holding mHandler is shown, so sign-in is not started here. Otherwise
        // sign-in starts immediately.
        if (isNeedUpdate) {
        	//添加app更新后的标记位
        	SharedUtil.saveSharedData(this, "is_guide_offset", "no");
        	
            UpdateDialog mDialog = new UpdateDialog(WelcomeActivity.this, mHandler);
            mDialog.setCancelable(false);
            mDialog.show();
        } else {
        	gotoLogin();
        }
    }
    
    /**
	 * 登录
	 * */
	private void loginAuto() {
		mLoadingDialog.setMessage("正在登录,请稍候...");
		// The dialog stays up until the next handler message, whichever branch posts it.
		mLoadingDialog.show();
		
		LoginBean lb = SharedUtil.getLoginInfo(WelcomeActivity.this);
		// Saved credentials take priority. The simplified registration runs only when they are
		// missing and its shared flag is set.
		if(!TextUtils.isEmpty(lb.getUserName())&&!TextUtils.isEmpty(lb.getPassword())){
			mLoginRequest = new LoginRequest(this, mHandler, "http://api.example:17000/userLogin?");
			mLoginRequest.createRequestPara(lb.getUserName(), lb.getPassword());
			HttpUtils.sendPostRequest(mLoginRequest);
		}else if(SharedUtil.getSimpleRegFlag(WelcomeActivity.this)){
			mSimpleRegisterRequest = new SimpleRegisterRequest(this, mHandler, "http://api.example:17000/userSimplifyRegister?");
			String msg = "";
        	BaseDataBean mBaseDataBean = SharedUtil.getBaseDataInfo(WelcomeActivity.this);
        	String imsi = null;
        	try {
        		imsi = Utils.getIMSI(WelcomeActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An IMSI that could not be read becomes an empty string. It matches none of the
			// prefixes, so msg stays empty.
			if (imsi == null) {
				imsi = "";
			}
			if(imsi.startsWith("46000") || imsi.startsWith("46002")){ //中国移动
				msg = Utils.getPersonalSMSData(WelcomeActivity.this, mBaseDataBean.getSmsNumberInfoMobile(), mBaseDataBean.getEnlist_sms_key());
			}else if (imsi.startsWith("46001")) { //中国联通
				msg = Utils.getPersonalSMSData(WelcomeActivity.this, mBaseDataBean.getSmsNumberInfoUnicom(), mBaseDataBean.getEnlist_sms_key());
        	} else if (imsi.startsWith("46003")) { //中国电信
        		msg = Utils.getPersonalSMSData(WelcomeActivity.this, mBaseDataBean.getSmsNumberInfoTelecom(), mBaseDataBean.getEnlist_sms_key());
        	}
			// The parsed array supplies the two request parameters, index 0 then index 1; a null
			// result falls back to READ_SMS_CONTEXT_ERROR.
			String [] smsContext = Utils.getMySmsData(msg);
			if(smsContext!=null){
				mSimpleRegisterRequest.createRequestPara(smsContext[0], smsContext[1]);
				HttpUtils.sendPostRequest(mSimpleRegisterRequest);
			}else{
				mHandler.sendEmptyMessage(READ_SMS_CONTEXT_ERROR);
			}
		}else{
			mHandler.sendEmptyMessage(READ_SMS_CONTEXT_ERROR);
		}
	}
	
	
	private void startTimer() {
		// A daemon timer, so it does not keep the process alive. times is reset so that each start
		// counts from zero.
		timer = new Timer(true);
		times = 0;
		task = new TimerTask() {
			@Override
			public void run() {
				times++;
				com.garrador.util.LogUtil.e("wzz", "times--------: " + times);
				// Ticks come every 1000 ms after a 1000 ms delay. With maxTime 5, the fifth tick,
				// about five seconds in, cancels the timer and posts -12 once.
				if (maxTime == times) {
					timer.cancel();
					mHandler.sendEmptyMessage(-12);
				}
			}
		};
		timer.schedule(task, 1000, 1000);
	}
	
	/**
	 * 创建本地表格
	 */
	private void createDBTable() {
		// Opening a writable connection here happens before the city and car threads start using
		// their helpers.
		DBManager.getWritableDBConnection(this);
	}
    
	private void exitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("示例提示");
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setMessage("网络连接失败，请先确认网络连接，再进行登陆操作。");
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                // Confirming dismisses the dialog and ends the whole process rather than just
                // finishing this activity.
                System.exit(0);
            }
        }).show();
    }
}
