/*
 * Shows the driver's friend list as a pull-to-refresh list with a load-more footer. Pages come
 * from GetFriendInfoRequest, and a search filters from the local friend database instead. Every
 * request reports back through one Handler: msg.arg1 carries the action (1 first load, 2 pull
 * refresh, 3 load more), and msg.what carries the number of items received, or -1 on failure. The
 * list's tag holds the load state, which both the scroll listener and the handler read and write.
 * lvCabinetRentSumData counts the loaded items so the next page number can be derived. A header
 * button toggles a menu that opens the add-friend, local-friends and blacklist screens.
 */
package com.garrador.friend;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.db.FriendDBHelper;
import com.garrador.friend.adapter.AllDriverFriendsAdapter;
import com.garrador.friend.bean.FriendBean;
import com.garrador.friend.request.GetFriendInfoRequest;
import com.garrador.util.IntentUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * <ul>
 * <li>类说明：反应我的司机好友列表</li>
 * </ul>
 */
public class TabDriverFriednsActivity extends Activity
{
	/**
	 * Cleared and given a hint whenever a first load or pull refresh returns, so an earlier search
	 * term does not stay in the box.
	 */
	private EditText mSearchEditText = null;
	
	private AllDriverFriendsAdapter mAllDriverFriendsAdapter = null;
	
