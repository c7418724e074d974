/*
 * Shows a list of posts (DynamicMsgBean) for one user, each row with avatar, text, pictures, a
 * praise button and the first comments, and keeps praise state in step with server replies.
 * getView binds each row and writes the row index into its bean. The praise button sends a praise
 * or un-praise request whose reply arrives at the inner handler, which finds the bean again by
 * that index through getItem, updates counts and comments, and redraws. Error replies go to the
 * caller's handler as what -1 with a text. Callers replace rows with reFlushView or append rows
 * with reFreshView.
 */
package com.garrador.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.common.BigImageActivity;
import com.garrador.db.FriendDBHelper;
import com.garrador.friend.bean.FriendBean;
import com.garrador.news.bean.CommentBean;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.request.NewsCommentRequest;
import com.garrador.news.util.NewsContent;
import com.garrador.news.util.NewsUtil;
import com.garrador.util.ImageUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.view.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class OtherNewsListAdapter extends BaseAdapter {

	/**
	 * Own list of rows: the constructor and reFreshView copy entries in, but setMsgList swaps in
	 * the caller's list itself and getMsgList hands this list out, so outside changes show on the
	 * next redraw.
	 */
	private List<DynamicMsgBean> msgList = new ArrayList<DynamicMsgBean>();
	private LayoutInflater inflater;
	// 图片属性
	private ViewGroup.LayoutParams layoutParams;
	private Context mContext = null;
	private Handler mHandler = null;

	/**
	 * Loaded once from the local friend database by the username given to the constructor; its
	 * small image is the avatar of every row and its large image opens on avatar tap.
	 */
	private FriendBean friendInfo = null;
	private int itemHeight = 18;
	private FriendDBHelper friendDb = null;
	/**
	 * Set false by getItem when asked for a position past the end; nothing here sets it back, so
	 * from then on tapping a row no longer opens the detail screen.
	 */
	private boolean isTrue = true;
	/**
	 * Receives the praise and un-praise replies and is also passed to each row's image and comment
	 * adapters; error codes are forwarded to the caller's handler as what -1 with a message text,
	 * success codes update the affected row.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -100 is also what changeCommend sends itself when updating a row fails.
			case -100:
				mHandler.sendMessage(mHandler.obtainMessage(-1, "系统错误"));
				break;
			case -1:
				// msg.obj already carries the error text, so it is forwarded unchanged.
				mHandler.sendMessage(mHandler.obtainMessage(-1, msg.obj));
				break;
			case 600:
				mHandler.sendMessage(mHandler.obtainMessage(-1, "访问超时"));
				break;
			// msg.obj is the praise CommentBean, and changeCommend reads the row index from its
			// position.
			case 1002:
				// 赞成功
				try {
					changeCommend((CommentBean) msg.obj);
					Toast.makeText(mContext, "太好啦,它又被赞了!",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}

				break;
			// msg.obj is the row position as an Integer.
			case 2404:
				// 取消赞成功
				try {

					cancelCommend((Integer) msg.obj);
				} catch (Exception e) {
				}

				break;
			default:
				break;
			}
		}
	};

	public OtherNewsListAdapter(Context context, Handler handler,
			List<DynamicMsgBean> list, String username) {
		mContext = context;
		mHandler = handler;
		// A null or empty list leaves the adapter empty; entries are copied into msgList, so later
		// adds or removes on the caller's list are not seen.
		if (list != null && list.size() > 0) {
			msgList.addAll(list);
		}
		friendDb = new FriendDBHelper(mContext);
		friendInfo = friendDb.select(username);
		initData();
	}

	private void initData() {
		inflater = LayoutInflater.from(mContext);
		layoutParams = new LinearLayout.LayoutParams(80, 80);

	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end fall back to the last row, e.g. position 5 with 3 rows returns
		// row 2, and also switch off row tap navigation through isTrue.
		if (position >= msgList.size()) {
			isTrue = false;
			return msgList.get(msgList.size() - 1);
		} else {
			return msgList.get(position);
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void initView(ViewHolder vh, View rowView) {
		vh.headIv = (WebImageView) rowView.findViewById(R.id.my_news_item);
		vh.news_top = (TextView) rowView.findViewById(R.id.news_top);
		// The top label, tag, delete and forward buttons are hidden once here at inflation and
		// getView never shows them, so recycled rows keep them hidden.
		vh.news_top.setVisibility(View.GONE);
		vh.news_user_name = (TextView) rowView.findViewById(R.id.news_user_name);
		vh.relay_flag = (TextView) rowView.findViewById(R.id.relay_flag);
		vh.news_tag = (TextView) rowView.findViewById(R.id.news_tag);
		vh.news_tag.setVisibility(View.GONE);
		vh.news_time = (TextView) rowView.findViewById(R.id.news_time);
		vh.news_time.setVisibility(View.VISIBLE);
		vh.news_city = (TextView) rowView.findViewById(R.id.news_city);

		vh.relay_content = (TextView) rowView.findViewById(R.id.relay_content);
		vh.reply_line = (TextView) rowView.findViewById(R.id.reply_line);
		vh.news_content = (TextView) rowView.findViewById(R.id.news_content);
		vh.gridView = (GridView) rowView.findViewById(R.id.gridView);
		vh.praise = (Button) rowView.findViewById(R.id.praise_btn);
		vh.comment = (Button) rowView.findViewById(R.id.comment_btn);
		vh.transpond = (Button) rowView.findViewById(R.id.transpond_btn);
		vh.del_btn = (Button) rowView.findViewById(R.id.del_btn);
		vh.del_btn.setVisibility(View.GONE);
		vh.transpond.setVisibility(View.GONE);
		vh.my_comment_ly = (LinearLayout) rowView.findViewById(R.id.my_comment_ly);
		vh.my_comment_info = (TextView) rowView.findViewById(R.id.my_comment_info);
		vh.my_comment_list = (ListView) rowView.findViewById(R.id.my_comment_list);
	}

	/**
	 * Resets a recycled avatar view with destoryDraw and the default friend icon as placeholder
	 * before getView sets the new URL.
	 */
	private void initImageView(WebImageView weiv) {
		weiv.destoryDraw();
		weiv.setPlaceholderImage(R.drawable.default_friend_icon);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new row is inflated and its child views cached in a ViewHolder tag once; reused rows
		// take the holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_list_item, null);
			vh = new ViewHolder();
			initView(vh, convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.position = position;
		final DynamicMsgBean msgInfo = msgList.get(position);
		// The index is written into the bean so a praise reply, which carries only this position,
		// can find the same bean through getItem; after the rows change it is rewritten on the
		// next bind.
		msgInfo.setPosition(position);
		// 显示头像
		initImageView(vh.headIv);
		// Every row shows the same friend's avatar, not one per post author.
		vh.headIv.setImageUrl(friendInfo.getMinImageUrl());
		vh.headIv.setTag(msgInfo.getUserName());
		vh.headIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, BigImageActivity.class);
				intent.putExtra("image_url", friendInfo.getMaxImageUrl());
				intent.putExtra("local_path", ImageUtil.getPictureName(friendInfo.getMaxImageUrl()));
				mContext.startActivity(intent);

			}
		});
		String name = msgInfo.getRealName();
		// 用户姓名
		if (StringUtil.isEmpty(name)) {
			name = msgInfo.getUserName();
		}
		vh.news_user_name.setText(name);

		// A forwarded post shows the forwarded text above a separator line and prefixes the title,
		// if any, to the content; an own post puts the title in the relay_content slot. Each
		// branch sets visibilities both ways because the row may be recycled.
		if (msgInfo.getIsRelay() == 1) {// 转发
			vh.relay_flag.setVisibility(View.VISIBLE);
			vh.relay_flag.setText("转发一条动态");
			vh.relay_content.setText(msgInfo.getRelayContent());
			vh.relay_content.setVisibility(View.VISIBLE);
			vh.reply_line.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(msgInfo.getTitle())) {
				vh.news_content.setText(msgInfo.getTitle() + "\n" + msgInfo.getContent());
			} else {
				vh.news_content.setText(msgInfo.getContent());
			}
		} else {
			vh.relay_flag.setVisibility(View.GONE);
			vh.reply_line.setVisibility(View.GONE);
			vh.news_content.setText(msgInfo.getContent());
			if (!TextUtils.isEmpty(msgInfo.getTitle())) {
				vh.relay_content.setText(msgInfo.getTitle());
				vh.relay_content.setVisibility(View.VISIBLE);
			} else {
				vh.relay_content.setVisibility(View.GONE);
			}
		}

		String time = NewsUtil.getNewsTodayTime(msgInfo.getTime());
		// For today's posts only the part after the first space of the formatted time is shown.
		if (StringUtil.isToday(msgInfo.getTime())) {
			time = time.split(" ")[1];
		}
		// 显示时间
		vh.news_time.setText(time);
		if (TextUtils.isEmpty(msgInfo.getCityName())) {
			vh.news_city.setVisibility(View.GONE);
		} else {
			vh.news_city.setVisibility(View.VISIBLE);
			vh.news_city.setText(msgInfo.getCityName());
		}
		// Praised rows use the pressed background with white text; the label shows the praise
		// count, e.g. 赞(3).
		if (msgInfo.getIsCommend() == 1) {
			vh.praise.setBackgroundResource(R.drawable.commend_btn_click);
			vh.praise.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			vh.praise.setBackgroundResource(R.drawable.commend_btn);
			vh.praise.setTextColor(mContext.getResources().getColor(R.color.news_infomation));
		}

		vh.praise.setText("赞(" + msgInfo.getzCount() + ")");
		vh.praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bean's current praise flag picks the request: praised sends un-praise,
				// otherwise a new praise; the reply reaches handler, which updates this bean.
				if (msgInfo.getIsCommend() == 1) {
					NewsUtil.deleteCommendRequest(
							mContext,
							handler,
							msgInfo);
				} else {
					doCommendRequest(msgInfo);
				}
			}
		});

		vh.comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.gotoNewCommentActivity(mContext, msgInfo, 0);
			}
		});

		// A new image adapter is built on each bind from the array NewsUtil.showImage makes of the
		// photo URL string, shown at small size.
		if (msgInfo.getPhotoUrl() != null && msgInfo.getPhotoUrl().length() != 0) {
			ShowImageAdapter imgAdapter = new ShowImageAdapter(mContext, handler,
					NewsUtil.showImage(msgInfo.getPhotoUrl()), NewsContent.SHOW_IMAGE_SMALL);
			vh.gridView.setAdapter(imgAdapter);
			vh.gridView.setVisibility(View.VISIBLE);
		} else {
			vh.gridView.setVisibility(View.GONE);
		}

		// The count shown is commendCount, which changeCommend and cancelCommend set to the size
		// of the comments list, so praise entries count as comments too.
		int commentCount = msgInfo.getCommendCount();
		if (commentCount > 0) {// 评论ListView
			vh.my_comment_ly.setVisibility(View.VISIBLE);
			vh.my_comment_info.setText("点击查看全部" + msgInfo.getCommendCount() + "条评论");
			vh.my_comment_info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentUtil.gotoNewCommentActivity(mContext, msgInfo, 0);
				}
			});
			vh.my_comment_list.setDividerHeight(0);
			// A recycled row keeps its comment adapter, which is refilled instead of replaced.
			CommentAdapter ca = (CommentAdapter) vh.my_comment_list.getAdapter();
			List<CommentBean> clist = getCommentListTen(msgInfo.getComments());
			if (ca == null) {
				CommentAdapter commentAdapter = new CommentAdapter(mContext, handler, clist);
				vh.my_comment_list.setAdapter(commentAdapter);
			} else {
				ca.reFlushView(clist);
			}
		} else {// 无评论
			vh.my_comment_ly.setVisibility(View.GONE);
			// Clearing the listener keeps a recycled row from opening another post's comments.
			vh.my_comment_info.setOnClickListener(null);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isTrue) {
					IntentUtil.gotoNewDetailActivity(mContext, msgInfo, 0);
				}
			}
		});
		return convertView;
	}

	/**
	 * Applies a successful praise: one more praise, the praised flag, and the praise entry
	 * inserted first in the comments, whose size becomes the new comment count; a failure sends
	 * -100 so the caller gets 系统错误.
	 */
	private void changeCommend(CommentBean ctBean) {
		DynamicMsgBean bean = (DynamicMsgBean) getItem(ctBean.getPosition());
		if (bean != null) {
			try {

				bean.setzCount(bean.getzCount() + 1);
				bean.setIsCommend(1);
				List<CommentBean> comments = bean.getComments();
				// A post without comments gets a new list, which setComments then stores on the
				// bean.
				if (comments == null) {
					comments = new ArrayList<CommentBean>();
				}
				comments.add(0, ctBean);
				bean.setComments(comments);
				bean.setCommendCount(bean.getComments().size());
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-100);
			}

		}
	}

	/**
	 * Marks the post as not praised, counts one praise less and removes the logged-in user's praise entry.
	 */
	private void cancelCommend(int position) {
		// 取消赞
		DynamicMsgBean bean = (DynamicMsgBean) getItem(position);
		if (bean != null) {
			bean.setIsCommend(0);
			bean.setzCount(bean.getzCount() - 1);
			List<CommentBean> comments = bean.getComments();
			// With no comment list a detached empty list is used, so the comment count becomes 0.
			if (comments == null) {
				comments = new ArrayList<CommentBean>();
			}
			int len = comments.size();
			String login_user_name = FusionField.mUserInfo.getUserName();
			for (int i = 0; i < len; i++) {
				CommentBean ct = comments.get(i);
				// Type "0" marks a praise entry as doCommendRequest builds it; only the first one
				// by the logged-in user is removed, and breaking right away keeps the loop from
				// running past the shrunken list.
				if ("0".equals(ct.getType()) && login_user_name.equals(ct.getUserName())) {
					comments.remove(i);
					break;
				}
			}
			bean.setCommendCount(comments.size());
			notifyDataSetChanged();
		}
	}

	/**
	 * Copies entries in reverse order and stops once index 10 has been added, so at most eleven
	 * are kept; e.g. 15 comments give entries 10 down to 0, 3 comments give 2, 1, 0. A null list
	 * gives an empty list.
	 */
	private List<CommentBean> getCommentListTen(List<CommentBean> list) {
		List<CommentBean> clist = new ArrayList<CommentBean>();
		if (list != null) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				clist.add(0, list.get(i));
				if (i > 9) {
					return clist;
				}
			}
		}
		return clist;

	}

	/**
	 * Appends rows; a null or empty list changes nothing and triggers no redraw.
	 */
	public void reFreshView(List<DynamicMsgBean> list) {
		if (list != null && list.size() > 0) {
			msgList.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces all rows; with a null or empty list the rows are cleared but, since reFreshView
	 * then returns early, no redraw is requested.
	 */
	public void reFlushView(List<DynamicMsgBean> list) {
		msgList.clear();
		reFreshView(list);
	}

	/**
	 * Empties the rows without notifying the list view.
	 */
	public void destoryCache() {
		msgList.clear();
	}

	public List<DynamicMsgBean> getMsgList() {
		return msgList;
	}

	/**
	 * Uses the given list directly, without copying and without a redraw.
	 */
	public void setMsgList(List<DynamicMsgBean> msgList) {
		this.msgList = msgList;
	}

	/**
	 * Builds the logged-in user's praise entry with type "0", the marker cancelCommend searches
	 * for, and sends it with the row position so the reply can find the row.
	 */
	private void doCommendRequest(DynamicMsgBean msgInfo) {
		CommentBean bean = new CommentBean();
		bean.setMessageId(msgInfo.getMessageId());
		bean.setRealName(FusionField.mUserInfo.getName());
		bean.setUserName(FusionField.mUserInfo.getUserName());
		bean.setContent("赞了一下");
		bean.setType("0");
		NewsCommentRequest commentRequest = new NewsCommentRequest(handler, mContext);
		commentRequest.commendSendRequest(bean, 0, msgInfo.getPosition(), true);
	}

	/**
	 * 
	 * @param position
	 *            动态的位置
	 * @return 动态，位置越界时为null
	 */
	public DynamicMsgBean getDynamicMsg(int position) {
		// Unlike getItem, an out-of-range position gives null and leaves row taps enabled.
		if (position >= 0 && position < getCount()) {
			return (DynamicMsgBean) msgList.get(position);
		}
		return null;
	}

	private class ViewHolder {
		// 用户头像
		WebImageView headIv;
		Button del_btn;
		TextView news_top;
		TextView news_tag;

		// 转发标示
		TextView relay_flag;// 转发
		// 昵称
		TextView news_user_name;
		// 发布时间
		TextView news_time;
		// 发布地址
		TextView news_city;
		// 转发的内容
		TextView relay_content;
		// 横线
		private TextView reply_line;
		// news的内容
		TextView news_content;
		// 显示图片
		GridView gridView;
		// 赞
		Button praise;
		// 评论
		Button comment;
		// 转发
		Button transpond;
		/**
		 * Written on every bind; not read in this class.
		 */
		int position;
		private LinearLayout my_comment_ly;// 评论区域
		private TextView my_comment_info; // 评论信息（显示x评论）
		private ListView my_comment_list; // 评论列表显示
	}
}
