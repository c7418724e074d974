/*
 * Renders a chat history list, drawing each ChatBean with a received or a sent layout chosen by
 * isComeMsg. The view type reported to the list follows the same test, so a recycled row always
 * has the layout its item needs. Avatars come from the signed-in user in FusionField.mUserInfo
 * when the user name matches; otherwise they come from a FriendDBHelper lookup by user name on
 * each bind. Tapping a received message's avatar opens FriendDetailActivity for its sender.
 */
package com.garrador.mymessage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.bean.UserBean;
import com.garrador.db.FriendDBHelper;
import com.garrador.friend.FriendDetailActivity;
import com.garrador.friend.bean.FriendBean;
import com.garrador.mymessage.bean.ChatBean;
import com.garrador.util.constant.FusionField;
import com.garrador.util.view.WebImageView;

import java.util.List;

/**
 * 聊天记录模型的listview
 */
public class ChatAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * View type ids must stay between 0 and TYPE_VIEW_COUNT - 1, as the list requires.
	 */
	private int COME_MSG = 0;
	private int TO_MSG = 1;
	private static final int TYPE_VIEW_COUNT = 2;

	private Context context; // 运行上下文
	private List<ChatBean> listItems; // 聊天记录列表
	private LayoutInflater listContainer; // 视图容器
	private UserBean userInfo = null; // 用户信息

	/* 类的构造方法 */
	public ChatAdapter(Context context, List<ChatBean> data) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		listItems = data;
		// Read once here, so a later reassignment of FusionField.mUserInfo does not reach this
		// adapter.
		userInfo = FusionField.mUserInfo;
	}

	public int getCount() { // 获取列表项条数
		return listItems.size();
	}

	public Object getItem(int position) { // 获取列表项对象
		return listItems.get(position);
	}

	public long getItemId(int position) { // 获取列表项ID
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ChatBean chat = listItems.get(position);
		// Received messages map to 0 and sent ones to 1, matching the layout getView inflates.
		return chat.isComeMsg() ? COME_MSG : TO_MSG;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_VIEW_COUNT;
	}

	@SuppressLint("SimpleDateFormat")
	public View getView(int position, View convertView, ViewGroup parent) {
		// 模型
		final ChatBean chatInfo = listItems.get(position);
		ListItemView listItemView; // 创建列表项视图的实例对象

		if (convertView == null) {
			// 收到的消息与发出的消息使用不同的布局
			if (chatInfo.isComeMsg()) {
				convertView = listContainer.inflate(R.layout.chat_from_item,
						null);
			} else {
				convertView = listContainer.inflate(R.layout.chat_to_item, null);
			}
			listItemView = new ListItemView();

			listItemView.timeTextView = (TextView) convertView
					.findViewById(R.id.tv_time); // 时间
			listItemView.contentTextView = (TextView) convertView
					.findViewById(R.id.tv_content); // 内容

			listItemView.nameTextView = (TextView) convertView.findViewById(R.id.tv_name); // 名称
			listItemView.imageView = (WebImageView) convertView
					.findViewById(R.id.tv_image); // 头像

			convertView.setTag(listItemView); // 插入数据源进行缓存,列表项视图填充到ListView后,ListView会重用该View对象
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.timeTextView.setText(chatInfo.getChatTime());
		listItemView.contentTextView.setText(chatInfo.getContent());
		// The image view may be recycled from another row; if no friend record is found below, no
		// new URL or tag is set after this call.
		listItemView.imageView.destoryDraw();
		if (userInfo.getUserName().equals(chatInfo.getUserName())) {
			listItemView.imageView.setImageUrl(userInfo
					.getAvatar());
			listItemView.imageView.setTag(userInfo.getUserName());
		} else {
			// A new helper and a database query run for every bound row of another user.
			FriendDBHelper friendDb = new FriendDBHelper(context);
			FriendBean bean = friendDb.select(chatInfo.getUserName());
			if (bean != null) {
				listItemView.imageView.setImageUrl(
						bean.getMinImageUrl());
				listItemView.imageView.setTag(bean.getUserName());
			}
		}
		listItemView.nameTextView.setText(chatInfo.getName());
		if (chatInfo.isComeMsg()) {
			// Only received rows get the listener; since view types keep the layouts apart, a sent
			// row never reuses a view that carries one.
			listItemView.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("user_name", chatInfo.getUserName());
					intent.putExtra("user_type", 1);
					intent.setClass(context, FriendDetailActivity.class);
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	/* 用于监听ListView listItem选择 */
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {

	}

	/* 每项列表子视图对应的实体对象 */
	static class ListItemView { // 自定义控件集合
		public TextView timeTextView; // 时间
		public TextView contentTextView; // 消息内容
		public TextView nameTextView; // 姓名
		public WebImageView imageView; // 头像
	}

	public List<ChatBean> getListItems() {
		return listItems;
	}

	/**
	 * Replaces the backing list without notifying the list view; the adapter does not refresh the
	 * list itself.
	 */
	public void setListItems(List<ChatBean> listItems) {
		this.listItems = listItems;
	}

}
