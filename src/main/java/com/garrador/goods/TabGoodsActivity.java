/*
 * Shows the newest goods for the user's city in two tabs, today and yesterday. Each tab is a
 * WebView fed by the same signed URL with a day parameter of 0 or 1. onCreate shows a loading
 * dialog and builds the tabs and the city header in initView. initData then resolves the city code
 * with setCity before building the URLs, and that order must hold. Page links can open a company's
 * goods screen, start a dial prompt or hide the tab bar, while alert() messages containing "open="
 * act as commands handled through handler. onResume reloads both tabs when the chosen city has
 * changed since the header was last set.
 */
package com.garrador.goods;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.bean.BaseDataBean;
import com.garrador.city.CitysActivity;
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
 * 最新货品
 * 
 */
@SuppressWarnings("deprecation")
public class TabGoodsActivity extends TabActivity {

    /**
     * Loaded with "&day=0" appended to the URL from getCurParam.
     */
    private WebView today_webview; // 今日推荐货品
    /**
     * Loaded with "&day=1" appended to the URL from getCurParam.
     */
    private WebView yesterday_webview; // 昨日推荐货品
    /**
     * Its text doubles as the record of which city the tabs were last loaded for; onResume
     * compares it against the user's current city.
     */
    private TextView currentCityTv;
    /**
     * A first-visit overlay that is hidden by a tap on it, the back key, the title back button or
     * any touch on the screen.
     */
    private TextView infomation; // 首次进入显示的提示信息
    private TabHost tabHost;
    private String urlParam;
    /**
     * Set only by setCity, and getCurParam reads it; if no code can be found, the URL carries
     * "code=null".
     */
    private String cityCode;
    private BaseCitesDBHelper baseCitesDB = null;
    private String alertMsg = "";// 提示消息
    private ProgressDialog mLoadingDialog = null;

    /**
     * requestWindowFeature has to come before setContentView, because Android rejects window
     * features requested after content has been set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tab_goods_layout);
        FusionField.mHistoryActivity.add(this);
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setIndeterminate(false);
        mLoadingDialog.setMessage("正在努力为您加载,请稍等...");
        mLoadingDialog.show();
        initView();
        initData();
    }

    private void initView() {
        // When no city is known, the user is offered the city picker. After a city is chosen
        // there, onResume sees the changed name and reloads both tabs.
        if (TextUtils.isEmpty(FusionField.mUserInfo.getCity())) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("自动获取位置失败，请手动选择城市");
            builder.setTitle("好运宝在此提示您：");

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    IntentUtil.goToActivity(TabGoodsActivity.this, CitysActivity.class);
                    overridePendingTransition(R.anim.left_in, R.anim.right_in);
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        infomation = (TextView) findViewById(R.id.infomation);
        infomation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                infomation.setVisibility(View.GONE);
            }
        });
        TextView tittle = (TextView) findViewById(R.id.tab_tittle);
        tittle.setText(getString(R.string.now_goods_title));

        ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
        topLeftBut.setVisibility(View.VISIBLE);
        topLeftBut.setBackgroundResource(R.drawable.go_back);
        topLeftBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first press only hides the overlay; the screen closes only once the overlay
                // is gone.
                if (infomation.getVisibility() == View.GONE) {
                    finish();
                } else {
                    infomation.setVisibility(View.GONE);
                }

            }
        });

        // 顶部显示城市名称
        currentCityTv = (TextView) findViewById(R.id.tab_top_right_city_tv);
        currentCityTv.setVisibility(View.VISIBLE);
        // 选择城市，重新加载city数据和webview数据
        currentCityTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No result is read back from the picker; onResume detects the new city by
                // comparing names.
                IntentUtil.goToActivity(TabGoodsActivity.this, CitysActivity.class);
            }
        });

        today_webview = (WebView) findViewById(R.id.today_webview);
        yesterday_webview = (WebView) findViewById(R.id.yesterday_webview);

        tabHost = this.getTabHost();
        // Each tab's content is one of the two WebViews already in the layout, and the tags
        // "today" and "yesterday" identify the tabs.
        tabHost.addTab(tabHost.newTabSpec("today").setIndicator(setMyTab("今天")).setContent(R.id.today_webview));
        tabHost.addTab(tabHost.newTabSpec("yesterday").setIndicator(setMyTab("昨天")).setContent(R.id.yesterday_webview));

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Resets every tab to the unselected look, then highlights the current one, so
                // exactly one tab looks selected after each change.
                int to = tabHost.getTabWidget().getChildCount();
                for (int i = 0; i < to; i++) {
                    initTabStyle(tabHost.getTabWidget().getChildAt(i));
                }

                selectedTabStyle(tabHost.getCurrentTabView());
            }
        });
        tabHost.setCurrentTabByTag("today");
        // The listener was registered after the first tab became current, so this call styles the
        // initial tab even when no change event fires for it.
        selectedTabStyle(tabHost.getCurrentTabView());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // setCity may fall back to this database helper, so the helper must exist before setCity
        // runs.
        baseCitesDB = new BaseCitesDBHelper(this);
        setCity();

        // 从接口里面获取组装url
        BaseDataBean baseDataInfo = SharedUtil.getBaseDataInfo(this);
        // URL prefix from the base data; getCurParam appends "code=" directly to it.
        urlParam = baseDataInfo.getNew_goods_info_url();

        // getCurParam runs once per tab, so each URL gets its own freshly signed parameters.
        initWebView(today_webview, getCurParam() + "&day=0");
        initWebView(yesterday_webview, getCurParam() + "&day=1");
    }

    /**
     * 从接口里面组装url
     */
    private String getCurParam() {
        // The parameters are appended in a fixed order: prefix, city code, then the signed pair.
        // If anything throws part-way, the text built so far is still returned.
        StringBuffer param = new StringBuffer();
        try {
            param.append(urlParam);
            param.append("code=" + cityCode);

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
            // The exception is only printed, so a failure leaves a URL that ends after the city
            // code.
            e.printStackTrace();
        }
        return param.toString();
    }

