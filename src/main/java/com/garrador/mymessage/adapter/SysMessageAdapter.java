package com.garrador.mymessage.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.company.bean.CompanyBean;
import com.garrador.friend.bean.FriendBean;
import com.garrador.me.ShowLocationActivity;
import com.garrador.mymessage.bean.SysMessageBean;
import com.garrador.util.IntentUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * 系统消息listview：加好友请求、分享位置、推荐合作企业，点击查看时打开与推送通知相同的界面
 */
public class SysMessageAdapter extends BaseAdapter {

	private Context context; // 运行上下文
	private List<SysMessageBean> listItems; // 系统消息列表
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource; // 自定义项视图源

	public SysMessageAdapter(Context context, Handler handler, List<SysMessageBean> data, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
		listItems = data;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.msgAlert = (TextView) convertView.findViewById(R.id.msgAlert); // 消息内容
			listItemView.findMsgDetail = (TextView) convertView.findViewById(R.id.findMsgDetail); // 查看
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		JSONObject message;
		try {
			message = new JSONObject(listItems.get(position).getMessageJson());
		} catch (Exception e) {
			message = new JSONObject();
		}
		final String type = message.optString("type");
		String name = message.optString("from_real_name");
		if (name.length() == 0) {
			name = message.optString("from_user_name");
		}
		String text;
		String action;
		if ("ADD_FRIEND_REQUEST".equals(type)) {
			String content = message.optString("content");
			text = name + "请求加您为好友" + (content.length() == 0 ? "" : "：" + content);
			action = "查看资料";
		} else if ("SHARE_POS".equals(type)) {
			JSONObject gps = message.optJSONObject("gps_data");
			text = name + "向您分享了位置：" + (gps == null ? "" : gps.optString("address"));
			action = "查看位置";
		} else if ("SHARE_PARTNER_INFO".equals(type)) {
			text = name + "向您推荐了合作企业：" + message.optString("org_name");
			action = "查看企业";
		} else {
			text = name + "给您发来一条消息";
			action = null;
		}
		listItemView.msgAlert.setText(text + "\n" + message.optString("time"));

		// 回收的视图换了消息，监听器每次重新设置
		final JSONObject clicked = message;
		View.OnClickListener listener = action == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(type, clicked);
			}
		};
		listItemView.findMsgDetail.setVisibility(action == null ? View.GONE : View.VISIBLE);
		listItemView.findMsgDetail.setText(action);
		listItemView.findMsgDetail.setOnClickListener(listener);
		convertView.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * 打开消息对应的界面：好友详情(加好友)、位置地图、合作企业详情
	 */
	private void openDetail(String type, JSONObject message) {
		String fromUserName = message.optString("from_user_name");
		if ("ADD_FRIEND_REQUEST".equals(type)) {
			FriendBean friendInfo = new FriendBean();
			friendInfo.setUserName(fromUserName);
			friendInfo.setGroupName("add_friend");
			IntentUtil.gotoFriendDetailActivity(context, friendInfo);
		} else if ("SHARE_POS".equals(type)) {
			JSONObject gps = message.optJSONObject("gps_data");
			if (gps == null) {
				gps = new JSONObject();
			}
			Intent intent = new Intent(context, ShowLocationActivity.class);
			intent.putExtra("user_name", fromUserName);
			intent.putExtra("sendRealName", message.optString("from_real_name"));
			intent.putExtra("longitude", gps.optString("lng"));
			intent.putExtra("latitude", gps.optString("lat"));
			intent.putExtra("address", gps.optString("address"));
			context.startActivity(intent);
		} else if ("SHARE_PARTNER_INFO".equals(type)) {
			CompanyBean companyInfo = new CompanyBean();
			companyInfo.setCompanyId(message.optString("org_id"));
			companyInfo.setFromUserName(fromUserName);
			IntentUtil.gotoCompanyDetailActivity(context, companyInfo);
		}
	}

	/* 每项列表子视图对应的实体对象 */
	static class ListItemView {
		public TextView msgAlert; // 消息内容
		public TextView findMsgDetail; // 查看
	}
}
