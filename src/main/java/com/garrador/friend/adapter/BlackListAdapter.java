/*
 * Shows blacklisted FriendBean entries. Entries of type "0" become divider rows showing their
 * describe text, and all others become friend rows with an underlined "restore friend" link.
 * Confirming the restore dialog posts an AddFriendRequest and immediately rewrites the friend's
 * group to "double_way" in the local database. The adapter copies the data into its own list.
 * reFreshList stages new data in cache, and mHandler swaps it into mData and invalidates the view.
 * mHandler also shows the success and failure toasts for messages 2000 and 2001.
 */
package com.garrador.friend.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.db.FriendDBHelper;
import com.garrador.friend.bean.FriendBean;
import com.garrador.friend.request.AddFriendRequest;
import com.garrador.util.ImageUtil;
import com.garrador.util.Utils;
import com.garrador.util.asyn.AsynImageLoader;
import com.garrador.util.httputils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class BlackListAdapter extends BaseAdapter {

	private List<FriendBean> mData = new ArrayList<FriendBean>();

	private List<FriendBean> cache = new ArrayList<FriendBean>();

	public List<String> mSelectedView = new ArrayList<String>();

	private Context mContext = null;

	private FriendDBHelper mFriendDBHelper = null;

	private AddFriendRequest addFriend = null;

	private AsynImageLoader mImageLoader = null;

	private Bitmap bmp = null;

	public BlackListAdapter(Context context, List<FriendBean> list) {
		this.mContext = context;
		// mHandler is declared further down, but field initializers run before the constructor
		// body, so it is already set when passed here and to the image loader.
		addFriend = new AddFriendRequest(this.mContext, mHandler);
		this.mData.clear();
		mFriendDBHelper = new FriendDBHelper(context);
		// The list is copied, so later changes by the caller are not seen; null leaves the adapter
		// empty.
		if (list != null) {
			this.mData.addAll(list);
		}

		bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_friend_icon);

		mImageLoader = new AsynImageLoader(mHandler);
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
	public long getItemId(int positoin) {
		return positoin;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call with no convertView reuse, so divider and friend
		// layouts are never mixed up on recycled rows.
		View view = null;

		final FriendBean friendInfo = mData.get(position);

		if ("0".equals(friendInfo.getType())) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.friends_list_item_divider, null);
			TextView list_item_divider_time = (TextView) view
					.findViewById(R.id.list_item_divider_time);
			// Concatenating with "" turns a null describe into the text "null" instead of failing.
			list_item_divider_time.setText("" + friendInfo.getDescribe());
		} else {

			view = LayoutInflater.from(mContext).inflate(
					R.layout.friends_list_item, null);

			ImageView friend_icon = (ImageView) view
					.findViewById(R.id.friend_icon);

			String url = null;
			String photoLocalPath = null;
			try {
				url = friendInfo.getMinImageUrl();
				photoLocalPath = Utils.getLocalBitmapName(url);
				if (TextUtils.isEmpty(url)) {
					friend_icon.setImageBitmap(bmp);
				} else {
					if (TextUtils.isEmpty(photoLocalPath)) {
						friend_icon.setTag(url);
						mImageLoader.loadBitmap(friend_icon, bmp);
					} else {
						Bitmap bitmapFromData = ImageUtil.getBitmapFromData(
								mContext, photoLocalPath, 480, 270);
						friend_icon.setImageBitmap(bitmapFromData);
					}
				}
			} catch (Exception e) {
				friend_icon.setImageBitmap(bmp);
			}
			TextView name = (TextView) view.findViewById(R.id.friend_name);

			// When both names are set, the combined form is used only for names of 2 to 4
			// characters. For example, name "Zhang" (5) with note "Z" shows just "Z". When both
			// are empty, the text keeps the layout's default.
			if (!friendInfo.getName().isEmpty()
					&& !friendInfo.getNoteName().isEmpty()) {
				int nameLength = friendInfo.getName().length();
				if (nameLength <= 4 && nameLength >= 2) {
					name.setText(friendInfo.getName() + "("
							+ friendInfo.getNoteName() + ")");
				} else {
					name.setText(friendInfo.getNoteName());
				}
			} else if (!friendInfo.getName().isEmpty()
					&& (friendInfo.getNoteName().isEmpty())) {
				name.setText(friendInfo.getName());
			} else if (friendInfo.getName().isEmpty()
					&& !friendInfo.getNoteName().isEmpty()) {
				name.setText(friendInfo.getNoteName());
			}

			final String userName = friendInfo.getUserName();

			final TextView number = (TextView) view
					.findViewById(R.id.friend_number);
			number.setText(friendInfo.getCooperationCount());
			final TextView action = (TextView) view
					.findViewById(R.id.action_text);
			action.setVisibility(View.VISIBLE);
			// setFlags replaces the whole paint flag set with the underline flag, so any other
			// flags the text paint had are dropped.
			action.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			action.setText("恢复好友");
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(userName);
				}
			});
		}

		return view;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Swaps the staged cache into the shown list. Because this happens on the handler's
			// thread, mData only changes here.
			case 0:
				mData.clear();
				mData.addAll(cache);
				notifyDataSetInvalidated();
				break;
			case 2000:
				Toast.makeText(mContext, "恢复成功", Toast.LENGTH_SHORT).show();
				break;
			case 2001:
				Toast.makeText(mContext, "恢复失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * A null list is ignored. The copy into cache means that later changes by the caller do not
	 * reach the adapter, and the message defers the swap to mHandler.
	 */
	public void reFreshList(List<FriendBean> list) {
		if (list != null) {
			cache.clear();
			cache.addAll(list);
			mHandler.sendEmptyMessage(0);
		}
	}

	private void showDialog(final String userName) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("是否恢复好友");
		builder.setMessage("对方将重新收到添加好友短信");
		builder.setPositiveButton("确定恢复",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The request is sent and the local group is set to "double_way" in the
						// same click, without waiting for the result messages. The row stays
						// listed until reFreshList is called with new data.
						addFriend.createPara(userName, "0", "");
						HttpUtils.sendPostRequest(addFriend);
						ContentValues cv = new ContentValues();
						cv.put("user_name", userName);
						cv.put("group_name", "double_way");
						mFriendDBHelper.update(cv);
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}

}
