package com.garrador.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 界面相关工具类
 * 
 */
public class ViewUtil {

	/**
	 * 初始化WebView的设置：支持JS、DOM存储、缓存及缩放
	 */
	public static void initWebViewSettings(Context context, WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
	}

	/**
	 * 按屏幕高度采样读取本地图片，失败时返回null
	 * @param filePath 图片路径
	 * @param displayHeight 屏幕高度
	 */
	public static Bitmap getBitmap(String filePath, int displayHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 先只读取图片的大小
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int sampleSize = 1;
			if (displayHeight > 0) {
				while (options.outHeight / sampleSize > displayHeight) {
					sampleSize *= 2;
				}
			}
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(filePath, options);
		} catch (Exception e) {
			LogUtil.e("viewutil", "读取图片失败:" + e.getMessage());
		} catch (OutOfMemoryError e) {
			LogUtil.e("viewutil", "读取图片内存不足:" + e.getMessage());
		}
		return null;
	}
}
