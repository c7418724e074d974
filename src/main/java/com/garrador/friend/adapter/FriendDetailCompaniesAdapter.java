/*
 * Binds a list of CompanyBean items to list rows, each showing the company name, its line, a fixed
 * flag icon and, when present, a friend-names line cut to 40 characters. Clicking a row stamps the
 * current user name onto that bean and opens the company detail screen through IntentUtil.
 * reFreshView swaps in a new non-empty list and posts message 0 to the adapter's own Handler,
 * which invalidates the data set on that handler's thread. A null or empty list instead sends
 * message 110 to the parent handler, if one was given.
 */
package com.garrador.friend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.company.bean.CompanyBean;
import com.garrador.friend.bean.FriendBean;
import com.garrador.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendDetailCompaniesAdapter extends BaseAdapter {
	private List<CompanyBean> mData = new ArrayList<CompanyBean>();
	private Context mContext = null;
	private LayoutInflater layoutInflater = null;
	private Handler parentHandler = null;
	/**
	 * Message 0, posted only by reFreshView, invalidates the data set on the looper of the thread
	 * that built the adapter; other codes are ignored.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				notifyDataSetInvalidated();
				break;
			}
		}
	};
	private String currentUserName;
	public FriendDetailCompaniesAdapter(
			Context context,
			Handler handler,
			List<CompanyBean> data,
			String currentUserName) 
	{
		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		// A null or empty list keeps the initial empty ArrayList, so getCount returns 0 and
		// getView is never asked for a row.
		if (data != null) {
			if (data.size() > 0) {
				// The caller's list is held by reference, not copied.
				mData = data;
			}
		}

		this.parentHandler = handler;
		this.currentUserName = currentUserName;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CompanyBean bean = mData.get(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.company_list_item, null);
		}

		TextView company_name = (TextView) convertView.findViewById(R.id.company_name);
		company_name.setText(bean.getCompanyName());

		TextView company_line = (TextView) convertView.findViewById(R.id.company_line);
		company_line.setText(bean.getCompanyLine());
		
		// The tag is the row's position; the click listener below captures the bean directly
		// instead of reading it.
		convertView.setTag(position);
		
		ImageView company_flag = (ImageView) convertView.findViewById(R.id.company_flag);
		company_flag.setImageDrawable(null);

		Drawable draw = mContext.getResources().getDrawable(R.drawable.my_friend);

		//display Friends
		TextView company_about_friends = (TextView) convertView.findViewById(R.id.company_about_friends);
		String about_friends = bean.getFriendNames();
		if (about_friends == null || "".equals(about_friends)) {
			company_about_friends.setVisibility(android.view.View.GONE);
		} else {
			company_about_friends.setVisibility(android.view.View.VISIBLE);
			// Friend names over 40 UTF-16 units are cut, e.g. a 55-unit string shows its first 40
			// after the label prefix.
			if (about_friends.length() > 40)
				company_about_friends.setText("相关好友："+ about_friends.substring(0, 40));
			else
				company_about_friends.setText("相关好友："+ about_friends);
		}

		company_flag.setImageDrawable(draw);

		// The listener is replaced on every bind, so a recycled row opens the bean for its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bean.setFromUserName(currentUserName);
				IntentUtil.gotoCompanyDetailActivity(mContext, bean);
			}
		});
		return convertView;
	}

	public void reFreshView(List<CompanyBean> list, String addingFriendUserName, FriendBean friendInfo)
	{
		if(list != null && list.size()>0)
		{
			// Clearing changes the list held until now, which may be the caller's list from the
			// constructor or from an earlier refresh.
			if (mData != list) {
				mData.clear();
			}
			mData = list;
			// The new list is shown only after the handler runs message 0.
			mHandler.sendEmptyMessage(0);
		}else{
			if (parentHandler != null) {
				parentHandler.sendEmptyMessage(110);
			}
		}
	}
}
