/*
 * Home screen activity that shows a loading dialog and then fills three areas from the shared home
 * info in FusionField: a photo gallery with a dot indicator, a local friends or goods summary, and
 * up to three local company lines. It also sends taps to other screens. Results arrive through
 * mHandler, a main-looper Handler that BaseApplication.handler and the request objects post to.
 * Messages 21 and 2016 run reFreshView, and every message closes the loading dialog once
 * FusionField.is_home_info is set. onResume restores the clicked-state backgrounds, asks for
 * partial home info when the located city differs from the shown one, and fetches settings or
 * profile data when their stored versions differ. A background thread steps the gallery every
 * three seconds until onDestroy clears isalive.
 */
package com.garrador;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.adapter.NewsGalleryAdapter;
import com.garrador.bean.HomePhotoBean;
import com.garrador.city.CitysActivity;
import com.garrador.common.BaseActivity;
import com.garrador.company.LocalCompaniesActivity;
import com.garrador.company.TabCompaniesActivity;
import com.garrador.company.bean.HomeLocalCompanyBean;
import com.garrador.contacts.ContactUtil;
import com.garrador.contacts.util.CallLogUtil;
import com.garrador.db.BaseCitesDBHelper;
import com.garrador.db.CitesDBHelper;
import com.garrador.db.HomePhotoInfoDBHelper;
import com.garrador.db.LocalPhotoDBHelper;
import com.garrador.friend.TabDriverFriednsActivity;
import com.garrador.friend.TabFriendActivity;
import com.garrador.friend.TabLocalDriverFriednsActivity;
import com.garrador.friend.bean.HomeLocalFriendBean;
import com.garrador.goods.TabGoodsActivity;
import com.garrador.login.WelcomeActivity;
import com.garrador.me.TabMeActivity;
import com.garrador.more.TabMoreActivity;
import com.garrador.more.request.GetMoreRequest;
import com.garrador.news.TabNewsActivity;
import com.garrador.request.GetMyInfoRequest;
import com.garrador.request.GetPartHomeInfoRequest;
import com.garrador.util.CityUtil;
import com.garrador.util.DateUtil;
import com.garrador.util.ImageUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;
import com.garrador.util.listener.MyLocationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so that tab_me, tab_more and, for non-driver users, the two left tabs
 * all share the single onClick switch below.
 */
public class TabMainActivity extends BaseActivity implements OnClickListener {

	private TextView mCurrentCityTv = null;
	private Gallery mNewsGallery = null;
	private ProgressDialog mLoadingDialog = null;

	private TextView local_friend_today = null;
	private TextView local_friend_one_month_before = null;
	private TextView local_other_tv = null;
	private TextView local_company_1 = null;
	private TextView local_company_2 = null;
	private TextView local_company_3 = null;

	private GetPartHomeInfoRequest mGetPartHomeInfoRequest = null;
	/**
	 * Set only at the end of reFreshView. It gates the city TextWatcher and the city checks in
	 * onResume, so city text written before the first refresh never starts a reload.
	 */
	private boolean isGetHomeInfoSuccess = false;
	/**
	 * City last applied by reFreshView. The TextWatcher and getCityRequest compare against it to
	 * decide whether a reload is needed.
	 */
	private String city = null;
	private String cityCode = null;

	/**
	 * Screen width in pixels, plus the gallery height derived from it. handlePic uses both as the
	 * target size when decoding cached pictures.
	 */
	private int width;
	private int height;

	private NewsGalleryAdapter newsGalleryAdapter = null;
	private BaseCitesDBHelper baseCitesDB = null;
	/**
	 * Dot indicator views in gallery order. changetIndex reads positions 0 to 2, so this list must
	 * hold three entries before the gallery selects an item.
	 */
	private List<ImageView> galleryIndex = new ArrayList<ImageView>();
	private CitesDBHelper mCitesDBHelper = null;
	
