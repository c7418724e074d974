/*
 * Shows recommended friends, one row each with real name, user name and two reasons, and also
 * serves as the list's item-click listener. The constructor and reFreshListView copy the given
 * list into the adapter's own list, and only reFreshListView notifies the view. A click turns the
 * chosen entry into a FriendBean holding just the user name and is_registered "0". IntentUtil then
 * opens the friend detail screen with it.
 */
package com.garrador.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.friend.bean.FriendBean;
import com.garrador.friend.bean.RecommandFriendBean;
import com.garrador.util.IntentUtil;
import com.garrador.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommandFriendAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	
	/**
	 * The adapter's own list, filled by copying; a null argument to the constructor or
	 * reFreshListView leaves its contents unchanged.
	 */
	public List<RecommandFriendBean> data = new ArrayList<RecommandFriendBean>();
	private Context mContext = null;
	private LayoutInflater from = null;
	
	
	public RecommandFriendAdapter(Context context,List<RecommandFriendBean> list){
		this.mContext = context;
		from = LayoutInflater.from(mContext);
		if(list != null){
			data.clear();
			data.addAll(list);
		}
	}
	
	@Override
	public int getCount() {
		return data.size();
	} 

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView. The "" + prefix always yields
		// a String, so a null field shows as "null".
		View inflate = from.inflate(R.layout.recommand_friend_item, null);
		RecommandFriendBean recommandFriendInfo = data.get(position);
		TextView name = (TextView)inflate.findViewById(R.id.friend_name);
		name.setText(""+recommandFriendInfo.getReal_name());
		TextView number = (TextView)inflate.findViewById(R.id.friend_number);
		number.setText(""+recommandFriendInfo.getUser_name());
		TextView reason1 = (TextView)inflate.findViewById(R.id.reason1);
		reason1.setText(""+recommandFriendInfo.getReason1());
		TextView reason2 = (TextView)inflate.findViewById(R.id.reason2);
		reason2.setText(""+recommandFriendInfo.getReason2());
		return inflate;
	}
	/**
	 * 刷新列表
	 * @param list	新数据源
	 */
	public void reFreshListView(List<RecommandFriendBean> list){
		if(list != null){
			data.clear();
			data.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int num, long id) {
		LogUtil.d("wzz", "num : "+num);
		// num is used directly as the index into data.
		RecommandFriendBean recommandFriendInfo = data.get(num);
		FriendBean friendBean = new FriendBean();
		friendBean.setUserName(recommandFriendInfo.getUser_name());
		friendBean.setIs_registered("0");
		IntentUtil.gotoFriendDetailActivity(mContext, friendBean);
	}
}
