/*
 * Shows the details of one company whose id arrives in the launching intent, and offers actions
 * that depend on the company's org type and registered flag. onCreate builds the views, then
 * refreshView looks the company up in the company table, then in the table of locally created
 * companies. If both miss and a friend user name was passed, it asks the server through
 * GetSingleCompany. Once a CompanyBean is in mConpanyInfo, showOtherView fills the labels and
 * buttons and loads the linked friends into a grid. Server replies and add-cooperation results
 * come back through mHandler, and some actions hand data to other screens through static fields of
 * FusionField rather than intent extras.
 */
package com.garrador.company;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.company.adapter.CompanyDetailFriendsAdapter;
import com.garrador.company.bean.CompanyBean;
import com.garrador.company.request.AddCompanyRequest;
import com.garrador.company.request.GetSingleCompany;
import com.garrador.db.CompanyDBHelper;
import com.garrador.db.CompanyFriendIdsDBHelper;
import com.garrador.db.LocalCompanyDBHelper;
import com.garrador.friend.DriverImpressionActivity;
import com.garrador.friend.ShareCompanyToFriendsActivity;
import com.garrador.friend.bean.FriendBean;
import com.garrador.util.IntentUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司详情页面
 */
public class CompanyDetailActivity extends Activity
{
	/**
	 * 公司名称
	 */
	private TextView companyName = null;

	/**
	 * 运营线路
	 */
	private TextView comapnyMainLine = null;

	/**
	 * 联系电话
	 */
	private TextView companyNum1 = null;

	/**
	 * 其它联系方式
	 */
	private TextView companyNum2 = null;

	/**
	 * 联系人
	 */
	private TextView companyPeople = null;

	/**
	 * Second label that also shows the contact name; setView writes the same value here and into
	 * companyPeople.
	 */
	private TextView company_people_1 = null;

	/**
	 * 地址
	 */
	private TextView companyAddress = null;

	/**
	 * Link to the company's goods screen, made visible only for org type 0 companies whose
	 * registered flag equals IS_GCB_COMPANY.
	 */
	private TextView go_goods_view = null;

	/**
	 * Company being shown; null until a database lookup or the server reply in mHandler supplies
	 * it, and setView reads it without a null check.
	 */
	private CompanyBean mConpanyInfo = null;

	private LinearLayout dirverImpression = null;

	private LinearLayout friends_view = null;
	private GridView company_friends = null;

	private CompanyDBHelper mCompanyDBHelper = null;

	private LocalCompanyDBHelper mLocalCompanyDBHelper = null;

	private CompanyDetailFriendsAdapter mAdapter = null;

	/**
	 * Set from the intent extra company_id in refreshView; the report and share clicks send this
	 * value rather than the bean's own id.
	 */
	private String companyId = "";

	private TextView go_report_view = null;

	/**
	 * Pop-up menu toggled by the More button for org type 0 companies; onPause hides it again.
	 */
	private LinearLayout menu_view;

	private ProgressDialog mLoadingDialog = null;
	/**
	 * Kept as a field because the 212 branch of mHandler reads its msg after the request has been
	 * sent.
	 */
	AddCompanyRequest addcompany = null;

	/*
	 * 电话链接
	 */
	private RelativeLayout makeCall1 = null;
	private RelativeLayout makeCall2 = null;
	
	/**
	 * Friends linked to this company, filled by reFreshFriendsView and shared with the grid
	 * adapter; the first entry also names the share source in addCompanyDialog.
	 */
	private List<FriendBean> friends = new ArrayList<FriendBean>();
	
	private TextView company_recommend = null;
	
   private LinearLayout is_no_recommend_view = null;

