package com.garrador.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.util.ViewUtil;
import com.garrador.util.imageframe.ImageBucket;
import com.garrador.util.imageframe.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表：每个相册显示第一张图片的缩略图、相册名和图片数
 */
public class ImageBucketAdapter extends BaseAdapter {

	/** 缩略图的高度(像素) */
	private static final int THUMB_HEIGHT = 160;
	private List<ImageBucket> dataList = new ArrayList<ImageBucket>();
	private LayoutInflater inflater;
	/** 已读取的缩略图，按图片路径 */
	private Map<String, Bitmap> thumbs = new HashMap<String, Bitmap>();

	/**
	 * @param handler 调用者的Handler，本列表不发消息
	 */
	public ImageBucketAdapter(Activity activity, Handler handler, List<ImageBucket> list) {
		inflater = LayoutInflater.from(activity);
		if (list != null) {
			dataList = list;
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_bucket_item, null);
		}
		ImageBucket bucket = dataList.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.count)).setText(bucket.count + "张");
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			image.setImageBitmap(getThumb(bucket.imageList.get(0), THUMB_HEIGHT, thumbs));
		} else {
			image.setImageBitmap(null);
		}
		return convertView;
	}

	/**
	 * 图片的缩略图(没有系统缩略图时按高度采样读原图)，读过的存入cache
	 */
	public static Bitmap getThumb(ImageItem item, int height, Map<String, Bitmap> cache) {
		String path = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
		if (path == null) {
			return null;
		}
		if (!cache.containsKey(path)) {
			cache.put(path, ViewUtil.getBitmap(path, height));
		}
		return cache.get(path);
	}
}
