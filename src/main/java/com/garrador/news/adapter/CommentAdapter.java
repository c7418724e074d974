/*
 * Shows a list of comment rows. Each row has the commenter's name, an optional reply marker with
 * its target, and the comment text. The adapter keeps its own list, filled by copying the elements
 * passed in. reFreshView appends a page to that list and reFlushView replaces it. getView reuses
 * recycled rows through a ViewHolder stored as the row's tag.
 */
package com.garrador.news.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.news.bean.CommentBean;
import com.garrador.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter{
	
	private Context mContext = null;
	private LayoutInflater inflater;
	private Handler mHandler = null;
	private List<CommentBean> list = new ArrayList<CommentBean>();
	
	public CommentAdapter(Context mContext,
			Handler mHandler, List<CommentBean> list) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		// A null or empty list leaves the adapter empty, so getCount returns zero.
		if(list != null && list.size() > 0)
		{
			this.list.addAll(list);
		}
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder
	{
		TextView  my_username;
		TextView huifu;
		TextView  to_username;
		TextView  content;
		int  position;
	}
	
	private void initView(ViewHolder vh,View convertView)
	{
		vh.my_username = (TextView)convertView.findViewById(R.id.my_username);
		vh.huifu = (TextView)convertView.findViewById(R.id.huifu);
		vh.to_username = (TextView)convertView.findViewById(R.id.to_username);
		vh.content = (TextView)convertView.findViewById(R.id.content);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder  vh;
		// A null convertView means there is no recycled row, so one is inflated and its holder is
		// attached as a tag. Otherwise the tag from an earlier bind is reused.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.comment_item, null);
			vh = new ViewHolder();
			initView(vh,convertView);
			convertView.setTag(vh);
		}else
		{
			vh = (ViewHolder)convertView.getTag();
		}
		
		CommentBean info = list.get(position);
		// The index is also written onto the bean, so code that only holds the bean can find its
		// row.
		info.setPosition(position);
		vh.position = position;
		
		String name = info.getRealName();
		if(StringUtil.isEmpty(name))
		{
			name = info.getUserName();
		}
		vh.my_username.setText(name);
		String toName = info.getTo_real_name();
		if(StringUtil.isEmpty(toName))
		{
			toName = info.getTo_user_name();
		}
		// With no target the row reads "name : content" and the reply marker is hidden. Otherwise
		// it reads "name reply target: content".
		if(StringUtil.isEmpty(toName))
		{
			vh.huifu.setVisibility(View.GONE);
			vh.to_username.setText(":");
		}else
		{
			vh.huifu.setVisibility(View.VISIBLE);
			vh.to_username.setText(toName +":");
		}
		vh.content.setText(info.getContent());
		return  convertView;
	}

	/**
	 * 续刷新数据
	 * @param list
	 */
	public void  reFreshView(List<CommentBean> list)
	{
		// Null or empty input adds nothing and skips the notify.
		if(list != null && list.size() > 0)
		{
			this.list.addAll(list);
		this.notifyDataSetChanged();
		}
	}
	/***
	 * 重新刷新view
	 * @param list
	 */
	public  void  reFlushView(List<CommentBean> list)
	{
		// Clearing first turns the append into a replacement. The notify below redraws the list
		// even when the new list is empty, because reFreshView does not notify in that case.
		this.list.clear();
		reFreshView(list);
		this.notifyDataSetChanged();
	}
}
