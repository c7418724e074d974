/*
 * Shows one news post in detail and lets the user like, unlike, comment on, forward or delete it.
 * onCreate resets the shared NewsContent flags, then initView binds the widgets and initData fills
 * them from the DynamicMsgBean passed as the "bean" extra. initData chooses delete or forward
 * buttons by whether the post's user name matches the logged-in user. Like and delete requests
 * report back through the handler field, which records results in NewsContent and refreshes the
 * like button through changeCommend. For the delete flow the activity parks itself and its handler
 * in BaseApplication statics, which onDestroy clears.
 */
package com.garrador.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.BaseApplication;
import com.garrador.R;
import com.garrador.bean.UserBean;
import com.garrador.db.DynamicCommentDBHelper;
import com.garrador.db.DynamicMsgDBHelper;
import com.garrador.db.FriendDBHelper;
import com.garrador.friend.bean.FriendBean;
import com.garrador.news.adapter.ShowImageAdapter;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.request.DeleteHandleRequest;
import com.garrador.news.util.NewsContent;
import com.garrador.news.util.NewsUtil;
import com.garrador.util.DateUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.view.ItemGridView;
import com.garrador.util.view.WebImageView;

/**
 * 功能描述:这个类是描述动态详情界面
 */
public class NewsDetailDriverActivity extends Activity implements View.OnClickListener{
	private TextView new_detail_reply_text;
	private WebImageView new_detail_driver_iv;
	private TextView reply_line;
	private TextView new_detail_zf_text;
	private TextView new_detail_driver_name_text;
	
	private TextView new_detail_address_text;
	private TextView new_detail_time_text;
	
	private TextView new_detail_text;
	private TextView new_detail_relay_text;
	
	private TextView new_detail_commend_text;
	private TextView new_detail_comment_text;
	
	private DynamicCommentDBHelper ctDBhelper = null;
	private DynamicMsgBean bean;
	/**
	 * Read from the "type" extra, default 1. A value of 0 marks a post that lives only in the
	 * bean, so like counts are updated in memory and the bean is handed back on exit instead of
	 * being reread from DynamicMsgDBHelper.
	 */
	private int type;
	private ItemGridView gridView;//多图显示
	private TextView topRightBut;
	
