/*
 * Shows a one-to-one chat with the friend described by the PrivateMessageBean passed in the
 * launching intent under "obj". History pages come from GetFriendMessageRequest and outgoing
 * messages go through SendChatRequest, each run on its own background thread and reporting back
 * through the activity's handler, which changes chatList on the main thread. Sent text is added to
 * the list locally before the network call starts. While the activity is started or resumed, it
 * publishes its handler and the friend's user name in static BaseApplication fields, and it clears
 * them again in onStop and onDestroy.
 */
package com.garrador.mymessage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.BaseApplication;
import com.garrador.R;
import com.garrador.mymessage.adapter.ChatAdapter;
import com.garrador.mymessage.bean.ChatBean;
import com.garrador.mymessage.bean.PrivateMessageBean;
import com.garrador.mymessage.request.GetFriendMessageRequest;
import com.garrador.mymessage.request.SendChatRequest;
import com.garrador.util.DateUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatActivity extends Activity {

    private Button sendButton = null;
    private EditText contentEditText = null;
    private ListView chatListView = null;

    /**
     * Backing list shared with chatAdapter; every change must be followed by notifyDataSetChanged
     * on the main thread so the adapter and list view stay consistent.
     */
    private List<ChatBean> chatList = new ArrayList<ChatBean>();

    private ChatAdapter chatAdapter = null;

    /**
     * Conversation read from the intent; its "from" user is the friend, used as the reply target,
     * as the history query and by setCurrentHandler, so it must be set before onStart runs.
     */
    private PrivateMessageBean privateMessageInfo = null;

    private View lvCabinetRent_footer;

    private ProgressBar lvCabinetRent_foot_progress;

    /**
     * Found by the same id as chatListView, so both fields refer to one list view.
     */
    private PullToRefreshListView lvCabinetRent;

    /**
     * Created during construction on the main thread, so all UI work below runs there; msg.what
     * selects the case: 5 new message, 6 history page, 7 close the screen, -1 error text.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ChatBean chatInfoPush = null;
            switch (msg.what) {
                case 5:
                    // 收到聊天信息
                    chatInfoPush = (ChatBean) msg.obj;
                    // A new message goes to the end and the list scrolls to it, e.g. with 4 rows
                    // it selects position 4.
                    chatList.add(chatInfoPush);
                    chatAdapter.notifyDataSetChanged();
                    chatListView.setSelection(chatList.size() - 1);
                    break;
                case 6:
                    // 获取历史聊天记录
                    List<ChatBean> chatInfoList = (List<ChatBean>) msg.obj;
                    if (chatInfoList != null && chatInfoList.size() > 0) {
                        for (ChatBean chatInfo : chatInfoList) {
                            // Sets direction from the sender: rows whose userName matches the
                            // logged-in user are drawn as outgoing (comeMsg false), all others as
                            // incoming.
                            if (chatInfo.getUserName().equals(
                                    FusionField.mUserInfo.getUserName())) {
                                chatInfo.setComeMsg(false);
                            } else {
                                chatInfo.setComeMsg(true);
                            }
                        }

                        // History is older than what is shown, so it is inserted at index 0; with
                        // 3 rows shown and 5 arriving, the new rows take positions 0 to 4 and the
                        // old ones move to 5 to 7.
                        chatList.addAll(0, chatInfoList);
                        chatAdapter.notifyDataSetChanged();
                        chatListView.setSelection(0);
                    }

                    // Runs even when the page was null or empty, so the pull-to-refresh header is
                    // always reset and stamped with the current time.
                    lvCabinetRent.clickRefreshed();
                    lvCabinetRent_foot_progress.setVisibility(View.GONE);
                    lvCabinetRent
                            .onRefreshComplete(getString(R.string.pull_to_refresh_update)
                                    + new Date().toLocaleString());
                    lvCabinetRent.setSelection(0);
                    break;
                case 7:
                    ChatActivity.this.finish();
                    ChatActivity.this.overridePendingTransition(R.anim.left_out,
                            R.anim.right_out);
                    break;
                case -1:
                    // For what -1 the obj is expected to be the error String to show.
                    Toast.makeText(ChatActivity.this, (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 第一次启动时哟用到
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_main_layout);
        initView();
        initData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        ((TextView) findViewById(R.id.tab_tittle)).setText(R.string.chat_title);

        ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
        topLeftBut.setVisibility(View.VISIBLE);
        topLeftBut.setBackgroundResource(R.drawable.go_back);
        topLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.this.finish();
                ChatActivity.this.overridePendingTransition(R.anim.left_out,
                        R.anim.right_out);
            }
        });

        contentEditText = (EditText) findViewById(R.id.et_content);
        sendButton = (Button) findViewById(R.id.btn_send);
        chatListView = (ListView) findViewById(R.id.chat_listview);

        // Replaces the field-initializer list before the adapter is built, so the adapter and the
        // field hold the same instance.
        chatList = new ArrayList<ChatBean>();
        chatAdapter = new ChatAdapter(ChatActivity.this, chatList);
        chatListView.setAdapter(chatAdapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        lvCabinetRent = (PullToRefreshListView) findViewById(R.id.chat_listview);
        lvCabinetRent_footer = getLayoutInflater().inflate(
                R.layout.listview_footer, null);
        lvCabinetRent_foot_progress = (ProgressBar) lvCabinetRent_footer
                .findViewById(R.id.listview_foot_progress);
        // The footer is added before the second setAdapter call; it stays hidden and only its
        // progress bar is touched later, in case 6.
        lvCabinetRent.addFooterView(lvCabinetRent_footer);
        lvCabinetRent.setAdapter(chatAdapter);
        lvCabinetRent_footer.setVisibility(View.GONE);

        // Each pull-down issues another history request; results are prepended in case 6 of the
        // handler.
        lvCabinetRent.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findHistoryChat();
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        privateMessageInfo = (PrivateMessageBean) getIntent()
                .getSerializableExtra("obj");
        // First history load; it runs after initView so the handler's views already exist.
        findHistoryChat();
    }

    /**
     * 发送消息
     */
    private void send() {
        String sendText = contentEditText.getText().toString();
        // Only the exact empty string is rejected; whitespace-only text is sent.
        if ("".equals(sendText)) {
            Toast.makeText(this, "发送内容不能为空!", Toast.LENGTH_SHORT).show();
        } else {
            // The local row is shown at once, whatever the outcome of the request sent below.
            ChatBean chartInfo = new ChatBean();
            chartInfo.setChatTime(DateUtil.getNowDate());
            chartInfo.setContent(sendText);
            chartInfo.setComeMsg(false);
            chartInfo.setName(FusionField.mUserInfo.getName());
            chartInfo.setUserName(FusionField.mUserInfo.getUserName());

            chatList.add(chartInfo);
            chatAdapter.notifyDataSetChanged();
            chatListView.setSelection(chatList.size() - 1);
            contentEditText.setText("");

            PrivateMessageBean messageInfo = new PrivateMessageBean();
            messageInfo.setFromContent(sendText);
            messageInfo.setFromRealName(FusionField.mUserInfo.getName());
            messageInfo.setFromUserName(FusionField.mUserInfo.getUserName());
            // The reply goes to the conversation's "from" side, the friend, and reuses the
            // conversation's message id.
            messageInfo.setToUserName(privateMessageInfo.getFromUserName());
            messageInfo.setToRealName(privateMessageInfo.getFromRealName());
            messageInfo.setTime(DateUtil.getNowDate());
            messageInfo.setMessageId(privateMessageInfo.getMessageId());
            sendFriendMsg(messageInfo);
        }
    }

    /**
     * 发送消息
     *
     * @param privateMessageInfo
     */
    private void sendFriendMsg(final PrivateMessageBean privateMessageInfo) {
        // Network work runs off the main thread, one new thread per send; results come back only
        // through handler.
        new Thread() {

            @Override
            public void run() {
                SendChatRequest chatRequest = new SendChatRequest(
                        ChatActivity.this, handler);
                chatRequest.sendPostRequest(privateMessageInfo);
            }
        }.start();
    }

    /**
     * 查询和某个好友的聊天记录
     */
    private void findHistoryChat() {
        // Same threading pattern as sendFriendMsg; the page arrives as handler case 6.
        new Thread() {

            @Override
            public void run() {
                GetFriendMessageRequest request = new GetFriendMessageRequest(
                        ChatActivity.this, handler);
                request.sendGetRequest(privateMessageInfo);
            }
        }.start();
    }

    @Override
    protected void onStop() {
        // onStop and onDestroy both reset and unregister; repeating it is harmless because both
        // steps only write fixed values.
        setOffset();
        cancelCurrentHandler();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        setOffset();
        cancelCurrentHandler();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Registered from onStart, onRestart and onResume alike, so returning to the screen by any
        // path restores the registration that onStop removed.
        setCurrentHandler();
        super.onStart();
    }

    @Override
    protected void onRestart() {
        setCurrentHandler();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        setCurrentHandler();
        super.onResume();
    }

    /**
     * 当退出此界面时将偏移量置成0
     */
    private void setOffset() {
        // Written as the string "0" under this key.
        SharedUtil.saveSharedData(this,
                "private_friend_message_off_set", "0");
    }

    /**
     * 设置当前handler
     */
    private void setCurrentHandler() {
        BaseApplication.isOpenChat = true;
        BaseApplication.currentChatFriendUserName = privateMessageInfo
                .getFromUserName();
        BaseApplication.handler = handler;
    }

    /**
     * 取消当前handler
     */
    private void cancelCurrentHandler() {
        BaseApplication.isOpenChat = false;
        BaseApplication.currentChatFriendUserName = null;
        BaseApplication.handler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK event is consumed, closing with the same slide animation as the
        // top-left button; auto-repeat events fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            ChatActivity.this.overridePendingTransition(R.anim.left_out,
                    R.anim.right_out);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
