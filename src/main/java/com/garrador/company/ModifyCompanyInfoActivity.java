/*
 * Lets the user edit a partner company's name, contact, phone and city, with the form prefilled
 * from the shared FusionField.mCurrentModifyCompany. onCreate creates the request, the loading
 * dialog and the views. initView then fills the city spinner and rebuilds the shared cityIndex
 * map, and only after that does setData use the map to preselect the stored city, so this order
 * must be kept. The confirm button checks the fields in a fixed order and posts the edit through
 * HttpUtils. The reply arrives on mHandler: code 221 writes the edited values into the local
 * company table and closes the screen, and code 222 shows the request's message.
 */
package com.garrador.company;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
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
import com.garrador.city.bean.CitySearchBean;
import com.garrador.company.bean.CompanyBean;
import com.garrador.company.request.AddCompanyRequest;
import com.garrador.db.CompanyDBHelper;
import com.garrador.util.CityUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

public class   ModifyCompanyInfoActivity extends Activity  {
	
	/**
	 * This array is static, so all instances share it; initView replaces it with a list built from
	 * FusionField.allCity, with a placeholder at index 0.
	 */
	public static String[] mCities = CityUtil.getCityList();
	private ArrayAdapter mCitiesArrayAdapter;
	private Spinner mCitiessSpinner = null;
	private AddCompanyRequest mAddCompanyRequest = null;
	private ProgressDialog mLoadingDialog = null;
	private EditText mCompanyName = null;
	private EditText mContactName = null;
	private EditText mContactMobile = null;
	private EditText mComments = null;
	private Button mSureAdd = null;
	/**
	 * Collects the edited values: initView copies in the id from the shared current company, and
	 * the spinner listener sets the location.
	 */
	private CompanyBean mCompanyInfo = null;
	private String companyId = "";
	/**
	 * The spinner listener sets this to true only when a position above 0 is chosen, and never
	 * sets it back, so choosing the placeholder later leaves it true.
	 */
	public boolean isSelectedCity = false;
	private Button mGoBack = null;
	
	
	/*****请求消息*******************/
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the switch, so it closes for both result codes.
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case 221:
				Toast.makeText(ModifyCompanyInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				// The local update runs before finish and stores the mCompanyInfo values that the
				// confirm click filled in.
				updateLocalCompany();
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;
			case 222:
				Toast.makeText(ModifyCompanyInfoActivity.this,mAddCompanyRequest.msg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manually_layout);
		FusionField.mHistoryActivity.add(this);
		mCompanyInfo = new CompanyBean();
		mAddCompanyRequest = new AddCompanyRequest(this, mHandler);
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(true);
		isSelectedCity = false;
		initView();
		setData();
		
	}
	
	
	//更新本地合作公司信息
	private void updateLocalCompany(){
		// Builds the update row keyed by company_id; the phone number the user typed goes into the
		// contact_mobile column.
		CompanyDBHelper dbHelper = new CompanyDBHelper(this);
		ContentValues  cv = new ContentValues ();
		cv.put("company_id", mCompanyInfo.getCompanyId());
		cv.put("company_name", mCompanyInfo.getCompanyName());
		cv.put("contact_name", mCompanyInfo.getContact_name());
		cv.put("contact_mobile", mCompanyInfo.getContact_telephone());
		// The chosen city name is mapped back to an area code; if there is no mapping, for example
		// when the location is still the placeholder, company_area is not put into the update
		// values.
		String name = FusionField.nameToAreaMap.get(mCompanyInfo.getLocation());
		if(!StringUtil.isEmpty(name)){
			cv.put("company_area", name);
		}
		dbHelper.updateCompany(cv);
		
	}
	
