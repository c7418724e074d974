/*
 * Lets the user forward a stored news item. It loads the item from the local database by the
 * "msgId" intent extra and shows its text, or its image thumbnails when it has no text. The user
 * picks the friend area, the hot area or both, and can choose whether to send the location.
 * Publishing hands the text, area code and original message ID to RelayNewsRequest, whose reply
 * comes back through the handler. Reply code 0 carries the new ID string into saveNews, which
 * rewrites the bean as the user's own forwarded item, stores it locally and sets the static
 * NewsContent values before finishing. initView must run before initData, because initData fills
 * the views it looks up.
 */
package com.garrador.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.db.DynamicMsgDBHelper;
import com.garrador.news.adapter.ShowImageAdapter;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.request.RelayNewsRequest;
import com.garrador.news.util.NewsContent;
import com.garrador.news.util.NewsUtil;
import com.garrador.util.DateUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;

/**
 * 转发新鲜事
 * 
 */
public class RelayNewsActivity extends Activity implements View.OnClickListener {

	private GridView gridView;// 显示按分享的图片

	/**
	 * Both area buttons keep their selection as a String tag: "1" means selected, and "0" or null
	 * means unselected. releaseType reads these tags.
	 */
	private TextView release_friend_area;// 只分享到好友区按钮
	private TextView release_hot_area;// 只分享到热点区按钮

	private TextView newsContent;// 展示新鲜事消息
	/**
	 * Its tag is an Integer, 1 when the address is shown and sent and 0 when hidden. saveNews and
	 * onClick cast the tag to Integer.
	 */
	private TextView addrTv;// 转发时，添加地址

	private Drawable selectedDraw;// 右侧被选中的图标
	private Drawable selectDraw;// 右侧没有被选中的图标

	private DynamicMsgBean msgInfo;// 转发的新鲜事对象
	
	private DynamicMsgDBHelper dmDB;// 数据库操作类
	
	private ProgressDialog loadProgress;// 进度条
	
