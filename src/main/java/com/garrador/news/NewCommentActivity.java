/*
 * Shows and edits the comment list of one news item passed in the intent, in a mode chosen by the
 * "type" extra: with type 0 the comments carried by the bean are shown and changed in memory,
 * otherwise rows are read ten at a time from the local comment table, with paging when the list is
 * scrolled to its end. Requests and local loads report back only through the single Handler built
 * in initData. Each message runs its own case first, then a shared step copies the working list
 * into the adapter's list and sets the list tag (1 more, 2 loading, 3 full, 4 empty) and the
 * footer text. Sending, replying and deleting start requests whose outcomes arrive as further
 * messages, and changes are published through NewsContent statics.
 */
package com.garrador.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.BaseApplication;
import com.garrador.R;
import com.garrador.db.DynamicCommentDBHelper;
import com.garrador.news.adapter.NewCommentAdapter;
import com.garrador.news.bean.CommentBean;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.request.DeleteHandleRequest;
import com.garrador.news.request.GetCommentRequest;
import com.garrador.news.request.NewsCommentRequest;
import com.garrador.news.util.NewsContent;
import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewCommentActivity  extends Activity implements View.OnClickListener {
	private TextView comment_btn_send = null;//发送评论
	private EditText comment_et_content = null;//输入评论
	private NewCommentAdapter newCommentAdapter = null;
	private PullToRefreshListView lvCabinetRent;
	private TextView lvCabinetRent_foot_more;
	private ProgressBar lvCabinetRent_foot_progress;
	private View lvCabinetRent_footer;
	/**
	 * Number of rows loaded from the local table so far; the scroll listener derives the next page
	 * number from it.
	 */
	private int lvCabinetRentSumData;
	/**
	 * Rows the adapter displays; the handler refills or appends it from list, so list can hold
	 * just the latest page while this holds every page shown.
	 */
	private List<CommentBean> cabinetrentList = new ArrayList<CommentBean>();
	/**
	 * 1 and 2 replace the shown rows with the loaded page, 3 appends it; set by loadlvScheduleData
	 * and read after each handled message.
	 */
	private int action = 2;// 控制列表展示的方式
	private Handler handler;//处理回调信息
	/**
	 * Working list: the latest page from the table, or in type 0 the list returned by the bean's
	 * getComments.
	 */
	private List<CommentBean> list = new ArrayList<CommentBean>();
	
	private DynamicMsgBean dynamicMsgBean;//新闻的详细信息
	/**
	 * Set when a delete is requested (1111) so the success case 112 knows which row position to
	 * remove.
	 */
	private CommentBean snapCommentBean;//记录要删除的评论
	private DynamicCommentDBHelper dynamicCommentDBHelper;
	private String toRealName;//回复的用户名
	private String toUserName;//回复的用户id
	private int type;//  1：查询新闻详情的新闻评论！ 0:首页新闻列表
	
	/**
	 * Gates the shared list update after each message; an error turns it off, and so does an
	 * append, so that later messages do not append the same page again.
	 */
	private boolean isTrue = true;//判断是否是正常的加载数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_comment_layout);
		overridePendingTransition(R.anim.left_in, R.anim.right_in);
		FusionField.mHistoryActivity.add(this);

		// Reset the shared markers; comment or delete success sets oprateCommentMId again, and
		// leaving in type 0 sets friendNewsInfo.
		NewsContent.oprateCommentMId = -1;
		NewsContent.friendNewsInfo = null;
		
		dynamicCommentDBHelper = new DynamicCommentDBHelper(this);

		Intent intent = getIntent();
		dynamicMsgBean = (DynamicMsgBean)intent.getSerializableExtra("bean");
		// A missing type defaults to 1, the table-backed mode.
		type = intent.getIntExtra("type", 1);
		
		initView();
		initData();
		initListView();
	}
	
    private void initView(){
    	
    	TextView tab_tittle = (TextView)findViewById(R.id.tab_tittle);
    	tab_tittle.setText("评论");
    	
    	ImageButton ibBack = (ImageButton) findViewById(R.id.tab_top_left_but);
    	ibBack.setVisibility(View.VISIBLE);
    	ibBack.setBackgroundResource(R.drawable.go_back);
    	ibBack.setOnClickListener(this);
		
    	comment_btn_send = (TextView)findViewById(R.id.comment_btn_send);
    	comment_btn_send.setOnClickListener(this);
    	
    	comment_et_content = (EditText)findViewById(R.id.comment_et_content);
    	comment_et_content.setOnClickListener(this);
    
    }

	private void initListView(){
		// The adapter receives the handler built in initData; if initListView ran first it would
		// get null.
		newCommentAdapter = new NewCommentAdapter(this, cabinetrentList,dynamicMsgBean,handler);
		lvCabinetRent = (PullToRefreshListView) findViewById(R.id.comment_listview);
		lvCabinetRent_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvCabinetRent_foot_more = (TextView) lvCabinetRent_footer
				.findViewById(R.id.listview_foot_more);
		lvCabinetRent_foot_progress = (ProgressBar) lvCabinetRent_footer
				.findViewById(R.id.listview_foot_progress);
		// On older Android releases the footer must be added before setAdapter; it shows load
		// progress and the more, full or empty text.
		lvCabinetRent.addFooterView(lvCabinetRent_footer);
		lvCabinetRent.setAdapter(newCommentAdapter);
		lvCabinetRent.setOnItemClickListener(newCommentAdapter);
		lvCabinetRent.hideHeaderView();//隐藏刷新功能
		// 添加滚动监听器
		lvCabinetRent.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the list's own pull-to-refresh state keeps working.
				lvCabinetRent.onScrollStateChanged(view, scrollState);
				//加载更多
				if (cabinetrentList.size() != 0) {
					boolean scrollEnd = false;
					try {
						// Any failure here leaves scrollEnd false, so no page is requested.
						if (view.getPositionForView(lvCabinetRent_footer) == view
								.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception ex) {
					}
					int lvDataState = StringUtil.toInt(lvCabinetRent.getTag());
					// Only tag 1 (a full page came back, so more may exist) starts a load;
					// switching to 2 first stops repeated scroll events from loading the same page
					// twice.
					if (scrollEnd && lvDataState == 1) {
						lvCabinetRent.setTag(2);
						lvCabinetRent_foot_more.setText(R.string.load_ing);
						lvCabinetRent_foot_progress.setVisibility(View.VISIBLE);
						// 当前pageIndex
						int pageIndex = lvCabinetRentSumData / 10;
						pageIndex++;
						loadlvScheduleData(pageIndex, 3);
					}
				}
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {		
				lvCabinetRent.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);	
			}
		});

		// 刷新监听器
		lvCabinetRent
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					// Nothing is reloaded here; the header is only hidden again.
					public void onRefresh() {
						lvCabinetRent.hideHeaderView();//隐藏刷新功能
						lvCabinetRent.clickRefreshed();//刷新评论
					}
				});
		
	}

	/**
	 * 加载滚动条数据
	 */
	private void loadlvScheduleData(final int pageNo,final int action) {
		try {
			// The message keeps what 0, so case 0 clears the input and the shared step shows the
			// page.
			Message msg = handler.obtainMessage();
	
			LogUtil.e("wzz", "进行了加载更多的动作");
			// Clears whatever list currently points to, before it is replaced by the new page.
			list.clear();
			list = loadViewList(pageNo);
			this.action = action;
			// Re-enables the shared update that an earlier error or append turned off.
			isTrue = true;
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = handler.obtainMessage();
			msg.obj = "加载数据失败!";
			LogUtil.e("gxb","NewCommentActivity执行到loadlvScheduleData方法时出错!错误详情"+ e.getMessage());
			// -1 shows the text as a toast and skips the shared list update.
			msg.what = -1;
			msg.sendToTarget();
		}
	}
	
	/**
	 * 处理回调函数
	 */
	private void initData(){
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Each case runs first; then the shared update below may overwrite cabinetrentList
				// and the tag from list.
				switch (msg.what) {
				case -1://异常情况
					clearEditText();
					// Until the next load from the table, the list update after the switch is skipped.
					isTrue = false;
					if (!TextUtils.isEmpty((String) msg.obj)) {
						Toast.makeText(NewCommentActivity.this,
								(String) msg.obj, Toast.LENGTH_SHORT).show();
					}
					break;
				case 0:
					clearEditText();
					break;
				case 112://删除评论成功
					clearEditText();
					// Marks this news item's position as having changed comments.
					NewsContent.oprateCommentMId = dynamicMsgBean.getPosition();
					Toast.makeText(NewCommentActivity.this, "删除评论成功!", Toast.LENGTH_SHORT).show();
					// Type 0 edits the in-memory list; otherwise page 1 is reloaded from the
					// table.
					if(type==0){
						if (list != null && list.size()>0) {		       
							// Removes by the row position stored in the deleted bean, e.g.
							// position 2 drops the third row.
							list.remove(snapCommentBean.getPosition());
							cabinetrentList.clear();
							cabinetrentList.addAll(list);
							lvCabinetRent.setTag(3);
							newCommentAdapter.notifyDataSetChanged();						
							lvCabinetRent_foot_more.setText(R.string.load_full);											
						}					
						break;
					}
					refreshData();	
					break;
				case 1114:
					refreshData();
					break;
				case 1111://删除评论
					CommentBean deleteBean = (CommentBean) msg.obj;
					snapCommentBean = deleteBean;
					DeleteHandleRequest deleteHandleRequest = new DeleteHandleRequest(handler,NewCommentActivity.this,deleteBean);
					// 112 is passed as the reply code, matching the success case above.
					deleteHandleRequest.sendRequest(112, deleteBean.getMessageId(), deleteBean.getCommentId(),0);
					break;
				case 1113:
					List<CommentBean> commentBeans = (List<CommentBean>) msg.obj;
					// The received comments are inserted at the front, ahead of those already
					// listed.
					list.addAll(0, commentBeans);
					cabinetrentList.clear();
					cabinetrentList.addAll(list);
					lvCabinetRent.setTag(3);
					newCommentAdapter.notifyDataSetChanged();						
					lvCabinetRent_foot_more.setText(R.string.load_full);
					break;
				case 111://回复某条评论
					CommentBean commentBean = (CommentBean) msg.obj;
					changeTextEdit(commentBean);
					break;
				case 1001://评论成功
					clearEditText();
					NewsContent.oprateCommentMId = dynamicMsgBean.getPosition();
					Toast.makeText(NewCommentActivity.this, "评论成功!", Toast.LENGTH_SHORT).show();
					if(type==0){
						CommentBean commentBean1 = (CommentBean) msg.obj;
						// Type 0 puts the returned comment at the top without a reload.
						list.add(0, commentBean1);
						cabinetrentList.clear();
						cabinetrentList.addAll(list);
						lvCabinetRent.setTag(3);
						newCommentAdapter.notifyDataSetChanged();						
						lvCabinetRent_foot_more.setText(R.string.load_full);
						break;
					}
					refreshData();				
					break;
				case 1115: // 如果是评论列表“刷新”，“加载更多”
					String str = (String)msg.obj;
					if (!TextUtils.isEmpty(str)) {
						if (type == 0) {
							if (list != null && list.size()>0) {
								cabinetrentList.clear();
								cabinetrentList.addAll(list);						
								lvCabinetRent.setTag(3);
								newCommentAdapter.notifyDataSetChanged();						
								lvCabinetRent_foot_more.setText(R.string.load_full);											
							}
						}
						else
						refreshData();
					    // A non-empty list shows the text received; an empty one shows a
					    // no-comments notice instead.
					    if (list.size()>0) {
							Toast.makeText(NewCommentActivity.this,str, Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(NewCommentActivity.this,"暂无评论!", Toast.LENGTH_SHORT).show();
						}	
				    }
					break;
				default:
					break;
				}

				// 如果是正常的获取列表
				if (isTrue && list != null && list.size() > 0) {
					if (type == 0) {
						cabinetrentList.clear();
						cabinetrentList.addAll(list);
						lvCabinetRent.setTag(3);
						newCommentAdapter.notifyDataSetChanged();
						lvCabinetRent_foot_more.setText(R.string.load_full);
					} else {
						switch (action) {
						case 1:
						case 2:
							// A replace resets the running count, e.g. a first page of 10 sets it
							// to 10, so the next scroll asks for page 2.
							lvCabinetRentSumData = list.size();
							if (list != null && list.size() > 0) {
								cabinetrentList.clear();
								cabinetrentList.addAll(list);
							}									
							lvCabinetRent.clickRefreshed();
							break;
						case 3:
							lvCabinetRentSumData += list.size();
							cabinetrentList.addAll(list);
							// Turned off so later messages, such as a reply tap, do not append
							// this page a second time.
							isTrue = false;
							break;
						}
						// A short page means the table is used up (tag 3); exactly ten means more
						// may follow (tag 1).
						if (list.size() < 10) {
		                    lvCabinetRent.setTag(3);
		                    newCommentAdapter.notifyDataSetChanged();
		                    lvCabinetRent_foot_more.setText(R.string.load_full);
		                } else if (list.size() == 10) {
		                	lvCabinetRent.setTag(1);
		                	newCommentAdapter.notifyDataSetChanged();
		                    lvCabinetRent_foot_more.setText(R.string.load_more);
		                }
					}
				}
			
				// Nothing to show in either list: tag 4 blocks paging and the footer shows the
				// empty text.
				if ((newCommentAdapter.getCount() == 0 || list == null || list
						.size() == 0) && (cabinetrentList.size()==0 || cabinetrentList == null)) {
					newCommentAdapter.notifyDataSetChanged();
					lvCabinetRent.setTag(4);
					lvCabinetRent.clickRefreshed();				
					lvCabinetRent_foot_more.setText("暂无评论数据");
				}
				// The progress spinner is hidden after every message, whatever case ran.
				lvCabinetRent_foot_progress.setVisibility(View.GONE);
			}
		};
		initViewData();
	}
	
	/**
	 * 初始化页面数据
	 */
	private void initViewData() {
		try {
			GetCommentRequest commentRequest = new GetCommentRequest(NewCommentActivity.this, handler, type);
			CommentBean commentBean = new CommentBean();
			// Type 0 starts from the bean's comments and passes the first one's id, or the default
			// id of an empty bean when there are none; otherwise the highest comment id stored for
			// this message is sent.
			if (type==0) {
				list.clear();
				list = dynamicMsgBean.getComments();
				if(list.size()>0) commentBean = list.get(0);
			}else {
				String commentId = dynamicCommentDBHelper.selectMaxCommentByMsgId(dynamicMsgBean.getMessageId());
				commentBean.setCommentId(commentId);
			}
			commentRequest.sendGetRequest(dynamicMsgBean.getMessageId(), commentBean.getCommentId());
			} catch (Exception e) {
				Message msg = handler.obtainMessage();
				msg.obj = "加载数据失败!";
				LogUtil.e("gxb","NewCommentActivity执行到initViewData方法时出错!错误详情"+ e.getMessage());
				msg.what = -1;
				msg.sendToTarget();
			}	
	
	}
	private void clearEditText(){
		toRealName = null;
		toUserName = null;
		comment_et_content.setText(null);
		comment_et_content.setHint(null);
	}
	
	/**
	 * Same reset as clearEditText, plus hiding the keyboard; used right after sending.
	 */
	private void setEditTextDefault(){
		toRealName = null;
		toUserName = null;
		comment_et_content.setText(null);
		comment_et_content.setHint(null);
		InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		
	}
	
	/**
	 * Reply mode: the send button uses these two fields as the comment's target until the input is
	 * cleared.
	 */
	private void changeTextEdit(CommentBean commentBean){
		toUserName = commentBean.getUserName();
		toRealName = commentBean.getRealName();
		comment_et_content.setText(null);
		comment_et_content.setHint("回复"+toRealName);
	}

	
	private List<CommentBean> loadViewList(int pageNo) throws Exception {
		// The page size of 10 here is what the paging maths and the tag rules in the handler
		// assume.
		return dynamicCommentDBHelper.selectCommentByPage(null, dynamicMsgBean.getMessageId(),pageNo, 10);	   
	}
	
	/**
	 * Page 1 with action 2 replaces all rows; both lists are emptied first, so if loading fails
	 * the empty-state step shows no comments.
	 */
	private void refreshData(){
		list.clear();
		cabinetrentList.clear();
		loadlvScheduleData(1,2);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {//退出
	    case R.id.tab_top_left_but:
	 		   if (type == 0) {
					NewsContent.friendNewsInfo = dynamicMsgBean;
				}
			 finish();
			 overridePendingTransition(R.anim.left_out, R.anim.right_out);
	 	 break;
	    /*******************评论*****************/
		case R.id.comment_btn_send:
			       	String content = comment_et_content.getText().toString();
			    	// Empty text and text over 140 chars (String.length, UTF-16 units) are
			    	// rejected before any request.
			    	if(TextUtils.isEmpty(content)){
			    		Toast.makeText(NewCommentActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			    		break;
			    	}
			    	if(content.length()>140){
			    		Toast.makeText(NewCommentActivity.this, "评论内容不能超过140个字符", Toast.LENGTH_SHORT).show();
			    		break;
			    	}
			    	
			    	NewsCommentRequest commentRequest = new NewsCommentRequest(handler, NewCommentActivity.this);
			    	CommentBean commentBean = new CommentBean();
			    	commentBean.setMessageId(dynamicMsgBean.getMessageId());
			    	commentBean.setContent(content);
			    	commentBean.setUserName(FusionField.mUserInfo.getUserName());
			    	commentBean.setRealName(FusionField.mUserInfo.getName());
			    	commentBean.setType("1");
			    	// Without a reply target, both target fields are sent as empty strings.
			    	if(toUserName==null)commentBean.setTo_user_name("");
			    	else commentBean.setTo_user_name(toUserName);
			    	if(toRealName==null)commentBean.setTo_real_name("");
			    	else commentBean.setTo_real_name(toRealName);
			    	
			    	//从列表进入时带上当前时间
			    	if(type==0){
			    		commentBean.setTime(DateUtil.getNowDate());
			    		// Type 0 uses the overload with the extra true flag.
			    		commentRequest.commendSendRequest(commentBean, 1, 0,true);
			    	}else {
			    		commentRequest.commendSendRequest(commentBean, 1, 0);
					}
				    //清空
			    	setEditTextDefault();
			   break;		
		default:
			break;
		}		
	}
	
	@Override
	protected void onDestroy() {
		// Drops the application-wide context and handler references when this screen goes away.
		BaseApplication.context=null;
		BaseApplication.handler=null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	//返回键关闭页面
	if (keyCode == KeyEvent.KEYCODE_BACK
	&& event.getRepeatCount() == 0) {
		if (type == 0) {
			NewsContent.friendNewsInfo = dynamicMsgBean;
		}
	finish();
	overridePendingTransition(R.anim.left_out, R.anim.right_out);
	return true;
	}
	return super.onKeyDown(keyCode, event);
	}

}
