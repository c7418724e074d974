/*
 * Shows a web page whose URL and title come from the Intent extras "url" and "tittle". A loading
 * dialog closes when a page finishes loading or when the handler receives a result. Clicked links
 * are intercepted: tel: opens the dialer, addcompany: asks for confirmation and sends an
 * AddCompanyRequest that reports back through the handler, and any other link loads in the same
 * WebView. Back, by button or key, walks the WebView history and skips a recruitCompanyDetail
 * page. The infomation view is shown only for recruitCompany.html pages.
 */
package com.garrador.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.company.request.AddCompanyRequest;
import com.garrador.util.LogUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.ViewUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

public class WebViewActivity extends Activity {

	private WebView webview;
	private TextView infomation;
	private String strUrl = "";
	private TextView mTittle = null;
	private Button mGoBack = null;
	private Button mRefresh = null; 
	private ProgressDialog mLoadingDialog = null;
	private final static int PROGRESS_ID = 1;
	private TextView rightButton;
	/**
	 * Receives the AddCompanyRequest results and the local failure message. Every message first
	 * dismisses the loading dialog shown before the request.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();

			switch (msg.what) {
			// On 211, a recruitCompanyDetail page is reloaded with "&ok" appended to its current
			// URL, so the page can show the added state.
			case 211:
				if(!StringUtil.isEmpty(webview.getUrl()) && webview.getUrl().contains("recruitCompanyDetail")){
					webview.loadUrl(webview.getUrl()+"&ok");
				}
				Toast.makeText(WebViewActivity.this, "您成功添加合作企业，请等待对方同意", Toast.LENGTH_SHORT).show();
				break;
			case 221:
				Toast.makeText(WebViewActivity.this, "您成功添加合作企业，请等待对方同意", Toast.LENGTH_SHORT).show();
				break;
			// Every other code, including the 222 sent from addCompanyDialog, shows msg.obj as
			// text, or a default failure message when it is null or empty.
			default:
				String errInfo = (String) msg.obj;
				if(errInfo == null || errInfo.length() == 0)
					errInfo = "添加合作企业失败";
				Toast.makeText(WebViewActivity.this, errInfo,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题栏
		setContentView(R.layout.webview_layout);
		this.overridePendingTransition(R.anim.left_in, R.anim.right_in); //1->2 右边进入
		// The dialog is shown before any URL loads; onPageFinished or the handler dismisses it.
		mLoadingDialog = new ProgressDialog(WebViewActivity.this);
		mLoadingDialog.setIndeterminate(false);
		mLoadingDialog.setMessage("正在努力为您加载,请稍等...");
		mLoadingDialog.show();
		
		FusionField.mHistoryActivity.add(this);
		/**
		 * bundle intent data
		 */
		Intent intent = getIntent();

		TextView tittle = (TextView) findViewById(R.id.tab_tittle);
		// Concatenation with "" turns a missing title extra into the text "null" instead of
		// passing null to setText.
		tittle.setText(""+intent.getStringExtra("tittle"));
		
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundResource(R.drawable.go_back);
		topLeftBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Steps back through the page history first, and closes the screen only when there
				// is nowhere to go back to.
				if (webview.canGoBack()) {
					goBack();
				} else {
					finish();
					overridePendingTransition(R.anim.left_out, R.anim.right_out);
				}
			}
		});
		
		rightButton = (TextView) findViewById(R.id.tab_top_right_tv);
		webview = (WebView) findViewById(R.id.webview);
		infomation = (TextView) findViewById(R.id.infomation);
		infomation.setVisibility(View.GONE);
		// Only stored here; onResume does the loading.
		strUrl = intent.getStringExtra("url");
		Log.e("wzz", "WebViewActivity url: " + strUrl);
		initWebView();
	}

	public void initWebView() {

		ViewUtil.initWebViewSettings(this, webview);
		
		webview.setWebViewClient(new WebViewClient() {

			// Returning true for every URL means the WebView never navigates by itself; each
			// branch decides what happens.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.e("wzz", "setWebViewClient url:" + url);
				
				// Matches "tel:" anywhere in the URL and opens the dialer with it without placing
				// the call.
				if (url.indexOf("tel:") > -1) {
					view.bringToFront();

					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);

				} else if (url.indexOf("addcompany:") > -1) {
					addCompanyDialog(url);

				} else if (url.contains("recruitCompanyDetail.html")) {
					webview.loadUrl(url);

				} else {
					webview.loadUrl(url);
				}

				return true;
			}

			// Hides infomation once a detail page has loaded and closes the loading dialog after
			// any page.
			public void onPageFinished(WebView view, String url) {
				if(url.contains("recruitCompanyDetail.html")){
					infomation.setVisibility(View.GONE);
				}
				if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
			}
		});
		
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including a return from the dialer, so the start URL is loaded
		// again each time. An empty or null url loads nothing.
		if (strUrl != null && !"".equals(strUrl)) {
			if (strUrl.contains("recruitCompany.html")) {
				webview.loadUrl(strUrl);
				infomation.setVisibility(View.VISIBLE);
			} else {
				infomation.setVisibility(View.GONE);
				webview.loadUrl(strUrl);
			}
		}
		super.onResume();
	}

	// 确认建立合作的对话框
	private void addCompanyDialog(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("建立合作");
		builder.setMessage( "您将加入到对方的管车宝，开放位置对方也将成为您合作公司。确定建立合作？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							String flag = "addcompany:";
							// The org id is whatever follows the first '=' after "addcompany:".
							// For example, "addcompany:orgId=123" gives "orgId=123", which splits
							// into "123". If there is no '=', the index [1] throws, and the catch
							// reports a failure through the handler.
							String orgId = url.substring(
									url.indexOf(flag) + flag.length()).split("=")[1];
							
							AddCompanyRequest request = new AddCompanyRequest(
									WebViewActivity.this, handler);
							String type = "2";
							request.createPara(orgId, true, "", type, null);

							// The same dialog is reused and shown again; the handler dismisses it
							// when the request reports back.
							mLoadingDialog.setMessage("正在建立合作关系,请稍等...");
							mLoadingDialog.show();
							HttpUtils.sendGetRequest(request);

						} catch (Exception ex) {
							ex.printStackTrace();

							// Code 222 goes through the handler's default branch, which shows this
							// text.
							handler.sendMessage(handler.obtainMessage(
									222, "添加合作企业失败"));
						}
					}
				});//建立联系
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});// 取消
		builder.create().show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK，同时网页可以后退
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& webview.canGoBack()) {
			// Returning true keeps the activity open; without page history, BACK goes to the
			// default handling, which finishes the activity.
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack(){
		// A snapshot of the history, taken before moving, so that the target entry can still be
		// inspected after goBackOrForward.
		WebBackForwardList history = webview.copyBackForwardList();
		int index = history.getCurrentIndex() - 1;
		// Skips a detail page just behind the current one. With history [list, detail, other] at
		// index 2, the index moves from 1 to 0, and the step is 0-2=-2. An entry at index 0 is
		// never skipped, so the target index stays at 0 or above.
		if(index > 0 && history.getItemAtIndex(index).getUrl().contains("recruitCompanyDetail.html")){
			index--;
		}
		webview.goBackOrForward(index - history.getCurrentIndex());
		// Landing on the company list shows infomation again, because onPageFinished only hides
		// it.
		if(history.getItemAtIndex(index).getUrl().contains("recruitCompany.html")){
			infomation.setVisibility(View.VISIBLE);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
