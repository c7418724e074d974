/*
 * Backs a list of large web images from an array of URLs, one WebImageView row per URL. Any item
 * click is reported to the caller's Handler as an empty message with what 0.
 */
package com.garrador.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.garrador.R;
import com.garrador.util.view.WebImageView;

public class BigImageAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	/**
	 * Starts as an empty array, so a null bigimages argument gives a count of zero instead of
	 * failing in getCount.
	 */
	private String[] images = new String[] {};
	private Resources resources = null;
	private Context mContext = null;
	private LayoutInflater inflater;
	private Handler mHandler;

	public BigImageAdapter(Context context, Handler handler, String[] bigimages) {
		mContext = context;
		mHandler = handler;
		resources = mContext.getResources();
		if (bigimages != null) {
			images = bigimages;
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.show_images_item, null);
		}
		WebImageView iv = (WebImageView) view.findViewById(R.id.itemImage);
		// Called on the possibly reused view before the placeholder and new URL are set, so a
		// recycled row is reset before it shows another image.
		iv.destoryDraw();
		iv.setPlaceholderImage(R.anim.loading);
		iv.setImageUrl(images[index]);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		mHandler.sendEmptyMessage(0);
	}

}
