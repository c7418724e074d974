package com.garrador.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.company.bean.CompanyBean;
import com.garrador.company.request.AddCompanyRequest;
import com.garrador.util.CityUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

/**
 * 手动录入合作公司。调用者可带入公司名称(company_name)、联系人(name)、电话(number)，
 * 提交后该公司作为未注册公司加入我的合作公司，下拉刷新合作公司列表即可看到。
 */
public class ManuallyActivity extends Activity {

	private String[] mCities = null;
	private Spinner mCitiesSpinner = null;
	private EditText mCompanyName = null;
	private EditText mContactName = null;
	private EditText mContactMobile = null;
	private EditText mComments = null;
	private ProgressDialog mLoadingDialog = null;
	private AddCompanyRequest mAddCompanyRequest = null;
	private CompanyBean mCompanyInfo = new CompanyBean();
	private boolean isSelectedCity = false;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			switch (msg.what) {
			case 221:
				Toast.makeText(ManuallyActivity.this, "您成功添加合作企业", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;
			case 222:
				Toast.makeText(ManuallyActivity.this, mAddCompanyRequest.msg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manually_layout);
		overridePendingTransition(R.anim.left_in, R.anim.right_in);
		FusionField.mHistoryActivity.add(this);
		mAddCompanyRequest = new AddCompanyRequest(this, mHandler);
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(true);
		initView();
	}

	private void initView() {
		TextView tv = (TextView) findViewById(R.id.tab_tittle);
		tv.setText("手动录入");
		ImageButton imageBtn = (ImageButton) findViewById(R.id.tab_top_left_but);
		imageBtn.setVisibility(View.VISIBLE);
		imageBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		imageBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});

		// 第0项为提示，城市从1开始
		mCities = CityUtil.getCityList();
		mCitiesSpinner = (Spinner) findViewById(R.id.city_spinnered);
		ArrayAdapter<String> citiesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mCities);
		citiesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCitiesSpinner.setAdapter(citiesAdapter);
		mCitiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				isSelectedCity = position > 0;
				mCompanyInfo.setLocation(mCities[position]);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mCompanyName = (EditText) findViewById(R.id.company_name);
		mContactName = (EditText) findViewById(R.id.name);
		mContactMobile = (EditText) findViewById(R.id.phone_number);
		mComments = (EditText) findViewById(R.id.remark);
		setExtra(mCompanyName, "company_name");
		setExtra(mContactName, "name");
		setExtra(mContactMobile, "number");

		Button sureAdd = (Button) findViewById(R.id.manually_ok);
		sureAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
	}

	/** 用调用者带入的内容预填输入框 */
	private void setExtra(EditText editText, String name) {
		String value = getIntent().getStringExtra(name);
		if (!TextUtils.isEmpty(value)) {
			editText.setText(value);
		}
	}

	/** 依次检查输入，有误时在该输入框提示；都正确时提交 */
	private void submit() {
		String companyName = mCompanyName.getText().toString().trim();
		String contactName = mContactName.getText().toString().trim();
		String contactMobile = mContactMobile.getText().toString().trim();
		if (TextUtils.isEmpty(companyName)) {
			mCompanyName.setHint("公司名字不能为空");
		} else if (TextUtils.isEmpty(contactName)) {
			mContactName.setText("");
			mContactName.setHint("联系人名字不能为空");
		} else if (TextUtils.isEmpty(contactMobile)) {
			mContactMobile.setHint("联系人电话号码不能为空");
		} else if (!StringUtil.isNumeric(contactMobile) || contactMobile.length() < 11 || contactMobile.length() > 12) {
			mContactMobile.setText("");
			mContactMobile.setHint("联系人电话号码格式错误");
		} else if (!isSelectedCity) {
			Toast.makeText(this, "请选择公司城市", Toast.LENGTH_SHORT).show();
		} else {
			mCompanyInfo.setCompanyName(companyName);
			mCompanyInfo.setContact_name(contactName);
			mCompanyInfo.setContact_telephone(contactMobile);
			mCompanyInfo.setDescribe(mComments.getText().toString());
			mLoadingDialog.setMessage("正在添加,请稍候...");
			mLoadingDialog.show();
			mAddCompanyRequest.createPara("", false, contactName, "1", mCompanyInfo);
			HttpUtils.sendPostRequest(mAddCompanyRequest);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