	// 下拉刷新控件加载更多监听
	private PullToRefreshListView lvCabinetRent;
	private TextView lvCabinetRent_foot_more;
	private ProgressBar lvCabinetRent_foot_progress;
	private View lvCabinetRent_footer;
	// 数据集合
	private List<FriendBean> cabinetrentList = new ArrayList<FriendBean>();
	// 已加载的数据条数
	private int lvCabinetRentSumData;
	/**
	 * Created in initData and handed to the adapter and to every request; because it is created on
	 * the UI thread, handleMessage runs there.
	 */
	private Handler handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.driver_friends_all_layout);
		
		initView();
		// The handler comes first: the adapter and its image loader post to it.
		initData();
		initListView();
		// The first page is requested only once the list exists, because the reply writes to
		// `lvCabinetRent`, the footer views and the adapter.
		loadlvScheduleData(1, 1);
	}
	
	// *************************************************************************
	/** init控件 */
	private void initView()
	{
		initHead();
		initSerch();
		initMenu();
	}
	
	/**
	 * Hidden at start and on every resume; the header's right button toggles it.
	 */
	private LinearLayout menu_view = null;
	
	private void initListView()
	{
		// The adapter wraps cabinetrentList itself, so the handler and serchData change that list
		// in place and then call notifyDataSetChanged rather than passing in a new list.
		mAllDriverFriendsAdapter = new AllDriverFriendsAdapter(TabDriverFriednsActivity.this, cabinetrentList, handler);
		lvCabinetRent = (PullToRefreshListView)findViewById(R.id.driver_friends_all_list);
		lvCabinetRent_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvCabinetRent_foot_more = (TextView)lvCabinetRent_footer.findViewById(R.id.listview_foot_more);
		lvCabinetRent_foot_progress = (ProgressBar)lvCabinetRent_footer.findViewById(R.id.listview_foot_progress);
		// The footer is added before setAdapter; the scroll listener later looks up the footer's
		// position to detect the bottom of the list.
		lvCabinetRent.addFooterView(lvCabinetRent_footer);
		lvCabinetRent.setAdapter(mAllDriverFriendsAdapter);
		lvCabinetRent.setOnItemClickListener(mAllDriverFriendsAdapter);
		lvCabinetRent.setOnScrollListener(new OnScrollListener()
		{
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Forwarded first so the pull-to-refresh header keeps tracking scroll state; an
				// empty list returns before any load-more check.
				lvCabinetRent.onScrollStateChanged(view, scrollState);
				if (cabinetrentList.size() == 0)
					return;
				
				boolean scrollEnd = false;
				try
				{
					// The bottom is reached when the footer's adapter position equals the last
					// visible position; any exception from this lookup leaves scrollEnd false.
					if (view.getPositionForView(lvCabinetRent_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				}
				catch (Exception e)
				{
				}
				
				// 列表状态：1 可加载更多，2 加载中，3 已全部加载，4 无数据
				int lvDataState = StringUtil.toInt(lvCabinetRent.getTag());
				// Only state 1 starts paging; setting state 2 at once stops later scroll events
				// from issuing a second request before the reply arrives.
				if (scrollEnd && lvDataState == 1)
				{
					lvCabinetRent.setTag(2);
					lvCabinetRent_foot_more.setText(R.string.load_ing);
					lvCabinetRent_foot_progress.setVisibility(View.VISIBLE);
					// Pages hold 10 items: with 20 loaded, 20 / 10 + 1 requests page 3; with 25
					// loaded, integer division also gives page 3.
					int pageIndex = lvCabinetRentSumData / 10 + 1;
					loadlvScheduleData(pageIndex, 3);
				}
				
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				lvCabinetRent.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		lvCabinetRent.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{
			public void onRefresh()
			{
				// A pull refresh always asks for page 1 with action 2, so the handler replaces the
				// list and resets the count.
				loadlvScheduleData(1, 2);
			}
		});
	}
	
	// action：1 首次加载，2 下拉刷新，3 加载更多
	private void loadlvScheduleData(int pageNo, int action)
	{
		// Actions 1 and 2 count as refreshes and action 3 as a load-more; the handler switches on
		// msg.arg1 using these same action values.
		boolean isRefresh = false;
		if (action == 2 || action == 1)
			isRefresh = true;
		try
		{
			GetFriendInfoRequest getFriendInfoRequest = new GetFriendInfoRequest(this, handler, action);
			getFriendInfoRequest.getFriendAllDataList(pageNo, isRefresh);
		}
		catch (Exception e)
		{
			// A failure while building or sending the request is reported as a what = -1 message,
			// so the handler's error branch restores the footer and shows the text.
			Message msg = handler.obtainMessage();
			msg.obj = "加载数据失败!";
			LogUtil.e("lmn", "TabDriverFriednsActivity执行到loadlvScheduleData方法时出错!错误详情" + e.getMessage());
			msg.what = -1;
			msg.sendToTarget();
		}
	}
	
	private void initData()
	{
		// Handler
		handler = new Handler()
		{
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg)
			{
				// A non-negative what is treated as the number of items received; -1 marks a
				// failure whose message text is in obj.
				if (msg.what >= 0)
				{
					List<FriendBean> list = (List<FriendBean>)msg.obj;
					switch (msg.arg1)
					{
						case 1:
						case 2:
						{
							Toast.makeText(TabDriverFriednsActivity.this, "已经是最新的司机好友啦！", Toast.LENGTH_LONG).show();
							// 清空输入框
							mSearchEditText.setText(null);
							mSearchEditText.setHint("可通过姓名、手机号码快速查找好友");
							
							// 数值重置
							lvCabinetRentSumData = msg.what;
							
							// 数据更新
							if (list != null && list.size() > 0)
							{
								cabinetrentList.clear();
								cabinetrentList.addAll(list);
							}
							// 数据改变
							lvCabinetRent.clickRefreshed();
						}
						break;
						case 3:
						{
							// A load-more appends after the existing items and adds to the running
							// count, for example 10 + 7 = 17.
							lvCabinetRentSumData += msg.what;
							cabinetrentList.addAll(list);
						}
						break;
						default:
							break;
					}
					// Fewer than 10 items means the last page was reached (tag 3); exactly 10
					// means another page may exist (tag 1).
					if (msg.what < 10)
					{
						lvCabinetRent.setTag(3);
						mAllDriverFriendsAdapter.notifyDataSetChanged();
						lvCabinetRent_foot_more.setText(R.string.load_full);
					}
					else if (msg.what == 10)
					{
						lvCabinetRent.setTag(1);
						mAllDriverFriendsAdapter.notifyDataSetChanged();
						lvCabinetRent_foot_more.setText(R.string.load_more);
					}
				}
				else if (msg.what == -1)
				{
					// Tag 1 after an error lets the next scroll to the footer retry the same page,
					// because the count did not change.
					lvCabinetRent.setTag(1);
					lvCabinetRent_foot_more.setText(R.string.load_error);
					lvCabinetRent.clickRefreshed();
					Toast.makeText(TabDriverFriednsActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
				
				// Checked after every reply, whether it succeeded or failed: an empty adapter gets
				// tag 4, which the scroll listener never treats as loadable.
				if (mAllDriverFriendsAdapter.getCount() == 0)
				{
					// 暂无合作司机好友的操作显示
					lvCabinetRent.setTag(4);
					lvCabinetRent_foot_more.setText("暂无合作好友，点击右上角按钮尝试添加。");
				}
				
				lvCabinetRent_foot_progress.setVisibility(View.GONE);
				// Only refresh replies close the pull header with a timestamp and jump to the top;
				// a load-more keeps the current scroll position.
				if (msg.arg1 == 2
						|| msg.arg1 == 1)
				{
					lvCabinetRent.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					
					lvCabinetRent.setSelection(0);
				}
				
			}
			
		};
	}
	
	// *************************************************************************
	
	private void initHead()
	{
		TextView tv_tittle = (TextView)findViewById(R.id.tab_tittle);
		tv_tittle.setText("我的司机好友");
		
		ImageButton button_back = (ImageButton)findViewById(R.id.tab_top_left_but);
		button_back.setVisibility(View.VISIBLE);
		button_back.setBackgroundResource(R.drawable.go_back);// 返回
		button_back.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				TabDriverFriednsActivity.this.finish();
				// 添加Activity切换效果
				TabDriverFriednsActivity.this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		
		TextView topRightBut = (TextView)findViewById(R.id.tab_top_right_tv);
		topRightBut.setVisibility(View.VISIBLE);
		topRightBut.setText("更多");
		topRightBut.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Toggles the dropdown; any visibility other than GONE or VISIBLE is left
				// unchanged.
				int visible = menu_view.getVisibility();
				if (View.GONE == visible)
					menu_view.setVisibility(View.VISIBLE);
				else if (visible == View.VISIBLE)
					menu_view.setVisibility(View.GONE);
			}
		});
		
	}
	
	private void initSerch()
	{
		mSearchEditText = (EditText)findViewById(R.id.driver_friends_search);
		
		Button search = (Button)findViewById(R.id.search);
		search.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard before the query, using the window token of whichever view
				// has focus.
				imm.hideSoftInputFromWindow(TabDriverFriednsActivity.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				String key = mSearchEditText.getText().toString().trim();
				serchData(key);
			}
		});
	}
	
	private void initMenu()
	{
		menu_view = (LinearLayout)findViewById(R.id.menu_view);
		menu_view.setVisibility(View.GONE);
		
		TextView addFriend = (TextView)findViewById(R.id.add_friend);
		addFriend.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				IntentUtil.goToActivity(TabDriverFriednsActivity.this, TabFriendActivity.class);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
		});
		
		TextView seeLocalFriend = (TextView)findViewById(R.id.see_local_friend);
		seeLocalFriend.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				IntentUtil.goToActivity(TabDriverFriednsActivity.this, TabLocalDriverFriednsActivity.class);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
		});
		
		TextView manageBlackList = (TextView)findViewById(R.id.managy_black_list);
		manageBlackList.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				IntentUtil.goToActivity(TabDriverFriednsActivity.this, BlackListActivity.class);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
		});
		
	}

	// *************************************************************************
	// 数据库操作
	private void serchData(String key)
	{
		FriendDBHelper friendDBHelper = new FriendDBHelper(this);
		// Search reads the local database, not the server, and replaces the list contents in
		// place.
		List<FriendBean> friendsList = friendDBHelper.select(key, null);
		
		cabinetrentList.clear();
		cabinetrentList.addAll(friendsList);
		mAllDriverFriendsAdapter.notifyDataSetChanged();
		if (friendsList.size() > 0)
		{
			// Tag 3 stops load-more from appending server pages to a search result; when nothing
			// matches, the tag and count stay as they were.
			lvCabinetRent.setTag(3);
			lvCabinetRent_foot_more.setText(R.string.load_full);
		}
		else
		{
			lvCabinetRent_foot_more.setText("未找到");
		}
	}
	
	@Override
	protected void onResume()
	{
		// Closes the dropdown when the user returns from any screen it opened.
		if (menu_view != null)
			menu_view.setVisibility(View.GONE);
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 响应返回键 关闭
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			// 添加Activity切换效果
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			
			// Returning true stops the default back handling, so only this close with its
			// slide-out animation runs; repeated events from a held key go to super.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
