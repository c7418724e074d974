/*
 * Shows a paged list of news items read from a local database, and fetches from the network when
 * the database is empty or the user pulls down. initView must run before initData, because it
 * creates the adapter and database helpers that initData uses. Network requests, the adapter and
 * the scroll listener all report back through one Handler. Its message codes set the list's tag (1
 * more, 2 loading, 3 full, 4 empty) and the footer text. onResume applies changes that other
 * screens leave in NewsContent static flags.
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

/**
 * 新鲜事列表页
 */
public class HotNewsActivity extends Activity implements View.OnClickListener{

	//为该页提供服务的ListView
	private PullToRefreshListView listView;

	//为ListView提供服务的Adapter  
	private NewsListAdapter adapter = null;

    //底部包含数据信息View
	private View lvCabinetRent_footer;
	//导航文字显示View
	private TextView lvCabinetRent_foot_more;
	//导航进度条View
	private ProgressBar lvCabinetRent_foot_progress;
	//信息列表
	private List<DynamicMsgBean> msgList = new ArrayList<DynamicMsgBean>();
	
	/**
	 * Page counter for getHotDataByDB. It is pre-incremented before each read, so 0 means nothing
	 * is loaded yet and the first read fetches page 1.
	 */
	private int curPage = 0;
  
	//加载数据显示加载圈
	private ProgressDialog loadProgress ;
	
