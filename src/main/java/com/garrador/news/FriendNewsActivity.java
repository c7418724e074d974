/*
 * Shows friend news as a paged list read from a local database, with pull-to-refresh asking the
 * server for updates and a footer that loads the next page when scrolled into view. One Handler
 * takes messages from the requests, the adapter and this activity, dismisses the loading dialog
 * and updates the footer. Footer state lives as an Integer tag on the list view: 1 can load more,
 * 2 loading, 3 full, 4 empty. onResume applies changes flagged in static NewsContent fields, then
 * resets those flags so each change is applied once.
 */
package com.garrador.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.BaseApplication;
import com.garrador.R;
import com.garrador.db.DynamicCommentDBHelper;
import com.garrador.db.DynamicMsgDBHelper;
import com.garrador.news.adapter.NewsListAdapter;
import com.garrador.news.bean.CommentBean;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.request.DeleteHandleRequest;
import com.garrador.news.request.GetNewsRequest;
import com.garrador.news.util.NewsContent;
import com.garrador.util.IntentUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FriendNewsActivity extends Activity implements View.OnClickListener{
	
	private PullToRefreshListView listView;
	private TextView lvCabinetRent_foot_more;
	private ProgressBar lvCabinetRent_foot_progress;
	private View lvCabinetRent_footer;
	private NewsListAdapter adapter = null;
	private ProgressDialog loadProgress;
	private DynamicMsgDBHelper dbHelper;
	private DynamicCommentDBHelper ctDBhelper = null;
	
	/**
	 * Holds only the last page read, not every row shown; the handler compares its size with the
	 * page size of 10 to decide whether more pages exist.
	 */
	private List<DynamicMsgBean> msgList = new ArrayList<DynamicMsgBean>();
	/**
	 * 分页数
	 */
	private int curPage = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_list_layout);
		loadProgress = new ProgressDialog(this);
		loadProgress.setMessage("正在加载，请稍等");
		// Shown before any loading starts; the handler dismisses it on the first message of any
		// kind.
		loadProgress.show();
		initView();
		initData();
	}
	
	private void initView() {
		listView = (PullToRefreshListView)findViewById(R.id.news_list_page);
		lvCabinetRent_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvCabinetRent_foot_more = (TextView) lvCabinetRent_footer.findViewById(R.id.listview_foot_more);
		lvCabinetRent_foot_progress = (ProgressBar) lvCabinetRent_footer.findViewById(R.id.listview_foot_progress);
		listView.addFooterView(lvCabinetRent_footer);
		// The handler is passed to the adapter, which lets list rows post the 122 and 1112
		// messages handled below.
		adapter = new NewsListAdapter(FriendNewsActivity.this,handler,null);
		listView.setAdapter(adapter);
		dbHelper = new DynamicMsgDBHelper(this);
		ctDBhelper = new DynamicCommentDBHelper(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Forwarded so the pull-to-refresh header keeps tracking scroll state.
				listView.onScrollStateChanged(view, scrollState);
				if (msgList.size() == 0)
				{
					return;
				}
				boolean scrollEnd = false;
				try
				{
					// If the footer is not attached this may throw; scrollEnd then stays false and
					// nothing loads.
					if (view.getPositionForView(lvCabinetRent_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				}
				catch (Exception localException)
				{
				}
				int lvDataState = StringUtil.toInt(listView.getTag());
				if ((scrollEnd) && (lvDataState == 1))
				{
					// The tag is set to 2 before reading so further scroll events cannot start
					// another load until message 2 resets it.
					listView.setTag(Integer.valueOf(2));
					lvCabinetRent_foot_more.setText(R.string.load_ing);
					lvCabinetRent_foot_progress.setVisibility(View.VISIBLE);
					try {
						// Each call moves curPage forward, so the first scroll load reads page 2
						// after initData read page 1.
						msgList = getFriendDataByDB();
						adapter.reFreshView(msgList);
					} catch (Exception e) {
						Toast.makeText(FriendNewsActivity.this, "系统错误", Toast.LENGTH_SHORT).show();
					}
					handler.sendEmptyMessage(2);
				}
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				listView.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Results come back to the same handler, which then shows a toast or reloads.
				GetNewsRequest fr = new GetNewsRequest(handler, FriendNewsActivity.this,0);
				fr.sendRequest(fr);
			}
		});
		
	}
	/**
	 * Reads the next DB page and, if it has rows, posts message 1 to set the footer; an empty
	 * database asks the server instead.
	 */
	private void initData() {
		try 
		{
			msgList = getFriendDataByDB();
			if(msgList != null && msgList.size() != 0){
				adapter.reFlushView(msgList);
				handler.sendEmptyMessage(1);
				
			}else{
				GetNewsRequest fr = new GetNewsRequest(handler, FriendNewsActivity.this,0);
				fr.sendRequest(fr);
				}
		} catch (Exception e) {
			Toast.makeText(FriendNewsActivity.this, "系统错误", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if (loadProgress.isShowing())
			{
				loadProgress.dismiss();
			}
			switch(msg.what){
			   case -1:
				   Toast.makeText(FriendNewsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				   listView.clickRefreshed();
				   break;
			   case 0:
				   // A non-null result means new items were stored, so curPage goes back to 0 and
				   // initData rereads page 1.
				   String isGetData = (String) msg.obj;
				   if (isGetData != null)
					{
						curPage = 0;
						initData();
						Toast.makeText(FriendNewsActivity.this, "又发生好多新鲜事啦!", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(FriendNewsActivity.this, "已经是最新鲜的了!", Toast.LENGTH_SHORT).show();
					}
				   listView.clickRefreshed();
				   break;
			   case 1:
				   listView.clickRefreshed();
					listView.setTag(Integer.valueOf(1));
					lvCabinetRent_foot_more.setText(R.string.load_more);
					// 10 is the page size used by getFriendDataByDB; for example 7 rows gives tag
					// 3 and the load_full text, so scrolling no longer loads.
					if (msgList.size() < 10)
					{
						listView.setTag(Integer.valueOf(3));
						lvCabinetRent_foot_more.setText(R.string.load_full);
					}
				   break;
			   case 2:
				   listView.setTag(Integer.valueOf(1));
					lvCabinetRent_foot_more.setText(R.string.load_more);
					if (msgList.size() < 10)
					{
						listView.setTag(Integer.valueOf(3));
						lvCabinetRent_foot_more.setText(R.string.load_full);
					}
				   break;
			   case 123:
				   /**重设tabhost显示选中的项*/
				   if (BaseApplication.dynNewsTabHost != null) {
						BaseApplication.dynNewsTabHost.setCurrentTabByTag("me");
						
					}
					break;
			   case 122:
				   /**删除评论新鲜事*/
					BaseApplication.context = FriendNewsActivity.this;
					BaseApplication.handler = handler;
					try {
						// The row position arrives as message text and is parsed back; a bad value
						// ends in the error toast.
						int pos = Integer.parseInt(msg.obj.toString());
						IntentUtil.gotoNewDeleteComentActivity(FriendNewsActivity.this,null,adapter.getDynamicMsg(pos),111);
					} catch (Exception e) {
						Toast.makeText(FriendNewsActivity.this, "系统错误", Toast.LENGTH_SHORT).show();
					}
					break;	
			   case 1112:
					/**请求删除新鲜事*/
					DynamicMsgBean dynamicMsgBean = (DynamicMsgBean) msg.obj;
					// The request is sent with code 111 and the item's list position.
					DeleteHandleRequest request=new DeleteHandleRequest(handler, FriendNewsActivity.this, null);
					request.sendRequest(111, dynamicMsgBean.getMessageId(), null, dynamicMsgBean.getPosition());
					break;
			   case 111:
				   /**删除新鲜事后操作*/
					try {
						 // Case 111 removes the row at that position, whether the message came
						 // from DeleteHandleRequest or from onResume.
						 int position = (Integer)msg.obj;
						 adapter.deleteItem(position);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Toast.makeText(FriendNewsActivity.this, "删除新鲜事成功!", Toast.LENGTH_SHORT).show();
					break;
			default:
				break;
			}
			// Runs after every message, so the footer spinner is hidden even after an error.
			lvCabinetRent_foot_progress.setVisibility(View.GONE);
			if (msg.what != -1)
			{
				// An empty adapter overrides the tag set above with 4 and the load_empty text;
				// error messages skip this check.
				if (adapter.getCount() == 0)
				{
					listView.setTag(Integer.valueOf(4));
						lvCabinetRent_foot_more.setText(R.string.load_empty);
				}
				// Only message 1 marks the pull-to-refresh as done with a timestamp and scrolls
				// back to the top.
				if (msg.what == 1)
				{
					listView.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					listView.setSelection(0);
				}
				
			}
			
		}
		
	};
	private List<DynamicMsgBean> getFriendDataByDB() throws Exception{
		++curPage;
		// Increments first, so curPage 0 reads page 1 with 10 rows per page.
		return dbHelper.selectByPage(0,curPage,10,null);
	}
	
	private DynamicMsgBean getFriendNewsById(String msgId) throws Exception
	{
		// Builds the where clause " column=?" and binds msgId as its argument.
		return dbHelper.selectById(" " + dbHelper.msgId + "=?",new String[]{msgId});
	}
	
	public void onClick(View v) {
		v.getId();
		
	}
	

	
	/**
	 * The branches are tested in order and at most one runs per resume; any exception is only
	 * printed.
	 */
	protected void onResume() 
	{
		super.onResume();
		DynamicMsgBean newsBean = null;
		try {
			if (NewsContent.isAddNews && NewsContent.addNewsInfo != null)
			{
				String sendType = NewsContent.addNewsInfo.getReleaseArea();
				// Only release area "2" or "0" puts the newly added item at the top of the list.
				if("2".equals(sendType) || "0".equals(sendType)){
					newsBean = getFriendNewsById(NewsContent.addNewsInfo.getMessageId());
					
				}
				if(newsBean != null){
					adapter.getMsgList().add(0,newsBean);
			 		adapter.notifyDataSetChanged();
					}
				NewsContent.addNewsInfo = null;
				NewsContent.isAddNews = false;
			}else if(NewsContent.isDelNews){
				if (NewsContent.curPosition > -1)
				{
					// Posting 111 reuses the handler's delete path instead of removing the row
					// here.
					handler.sendMessage(handler.obtainMessage(111,
							Integer.valueOf(NewsContent.curPosition)));
					NewsContent.curPosition = -1;
					
				}
				NewsContent.isDelNews = false;
			}
			else if (NewsContent.oprateCommentMId > -1)
			{
				// oprateCommentMId is used as an adapter position; -1 means no pending change.
				DynamicMsgBean msgInfo = adapter.getDynamicMsg(NewsContent.oprateCommentMId);
				
				if (msgInfo != null)
				{
					List<CommentBean> comments;
					// Replaces the item's comments with the first 10 from the database and
					// refreshes its count.
					comments = this.ctDBhelper.selectCommentByPage(null,msgInfo.getMessageId(), 1, 10);
					msgInfo.getComments().clear();
					msgInfo.getComments().addAll(comments);
					msgInfo.setCommendCount(this.ctDBhelper.getCountByMsgId(msgInfo.getMessageId()));
					adapter.notifyDataSetChanged();
				}
				
				NewsContent.oprateCommentMId = -1;
				
			}
			else if (NewsContent.isOprateCommend)
			{
				if (NewsContent.curPosition > -1)
				{
					
					DynamicMsgBean bean = adapter.getDynamicMsg(NewsContent.curPosition);
					// Rereads the item by id to copy its z count, commend flag and commend count
					// onto the bean the adapter shows.
					DynamicMsgBean newBean = this.dbHelper.selectById(" " + dbHelper.msgId + "=?", new String[]{String.valueOf(bean.getMessageId())});
					if (newBean != null)
					{
						bean.setzCount(newBean.getzCount());
						bean.setIsCommend(newBean.getIsCommend());
						bean.setCommendCount(newBean.getCommendCount());
						bean.setComments(this.ctDBhelper.selectCommentByPage(null, newBean.getMessageId(), 1, 10));
						adapter.notifyDataSetChanged();
					}
					
					NewsContent.curPosition = -1;
					
				}
				
				NewsContent.isOprateCommend = false;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy(){
		BaseApplication.context = null;
		BaseApplication.handler = null;
		// Releases the adapter's cache before the activity goes away.
		adapter.destoryCache();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		// Only the first back press is handled here, so a held key does not call finish
		// repeatedly; the exit uses custom animations.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
