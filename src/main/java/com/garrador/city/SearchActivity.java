/*
 * Lets the user pick a city to add from a search box, from the located city, or from a list of hot
 * cities followed by every city grouped by initial letter. The list type follows the
 * "set_my_direction" extra as in the grid screen: "2" for the route and "1" otherwise. That type
 * is used both to read already chosen cities, so they can be marked, and to save the new one. The
 * grouped list is built into cityList as header beans followed by rows of four names with matching
 * selected flags, and is passed to AllCityAdapter. Both adapters get the same handler that shows
 * the no-result toast.
 */
package com.garrador.city;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.city.adapter.AllCityAdapter;
import com.garrador.city.adapter.CitySearchAdapter;
import com.garrador.city.bean.CitySearchBean;
import com.garrador.db.BaseCitesDBHelper;
import com.garrador.db.CitesDBHelper;
import com.garrador.util.CityUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchActivity extends Activity {

	private View defaultView = null;// 默认页面

	private ListView searchList = null;

	private EditText search_city_edittext = null;

	private CitySearchAdapter mCitySearchAdapter = null;

	private InputMethodManager imm = null;

	/**
	 * Cleared at the start of each search and used to drop duplicate city names from the results.
	 */
	private List<String> hasSelectCity = new ArrayList<String>();// 搜索结果中已加入的城市

	private String action = "";
	private RelativeLayout city_auto = null;
	private TextView auto_city_name = null;
	private String queryType = null;
	/**
	 * Flat list for the grouped view: header beans carry only flag, row beans carry four-slot
	 * cityList and isSelected arrays.
	 */
	private List<CitySearchBean> cityList = new ArrayList<CitySearchBean>();
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -100 shows the text carried in obj; 0 closes the screen with the exit animation.
			case -100:
				Toast.makeText(SearchActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search_citys_layout);
		this.overridePendingTransition(R.anim.left_in, R.anim.right_in);
		action = getIntent().getStringExtra("set_line");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		initData();
	}

	private void initData() {
		CitesDBHelper citesDBHelper = new CitesDBHelper(this);
		List<String> allCity = null;
		// The located city has 市 stripped; when unknown it becomes an empty string, so
		// judgeSelected still gets a non-null name.
		String locationCity = FusionField.locationInfo.getCity();
		if (!TextUtils.isEmpty(locationCity)) {
			locationCity = locationCity.replace("市", "");
			city_auto.setVisibility(View.VISIBLE);
			auto_city_name.setText(locationCity);
		} else {
			locationCity = "";
		}
		if ("set_my_direction".equals(action)) {
			queryType = "2";
			allCity = citesDBHelper.queryAll(queryType);// 已经选择城市列表
			// In route mode a located city not yet chosen gets its name as the tag that
			// incommenUseCitiesOnClick reads, and the row's second child view is hidden.
			if (!judgeSelected(allCity, locationCity)) {
				city_auto.setTag(locationCity);
				((ImageView) city_auto.getChildAt(1))
						.setVisibility(View.GONE);
			}
		} else {
			queryType = "1";
			allCity = citesDBHelper.queryAll(queryType);// 已经选择城市列表
		}
		// The search adapter starts with no data; results are filled in by the search button.
		mCitySearchAdapter = new CitySearchAdapter(this, mHandler, null,
				queryType);
		searchList.setAdapter(mCitySearchAdapter);
		searchList.setOnItemClickListener(mCitySearchAdapter);
		initHotCitys(allCity);
		initAllCitys(allCity);
		AllCityAdapter allCityAdapter = new AllCityAdapter(SearchActivity.this,
				mHandler, cityList);
		ListView allCityListView = (ListView) findViewById(R.id.city_list);
		allCityListView.setDividerHeight(0);
		allCityListView.setAdapter(allCityAdapter);
	}

	private void initHotCitys(List<String> allCity) {
		String[] hotCity = { "全国", "北京", "上海", "广州", "深圳", "南京", "合肥", "大连",
				"南宁", "天津", "武汉", "杭州", "成都", "沈阳", "西安", "郑州", "济南", "厦门",
				"哈尔滨", "重庆" };
		// Header bean that opens the hot-city section.
		CitySearchBean c = new CitySearchBean();
		c.flag = "热门城市";
		cityList.add(c);
		int len = hotCity.length;
		for (int i = 0; i < len; i++) {
			if (TextUtils.isEmpty(hotCity[i])) {
				continue;
			}
			// A new four-slot row starts at each index divisible by 4, and slots use i%4, so the
			// 20 hot cities fill five full rows. A skipped empty entry leaves its slot null rather
			// than shifting later names.
			if (i % 4 == 0) {
				c = new CitySearchBean();
				c.cityList = new String[4];
				c.isSelected = new Boolean[4];
				cityList.add(c);
			}
			c.cityList[i%4] = hotCity[i];
			c.isSelected[i%4] = judgeSelected(allCity, hotCity[i]);
		}
	}

	/**
	 * Linear scan that skips empty entries; an empty list gives false.
	 */
	private boolean judgeSelected(List<String> allCity, String cityName) {
		boolean isSelected = false;
		for (String city : allCity) {
			if(TextUtils.isEmpty(city)) continue;
			if (city.equals(cityName)) {
				isSelected = true;
				break;
			}
		}
		return isSelected;
	}

	private void initAllCitys(List<String> allCity) {
		String[] abc = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
				"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
				"X", "Y", "Z" };
		BaseCitesDBHelper cityDBHelper = new BaseCitesDBHelper(this);
		// Map from initial letter to the city names stored under it.
		Map<String, List<String>> citys = cityDBHelper.queryAllByAbc();
		CitySearchBean c = new CitySearchBean();
		c.flag = "所有城市";
		cityList.add(c);
		// Letters are walked A to Z, so group order is fixed; letters with no cities get no
		// header.
		for (String key : abc) {
			List<String> cs = citys.get(key);
			if (cs == null || cs.size() <= 0)
				continue;
			c = new CitySearchBean();
			c.flag = key;
			cityList.add(c);
			int len = cs.size();
			// The index restarts for each letter, so each group starts a fresh row: 6 cities under
			// one letter give a full row and a row with 2 names and 2 null slots.
			for (int i = 0; i < len; i++) {
				if (i % 4 == 0) {
					c = new CitySearchBean();
					c.cityList = new String[4];
					c.isSelected = new Boolean[4];
					cityList.add(c);
				}
				c.cityList[i%4] = cs.get(i);
				c.isSelected[i%4] = judgeSelected(allCity, cs.get(i));
			}
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		TextView tittle = (TextView) findViewById(R.id.tab_tittle);
		tittle.setText("添加城市");
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.go_back));
		topLeftBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		defaultView = findViewById(R.id.default_view);
		defaultView.setVisibility(View.VISIBLE);
		city_auto = (RelativeLayout) findViewById(R.id.city_auto);
		auto_city_name = (TextView) findViewById(R.id.auto_city_name);

		searchList = (ListView) findViewById(R.id.res_list_view);
		searchList.setVisibility(View.GONE);
		search_city_edittext = (EditText) findViewById(R.id.search_city_edittext);
		Button search = (Button) findViewById(R.id.search);

		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogUtil.d("wzz", "setOnClickListener");
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(
						search_city_edittext.getWindowToken(), 0);
				String city = search_city_edittext.getText().toString();
				// Empty input puts back the default view and hides the result list.
				if (TextUtils.isEmpty(city)) {
					search_city_edittext.setHint("请输入关键字");
					searchList.setVisibility(View.GONE);
					defaultView.setVisibility(View.VISIBLE);
				} else {
					List<CitySearchBean> filterList = searchContacts(city
							.trim());
					if (filterList == null || filterList.size() == 0) {
						mHandler.sendMessage(mHandler.obtainMessage(-100,
								"没有搜到相关城市"));
						searchList.setVisibility(View.GONE);
						defaultView.setVisibility(View.VISIBLE);
					} else {
						searchList.setVisibility(View.VISIBLE);
						defaultView.setVisibility(View.GONE);
						mCitySearchAdapter.reFreshView(filterList);
					}
				}
			}
		});

	}

	/**
	 * Scans FusionField.allCity. A bean matches when its city contains the query as a substring (京
	 * matches 北京 and 南京) or when the query equals any nameFilter entry, ignoring case. Each city
	 * name is added at most once, in the order of allCity.
	 */
	public List<CitySearchBean> searchContacts(String cityName) {
		List<CitySearchBean> filterList = new ArrayList<CitySearchBean>();
		hasSelectCity.clear();
		for (CitySearchBean contact : FusionField.allCity) {
			if (contact.city.indexOf(cityName) != -1) {
				if (!hasSelectCity.contains(contact.city)) {
					filterList.add(contact);
					hasSelectCity.add(contact.city);
				}
				// A substring hit skips the nameFilter check for that bean.
				continue;
			}
			if (contact.nameFilter == null)
				continue;
			Iterator<String> iterator = contact.nameFilter.iterator();
			while (iterator != null && iterator.hasNext()) {
				if (cityName.equalsIgnoreCase(iterator.next())) {
					if (!hasSelectCity.contains(contact.city)) {
						filterList.add(contact);
						hasSelectCity.add(contact.city);
					}
					break;
				}
			}
		}
		return filterList;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Saves the city stored as the view's tag; a missing or empty tag does nothing.
	 */
	public void incommenUseCitiesOnClick(View view) {
		String cityName = (String) view.getTag();
		if (cityName != null && cityName.length() > 0) {
			saveCity(cityName.trim());
		}
	}

	private void saveCity(String cityName) {
		if("set_my_direction".equals(action)) {
			// This flag tells the grid screen's back button that the route must be uploaded.
			FusionField.isSelectCity = true;
			CityUtil.saveCity(this, cityName, "2");
		} else {
			CityUtil.saveCity(this, cityName, "1");
		}
		finish();
		overridePendingTransition(R.anim.left_out, R.anim.right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back closes the screen with the same exit animation as the top-left button and consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
