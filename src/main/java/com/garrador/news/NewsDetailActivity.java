/*
 * Shows the details of one news message in a WebView, with like, comment and forward buttons
 * beneath it. onCreate shows a loading dialog and resets the shared NewsContent flags. It then
 * calls initView to wire the buttons and initData to read the message bean from the intent and
 * load the detail URL. Link clicks and JavaScript alerts from the page are parsed and turned into
 * Handler messages. The Handler also handles the like codes, opens profile and image screens,
 * shows toasts and closes the page, with alertMsg carrying each message's text between them.
 */
package com.garrador.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.common.BigImageActivity;
import com.garrador.db.DynamicCommentDBHelper;
import com.garrador.db.DynamicMsgDBHelper;
import com.garrador.db.FriendDBHelper;
import com.garrador.friend.bean.FriendBean;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.util.NewsContent;
import com.garrador.news.util.NewsUtil;
import com.garrador.util.DateUtil;
import com.garrador.util.ImageUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.ViewUtil;
import com.garrador.util.constant.FusionField;

/**
 * @ClassName: NewsDetailActivity
 * @Description: 新闻详情页面
 */
public class NewsDetailActivity extends Activity implements View.OnClickListener {

	private WebView webView = null;
	private DynamicMsgDBHelper dbHelper = null;
	private FriendDBHelper friendDBHelper;
	private DynamicCommentDBHelper ctDBhelper = null;
	/**
	 * Message bean read from the intent extra "bean"; every button and Handler case reads it, and
	 * if it is missing the page closes at once.
	 */
	private DynamicMsgBean myMsgBean = null;

	private Button praise_btn;
	private ProgressDialog loadProgress;
	/**
	 * Read from the intent extra "type", defaulting to 1. Type 0 updates the like count in memory
	 * and hands the bean back through NewsContent.friendNewsInfo on exit; any other type rereads
	 * the like state from the database.
	 */
	private int type;
	/**
	 * Shared slot filled just before a Handler message is sent: toast text, an image index or an
	 * image address, depending on the code.
	 */
	private String alertMsg = null;
	/**
	 * Index 0 (white) is the text colour when the message is liked, index 1 when it is not.
	 */
	private int[] colors = null; // 点赞按钮的文字颜色

	/******************************** HandlerCode代码集合 *****************************************/

