/*
 * Sets up process-wide state when the app starts and restarts the app after any uncaught
 * exception. onCreate stores the application in FusionField, registers a receiver for the
 * per-minute time tick and installs restartHandler. restartHandler logs the crash and calls
 * restartApp, which schedules WelcomeActivity through AlarmManager, finishes the tracked
 * activities and then kills the process.
 */
package com.garrador;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.widget.TabHost;

import com.garrador.receiver.StartBroadcastReceiver;
import com.garrador.util.constant.FusionField;

public class BaseApplication extends Application {

	/** 消息 */
	public static int MESSAGE_COUNT = 0;
	/**
	 * 全局的handle
	 */
	public static Handler handler;
	
	/** 是不是选中“我”这个tab，默认为false */
	public static boolean isOpenTabMe = false;
	
	public static boolean isOpenChat = false;
	public static String currentChatFriendUserName = null;
	/**
	 * 全局的context
	 */
	public static Context context;
	
	public static TabHost dynNewsTabHost = null;
	/**
	 * 判断是否输入县市
	 */
	public static boolean isInputSetCity = true;

	@Override
	public void onCreate() {
		super.onCreate();
		FusionField.mGlobalContext = this;

		// 注册监听时间（分/钟）的广播类
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		StartBroadcastReceiver receiver = new StartBroadcastReceiver();
		// Registered at runtime because ACTION_TIME_TICK is only delivered to receivers registered
		// in code, not to those declared in the manifest.
		registerReceiver(receiver, filter);
		
		// restartHandler is a field initializer, so it is already set when onCreate runs even
		// though it is declared below.
		Thread.setDefaultUncaughtExceptionHandler(restartHandler);
	}
	
	// 未捕获异常时重启应用
	private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {  
        public void uncaughtException(Thread thread, Throwable ex) {  
            Log.e("BaseApplication", "Uncaught exception on thread " + thread.getName(), ex);
            restartApp();  
        }  
    }; 
    
    public void restartApp() {  
        Intent intent = new Intent();  
        intent.setClassName(this.getPackageName(), "com.garrador.login.WelcomeActivity");  
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);  
        AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);  
        // The alarm must be set before killProcess below, since nothing in this process runs after
        // that call; RTC fires by wall-clock time, one second from now.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,restartIntent); // 1秒钟后重启应用 
        //退出欢迎和主页面   
		if (FusionField.mMainActivity != null) {
			FusionField.mMainActivity.finish();
		}
		//退出其它Activity 
		if (FusionField.mHistoryActivity != null) {
			for (Activity ac : FusionField.mHistoryActivity) {
				ac.finish();
			}
		}
		FusionField.hasGotLocation = false;
        android.os.Process.killProcess(android.os.Process.myPid());    
    }  
}