    private void initWebView(final WebView webview, String url) {
        ViewUtil.initWebViewSettings(this, webview);
        // Bypasses the cache so every load, including the reloads after a city change, fetches
        // fresh listings.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("wzz", "TabGoodsActivity shouldOverrideUrlLoading url:" + url);
                // Checked before tel:, so a link such as "x:goods_org_id:42" opens the company
                // screen with org id "42", the text after the last colon.
                if (url.contains("goods_org_id")) {
                    String orgId = url.substring(url.lastIndexOf(":") + 1);
                    IntentUtil.gotoCompanyGoodsActivity(TabGoodsActivity.this, orgId);
                } else if (url.contains("tel:")) {
                    // For "tel:12345" the text after the last colon, "12345", is passed to the
                    // dial prompt.
                    String m = url.substring(url.lastIndexOf(":") + 1);
                    IntentUtil.telephoneDialog(TabGoodsActivity.this, m);
                } else if (url.contains("sms:")) {
                    // 短信链接不处理
                } else if (url.contains("tab_host:hide")) {
                    // Hides the whole tab host, both the tab bar and its content, and nothing in
                    // this class shows it again.
                    tabHost.setVisibility(View.GONE);
                } else {
                    webview.loadUrl(url);
                }
                // Returning true means the app handled the URL, so ordinary links are loaded
                // explicitly in the else branch.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Either tab failing produces the same timeout toast, and posting through handler
                // also dismisses the loading dialog.
                alertMsg = "网络连接超时，请重新操作";
                handler.sendEmptyMessage(AlertMsg);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Whichever tab finishes first dismisses the shared dialog; the other tab's finish
                // then finds it already hidden.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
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
                // Messages containing "open=" are commands. They are checked in order: alertMsg
                // first, then open and close of the loading dialog.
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
                    // Plain alerts become a native dialog that cannot be cancelled, so the script
                    // resumes only when OK confirms the result.
                    AlertDialog.Builder builder = new AlertDialog.Builder(TabGoodsActivity.this);
                    builder.setTitle("路歌提示");
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
                    builder.setCancelable(false);
                    builder.create();
                    builder.show();
                }
                // Returning true stops the WebView from showing its own alert dialog.
                return true;
            }
        });
        webview.loadUrl(url);
    }

    /**
     * 设置城市的名称
     */
    private void setCity() {
        // Tries the in-memory name-to-code map first and queries the database only when the map
        // gives an empty code.
        currentCityTv.setText(FusionField.mUserInfo.getCity());
        cityCode = FusionField.nameToAreaMap.get(FusionField.mUserInfo.getCity());
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = baseCitesDB.getCodeByName(FusionField.mUserInfo.getCity());
        }
    }

    private View setMyTab(String id) {
        // Inflated without a parent so the TabHost can attach it as the tab indicator.
        View myTab = LayoutInflater.from(this).inflate(R.layout.news_tab_item, null);
        TextView myText = (TextView) myTab.findViewById(R.id.tab_label);
        myText.setText(id);
        return myTab;
    }

    /**
     * Unselected look: background tab2 with new_tab text colour.
     */
    private void initTabStyle(View v) {
        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab2));
        TextView t = (TextView) v.findViewById(R.id.tab_label);
        t.setTextColor(getResources().getColor(R.color.new_tab));
    }

    /**
     * Selected look: background tab1 with new_tab_selected text colour.
     */
    private void selectedTabStyle(View v) {
        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab1));
        TextView t = (TextView) v.findViewById(R.id.tab_label);
        t.setTextColor(getResources().getColor(R.color.new_tab_selected));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the header already shows the user's city, so nothing reloads; after
        // the city picker changes the city, both tabs reload under the new code.
        String s = currentCityTv.getText().toString();
        if (!s.equals(FusionField.mUserInfo.getCity())) {
            setCity();
            today_webview.loadUrl(getCurParam() + "&day=0");
            yesterday_webview.loadUrl(getCurParam() + "&day=1");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the overlay is visible, back only hides it and consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.infomation.getVisibility() != View.GONE) {
            infomation.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the overlay on any touch but still passes the event on, so the same tap also
        // reaches the view underneath.
        if (infomation.getVisibility() != View.GONE) {
            infomation.setVisibility(View.GONE);
        }
        return super.dispatchTouchEvent(ev);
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
                        Toast.makeText(TabGoodsActivity.this, alertMsg, Toast.LENGTH_SHORT).show();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
