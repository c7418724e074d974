/*
 * Shows the list of private-message conversations with pull-to-refresh and load-more paging.
 * loadlvScheduleData starts a PrivateMessageHttpRequest with an action code (1 first load, 2 pull
 * refresh, 3 load more), and the request reports to handler, which merges the page into
 * cabinetrentList. The list's load state is kept in the list view's tag: 1 more can be loaded, 2
 * loading, 3 all loaded, 4 empty. The scroll listener starts a load-more only when the footer is
 * the last visible row and the tag is 1.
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
import com.garrador.mymessage.adapter.PrivateMessageAdapter;
import com.garrador.mymessage.bean.PrivateMessageBean;
import com.garrador.mymessage.request.PrivateMessageHttpRequest;
import com.garrador.util.LogUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 私信列表
 */
public class PrivateMessageActivity extends Activity {

    private PullToRefreshListView lvCabinetRent;

    private PrivateMessageAdapter privateMessageAdapter;

    /**
     * Backing list handed to the adapter; only the handler changes it, on the main thread.
     */
    private List<PrivateMessageBean> cabinetrentList = new ArrayList<PrivateMessageBean>();

    private View lvCabinetRent_footer;

    private TextView lvCabinetRent_foot_more;

    private ProgressBar lvCabinetRent_foot_progress;

    /**
     * Created in initData, so no load may start before initData has run.
     */
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.private_message_layout);
        initView();
        initData();
    }

    private void initView() {
        privateMessageAdapter = new PrivateMessageAdapter(
                this, cabinetrentList, R.layout.private_message_item);
        lvCabinetRent = (PullToRefreshListView) findViewById(R.id.private_msg_list);
        lvCabinetRent_footer = getLayoutInflater().inflate(
                R.layout.listview_footer, null);
        lvCabinetRent_foot_more = (TextView) lvCabinetRent_footer
                .findViewById(R.id.listview_foot_more);
        lvCabinetRent_foot_progress = (ProgressBar) lvCabinetRent_footer
                .findViewById(R.id.listview_foot_progress);
        lvCabinetRent.addFooterView(lvCabinetRent_footer);
        lvCabinetRent.setAdapter(privateMessageAdapter);

        lvCabinetRent
                .setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(
                                    AbsListView view, int scrollState) {
                                // Scroll events are forwarded to the list itself so its
                                // pull-to-refresh handling still sees them.
                                lvCabinetRent.onScrollStateChanged(view,
                                        scrollState);
                                // With no rows there is nothing to page after, so load-more is
                                // skipped.
                                if (cabinetrentList.size() == 0) {
                                    return;
                                }
                                boolean scrollEnd = false;
                                // Any exception while locating the footer counts as not at the
                                // end.
                                try {
                                    scrollEnd = view.getPositionForView(lvCabinetRent_footer) == view
                                            .getLastVisiblePosition();
                                } catch (Exception e) {
                                    scrollEnd = false;
                                }

                                // 滚动到底部且列表处于可加载状态时加载更多
                                int lvDataState = StringUtil
                                        .toInt(lvCabinetRent.getTag());
                                if (scrollEnd
                                        && lvDataState == 1) {
                                    // Setting tag 2 before starting the request stops a later
                                    // scroll event from launching a second load-more while this
                                    // one is running.
                                    lvCabinetRent
                                            .setTag(2);
                                    lvCabinetRent_foot_more
                                            .setText(R.string.load_ing);
                                    lvCabinetRent_foot_progress
                                            .setVisibility(View.VISIBLE);
                                    loadlvScheduleData(3);
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view,
                                    int firstVisibleItem, int visibleItemCount,
                                    int totalItemCount) {
                                lvCabinetRent.onScroll(view, firstVisibleItem,
                                        visibleItemCount, totalItemCount);
                            }
                        });

        lvCabinetRent.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadlvScheduleData(2);
            }
        });
    }

    private void initData() {
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                // A non-negative what is treated as success and compared against 10 below; arg1
                // carries back the action code the request was built with.
                if (msg.what >= 0) {
                    List<PrivateMessageBean> list = (List<PrivateMessageBean>) msg.obj;

                    switch (msg.arg1) {
                        case 2:
                        case 1:
                            // Refreshes replace the list only when the page has rows, so an empty
                            // refresh keeps the rows already shown.
                            if (list != null && list.size() > 0) {
                                cabinetrentList.clear();
                                cabinetrentList.addAll(list);
                            }
                            lvCabinetRent.clickRefreshed();
                            break;
                        case 3:
                            cabinetrentList.addAll(list);
                            break;
                    }

                    // Fewer than 10 means the last page: e.g. what 7 sets tag 3 and shows
                    // load_full, what 10 sets tag 1 so another scroll can load more; values above
                    // 10 change neither the tag nor the footer and skip notifyDataSetChanged.
                    if (msg.what < 10) {
                        lvCabinetRent.setTag(3);
                        privateMessageAdapter.notifyDataSetChanged();
                        lvCabinetRent_foot_more
                                .setText(R.string.load_full);
                    } else if (msg.what == 10) {
                        lvCabinetRent.setTag(1);
                        privateMessageAdapter.notifyDataSetChanged();
                        lvCabinetRent_foot_more
                                .setText(R.string.load_more);
                    }
                } else if (msg.what == -1) {
                    // After an error the tag returns to 1 so scrolling to the footer can retry.
                    lvCabinetRent.setTag(1);
                    lvCabinetRent_foot_more
                            .setText(R.string.load_error);
                    lvCabinetRent.clickRefreshed();
                    Toast.makeText(PrivateMessageActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT).show();
                }

                // An empty adapter overrides any state set above with tag 4 and the empty text.
                if (privateMessageAdapter.getCount() == 0) {
                    lvCabinetRent.setTag(4);
                    lvCabinetRent_foot_more
                            .setText(R.string.load_empty);
                }
                lvCabinetRent_foot_progress.setVisibility(View.GONE);

                // Only refresh actions close the pull-to-refresh header; a load-more leaves it
                // alone.
                if (msg.arg1 == 2
                        || msg.arg1 == 1) {
                    lvCabinetRent
                            .onRefreshComplete(getString(R.string.pull_to_refresh_update)
                                    + new Date().toLocaleString());
                    lvCabinetRent.setSelection(0);
                }
            }
        };
        loadlvScheduleData(1);
    }

    /**
     * 加载列表数据
     * 
     * @param action
     */
    private void loadlvScheduleData(int action) {
        // Actions 1 and 2 are refreshes; 3 requests the next page.
        boolean isRefresh = false;
        if (action == 2
                || action == 1) {
            isRefresh = true;
        }
        try {
            PrivateMessageHttpRequest httpRequest = new PrivateMessageHttpRequest(
                    this, handler, action);
            httpRequest.getPrivateMsgDataList(isRefresh);
        } catch (Exception e) {
            // Synchronous failures are turned into a what -1 message so the UI resets the same way
            // as for a reported error; arg1 stays 0, so the refresh header is not completed.
            Message msg = handler.obtainMessage();
            msg.obj = "加载数据失败!";
            LogUtil.e("msg_prd_error",
                    "私信消息执行到loadlvScheduleData方法时出错!错误详情"
                            + e.getMessage());
            msg.what = -1;
            msg.sendToTarget();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK event closes the screen with the slide animation; repeats go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            PrivateMessageActivity.this
                    .overridePendingTransition(R.anim.left_out,
                            R.anim.right_out);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
