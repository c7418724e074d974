/*
 * Shows a company's driver impressions. It displays the company's name and main line, the good,
 * medium and bad totals, and a list of individual comments. All company data comes from the shared
 * FusionField.mCurrentModifyCompany. onResume refreshes the totals and fetches the comment list
 * again. mHandler rebuilds the list on success (2040) or shows the request's message on failure
 * (2041). The three buttons open AddDriverImpressionActivity with levels 0, 1 and 2, but only when
 * the company's org_type is "0".
 */
package com.garrador.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.friend.adapter.ImpressionAdapter;
import com.garrador.friend.bean.DriverImpressionBean;
import com.garrador.friend.request.GetCompanyImpressRequest;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class DriverImpressionActivity extends Activity {
	private boolean isMyCooperationCompany = false;
	private TextView goodImpressionNum = null;//好评数量控件(赞)
	private TextView generalImpressionNum = null;//中等数量控件(中评)
	private TextView badImpressionNum = null;//很差数量控件(差评)
	private GetCompanyImpressRequest mGetCompanyImpressRequest = null;
	private ImpressionAdapter mImpressionAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.company_impression_layout);
		mGetCompanyImpressRequest = new GetCompanyImpressRequest(this, mHandler);
		// The adapter starts with a null list, so the list stays empty until the first fetch
		// succeeds.
		mImpressionAdapter = new ImpressionAdapter(this, null);
		initView();
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2040:
				reFreshListView();
				break;
			case 2041:
				Toast.makeText(DriverImpressionActivity.this, 
						mGetCompanyImpressRequest.msg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	/**
	 * Puts a header row first: a bean with the text "大家对这家公司的看法" (everyone's views on this
	 * company) and org_id "-1". The fetched items follow it. With 4 fetched items, the adapter
	 * gets 5 entries and the header is at index 0.
	 */
	protected void reFreshListView() {
		List<DriverImpressionBean> list = new ArrayList<DriverImpressionBean>();
		DriverImpressionBean di = new DriverImpressionBean();
		di.setContent("大家对这家公司的看法");
		di.setOrg_id("-1");
		list.add(di);
		// Reads the list the request object filled in before it posted the success message.
		list.addAll(mGetCompanyImpressRequest.list);
		mImpressionAdapter.reFreshView(list);
	}
	private void initView() {
		initTittleView();
		initComapnyInfo();
		initViewImpressionListView();
		initImpressionBtn();
	}
	private void initImpressionBtn() {
		LinearLayout goodImpressionBtn = (LinearLayout)findViewById(R.id.good_impression_btn);
		goodImpressionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Levels 0, 1 and 2 match the good, medium and bad cases that
				// AddDriverImpressionActivity switches on.
				addImpression(0);
			}
		});
		LinearLayout generalImpressionBtn = (LinearLayout)findViewById(R.id.general_impression_btn);
		generalImpressionBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addImpression(1);
			}
		});
		LinearLayout badImpressionBtn = (LinearLayout)findViewById(R.id.bad_impression_btn);
		badImpressionBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addImpression(2);
			}
		});
	}
	
	private void initViewImpressionListView() {
		ListView impressionListView = (ListView)findViewById(R.id.impression_list_view);
		impressionListView.setAdapter(mImpressionAdapter);
	}
	private void initComapnyInfo() {
		TextView companyName = (TextView)findViewById(R.id.company_name);
		companyName.setText(FusionField.mCurrentModifyCompany.getCompanyName());
		TextView companyMainLine = (TextView)findViewById(R.id.company_main_line);
		companyMainLine.setText(FusionField.mCurrentModifyCompany.getCompanyLine());
		// Only looked up here; the totals are filled in onResume.
		goodImpressionNum = (TextView)findViewById(R.id.good_impression_num);
		generalImpressionNum = (TextView)findViewById(R.id.general_impression_num);
		badImpressionNum = (TextView)findViewById(R.id.bad_impression_num);
	}
	private void initTittleView() {
		TextView tittle = (TextView) findViewById(R.id.tab_tittle);
		tittle.setText("司机印象");

		ImageView topLeftBut = (ImageView) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		topLeftBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Done in onResume rather than onCreate. After returning from AddDriverImpressionActivity,
		// the counters it incremented show at once.
		goodImpressionNum.setText(FusionField.mCurrentModifyCompany.getGood_count());
		generalImpressionNum.setText(FusionField.mCurrentModifyCompany.getMod_count());
		badImpressionNum.setText(FusionField.mCurrentModifyCompany.getBad_count());

		// The list is fetched again on every resume, so a newly posted impression appears after
		// returning. The request is keyed by the company id.
		mGetCompanyImpressRequest.createPara(FusionField.mCurrentModifyCompany.getCompanyId());
		HttpUtils.sendGetRequestZip(mGetCompanyImpressRequest);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void addImpression(int type) {
		String org_type = FusionField.mCurrentModifyCompany.getOrg_type();
		// org_type must be exactly "0". Any other value, including null, shows "加入该企业方可发表印象!"
		// (join this company to post an impression) instead of opening the form.
		if(!"0".equals(org_type)) {
			Toast.makeText(DriverImpressionActivity.this, "加入该企业方可发表印象!", Toast.LENGTH_SHORT).show();
		}else {
			Intent intent = new Intent();
			intent.putExtra("impression_type", type);
			// The form gets the company id as its "org_id" extra and uses it in the bean it posts.
			intent.putExtra("org_id", FusionField.mCurrentModifyCompany.getCompanyId());
			intent.setClass(DriverImpressionActivity.this, AddDriverImpressionActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.right_in);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
}
