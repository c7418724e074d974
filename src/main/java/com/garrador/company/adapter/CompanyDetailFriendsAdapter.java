/*
 * Shows the friends linked to a company as rows of avatar and name, and opens a friend's detail
 * screen on click. The constructor copies the given friends into its own list. reFreshView copies
 * new data into cache and posts a message. mHandler then replaces mData with the cached friends
 * and invalidates the list on the thread that built the adapter.
 */
package com.garrador.company.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.friend.bean.FriendBean;
import com.garrador.util.IntentUtil;
import com.garrador.util.view.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailFriendsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	
	private List<FriendBean> mData = new ArrayList<FriendBean>();
	private List<FriendBean> cache = new ArrayList<FriendBean>();
    private LayoutInflater inflater = null;
    private Context mContext ;
	
	public CompanyDetailFriendsAdapter(Context mContext,List<FriendBean> data) {
		super();
		this.mContext = mContext;
		mData.clear();
		if(data != null){
			mData.addAll(data);
		}
		inflater = LayoutInflater.from(mContext);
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
	public View getView(int position, View view, ViewGroup parent) {
		
        if(view == null ){
            view = inflater.inflate(R.layout.company_detail_friend_item,null);
            
        }
        FriendBean friendInfo = mData.get(position);
        WebImageView my_header = (WebImageView) view.findViewById(R.id.my_header);
        my_header.destoryDraw();
		my_header.setPlaceholderImage(R.drawable.default_friend_icon);
		// Every bind, including one on a recycled row, resets the header, sets the placeholder and
		// then loads this friend's small-image URL, in that order.
		my_header.setImageUrl(friendInfo.getMinImageUrl());
		
		TextView friendName = (TextView) view.findViewById(R.id.friend_name);
		String name = friendInfo.getName();
		// The name falls back to the note name, then to the user name, whenever the earlier one is
		// null or empty.
		if(TextUtils.isEmpty(name)){
			name = friendInfo.getNoteName();
			if(TextUtils.isEmpty(name)){
				name = friendInfo.getUserName() ;
			}
		}
		friendName.setText(""+name);
		
	    return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the list's position argument directly, not a view tag.
		IntentUtil.gotoFriendDetailActivity(mContext, mData.get(position));
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 0:
				mData.clear();
				mData.addAll(cache);
				notifyDataSetInvalidated();
				break;
			}
		};
	};
	
	public void reFreshView(List<FriendBean> list){
		// A null list is ignored and the current rows stay.
		if(list != null ){
			cache.clear();
			cache.addAll(list);
			mHandler.sendEmptyMessage(0);
		}
	}
}
