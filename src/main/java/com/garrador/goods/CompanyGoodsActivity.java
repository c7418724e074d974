/*
 * Shows one organisation's goods page in a WebView and connects that page to native UI. onCreate
 * shows a loading dialog. initData then reads the goods URL prefix from the shared base data, and
 * getCurParam appends the org id from the launching intent plus a signed imsi and password pair.
 * initWebView installs two clients: one sends tel: links to a dial prompt and keeps all other
 * links inside the view, and the other treats alert() messages that contain "open=" as commands.
 * Commands and load errors reach the UI through handler, which shares alertMsg with the callbacks
 * and dismisses the loading dialog before anything else.
 */
package com.garrador.goods;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.bean.BaseDataBean;
import com.garrador.db.BaseCitesDBHelper;
import com.garrador.util.IntentUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.Utils;
import com.garrador.util.ViewUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.des.DesUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * 企业货品
 * 
 */
public class CompanyGoodsActivity extends Activity {

    private WebView goods_web;
    private TextView cg_infomation;
    /**
     * Shown from onCreate so it covers the first page load; it is dismissed by onPageFinished or
     * by any message that reaches handler.
     */
    private ProgressDialog mLoadingDialog = null;
    private String curOrgId;
    /**
     * URL prefix from the base data; getCurParam appends "org_id=" directly to it, so the prefix
     * is expected to end where a query parameter can begin.
     */
    private String urlParam;
    private String cityCode;
    private BaseCitesDBHelper baseCitesDB = null;
    /**
     * Written by the WebView callbacks and read by handler when it receives AlertMsg; an empty
     * value means no toast is shown.
     */
    private String alertMsg = "";// 提示消息

    /**
     * The loading dialog is shown before initData starts the page load, so onPageFinished always
     * finds it already set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_goods_layout);
        FusionField.mHistoryActivity.add(this);
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setIndeterminate(false);
        mLoadingDialog.setMessage("正在努力为您加载,请稍等...");
        mLoadingDialog.show();
        initView();
        initData();
    }

    private void initView() {

        TextView tittle = (TextView) findViewById(R.id.tab_tittle);
        tittle.setText(getString(R.string.now_goods_title));

        ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
        topLeftBut.setVisibility(View.VISIBLE);
        topLeftBut.setBackgroundResource(R.drawable.go_back);
        topLeftBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps back through the page's history first, and closes the screen with the
                // slide-out animation only when there is no earlier page.
                if (goods_web.canGoBack()) {
                    goods_web.goBack();
                } else {
                    finish();
                    overridePendingTransition(R.anim.left_out, R.anim.right_out);
                }

            }
        });
        goods_web = (WebView) findViewById(R.id.goods_web);
        cg_infomation = (TextView) findViewById(R.id.cg_infomation);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The org id comes from the intent extra "orgId"; if it is missing, the URL carries the
        // text "null".
        curOrgId = getIntent().getStringExtra("orgId");
        baseCitesDB = new BaseCitesDBHelper(this);
        // 从接口里面获取组装url
        BaseDataBean baseDataInfo = SharedUtil.getBaseDataInfo(this);
        urlParam = baseDataInfo.getOrg_goods_info_url();

        // initView must already have run, because goods_web is only assigned there.
        initWebView(goods_web, getCurParam());
    }

    /**
     * 从接口里面组装url
     */
    private String getCurParam() {
        // The parameters are appended in a fixed order: prefix, org_id, then the signed pair. If
        // anything throws part-way, the text built so far is still returned.
        StringBuffer param = new StringBuffer();
        try {
            param.append(urlParam);
            param.append("org_id=" + curOrgId);

            String imsi = Utils.getIMSI(this);
            String pwd = DesUtil.urlTwoDecodePwd(FusionField.mUserInfo.getUserPass());
            // 排序
            Map<String, String> map = new TreeMap<String, String>();
            // TreeMap keeps the keys sorted, so "imsi" always comes before "user_pass" when
            // Utils.signPostParameters walks the map.
            map.put("imsi", imsi);
            map.put("user_pass", pwd);
            String parameters = Utils.signPostParameters(map);
            param.append("&" + parameters);
        } catch (Exception e) {
            // The exception is only printed, so a failure to read the IMSI or password leaves a
            // URL that ends after org_id.
            e.printStackTrace();
        }
        return param.toString();
    }

