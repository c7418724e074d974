package com.garrador.util.asyn;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.garrador.util.ImageUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：图片地址取自imageView.getTag()，依次从内存、本地文件、网络获取，
 * 下载后保存到本地，结果通过handler.post显示
 * 
 */
public class AsynImageLoader {

	private Handler mHandler;

	/** 内存缓存，以图片地址为Key */
	private Map<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();

	/** 所有加载器共用的下载线程 */
	private static ExecutorService mExecutor = Executors.newFixedThreadPool(3);

	public AsynImageLoader(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 加载图片，加载完成前显示默认图片
	 * @param imageView 图片地址保存在它的tag中
	 * @param defaultBitmap 默认图片
	 */
	public void loadBitmap(final ImageView imageView, Bitmap defaultBitmap) {
		imageView.setImageBitmap(defaultBitmap);
		Object tag = imageView.getTag();
		if (tag == null) {
			return;
		}
		final String url = tag.toString();
		Bitmap cached = getFromCache(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				if (bitmap == null) {
					return;
				}
				synchronized (mCache) {
					mCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 列表项被复用时tag已改变，不再显示
						if (url.equals(String.valueOf(imageView.getTag()))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap getFromCache(String url) {
		synchronized (mCache) {
			SoftReference<Bitmap> ref = mCache.get(url);
			Bitmap bitmap = ref == null ? null : ref.get();
			return bitmap == null || bitmap.isRecycled() ? null : bitmap;
		}
	}

	/**
	 * 先读取本地保存的图片，没有再从网络下载并保存到本地
	 */
	private Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			String fileName = ImageUtil.getPictureName(url);
			bitmap = ImageUtil.getBitmapFromData(FusionField.mGlobalContext, fileName);
			if (bitmap == null) {
				bitmap = ImageUtil.getBitmapByIntentUrl(url);
				if (bitmap != null) {
					// 图片保存本地
					boolean result = ImageUtil.saveBitmapToData(FusionField.mGlobalContext, bitmap,
							ImageUtil.getImgName(url), ImageUtil.Extension.jpeg);
					if (result) {
						FusionField.localPhotos.put(url, fileName);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e("asynimage", "加载图片失败:" + e.getMessage());
		}
		return bitmap;
	}

	/**
	 * 释放内存中缓存的图片
	 */
	public void releaseBitmapCache() {
		synchronized (mCache) {
			mCache.clear();
		}
	}
}
