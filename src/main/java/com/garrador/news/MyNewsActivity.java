/*
 * Shows the signed-in user's own posts (list type 3) in a pull-to-refresh list. It reads pages of
 * ten rows from the local database and sends a network request only when the first read returns
 * nothing. A single handler receives every result and event, keyed by message code: network
 * replies, refreshes, paging, deletes and tab switches. That handler also keeps the list state in
 * the list view's tag: 1 means more can load, 2 means loading, 3 means full and 4 means empty.
 * `curPage` is shared state: each database read pre-increments it, so callers reset it to 0 before
 * reloading from the first page.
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
import com.garrador.util.constant.FusionField;
import com.garrador.util.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我新鲜吧页面
 * @ClassName MyNewsActivity
 */
public class MyNewsActivity extends Activity implements View.OnClickListener {
	private PullToRefreshListView listView;
	private NewsListAdapter adapter= null;
	private View lvCabinetRent_footer;
	private TextView lvCabinetRent_foot_more;
	private ProgressBar lvCabinetRent_foot_progress;
	/**
	 * Holds only the latest page returned by the database, and its size alone decides whether the
	 * footer shows the full state.
	 */
	private List<DynamicMsgBean> msgList = new ArrayList<DynamicMsgBean>();
	private DynamicMsgDBHelper dbHelper;
	/**
	 * Page number of the last database read; 0 means the next read fetches page 1.
	 */
	private int curPage = 0;
	private ProgressDialog loadProgress;
	