	/**
	 * Comment table helper that onResume uses to reload an item's comments and comment count.
	 */
	private DynamicCommentDBHelper ctDBhelper; 
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_list_layout);
		// The dialog is shown before any data is requested; the first message of any code that
		// reaches the handler dismisses it.
		loadProgress = new ProgressDialog(this);
		loadProgress.setMessage("正在加载，请稍等");
        loadProgress.show();
		initView();
		initData();
	}
	
	private void initView() {
		listView = (PullToRefreshListView)findViewById(R.id.news_list_page);
		lvCabinetRent_footer = this.getLayoutInflater().
				inflate(R.layout.listview_footer, null); 
		lvCabinetRent_foot_more = (TextView) lvCabinetRent_footer.
				findViewById(R.id.listview_foot_more);
		lvCabinetRent_foot_progress = (ProgressBar)lvCabinetRent_footer.
				findViewById(R.id.listview_foot_progress);
		// The footer carries the load-more text and spinner that the tag states switch between.
		listView.addFooterView(lvCabinetRent_footer);
		
		adapter = new NewsListAdapter(this,handler,null);
		listView.setAdapter(adapter);
		
		dbHelper = new DynamicMsgDBHelper(this);
		ctDBhelper = new DynamicCommentDBHelper(this);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first so the pull-to-refresh view keeps tracking scrolling even when
				// no paging follows.
				listView.onScrollStateChanged(view, scrollState);

				if (msgList.size() == 0) {
					return;
				}
		
				boolean scrollend = false;
				try {
					// The footer counts as reached when it is the last visible row; if
					// getPositionForView throws, scrollend stays false.
					if (view.getPositionForView(lvCabinetRent_footer) ==
					view.getLastVisiblePosition())
						scrollend = true;
				} catch (Exception e) {
				}
				//获取ListView对应的Tag。
				int lvDataState = StringUtil.toInt(listView.getTag());
				//判断是否滚到底部。
				if (scrollend && lvDataState == 1) {
					// Tag 2 blocks further scroll loads until message 2 resets the tag.
					listView.setTag(2);
					lvCabinetRent_foot_more.setText(R.string.load_ing);
					lvCabinetRent_foot_progress.setVisibility(View.VISIBLE);
					//当底部可见则去请求数据
					try {
						// Reads the next page, e.g. curPage 1 becomes 2. msgList then holds only
						// that page, and that page is what the handler's size check sees.
						msgList = getHotDataByDB();
						adapter.reFreshView(msgList);								
					} catch(Exception ex) {
						Toast.makeText(HotNewsActivity.this, "系统错误", 0).show();	
					}
					// Sent even after a failure, so the tag is restored and the footer spinner
					// hidden.
					handler.sendEmptyMessage(2);							
				}		
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});	
		
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			public void onRefresh() {
				// Pull-down always goes to the network; the handler's code 0 and -1 branches end
				// the refresh animation.
				GetNewsRequest fr = new GetNewsRequest(handler,HotNewsActivity.this,1);				
				fr.sendRequest(fr);
			}
		});
	}
	
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {	

			//若有数据加载圈正现实，隐藏
			if(loadProgress.isShowing()) {
		    	loadProgress.dismiss();
		    }
			switch(msg.what){
				// After a database load, tag 1 allows paging. Fewer than 10 items (e.g. 7) sets
				// tag 3 and the full text, which stops further loads.
				case 1:
					listView.clickRefreshed();
					listView.setTag(1);
					lvCabinetRent_foot_more.setText(R.string.load_more);					
					if (msgList.size() < 10) {
						listView.setTag(3);
						lvCabinetRent_foot_more.setText(R.string.load_full);
					}
					
					break;
				case 0:
					// A non-null obj resets curPage to 0, so initData rereads page 1. A null obj
					// leaves the list untouched.
					String isGetData  = (String)msg.obj;
					if(isGetData != null){
						curPage = 0;
						initData();
						Toast.makeText(HotNewsActivity.this, "又发生好多新鲜事啦!", 0).show();
					}
					else {
						Toast.makeText(HotNewsActivity.this, "已经是最新鲜的了!", 0).show();
					}
					listView.clickRefreshed();
					break;	
				case 2:
					listView.setTag(1);
					lvCabinetRent_foot_more.setText(R.string.load_more);					
					if (msgList.size() < 10) {
						listView.setTag(3);
						lvCabinetRent_foot_more.setText(R.string.load_full);
					}
					break;	
				// obj is the error text. The empty-list check below is skipped for this code.
				case -1:
					Toast.makeText(HotNewsActivity.this, (String)msg.obj, 0).show();
					listView.clickRefreshed();
					break;
				// obj is the adapter position of the removed item. A bad value is swallowed, yet
				// the success toast still shows.
				case 111:
					try{
						int position = (Integer)msg.obj;
						adapter.deleteItem(position);
					}catch(Exception ex){}
					Toast.makeText(HotNewsActivity.this, "删除新鲜事成功!", 0).show();
										
					break;
				case 122:
					
						// The activity and handler are published in BaseApplication statics before
						// the screen opens with request code 111; onDestroy clears both.
						BaseApplication.context = HotNewsActivity.this;
						BaseApplication.handler = handler;
						try{
							int pos = Integer.parseInt(msg.obj.toString());
							IntentUtil.gotoNewDeleteComentActivity(HotNewsActivity.this, null,adapter.getDynamicMsg(pos),111);
						}catch(Exception ex){
							Toast.makeText(HotNewsActivity.this, "系统错误", 0).show();
						}
								
					break;
				case 1112:
					DynamicMsgBean msgBean = (DynamicMsgBean)msg.obj;
					// Code 1112 carries the item itself; the delete request sends its message id
					// and list position and reports to this handler.
					DeleteHandleRequest request = new DeleteHandleRequest(handler,HotNewsActivity.this, null);
					request.sendRequest(111,msgBean.getMessageId(),null,
							msgBean.getPosition());
					break;
				case 123:
					// The tab host is a static that may be unset, so the switch to "me" is skipped
					// when it is null.
					if(BaseApplication.dynNewsTabHost != null){
						BaseApplication.dynNewsTabHost.setCurrentTabByTag("me");
					}
					break;
			}
			//listView底部加载进度条设置不可见
			lvCabinetRent_foot_progress.setVisibility(View.GONE);
			if (msg.what != -1) {

				//无数据，显示无数据文字提 示区
				if (adapter.getCount() == 0) {
					// Tag 4 overrides tags 1 and 3 whenever the adapter holds no rows.
					listView.setTag(4);
					lvCabinetRent_foot_more.setText(R.string.load_empty);
				}
				//下拉刷新，指定listView刷新时间位置
				if (msg.what == 1) {
					// Only code 1 closes the pull header with the current time and scrolls to the
					// top.
					listView.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					listView.setSelection(0);
				}

			}			
		}
	};
	
	private DynamicMsgDBHelper dbHelper;
	/**
	 * Tries the database first. A null or empty result triggers a network fetch; otherwise the
	 * rows go to the adapter and code 1 sets the footer state.
	 */
	private void initData(){
		try{
			//先从数据库中取数据
			msgList = getHotDataByDB();
		
			if (msgList == null || msgList.size() == 0) {
				//从网络获取数据
				GetNewsRequest fr = new GetNewsRequest(handler,HotNewsActivity.this,1);
				fr.sendRequest(fr);
			}else{
				adapter.reFlushView(msgList);
				handler.sendEmptyMessage(1);
			}
		
		}catch(Exception ex){
			Toast.makeText(HotNewsActivity.this, "系统错误", 0).show();
		}		
	}
	
	private List<DynamicMsgBean> getHotDataByDB()throws Exception{
		// 10 is the same figure the handler compares list sizes against.
		return dbHelper.selectByPage(1,++curPage, 10, null);
	}
	
	private DynamicMsgBean getHotNewsById(String msgId)throws Exception{
		// Reads the single row whose msgId column equals msgId, passed as a bound parameter.
		return dbHelper.selectById(" "+dbHelper.msgId+"=?", new String[]{msgId});
	}

	public void onClick(View v) {
		switch(v.getId()){
			default:
				break;	
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			DynamicMsgBean newsBean = null;
			if(NewsContent.isAddNews && NewsContent.addNewsInfo != null){//新增了新鲜事的信息
				String sendType = NewsContent.addNewsInfo.getReleaseArea();
				// Release area "2" looks the item up by its hot message id and "1" by its message
				// id; any other value inserts nothing.
				if("2".equals(sendType)){
					newsBean = getHotNewsById(NewsContent.addNewsInfo.getHotMessageId());				
				}else if("1".equals(sendType)){
					newsBean = getHotNewsById(NewsContent.addNewsInfo.getMessageId());
				}
				if(newsBean != null){
					adapter.getMsgList().add(0, newsBean);				
					adapter.notifyDataSetChanged();
				}
				NewsContent.addNewsInfo = null;
				NewsContent.isAddNews = false;	
			}else if(NewsContent.isDelNews){//删除了新鲜事
				if(NewsContent.curPosition > -1){
					// The delete goes through code 111 so it shares the handler's removal path.
					handler.sendMessage(handler.obtainMessage(111, 
							NewsContent.curPosition));
					NewsContent.curPosition = -1;;
				}
				NewsContent.isDelNews = false;	
			}else if(NewsContent.oprateCommentMId >-1){//新鲜事的评论有变动
				//重新从数据库里面取去评论的信息
				DynamicMsgBean msgInfo = adapter.getDynamicMsg(NewsContent.oprateCommentMId);
				if(msgInfo != null){
					List<CommentBean> comments= ctDBhelper.selectCommentByPage(null, msgInfo.getMessageId(), 1, 
							10);
					msgInfo.getComments().clear();
					msgInfo.getComments().addAll(comments);	
					int cCount = ctDBhelper.getCountByMsgId(msgInfo.getMessageId());
					msgInfo.setCommendCount(cCount);
					adapter.notifyDataSetChanged();
				}
				
				NewsContent.oprateCommentMId = -1;	
			}else if(NewsContent.isOprateCommend){
				if(NewsContent.curPosition >-1){
					DynamicMsgBean bean = adapter.getDynamicMsg(NewsContent.curPosition);
					// The row is reread by message id, and its counts, commend flag and first 10
					// comments are copied onto the bean already in the list.
					DynamicMsgBean newBean = dbHelper.selectById(" "+dbHelper.msgId+"=?", 
							new String[]{String.valueOf(bean.getMessageId())});
					if(newBean != null){
						bean.setzCount(newBean.getzCount());
						bean.setIsCommend(newBean.getIsCommend());
						bean.setCommendCount(newBean.getCommendCount());
						bean.setComments(ctDBhelper.selectCommentByPage(null, newBean.getMessageId(), 1, 
								10));
						adapter.notifyDataSetChanged();
					}
					NewsContent.curPosition = -1;
				}
				NewsContent.isOprateCommend = false;
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}

	protected void onDestroy() {
		BaseApplication.context = null;
		BaseApplication.handler = null;
		// Clears the statics that code 122 published, then releases the adapter's cache.
		adapter.destoryCache();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down finishes with the slide-out animation; repeats fall through to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
}
