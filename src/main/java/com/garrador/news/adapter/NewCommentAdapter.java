/*
 * Binds a post's comments and replies into rows showing an avatar, a bold name, an optional
 * "回复target:" prefix, the text and a time label, and handles taps on rows and avatars. The data
 * list is the caller's own list, not a copy. Missing avatar URLs are filled in on the bean during
 * getView by judgeHeader. It looks first at the current user, then the friend database, then the
 * manager list. A tap on one's own comment opens a delete screen, after the context and handler
 * are published through BaseApplication. A tap on someone else's comment sends it to the handler
 * as the reply target.
 */
package com.garrador.news.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrador.BaseApplication;
import com.garrador.R;
import com.garrador.bean.AdminBean;
import com.garrador.db.FriendDBHelper;
import com.garrador.friend.bean.FriendBean;
import com.garrador.news.bean.CommentBean;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.util.DateUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.view.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class NewCommentAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Context mContext = null;
	private List<CommentBean> mData = new ArrayList<CommentBean>();
	/**
	 * 加载网络头像失败时，调用该默认头像
	 */
	private Bitmap bmp = null;
	private Drawable mPlaceholder;
    private List<AdminBean> adminList = null;
	private FriendDBHelper friendDb = null;
    private LayoutInflater inflater;
    private DynamicMsgBean dynamicMsgBean;
	private Handler handler;
	/**
	 * Used as message.what when onItemClick posts a comment that the user wants to reply to.
	 */
	public static final int CHANGE_SUCCESS = 111;//本人删除自己评论、回复评论

	private FriendDBHelper friendDBHelper;
	
	/*
	 * 创建评论适配器需要传的参数 Content 		当前上下文 
	 * List<CommentBean> 要加载的数据 
	 * DynamicMsgBean 评论所属的动态 
	 * Handler 后面删除回复、评论时候会用到，那个时候会通知主界面去刷新数据
	 */
	public NewCommentAdapter(Context context, List<CommentBean> data, DynamicMsgBean dynamicMsgBean, Handler handler) {
		mContext = context;
		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.default_friend_icon);
		// The caller's list is stored by reference, so items the caller adds show up after
		// notifyDataSetChanged.
		mData = data;
		friendDBHelper = new FriendDBHelper(mContext);
		this.dynamicMsgBean = dynamicMsgBean;
		this.handler = handler;
		inflater = LayoutInflater.from(mContext);
		friendDb = new FriendDBHelper(mContext);
        // The manager list is read once, at construction. judgeHeader searches it when the
        // commenter is not in the friend database.
        adminList = FusionField.mHomeInfo.getHomeAdminInfo().getManager_list();
        mPlaceholder = mContext.getResources().getDrawable(R.drawable.default_friend_icon);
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
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ListItemView listItemView = null;
			// Inflates and caches the views only when no recycled row is given. Otherwise it
			// reuses the holder stored in the tag.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.news_comment_item2, null);
				listItemView = new ListItemView();
				listItemView.friend_icon = (WebImageView) convertView
						.findViewById(R.id.comment_head_iv);
				listItemView.friend_icon.setPlaceholderImage(mPlaceholder);
				listItemView.name = (TextView) convertView
						.findViewById(R.id.new_comment_driver_text);
				listItemView.name.getPaint().setFakeBoldText(true);
				listItemView.time = (TextView) convertView
						.findViewById(R.id.new_comment_time_text);
				listItemView.reply = (TextView) convertView
						.findViewById(R.id.new_comment_relay_text);
				listItemView.context1 = (TextView) convertView
						.findViewById(R.id.new_comment__comtent_text1);
				listItemView.context2 = (TextView) convertView
						.findViewById(R.id.new_comment__comtent_text2);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			final CommentBean commentBean = mData.get(position);
			/** 根据评论中的信息获取头像Url */
			if (commentBean.getHeaderUrl() == null
					|| commentBean.getHeaderUrl().length() == 0) {
				// This fills in the URL on the bean itself, so later binds of the same comment
				// skip the lookup once a URL has been found.
				this.judgeHeader(commentBean);
			}

			// If setting the URL throws, the default avatar bitmap decoded in the constructor is
			// shown instead.
			try {
				listItemView.friend_icon.setImageUrl(commentBean.getHeaderUrl());
				listItemView.friend_icon.setTag(commentBean.getHeaderUrl());
			} catch (Exception e) {
				listItemView.friend_icon.setImageBitmap(this.bmp);
			}

			listItemView.friend_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping one's own avatar does nothing. Type "2" opens a detail screen keyed
					// by user name. Any other type opens friend detail, using the friend-database
					// record with its user name set to the commenter's.
					if (!FusionField.mUserInfo.getUserName().equals(commentBean.getUserName())) {
						if ("2".equals(commentBean.getType())) {
							//蜂巢
							IntentUtil.gotoHybDetailActivity(mContext, commentBean.getUserName());
						} else {
							FriendBean friendBean = friendDBHelper.select(commentBean.getUserName());
							friendBean.setUserName(commentBean.getUserName());
							IntentUtil.gotoFriendDetailActivity(mContext,
									friendBean);
						}						
					}
				}
			});

			if (TextUtils.isEmpty(commentBean.getRealName())) {
				
				listItemView.name.setText(commentBean.getUserName());
			} else {
				listItemView.name.setText(commentBean.getRealName());
			}
			// A row counts as a reply when either target field is set. Plain comments put the text
			// in the second content view. Replies put it in the first, with a prefix that prefers
			// the target's real name.
			if (TextUtils.isEmpty(commentBean.getTo_user_name()) && TextUtils.isEmpty(commentBean.getTo_real_name())) {//评论
				listItemView.reply.setVisibility(View.GONE);
				listItemView.context1.setVisibility(View.GONE);
				listItemView.context2.setVisibility(View.VISIBLE);
				listItemView.context2.setText(commentBean.getContent());
			} else {//回复
				listItemView.reply.setVisibility(View.VISIBLE);
				listItemView.context1.setVisibility(View.VISIBLE);
				listItemView.context1.setText(commentBean.getContent());
				listItemView.context2.setVisibility(View.GONE);
				if (TextUtils.isEmpty(commentBean.getTo_real_name())) {
					listItemView.reply.setText("回复"
							+ commentBean.getTo_user_name() + ":");
				} else {
					listItemView.reply.setText("回复"
							+ commentBean.getTo_real_name() + ":");
				}
			}
			
			// If the comment's date equals today's, the label keeps only hours and minutes, by
			// cutting from the 8th-last to the 3rd-last character. For example, a string ending
			// "14:05:30" gives "14:05". Otherwise the label shows just the formatted date.
			String time = commentBean.getTime();
			String compreTime = DateUtil.getFormatDate(time, "yyyy-MM-dd");
			String nowTime = DateUtil.getNowDate("yyyy-MM-dd");
			if (nowTime.equals(compreTime) ) {
				time = time.substring(time.length() - 8, time.length() - 3);
			}else {
				time = compreTime;
			}
			listItemView.time.setText(time);
			
			return convertView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 and positions past the data are ignored. Valid positions map to index
		// position - 1, so position 1 is the first comment.
		if (position > 0 && position <= mData.size()) {
			CommentBean commentBean = mData.get(position - 1);
            // 本人删除自己评论、回复评论
			if (FusionField.mUserInfo.getUserName().equals(commentBean.getUserName())) {
				// The context and handler go into BaseApplication's static fields so the delete
				// screen can reach them. The bean carries its index so the removed row can be
				// found. 112 is passed along with the comment and its post.
				BaseApplication.context = mContext;
				BaseApplication.handler = handler;
				commentBean.setPosition(position - 1);
				IntentUtil.gotoNewDeleteComentActivity(mContext, commentBean,
						dynamicMsgBean, 112);
			} else {//回复，将当前评论作为要回复的对象
				// The handler receives the tapped comment, and the caller treats it as the target
				// of the next reply.
				Message message = handler.obtainMessage();
				message.obj = commentBean;
				message.what = NewCommentAdapter.CHANGE_SUCCESS;
				message.sendToTarget();
			}
		} 
	}
	
	/**
	 * 根据评论中的信息设置头像
	 * 
	 * @param cbean
	 *            评论者，只有userName
	 */
	private void judgeHeader(CommentBean cbean) {
		// If no source has an avatar, the URL stays empty and the lookup runs again on every bind
		// of that row.
		if (cbean != null ) {
			if (cbean.getHeaderUrl() == null || cbean.getHeaderUrl().length() <= 0) {
				// 判断发布人是否是当前登录用户
				if (FusionField.mUserInfo.getUserName().equals(cbean.getUserName())) {
					cbean.setHeaderUrl(FusionField.mUserInfo.getAvatar());
				} else {
					FriendBean bean = friendDb.select(cbean.getUserName());// 根据Name判断是不是好友
					if (bean == null) {
						// Stops at the first manager whose user id equals the commenter's user
						// name.
						for (AdminBean adminInfo : adminList) {
							if (adminInfo.getUserId().equals(cbean.getUserName())) {
								cbean.setHeaderUrl(adminInfo.getSmallPicUrl());
								return;
							}
						}
					} else {
						cbean.setHeaderUrl(bean.getMinImageUrl());
					}
				}
			}
		}
	}
	
	
	/**
	 * Holds the row's views so that recycled rows skip findViewById.
	 */
	static class ListItemView {
		WebImageView friend_icon;
		TextView name;
		TextView time;
		TextView reply;
		TextView context1;
		TextView context2;
	}

}