	private void setData(){
		// Empty source values leave the matching field as the layout defined it.
		String companyName = FusionField.mCurrentModifyCompany.getCompanyName();
		if(!TextUtils.isEmpty(companyName)){
			mCompanyName.setText(companyName);
		}
		String name = FusionField.mCurrentModifyCompany.getContact_name();
		if(!TextUtils.isEmpty(name)){
			mContactName.setText(name);
		}
		
		String contact_mobile = FusionField.mCurrentModifyCompany.getContact_mobile();
		// If the mobile number is empty, the telephone number is shown instead.
		if(TextUtils.isEmpty(contact_mobile)){
			contact_mobile = FusionField.mCurrentModifyCompany.getContact_telephone();
		}
		
		if(!TextUtils.isEmpty(contact_mobile)){
			mContactMobile.setText(contact_mobile);
		}
		try {
			// Goes from area code to city name, then to a spinner position through the cityIndex
			// map that initView builds. If the city is unknown, the map returns null,
			// Integer.valueOf throws NumberFormatException, and the spinner stays on the
			// placeholder.
			String city = FusionField.areaToNameMap.get(FusionField.mCurrentModifyCompany.getArea());
			LogUtil.d("dev", "city : "+city);
			int cityIndex = Integer.valueOf(FusionField.cityIndex.get(city));
			LogUtil.d("dev", "cityIndex : "+cityIndex);
			mCitiessSpinner.setSelection(cityIndex);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
	}
	
	private void initView(){
		TextView tv = (TextView) findViewById(R.id.tab_tittle);
		tv.setText("修改合作公司信息");
		ImageButton  imageBtn = (ImageButton)findViewById(R.id.tab_top_left_but);
		imageBtn.setVisibility(View.VISIBLE);
		imageBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		
		imageBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		
     mCitiessSpinner = (Spinner) findViewById(R.id.city_spinnered);
		
		// Position 0 holds the placeholder, so the city at index k of allCity sits at spinner
		// position k+1; with 3 cities the array has 4 entries, and cityIndex maps each name to its
		// position as a string. If two cities share a name, the later position overwrites the
		// earlier one.
		int length = FusionField.allCity.size();
		mCities = new String[length+1];
		// Clearing the map drops entries left from earlier fills, so every lookup matches the
		// current array.
		FusionField.cityIndex.clear();
		int i = 1;
		mCities[0] = "请选择城市";
		FusionField.cityIndex.put(mCities[0], "0");
		for(CitySearchBean bean : FusionField.allCity){
			mCities[i] = bean.city;
			FusionField.cityIndex.put(mCities[i], ""+i);
			i++;
		}
		mCitiesArrayAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, mCities);
		mCitiesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCitiessSpinner.setAdapter(mCitiesArrayAdapter);
		mCitiessSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		
		mContactName = (EditText) findViewById(R.id.name);
		mContactMobile = (EditText) findViewById(R.id.phone_number);
		mCitiessSpinner.setVisibility(View.VISIBLE);
		mCompanyName = (EditText)findViewById(R.id.company_name);
		mComments = (EditText)findViewById(R.id.remark);
		// Copying the id here means both the server request and the local update refer to the same
		// company.
		mCompanyInfo.setCompanyId(FusionField.mCurrentModifyCompany.getCompanyId());
		mSureAdd = (Button)findViewById(R.id.manually_ok);
		mSureAdd.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// The checks run in order: company name, contact name, phone present, phone
				// numeric after trimming, phone length, then city. At the first failure the field
				// is cleared where needed and the reason is shown as its hint, and nothing is
				// sent.
				String companyName = mCompanyName.getText().toString();
				if(TextUtils.isEmpty(companyName)){
				    mCompanyName.setHint("公司名字不能为空");	
				}else{
					String contactName = mContactName.getText().toString();
					if(TextUtils.isEmpty(contactName)){
					   mContactName.setText("");	
					   mContactName.setHint("联系人名字不能为空");
					}else{
						String contactMobile = mContactMobile.getText().toString();
						if(TextUtils.isEmpty(contactMobile)){
							mContactMobile.setText("");
							mContactMobile.setHint("联系人电话号码不能为空");
						}else{
							contactMobile = contactMobile.trim();
							if(!StringUtil.isNumeric(contactMobile)){
								mContactMobile.setText("");
								mContactMobile.setHint("联系人电话号码格式错误");
							}else{
								int len = contactMobile.length();
								// Only 11 or 12 characters are accepted: an 11-character number
								// passes, and a 10- or 13-character one fails.
								if(len>12||len<11){
									mContactMobile.setText("");
									mContactMobile.setHint("联系人电话号码格式错误");
								}else{
									if(!isSelectedCity){
										Toast.makeText(ModifyCompanyInfoActivity.this, "请选择公司城市", Toast.LENGTH_SHORT).show();
									}else{
										mCompanyInfo.setCompanyName(companyName);
										mCompanyInfo.setContact_name(contactName);
										mCompanyInfo.setContact_telephone(contactMobile);
										mCompanyInfo.setDescribe(mComments.getText().toString());
										mLoadingDialog.setMessage("正在修改,请稍候...");
										mLoadingDialog.show();
										// The loading dialog shown above stays open until mHandler
										// receives the reply.
										mAddCompanyRequest.createPara("", false, contactName,"1",mCompanyInfo);
										HttpUtils.sendPostRequest(mAddCompanyRequest);
									}
								}
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared selection once the screen is closed, so the next edit screen needs it
		// set again. A screen recreated after a configuration change still reads it.
		if (isFinishing()) {
			FusionField.mCurrentModifyCompany = null;
		}
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Position 0 is the placeholder, so it does not count as choosing a city.
			if(arg2>0){
				isSelectedCity = true;
			}
			// The placeholder text is also stored as the location when position 0 is chosen.
			mCompanyInfo.setLocation(mCities[arg2]);

		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press event closes the screen, using the same animation as the back
		// button; repeat events go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
