/*
 * Feeds a gallery of home photos whose positions wrap modulo 3, pairing each HomePhotoBean in
 * mData with the Bitmap at the same index in mBitmap. The reFreshView overloads stage new data in
 * cache and new bitmaps in mBitmap, then post message 0 so that mHandler copies cache into mData
 * and redraws. Clicking a non-default photo opens WebViewActivity with that photo's action URL.
 * destoryCache recycles every held bitmap and releases the loader's cache.
 */
package com.garrador.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garrador.R;
import com.garrador.bean.HomePhotoBean;
import com.garrador.more.WebViewActivity;
import com.garrador.util.ImageUtil;
import com.garrador.util.asyn.AsynImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsGalleryAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private List<HomePhotoBean> mData = new ArrayList<HomePhotoBean>();
	private List<Bitmap> mBitmap = new ArrayList<Bitmap>();
	private List<HomePhotoBean> cache = new ArrayList<HomePhotoBean>();
	private Resources resources = null;
	private Bitmap mDefaultBitmap = null;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mData.clear();
				mData.addAll(cache);
				notifyDataSetChanged();
				break;

			default:
				break;
			}
		}

	};
	private Context mContext = null;
	private AsynImageLoader mImageLoader;

	public NewsGalleryAdapter(Context context, List<HomePhotoBean> data) {
		mContext = context;
		resources = mContext.getResources();
		mBitmap.clear();
		mDefaultBitmap = BitmapFactory.decodeResource(resources, R.drawable.sypic);
		mImageLoader = new AsynImageLoader(mHandler);
		if (data != null) {
			mData.clear();
			mData.addAll(data);
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions wrap every three, so positions 1, 4 and 7 all map to item 1.
		return position % 3;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void initView(ViewHolder vh, View cV) {
		vh.image = (ImageView) cV.findViewById(R.id.image);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.news_gallery_item, null);
			initView(vh, convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ImageUtil.destoryImagesDraw(vh.image);
		try {
			// Example: position 5 gives i = 2. That row is drawn only when mData holds at least
			// three entries, and it uses the default bitmap unless mBitmap has a non-null entry at
			// index 2.
			int i = position % 3;
			if (i >= 0 && i < mData.size()) {
				if (mBitmap == null || (mBitmap!=null&&mBitmap.size() == 0)||mBitmap.size() <= i||mBitmap.get(i)==null) 
				{
					vh.image.setImageBitmap(mDefaultBitmap);
				} else {
					vh.image.setImageBitmap(mBitmap.get(i));
				}
			}
		} catch (Resources.NotFoundException e) {
			try {
				vh.image.setImageBitmap(mDefaultBitmap);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return convertView;
	}
	
	public void reFreshView(List<HomePhotoBean> data, List<Bitmap> bitmaps) {
		if (data != null) {
			cache.clear();
			cache.addAll(data);
			// Old bitmaps are dropped, not recycled, since they may still be on screen or passed
			// back in.
			List<Bitmap> next = new ArrayList<Bitmap>(bitmaps);
			mBitmap.clear();
			mBitmap.addAll(next);
			// Message 0 replaces mData with cache, so the bitmap-only overload below also
			// re-applies the last data list staged here.
			mHandler.sendEmptyMessage(0);
		}
	}

	public void reFreshView(List<Bitmap> bitmaps) {
		// A null or empty list is ignored, so the current bitmaps stay.
		if (bitmaps != null && bitmaps.size() > 0) {
			List<Bitmap> next = new ArrayList<Bitmap>(bitmaps);
			mBitmap.clear();
			mBitmap.addAll(next);
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the same modulo-3 mapping as getView, so mData must hold at least position % 3 + 1
		// entries.
		HomePhotoBean homePhotoInfo = mData.get(position%3);
		if(!homePhotoInfo.isDefaultPhoto()){
			String photoActionUrl = homePhotoInfo.getPhotoActionUrl();
			
			Intent intent = new Intent();
			intent.setClass(mContext, WebViewActivity.class);
			intent.putExtra("url", photoActionUrl);
			intent.putExtra("tittle","物流助手");
			mContext.startActivity(intent);
		}
	}

	public void destoryCache() {
		mImageLoader.releaseBitmapCache();
		destoryBitmap();
	}
	
	/**
	 * Afterwards mBitmap is empty, so getView shows mDefaultBitmap for every row until new bitmaps
	 * arrive.
	 */
	private void destoryBitmap(){
		for(Bitmap bp:mBitmap){
			if (bp!=null) {
				bp.recycle();
			}
		}
		mBitmap.clear();
		System.gc();
	}

	private class ViewHolder {
		ImageView image;
	}

	public List<Bitmap> getmBitmap() {
		return mBitmap;
	}

	public List<HomePhotoBean> getmData() {
		return mData;
	}
}