	private LinearLayout company_detail_top_view = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.company_detail_layout);
		// 实现左移右移的效果
		overridePendingTransition(R.anim.left_in, R.anim.right_in);

		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(false);

		mCompanyDBHelper = new CompanyDBHelper(this);
		mLocalCompanyDBHelper = new LocalCompanyDBHelper(this);

		// initView must run first, since refreshView and setView write into the views it looks up.
		initView();
		refreshView();

	}

	/**
	 * Builds the friend grid from the friend ids stored for this company. Each id is looked up in
	 * the in-memory cache FusionField.friendsUserNameCacheList, and ids with no cached entry are
	 * skipped, so three stored ids with only two cached friends give two cells.
	 */
	private void reFreshFriendsView()
	{
		CompanyFriendIdsDBHelper cfdb = new CompanyFriendIdsDBHelper(this);
		String companyId = mConpanyInfo.getCompanyId();
		List<String> query = cfdb.queryAll(companyId);
		for (String str : query)
		{
			FriendBean friendInfo = FusionField.friendsUserNameCacheList.get(str);
			if (friendInfo != null)
			{
				friends.add(friendInfo);
			}
		}
		// The adapter also serves as the grid's item click listener.
		mAdapter = new CompanyDetailFriendsAdapter(this,friends);
		company_friends.setAdapter(mAdapter);
		company_friends.setOnItemClickListener(mAdapter);
	}

	/**
	 * Resolves the company to show, trying the local stores before the network. An empty
	 * company_id only shows a toast and leaves the screen open with empty fields, while a local
	 * miss with no friend user name closes the screen.
	 */
	private void refreshView()
	{
		companyId = getIntent().getStringExtra("company_id");
		String friendUserName = getIntent().getStringExtra("friendUserName");
		if (TextUtils.isEmpty(companyId))
		{
			Toast.makeText(this, "传入的公司id为空", Toast.LENGTH_SHORT).show();
		}
		else
		{
			mConpanyInfo = mCompanyDBHelper.getCompanyById(friendUserName, companyId);
			if (null == mConpanyInfo)
			{
				// 再从本地通讯录创建的公司中查找
				mConpanyInfo = mLocalCompanyDBHelper.getCompanyById(friendUserName, companyId);
			}
			if (mConpanyInfo == null)
			{
				// 没有好友用户名时无法从服务器查询，直接提示未找到
				if(TextUtils.isEmpty(friendUserName)){
					Toast.makeText(this, "没有查到该公司的数据", Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(R.anim.left_out, R.anim.right_out);
				}
				else{
					// The reply arrives later in mHandler, as 10010 with a CompanyBean or 10011
					// with an error string; the views stay empty until then.
					GetSingleCompany singleOrg = new GetSingleCompany(this, mHandler, companyId, friendUserName);
					singleOrg.sendRequest(singleOrg);
				}
			}
			else
			{
				showOtherView();
			}
		}
	}

	/**
	 * Must run only once mConpanyInfo is non-null, because setView and reFreshFriendsView both
	 * read it directly.
	 */
	private void showOtherView()
	{
		setView();
		reFreshFriendsView();
	}

	/**
	 * Compared with getIs_registered for org type 0 companies to choose the registered or
	 * unregistered path.
	 */
	private final String IS_GCB_COMPANY = "1";
	
	/**
	 * Fills the detail views from mConpanyInfo and chooses the action buttons by org type. Type 0
	 * gets the report button and More menu through initMyOrgView, type 3 hides the More button and
	 * both call links, and any other value shows the cooperation button. Type 1 also shows the
	 * recommend label and star; it first takes the else branch, then the second if, and ends with
	 * the cooperation button, recommend label and star visible.
	 */
	@SuppressLint("NewApi")
	private void setView()
	{
		// Each label joins the rating word with its count in brackets, so a good count of 5 shows
		// the good label followed by (5).
		company_good.setText("挺好(" + mConpanyInfo.getGood_count() + ")");
		company_normal.setText("一般(" +mConpanyInfo.getMod_count() + ")");
		company_bad.setText("很差(" +mConpanyInfo.getBad_count() + ")");

		String number1 = mConpanyInfo.getContact_mobile();
		String number2 = mConpanyInfo.getContact_telephone();

		if ("0".equals(mConpanyInfo.getOrg_type()))
		{
			this.initMyOrgView();
		}
		else if ("3".equals(mConpanyInfo.getOrg_type()))
		{
			topRightBut.setVisibility(View.INVISIBLE);
		}
		else
		{
			go_report_view.setText("建立合作");
			go_report_view.setVisibility(View.VISIBLE);
			topRightBut.setVisibility(View.INVISIBLE);
		}

		if("1".equals(mConpanyInfo.getOrg_type())){
			company_recommend.setVisibility(View.VISIBLE);
			topRightBut.setVisibility(View.INVISIBLE);
			findViewById(R.id.company_star).setVisibility(View.VISIBLE);
		}
		
		companyNum1.setText(number1);
		companyNum2.setText(number2);
		
		if ("3".equals(mConpanyInfo.getOrg_type()))
		{
			makeCall1.setVisibility(View.INVISIBLE);
			makeCall2.setVisibility(View.INVISIBLE);
		}
		else
		{
			// A number containing an asterisk counts as masked, and its call link is hidden while
			// the text stays on screen. For example, 138****0000 hides the link and 13800000000
			// keeps it.
			if (TextUtils.isEmpty(number1) || number1.indexOf("*") > -1)
			{
				makeCall1.setVisibility(View.INVISIBLE);
			}
			if (TextUtils.isEmpty(number2) || number2.indexOf("*") > -1)
			{
				makeCall2.setVisibility(View.INVISIBLE);
			}
		}
		companyName.setText(mConpanyInfo.getCompanyName());
		comapnyMainLine.setText(mConpanyInfo.getCompanyLine());
		companyPeople.setText(mConpanyInfo.getContact_name());
		company_people_1.setText(mConpanyInfo.getContact_name());
		companyAddress.setText("地址：" + mConpanyInfo.getLocation());

		// The click branches follow the org types above: type 0 registers a report, and any other
		// type either opens manual entry when the registered flag is 0 or asks to set up
		// cooperation.
		go_report_view.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ("0".equals(mConpanyInfo.getOrg_type()))
				{
					if (!TextUtils.isEmpty(companyId))
					{
						// The shared list is cleared so that the say-hello screen sees exactly
						// this one company id.
						FusionField.companyOrFriendIds.clear();
						FusionField.companyOrFriendIds.add(companyId);
						// 判断是否加入该公司，未加入，就需要加入
						if (IS_GCB_COMPANY.equals(mConpanyInfo.getIs_registered()))
						{
							// Registered companies use the two-argument call, and unregistered
							// ones pass false as a third argument.
							IntentUtil.goToSayHelloView(CompanyDetailActivity.this, "report");
							overridePendingTransition(R.anim.left_in, R.anim.right_in);
						}
						else
						{
							IntentUtil.goToSayHelloView(CompanyDetailActivity.this, "report",false);
							overridePendingTransition(R.anim.left_in, R.anim.right_in);
						}
					}
					else
					{
						Toast.makeText(CompanyDetailActivity.this, "公司不存在", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					if ("0".equals(mConpanyInfo.getIs_registered()))
					{
						IntentUtil.gotoManuallyActivity(CompanyDetailActivity.this,mConpanyInfo);
						overridePendingTransition(R.anim.left_in, R.anim.right_in);
					}
					else
					{
						addCompanyDialog();
					}
				}
			}
		});
	}

	private void initView()
	{
		initTittle();
		initCompanyInfo();
	}

	private void initCompanyInfo()
	{
		company_detail_top_view = (LinearLayout) findViewById(R.id.company_detail_top_view);
		companyName = (TextView) findViewById(R.id.company_name);

		company_recommend = (TextView) this.findViewById(R.id.company_recommend);
		
		comapnyMainLine = (TextView) findViewById(R.id.company_main_line);
		companyNum1 = (TextView) findViewById(R.id.company_num_1);
		makeCall1 = (RelativeLayout) findViewById(R.id.make_call_1);
		makeCall1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reads the number back from the label, so the dialer gets what setView displayed.
				// Prefixing an empty string turns the CharSequence into a String, and an empty
				// label does nothing.
				String num = "" + companyNum1.getText();
				if (!TextUtils.isEmpty(num))
				{
					IntentUtil.telephoneDialog(CompanyDetailActivity.this, num);
				}
			}
		});
		companyNum2 = (TextView) findViewById(R.id.company_num_2);
		makeCall2 = (RelativeLayout) findViewById(R.id.make_call_2);
		makeCall2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String num = "" + companyNum2.getText();
				if (!TextUtils.isEmpty(num))
				{
					IntentUtil.telephoneDialog(CompanyDetailActivity.this, num);
				}
			}
		});
		companyPeople = (TextView) findViewById(R.id.company_people);
		company_people_1 = (TextView) findViewById(R.id.company_people_1);
		companyAddress = (TextView) findViewById(R.id.company_address);
		dirverImpression = (LinearLayout) findViewById(R.id.driver_impression);
		dirverImpression.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The company is handed to the impression screen through a static field rather
				// than an intent extra.
				FusionField.mCurrentModifyCompany = mConpanyInfo;
				Intent intent = new Intent();
				intent.setClass(CompanyDetailActivity.this, DriverImpressionActivity.class);
				CompanyDetailActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
		});
		friends_view = (LinearLayout) findViewById(R.id.friends_view);
		company_friends = (GridView) findViewById(R.id.company_friends);

		go_report_view = (TextView) findViewById(R.id.go_report_view);
		go_goods_view = (TextView) findViewById(R.id.go_goods_view);

	}

	/**
	 * Right side of the title bar; it is made visible with the text More only for org type 0.
	 */
	private TextView topRightBut;

	private void initTittle()
	{
		TextView mTittle = (TextView) findViewById(R.id.tab_tittle);
		mTittle.setText("公司详情");
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.go_back));
		topLeftBut.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CompanyDetailActivity.this.finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});

		topRightBut = (TextView) CompanyDetailActivity.this.findViewById(R.id.tab_top_right_tv);

		menu_view = (LinearLayout) this.findViewById(R.id.menu_view);

		company_good = (TextView) this.findViewById(R.id.company_detail_good);
		
		company_normal = (TextView) this.findViewById(R.id.company_detail_normal);
		
		company_bad = (TextView) this.findViewById(R.id.company_detail_bad);
	}

	private TextView company_good = null;
	
	private TextView company_normal = null;
	
	private TextView company_bad = null;
	
	
	/**
	 * Switches the menu between GONE and VISIBLE. If it is INVISIBLE, neither branch runs and it
	 * stays that way.
	 */
	private void showMenuView()
	{
		int visibility = menu_view.getVisibility();
		if (View.GONE == visibility)
		{
			menu_view.setVisibility(View.VISIBLE);
		}
		else if (visibility == View.VISIBLE)
		{
			menu_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets up the actions for org type 0: the report button, the More menu and, depending on the
	 * registered flag, either goods plus share or the edit entry. Only one of share and update
	 * stays in the menu.
	 */
	private void initMyOrgView()
	{
		go_report_view.setText("报到");
		go_report_view.setVisibility(View.VISIBLE);
		topRightBut.setVisibility(View.VISIBLE);
		topRightBut.setText("更多");
		topRightBut.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showMenuView();
			}
		});
		TextView shareCompany = (TextView) this.findViewById(R.id.share_company);
		TextView updateCompany = (TextView) this.findViewById(R.id.update_company);
		if (IS_GCB_COMPANY.equals(mConpanyInfo.getIs_registered()))
		{
			go_goods_view.setVisibility(View.VISIBLE);
			go_goods_view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					IntentUtil.gotoCompanyGoodsActivity(CompanyDetailActivity.this,mConpanyInfo.getCompanyId());
					overridePendingTransition(R.anim.left_in, R.anim.right_in);
				}
			});
			updateCompany.setVisibility(View.GONE);
			shareCompany.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					// The share screen gets the id through the extra company_id, the same key this
					// screen reads.
					intent.putExtra("company_id", companyId);
					intent.setClass(CompanyDetailActivity.this, ShareCompanyToFriendsActivity.class);
					CompanyDetailActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.right_in);
				}
			});
		}
		else
		{
			shareCompany.setVisibility(View.GONE);
			updateCompany.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The edit screen receives the bean through the same static field that the
					// impression screen uses.
					FusionField.mCurrentModifyCompany = mConpanyInfo;
					IntentUtil.goToActivity(CompanyDetailActivity.this,ModifyCompanyInfoActivity.class);
					overridePendingTransition(R.anim.left_in, R.anim.right_in);
				}
			});
		}
	}

	/**
	 * Asks for confirmation before sending the add-cooperation request; only the positive button
	 * sends anything. Afterwards the handler shows a success toast and closes on 211, and on 212
	 * shows the request's own msg.
	 */
	private void addCompanyDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("建立合作");
		builder.setMessage("您将加入到对方的合作企业，开放位置对方也将成为您合作企业。确定建立合作？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				mLoadingDialog.setMessage("正在添加,请稍候...");
				mLoadingDialog.show();

				addcompany = new AddCompanyRequest(CompanyDetailActivity.this, mHandler);
				// Default source label, replaced by the first linked friend's name when the friend
				// list is non-empty.
				String shareFrom = "路歌好运宝";
				if (null != friends && friends.size() > 0)
				{
					FriendBean friendInfo = friends.get(0);
					shareFrom = friendInfo.getName();
				}
				// Org type 1 sends 2 as the fourth argument, and every other type sends 1.
				if ("1".equals(mConpanyInfo.getOrg_type()))
				{
					addcompany.createPara(mConpanyInfo.getCompanyId(), true, shareFrom, "2",mConpanyInfo);
				}
				else
				{
					addcompany.createPara(mConpanyInfo.getCompanyId(), true, shareFrom, "1",mConpanyInfo);
				}
				// The loading dialog shown above stays up until mHandler receives a message.
				HttpUtils.sendGetRequest(addcompany);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main thread's looper and its branches can update views directly.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Runs for every message, whatever its code, so any reply ends a spinner started by
			// addCompanyDialog.
			if (mLoadingDialog.isShowing())
			{
				mLoadingDialog.dismiss();
			}
			super.handleMessage(msg);
			switch (msg.what)
			{
				//查询公司信息成功
				case 10010:
					// The reply becomes the current company, and the normal display path runs as
					// if it had been found locally.
					mConpanyInfo = (CompanyBean) msg.obj;
					showOtherView();
				break;
				//查询公司信息失败
				case 10011:
					String error = (String) msg.obj;
					Toast.makeText(CompanyDetailActivity.this,error, Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;
				case 211:
					Toast.makeText(CompanyDetailActivity.this, "您成功添加合作企业，请等待对方同意。", Toast.LENGTH_SHORT).show();
					CompanyDetailActivity.this.finish();
					overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;
				case 212:
					// Uses the message stored on the request object rather than msg.obj.
					Toast.makeText(CompanyDetailActivity.this, addcompany.msg,Toast.LENGTH_SHORT).show();
					break;
				default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event is handled here; held-key repeats fall through to the default
		// handling. Returning true stops the default back handling from finishing the screen a
		// second time without the exit animation.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Closes the More menu so it is not still open when the user comes back.
		if (menu_view.getVisibility() == View.VISIBLE)
		{
			menu_view.setVisibility(View.GONE);
		}
	}
}
