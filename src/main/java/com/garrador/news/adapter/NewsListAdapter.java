/*
 * Feeds a news-feed ListView from an in-memory list of DynamicMsgBean, and caches each row's child
 * views in a ViewHolder on recycled rows. For each row it binds the header, text, photos, praise
 * button and up to eleven of the newest comments. Clicks either open other screens through
 * IntentUtil or post OPEN_MY_NEWS or DELETE_NEWS to the Handler the caller supplied. Praise
 * requests made through NewsUtil report back to the private handler. On codes 1002 and 2404 that
 * handler reloads the item's praise and comment data from the local database and redraws the list;
 * on error codes it forwards a message to the caller's handler as code -1.
 */
package com.garrador.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.bean.UserBean;
import com.garrador.db.DynamicCommentDBHelper;
import com.garrador.db.DynamicMsgDBHelper;
import com.garrador.db.FriendDBHelper;
import com.garrador.friend.bean.FriendBean;
import com.garrador.news.HybDetailActivity;
import com.garrador.news.bean.CommentBean;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.util.NewsContent;
import com.garrador.news.util.NewsUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.view.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * The adapter's own list: constructors and reFreshView copy entries into it, but setMsgList
	 * swaps in the caller's list object itself, and getMsgList hands this object out, so outside
	 * edits change what the rows show.
	 */
	private List<DynamicMsgBean> msgList = new ArrayList<DynamicMsgBean>();
	private DynamicMsgDBHelper dbHelper;
	private Context mContext = null;
	private Handler mHandler = null;
	private UserBean userInfo = null;
	private Drawable mPlaceholder;
	private Resources resources;
	/**
	 * Value of getIs_top() that marks a pinned message; pinning only takes effect when getType()
	 * is 1.
	 */
	private final int IS_TOP = 1;
	/**
	 * When 3, rows that are not pinned show a label naming the feed they belong to. The first
	 * constructor leaves it at 0, which hides that label.
	 */
	private int oprateAuth;

	/**
	 * Entries are copied, so later changes to the caller's list do not reach the adapter; a null
	 * or empty list leaves it empty. mContext must be set before initData runs, because initData
	 * builds the database helpers and inflater from it.
	 */
	public NewsListAdapter(Context context,Handler handler,List<DynamicMsgBean> msgList){
		this.mContext = context;
		this.mHandler = handler;
		friendDBHelper = new FriendDBHelper(this.mContext);
		if(msgList != null && msgList.size() > 0){
			this.msgList.addAll(msgList);
		}
		initData();
	}

	public NewsListAdapter(Context context,Handler handler,List<DynamicMsgBean> msgList,int oprate_auth){
		this.mContext = context;
		this.mHandler = handler;
		this.oprateAuth = oprate_auth;
		friendDBHelper = new FriendDBHelper(this.mContext);
		if(msgList != null && msgList.size() > 0){
			this.msgList.addAll(msgList);
		}
		initData();
	}
	
	/**
	 * FusionField.mUserInfo is read once here, so getView compares authors against the user who
	 * was current when the adapter was built.
	 */
	private void initData() {
		this.dbHelper = new DynamicMsgDBHelper(mContext);
		this.ctDBhelper = new DynamicCommentDBHelper(mContext);
		inflater = LayoutInflater.from(mContext);
		userInfo = FusionField.mUserInfo;
		mPlaceholder = mContext.getResources().getDrawable(R.drawable.default_friend_icon);
        resources = mContext.getResources();
	}
	
	public int getCount() {
		return msgList.size();
	}

	public Object getItem(int position) {
		return msgList.get(position);
	}
	
	/**
	 * Unlike getItem, this returns null for an out-of-range position instead of letting the list
	 * throw.
	 */
	public DynamicMsgBean getDynamicMsg(int position) {
		if (position < 0 || position >= getCount()) {  
			return null;  
		} 
		DynamicMsgBean dMsg = msgList.get(position);
		return dMsg;
	}

	/**
	 * The id is just the row index, so it shifts for every later row after deleteItem.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Out-of-range positions are ignored; otherwise the row is removed and the list is redrawn.
	 */
	public void deleteItem(int position){
		if (position < 0 || position >= getCount()) {  
			return;  
		}  
		msgList.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * topText and topBgState record news_top's text and background as inflated from the layout. A
	 * row that getView has relabelled for oprateAuth 3 can then get the pinned look back after it
	 * is recycled.
	 */
	private class ViewHolder{
		WebImageView headIv;
		TextView news_top,news_top_1,news_user_name,news_city,news_time,relay_content,news_content,relay_flag,news_tag,reply_line;
		Button del_btn,praise,comment,transpond;
		GridView gridView;
		ListView my_comment_list;
		TextView my_comment_info;
		CharSequence topText;
		Drawable.ConstantState topBgState;
		int position;
		LinearLayout my_comment_ly;
	}
	
	private void initView(ViewHolder vh,View cView){
		vh.headIv = (WebImageView) cView.findViewById(R.id.my_news_item);
		vh.headIv.setPlaceholderImage(mPlaceholder);
		vh.news_top = (TextView) (cView.findViewById(R.id.news_top));
		vh.topText = vh.news_top.getText();
		Drawable topBg = vh.news_top.getBackground();
		// A ConstantState is kept instead of the Drawable, so each bind gets its own drawable
		// instance from newDrawable().
		vh.topBgState = topBg == null ? null : topBg.getConstantState();
		vh.news_top_1 = (TextView) (cView.findViewById(R.id.news_top_1));
		vh.news_user_name = (TextView) (cView.findViewById(R.id.news_user_name));
		vh.news_user_name.getPaint().setFakeBoldText(true);
		vh.relay_flag = (TextView) (cView.findViewById(R.id.relay_flag));
		vh.news_tag = (TextView) (cView.findViewById(R.id.news_tag));
		vh.news_time = (TextView) (cView.findViewById(R.id.news_time));
		vh.news_city = (TextView) (cView.findViewById(R.id.news_city));
		vh.relay_content = (TextView) (cView.findViewById(R.id.relay_content));
		vh.reply_line = (TextView) (cView.findViewById(R.id.reply_line));
		vh.news_content = (TextView) (cView.findViewById(R.id.news_content));
		vh.gridView = (GridView) (cView.findViewById(R.id.gridView));
		vh.praise = (Button) (cView.findViewById(R.id.praise_btn));
		vh.comment = (Button) (cView.findViewById(R.id.comment_btn));
		vh.transpond = (Button) (cView.findViewById(R.id.transpond_btn));
		vh.del_btn = (Button) (cView.findViewById(R.id.del_btn));
		vh.my_comment_ly = (LinearLayout)(cView.findViewById(R.id.my_comment_ly));
		vh.my_comment_info = (TextView)(cView.findViewById(R.id.my_comment_info));
		vh.my_comment_list = (ListView)(cView.findViewById(R.id.my_comment_list));
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_list_item, null);
			vh = new ViewHolder();
			initView(vh,convertView);
			convertView.setTag(vh);
		} else
			vh = (ViewHolder) convertView.getTag();
		
		// Every branch below sets visibility, text and listeners explicitly, because a recycled
		// convertView still carries whatever the previous message set.
		vh.position = position;
		final DynamicMsgBean msgInfo = msgList.get(position);
		// The row index is stored on the bean, and the delete click later sends it as the message
		// object.
		msgInfo.setPosition(position);
		vh.headIv.setImageUrl(msgInfo.getHeaderUrl());
		vh.headIv.setTag(msgInfo.getUserName());
		vh.headIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Own posts go back to the caller as OPEN_MY_NEWS. A send_type of 1 opens
				// HybDetailActivity with the user name as the "userId" extra. Any other author
				// opens the friend detail screen, using the record FriendDBHelper stores under
				// that name.
				if(msgInfo.getUserName().equals(userInfo.getUserName())){
					mHandler.sendEmptyMessage(OPEN_MY_NEWS);
				}else{
					if(msgInfo.getSend_type() == 1){
						Intent intent = new Intent();
		                intent.putExtra("userId", msgInfo.getUserName());
		                intent.setClass(mContext, HybDetailActivity.class);
		                mContext.startActivity(intent);
					}else{
						FriendBean friendBean = friendDBHelper.select(msgInfo.getUserName());
						friendBean.setUserName(msgInfo.getUserName());
						IntentUtil.gotoFriendDetailActivity(mContext, friendBean);
					}
				}
			}
		});
		
		// Pinned messages of type 1 get back the layout's own text and background. Otherwise, with
		// oprateAuth 3, releaseArea "2" shows both feed labels, and any other message shows one
		// label chosen by type (1 versus the rest).
		if(msgInfo.getIs_top() == IS_TOP && msgInfo.getType() == 1){
			vh.news_top.setVisibility(View.VISIBLE);
			vh.news_top.setText(vh.topText);
			vh.news_top.setBackgroundDrawable(vh.topBgState == null ? null : vh.topBgState.newDrawable());
			vh.news_top_1.setVisibility(View.GONE);
		}else{
			if(this.oprateAuth == 3){
				vh.news_top.setVisibility(View.VISIBLE);
				vh.news_top.setBackgroundColor(resources.getColor(R.color.new_tab_selected));
				
				if("2".equals(msgInfo.getReleaseArea())){
					vh.news_top.setText( "朋友圈");
					vh.news_top_1.setText( "热门圈");
					vh.news_top_1.setVisibility(View.VISIBLE);
				}else{
					String  topText = (msgInfo.getType() == 1) ?  "热门圈" : "朋友圈";
					vh.news_top.setText( topText);
					vh.news_top_1.setVisibility(View.GONE);
				}
			}else{
				vh.news_top.setVisibility(View.GONE);
			}
		}
		
		// Falls back to the user name when the real name is empty.
		String name = msgInfo.getRealName();
		if(StringUtil.isEmpty(name)){
			name = msgInfo.getUserName();
		}
		vh.news_user_name.setText(name);
		// For a forward, relay_content holds the forwarder's remark and news_content joins the
		// title and body with a newline. For an original post, the title goes into relay_content
		// above the body.
		if(msgInfo.getIsRelay() == 1){
			vh.relay_flag.setVisibility(View.VISIBLE);
			vh.relay_flag.setText("转发一条动态");
			
			if(TextUtils.isEmpty(msgInfo.getRelayContent())){
				vh.relay_content.setVisibility(View.GONE);
			}else{
				vh.relay_content.setVisibility(View.VISIBLE);
				vh.relay_content.setText(msgInfo.getRelayContent());
			}
			vh.reply_line.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(msgInfo.getTitle())){
				vh.news_content.setText(msgInfo.getTitle()+"\n"+msgInfo.getContent());
			}else{
				vh.news_content.setText(msgInfo.getContent());
			}
		}else{
			vh.relay_flag.setVisibility(View.GONE);
			vh.reply_line.setVisibility(View.GONE);
			vh.news_content.setText(msgInfo.getContent());
			if(!TextUtils.isEmpty(msgInfo.getTitle())){
				vh.relay_content.setText(msgInfo.getTitle());
				vh.relay_content.setVisibility(View.VISIBLE);
			}else{
				vh.relay_content.setVisibility(View.GONE);
			}
		}
		// Both views are hidden first so that exactly one is shown: the tag when the type is
		// non-zero and a tag is present, otherwise the formatted time.
		vh.news_tag.setVisibility(View.GONE);
		vh.news_time.setVisibility(View.GONE);
		if(msgInfo.getType() != 0 && !TextUtils.isEmpty(msgInfo.getTag())){
			vh.news_tag.setText(msgInfo.getTag());
			vh.news_tag.setVisibility(View.VISIBLE);
		}else{
			vh.news_time.setVisibility(View.VISIBLE);
			vh.news_time.setText(NewsListAdapter.this.getTodayTime(msgInfo.getTime()));
		}
		
		if(TextUtils.isEmpty(msgInfo.getCityName())){
			vh.news_city.setVisibility(View.GONE);
		}else{
			vh.news_city.setVisibility(View.VISIBLE);
			vh.news_city.setText(msgInfo.getCityName());
		}
		
		if(msgInfo.getIsCommend() == 1){
			vh.praise.setBackgroundResource(R.drawable.commend_btn_click);
			vh.praise.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			vh.praise.setBackgroundResource(R.drawable.commend_btn);
			vh.praise.setTextColor(mContext.getResources().getColor(R.color.news_infomation));
		}
		vh.praise.setText("赞("+msgInfo.getzCount()+")");
		// Tapping toggles praise by the bean's current flag. The result arrives at the private
		// handler, which refreshes this bean from the database.
		vh.praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(msgInfo.getIsCommend() == 1){
					NewsUtil.deleteCommendRequest(mContext, handler, msgInfo);
				}else{
					NewsUtil.doCommendRequest(mContext, handler, msgInfo);
				}
			}
		});
		vh.comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.gotoNewCommentActivity(mContext, msgInfo,1);
			}
		});
		// The author sees a delete button in place of forward. The forward listener is cleared so
		// a recycled row cannot forward this message.
		if(msgInfo.getUserName().equals( userInfo.getUserName() )){
			vh.transpond.setOnClickListener(null);
			vh.transpond.setVisibility(View.GONE);
			vh.del_btn.setVisibility(View.VISIBLE);
			vh.del_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHandler.sendMessage(mHandler.obtainMessage(DELETE_NEWS, msgInfo.getPosition()));
				}
			});
		}else{
			vh.del_btn.setVisibility(View.GONE);
			vh.transpond.setVisibility(View.VISIBLE);
			vh.transpond.setTag(msgInfo.getMessageId());
			vh.transpond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.gotoNewForwordActivity(mContext, msgInfo);
				}
			});
		}
		
		// A new ShowImageAdapter is built on every bind from the photo URL string. A tap opens the
		// large-image screen at the tapped index.
		if(msgInfo.getPhotoUrl() != null && msgInfo.getPhotoUrl().length() != 0){
			ShowImageAdapter imgAdapter = new ShowImageAdapter(mContext, handler, NewsUtil.showImage(msgInfo.getPhotoUrl()),NewsContent.SHOW_IMAGE_SMALL);
			vh.gridView.setAdapter(imgAdapter);
			vh.gridView.setVisibility(View.VISIBLE);
			vh.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int clickPosition, long id) {
					IntentUtil.gotoBigImagesActivity(mContext, NewsUtil.showBigImage(msgInfo.getPhotoUrl()), clickPosition);
				}
			});
		}else{
			vh.gridView.setVisibility(View.GONE);
		}

		// Guarantees getComments() is non-null before its size is read.
		initComments(msgInfo);
		int commentCount = msgInfo.getComments().size();
		if(commentCount > 0){
			vh.my_comment_ly.setVisibility(View.VISIBLE);
			vh.my_comment_info.setText("点击查看全部"+(msgInfo.getCommendCount())+"条评论");
			vh.my_comment_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.gotoNewCommentActivity(mContext, msgInfo,1);
				}
			});
			
			vh.my_comment_list.setDividerHeight(0);
			// A recycled row keeps its CommentAdapter, which is refilled rather than rebuilt. The
			// cast relies on this ListView only ever receiving a CommentAdapter.
			CommentAdapter commentAdapter = (CommentAdapter) vh.my_comment_list.getAdapter();
			List<CommentBean> commentList = getCommentListTen(msgInfo.getComments());
			if(commentAdapter == null){
				commentAdapter = new CommentAdapter(mContext,handler,commentList);
				vh.my_comment_list.setAdapter(commentAdapter);
			}else{
				commentAdapter.reFlushView(commentList);
			}
		}else{
			vh.my_comment_ly.setVisibility(View.GONE);
			// Cleared so a recycled row without comments does not open the comment screen of an
			// earlier message.
			vh.my_comment_info.setOnClickListener(null);
		}
		
		// Tapping anywhere else on the row opens the message detail screen.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.gotoNewDetailActivity(mContext, msgInfo,1);
			}
		});
		
		return convertView;
	}

	/**
	 * For timestamps from today, keeps only the part after the first space of NewsUtil's formatted
	 * value, for example "day 10:30" becomes "10:30". This requires the formatted value to contain
	 * a space.
	 */
	private String getTodayTime(String str) {
		String time = NewsUtil.getNewsTodayTime(str);
		if(StringUtil.isToday(str)){
			time =  time.split(" ")[1];	
		}
		return time;
	}
	
	/**
	 * Reads stored comment pages; used both for the lazy first load and for the refresh after a
	 * praise change.
	 */
	private DynamicCommentDBHelper ctDBhelper = null;
	/**
	 * Looks up the stored row with the where clause "msgId=<messageId>". It copies the praise
	 * count, praise flag, comment count and the first page of 10 comments into the bean already in
	 * the list, so the next redraw shows them. If no row is found, the bean is left unchanged. Any
	 * exception posts -100, which the handler turns into an error message for the caller.
	 */
	private void changeCommend(int position){
		final DynamicMsgBean bean = (DynamicMsgBean) getItem(position);
		try {
			DynamicMsgBean newBean = dbHelper.selectById(" "+dbHelper.msgId+"="+bean.getMessageId(), null);
			
			if(newBean!=null){
				bean.setzCount(newBean.getzCount());
				bean.setIsCommend(newBean.getIsCommend());
				bean.setCommendCount(newBean.getCommendCount());
				bean.setComments(ctDBhelper.selectCommentByPage(null, newBean.getMessageId(), 1, 10));
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-100);
		}
	}
	
	/**
	 * 取评论列表的前11条，倒序返回
	 */
	private List<CommentBean> getCommentListTen(List<CommentBean> comments){
		// Each comment is inserted at the front, so the order is reversed. With 15 comments c0 to
		// c14, the loop returns after i reaches 10 with [c10 … c0]; with 3 comments it yields [c2,
		// c1, c0]; null yields an empty list.
		List<CommentBean> clist = new ArrayList<CommentBean>();
		if(comments != null){
			int len = comments.size();
			for(int i=0;i<len;i++){
				clist.add(0, comments.get(i));
				if(i > 9){
					return clist;
				}
			}
		}
		return clist;
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * created the adapter. It is the callback passed to NewsUtil, ShowImageAdapter and
	 * CommentAdapter.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case -100:
				// Codes -100 and 600 are replaced by fixed error texts, and -1 passes its own text
				// along. All three reach the caller's handler as what -1 with the text in obj.
				NewsListAdapter.this.mHandler.sendMessage(NewsListAdapter.this.mHandler.obtainMessage(-1, "系统错误"));
				break;
			case -1:
				NewsListAdapter.this.mHandler.sendMessage(NewsListAdapter.this.mHandler.obtainMessage(-1, msg.obj));
				break;
			case 600:
				NewsListAdapter.this.mHandler.sendMessage(NewsListAdapter.this.mHandler.obtainMessage(-1, "访问超时"));
				break;
			// obj must be the Integer row position. Any failure, including a bad cast, is
			// swallowed and skips both the redraw and the toast.
			case 1002:
				try {
					changeCommend((Integer)msg.obj);
					NewsListAdapter.this.notifyDataSetChanged();
					Toast.makeText(mContext, "太好啦,它又被赞了!", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					
				}
				break;
			// Same refresh as 1002, without the toast.
			case 2404:
				try {
					changeCommend((Integer)msg.obj);
					NewsListAdapter.this.notifyDataSetChanged();
				} catch (Exception e) {

				}
				break;
			}
		}
	};
	
	/**
	 * Appends to the current rows and redraws; a null or empty list changes nothing.
	 */
	public void reFreshView(List<DynamicMsgBean> msgList){
		if(msgList != null && msgList.size() > 0){
			this.msgList.addAll(msgList);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces every row with the given list by clearing first and then appending.
	 */
	public void reFlushView(List<DynamicMsgBean> msgList){
		this.msgList.clear();
		this.reFreshView(msgList);
	}
	
	public void destoryCache(){
		this.msgList.clear();
	}

	public List<DynamicMsgBean> getMsgList() {
		return msgList;
	}

	/**
	 * Takes the caller's list object itself rather than a copy, and triggers no redraw.
	 */
	public void setMsgList(List<DynamicMsgBean> msgList) {
		this.msgList = msgList;
	}
	
	/**
	 * Loads the first page of up to 10 stored comments only while the bean has none. On failure
	 * the empty list is still stored, so later binds do not query again.
	 */
	private void initComments(DynamicMsgBean msgInfo) {
		if (msgInfo.getComments() == null) {
			List<CommentBean> comments = new ArrayList<CommentBean>();
			try {
				comments = ctDBhelper.selectCommentByPage(null, msgInfo.getMessageId(), 1, 10);
			} catch (Exception e) {
			}
			msgInfo.setComments(comments);
		}
	}
	
	private FriendDBHelper friendDBHelper;
	public static final int COMMENT_HANDLE = 121;
	/**
	 * These values arrive as what on the caller's handler: DELETE_NEWS carries the row position in
	 * obj, and OPEN_MY_NEWS carries nothing.
	 */
	public static final int DELETE_NEWS = 122;
	public static final int OPEN_MY_NEWS = 123;
}
