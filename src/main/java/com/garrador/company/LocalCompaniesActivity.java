/*
 * Lists logistics companies for the user's current city and shows them through
 * LocalCompaniesAdapter. The list comes from the local company database, looked up by area code.
 * onCreate shows a loading dialog, wires up the views, then runs setCity, setData and setAdapter
 * in that order: the area code from setCity is the query key for setData, and setAdapter binds
 * whatever list setData left in data. The adapter receives the handler and the same dialog, and
 * any message it posts closes the dialog and may show a toast. Tapping the city label opens
 * CitysActivity, and onResume reloads when the global city no longer matches the label.
 */
package com.garrador.company;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.city.CitysActivity;
import com.garrador.company.adapter.LocalCompaniesAdapter;
import com.garrador.company.bean.CompanyBean;
import com.garrador.db.BaseCitesDBHelper;
import com.garrador.db.LocalCompanyDBHelper;
import com.garrador.util.IntentUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LocalCompaniesActivity
 * @Description: 当地物流公司列表Activity
 */
public class LocalCompaniesActivity extends Activity {

    private TextView prompt_div;

    private TextView mCurrentCityTv = null; //选择城市

    private String areaCode = null; // 获取当前城市的Code

    private BaseCitesDBHelper baseCitesDB = null; // 基础城市库

    private LocalCompanyDBHelper localCompanyDBHelper = null; // 本地物流DB

    private ListView listView = null; // 物流公司列表

    private List<CompanyBean> data = new ArrayList<CompanyBean>();

    private LocalCompaniesAdapter localCompaniesAdapter = null; // 物流公司列表适配器

    private TextView showPromptTv = null; // 提示文字

    private ProgressDialog mLoadingDialog = null; // 对话框

    /**
     * Messages come from the adapter, which is given this handler and the loading dialog. Any
     * message, even an unknown code, dismisses the dialog first. 110 means no companies, 211 means
     * a cooperation request was added, and 212 (from the server) or 222 means it failed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            switch (msg.what) {
                case 110:
                    // 没有物流公司
                    Toast.makeText(LocalCompaniesActivity.this, "您所在的城市暂无推荐公司，可尝试查看附近城市", Toast.LENGTH_SHORT).show();
                    break;
                case 211:
                    // 添加合作成功
                    Toast.makeText(LocalCompaniesActivity.this, "您成功添加合作企业,请等待对方同意!", Toast.LENGTH_SHORT).show();
                    break;
                case 212:
                case 222:
                    // 添加合作失败
                    Toast.makeText(LocalCompaniesActivity.this, "添加合作企业失败!", Toast.LENGTH_SHORT).show();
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
        setContentView(R.layout.company_local_layout);
        // Shown before any view is set up; in this class it is dismissed only inside the handler,
        // so it stays up until the adapter posts a message.
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setIndeterminate(false);
        mLoadingDialog.setMessage("正在努力为您加载,请稍等...");
        mLoadingDialog.show();
        initView();
        initData();
    }

    /**
     * @Description: 控件初始化
     */
    private void initView() {
        baseCitesDB = new BaseCitesDBHelper(this);
        localCompanyDBHelper = new LocalCompanyDBHelper(this);
        prompt_div = (TextView) findViewById(R.id.prompt_div);
        prompt_div.setVisibility(View.VISIBLE);
        // Tapping the top prompt hides it together with the floating prompt; both start visible
        // and nothing here shows them again.
        prompt_div.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                prompt_div.setVisibility(View.GONE);
                showPromptTv.setVisibility(View.GONE);
            }
        });
        //悬浮控件
        showPromptTv = (TextView) findViewById(R.id.show_prompt);
        showPromptTv.setVisibility(View.VISIBLE);
        // 标题
        TextView mTitleTv = (TextView) findViewById(R.id.tab_tittle);
        mTitleTv.setText("当地物流公司");
        ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
        topLeftBut.setVisibility(View.VISIBLE);
        topLeftBut.setBackgroundResource(R.drawable.go_back);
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
                IntentUtil.goToActivity(LocalCompaniesActivity.this, CitysActivity.class);
                overridePendingTransition(R.anim.left_in, R.anim.right_in);
            }
        });
        // 物流公司列表
        listView = (ListView) findViewById(R.id.local_company_view_list);
        listView.setDividerHeight(0);
    }

    /**
     * Order matters: setData queries by the areaCode that setCity sets, and setAdapter binds the
     * list setData just stored. When onResume calls this again, it builds a fresh adapter rather
     * than updating the old one.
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
        // With no known city the user is asked to pick one. The dialog does not block, so the rest
        // of the method still runs with the empty name.
        if (TextUtils.isEmpty(FusionField.mUserInfo.getCity())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("自动获取位置失败，请手动选择城市");
            builder.setTitle("好运宝在此提示您：");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    IntentUtil.goToActivity(LocalCompaniesActivity.this, CitysActivity.class);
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
        mCurrentCityTv.setText(FusionField.mUserInfo.getCity());
        // The in-memory name-to-code map is tried first; the base city database is queried only
        // when that yields an empty or null code.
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
        // data.clear() empties the list the previous adapter still references. data is then
        // replaced by the helper's list rather than refilled.
        List<CompanyBean> mData = localCompanyDBHelper.selectCompanyByAreaCode(areaCode);
        data = mData;
    }

    /**
     * @Description: 加载Adapter数据
     */
    private void setAdapter() {
        // The adapter gets the handler and the loading dialog so it can post codes 110, 211, 212
        // or 222 back and have the dialog closed; it also serves as the item click listener.
        localCompaniesAdapter = new LocalCompaniesAdapter(this, data, handler, mLoadingDialog);
        listView.setAdapter(localCompaniesAdapter);
        listView.setOnItemClickListener(localCompaniesAdapter);
    }

    protected void onResume() {
        super.onResume();
        String city = mCurrentCityTv.getText().toString();
        // After a city is picked in CitysActivity, the global city differs from the label, so the
        // list is reloaded. On the first resume after onCreate the two match and nothing reloads.
        // An empty label, as when no city was known at start, also skips the reload.
        if (city != null && !"".equals(city) && !city.equals(FusionField.mUserInfo.getCity())) {
            initData();
        }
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