	private final int OPEN_ADMIN_PAGE = -111;
	private final int OPEN_BIG_IAMGES = -112;// 显示大图
	private final int OPEN_BIG_SINGEL_IAMGE = -113;// 显示单独网络下载的大图

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_layout);
		webView = (WebView) findViewById(R.id.web_view);
		overridePendingTransition(R.anim.left_in, R.anim.right_in);
		loadProgress = new ProgressDialog(this);
		loadProgress.setMessage("正在加载，请稍等");
		loadProgress.show();
		FusionField.mHistoryActivity.add(this);
		// These shared flags are cleared for each detail view; only changeCommend sets
		// isOprateCommend and curPosition again.
		NewsContent.curPosition = -1;
		NewsContent.isOprateCommend = false;
		NewsContent.isDelNews = false;
		// initView must run first, because initData sets the text and colours of praise_btn, which
		// initView looks up.
		initView();
		initData();
	}

	/**
	 * 初始化页面按钮
	 */
	private void initView() {
		TextView title = (TextView) findViewById(R.id.tab_tittle);
		title.setText(R.string.news_detail);
		ImageButton back = (ImageButton) findViewById(R.id.tab_top_left_but);
		back.setVisibility(View.VISIBLE);
		back.setBackgroundResource(R.drawable.go_back);
		back.setOnClickListener(this);
		TextView log = (TextView) findViewById(R.id.tab_top_right_tv);
		log.setText("转发");
		log.setVisibility(View.VISIBLE);
		log.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.web_view);
		praise_btn = (Button) findViewById(R.id.praise_btn);
		praise_btn.setOnClickListener(this);
		Button comment_btn = (Button) findViewById(R.id.comment_btn);
		comment_btn.setOnClickListener(this);
		Button transpond_btn = (Button) findViewById(R.id.transpond_btn);
		transpond_btn.setOnClickListener(this);
	}

	/**
	 * Query part that marks the detail page itself; back handling compares the WebView's current
	 * URL against it.
	 */
	private String keyStr = "";

	/**
	 * 初始化数据
	 */
	private void initData() {
		friendDBHelper = new FriendDBHelper(this);
		dbHelper = new DynamicMsgDBHelper(this);
		ctDBhelper = new DynamicCommentDBHelper(this);
		Intent intent = getIntent();
		myMsgBean = (DynamicMsgBean) intent.getSerializableExtra("bean");
		type = intent.getIntExtra("type", 1);
		if (myMsgBean == null) {
			alertMsg = "系统错误";
			// Posting to the Handler delays the toast and finish() until onCreate has returned.
			handler.sendEmptyMessage(-1100); // 提示后关闭页面
		} else {
			String url = SharedUtil.getSharedData(this, "dymessage_details_url",
					"");
			if (!TextUtils.isEmpty(url)) {
				// A "?" is appended only when the stored URL has none, so a base of "host/detail"
				// with message 42 becomes "host/detail?message_id=42&type=1".
				if (url.lastIndexOf("?") == -1) {
					url = url + "?";
				}
				keyStr = "message_id=" + myMsgBean.getMessageId() + "&type=1";
				url = url + keyStr;
				initWebView(webView, url);
				colors = new int[2];
				colors[0] = getResources().getColor(R.color.white);
				colors[1] = getResources().getColor(R.color.news_infomation);
				// The button starts from the bean's own count and liked flag, for example "赞(4)"
				// on the highlighted background when getIsCommend() is 1.
				praise_btn.setText("赞(" + myMsgBean.getzCount() + ")");
				if (myMsgBean.getIsCommend() == 1) {
					praise_btn.setBackgroundResource(R.drawable.commend_btn_click);
					praise_btn.setTextColor(colors[0]);
				} else {
					praise_btn.setBackgroundResource(R.drawable.commend_btn);
					praise_btn.setTextColor(colors[1]);
				}
			} else {
				alertMsg = "系统错误";
				handler.sendEmptyMessage(-1100); // 提示后关闭页面
			}
		}
	}

	/**
	 * 初始化WebView并加载URL
	 * 
	 * @param webview
	 * @param url
	 */
	private void initWebView(WebView webview, String url) {
		ViewUtil.initWebViewSettings(this, webview);
		// The page is fetched from the network each time rather than from the WebView cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.e("wzz", "TabGoodsActivity shouldOverrideUrlLoading url:" + url);
				// Returning true below stops the WebView from navigating by itself. A
				// "goods_org_id" link passes the text after its last colon as the id, so
				// "...goods_org_id:17" opens goods for "17".
				if (url.contains("goods_org_id")) {
					String org_id = url.substring(url.lastIndexOf(":") + 1);
					IntentUtil.gotoCompanyGoodsActivity(NewsDetailActivity.this, org_id);
				} else if (url.contains("tel:")) {
					String m = url.substring(url.lastIndexOf(":") + 1);
					IntentUtil.telephoneDialog(NewsDetailActivity.this, m);
				} else if(url.contains("show_my_header/")){
					handler.sendEmptyMessage(OPEN_ADMIN_PAGE);
				}else if(url.contains("show_my_photo/")){
					try {
						// Takes everything after "index=", so "...show_my_photo/index=3" stores
						// "3", which the Handler parses as the start image.
						alertMsg = url.substring(url.indexOf("index=") + 6);
						handler.sendEmptyMessage(OPEN_BIG_IAMGES);
					} catch (Exception e) {
						alertMsg = "图片打开失败";
						handler.sendEmptyMessage(-1);
					}
				}else {
					// Any other link is loaded into this same WebView, which adds it to the
					// history that back navigation uses.
					webview.loadUrl(url);
				}
				return true;
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error, on any URL, shows the timeout toast and closes the page through
				// code -1100.
				alertMsg = "网络连接超时，请重新操作";
				handler.sendEmptyMessage(-1100);
			}

			public void onPageFinished(WebView view, String url) {
				if (loadProgress.isShowing()) {
					loadProgress.dismiss();
				}
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			// The page uses alert() as a command channel. Only messages containing "open=" are
			// treated as commands; others are confirmed silently, and returning true keeps any
			// native dialog from showing.
			public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
				if (message.lastIndexOf("open=") != -1) {
					if (message.lastIndexOf("alertMsg") != -1) {
						String jsonStr = message.substring(message.lastIndexOf("http://alertMsg?msg=")
								+ "http://alertMsg?msg=".length(), message.length());
						alertMsg = jsonStr;
						handler.sendEmptyMessage(-1);
						result.confirm();
					} else if (message.lastIndexOf("http://openLoadingDialog/") != -1) {
						handler.sendEmptyMessage(-1200);
						result.confirm();
					} else if (message.lastIndexOf("http://closeLoadingDialog/") != -1) {
						// 加载框在Handler中统一关闭
						handler.sendEmptyMessage(-1300);
						result.confirm();
					}else if(message.lastIndexOf("show_my_header?") != -1){
						handler.sendEmptyMessage(OPEN_ADMIN_PAGE);
						result.confirm();
					}else if(message.lastIndexOf("show_my_photo?") != -1){
						result.confirm();
						try {
							alertMsg = message.substring(message.indexOf("index=") + 6);
							handler.sendEmptyMessage(OPEN_BIG_IAMGES);
						} catch (Exception e) {
							alertMsg = "图片打开失败";
							handler.sendEmptyMessage(-1);
						}
					}else if(message.lastIndexOf("show_web_photo?") != -1){
						result.confirm();
						try {
							// Keeps everything after "addr=" as the image address for the
							// single-image viewer.
							alertMsg = message.substring(message.indexOf("addr=") + 5);
							handler.sendEmptyMessage(OPEN_BIG_SINGEL_IAMGE);
						} catch (Exception e) {
							alertMsg = "图片打开失败";
							handler.sendEmptyMessage(-1);
						}
					}
				} else {
					result.confirm();
				}
				return true;
			};

			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants 5 * 1024 * 1024 = 5242880 bytes of Web SQL storage whenever the page
				// exceeds its quota.
				quotaUpdater.updateQuota(5 * 1024 * 1024);
			}
		});
		webview.loadUrl(url);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Every message first dismisses the loading dialog, including the error and like
			// result codes.
			if (loadProgress.isShowing())
				loadProgress.dismiss();
			switch (msg.what) {
			case OPEN_ADMIN_PAGE:
				// A message with send_type 1 opens HybDetailActivity for the sender; any other
				// value looks the sender up in the local friend table and opens the friend detail
				// page.
				if(myMsgBean.getSend_type() == 1){
					Intent adminIntent = new Intent();
					adminIntent.putExtra("userId", myMsgBean.getUserName());
					adminIntent.setClass(NewsDetailActivity.this, HybDetailActivity.class);
					startActivity(adminIntent);
				}else{
					FriendBean bean=friendDBHelper.select(myMsgBean.getUserName());
					bean.setUserName(myMsgBean.getUserName());
					IntentUtil.gotoFriendDetailActivity(NewsDetailActivity.this, bean);
				}
				break;
			case OPEN_BIG_IAMGES:
				try {
					// alertMsg must hold a numeric image index; if parsing or opening fails, the
					// exception is swallowed and no viewer opens.
					IntentUtil.gotoBigImagesActivity(NewsDetailActivity.this,
							NewsUtil.showBigImage(myMsgBean.getPhotoUrl()),
							Integer.parseInt(alertMsg));
				} catch (Exception e) {
					// 图片下标无效时不打开
				}
				break;
			case OPEN_BIG_SINGEL_IAMGE:
				if (!TextUtils.isEmpty(alertMsg)) {
					Intent imageIntent = new Intent();
					imageIntent.setClass(NewsDetailActivity.this, BigImageActivity.class);
					imageIntent.putExtra("image_url", alertMsg);
					// The local cache path is derived from the same image address by
					// ImageUtil.getPictureName.
					imageIntent.putExtra("local_path", ImageUtil.getPictureName(alertMsg));
					startActivity(imageIntent);
				}
				break;
			case -1: // 弹出提示消息: the requests' text in obj, the page's (empty -1) in alertMsg
				String text = msg.obj == null ? alertMsg : (String) msg.obj;
				if (!TextUtils.isEmpty(text)) {
					Toast.makeText(NewsDetailActivity.this, text, Toast.LENGTH_SHORT).show();
				}
				break;
			case -1100: // 提示后关闭页面
				// Used for setup failures and page load errors; the page closes even if there is
				// no text to show.
				if (!StringUtil.isEmpty(alertMsg)) {
					Toast.makeText(NewsDetailActivity.this, alertMsg, Toast.LENGTH_SHORT).show();
				}
				finish();
				break;
			case -1200: // 打开加载框
				if (loadProgress.isShowing()) {
					loadProgress.show();
				}
				break;
			case 1002: // 赞成功
				Toast.makeText(NewsDetailActivity.this, "赞成功!", Toast.LENGTH_SHORT).show();
				// For type 0 the count is adjusted in memory, so a count of 4 shows "赞(5)" and
				// switches to the liked style.
				if (type == 0) {
					myMsgBean.setzCount(myMsgBean.getzCount() + 1);
					myMsgBean.setIsCommend(1);
					praise_btn.setText("赞(" + myMsgBean.getzCount() + ")");
					praise_btn.setBackgroundResource(R.drawable.commend_btn_click);
					praise_btn.setTextColor(colors[0]);
				} else {
					changeCommend();
				}
				break;
			// Mirrors case 1002 in reverse: for type 0 a count of 5 drops to 4 and the button
			// returns to its unliked style.
			case 2404: // 取消赞成功
				Toast.makeText(NewsDetailActivity.this, "取消赞成功!", Toast.LENGTH_SHORT).show();
				if (type == 0) {
					myMsgBean.setzCount(myMsgBean.getzCount() - 1);
					myMsgBean.setIsCommend(0);
					praise_btn.setBackgroundResource(R.drawable.commend_btn);
					praise_btn.setTextColor(colors[1]);
					praise_btn.setText("赞(" + myMsgBean.getzCount() + ")");
				} else {
					changeCommend();
				}
				break;
			case 2405: // 取消赞失败
				Toast.makeText(NewsDetailActivity.this, "取消赞失败!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 改变赞的状态
	 */
	private void changeCommend() {
		try {
			// Rereads the stored row whose msgId column equals this message's id. The like count,
			// liked flag and comment count are copied from it, and the first page of 10 comments
			// is reloaded.
			DynamicMsgBean bean = dbHelper.selectById(" " + dbHelper.msgId + "="
					+ myMsgBean.getMessageId(), null);
			// If no row matches, neither the bean nor the button changes.
			if (bean != null) {
				// These flags record that the like state of the message at this position changed
				// on this page.
				NewsContent.isOprateCommend = true;
				NewsContent.curPosition = myMsgBean.getPosition();
				myMsgBean.setzCount(bean.getzCount());
				myMsgBean.setIsCommend(bean.getIsCommend());
				myMsgBean.setCommendCount(bean.getCommendCount());
				myMsgBean.setComments(ctDBhelper.selectCommentByPage(null,
						myMsgBean.getMessageId(), 1,
						10));
				praise_btn.setText("赞(" + myMsgBean.getzCount() + ")");
				if (myMsgBean.getIsCommend() == 0) {
					praise_btn.setBackgroundResource(R.drawable.commend_btn);
					praise_btn.setTextColor(colors[1]);
				} else if (myMsgBean.getIsCommend() == 1) {
					praise_btn.setBackgroundResource(R.drawable.commend_btn_click);
					praise_btn.setTextColor(colors[0]);
				}
			}
		} catch (Exception e) {
			LogUtil.e("gxb",
					"执行NewsDetailDriverActivity中changeCommend方法时出错了,错误时间=="
							+ DateUtil.getNowDate() + "错误原因=="
							+ e.getMessage());
			// Code -100 has no case in handleMessage, so it only dismisses the loading dialog.
			handler.sendEmptyMessage(-100);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_top_left_but:
			// Steps back in web history only while the current URL is not the detail page itself;
			// otherwise the activity closes with the exit animation.
			if (webView.canGoBack() && !webView.getUrl().contains(keyStr)) {
				goBack();
			} else {
				if (type == 0) {
					NewsContent.friendNewsInfo = myMsgBean;
				}
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
			break;
		case R.id.praise_btn: // 赞
			if (myMsgBean.getIsCommend() == 1) {
				// The request receives this Handler; cases 1002, 2404 and 2405 in handleMessage
				// refresh the button and show the result.
				NewsUtil.deleteCommendRequest(this, handler, myMsgBean);
			} else {
				NewsUtil.doCommendRequest(this, handler, myMsgBean);
			}
			break;
		case R.id.comment_btn: // 评论
			IntentUtil.gotoNewCommentActivity(this, myMsgBean, 1);
			break;
		// The bottom forward button and the top-right "转发" text lead to the same forward screen.
		case R.id.transpond_btn: // 转发和分享
		case R.id.tab_top_right_tv:
			IntentUtil.gotoNewForwordActivity(this, myMsgBean);
			break;
		}
	}

	/**
	 * 返回上一个页面
	 */
	private void goBack() {
		webView.goBack();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack() && !webView.getUrl().contains(keyStr)) {
				goBack();
				return true;
			} else {
				// Only the first key-down event closes the page; repeated events from a held key
				// go to the default handling.
				if (event.getRepeatCount() == 0) {
					if (type == 0) {
						NewsContent.friendNewsInfo = myMsgBean;
					}
					finish();
					overridePendingTransition(R.anim.left_out, R.anim.right_out);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
