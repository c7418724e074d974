/*
 * Builds and drives the post list of one user named by username. getOtherNews inflates the layout,
 * sets up the list and its footer, and asks OtherNewsRequest for the first page. Every result
 * comes back as a message to the private handler. The list's tag holds the paging state (1 more, 2
 * loading, 3 all loaded, 4 no posts): the scroll listener reads it to fetch the next page, and the
 * handler writes it after each result. offset carries the paging position from each response into
 * the next request. updateMyNews copies edited like and comment data from
 * NewsContent.friendNewsInfo into the shown post.
 */
package com.garrador.news.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.news.adapter.OtherNewsListAdapter;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.request.OtherNewsRequest;
import com.garrador.util.IntentUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.listener.UpdateDyNewsListener;
import com.garrador.util.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OtherNews implements AdapterView.OnItemClickListener, View.OnClickListener, UpdateDyNewsListener{

	/**上下文对象*/
	private Context mContext = null;
	/**父线程List异步跟新事件*/
	private Handler mHandler = null;
	/**LayoutInflater对象*/
	private LayoutInflater inflater;
	/**顶级View*/
	private View view;
	/**新闻List*/
	private PullToRefreshListView listView;
	/**好友动态listView适配器*/
	private OtherNewsListAdapter adapter = null;
	/**页加载控件*/
	private View lvCabinetRent_footer; //底部 view
	/**显示页号*/
	private TextView lvCabinetRent_foot_more;
	/**下载进度条*/
	private ProgressBar lvCabinetRent_foot_progress;
	/**当前位置(当前已读取的位置)*/
	private String offset = "0";
	/**信息集合*/
	private List<DynamicMsgBean> msgList = new ArrayList<DynamicMsgBean>();
	/**查看好友ID*/
	private String username;
	/**加载动画*/
	private ProgressDialog loadProgress;
	
	/**
	 * Only stores the arguments. getOtherNews must run before any message reaches the handler,
	 * because handleMessage uses loadProgress.
	 */
	public OtherNews(Context mContext, Handler mHandler, String username) {
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.username = username;
		inflater = LayoutInflater.from(mContext);
	}
	/**
	 * 初始化信息列表,获取好友动态
	 */
	public View getOtherNews(){
		loadProgress = new ProgressDialog(this.mContext);
		// Reset so every call starts again from the first page.
		offset = "0";
		view = inflater.inflate(R.layout.news_list_layout, null);
		initView();
		initData();
		return view;
	}
	/**
	 * 页面初始化
	 */
	private void initView(){
		listView = (PullToRefreshListView) view.findViewById(R.id.news_list_page);
		lvCabinetRent_footer = inflater.inflate(R.layout.listview_footer, null);
		lvCabinetRent_foot_more = (TextView) lvCabinetRent_footer.findViewById(R.id.listview_foot_more);
		lvCabinetRent_foot_progress = (ProgressBar) lvCabinetRent_footer.findViewById(R.id.listview_foot_progress);
		// The footer is added before setAdapter, which ListView requires on older platform
		// versions.
		listView.addFooterView(lvCabinetRent_footer);
		// Starts with no list; the first page arrives in handler case 0, which passes it to this
		// adapter through reFreshView.
		adapter = new OtherNewsListAdapter(mContext, handler, null, username);
		listView.setAdapter(adapter);
		listView.hideHeaderView();
	}
	/**
	 * 加载数据
	 */
	private void initData(){
		try {
			OtherNewsRequest request = new OtherNewsRequest(handler, mContext);
			// A failure to send is logged and shown as a toast, and the listeners below are still
			// installed.
			request.sendRequest(request, username, offset);
		} catch (Exception e) {
			LogUtil.e(NewsContent.LOG_TAG, "好友动态获取数据失败," + e.getMessage());
			Toast.makeText(mContext, "系统错误", Toast.LENGTH_SHORT).show();
		}
		/**
		 * 点击查看动态信息事件
		 */
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView.onScrollStateChanged(view, scrollState);
				// No paging is tried until a page with posts has arrived.
				if(msgList.size() == 0)return;
				boolean scrollEnd = false;
				try {
					// Any exception here is swallowed, leaving scrollEnd false.
					if(view.getPositionForView(lvCabinetRent_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {}
				int lvDataState = StringUtil.toInt(listView.getTag());
				// 列表状态 1:可加载更多 2:加载中 3:已全部加载 4:无数据
				if (scrollEnd && lvDataState == 1) {
					// Setting tag 2 before sending stops further scroll events from sending
					// duplicate page requests until a result or an error resets the tag.
					listView.setTag(2);
					lvCabinetRent_foot_more.setText(R.string.load_ing);
					lvCabinetRent_foot_progress.setVisibility(View.VISIBLE);
					OtherNewsRequest request = new OtherNewsRequest(handler, mContext);
					request.sendRequest(request, username, offset);
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling down only closes the header; no new request is sent.
				listView.clickRefreshed();
			}
		});
	}
	
	/*数据加载后操作*/
	private Handler handler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
        	// Every message closes the loading dialog first, if it is showing.
        	if(loadProgress.isShowing()){
        		loadProgress.dismiss();
        	}
        	switch (msg.what) {
        	case 0:
        		// The received list replaces msgList, and arg1 becomes the next offset; for
        		// example, arg1 = 20 makes the next request send "20".
        		msgList = (List<DynamicMsgBean>) msg.obj;
        		offset = new StringBuilder(String.valueOf(msg.arg1)).toString();
        		if (adapter == null) {
        			adapter = new OtherNewsListAdapter(mContext, handler, msgList, username);
        		} else {
        			adapter.reFreshView(msgList);
        		}
        		// Footer and tag state are set in a second pass through case 2.
        		handler.sendEmptyMessage(2);
        		break;
        	case 1:
        		// Same handling as case 2, but the pull header is also closed.
        		listView.clickRefreshed();
        		listView.setTag(1);
        		lvCabinetRent_foot_more.setText(R.string.load_more);
        		if(msgList.size() == 0){
					listView.setTag(3);
					lvCabinetRent_foot_more.setText(R.string.load_full);
					lvCabinetRent_foot_more.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
						}
					});
        		}
        		break;
        	case 2:
        		listView.setTag(1);
        		lvCabinetRent_foot_more.setText(R.string.load_more);
        		// An empty msgList means there is nothing more to load, and the footer's click
        		// listener is replaced with one that does nothing.
        		if(msgList.size() == 0){
        			listView.setTag(3);
        			lvCabinetRent_foot_more.setText(R.string.load_full);
        			lvCabinetRent_foot_more.setOnClickListener(new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					
        				}
        			});
        		}
        		break;
        	// An error returns a loading tag to state 1 and skips the empty-list check below.
        	case -1:
        		if(msg.obj != null){
        			Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
        		}
        		if(StringUtil.toInt(listView.getTag()) == 2){
        			listView.setTag(1);
        			lvCabinetRent_foot_more.setText(R.string.load_more);
        		}
        		break;
        	case 1002:
        		// A like result only repaints the list and shows a toast; msgList and offset stay
        		// the same.
        		adapter.notifyDataSetChanged();
        		Toast.makeText(mContext, "太好啦,它又被赞了!", Toast.LENGTH_SHORT).show();
        		break;
			}
        	lvCabinetRent_foot_progress.setVisibility(View.GONE);
        	if(msg.what != -1){
        		// An empty adapter overrides the tag just set with 4 and shows the no-posts text.
        		if(adapter.getCount() == 0){
        			listView.setTag(4);
        			lvCabinetRent_foot_more.setText(null);
        			lvCabinetRent_foot_more.setText("该好友暂未发布动态");
        		} 
        	}
        }
	};
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull header comes first, and the footer is no post.
		DynamicMsgBean info = adapter.getDynamicMsg(position - 1);
		if (info != null) {
			IntentUtil.gotoNewDetailActivity(mContext, info,NewsContent.FRIEND_TYPE);
		}
	}
	
	/**
	 * 动态信息陈列关闭活动时,释放资源
	 */
	public void onDestroy(){
		// adapter is created in initView, so getOtherNews must have run before this is called.
		adapter.destoryCache();
	}

	@Override
	public void updateMyNews(boolean isChange) {
		// The reply target id is reset on every call, whether or not anything changed.
		NewsContent.oprateCommentMId = -1;
		if(isChange){
			if(adapter != null && NewsContent.friendNewsInfo != null){
				// The edited post's stored position picks the adapter item. Its comment list, like
				// count, like flag and zCount are then overwritten from the edited copy, and the
				// like count is set to the number of comments.
				DynamicMsgBean bean = adapter.getDynamicMsg(NewsContent.friendNewsInfo.getPosition());
				bean.setCommendCount(NewsContent.friendNewsInfo.getComments().size());
				bean.setComments(NewsContent.friendNewsInfo.getComments());
				bean.setIsCommend(NewsContent.friendNewsInfo.getIsCommend());
				bean.setzCount(NewsContent.friendNewsInfo.getzCount());
				adapter.notifyDataSetChanged();
			}
		}
		// Cleared on every call, so a later update cannot apply the same edited post again.
		NewsContent.friendNewsInfo = null;
	}
}
