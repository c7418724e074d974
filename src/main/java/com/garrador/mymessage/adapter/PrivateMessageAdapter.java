/*
 * Lists private messages, one row per PrivateMessageBean, showing the sender's real name and a
 * preview of the content. Both the reply label and the whole row open ChatActivity through
 * IntentUtil with that row's message. Rows are inflated from private_message_item and get their
 * text views back through the tag holder when reused.
 */
package com.garrador.mymessage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.mymessage.ChatActivity;
import com.garrador.mymessage.bean.PrivateMessageBean;
import com.garrador.util.IntentUtil;

import java.util.List;

/**
 * 私信listview
 */
public class PrivateMessageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context context; // 运行上下文
	private List<PrivateMessageBean> listItems; // 私信列表
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource; // 自定义项视图源

	/* 类的构造方法 */
	public PrivateMessageAdapter(Context context, List<PrivateMessageBean> data,
			int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = data;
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

	@SuppressLint("SimpleDateFormat")
	public View getView(int position, View convertView, ViewGroup parent) {
		// 模型
		final PrivateMessageBean message = listItems.get(position);
		ListItemView listItemView; // 创建列表项视图的实例对象

		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.private_message_item, null);
			listItemView = new ListItemView();
			listItemView.privateContent = (TextView) convertView
					.findViewById(R.id.private_content); // 私信内容
			listItemView.privateReplay = (TextView) convertView
					.findViewById(R.id.private_replay); // 立即回复

			convertView.setTag(listItemView); // 插入数据源进行缓存,列表项视图填充到ListView后,ListView会重用该View对象
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// 内容超过20个字符时截断显示
		String str=message.getFromContent();
		// Content longer than 20 characters is cut to its first 20 plus "...", so a 25-character
		// text shows as 23 characters; text of 20 or fewer characters, or null, is left as is.
		if(str!=null&&str.length()>20){
			str=str.substring(0, 20)+"...";
		}
		listItemView.privateContent.setText(message
				.getFromRealName() + ":" + str);
		// Listeners are set on every bind, not only on inflation, so a recycled row opens the
		// message now at its position instead of the one it showed before.
		listItemView.privateReplay
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtil.openActivity(context,
								ChatActivity.class, message);
					}
				});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.openActivity(context,
						ChatActivity.class, message);
			}
		});

		return convertView;
	}

	/* 用于监听ListView listItem选择 */
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {

	}

	/* 每项列表子视图对应的实体对象 */
	static class ListItemView { // 自定义控件集合
		public TextView privateContent; // 私信内容
		public TextView privateReplay; // 立即回复
	}
}
