/*
 * Shows the user's cooperating logistics companies in the current city and lets the user pick some
 * to report to. The selection lives in the static LocalCompanyReportAdapter.mSelectedView map,
 * keyed by company id and shared by the adapter, the select-all toggle, the report button and the
 * count label. onCreate sets up views and click handlers, while onResume reloads city, list and
 * adapter on every resume, including the first. Pressing report copies the selected ids into
 * FusionField.companyOrFriendIds before opening the greeting view in report mode, and onDestroy
 * clears the static selection.
 */
package com.garrador.company;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.city.CitysActivity;
import com.garrador.company.adapter.LocalCompanyReportAdapter;
import com.garrador.company.bean.CompanyBean;
import com.garrador.db.BaseCitesDBHelper;
import com.garrador.db.LocalCompanyDBHelper;
import com.garrador.util.IntentUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: LocalCompanyReportActivity
 * @Description: 物流公司报道一览
 */
public class LocalCompanyReportActivity extends Activity {

    private ListView listView = null; // 物流公司列表

    private List<CompanyBean> data = new ArrayList<CompanyBean>();

    private LocalCompanyReportAdapter companyReportAdapter = null; // 物流公司列表适配器

    private TextView report_select_textView = null; // 全选按钮

    private Button go_report_view; // 报到按钮

    private TextView mCurrentCityTv = null; //选择城市

    private String areaCode = null; // 获取当前城市的Code

    private BaseCitesDBHelper baseCitesDB = null; // 基础城市库

    private LocalCompanyDBHelper localCompanyDBHelper = null; // 本地物流DB

    private ProgressDialog mLoadingDialog = null; // 对话框

    private String companyId = null; // 公司ID

