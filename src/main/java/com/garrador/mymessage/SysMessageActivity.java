/*
 * Shows the system message list with pull-to-refresh and paging by ten. Every load goes through
 * loadlvScheduleData, which hands the handler and an action code to SysMessageHttpRequest. The
 * reply comes back as a Message: what is the number of items fetched or -1 on error, arg1 is the
 * action (1 initial, 2 refresh, 3 more), and obj is the item list or an error text. The list
 * view's tag holds the paging state the scroll listener reads: 1 can load more, 2 loading, 3 all
 * loaded, 4 empty.
 */
package com.garrador.mymessage;

import android.app.Activity;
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

import com.garrador.R;
import com.garrador.mymessage.adapter.SysMessageAdapter;
import com.garrador.mymessage.bean.SysMessageBean;
import com.garrador.mymessage.request.SysMessageHttpRequest;
import com.garrador.util.LogUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SysMessageActivity extends Activity {

	private PullToRefreshListView lvCabinetRent;
	private View lvCabinetRent_footer;
	private TextView lvCabinetRent_foot_more;
	private ProgressBar lvCabinetRent_foot_progress;

	private List<SysMessageBean> cabinetrentList = new ArrayList<SysMessageBean>();// 设置数据源
	private SysMessageAdapter sysMessageAdapter;// 得到一个适配器对象
	/**
	 * Running count of items received, reset by actions 1 and 2 and increased by action 3; it is
	 * used to work out the next page number.
	 */
	private int lvCabinetRentSumData;// 存放总数据数量
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sys_message_layout);
		// initData makes the handler that initView hands to the adapter. Its first load answers
		// through the message queue, so the list exists by the time the reply is handled.
		initData();
		initView();
	}

	private void initView() {
		sysMessageAdapter = new SysMessageAdapter(this, handler,
				cabinetrentList, R.layout.sys_message_item);// 创建一个适配器
		lvCabinetRent = (PullToRefreshListView) findViewById(R.id.sys_msg_list);
		lvCabinetRent_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvCabinetRent_foot_more = (TextView) lvCabinetRent_footer
				.findViewById(R.id.listview_foot_more);
		lvCabinetRent_foot_progress = (ProgressBar) lvCabinetRent_footer
				.findViewById(R.id.listview_foot_progress);
		lvCabinetRent.addFooterView(lvCabinetRent_footer);// 添加底部视图 必须在setAdapter前
		lvCabinetRent.setAdapter(sysMessageAdapter);// 设置适配器

		// 监听ListView的滑动事件；
		lvCabinetRent.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvCabinetRent.onScrollStateChanged(view, scrollState);
				if (cabinetrentList.size() != 0) {
					boolean loadmore = false;// 初始化设置没有滑动到底部；
					try {
						// The bottom is reached when the footer is the last visible row; if the
						// position lookup throws, loadmore stays false and no page is fetched.
						if (view.getPositionForView(lvCabinetRent_footer) == view
								.getLastVisiblePosition())
							loadmore = true;
					} catch (Exception e) {
					}
					int lvDataState = StringUtil.toInt(lvCabinetRent.getTag());
					if (loadmore && lvDataState == 1) {// 滑动到底部且可继续加载时,加载下一页数据
						// Tag 2 is set before the request so that later scroll events, which need
						// tag 1, do not start a second load of the same page.
						lvCabinetRent.setTag(2);
						lvCabinetRent_foot_more.setText(R.string.load_ing);
						lvCabinetRent_foot_progress.setVisibility(View.VISIBLE);
						// Pages hold ten items, so with 20 items loaded this asks for page 3.
						int bingPageno = (lvCabinetRentSumData / 10) + 1;
						loadlvScheduleData(bingPageno, 3);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvCabinetRent.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});

		// 设置下拉刷新监听
		lvCabinetRent.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadlvScheduleData(1, 2);
			}
		});
	}

	private void initData() {
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// A non-negative what is a successful reply's item count; -1 marks a failure whose
				// obj is an error text.
				if (msg.what >= 0) {
					List<SysMessageBean> list = (List<SysMessageBean>) msg.obj;
					switch (msg.arg1) { // 加载数据的编号
					case 1: // 初始化加载
					case 2: // 下拉刷新
						// Initial load and refresh replace the rows only when the reply has items,
						// so an empty refresh keeps the old rows on screen while the count becomes
						// zero.
						lvCabinetRentSumData = msg.what;
						if (list != null && list.size() > 0) {
							cabinetrentList.clear();
							cabinetrentList.addAll(list);
						}
						lvCabinetRent.clickRefreshed(); // 更新成功后释放listview
						break;
					case 3: // 加载更多
						lvCabinetRentSumData += msg.what;
						cabinetrentList.addAll(list);
						break;
					default:
						break;
					}
					// 如果取到的系统消息数据条数小于10条,则不允许继续加载数据
					if (msg.what < 10) { // 判断本次加载返回的数据条数;
						lvCabinetRent.setTag(3);
						sysMessageAdapter.notifyDataSetChanged();
						lvCabinetRent_foot_more.setText(R.string.load_full);

					} else if (msg.what == 10) { // 如果数据成功读取,而且等于10条,则设置listview为可加载状态.
						lvCabinetRent.setTag(1);
						sysMessageAdapter.notifyDataSetChanged();
						lvCabinetRent_foot_more.setText(R.string.load_more);

					}
					// 数据读取发生异常时,提示错误信息
				} else if (msg.what == -1) {
					// After an error the tag goes back to 1, so a later scroll to the bottom can
					// retry.
					lvCabinetRent.setTag(1);
					lvCabinetRent_foot_more.setText(R.string.load_error);
					lvCabinetRent.clickRefreshed();

					Toast.makeText(SysMessageActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				// 当系统消息数据为空时
				if (sysMessageAdapter.getCount() == 0) {
					// Runs after both branches above, so an empty adapter ends in tag 4 whatever
					// tag they set.
					lvCabinetRent.setTag(4); // 设置数据为空的标记
					lvCabinetRent_foot_more.setText(R.string.load_empty); // 提示数据为空
				}
				// 隐藏加载进度条
				lvCabinetRent_foot_progress.setVisibility(View.GONE);

				// Only initial and refresh loads close the pull-to-refresh header and scroll back
				// to the top; a next-page load keeps the scroll position.
				if (msg.arg1 == 2 || msg.arg1 == 1) {
					// 下拉刷新或初始加载完成后,刷新完毕
					lvCabinetRent.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					lvCabinetRent.setSelection(0);
				}
			}
		};

		loadlvScheduleData(1, 1);// 加载初始页面的数据
	}

	/* 调用分页数据加载函数 */
	private void loadlvScheduleData(int Pageno, int Action) {
		try {
			SysMessageHttpRequest sysMessageHttpRequest = new SysMessageHttpRequest(
					SysMessageActivity.this, handler, Action);
			// 进行请求
			boolean isRefresh = false;
			if (Action == 2 || Action == 1) {
				isRefresh = true;
			}
			sysMessageHttpRequest.getSysMsgDataList(Pageno, isRefresh);// 调用实际数据加载的方法

		} catch (Exception e) {
			// A failure while starting the request goes through the same handler as a what of -1,
			// so the footer and a toast show the error just as for a failed reply.
			Message msg = handler.obtainMessage();
			msg.obj = "加载数据失败!";
			LogUtil.e("msg_sys_error", "系统消息执行到loadlvScheduleData方法时出错!错误详情"
					+ e.getMessage());
			msg.what = -1;
			msg.sendToTarget();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