	/**
	 * Stays false until the first `onResume` finishes, so the `NewsContent` flags are ignored on
	 * the resume right after `onCreate` and handled only when the user returns from another
	 * screen.
	 */
	private boolean isLoadSuccess = false;
	private DynamicCommentDBHelper ctDBhelper = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_list_layout);
		
		loadProgress = new ProgressDialog(this);
		loadProgress.setMessage("正在加载，请稍等");
		// Closed by the handler on the first message it receives, whatever the code.
		loadProgress.show();
		
		initView();
		initData();
	}

	private void initView() {
		listView = (PullToRefreshListView) 
				findViewById(R.id.news_list_page);
		lvCabinetRent_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvCabinetRent_foot_more = (TextView) lvCabinetRent_footer
				.findViewById(R.id.listview_foot_more);
		lvCabinetRent_foot_progress = (ProgressBar) lvCabinetRent_footer
				.findViewById(R.id.listview_foot_progress);
		listView.addFooterView(lvCabinetRent_footer);
		// 列表类型 3：我的新鲜事
		adapter = new NewsListAdapter(this, handler, null, 3);
		listView.setAdapter(adapter);
		dbHelper = new DynamicMsgDBHelper(this, 3);
		ctDBhelper = new DynamicCommentDBHelper(this);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView.onScrollStateChanged(view, scrollState);
				// Paging is only considered once at least one page has been read.
				if (msgList.size() != 0) {
					boolean scrollEnd = false;
					try {
						// The list has reached its end when the footer is the last visible row; an
						// exception here leaves `scrollEnd` false.
						if (view.getPositionForView(lvCabinetRent_footer) == view
								.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
					}
					
					// 列表状态 1：可加载更多，2：加载中
					int lvDataState = StringUtil.toInt(listView.getTag());
					// Only state 1 starts a read, and setting tag 2 first stops further scroll
					// events from starting another read while this one is in progress.
					if (scrollEnd && lvDataState == 1) {
						listView.setTag(2);
						lvCabinetRent_foot_more.setText(R.string.load_ing);
						lvCabinetRent_foot_progress.setVisibility(View.VISIBLE);
						// 当ListView滚动到底部时获取更多数据
						try {
							// For example, with `curPage` at 1 this reads page 2, rows 11 to 20.
							msgList = getMindDataByDB();
							adapter.reFreshView(msgList);
						}catch(Exception e){
							Toast.makeText(MyNewsActivity.this, "系统错误", Toast.LENGTH_SHORT)
									.show();
						}
							// Sent even when the read failed, so case 2 still takes the footer out
							// of the loading state.
							handler.sendEmptyMessage(2);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh only posts -1100; the network request itself is built in the
				// handler.
				handler.sendEmptyMessage(-1100);
			}
		});
	}

	private void initData() { 
		try {
			//首先从DB加载，无数据则进行网络加载
			msgList = getMindDataByDB();
			
			// On an empty database, for example on first launch, the network reply arrives at the
			// handler, whose case 0 reloads from the database if `obj` is non-null.
			if(msgList == null || msgList.size() == 0){
				GetNewsRequest fr=new GetNewsRequest(handler,this,0);
	            fr.sendRequest(fr);
			}else{
				adapter.reFlushView(msgList);
				// Case 1 finishes the refresh, sets the footer state and scrolls back to the top.
				handler.sendEmptyMessage(1);
			}
		}catch(Exception e){
			Toast.makeText(MyNewsActivity.this, "系统错误", Toast.LENGTH_SHORT)
			.show();
		}
	}
	
	private List<DynamicMsgBean> getMindDataByDB()throws Exception{
		// Arguments are list type 3, the next page number, page size 10 and the current user's
		// name; the pre-increment makes every call advance one page.
		return dbHelper.selectByPage(3,++curPage,10,FusionField.mUserInfo.getUserName());
	}


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadProgress.isShowing())
				loadProgress.dismiss();
			
			switch (msg.what) {
			// 加载失败
			case -1:
				Toast.makeText(MyNewsActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				listView.clickRefreshed();
				break;
				
			// 加载成功
			case 1:
				listView.clickRefreshed(); 
				listView.setTag(1);
				lvCabinetRent_foot_more.setText(R.string.load_more);
				// A page shorter than ten rows is taken as the last one: with 7 rows the tag
				// becomes 3 and the footer shows the full text.
				if (msgList.size() < 10) {
					listView.setTag(3);
					lvCabinetRent_foot_more.setText(R.string.load_full);
				}
				
				break;
				
			// 下拉刷新
			case -1100:
				try {
					GetNewsRequest fr=new GetNewsRequest(handler,MyNewsActivity.this,0);
					fr.sendRequest(fr);
				}catch(Exception e){
					Toast.makeText(MyNewsActivity.this, "系统错误", Toast.LENGTH_SHORT)
						.show();
					listView.clickRefreshed();
				}
				break;
				
			// 加载更多完成
			case 2:
				listView.setTag(1);
				lvCabinetRent_foot_more.setText(R.string.load_more);
				if (msgList.size() < 10) {
					listView.setTag(3);
					lvCabinetRent_foot_more.setText(R.string.load_full);
				}
				break;
				
			// 网络请求返回
			case 0:
				String isGetData = (String)msg.obj;
				if(isGetData != null){
					// Resetting before `initData` makes its pre-incremented read fetch page 1
					// again, so the fresh rows replace the old ones.
					curPage = 0;
					initData();
					Toast.makeText(MyNewsActivity.this, "又发生好多新鲜事啦!", Toast.LENGTH_SHORT)
					.show();
				
				}else{
					Toast.makeText(MyNewsActivity.this, "已经是最新鲜的了!", Toast.LENGTH_SHORT)
					.show();
				}
				listView.clickRefreshed();
				break;
				
			// 删除新鲜事
			case 1112:
				// The adapter posts this code with the bean; the delete request is given 111 as
				// its reply code, so completion comes back to case 111 carrying the row position.
				DynamicMsgBean dynamicMsgBean = (DynamicMsgBean)msg.obj;
				DeleteHandleRequest dRequest = new DeleteHandleRequest(handler,
						MyNewsActivity.this,null);
				dRequest.sendRequest(111,
						dynamicMsgBean.getMessageId(),
						null,
						dynamicMsgBean.getPosition());
				break;
				
			// 删除完成
			case 111:
				try{
					// `obj` must be an Integer row position; if the cast or removal fails, the
					// success toast still appears.
					int position = (Integer)msg.obj;
					adapter.deleteItem(position);
				}catch(Exception e){
				}
				Toast.makeText(MyNewsActivity.this, "删除新鲜事成功!", Toast.LENGTH_SHORT)
				.show();
				break;
				
			// 打开删除操作页面
			case 122:
				// These static fields let the delete screen post back to this handler; `onDestroy`
				// clears them.
				BaseApplication.context = MyNewsActivity.this;
				BaseApplication.handler = handler;
				try{
					// The row position arrives as an object whose text is parsed, so both Integer
					// and String values work.
					int pos = Integer.parseInt(msg.obj.toString());
					IntentUtil.gotoNewDeleteComentActivity(MyNewsActivity.this,null,adapter.getDynamicMsg(pos),111);
				}catch(Exception e){
					Toast.makeText(MyNewsActivity.this, "系统错误", Toast.LENGTH_SHORT)
						.show();
				}
				break;
			// 切换到“我”的标签页
			case 123:
				if(BaseApplication.dynNewsTabHost != null){
					BaseApplication.dynNewsTabHost.setCurrentTabByTag("me");
				}
				break;
			}
			
			// Runs after every code: the footer spinner is hidden and, except on failure, an
			// adapter with no rows sets tag 4 with the empty text.
			lvCabinetRent_foot_progress.setVisibility(View.GONE);
			if (msg.what != -1) {
				if(adapter.getCount() == 0){
					listView.setTag(4);
					lvCabinetRent_foot_more.setText(R.string.load_empty);
				}

				// Only a successful load stamps the refresh header with the current time and jumps
				// to the first row.
				if (msg.what == 1) {
					listView.onRefreshComplete(getString(R.string.pull_to_refresh_update)  + new Date().toLocaleString());
					listView.setSelection(0);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		try{
			// The flags are checked in a fixed order and at most one is handled per resume: added
			// post, deleted post, changed comments, changed likes.
			if(isLoadSuccess){
				if(NewsContent.isAddNews){
					curPage = 0;
					initData();
					NewsContent.isAddNews = false;
				}else if(NewsContent.isDelNews){
					if(NewsContent.curPosition > -1){
						// Reuses the handler's delete-completion path so the row is removed the
						// same way as after a direct delete.
						handler.sendMessage(handler.obtainMessage(111,NewsContent.curPosition));
						NewsContent.curPosition = -1;
					}
					NewsContent.isDelNews = false;
				}else if(NewsContent.oprateCommentMId > -1){
				   // Used as an adapter position; -1 means no post had its comments changed.
				   DynamicMsgBean msgInfo = adapter.getDynamicMsg(NewsContent.oprateCommentMId);
				   if(msgInfo != null){
					  List<CommentBean> comments  =  ctDBhelper.selectCommentByPage(null, msgInfo.getMessageId(),1, 10);
					  msgInfo.getComments().clear();
					  msgInfo.getComments().addAll(comments);
					  msgInfo.setCommendCount(ctDBhelper.getCountByMsgId(msgInfo.getMessageId()));
					  adapter.notifyDataSetChanged();
				   }
				   NewsContent.oprateCommentMId = -1;
				}else if(NewsContent.isOprateCommend){
					if(NewsContent.curPosition > -1){
						DynamicMsgBean bean = adapter.getDynamicMsg(NewsContent.curPosition);
						// The selection string has the form " <message-id column>=<id>", which
						// rereads the stored row so its counts and like state can be copied onto
						// the displayed bean.
						DynamicMsgBean newBean = dbHelper.selectById(" " + dbHelper.msgId + "=" + bean.getMessageId(), null);
						if(newBean != null){
							bean.setzCount(newBean.getzCount());
							bean.setIsCommend(newBean.getIsCommend());
							bean.setCommendCount(newBean.getCommendCount());
							bean.setComments(ctDBhelper.selectCommentByPage(null, newBean.getMessageId(), 1, 10));
							adapter.notifyDataSetChanged();
						}
						NewsContent.curPosition = -1;
					}
					NewsContent.isOprateCommend = false;
				}
			}
			isLoadSuccess = true;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the static references stops them from keeping this finished activity and its
		// handler alive.
		BaseApplication.context = null;
		BaseApplication.handler = null;
		adapter.destoryCache();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Only the first back press (repeat count 0) is handled: it closes the screen with the
			// custom slide-out animation and consumes the key.
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
