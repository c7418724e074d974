/*
 * Backs a list for choosing friends to share with, using the same row layout and avatar and name
 * logic as the say-hello friend list. Selections are stored by user name in a static map that the
 * constructor clears. The check box appears only for friends whose group name is "double_way", and
 * row taps on other friends are ignored. Every bind and every selection change posts message 1 to
 * the handler, and destoryCache releases the async loader's bitmap cache.
 */
package com.garrador.friend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.friend.bean.FriendBean;
import com.garrador.util.ImageUtil;
import com.garrador.util.Utils;
import com.garrador.util.asyn.AsynImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareCompanyToFriendsAdapter extends BaseAdapter {
	/**
	 * Filled by copying the constructor's list, so later changes to the caller's list do not reach
	 * the adapter; on null or empty input it stays empty and message 110 is posted.
	 */
	public List<FriendBean> mData = new ArrayList<FriendBean>();
	/**
	 * Static map shared by every instance, with the user name as key and value; a present key
	 * means selected, and each new adapter starts with it cleared.
	 */
	public static Map<String, String> mSelectedView = new HashMap<String, String>();
	private Context mContext = null;
	private Handler handler = null;
	// 异步图片加载类
	private AsynImageLoader mImageLoader = null;
	/**
	 * Default avatar, decoded once; used when there is no URL, as the async placeholder, and after
	 * any exception.
	 */
	private Bitmap bmp = null;
	private LayoutInflater inflater;

	public ShareCompanyToFriendsAdapter(Context context, Handler handler,
			List<FriendBean> data) {
		this.mContext = context;
		this.handler = handler;
		mImageLoader = new AsynImageLoader(handler);
		if (data != null && data.size() != 0) {
			this.mData.addAll(data);
		} else {
			// 没有好友数据
			this.handler.sendEmptyMessage(110);
		}
		this.bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_friend_icon);
		inflater = LayoutInflater.from(mContext);
		mSelectedView.clear();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Inflates a new row and caches its three child views in a holder stored as the tag, so
		// recycled views reuse them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friends_list_item, null);
			listItemView = new ListItemView();
			listItemView.friend_icon = (ImageView) convertView
					.findViewById(R.id.friend_icon);
			listItemView.name = (TextView) convertView
					.findViewById(R.id.friend_name);
			listItemView.number = (TextView) convertView
					.findViewById(R.id.friend_number);
			convertView.setTag(listItemView); // 通过setTag将listItemView和convertView绑定
		} else {
			listItemView = (ListItemView) convertView.getTag(); // 从Tag中取出listItemView
		}
		// Reset on every bind, so recycled views never keep the driver section visible.
		convertView.findViewById(R.id.driver).setVisibility(View.GONE);
		convertView.findViewById(R.id.friend_llt).setVisibility(View.VISIBLE);
		FriendBean driverFriendInfo;
		driverFriendInfo = (FriendBean) (mData.get(position));
		// An empty URL gives the default; a URL with no local name is set as the tag and passed to
		// the async loader with the default; otherwise the local file is decoded. Any exception
		// shows the default.
		try {
			String url = driverFriendInfo.getMinImageUrl();
			String photoLocalPath = Utils.getLocalBitmapName(url);
			if (TextUtils.isEmpty(url)) {
				listItemView.friend_icon.setImageBitmap(bmp);
			} else if (TextUtils.isEmpty(photoLocalPath)) {
				listItemView.friend_icon.setTag(url);
				mImageLoader.loadBitmap(listItemView.friend_icon, bmp);
			} else {
				Bitmap bitmapFromData = ImageUtil.getBitmapFromData(mContext,
						photoLocalPath, 480, 270);
				listItemView.friend_icon.setImageBitmap(bitmapFromData);
			}
		} catch (Exception e) {
			listItemView.friend_icon.setImageBitmap(bmp);
		}

		listItemView.number.setText(driverFriendInfo.getCooperationCount());
		// Name "A" and note "B" gives "A(B)"; only one set shows that one; both empty shows the
		// user name. Neither getter may return null.
		if (!driverFriendInfo.getName().isEmpty()
				&& !driverFriendInfo.getNoteName().isEmpty()) {
			listItemView.name
					.setText(driverFriendInfo.getName() + "("
							+ driverFriendInfo.getNoteName() + ")");
		} else if (!driverFriendInfo.getName().isEmpty()
				&& driverFriendInfo.getNoteName().isEmpty()) {
			listItemView.name.setText(driverFriendInfo.getName());
		} else if (driverFriendInfo.getName().isEmpty()
				&& !driverFriendInfo.getNoteName().isEmpty()) {
			listItemView.name.setText(driverFriendInfo.getNoteName());
		} else if (driverFriendInfo.getName().isEmpty()
				&& driverFriendInfo.getNoteName().isEmpty()) {
			listItemView.name.setText(driverFriendInfo.getUserName());
		}

		// 得到该行好友的用户号码
		final String userName = driverFriendInfo.getUserName();
		final CheckBox checkBox = (CheckBox) convertView
				.findViewById(R.id.action_check);
		// 只有双向好友可以被选择
		if("double_way".equals(driverFriendInfo.getGroupName())){
			checkBox.setVisibility(View.VISIBLE);
		}else{
			checkBox.setVisibility(View.GONE);
		}
		// Set from the map even while the box is hidden, since a recycled view keeps the previous
		// row's check state.
		if (mSelectedView.get(userName) != null) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		// The click has already toggled the box, so its new state is copied into the map; a hidden
		// box cannot be clicked.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				if (cb.isChecked()) {
					mSelectedView.put(userName, userName);
				} else {
					mSelectedView.remove(userName);
				}
				handler.sendEmptyMessage(1);
			}
		});
		// A tap anywhere on a row that shows a check box toggles the selection and keeps the check
		// box in step with the map.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without this check, a tap on a friend who is not double_way would add them to
				// the map with no visible box.
				if (checkBox.getVisibility() != View.VISIBLE) {
					return;
				}
				if (mSelectedView.get(userName) != null) {
					mSelectedView.remove(userName);
					checkBox.setChecked(false);
				} else {
					mSelectedView.put(userName, userName);
					checkBox.setChecked(true);
				}
				handler.sendEmptyMessage(1);
			}
		});
		// Posted on every bind as well as on every selection change.
		handler.sendEmptyMessage(1);
		return convertView;
	}

	/**
	 * Row view holder stored as the row view's tag.
	 */
	static class ListItemView {
		ImageView friend_icon;

		TextView name;

		TextView number;

	}
	/**
	 * 释放图片所占用的内存资源
	 */
	public void destoryCache() {
		// Only the loader's cache is released; the default bitmap in bmp is kept.
		mImageLoader.releaseBitmapCache();
	}

}