	private EditText contentEditText;// 转发内容
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.relay_news_layout);
		overridePendingTransition(R.anim.left_in, R.anim.right_in);
		loadProgress = new ProgressDialog(this);
		// These static values are reset on every entry, so they stay false and null unless
		// saveNews completes.
		NewsContent.isAddNews = false;// 默认没有添加新闻
		NewsContent.addNewsInfo = null;// 实例化新添加的新鲜事为null
		// 初始化页面
		initView();
		// 初始化数据
		initData();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		((TextView) findViewById(R.id.tab_tittle)).setText(R.string.transpond);

		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundResource(R.drawable.go_back);
		topLeftBut.setOnClickListener(this);

		TextView topRightBut = (TextView) findViewById(R.id.tab_top_right_tv);
		topRightBut.setVisibility(View.VISIBLE);
		topRightBut.setText(R.string.release);
		topRightBut.setOnClickListener(this);

		contentEditText = (EditText) findViewById(R.id.transpond_content);

		newsContent = (TextView) findViewById(R.id.news_content);

		addrTv = (TextView) findViewById(R.id.news_addr);
		addrTv.setOnClickListener(this);
		
		// 默认显示地址
		addrTv.setTag(Integer.valueOf(1));
		addrTv.setText("正在获取位置信息");
		addrTv.setText(Utils.getUserAddr());

		selectedDraw = getResources().getDrawable(R.drawable.selected);
		selectDraw = getResources().getDrawable(R.drawable.no_select);

		selectedDraw.setBounds(0, 0, selectedDraw.getMinimumWidth(), selectedDraw.getMinimumHeight());
		selectDraw.setBounds(0, 0, selectedDraw.getMinimumWidth(), selectedDraw.getMinimumHeight());

		release_friend_area = (TextView) findViewById(R.id.release_friend_area_btn);
		release_hot_area = (TextView) findViewById(R.id.release_hot_area_btn);
		release_hot_area.setOnClickListener(this);
		release_friend_area.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.zf_gridView);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		dmDB = new DynamicMsgDBHelper(this);
		String msgId = getIntent().getStringExtra("msgId");// 接受传递过来的数据
		try {
			// A query error is only reported by a toast. msgInfo then stays null, so the check
			// below closes the screen.
			msgInfo = dmDB.selectById(" " + dmDB.msgId + "=?", new String[] { msgId });
		} catch (Exception e) {
			Toast.makeText(this, "系统错误", Toast.LENGTH_SHORT).show();
		}
		if (msgInfo == null) {// 数据没有找到，直接销毁
			Toast.makeText(this, "系统错误", Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return;
		} else {
			newsContent.setText(msgInfo.getContent());
			// Thumbnails appear only when the item has no text and its photo list is neither null
			// nor the empty JSON array "[]". Tapping one opens the large-image view at that
			// position.
			if (TextUtils.isEmpty(msgInfo.getContent())) {
				String photos = msgInfo.getPhotoUrl();
				if (photos != null && !"[]".equals(photos)) {
					ShowImageAdapter imgAdapter = new ShowImageAdapter(this, handler, NewsUtil.showImage(msgInfo.getPhotoUrl()), NewsContent.SHOW_IMAGE_SMALL);
					gridView.setAdapter(imgAdapter);
					gridView.setVisibility(View.VISIBLE);
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							IntentUtil.gotoBigImagesActivity(RelayNewsActivity.this, NewsUtil.showBigImage(msgInfo.getPhotoUrl()), position);
						}
					});
				}
			}
		}
		// Items of type 1 come from the hot area, so only the friend area is offered, stretched to
		// full width and preselected. Other items start with the hot area selected and the friend
		// button's tag still null.
		if (msgInfo.getType() == 1) {
			//来自热点区不允许分享到热点区
			release_hot_area.setVisibility(View.GONE);
			release_friend_area.setOnClickListener(this);
			release_friend_area.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			btnClickStyle(release_friend_area);
		} else {
			btnClickStyle(release_hot_area);
		}
	}
	
	/**
	 * 把转发的新鲜事保存到本地
	 */
	private void saveNews(String msgId) {
		// An empty ID reuses the handler's 221 path, so the failure shows as a toast and the
		// screen stays open.
		if (TextUtils.isEmpty(msgId)) {
			handler.sendMessage(handler.obtainMessage(221, "发布失败,请重新操作"));
		} else {
			// The bean becomes the user's own forwarded copy: the original author moves to the
			// forwarder field, the current user becomes the author, and the time becomes now.
			msgInfo.setIsRelay(1);//是转发的新鲜事
			msgInfo.setFromRealName(msgInfo.getRealName());// 转发人
			msgInfo.setIs_top(0);// 不是置顶消息
			msgInfo.setSend_type(0);// 发布结果 发布成功
			msgInfo.setRealName(FusionField.mUserInfo.getName());// 真实姓名
			msgInfo.setUserName(FusionField.mUserInfo.getUserName());// 用户名
			msgInfo.setTime(DateUtil.getNowDate());// 设置按分享的时间
			// The city is replaced only while the address toggle is on; otherwise the original
			// item's city is kept.
			if((Integer)addrTv.getTag() == 1){
				msgInfo.setCityName(addrTv.getText().toString());// 分享的消息的地址
			}
			msgInfo.setComments(new ArrayList<>());// 清空评论
			// A reply such as "12,34" means both areas were posted, so 12 becomes the message ID
			// and 34 the hot-area ID. A single ID is applied by the release area set in onClick:
			// "0" gives type 0 and "1" gives type 1. Any other combination leaves the ID and type
			// as they were.
			if(msgId.indexOf(",")>-1){//同时发送在两个地区 返回的ID值为  ID1,ID2  两个值
				String[] ids = msgId.split(",");
				msgInfo.setMessageId(ids[0]);// 第一个返回的ID
				msgInfo.setHotMessageId(ids[1]);// 第二个返回的ID作为精华区的ID值
			}else if("0".equals(msgInfo.getReleaseArea())){//分享到首页 
				msgInfo.setMessageId(msgId);// 设置首页返回数据ID值
				msgInfo.setType(0);
			}else if("1".equals(msgInfo.getReleaseArea())){//分享到精华区
				msgInfo.setMessageId(msgId);// 加精华的ID值
				msgInfo.setType(1);
			}
			
			insertDBHelper(msgInfo.getReleaseArea());
			NewsContent.addNewsInfo = msgInfo;// 实例化新添加的新鲜事
			Toast.makeText(RelayNewsActivity.this, "哇塞,你又分享了一条好动态", Toast.LENGTH_SHORT).show();
			NewsContent.isAddNews = true;// 添加新鲜事成功
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
		}
	}
	
	/**
	 * 插入到本地数据库
	 * @param area	 0好友区,1精华区，2双区
	 */
	private void insertDBHelper(String area){
		// With a hot-area ID the same bean is stored twice, first as type 0 under the message ID and
		// then as type 1 under the hot-area ID, and is left as type 1.
		if(TextUtils.isEmpty(msgInfo.getHotMessageId())){//只有一个区的ID
			// Single-area items are stored once, with the ID and type chosen in saveNews.
			dmDB.insert(dmDB.getRowData(msgInfo));
		}else{
			msgInfo.setType(0);
			dmDB.insert(dmDB.getRowData(msgInfo));
			msgInfo.setType(1);
			String friendId = msgInfo.getMessageId();
			msgInfo.setMessageId(msgInfo.getHotMessageId());
			dmDB.insert(dmDB.getRowData(msgInfo));
			// The first ID is restored, so NewsContent.addNewsInfo, which is set after this call,
			// carries the message ID rather than the hot-area ID.
			msgInfo.setMessageId(friendId);
		}
	}
	
	/**
	 * 设置按钮为未选中样式
	 */
	private void btnOriginalStyle(TextView btn) {
		btn.setCompoundDrawables(null, null, selectDraw, null);
		btn.setTag("0");
	}

	/**
	 * 设置按钮为选中样式
	 */
	private void btnClickStyle(TextView btn) {
		btn.setCompoundDrawables(null, null, selectedDraw, null);
		btn.setTag("1");
	}

	/**
	 * 切换是否显示用户所在的地址
	 * @param v
	 */
	private void changeLocAddr(View v) {
		TextView tv = (TextView) v;
		Drawable drawable = null;
		// Tag 1 switches to hidden, with gray text and the plain location icon. Tag 0 switches
		// back to showing the user's address in green with the map icon.
		if((Integer)v.getTag()==1){
			tv.setTag(0);
			drawable = getResources().getDrawable(R.drawable.loc);
			tv.setText(getString(R.string.show_addr));
			tv.setTextColor(getResources().getColor(R.color.much_gray));
		}else{
			tv.setTag(1);
			drawable = getResources().getDrawable(R.drawable.map);
			tv.setText("正在获取位置信息");
			tv.setText(Utils.getUserAddr());
			tv.setTextColor(0xff8dcb83);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
	}
	
	/**
	 * 
	 * 转发范围  0好友区,1精华区，2双区
	 * 
	 */
	private int releaseType(){
		// Example: friend tag "1" with hot tag "0" gives 0, both "1" gives 2, and neither selected
		// gives -1, which onClick rejects with a toast.
		int type = -1;
		if ("1".equals(release_friend_area.getTag())
				&& "1".equals(release_hot_area.getTag())) {
			type = 2;
		} else if ("1".equals(release_friend_area.getTag())) {// 带有点点的地方，表示已经选中分享到哪
			type = 0;
		} else if ("1".equals(release_hot_area.getTag())) {
			type = 1;
		}
		return type;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release_friend_area_btn:// 好友区
		case R.id.release_hot_area_btn:// 精华区
			TextView myBtn = (TextView) v;
			String flag = (String) myBtn.getTag();
			// 带有点点的地方，表示已经选中
			if (flag == null || "0".equals(flag)) {
				btnClickStyle(myBtn);
			} else {
				btnOriginalStyle(myBtn);
			}
			break;
			case R.id.news_addr:
				changeLocAddr(v);
			break;
		case R.id.tab_top_left_but:// 左上角按钮
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			break;
		
		case R.id.tab_top_right_tv:// 右侧按钮
			String contentText = contentEditText.getText().toString().trim();
				// The 140-character limit applies to the trimmed text. It is checked before the
				// area selection, so an overlong text is reported first.
				if(contentText.length() > 140){
					Toast.makeText(this, "输入内容不能超过140个字符", Toast.LENGTH_SHORT).show();
					return;
				}
				int release_type = releaseType();
				if(release_type == -1){//没有选中的区,直接忽略
					Toast.makeText(this, "请选择分享圈", Toast.LENGTH_SHORT).show();
					return;
				}
				loadProgress.setMessage("正在发布，请稍等");
				loadProgress.show();
				RelayNewsRequest request = new RelayNewsRequest(handler, this);
				boolean isUpload = false;//是否上传地址
				if((Integer)addrTv.getTag() == 1){
					isUpload = true;
				}
				// The area is stored on the bean before sending, because saveNews branches on it
				// when the reply arrives.
				msgInfo.setReleaseArea(release_type+"");
				msgInfo.setRelayContent(contentText);
				request.sendRequest(request,contentText, release_type, msgInfo.getMessageId(),isUpload);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Handler 用于获取异步数据
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is closed for any reply, success or failure, before the message
			// code is handled.
			if(loadProgress.isShowing()){
				loadProgress.dismiss();
			}
			switch (msg.what) {
			case 0:
			    saveNews((String)msg.obj);//保存到本地数据库
				break;
			case 221:
				Toast.makeText(RelayNewsActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes with the exit animation. Key repeats fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
