/*
 * Feeds a grid with one WebImageView per image URL, inflating the small or big cell layout
 * according to the type string given at construction. The image view is kept as the cell's tag so
 * recycled cells reuse it, and reflushImage swaps the URL array and redraws.
 */
package com.garrador.news.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garrador.R;
import com.garrador.news.util.NewsContent;
import com.garrador.util.view.WebImageView;

/**
 * 功能：显示图片GridView
 */
public class ShowImageAdapter extends BaseAdapter {

	private Handler mHandler;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Empty default so that a null array from the constructor gives zero cells rather than
	 * failing.
	 */
	private String[] s_imgs = new String[] {};
	private String show_image_type;

	public ShowImageAdapter(Context context, Handler handler,
			String[] s_imgs, String show_image_type) {
		if (s_imgs != null) {
			this.s_imgs = s_imgs;
		}
		this.show_image_type = show_image_type;
		mContext = context;
		mHandler = handler;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * A null array is ignored and the current images stay.
	 */
	public void reflushImage(String[] s_imgs) {
		if (s_imgs != null) {
			this.s_imgs = s_imgs;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return s_imgs.length;
	}

	@Override
	public Object getItem(int position) {
		return s_imgs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		WebImageView itemImage;
		if (convertView == null) {
			// The type is only checked when a new cell is inflated; recycled cells keep their
			// layout.
			if (NewsContent.SHOW_IMAGE_SMALL.equals(show_image_type)) {
				convertView = inflater.inflate(R.layout.images_item_layout,
						null);
			} else if (NewsContent.SHOW_IMAGE_BIG.equals(show_image_type)) {
				convertView = inflater.inflate(
						R.layout.images_item_big_layout, null);
			}
			itemImage = (WebImageView) convertView
					.findViewById(R.id.itemImage);
			convertView.setTag(itemImage);
		}

		itemImage = (WebImageView) convertView.getTag();
		// destoryDraw is called on the reused view before the new URL is set.
		itemImage.destoryDraw();
		itemImage.setImageUrl(s_imgs[position]);

		return convertView;
	}

}