    /**
     * Any message first closes the loading dialog shown in onCreate. Code 1 recounts mSelectedView
     * for the report button label; 110 shows a toast that the current city has no cooperating
     * companies.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    // 报道总数
                    setReportCount();
                    break;
                case 110:
                    // 没有物流公司
                    Toast.makeText(LocalCompanyReportActivity.this, "您目前没有合作物流公司在【" + FusionField.mUserInfo.getCity() + "】,换个城市看看吧", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.company_report_layout);
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setIndeterminate(false);
        mLoadingDialog.setMessage("正在努力为您加载,请稍等...");
        mLoadingDialog.show();
        initView();
    }

    /**
     * @Description: 控件初始化
     */
    private void initView() {
        baseCitesDB = new BaseCitesDBHelper(this);
        localCompanyDBHelper = new LocalCompanyDBHelper(this);
        // 标题
        TextView mTitleTv = (TextView) findViewById(R.id.tab_tittle);
        mTitleTv.setText("当地物流公司");

        ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
        topLeftBut.setVisibility(View.VISIBLE);
        topLeftBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
        topLeftBut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_out, R.anim.right_out);
            }
        });
        mCurrentCityTv = (TextView) findViewById(R.id.tab_top_right_city_tv);
        mCurrentCityTv.setVisibility(View.VISIBLE);
        mCurrentCityTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.goToActivity(LocalCompanyReportActivity.this, CitysActivity.class);
                overridePendingTransition(R.anim.left_in, R.anim.right_in);
            }
        });
        // The id passed in the launching intent is handed to every adapter built in setAdapter; it
        // is null if the extra is absent.
        companyId = getIntent().getStringExtra("companyId");
        // 物流公司列表
        listView = (ListView) findViewById(R.id.companies_report_list);
        listView.setDividerHeight(0);
        // The select-all and report handlers are wired once here, while the list itself is first
        // loaded in onResume.
        report();
    }

    /**
     * Same order as the company list screen: areaCode from setCity feeds the query in setData, and
     * setAdapter binds the resulting list.
     */
    private void initData() {
        setCity();// 设置当前城市
        setData(); // 加载数据
        setAdapter(); // 加载适配器
    }

    /**
     * @Description: 设置城市的名称和城市Code
     */
    private void setCity() {
        // Unlike the company list screen, no prompt appears when the city is empty; the label and
        // the code lookup simply use the empty name.
        mCurrentCityTv.setText(FusionField.mUserInfo.getCity());
        areaCode = FusionField.nameToAreaMap.get(FusionField.mUserInfo.getCity());
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = baseCitesDB.getCodeByName(FusionField.mUserInfo.getCity());
        }
    }

    /**
     * @Description: 加载数据
     */
    private void setData() {
        // 数据清理
        data.clear();
        // 获取我的合作企业
        List<CompanyBean> mData = localCompanyDBHelper.selectMyCompany(areaCode);
        // data now refers to the helper's list, so the select-all loop and cleran work on the same
        // list the newest adapter shows.
        data = mData;
    }

    /**
     * @Description: 加载Adapter数据
     */
    private void setAdapter() {
        // A new adapter is created on every resume, with the handler, the current list and the
        // companyId from the intent.
        companyReportAdapter = new LocalCompanyReportAdapter(this, handler, data, companyId);
        listView.setAdapter(companyReportAdapter);
    }

    /**
     * @Description: 选择我要报道的公司
     */
    private void report() {
        report_select_textView = (TextView) findViewById(R.id.report_select_textView);
        report_select_textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared selection is emptied on every tap, so the 清空 branch only has to
                // redraw the list and flip the label back to 全选.
                LocalCompanyReportAdapter.mSelectedView.clear();// 清除图标集合
                if ("全选".equals(report_select_textView.getText().toString().trim())) {
                    // 数据集合
                    Map<String, String> mSelectedView = new HashMap<String, String>();
                    // 遍历数据，将报道的数据加入集合
                    for (CompanyBean bean : data) {
                        // Keys and values are both the company id, so duplicate ids collapse into
                        // one entry. For example, three rows carrying two distinct ids select two.
                        mSelectedView.put(bean.getCompanyId(), bean.getCompanyId());
                    }
                    // 将数据赋值给图标集合
                    LocalCompanyReportAdapter.mSelectedView = mSelectedView;
                    // 重新加载
                    companyReportAdapter.notifyDataSetChanged();
                    report_select_textView.setText("清空");
                } else {
                    if ("清空".equals(report_select_textView.getText().toString().trim())) {
                        companyReportAdapter.notifyDataSetChanged();
                        report_select_textView.setText("全选");
                    }
                }
            }
        });
        go_report_view = (Button) findViewById(R.id.go_report_view);
        go_report_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected a toast is shown and the screen stays. Otherwise, say with
                // two selected ids, both are copied into the global id list, replacing whatever it
                // held, before the greeting view opens with mode "report".
                int report_count = LocalCompanyReportAdapter.mSelectedView.size();
                if (report_count != 0) {
                    // 数据集合
                    List<String> list = new ArrayList<String>();
                    // 遍历数据
                    for (String company_id : LocalCompanyReportAdapter.mSelectedView.keySet()) {
                        list.add(company_id);
                    }
                    FusionField.companyOrFriendIds.clear();
                    FusionField.companyOrFriendIds.addAll(list);
                    // 选择我要报道
                    IntentUtil.goToSayHelloView(LocalCompanyReportActivity.this, "report");
                    overridePendingTransition(R.anim.left_in, R.anim.right_in);
                } else {
                    Toast.makeText(LocalCompanyReportActivity.this, "请选择物流公司", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * @Description: 公司选择报道统计
     */
    private void setReportCount() {
        // With three ids selected the button reads 报到(3); with none it reverts to plain 报到.
        int report_count = LocalCompanyReportAdapter.mSelectedView.size();
        if (report_count == 0) {
            go_report_view.setText("报到");
        } else {
            go_report_view.setText("报到(" + report_count + ")");
        }
    }

    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the city picker or the greeting view reloads the
        // list for the current global city.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleran();
    }

    /**
     * mSelectedView is static and outlives this activity, so it is cleared here so the next
     * instance does not start with old selections.
     */
    private void cleran() {
        data.clear();
        LocalCompanyReportAdapter.mSelectedView.clear();
    }


    /**
     * <p>
     * Title: onKeyDown
     * </p>
     * <p>
     * Description:按回退键，直接结束当前Activity，不是点击返回按钮。
     * </p>
     *
     * @see android.app.Activity#onKeyDown(int, KeyEvent)
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // 按回退键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.left_out, R.anim.right_out);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
