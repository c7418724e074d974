/*
 * Shows the user's saved cities as a grid, loaded from the local city database for one of two
 * lists: type "2" when launched with the "set_my_direction" extra (vehicle route) and type "1"
 * otherwise (frequent cities). The grid adapter, the two network requests and this activity share
 * one main-thread handler. Its message codes drive loading the chosen city's data, confirming or
 * rolling back a route change, and closing the screen. The database helper and the location
 * utility both call back into this activity to refresh the grid, and both registrations are
 * dropped in onDestroy. initView must run before initData, because initData binds the adapter to
 * the grid view found there.
 */
package com.garrador.city;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.garrador.R;
import com.garrador.city.adapter.CityAdapter;
import com.garrador.db.BaseCitesDBHelper;
import com.garrador.db.CitesDBHelper;
import com.garrador.notify.LocationNotify;
import com.garrador.notify.TableNotify;
import com.garrador.request.GetPartHomeInfoRequest;
import com.garrador.request.ModifyUserInfoRequest;
import com.garrador.util.CityUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;
import com.garrador.util.listener.MyLocationUtil;

import java.util.List;

public class CitysActivity extends Activity implements TableNotify,
		LocationNotify {
	private GridView mCityGridView = null;
	private CityAdapter cityAdapter = null;
	private CitesDBHelper citesDBHelper = null;
	private MyLocationUtil mLocationInstance = null;
	private String formAction = null;
	private TextView editorTv;
	private ProgressDialog mLoadingDialog = null;
	private BaseCitesDBHelper baseCitesDB = null;
	private GetPartHomeInfoRequest mGetPartHomeInfoRequest;
	private String queryCity;
	private String queryType;
	/**
	 * Refreshed after a successful route update (524) and used to put the route back after a
	 * failed one (525).
	 */
	private String curDirection = null;// 操作前的 direction
	private ModifyUserInfoRequest mModify;

	/**
	 * Every message first hides the loading dialog, so the dialog shown by getPartHomeInfo or
	 * updateDirection closes whatever the reply is.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			switch (msg.what) {
			// Code 1130 carries a city name: an empty name shows an error, the user's current city
			// just closes the screen, and any other city starts a data request for it.
			case 1130:
				queryCity = (String) msg.obj;
				if (TextUtils.isEmpty(queryCity)) {
					Toast.makeText(CitysActivity.this, "系统错误", Toast.LENGTH_SHORT)
							.show();
				} else if (queryCity.equals(FusionField.mUserInfo.getCity())) {
					finish();
					overridePendingTransition(R.anim.left_out, R.anim.right_out);
				} else {
					getPartHomeInfo();
				}
				break;
			case 524:
				// 成功更新方向
				curDirection = FusionField.mUserInfo.getDirection();
				Toast.makeText(CitysActivity.this, "线路修改成功",
						Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;
			case 2016:
				// Sets two global flags recording that the city changed, then closes.
				FusionField.local_driver_here_is_change_city = true;
				FusionField.local_driver_recently_is_change_city = true;
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;
			case 2017:
				Toast.makeText(CitysActivity.this, mGetPartHomeInfoRequest.msg,
						Toast.LENGTH_SHORT).show();
				break;
			// Both the local route table and the in-memory user info are put back to curDirection
			// before the screen closes.
			case 525:
				// 更新user direction失败
				resetDirection();
				FusionField.mUserInfo.setDirection(curDirection);
				Toast.makeText(CitysActivity.this, mModify.msg,
						Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;
			// Code 500 shows its text only when it is non-empty.
			case 500:
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					Toast.makeText(CitysActivity.this, result,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.citys_layout);

		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(false);
		// Cleared on entry; SearchActivity sets it when a route city is saved, and the back button
		// checks it to decide whether to upload the route.
		FusionField.isSelectCity = false;
		formAction = getIntent().getStringExtra("set_line");
		initView();
		initData();
	}

	private void initData() {
		// Snapshot of the route before any edit, used to roll back if the update request fails.
		curDirection = FusionField.mUserInfo.getDirection();
		baseCitesDB = new BaseCitesDBHelper(this);
		mGetPartHomeInfoRequest = new GetPartHomeInfoRequest(this, mHandler);
		citesDBHelper = new CitesDBHelper(this);
		citesDBHelper.registeLocationNotify(this);
		if ("set_my_direction".equals(formAction)) {
			queryType = "2";
		} else {
			queryType = "1";
		}
		mLocationInstance = MyLocationUtil.getInstance(this);
		mLocationInstance.registeLocationNotify(this);
		cityAdapter = new CityAdapter(this, mHandler, getNowCityData(),
				formAction);
		mCityGridView.setAdapter(cityAdapter);
		mCityGridView.setOnItemClickListener(cityAdapter);
		// Any touch on the grid leaves delete mode; returning false lets the grid still receive
		// the touch and handle item clicks.
		mCityGridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				cancelDeleteCity();
				return false;
			}
		});
	}

	/**
	 * Rebuilds the local route rows from curDirection through CityUtil and writes them back to the
	 * city database.
	 */
	private void resetDirection() {
		List<ContentValues> directList = CityUtil.saveMyDirection(
				CitysActivity.this, curDirection);
		citesDBHelper.insertDirection(directList);
	}

	private List<String> getNowCityData() {
		return citesDBHelper.queryAll(queryType);
	}

	private void initView() {
		TextView tittle = (TextView) findViewById(R.id.tab_tittle);
		if ("set_my_direction".equals(formAction)) {
			tittle.setText("设置车辆路线");
		} else {
			tittle.setText("设置常用城市");
		}
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundResource(R.drawable.go_back);
		topLeftBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In route mode the back button uploads the route only when a city was added in
				// this session; otherwise it just closes.
				if ("set_my_direction".equals(formAction)
						&& FusionField.isSelectCity) {
					FusionField.isSelectCity = false;
					updateDirection();
				} else {
					finish();
					overridePendingTransition(R.anim.left_out, R.anim.right_out);
				}
			}
		});
		editorTv = (TextView) findViewById(R.id.tab_top_right_but);
		editorTv.setVisibility(View.VISIBLE);
		editorTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles edit mode on the adapter, redraws the grid and swaps the edit icon to
				// match.
				cityAdapter.isLongClickItem = !cityAdapter.isLongClickItem;
				cityAdapter.notifyDataSetChanged();
				changeEditor();
			}
		});
		mCityGridView = (GridView) findViewById(R.id.city_gridview);
	}

	private void getPartHomeInfo() {
		// Looks up the city code first in the in-memory name map, then falls back to the base city
		// database.
		String cityCode = FusionField.nameToAreaMap.get(queryCity);
		if (TextUtils.isEmpty(cityCode)) {
			cityCode = baseCitesDB.getCodeByName(queryCity);
		}
		String buildingIdListJson = citesDBHelper.queryAllArea(
				FusionField.mUserInfo.getUserName(),
				"1");
		// A new request object is built for each call, so the failure text shown for 2017 comes
		// from the latest request.
		mGetPartHomeInfoRequest = new GetPartHomeInfoRequest(this, mHandler);
		mGetPartHomeInfoRequest.createPara(queryCity, cityCode,
				buildingIdListJson);
		mLoadingDialog.setMessage("正在获取数据,请稍等......");
		mLoadingDialog.show();
		HttpUtils.sendGetRequestZip(mGetPartHomeInfoRequest);
	}

	/**
	 * Joins the grid's cities with commas, skipping empty entries and the "add_more" placeholder:
	 * for 北京, add_more, 上海 the buffer is ",北京,上海" and the direction becomes "北京,上海".
	 */
	private void updateDirection() {
		mModify = new ModifyUserInfoRequest(this, mHandler);
		List<String> citys = cityAdapter.getCitys();
		StringBuffer line = new StringBuffer();
		for (String value : citys) {
			if (TextUtils.isEmpty(value) || "add_more".equals(value))
				continue;
			line.append("," + value);
		}
		if (line.length() > 0) {
			FusionField.mUserInfo.setDirection(line.substring(1));
		} else {
			if ("全国".equals(curDirection)) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
				return;
			} else {
				FusionField.mUserInfo.setDirection("全国");
			}
		}
		LogUtil.d("wzz", "line code 1: " + line.toString());
		mLoadingDialog.setMessage("正在修改,请稍候...");
		mLoadingDialog.show();
		// The reply comes back through the shared handler, where 524 keeps the new route and 525
		// restores curDirection.
		mModify.createPara(FusionField.mUserInfo, true);
		HttpUtils.sendPostRequest(mModify);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back in edit mode only leaves edit mode and consumes the key; a repeat count of 0
		// ignores repeats from a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && cityAdapter.isLongClickItem) {
			cityAdapter.cancelDeleteAction();
			changeEditor();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onTableChanged(boolean isChanged) {
		LogUtil.e("wzz", "onTableChanged");
		// Called by the database helper; reloads the grid from the stored list of the current
		// type.
		cityAdapter.reFreshView(getNowCityData());
	}

	@Override
	protected void onDestroy() {
		citesDBHelper.unRegisteLocationNotify(this);
		mLocationInstance.unRegisteLocationNotify(this);
		super.onDestroy();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		String locatedCity = location.getCity();
		if (!StringUtil.isEmpty(locatedCity)) {
			// replace removes every occurrence of 市, not only a trailing one.
			if (locatedCity.contains("市")) {
				locatedCity = locatedCity.replace("市", "");
			}
			List<String> citys = getNowCityData();
			// The located city is appended only to the displayed list; nothing is written to the
			// database here.
			citys.add(locatedCity);
			cityAdapter.reFreshView(citys);
		}
	}
	
	private void cancelDeleteCity() {
		// Does nothing when the adapter is not built yet or the grid is empty.
		if (cityAdapter != null && cityAdapter.getCount() > 0) {
			cityAdapter.cancelDeleteAction();
			changeEditor();
		}
	}

	private void changeEditor() {
		// Clears the old background before the new resource is set.
		editorTv.setBackgroundDrawable(null);
		if (cityAdapter.isLongClickItem) {
			editorTv.setBackgroundResource(R.drawable.edit_city_click);
		} else {
			editorTv.setBackgroundResource(R.drawable.edit_city);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<String> nowCityData = getNowCityData();
		int nowCount = cityAdapter.getCount();
		// The grid is reloaded and edit mode dropped only when the adapter count differs from the
		// stored list size minus one. For example, 5 stored cities with 4 items shown counts as
		// unchanged, so only delete mode is cancelled.
		if (nowCount != nowCityData.size() - 1) {
			cityAdapter.isLongClickItem = false;
			cityAdapter.reFreshView(nowCityData);
		} else {
			cancelDeleteCity();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside the grid also leave delete mode.
		cancelDeleteCity();
		return super.onTouchEvent(event);
	}
}