	private RelativeLayout localFriendLy = null;
	private RelativeLayout myFriendLy = null;
	private RelativeLayout myCompanyLy = null;
	private RelativeLayout localCompanyLy = null;
	/**
	 * Tab that was pressed most recently, kept so that resetMainBg can restore its normal
	 * background on the next resume.
	 */
	private RelativeLayout curClickTabView = null;
	private TextView lf_note;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// The dialog is shown before any data is requested. mHandler dismisses it on the first
		// message it handles once FusionField.is_home_info is true.
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(false);
		mLoadingDialog.setMessage("正在努力为您加载,请稍等...");
		mLoadingDialog.show();

		// Publishes this activity's handler globally so the home-info result can reach it as
		// message 21 or 22. Both cases set the global back to null.
		BaseApplication.handler = mHandler;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		// Keeps the gallery at a 480:220 aspect ratio. For example, a 720 px wide screen gives 720
		// / 480 * 220 = 330 px of height.
		height = (int) (width / 480f * 220);

		baseCitesDB = new BaseCitesDBHelper(this);
		mCitesDBHelper = new CitesDBHelper(this);

		initBaseData();
		initView();

		// If home info was already loaded before this activity started, it is applied now, or its
		// stored error is shown through message 22. Otherwise the screen is filled later, when
		// message 21 arrives on mHandler.
		if (FusionField.is_home_info) {
			if (TextUtils.isEmpty(FusionField.home_error_info)) {
				reFreshView();
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(
						22,
						FusionField.home_error_info));
			}
		}

		initIntentData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void initView() {
		initTittleView();
		initGallery();
		initFriendView();
		initCompanyView();
		initTab();
	}

	private void initCompanyView() {
		myCompanyLy = (RelativeLayout) findViewById(R.id.all_companies);
		localCompanyLy = (RelativeLayout) findViewById(R.id.local_company);
		local_company_1 = (TextView) findViewById(R.id.local_company_1);
		local_company_2 = (TextView) findViewById(R.id.local_company_2);
		local_company_3 = (TextView) findViewById(R.id.local_company_3);
	}

	private void initFriendView() {
		localFriendLy = (RelativeLayout) findViewById(R.id.local_friend);
		myFriendLy = (RelativeLayout) findViewById(R.id.all_friends);
		local_friend_today = (TextView) findViewById(R.id.local_friend_today);
		local_other_tv = (TextView) findViewById(R.id.local_other_tv);
		local_friend_one_month_before = (TextView) findViewById(R.id.local_friend_one_month_before);
	}

	private void initTittleView() {
		((TextView) findViewById(R.id.tab_tittle)).setText("示例运通");
		mCurrentCityTv = (TextView) findViewById(R.id.tab_top_right_city_tv);
		mCurrentCityTv.setVisibility(View.VISIBLE);
		// Tapping the city label opens the city picker. A city chosen there comes back through the
		// label text and the watcher below.
		mCurrentCityTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.goToActivity(TabMainActivity.this,
						CitysActivity.class);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
		});

		// Reloads the screen when the label text changes to a city other than the one last
		// applied. It also sets BaseApplication.isInputSetCity, which stops getCityRequest from
		// overriding a manual choice with the located city.
		mCurrentCityTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isGetHomeInfoSuccess) {
					if (!TextUtils.isEmpty("" + s)) {
						// reFreshView assigns city before it sets the label text, so its own
						// setText compares equal here and does not trigger a second refresh.
						if (!s.toString().trim().equals(city)) {
							BaseApplication.isInputSetCity = true;
							reFreshView();
						}
					}
				}
			}
		});

		lf_note = (TextView) findViewById(R.id.lf_note);
		
		// Drivers see the goods heading over the summary panel and everyone else sees the local
		// friends heading. This matches the branch that reFreshView uses to fill the panel.
		if(FusionField.mUserInfo.isLLDriver()){
			lf_note.setText(getString(R.string.now_goods_title));
		}else{
			lf_note.setText(getString(R.string.local_friend_title));
		}
		
	}

	/**
	 * Rebuilds the screen from FusionField without any network call. Gallery pictures reload on a
	 * background thread while the text panels are filled synchronously. isGetHomeInfoSuccess is
	 * set only after the panels are filled.
	 */
	private void reFreshView() {
		loadIndexPic();

		city = FusionField.mUserInfo.getCity();
		// Stores the city from the user info with the flag "1" before it is shown in the label.
		CityUtil.saveCity(this, city, "1");
		mCurrentCityTv.setText(city);

		if (FusionField.mUserInfo.isLLDriver()) {
			initGoodsData();
		} else {
			initLocalFriendData();
		}

		initLocalCompanyData();
		isGetHomeInfoSuccess = true;
		// unhandled code; only triggers the loading dialog dismissal
		mHandler.sendEmptyMessage(-1111);
	}

	/**
	 * Fills the first two summary lines from the map keys "today" and "one_moth_before"; a missing
	 * key gives null. The third line is hidden in friend mode. The more link is hidden only when
	 * both lines are empty.
	 */
	private void initLocalFriendData() {
		HomeLocalFriendBean homeLocalFriendInfo = FusionField.mHomeInfo
				.getHomeLocalFriendInfo();

		Map<String, String> local_friend_des = homeLocalFriendInfo
				.getLocal_friend_des();
		String todayDes = local_friend_des.get("today");
		local_friend_today.setText(todayDes);
		String oneMonthBeforeDes = local_friend_des.get("one_moth_before");
		local_friend_one_month_before.setText(oneMonthBeforeDes);
		local_other_tv.setVisibility(View.INVISIBLE);
		TextView goods_more = (TextView) findViewById(R.id.goods_more);
		if (TextUtils.isEmpty(todayDes) && TextUtils.isEmpty(oneMonthBeforeDes)) {
			goods_more.setVisibility(View.GONE);
		} else {
			goods_more.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows up to three goods lines from the list. Each read is guarded, so a list of two, such as
	 * ["a", "b"], leaves the third line empty while the more link stays visible. The third line is
	 * made visible here because the friend mode hides it.
	 */
	private void initGoodsData() {
		List<String> list = FusionField.mHomeInfo.getLocal_goods_des();
		String goodsToday = "";
		String goodsOneMonthBefore = "";
		String goodsOther = "";

		if (list.size() > 0) {
			try {
				goodsToday = list.get(0);
			} catch (Exception e) {
			}
			try {
				goodsOneMonthBefore = list.get(1);
			} catch (Exception e) {
			}
			try {
				goodsOther = list.get(2);
			} catch (Exception e) {
			}
		}
		local_friend_today.setText(goodsToday);
		local_friend_one_month_before.setText(goodsOneMonthBefore);
		local_other_tv.setText(goodsOther);
		
		local_other_tv.setVisibility(View.VISIBLE);

		TextView goods_more = (TextView) findViewById(R.id.goods_more);
		if (TextUtils.isEmpty(goodsToday) && TextUtils.isEmpty(goodsOneMonthBefore)
				 && TextUtils.isEmpty(goodsOther)) {
			goods_more.setVisibility(View.GONE);
		} else {
			goods_more.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads up to three company lines. Each get is wrapped in its own try, so a short list or a
	 * null list leaves the remaining lines as "". The more link is hidden only when all three
	 * lines are empty.
	 */
	private void initLocalCompanyData() {
		HomeLocalCompanyBean homeLocalCompanyInfo = FusionField.mHomeInfo
				.getHomeLocalCompanyInfo();
		List<String> local_company_des = homeLocalCompanyInfo
				.getLocal_company_des();
		String company1 = "";
		String company2 = "";
		String company3 = "";

		try {
			company1 = local_company_des.get(0);
		} catch (Exception e) {
		}
		try {
			company2 = local_company_des.get(1);
		} catch (Exception e) {
		}
		try {
			company3 = local_company_des.get(2);
		} catch (Exception e) {
		}
		local_company_1.setText(company1);
		local_company_2.setText(company2);
		local_company_3.setText(company3);

		TextView company_more = (TextView) findViewById(R.id.local_company_more);
		if (TextUtils.isEmpty(company1) && TextUtils.isEmpty(company2)
				&& TextUtils.isEmpty(company3)) {
			company_more.setVisibility(View.GONE);
		} else {
			company_more.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts with three placeholder pictures, so the adapter and the dot indicator have three
	 * items before any pictures come from the database.
	 */
	private void initGallery() {
		mNewsGallery = (Gallery) findViewById(R.id.news_gallery);
		ImageView index_iv = (ImageView) findViewById(R.id.gallery_index_1);
		galleryIndex.add(index_iv);

		ImageView index_iv_2 = (ImageView) findViewById(R.id.gallery_index_2);
		galleryIndex.add(index_iv_2);

		ImageView index_iv_3 = (ImageView) findViewById(R.id.gallery_index_3);
		galleryIndex.add(index_iv_3);

		newsGalleryAdapter = new NewsGalleryAdapter(this,
				getDefaultGalleryData());
		mNewsGallery.setAdapter(newsGalleryAdapter);
		mNewsGallery.setOnItemClickListener(newsGalleryAdapter);
		mNewsGallery.setVerticalFadingEdgeEnabled(false);
		mNewsGallery.setHorizontalFadingEdgeEnabled(false);
		mNewsGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Maps any gallery position onto the three dots. For example, position 4 lights
				// dot 1.
				changetIndex(position % 3);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Read once at setup, so a later adapter refresh with a different number of pictures does
		// not change the length of the auto-scroll cycle.
		count_drawble = newsGalleryAdapter.getCount();
		// auto-scrolls the gallery every 3 seconds while the activity is alive
		new Thread(new Runnable() {
			@Override
			public void run() {

				while (isalive) {
					// Wraps the index before each post, so with three items the selections run 0,
					// 1, 2, 0 and so on. The selection itself happens on the main thread through
					// message 1.
					cur_index = cur_index % count_drawble;
					Message msg = mHandler.obtainMessage(
							1, cur_index, 0);
					mHandler.sendMessage(msg);
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					cur_index++;

				}

			}
		}).start();
	}

	/**
	 * Sets the selected background on the dot at index and the normal background on the other two.
	 * An index outside 0 to 2 leaves all three unselected.
	 */
	protected void changetIndex(int index) {
		int page = 3;
		Resources resources = getResources();
		for (int i = 0; i < page; i++) {
			ImageView imageView = galleryIndex.get(i);
			if (i == index) {
				imageView.setBackgroundDrawable(resources
						.getDrawable(R.drawable.gallery_index_selected));
			} else {
				imageView.setBackgroundDrawable(resources
						.getDrawable(R.drawable.gallery_index));

			}
		}
	}

	/**
	 * Bound to the main looper so that posts from the gallery thread and from the request
	 * callbacks update views on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {

			// This runs before the switch, so any message, including a gallery step or -1111,
			// closes the loading dialog once home info is marked loaded.
			if (FusionField.is_home_info) {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}

			switch (msg.what) {
			// gallery auto-scroll step
			case 1:
				mNewsGallery.setSelection(msg.arg1);
				break;

			// home info loaded
			case 21:
				BaseApplication.handler = null;
				reFreshView();
				break;

			// home info failed
			case 22:
				// Clearing home_error_info means a later onCreate with is_home_info set takes the
				// reFreshView path instead of showing this error again.
				BaseApplication.handler = null;
				Toast.makeText(TabMainActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				FusionField.home_error_info = null;
				break;

			// partial home info loaded
			case 2016:
				reFreshView();
				break;

			// partial home info failed
			case 2017:
				Toast.makeText(TabMainActivity.this,
						mGetPartHomeInfoRequest.msg, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	private void initBaseData() {
		MyLocationUtil.getInstance(this);
		Utils.initSystemParams(this);
		// Created once and reused by every getCityRequest call. createPara sets new parameters on
		// it before each send.
		mGetPartHomeInfoRequest = new GetPartHomeInfoRequest(this, mHandler);
	}

	private void initTab() {
	
		ImageView tab_one_iv = (ImageView) findViewById(R.id.tab_one_iv);
		ImageView tab_two_iv = (ImageView) findViewById(R.id.tab_two_iv);
		
		// For drivers, the two left tab slots swap roles. The tab_news slot shows the friends icon
		// and opens the local driver list, and the tab_friend slot shows news. These slots get
		// their own listeners, while the non-driver branch routes them through onClick.
		if (FusionField.mUserInfo.isLLDriver()) {
			View locaFriend = findViewById(R.id.tab_news);
			tab_one_iv.setImageDrawable(null);
			tab_one_iv.setImageResource(R.drawable.tab_friends);
			TextView tab_one_tv = (TextView) findViewById(R.id.tab_one_tv);
			tab_one_tv.setText(getString(R.string.local_friend_title));
			locaFriend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					recordClickView(v);
					IntentUtil.goToActivity(TabMainActivity.this,
							TabLocalDriverFriednsActivity.class);
					overridePendingTransition(R.anim.left_in, R.anim.right_in);
				}
			});

			View news = findViewById(R.id.tab_friend);
			tab_two_iv.setImageDrawable(null);
			tab_two_iv.setImageResource(R.drawable.tab_news);
			TextView tab_two_tv = (TextView) findViewById(R.id.tab_two_tv);
			tab_two_tv.setText(getString(R.string.tab_title_news));
			news.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					recordClickView(v);
					IntentUtil.goToActivity(TabMainActivity.this,
							TabNewsActivity.class);
					overridePendingTransition(R.anim.left_in, R.anim.right_in);
				}
			});
		} else {
			View news = findViewById(R.id.tab_news);
			tab_one_iv.setImageDrawable(null);
			tab_one_iv.setImageResource(R.drawable.tab_news);
			news.setOnClickListener(this);

			View friend = findViewById(R.id.tab_friend);
			tab_two_iv.setImageDrawable(null);
			tab_two_iv.setImageResource(R.drawable.tab_friends);
			friend.setOnClickListener(this);
		}

		View me = findViewById(R.id.tab_me);
		me.setOnClickListener(this);

		View more = findViewById(R.id.tab_more);
		more.setOnClickListener(this);

	}

	/**
	 * Asks for partial home info only when a located city exists, it differs from the shown city,
	 * and the user has not picked a city by hand. The comparison uses the untrimmed name and the
	 * trim happens afterwards. The result returns as message 2016 or 2017.
	 */
	private void getCityRequest() {
		String locationCity = FusionField.locationInfo.getCity();

		if (!TextUtils.isEmpty(locationCity)) {
			if (!TextUtils.isEmpty(locationCity)) {
				if (!locationCity.equals(city)
						&& !BaseApplication.isInputSetCity) {
					locationCity = locationCity.trim();
					mLoadingDialog.setMessage("正在刷新数据,请稍候...");
					mLoadingDialog.show();

					// The area code comes from the in-memory name map first and falls back to the
					// base cities database when the map has no entry.
					String cityCode = FusionField.nameToAreaMap
							.get(locationCity);
					if (TextUtils.isEmpty(cityCode)) {
						cityCode = baseCitesDB.getCodeByName(locationCity);
					}

					// Sends every stored area for the current user name under flag "1" along with
					// the new city.
					String queryAllArea = mCitesDBHelper.queryAllArea(
							FusionField.mUserInfo.getUserName(),
							"1");
					mGetPartHomeInfoRequest.createPara(locationCity, cityCode,
							queryAllArea);
					HttpUtils.sendGetRequestZip(mGetPartHomeInfoRequest);
				}
			}
		}
	}

	/**
	 * Loop flag for the gallery thread. onDestroy clears it, and the loop then exits after its
	 * current sleep.
	 */
	private boolean isalive = true;
	private int cur_index = 0;

	private int count_drawble = 0;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.tab_news:
				recordClickView(v);
				IntentUtil.goToActivity(TabMainActivity.this,
						TabNewsActivity.class);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
			break;

		case R.id.tab_friend:
			recordClickView(v);
			IntentUtil.goToActivity(TabMainActivity.this,
					TabFriendActivity.class);
			overridePendingTransition(R.anim.left_in, R.anim.right_in);
			break;

		case R.id.tab_me:
			recordClickView(v);
			IntentUtil.goToActivity(TabMainActivity.this, TabMeActivity.class);
			overridePendingTransition(R.anim.left_in, R.anim.right_in);
			break;

		case R.id.tab_more:
			recordClickView(v);
			IntentUtil.goToActivity(TabMainActivity.this, TabMoreActivity.class);
			overridePendingTransition(R.anim.left_in, R.anim.right_in);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The view must be a RelativeLayout, because the cast fails otherwise. Its last child is shown
	 * as the pressed marker, and resetMainBg hides it again on the next onResume.
	 */
	private void recordClickView(View v){
		curClickTabView = (RelativeLayout) v;
		curClickTabView.setBackgroundDrawable(null);
		curClickTabView.setBackgroundResource(R.drawable.tab_icon_bg_click);
		curClickTabView.getChildAt(curClickTabView.getChildCount() - 1).setVisibility(View.VISIBLE);
	}

	/**
	 * Handles taps on the four summary panels. Each gets its pressed color and last-child marker
	 * before its screen opens. The local_friend panel opens the goods list for drivers and the
	 * local driver list for everyone else.
	 */
	public void onWPClick(View v) {

		switch (v.getId()) {
		case R.id.local_friend:
			v.setBackgroundResource(R.color.local_friend_bg_click);
			localFriendLy.getChildAt(localFriendLy.getChildCount() - 1)
					.setVisibility(View.VISIBLE);
			if (FusionField.mUserInfo.isLLDriver()) {
				IntentUtil.goToActivity(TabMainActivity.this,
						TabGoodsActivity.class);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
			} else {
				IntentUtil.goToActivity(TabMainActivity.this,
						TabLocalDriverFriednsActivity.class);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
			break;

		case R.id.all_friends:
			v.setBackgroundResource(R.color.my_friend_bg_click);
			myFriendLy.getChildAt(myFriendLy.getChildCount() - 1).setVisibility(
					View.VISIBLE);
			IntentUtil.goToActivity(TabMainActivity.this,
					TabDriverFriednsActivity.class);
			overridePendingTransition(R.anim.left_in, R.anim.right_in);
			break;

		case R.id.local_company:
			v.setBackgroundResource(R.color.my_company_bg_click);
			localCompanyLy.getChildAt(localCompanyLy.getChildCount() - 1)
					.setVisibility(View.VISIBLE);
			IntentUtil.goToActivity(TabMainActivity.this,
					LocalCompaniesActivity.class);
			overridePendingTransition(R.anim.left_in, R.anim.right_in);
			break;

		case R.id.all_companies:
			v.setBackgroundResource(R.color.my_company_bg_click);
			myCompanyLy.getChildAt(myCompanyLy.getChildCount() - 1)
					.setVisibility(View.VISIBLE);
			IntentUtil.goToActivity(TabMainActivity.this,
					TabCompaniesActivity.class);
			overridePendingTransition(R.anim.left_in, R.anim.right_in);
			break;

		default:
			break;
		}
	}

	/**
	 * Cleared by handlePic when any picture was missing from the local cache. onResume then
	 * reloads the gallery once, giving a downloaded picture the chance to appear.
	 */
	private boolean isLoadFinish = true;

	@Override
	protected void onResume() {
		// Called before super.onResume so that panels and the tab left highlighted by an earlier
		// tap show their normal look on return.
		resetMainBg();
		super.onResume();
		
		FusionField.mMainActivity = TabMainActivity.this;
		
		String sendState = SharedUtil.getSharedData(this,
				"is_send_register_token");
		if ("no".equals(sendState)) {
			Utils.registerToken(this);
		}
		if (isGetHomeInfoSuccess) {
			// Writing the user's city into the label can fire the TextWatcher. If the city changed
			// in the picker, the watcher refreshes the screen and sets isInputSetCity, so the
			// following getCityRequest sends nothing.
			mCurrentCityTv.setText(FusionField.mUserInfo.getCity());
			getCityRequest();
		}
		if (!isLoadFinish) {
			isLoadFinish = true;
			loadIndexPic();
		}

		// Runs on every resume, but getMyMoreData only sends requests whose stored version is
		// missing or out of date.
		getMyMoreData();

	}

	/**
	 * Compares each stored version string with the one in FusionField.mVersionInfo. A missing
	 * value or a mismatch triggers a new request: settings go out as a plain GET and profile data
	 * as a zipped GET, and both report to mHandler.
	 */
	private void getMyMoreData() {
		
		String setting = SharedUtil.getSharedData(this,
				"get_settings_version", null);
		if (setting == null
				|| !(setting.equals(FusionField.mVersionInfo.getSettingsVersion()))) {
			GetMoreRequest mInstance = new GetMoreRequest(
							this,
							mHandler,
							"http://api.example:17000/getSettings?");
			mInstance.createRequestPara();
			HttpUtils.sendGetRequest(mInstance);
		}

		String myInfo = SharedUtil.getSharedData(this,
				"get_myinfo_version", null);
		if (myInfo == null
				|| !(myInfo.equals(FusionField.mVersionInfo.getMyinfoVersion()))) {
			GetMyInfoRequest getMyInfoRequest = new GetMyInfoRequest(this,
					mHandler);
			getMyInfoRequest.createRequestPara();
			HttpUtils.sendGetRequestZip(getMyInfoRequest);
		}
	}

	/**
	 * Shows the dialog again with the refresh text, checks the versioned data, and reloads the
	 * call log when more than 7 units of DateUtil.getCurrentDay have passed since the last update.
	 * For example, 20 − 12 = 8 reloads, while 20 − 13 = 7 does not.
	 */
	private void initIntentData() {
		mLoadingDialog.setMessage("正在刷新数据,请稍候...");
		mLoadingDialog.show();

		getMyMoreData();

		long currentDay = DateUtil.getCurrentDay();

		long lastUpdateTime = SharedUtil.getLastUpdateTime(this);
		long dur = currentDay - lastUpdateTime;

		if (dur > 7) {
			LogUtil.e("tabmain2", "need update call log dur = " + dur);
			CallLogUtil mCallLogUtil = new CallLogUtil();
			mCallLogUtil.getAllCallLog(this);
		}

	}

	/**
	 * Builds three placeholder entries that use the bundled drawable and are flagged as default
	 * photos. The count of three matches the three indicator dots.
	 */
	private List<HomePhotoBean> getDefaultGalleryData() {
		HomePhotoBean hp = null;
		List<HomePhotoBean> query = new ArrayList<HomePhotoBean>();
		for (int i = 0; i < 3; i++) {
			hp = new HomePhotoBean();
			hp.setPhotoId(R.drawable.sypic);
			hp.setDefaultPhoto(true);
			query.add(hp);
		}
		return query;
	}

	/**
	 * Reads the photo records and decodes the pictures off the main thread. It then gives the
	 * adapter both lists, which are aligned index for index.
	 */
	private void loadIndexPic() {
		new Thread() {
			@Override
			public void run() {
				List<Bitmap> picBitmaps = new ArrayList<Bitmap>();
				List<HomePhotoBean> query = new HomePhotoInfoDBHelper(
						TabMainActivity.this).query();
				handlePic(query, picBitmaps);
				newsGalleryAdapter.reFreshView(query, picBitmaps);
			};
		}.start();
	}

	/**
	 * For each record, decodes the locally cached file at the gallery's width and height. A
	 * missing file starts a download, clears isLoadFinish and adds null, so picBitmaps stays
	 * aligned with query. A cached bitmap is recompressed at quality 25, decoded again, and the
	 * original is recycled.
	 */
	private void handlePic(List<HomePhotoBean> query, List<Bitmap> picBitmaps) {
		for (HomePhotoBean hp : query) {
			String photoUrl = hp.getPhotoUrl();
			String photoLocalPath = ImageUtil.getPictureName(photoUrl);
			LogUtil.d("tabmain", "photoLocalPath : " + photoLocalPath);
			LogUtil.d("tabmain", "photoUrl : " + photoUrl);
			Bitmap bitmap = ImageUtil.getBitmapFromData(this, photoLocalPath,
					width, height);

			if (bitmap == null) {
				// not cached yet: download it and reload on next resume
				isLoadFinish = false;
				ImageUtil.savePicture(photoUrl);
			} else {
				byte[] data = ImageUtil.compressBitmapToBytes(bitmap, 25);
				Bitmap newbp = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				bitmap.recycle();
				bitmap = newbp;
			}

			picBitmaps.add(bitmap);
		}
	}

	/**
	 * Shows an alert with a single dismiss button, and does nothing for a null or empty message.
	 */
	private void showDialog(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(msg);
			builder.setTitle("示例运通在此提示您：");

			builder.setPositiveButton("知道了",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}
	
	/**
	 * Restores the normal background of the four summary panels and hides the last child of each,
	 * which recordClickView and onWPClick made visible. The tab in curClickTabView is restored
	 * too, if one was pressed.
	 */
	private void resetMainBg(){
		localFriendLy.setBackgroundResource(R.color.local_friend_bg);
		localFriendLy.getChildAt(localFriendLy.getChildCount() - 1)
				.setVisibility(View.GONE);
		
		localCompanyLy.setBackgroundDrawable(null);
		localCompanyLy.setBackgroundResource(R.drawable.news_wp_bg);
		localCompanyLy.getChildAt(localCompanyLy.getChildCount() - 1)
				.setVisibility(View.GONE);

		myFriendLy.setBackgroundResource(R.color.my_friend_bg);
		myFriendLy.getChildAt(myFriendLy.getChildCount() - 1).setVisibility(
				View.GONE);

		myCompanyLy.setBackgroundResource(R.color.my_company_bg);
		myCompanyLy.getChildAt(myCompanyLy.getChildCount() - 1).setVisibility(
				View.GONE);
		
		if(curClickTabView != null){
			curClickTabView.setBackgroundDrawable(null);
			curClickTabView.setBackgroundResource(R.drawable.tab_icon_bg);
			curClickTabView.getChildAt(curClickTabView.getChildCount() - 1).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {

		LogUtil.d("tabmain", "应用退出");

		// Stops the gallery loop and frees the adapter's cache. It then saves
		// FusionField.localPhotos and releases the contact helper.
		isalive = false;
		newsGalleryAdapter.destoryCache();
		LocalPhotoDBHelper helper = new LocalPhotoDBHelper(this);
		helper.insertFriendIds(FusionField.localPhotos);

		ContactUtil.getInstance(this).destoryInstance();

		// When a cache clear was requested, the flag is reset and the welcome screen is started
		// before the other activities are finished.
		if (FusionField.isClearCache) {
			FusionField.isClearCache = false;
			IntentUtil.goToActivity(TabMainActivity.this, WelcomeActivity.class);
			overridePendingTransition(R.anim.left_in, R.anim.right_in);
		}
		// Finishes every activity in the shared history list, then clears the global context,
		// main-activity and handler references.
		for (Activity ac : FusionField.mHistoryActivity) {
			ac.finish();
		}
		BaseApplication.context = null;
		FusionField.mMainActivity = null;
		BaseApplication.handler = null;
		super.onDestroy();
	}

}
