/*
 * Shows a paged list of logistics companies read from a local database, filling each page of ten
 * with companies from the user's city first and then topping it up with companies from other
 * cities. onCreate resolves the city's area code, builds the views, then initData loads the first
 * page on the calling thread. Scrolling down to the footer loads the next page, and pulling down
 * starts Utils.reFreshAllCompany. The handler reacts to load and refresh messages by updating the
 * footer text and the list view's tag, which holds the paging state: 1 more available, 2 loading,
 * 3 full, 4 empty. localId and otherId are paging cursors shared by successive calls to
 * getMyCompanyData.
 */
package com.garrador.company;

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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.company.adapter.CompaniesAdapter;
import com.garrador.company.bean.CompanyBean;
import com.garrador.company.request.GetAllCompanyRequest;
import com.garrador.db.BaseCitesDBHelper;
import com.garrador.db.CompanyDBHelper;
import com.garrador.util.IntentUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;
import com.garrador.util.view.PullToRefreshListView;
import com.garrador.util.view.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 物流公司列表
 */
public class TabCompaniesActivity extends Activity {

	private CompaniesAdapter mCompaniesAdapter = null;
	private PullToRefreshListView lvCabinetRent;
	private ProgressBar lvCabinetRent_foot_progress;
	private TextView lvCabinetRent_foot_more;
	private View lvCabinetRent_footer;
	private CompanyDBHelper mCompanyDBHelper = null;
	private GetAllCompanyRequest mGetAllCompanyRequest = null;
	private List<CompanyBean> cabinetrentList = new ArrayList<CompanyBean>();
	private String city = null;
	private String areaCode = null;
	private ProgressDialog mLoadingDialog = null;
	private BaseCitesDBHelper baseCitesDB = null;
	private LinearLayout menu_view;//选择下对应的UI
	/**
	 * Id of the last local-city company loaded, passed to the next local query;
	 * getMyCompanyData(true) resets it to 0.
	 */
	private int localId = 0;
	/**
	 * Same cursor as localId, but for companies from other cities.
	 */
	private int otherId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.companies_layout);
		
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(false);
		mLoadingDialog.setMessage("正在努力为您加载,请稍等...");
		mLoadingDialog.show();
		
		city = FusionField.mUserInfo.getCity();
		// The in-memory name-to-code map is tried first; the database lookup runs only when it
		// yields null or an empty code.
		areaCode = FusionField.nameToAreaMap.get(city);
		if(TextUtils.isEmpty(areaCode)){
			baseCitesDB = new BaseCitesDBHelper(TabCompaniesActivity.this);
			areaCode = baseCitesDB.getCodeByName(city);
		}
		
		initView();
		initData();
		// The first load has already run synchronously inside initData, so the dialog can be
		// closed here. The handler also closes it on every message it handles.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	private void initView() {
		TextView topTitleTV = (TextView) findViewById(R.id.tab_tittle);
		topTitleTV.setText("我的合作物流公司");
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		topLeftBut.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TabCompaniesActivity.this.finish();
				TabCompaniesActivity.this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		menu_view=(LinearLayout) findViewById(R.id.menu_view);
		TextView topRightBut = (TextView) findViewById(R.id.tab_top_right_tv);
		topRightBut.setVisibility(View.VISIBLE);
		topRightBut.setText("更多");
		topRightBut.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showMenuView();
			}
		});
		// The adapter starts with no rows and is filled later by reFreshView or reMoreView. It
		// also serves as the item click listener.
		mCompaniesAdapter = new CompaniesAdapter(TabCompaniesActivity.this, null, handler,areaCode);
		lvCabinetRent = (PullToRefreshListView)findViewById(R.id.company_list_view);
		lvCabinetRent_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvCabinetRent_foot_more = (TextView) lvCabinetRent_footer.findViewById(R.id.listview_foot_more);
		lvCabinetRent_foot_progress = (ProgressBar) lvCabinetRent_footer.findViewById(R.id.listview_foot_progress);
		// The footer is added before setAdapter because older ListView versions accept footers
		// only before an adapter is set.
		lvCabinetRent.addFooterView(lvCabinetRent_footer);
		lvCabinetRent.setAdapter(mCompaniesAdapter);
		lvCabinetRent.setDividerHeight(0);
		lvCabinetRent.setOnItemClickListener(mCompaniesAdapter);
		
		TextView add_cooperation_company= (TextView) findViewById(R.id.add_cooperation_company);
		add_cooperation_company.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				IntentUtil.goToActivity(TabCompaniesActivity.this, AddCompanyActivity.class);
				TabCompaniesActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
		});
		TextView see_local_cooperation_company= (TextView) findViewById(R.id.see_local_cooperation_company);
		see_local_cooperation_company.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				IntentUtil.goToActivity(TabCompaniesActivity.this, LocalCompaniesActivity.class);
				// This screen finishes when opening the local list, unlike the add-company button,
				// so it is not left on the back stack.
				TabCompaniesActivity.this.finish();
				TabCompaniesActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
		});
	}

	private void initData() {
		mCompanyDBHelper = new CompanyDBHelper(TabCompaniesActivity.this);
		mGetAllCompanyRequest = new GetAllCompanyRequest(TabCompaniesActivity.this, handler);
		lvCabinetRent.setOnScrollListener(new OnScrollListener() {
            @Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvCabinetRent.onScrollStateChanged(view, scrollState);
				// Nothing is paged while the current page is empty.
				if (cabinetrentList.size() == 0)
					return;

				boolean isEnd = false;
				try {
					// isEnd is true only when the footer row is the last visible row; any
					// exception leaves it false.
					if (view.getPositionForView(lvCabinetRent_footer) == view.getLastVisiblePosition()) {
						isEnd = true;
					}
				} catch (Exception e) {
				}

				int lvDataState = StringUtil.toInt(lvCabinetRent.getTag());
				// Paging starts only in state 1. Setting state 2 at once keeps further scroll
				// events from starting a second load.
				if (isEnd && lvDataState == 1) { 
					lvCabinetRent.setTag(2);
					lvCabinetRent_foot_more.setText(R.string.load_ing);
					lvCabinetRent_foot_progress.setVisibility(View.VISIBLE);
					getMyCompanyData(false);
					// Message 2 sets the state from the size of the page just loaded. For example,
					// 7 rows gives state 3 and the "full" footer text.
					handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvCabinetRent.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvCabinetRent.setOnRefreshListener(new OnRefreshListener() {
            @Override
			public void onRefresh() {
				Utils.reFreshAllCompany(TabCompaniesActivity.this, handler);
			}
		});
		getMyCompanyData(true);
		// Message 1 is sent here unconditionally, so the footer state is also set when the first
		// load finds no rows.
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * 加载本地物流公司数据.
	 */
	private void getMyCompanyData(boolean isFresh) {
		
		if (isFresh) {
			localId = 0;
			otherId = 0;
		}
		
		// The list holds only the current page. That is why the handler's size < 10 checks detect
		// the last page.
		cabinetrentList.clear();
		List<CompanyBean> clist = null;
		
		try {
			//加载当前城市的物流公司
			clist = mCompanyDBHelper.selectByArea(areaCode, 10, localId);
			if(clist.size() > 0){
				localId = clist.get(clist.size() - 1).getId();
				cabinetrentList.addAll(clist);
			}
			
			// Example: if the city gives 4 rows, rownum is 6, so six rows from other cities are
			// requested after otherId. Once the city's rows run out, the whole page of ten comes
			// from other cities.
			if(clist.size() < 10){//不够十条，加载别的城市的物流公司
				int rownum = 10 - clist.size();
				clist = mCompanyDBHelper.selectOtherCity(areaCode, rownum, otherId);
				if (clist.size() > 0) {
					otherId = clist.get(clist.size() - 1).getId();
					cabinetrentList.addAll(clist);
				}
			}
			
			// An empty page leaves the adapter's rows unchanged.
			if(cabinetrentList.size() > 0){
				if (isFresh) {
					mCompaniesAdapter.reFreshView(cabinetrentList);
					handler.sendEmptyMessage(1);
				} else {
					mCompaniesAdapter.reMoreView(cabinetrentList);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the handler receives -1 with this text, shows it as a toast and skips the
			// footer updates.
			handler.sendMessage(handler.obtainMessage(-1, "系统错误"));
		}

	}

	private void showMenuView() {
		int visibility = menu_view.getVisibility();
		// 8 and 0 are View.GONE and View.VISIBLE, so the menu toggles between them; an INVISIBLE
		// menu is left unchanged.
		if (8 == visibility) {
			menu_view.setVisibility(0);
		} else if(visibility==0){
			menu_view.setVisibility(8);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			switch (msg.what) {
			case -1:// 失败
				String errorMsg = (String) msg.obj;
				if (!StringUtil.isEmpty(errorMsg))
					Toast.makeText(TabCompaniesActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				break;

			case 1:// MORE - 从头开始
				lvCabinetRent.clickRefreshed();
				lvCabinetRent.setTag(1);
				lvCabinetRent_foot_more.setText(R.string.load_more);
				// Fewer than ten rows means no further page exists, so the footer switches to the
				// "full" state and scroll paging stops.
				if (cabinetrentList.size() < 10) {
					lvCabinetRent.setTag(3);
					lvCabinetRent_foot_more.setText(R.string.load_full);
				}
				break;

			case 2:// MORE+
				lvCabinetRent.setTag(1);
				lvCabinetRent_foot_more.setText(R.string.load_more);
				if (cabinetrentList.size() < 10) {
					lvCabinetRent.setTag(3);
					lvCabinetRent_foot_more.setText(R.string.load_full);
				}
				break;

			case 4020:// 加载到最新数据
				// The payload is unboxed as a Boolean; true reloads from the first page with the
				// cursors reset.
				boolean isReflush = (Boolean) msg.obj;
				if (isReflush) {// 可以刷新数据加载
					getMyCompanyData(true);
					Toast.makeText(TabCompaniesActivity.this, "获取数据成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(TabCompaniesActivity.this, "已经是全部的物流公司啦!", Toast.LENGTH_SHORT).show();
				}

				lvCabinetRent.clickRefreshed();
				break;

			case 4021:// 请求数据fail
				lvCabinetRent.clickRefreshed();
				Toast.makeText(TabCompaniesActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;

			}

			// The footer spinner is hidden after every message, including failures.
			lvCabinetRent_foot_progress.setVisibility(View.GONE);
			if (msg.what != -1) {
				// An empty adapter gives state 4, which is not 1, so scrolling starts no paging.
				// The footer then explains how to add a company.
				if (mCompaniesAdapter.getCount() == 0) {
					lvCabinetRent.setTag(4);
					lvCabinetRent_foot_more.setText("暂无合作公司，点击右上角按钮尝试添加。");
				}
				if (msg.what == 1 || msg.what == 4020) {
					// Only a first-page load or a refresh result updates the pull-to-refresh
					// timestamp and scrolls back to the top.
					lvCabinetRent.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					lvCabinetRent.setSelection(0);
				}
			}
			
		}
	};
	
	@Override 
	protected void onPause() {
		super.onPause();
		// The dropdown menu is closed whenever the screen leaves the foreground, so it is hidden
		// when the user returns.
		if (menu_view.getVisibility() == View.VISIBLE) {
			menu_view.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press finishes with the same exit animation as the top-left button;
		// repeated key events from a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
