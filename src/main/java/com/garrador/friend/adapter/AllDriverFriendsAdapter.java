/*
 * Binds a list of FriendBean entries to recycled friends_list_item rows, keeping view lookups in a
 * ListItemView holder stored as the row tag. Each row gets an icon from one of three sources
 * (default bitmap, async loader or local file), a display name built from the name, note name and
 * user name, and an action text. That action text shows the city for "double_way" friends, or an
 * invite link for everyone else. As an item click listener, it maps list positions, offset by one,
 * to a friend detail screen.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.friend.bean.FriendBean;
import com.garrador.util.ImageUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.Utils;
import com.garrador.util.asyn.AsynImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AllDriverFriendsAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private Context mContext = null;
	private List<FriendBean> mData = new ArrayList<FriendBean>();
	private LayoutInflater inflater;
	private AsynImageLoader mImageLoader = null;
	private Bitmap bmp = null;
	private Handler handler;

	/**
	 * The caller's list is kept as the same object, so later changes to it show in getCount. The
	 * default icon is decoded once and shared by every row.
	 */
	public AllDriverFriendsAdapter(Context context, List<FriendBean> list,
			Handler handler) {
		this.mContext = context;
		mImageLoader = new AsynImageLoader(handler);
		bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_friend_icon);
		this.mData = list;
		this.handler = handler;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int positoin) {
		return mData.get(positoin);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the row's child views so that recycled rows skip findViewById. It is attached with
	 * setTag when a row is first inflated.
	 */
	static class ListItemView {

		TextView number;

		TextView name;

		TextView action_text;

		ImageView friend_icon;

	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friends_list_item, null);
			listItemView = new ListItemView();
			listItemView.friend_icon = (ImageView) convertView
					.findViewById(R.id.friend_icon);

			listItemView.name = (TextView) convertView
					.findViewById(R.id.friend_name);

			listItemView.number = (TextView) convertView
					.findViewById(R.id.friend_number);

			listItemView.action_text = (TextView) convertView
					.findViewById(R.id.action_text);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// friends_list_item is a shared layout, so every row, new or recycled, hides the driver
		// part and shows the friend part.
		convertView.findViewById(R.id.driver).setVisibility(View.GONE);

		convertView.findViewById(R.id.friend_llt).setVisibility(View.VISIBLE);
		final FriendBean driverFriendInfo = mData.get(position);
		String url;
		String photoLocalPath;
		// Icon choice: no URL gives the default bitmap. A URL with no local file name is handed to
		// the async loader, with the URL stored as the view tag, since loadBitmap receives only
		// the view and the default. Otherwise the local file is decoded. Any exception falls back
		// to the default bitmap.
		try {
			url = driverFriendInfo.getMinImageUrl();
			photoLocalPath = Utils.getLocalBitmapName(url);
			if (TextUtils.isEmpty(url)) {
				listItemView.friend_icon.setImageBitmap(bmp);
			} else {
				if (TextUtils.isEmpty(photoLocalPath)) {
					listItemView.friend_icon.setTag(url);
					mImageLoader.loadBitmap(listItemView.friend_icon, bmp);
				} else {
					Bitmap bitmapFromData = ImageUtil.getBitmapFromData(
							mContext, photoLocalPath, 480, 270);
					listItemView.friend_icon.setImageBitmap(bitmapFromData);
				}
			}
		} catch (Exception e) {
			listItemView.friend_icon.setImageBitmap(bmp);
		}

		listItemView.number.setText(driverFriendInfo.getCooperationCount());
		listItemView.number.setTextColor(0xFF57B248);
		listItemView.number.setTextSize(16);
		listItemView.number.getPaint().setFakeBoldText(true);
		listItemView.action_text.setVisibility(View.VISIBLE);

		listItemView.action_text.setTextColor(0xFF57B248);

		// Name rules: name "Li" and note "Boss" give "Li(Boss)". Only one non-empty gives that
		// one. Both empty gives the user name.
		if (!driverFriendInfo.getName().isEmpty()
				&& !driverFriendInfo.getNoteName().isEmpty()) {
			listItemView.name.setText(driverFriendInfo.getName() + "("
					+ driverFriendInfo.getNoteName() + ")");
		} else if (!driverFriendInfo.getName().isEmpty()
				&& (driverFriendInfo.getNoteName().isEmpty())) {
			listItemView.name.setText(driverFriendInfo.getName());
		} else if (driverFriendInfo.getName().isEmpty()
				&& !driverFriendInfo.getNoteName().isEmpty()) {
			listItemView.name.setText(driverFriendInfo.getNoteName());
		} else if (driverFriendInfo.getName().isEmpty()
				&& driverFriendInfo.getNoteName().isEmpty()) {
			listItemView.name.setText(driverFriendInfo.getUserName());
		}

		// Mutual friends show their city as plain text; all others get an invite link for their
		// user name.
		if ("double_way".equals(driverFriendInfo.getGroupName())) {
			listItemView.action_text.setText(driverFriendInfo.getCity());
			// A recycled row may still carry an invite listener
			listItemView.action_text.setOnClickListener(null);
		} else {
			listItemView.action_text.setText("邀请开通");
			listItemView.action_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentUtil.gotoInviteFriend(mContext,
							driverFriendInfo.getUserName());
				}
			});
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not treated as a data row, and position n maps to item n-1. For example,
		// position 1 opens mData[0], and the bound mData.size() keeps the last position in range.
		if (position > 0 && position <= mData.size()) {
			final FriendBean friendInfo = mData.get(position - 1);
			IntentUtil.gotoFriendDetailActivity(mContext, friendInfo);
		}
	}
}
