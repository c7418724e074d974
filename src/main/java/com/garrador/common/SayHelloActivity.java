/*
 * Composes a message for the IDs in the static FusionField.companyOrFriendIds, in one of two modes
 * chosen by the intent action: say_hello or report. onCreate builds the views, setData creates the
 * quick-phrase and history adapters for that mode, and reFreshView fills both lists on a
 * background thread. Say-hello joins the IDs into an SMS recipient list. Report sends SMS to the
 * stored company mobiles when isGcbCompany is false; otherwise it posts a request whose reply
 * comes back to mHandler. The shared ID set is cleared in onDestroy.
 */
package com.garrador.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.adapter.QuickMsgAdapter;
import com.garrador.bean.ReplayBean;
import com.garrador.company.ReportSuccessActivity;
import com.garrador.company.bean.CompanyBean;
import com.garrador.db.CompanyDBHelper;
import com.garrador.db.HelloInfoDBHelper;
import com.garrador.db.ReplyInfoDBHelper;
import com.garrador.friend.TabLocalDriverFriednsActivity;
import com.garrador.request.SayHelloRequest;
import com.garrador.util.IntentUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class SayHelloActivity extends Activity {
	/**
	 * Holds the intent action and is compared with REPORT_ACTION and SAY_HELLO_ACTION throughout
	 * to pick the mode.
	 */
	public String mCurrentAction = null;

	private TextView tittle = null;
	private TextView next_action = null;
	private GridView quick_msg_listview = null;
	private GridView history_msg_listview = null;
	private QuickMsgAdapter quickMsgAdapter = null;
	private QuickMsgAdapter historyMsgAdapter = null;
	private EditText input_msg = null;
	private List<ReplayBean> data = new ArrayList<ReplayBean>();
	private List<ReplayBean> dataHistory = new ArrayList<ReplayBean>();
	private SayHelloRequest mSayHelloRequest = null;
	/**
	 * Kept in step with input_msg by the text watcher in initView; it starts empty, so sending is
	 * refused until text is entered.
	 */
	private String msgValue = "";
	// 当前打招呼类型。
	private String type = "";
	private HelloInfoDBHelper mHello = null;
	private ReplyInfoDBHelper mReply = null;

	public static final String REPORT_ACTION = "report";
	public static final String SAY_HELLO_ACTION = "say_hello";

	private ProgressDialog mLoadingDialog = null;
	/**
	 * Comes from the isGcbCompany extra, defaulting to true; when false, a report goes out as SMS
	 * instead of the network request.
	 */
	private boolean isGcbCompany = true;

	private CompanyDBHelper mCompanyDBHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.say_hello_layout);
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(false);

		Intent intent = getIntent();
		isGcbCompany = intent.getBooleanExtra("isGcbCompany", true);
		mCurrentAction = intent.getAction();
		mReply = new ReplyInfoDBHelper(SayHelloActivity.this);
		mHello = new HelloInfoDBHelper(SayHelloActivity.this);
		mSayHelloRequest = new SayHelloRequest(this, mHandler);
		mCompanyDBHelper = new CompanyDBHelper(SayHelloActivity.this);
		// The order matters: setData needs input_msg and the grids found by initView, and
		// reFreshView's threads call the adapters that setData creates.
		initView();
		setData();
		reFreshView();
	}

	/**
	 * Only report mode fills in the title and message, with the count of IDs in
	 * companyOrFriendIds; in other modes both stay null.
	 */
	protected void showResDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String tittle = null;
		String msg = null;
		if (REPORT_ACTION.equals(mCurrentAction)) {
			tittle = "报到成功";
			msg = "您成功给"
					+ FusionField.companyOrFriendIds.size()
					+ "家公司报到。\n您在示例车库中排名提升了";
		}
		builder.setTitle(tittle);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Both modes run the same load with a different filter value: "1" for say_hello and "0" for
	 * report, the same value saveHistory stores as msg_type in each mode. The lists are cleared,
	 * refilled and handed to reFreshList on a new thread.
	 */
	private void reFreshView() {
		if (SAY_HELLO_ACTION.equals(mCurrentAction)) {
			new Thread() {
				public void run() {
					List<ReplayBean> query = mReply.query("1");
					data.clear();
					data.addAll(query);
					quickMsgAdapter.reFreshList(data);
					List<ReplayBean> query2 = mHello.query("1");
					dataHistory.clear();
					dataHistory.addAll(query2);
					historyMsgAdapter.reFreshList(dataHistory);
				};
			}.start();
		} else if (REPORT_ACTION.equals(mCurrentAction)) {
			new Thread() {
				public void run() {
					List<ReplayBean> query = mReply.query("0");
					data.clear();
					data.addAll(query);
					quickMsgAdapter.reFreshList(data);
					List<ReplayBean> query2 = mHello.query("0");
					dataHistory.clear();
					dataHistory.addAll(query2);
					historyMsgAdapter.reFreshList(dataHistory);
				};
			}.start();
		}
	}

	/**
	 * Each mode gets its own hint and four built-in quick phrases, while the history adapter is
	 * built the same way in both modes. The two adapters are linked to each other through
	 * setOtherAdapter, and both are given input_msg.
	 */
	private void setData() {
		if (SAY_HELLO_ACTION.equals(mCurrentAction)) {
			input_msg.setHint("请输入打招呼内容");
			String[] quickInfo = { "问候一下", "约打牌", "问货价", "问货源"};
			quickMsgAdapter = new QuickMsgAdapter(SayHelloActivity.this, data, input_msg, false,
					quickInfo);
		} else if (REPORT_ACTION.equals(mCurrentAction)) {
			input_msg.setHint("请输入报到内容");
			String[] quickInfo = { "问候一下", "需要货源", "急需配货", "要结账"};
			quickMsgAdapter = new QuickMsgAdapter(SayHelloActivity.this, data, input_msg, false,
					quickInfo);
		}
		historyMsgAdapter = new QuickMsgAdapter(SayHelloActivity.this, dataHistory,
				input_msg, true);
		quickMsgAdapter.setOtherAdapter(historyMsgAdapter);
		historyMsgAdapter.setOtherAdapter(quickMsgAdapter);
		quick_msg_listview.setAdapter(quickMsgAdapter);
		history_msg_listview.setAdapter(historyMsgAdapter);
	}

	private void initView() {
		tittle = (TextView) findViewById(R.id.tab_tittle);
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundResource(R.drawable.go_back);
		topLeftBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only say_hello mode opens TabLocalDriverFriednsActivity before finishing; report
				// mode just closes.
				if (SAY_HELLO_ACTION.equals(mCurrentAction)) {
					IntentUtil.goToActivity(SayHelloActivity.this, TabLocalDriverFriednsActivity.class);
					overridePendingTransition(R.anim.left_in, R.anim.right_in);
				}
				SayHelloActivity.this.finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});

		next_action = (TextView) findViewById(R.id.next_action);
		next_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text blocks sending with a toast for that mode; when the action matches
				// neither constant, nothing is sent whether or not text is present.
				if (TextUtils.isEmpty(msgValue)) {
					if (SAY_HELLO_ACTION.equals(mCurrentAction)) {
						Toast.makeText(SayHelloActivity.this, "请选择或输入打招呼内容", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (REPORT_ACTION.equals(mCurrentAction)) {
						Toast.makeText(SayHelloActivity.this, "请选择或输入报到内容", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}
				if (SAY_HELLO_ACTION.equals(mCurrentAction)) {
					sayHello(msgValue);
				} else if (REPORT_ACTION.equals(mCurrentAction)) {
					// Report text is saved to history with msg_type "0" before either sending path
					// runs.
					saveHistory(msgValue, "0");
					if (!isGcbCompany) {
						// Each ID is looked up in the company table, and only non-empty contact
						// mobiles are appended, each followed by ";".
						StringBuilder mobileBuidler = new StringBuilder();
						for(String id : FusionField.companyOrFriendIds) {
							CompanyBean companyBean = mCompanyDBHelper.getCompanyById(null, id);
							if (!TextUtils.isEmpty(companyBean.getContact_mobile())) {
								mobileBuidler.append(companyBean.getContact_mobile()+";");
							}
						}
						String mobiles = mobileBuidler.toString();
						// 去掉末尾的分隔符
						if (mobiles.length() > 0) {
							mobiles = mobiles.substring(0, mobiles.length() - 1);
						}
						IntentUtil.sendSMS(SayHelloActivity.this, mobiles, msgValue);
						// Returning here skips the loading dialog and the network request.
						return;
					}
					// The dialog is shown before the post and is dismissed by mHandler whenever a
					// reply message arrives.
					mLoadingDialog.setMessage("报到中，请稍等片刻......");
					mSayHelloRequest.createPara(FusionField.companyOrFriendIds, "0", type, msgValue);
					mLoadingDialog.show();
					HttpUtils.sendPostRequest(mSayHelloRequest);
				}
			}
		});

		quick_msg_listview = (GridView) findViewById(R.id.quick_msg);
		history_msg_listview = (GridView) findViewById(R.id.history_msg);
		input_msg = (EditText) findViewById(R.id.input_msg);
		input_msg.addTextChangedListener(new TextWatcher() {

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
				// Concatenating with "" stores a String snapshot of the Editable, not the live
				// buffer.
				msgValue = s + "";
			}
		});

	}

	/**
	 * The parameters shadow the msgValue and type fields, so the stored row holds the arguments.
	 * The insert goes through a helper built on the global context rather than mHello.
	 */
	protected void saveHistory(String msgValue, String type) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		ContentValues cv = new ContentValues();
		cv.put("msg", msgValue);
		cv.put("msg_type", type);
		list.add(cv);
		new HelloInfoDBHelper(FusionField.mGlobalContext).insert(list);
	}

	/**
	 * Acts only when no text has been typed, and -1 means no item is selected. When both adapters
	 * have a selection, the history item wins because it is checked second.
	 */
	protected void setHelloMsg() {
		if (TextUtils.isEmpty(msgValue)) {
			if (-1 != quickMsgAdapter.mCurrentSelected) {
				type = quickMsgAdapter.getItem(quickMsgAdapter.mCurrentSelected).getId();
				msgValue = quickMsgAdapter.getItem(quickMsgAdapter.mCurrentSelected).getMsg();
			}
			if (-1 != historyMsgAdapter.mCurrentSelected) {
				type = historyMsgAdapter.getItem(historyMsgAdapter.mCurrentSelected).getId();
				msgValue = historyMsgAdapter.getItem(historyMsgAdapter.mCurrentSelected).getMsg();
			}
		}
	}

	/**
	 * Runs from onResume, so the count on the send button reflects the current size of
	 * companyOrFriendIds each time the screen returns.
	 */
	private void setTittle() {
		if (SAY_HELLO_ACTION.equals(mCurrentAction)) {
			tittle.setText("选择打招呼内容");
			next_action.setText("发送打招呼消息(" + FusionField.companyOrFriendIds.size() + ")");
		} else if (REPORT_ACTION.equals(mCurrentAction)) {
			tittle.setText("选择报到内容");
			next_action.setText("发送报到消息(" + FusionField.companyOrFriendIds.size() + ")");
		}
	}

	/**
	 * The IDs are used directly as SMS recipients, joined by ";" with the trailing one trimmed;
	 * for example, IDs a and b give "a;b". The history row stores the field msgValue while the SMS
	 * carries msg, and the only caller passes that same field.
	 */
	private void sayHello(String msg) {
		// 保存到数据库。
		saveHistory(msgValue, "1");
		StringBuilder mobileBuidler = new StringBuilder();
		for (String mobile : FusionField.companyOrFriendIds) {
			mobileBuidler.append(mobile + ";");
		}
		String mobiles = mobileBuidler.toString();
		// 去掉末尾的分隔符
		if (mobiles.length() > 0) {
			mobiles = mobiles.substring(0, mobiles.length() - 1);
		}
		IntentUtil.sendSMS(SayHelloActivity.this, mobiles,
				msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTittle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cleran();
	}

	/**
	 * Empties the shared static ID set that setTittle, showResDialog and both send paths read.
	 */
	private void cleran() {
		FusionField.companyOrFriendIds.clear();
	}

	/** 网络请求返回后的处理逻辑回调函数 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed for every reply code, before the switch on msg.what.
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			switch (msg.what) {
			case 600: // 判断网络是否超时
				Toast.makeText(SayHelloActivity.this, "网络连接超时，请重新操作", Toast.LENGTH_LONG).show();
				break;
			case 121: // 操作成功
				// Success and failure matter only outside say_hello mode: success opens
				// ReportSuccessActivity, and failure shows the request's msg text.
				if (!SAY_HELLO_ACTION.equals(mCurrentAction)) {
					IntentUtil.goToActivity(SayHelloActivity.this, ReportSuccessActivity.class);
					overridePendingTransition(R.anim.left_in, R.anim.right_in);
				}
				break;

			case 122: // 请求失败
				if (!SAY_HELLO_ACTION.equals(mCurrentAction)) {
					Toast.makeText(SayHelloActivity.this, mSayHelloRequest.msg, Toast.LENGTH_LONG)
						.show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only closes with the slide-out animation; unlike the title button, it never
		// opens TabLocalDriverFriednsActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