	private DynamicMsgDBHelper dbHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_driver_layout);
		overridePendingTransition(R.anim.left_in,R.anim.right_in);
		FusionField.mHistoryActivity.add(NewsDetailDriverActivity.this);
		dbHelper = new DynamicMsgDBHelper(this);
		ctDBhelper = new DynamicCommentDBHelper(this);
		
		// Clears the static results of any earlier detail screen. This screen sets them again only
		// when the user deletes the post, changes a like, or leaves a type 0 post.
		NewsContent.curPosition=-1;
		NewsContent.isOprateCommend=false;//是否操作过赞
		NewsContent.isDelNews = false;//是否删除了动态消息
		NewsContent.friendNewsInfo=null;
		
		initView();
		initData();
		
	}
	private void initView() {

		((TextView) findViewById(R.id.tab_tittle)).setText(R.string.news_detail);
		
		ImageButton topLeftBut = (ImageButton)findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundResource(R.drawable.go_back);
		topLeftBut.setOnClickListener(this);
		topRightBut = (TextView)findViewById(R.id.tab_top_right_tv);
		topRightBut.setVisibility(View.VISIBLE);
		topRightBut.setOnClickListener(this);
		
		new_detail_commend_text=(TextView) findViewById(R.id.new_detail_commend_text);
		new_detail_commend_text.setOnClickListener(this);
		new_detail_comment_text=(TextView) findViewById(R.id.new_detail_comment_text);
		new_detail_comment_text.setOnClickListener(this);
		new_detail_reply_text=(TextView) findViewById(R.id.new_detail_reply_text);
		new_detail_reply_text.setOnClickListener(this);
		
		new_detail_driver_iv=(WebImageView) findViewById(R.id.new_detail_driver_iv);
		new_detail_driver_name_text=(TextView) findViewById(R.id.new_detail_driver_name_text);
		new_detail_zf_text=(TextView) findViewById(R.id.new_detail_zf_text);
		
		new_detail_time_text=(TextView) findViewById(R.id.new_detail_time_text);
		new_detail_address_text=(TextView) findViewById(R.id.new_detail_address_text);
		new_detail_text=(TextView) findViewById(R.id.new_detail_text);
		reply_line=(TextView) findViewById(R.id.reply_line);
		new_detail_relay_text=(TextView) findViewById(R.id.new_detail_relay_text);
		gridView = (ItemGridView) findViewById(R.id.gridView);
	}
	/**
	 * 功能描述:初始化数据
	 */
	private void initData() {
		Intent intent=getIntent();
		bean=(DynamicMsgBean) intent.getSerializableExtra("bean");
		type=intent.getIntExtra("type",1);
		final UserBean userBean=FusionField.mUserInfo;
		// Ownership is decided by comparing user names. This branch also sets the label text that
		// onClick later reads to choose between delete and forward.
		if(userBean.getUserName().equals(bean.getUserName())){
			topRightBut.setText("删除");
			new_detail_reply_text.setText("删除");
			new_detail_reply_text.setBackgroundDrawable(getResources().getDrawable(R.drawable.news_del_selector));
			if(!TextUtils.isEmpty(userBean.getAvatar())){
				new_detail_driver_iv.setImageUrl(userBean.getAvatar());
				new_detail_driver_iv.setTag(userBean.getUserName());
			}
			// Tapping your own avatar switches the host tab to "me" when that tab host exists,
			// then closes this screen.
			new_detail_driver_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(BaseApplication.dynNewsTabHost!=null){
						BaseApplication.dynNewsTabHost.setCurrentTabByTag("me");
					}
					finish();
					overridePendingTransition(R.anim.left_out,R.anim.right_out);
				}
			});
		}else{
			final FriendDBHelper friendDb=new FriendDBHelper(NewsDetailDriverActivity.this);
			// The author's avatar comes from the local friend table, looked up by the post's user
			// name.
			final FriendBean friendBean=friendDb.select(bean.getUserName());
			topRightBut.setText("转发");
			new_detail_reply_text.setText("转发");
			new_detail_reply_text.setBackgroundDrawable(getResources().getDrawable(R.drawable.reply_selector));
			if(!TextUtils.isEmpty(friendBean.getMinImageUrl())){
				new_detail_driver_iv.setImageUrl(friendBean.getMinImageUrl());
				new_detail_driver_iv.setTag(friendBean.getUserName());
				// The listener is attached only when a small image URL exists. It opens the friend
				// profile only when a large image URL exists as well.
				new_detail_driver_iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!TextUtils.isEmpty(friendBean.getMaxImageUrl())){
							IntentUtil.gotoFriendDetailActivity(NewsDetailDriverActivity.this, friendBean);
						}
					}
				});
			}
		}
		
		
		new_detail_driver_name_text.setText(bean.getRealName());
		new_detail_time_text.setText(bean.getTime());
		if(TextUtils.isEmpty(bean.getCityName())){
			new_detail_address_text.setVisibility(View.GONE);
		}else{
			new_detail_address_text.setVisibility(View.VISIBLE);
			new_detail_address_text.setText(bean.getCityName());
		}
		
		if(TextUtils.isEmpty(bean.getRelayContent())){
			new_detail_relay_text.setVisibility(View.GONE);
		}else{
			new_detail_relay_text.setVisibility(View.VISIBLE);
			new_detail_relay_text.setText(bean.getRelayContent());
			new_detail_relay_text.getPaint().setFakeBoldText(true);
		}
		
		// isRelay 0 means an original post; any other value marks a forward and shows the
		// reply_line divider.
		if(bean.getIsRelay()==0){
			new_detail_zf_text.setText("发布了一条动态");
			reply_line.setVisibility(View.GONE);
		}else{
			new_detail_zf_text.setText("转发了一条动态");
			reply_line.setVisibility(View.VISIBLE);
		}
		// A null value, an empty string or the literal "[]" all mean no photos, so the grid is
		// hidden. Otherwise NewsUtil.showImage turns the photo string into the array the adapter
		// shows.
		if(bean.getPhotoUrl() != null && bean.getPhotoUrl().length() != 0 && !"[]".equals(bean.getPhotoUrl())){
			String[] s_imgs = NewsUtil.showImage(bean.getPhotoUrl());
			final ShowImageAdapter imgAdapter = new ShowImageAdapter(NewsDetailDriverActivity.this,handler,s_imgs,NewsContent.SHOW_IMAGE_BIG);
			gridView.setAdapter(imgAdapter);
			gridView.setVisibility(View.VISIBLE);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// A tapped thumbnail opens the big-image viewer at the same index, using the
					// full-size list built from the same photo string.
					IntentUtil.gotoBigImagesActivity(NewsDetailDriverActivity.this, NewsUtil.showBigImage(bean.getPhotoUrl()), arg2);
				}
			});
		}else{
			gridView.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(bean.getContent())){
			new_detail_text.setVisibility(View.GONE);
		}else{
			new_detail_text.setVisibility(View.VISIBLE);
			new_detail_text.setText(bean.getContent());
		}
		// The label is "赞" followed by the count, e.g. "赞3". isCommend 1 means already liked and
		// gets the clicked style.
		new_detail_commend_text.setText("赞"+bean.getzCount());
		if(bean.getIsCommend()==1){//已赞
			new_detail_commend_text.setBackgroundResource(R.drawable.commend_btn_click);
			new_detail_commend_text.setTextColor(getResources().getColor(R.color.white));
		}else{
			new_detail_commend_text.setBackgroundResource(R.drawable.commend_btn);
			new_detail_commend_text.setTextColor(getResources().getColor(R.color.news_infomation));
		}
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_top_left_but:
			if(type==0){
				NewsContent.friendNewsInfo=bean;
			}
			finish();
			overridePendingTransition(R.anim.left_out,R.anim.right_out);
			break;
		case R.id.new_detail_commend_text://赞
			// The like button toggles. It sends a like request when isCommend is 0 and an unlike
			// request when it is 1, and the result arrives as a message on handler. Any other
			// value does nothing.
			if(bean.getIsCommend()==0){//未赞
				NewsUtil.doCommendRequest(this, handler, bean);
			}else if(bean.getIsCommend()==1){//已赞
				NewsUtil.deleteCommendRequest(this, handler, bean);
			}
			break;
		case R.id.new_detail_comment_text://评论
			IntentUtil.gotoNewCommentActivity(this, bean, type);
			overridePendingTransition(R.anim.left_in,R.anim.right_in);
			break;
		case R.id.new_detail_reply_text://转发或删除
			// The label set in initData decides the action, so this bottom button and the
			// top-right button make the same delete-or-forward choice.
			String replyText=new_detail_reply_text.getText().toString();
			if("删除".equals(replyText)){
				// The delete confirmation screen gets no reference to this activity, so the
				// context and handler are parked in BaseApplication for it to post DELETE_NEW
				// back. Passing 111 makes that screen offer post deletion.
				BaseApplication.context=NewsDetailDriverActivity.this;
				BaseApplication.handler=handler;
				IntentUtil.gotoNewDeleteComentActivity(this, null, bean, 111);
			}else{
				IntentUtil.gotoNewForwordActivity(NewsDetailDriverActivity.this, bean);
			}
			break;
		case R.id.tab_top_right_tv:
			String clickStr=topRightBut.getText().toString();
			if("删除".equals(clickStr)){
				BaseApplication.context=NewsDetailDriverActivity.this;
				BaseApplication.handler=handler;
				IntentUtil.gotoNewDeleteComentActivity(this, null, bean, 111);
			}else{
				// Forwarding stores only the context; no handler message is expected back on this
				// path.
				BaseApplication.context=NewsDetailDriverActivity.this;
				IntentUtil.gotoNewForwordActivity(this, bean);
			}
			break;
		}
	}
	/**
	 * Receives messages from the delete confirmation screen, from DeleteHandleRequest and from the
	 * like requests started in onClick, all told apart by msg.what.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 111://删除成功
				// obj is expected to be the post's list position as an Integer. If the cast fails
				// the flags stay unset, but the screen still closes.
				try{
					int position=(Integer)msg.obj;
					NewsContent.curPosition=position;
					NewsContent.isDelNews=true;
				}catch(Exception e){
				}
				finish();
				break;
			case 1112:
				// 1112 is DELETE_NEW from the confirmation screen. The confirmed bean's message id
				// and position go into the delete request, with 111 given as the code for its
				// reply.
				DynamicMsgBean delBean=(DynamicMsgBean)msg.obj;
				DeleteHandleRequest delRequest=new DeleteHandleRequest(handler, NewsDetailDriverActivity.this, null);
				delRequest.sendRequest(111, delBean.getMessageId(), null, delBean.getPosition());
				break;
			case 1002://赞的响应
				Toast.makeText(NewsDetailDriverActivity.this, "赞成功!", Toast.LENGTH_SHORT).show();
				if(type==0){// a friend's post is not stored: the like is counted on the bean
					bean.setzCount(bean.getzCount()+1);
					bean.setIsCommend(1);
				}
				// For other types the counts are not touched here; changeCommend rereads them from
				// the database.
				changeCommend();
				break;
			case 1000:
				Toast.makeText(NewsDetailDriverActivity.this, "取消赞失败!", Toast.LENGTH_SHORT).show();
				break;
			case 2404:// 取消赞成功
				Toast.makeText(NewsDetailDriverActivity.this, "取消赞成功!", Toast.LENGTH_SHORT).show();
				if(type==0){
					bean.setzCount(bean.getzCount()-1);
					bean.setIsCommend(0);
				}
				changeCommend();
				break;
			case 2405:// 取消赞失败
				Toast.makeText(NewsDetailDriverActivity.this, "取消赞失败!", Toast.LENGTH_SHORT).show();
				break;
			case -1:// 异常
				// -1 carries an error text in obj; an empty text shows no toast.
				if(!TextUtils.isEmpty((String)msg.obj)){
					Toast.makeText(NewsDetailDriverActivity.this,(String)msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 赞或取消赞后，改变赞状态
	 */
	private void changeCommend() {
		try{
			// For type 0 the in-memory bean is used as it is. Otherwise the post row is reread
			// with a where clause made from the message-id column name and the id, e.g. id 42
			// gives "<column>=42".
			DynamicMsgBean tempBean = type==0 ? bean : dbHelper.selectById(" "+(dbHelper.msgId)+"="+bean.getMessageId(), null);
			// Copies the stored like state and the first page of comments (page 1, 10 per page)
			// into the bean, and records in NewsContent that a like changed and at which position.
			if(tempBean!=null && type!=0){
				NewsContent.isOprateCommend=true;//操作过赞
				NewsContent.curPosition=bean.getPosition();
				bean.setzCount(tempBean.getzCount());
				bean.setIsCommend(tempBean.getIsCommend());
				bean.setCommendCount(tempBean.getCommendCount());
				bean.setComments(ctDBhelper.selectCommentByPage(null,bean.getMessageId(),1,10));
			}
			// A missing row leaves the button unchanged. Trace: a type 0 post with 3 likes, not
			// yet liked; message 1002 raises zCount to 4 and isCommend to 1, and this block then
			// shows "赞4" with the clicked background.
			if(tempBean!=null){
				if(bean.getIsCommend()==0){//未赞
					new_detail_commend_text.setText("赞"+bean.getzCount());
					new_detail_commend_text.setBackgroundResource(R.drawable.commend_btn);
					new_detail_commend_text.setTextColor(getResources().getColor(R.color.news_infomation));
				}else if(bean.getIsCommend()==1){//已赞
					new_detail_commend_text.setText("赞"+bean.getzCount());
					new_detail_commend_text.setBackgroundResource(R.drawable.commend_btn_click);
					new_detail_commend_text.setTextColor(getResources().getColor(R.color.white));
				}
			}
		}catch(Exception e){
			LogUtil.e("devlog", "执行NewsDetailDriverActivity中changeCommend方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
			// -100 has no case in handler, so after logging the message falls to the default
			// branch and is ignored.
			handler.sendEmptyMessage(-100);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no key repeat behaves like the top-left button, handing a type 0 bean back
		// through NewsContent.friendNewsInfo.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(type==0){
				NewsContent.friendNewsInfo=bean;
			}
			finish();
			overridePendingTransition(R.anim.left_out,R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	protected void onDestroy() {
		// Clears the references stored for the delete flow so the statics no longer hold this
		// destroyed activity.
		BaseApplication.context=null;
		BaseApplication.handler=null;
		super.onDestroy();
	}

}