    private void initWebView(final WebView webview, String url) {
        ViewUtil.initWebViewSettings(this, webview);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("wzz", "TabGoodsActivity shouldOverrideUrlLoading url:" + url);
                // For "tel:12345" the text after the last colon, "12345", is passed to the dial
                // prompt; sms: links are swallowed, and every other URL is loaded in this same
                // WebView.
                if (url.contains("tel:")) {
                    String m = url.substring(url.lastIndexOf(":") + 1);
                    IntentUtil.telephoneDialog(CompanyGoodsActivity.this, m);
                } else if (url.contains("sms:")) {
                    // 短信链接不处理
                } else {
                    webview.loadUrl(url);
                }
                // Returning true tells the WebView that the app handled the URL itself, which is
                // why the else branch has to call loadUrl explicitly.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Any load error becomes a timeout toast; posting through handler also dismisses
                // the loading dialog.
                alertMsg = "网络连接超时，请重新操作";
                handler.sendEmptyMessage(AlertMsg);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota,
                    WebStorage.QuotaUpdater quotaUpdater) {
                // Raises the quota to 5 * 1024 * 1024 = 5242880 bytes, whatever size the page
                // asked for.
                quotaUpdater.updateQuota(5 * 1024 * 1024);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Messages containing "open=" are commands, not user-facing text. They are checked
                // in order: alertMsg first, then open and close of the loading dialog.
                if (message.lastIndexOf("open=") != -1) {
                    if (message.lastIndexOf("alertMsg") != -1) { // 提示
                        alertMsg = message.substring(message.lastIndexOf(CurrentUrl + "alertMsg?msg=") + (CurrentUrl + "alertMsg?msg=").length(),
                                message.length());
                        handler.sendEmptyMessage(AlertMsg);
                        result.confirm();
                    } else if (message.lastIndexOf(CurrentUrl + "openLoadingDialog/") != -1) {
                        // 打开加载
                        handler.sendEmptyMessage(OpenLoadingDialog);
                        result.confirm();
                    } else if (message.lastIndexOf(CurrentUrl + "closeLoadingDialog/") != -1) {
                        // 关闭加载
                        handler.sendEmptyMessage(CloseLoadingDialog);
                        result.confirm();
                    }
                } else {
                    // A plain alert is shown as a native dialog, and the script stays blocked
                    // until OK calls result.confirm().
                    AlertDialog.Builder builder = new AlertDialog.Builder(CompanyGoodsActivity.this);
                    builder.setTitle("路歌提示");
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
                    // The dialog cannot be cancelled, so the only way out is OK, which always
                    // confirms the JS result.
                    builder.setCancelable(false);
                    builder.create();
                    builder.show();
                }
                // Returning true stops the WebView from showing its own alert dialog on top of
                // these.
                return true;
            }
        });
        webview.loadUrl(url);
    }

    /**
     * The hardware back key follows the same history-first rule as the title-bar back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 如果WebView有上一个界面
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.goods_web.canGoBack()) {
            this.goods_web.goBack();// 返回WebView的上一界面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 消息常量
     */
    private static final int AlertMsg = -1100;
    /**
     * CloseLoadingDialog has no case of its own; handler's unconditional dismiss is what closes
     * the dialog.
     */
    private static final int OpenLoadingDialog = -1200;
    private static final int CloseLoadingDialog = -1300;
    private static final String CurrentUrl = "http://";
    /**
     * Created when the activity is constructed, so its messages run on that thread and may touch
     * dialogs and toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message dismisses the loading dialog first; for OpenLoadingDialog, the switch
            // then shows it again.
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            switch (msg.what) {
                case AlertMsg:
                    if (!StringUtil.isEmpty(alertMsg)) {
                        Toast.makeText(CompanyGoodsActivity.this, alertMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case OpenLoadingDialog:
                    mLoadingDialog.show();
                    break;
                default:
                    break;
            }
        }
    };
}
