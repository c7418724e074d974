package com.baidu.push.util;

import static com.baidu.push.util.PushContant.NOTIFICATION_ICON;
import static com.baidu.push.util.PushContant.SETTINGS_NOTIFICATION_ENABLED;
import static com.baidu.push.util.PushContant.SETTINGS_SOUND_ENABLED;
import static com.baidu.push.util.PushContant.SETTINGS_TOAST_ENABLED;
import static com.baidu.push.util.PushContant.SETTINGS_VIBRATE_ENABLED;
import static com.baidu.push.util.PushContant.SHARED_PREFERENCE_NAME;
import static com.baidu.push.util.PushContant.TAG;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.baidu.push.bean.NotifierInfo;
import com.baidu.push.bean.PushInfo;
import com.garrador.R;

import java.util.Random;

/**
 * Shows push messages as a toast and/or status-bar notification, gated by flags from the
 * client_preferences file.
 */
public class Notifier {

	private final String LOGTAG = TAG; // 百度提供常量
	private Context context; // 上下文
	private SharedPreferences sharedPrefs; // 共享偏好Preference文件参数
	private NotificationManager notificationManager; // 通知管理器参数
	/**
	 * One clock-seeded generator for the class; random ids keep each message as its own
	 * notification rather than replacing the last one.
	 */
	private static final Random random = new Random(
			System.currentTimeMillis()); // 随机数

	public Notifier(Context context) {

		this.context = context;
		sharedPrefs = context.getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Notifies the user of newly received NotifierInfo.
	 * 
	 * @param bean
	 *            NotifierInfo
	 */
	public void notify(NotifierInfo bean, PushInfo pushInfo) {

		Log.d(LOGTAG, "notify()...");

		// With no stored value, notifications default to on and the toast defaults to off.
		if (isNotificationEnabled()) {
			// notify if enabled
			if (isNotificationToastEnabled()) {
				Toast.makeText(context, bean.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
			Log.d(LOGTAG, "接受通知");

			Intent startActivity = new Intent(
					"com.baidu.android.pushservice.action.notification.CLICK");
			startActivity.putExtra("push_info", pushInfo);

			// A fresh random request code gives each message its own PendingIntent.
			// FLAG_UPDATE_CURRENT only rewrites the push_info extra if two codes collide.
			PendingIntent contentIntent = PendingIntent.getBroadcast(context,
					random.nextInt(), startActivity,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Log.d(LOGTAG, "通知用户操作");

			// Compose nBean
			Notification nBean = new Notification();

			nBean.icon = R.drawable.notification;
			// Only lights come from the system defaults. The sound is set explicitly when
			// enabled, and vibration is OR-ed in below only when enabled.
			nBean.defaults = Notification.DEFAULT_LIGHTS;
			if (isNotificationSoundEnabled()) {
				nBean.sound = Uri.parse("android.resource://com.garrador/" + R.raw.im_ring);
			}

			// Vibrate if vibrate is enabled
			if (isNotificationVibrateEnabled()) {
				nBean.defaults |= Notification.DEFAULT_VIBRATE;
			}
			// Tapping the notification dismisses it.
			nBean.flags |= Notification.FLAG_AUTO_CANCEL;
			nBean.when = System.currentTimeMillis();
			nBean.tickerText = bean.getMessage();
			nBean = Notification.Builder.recoverBuilder(context, nBean).setContentTitle(bean.getTitle())
					.setContentText(bean.getMessage()).setContentIntent(contentIntent).build();
			nBean.contentIntent = contentIntent;
			// 发送通知
			notificationManager.notify(random.nextInt(), nBean);

			Log.d(LOGTAG, "发送通知");

		} else {
			Log.w(LOGTAG, "Notificaitons disabled.");
		}
	}

	/**
	 * Notifies the user of newly received NotifierInfo.
	 * 
	 * @param bean
	 *            NotifierInfo
	 */
	public void notify(NotifierInfo bean) {

		Log.d(LOGTAG, "notify()...");

		if (isNotificationEnabled()) {
			// notify if enabled
			if (isNotificationToastEnabled()) {
				// In this overload the toast replaces the status-bar notification, and the
				// notification has no click action. The other overload shows both.
				Toast.makeText(context, bean.getMessage(), Toast.LENGTH_LONG)
						.show();
			}

			else {

				// Compose nBean
				Notification nBean = new Notification();

				nBean.icon = R.drawable.notification;
				nBean.defaults = Notification.DEFAULT_LIGHTS;
				if (isNotificationSoundEnabled()) {
					nBean.sound = Uri.parse("android.resource://com.garrador/" + R.raw.im_ring);
				}

				// Vibrate if vibrate is enabled
				if (isNotificationVibrateEnabled()) {
					nBean.defaults |= Notification.DEFAULT_VIBRATE;
				}
				nBean.flags |= Notification.FLAG_AUTO_CANCEL;
				nBean.when = System.currentTimeMillis();
				nBean.tickerText = bean.getMessage();
				nBean = Notification.Builder.recoverBuilder(context, nBean).setContentTitle(bean.getTitle())
						.setContentText(bean.getMessage()).setContentIntent(null).build();
				// 发送通知
				notificationManager.notify(random.nextInt(), nBean);
			}

		} else {
			Log.w(LOGTAG, "Notificaitons disabled.");
		}
	}

	/**
	 * Get anotation icon
	 * 
	 * @return int
	 * */
	private int getNotificationIcon() {

		return sharedPrefs.getInt(NOTIFICATION_ICON, 0);
	}

	/**
	 * Get anotation enable or Disabled
	 * 
	 * @return boolean
	 * */
	private boolean isNotificationEnabled() {
		return sharedPrefs.getBoolean(SETTINGS_NOTIFICATION_ENABLED, true);
	}

	/**
	 * Get anotation sound enable or Disabled
	 * 
	 * @return boolean
	 * */
	private boolean isNotificationSoundEnabled() {
		return sharedPrefs.getBoolean(SETTINGS_SOUND_ENABLED, true);
	}

	/**
	 * Get anotation vibrate enable or Disabled
	 * 
	 * @return boolean
	 * */
	private boolean isNotificationVibrateEnabled() {
		return sharedPrefs.getBoolean(SETTINGS_VIBRATE_ENABLED, true);
	}

	/**
	 * Get anotation toast enable or Disabled
	 * 
	 * @return boolean
	 * */
	private boolean isNotificationToastEnabled() {
		// Unlike the other switches, the toast is off unless stored as true.
		return sharedPrefs.getBoolean(SETTINGS_TOAST_ENABLED, false);
	}
}
