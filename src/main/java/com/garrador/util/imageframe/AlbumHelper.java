package com.garrador.util.imageframe;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.garrador.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从系统相册(MediaStore)读取图片，按所在目录分组
 * 
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver cr;

	/** 缩略图，以图片id为Key */
	private Map<String, String> thumbnailList = new HashMap<String, String>();

	/** 相册，以目录id为Key */
	private Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();

	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * 获取相册列表
	 * @param refresh 是否重新读取
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void getThumbnail() {
		thumbnailList.clear();
		Cursor cursor = null;
		try {
			cursor = cr.query(Thumbnails.EXTERNAL_CONTENT_URI,
					new String[] { Thumbnails.IMAGE_ID, Thumbnails.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					thumbnailList.put(String.valueOf(cursor.getInt(0)), cursor.getString(1));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e("albumhelper", "读取缩略图失败:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void buildImagesBucketList() {
		getThumbnail();
		bucketList.clear();
		Cursor cursor = null;
		try {
			cursor = cr.query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID,
					Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA }, null, null,
					Media.DATE_MODIFIED + " desc");
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String id = cursor.getString(0);
					String bucketId = cursor.getString(1);
					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cursor.getString(2);
						bucket.imageList = new ArrayList<ImageItem>();
						bucketList.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = id;
					item.imagePath = cursor.getString(3);
					item.thumbnailPath = thumbnailList.get(id);
					bucket.imageList.add(item);
					bucket.count++;
				} while (cursor.moveToNext());
			}
			hasBuildImagesBucketList = true;
		} catch (Exception e) {
			LogUtil.e("albumhelper", "读取相册失败:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
