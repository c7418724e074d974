/*
 * Lets the user post a good, medium or bad impression for an organization and send it to the
 * server. The intent extras "impression_type" and "org_id" set the level and the target, and
 * initMainView styles the header to match. initMainView also loads the quick phrases for that
 * level from the local database on a background thread and fills the grid with them. The submit
 * button packs the typed text into a DriverImpressionBean and posts it. mHandler gets the result:
 * success bumps the matching counter on FusionField.mCurrentModifyCompany and closes the screen,
 * and failure shows the request's message.
 */
package com.garrador.friend;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.adapter.ImpressQuickMsgAdapter;
import com.garrador.db.ImpressQuickMsgDBHelper;
import com.garrador.friend.bean.DriverImpressionBean;
import com.garrador.friend.request.AddComapnyImpressRequest;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import java.util.List;

public class AddDriverImpressionActivity extends Activity {
	/**
	 * Read from the "impression_type" extra, defaulting to 0 (good). It is sent to the server as
	 * is, as the string "0", "1" or "2".
	 */
	private int impressionType = 0;//0:好印象，1：中等印象，2：差印象
	private String orgId = null;//机构ID
	private EditText my_content = null;
	private GridView impression_list_view = null;
	private ImpressQuickMsgAdapter impressAdapter = null;
	private AddComapnyImpressRequest mAddComapnyImpressRequest = null;
	private ImpressQuickMsgDBHelper impressDb = null;
	/**
	 * Set in initMainView to impressionType + 1, so 0→1, 1→2, 2→3. It is the category key for the
	 * quick-phrase query and picks which counter mHandler increments. If impressionType is outside
	 * 0..2, it stays 0: the query uses "0" and no counter changes.
	 */
	private int type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_impression_layout);
		this.impressionType = getIntent().getIntExtra("impression_type", 0);
		this.orgId = getIntent().getStringExtra("org_id");
		// The request reports back by posting messages to mHandler, which is why the handler is
		// passed here.
		mAddComapnyImpressRequest = new AddComapnyImpressRequest(this, mHandler);
		impressDb = new ImpressQuickMsgDBHelper(this);
		initView();
	}
	private void initView() {
		initTittleView();
		initMainView();
	}
	private void initMainView() {
		ImageView impression_logo = (ImageView)findViewById(R.id.impression_logo);
		TextView impressino_name = (TextView)findViewById(R.id.impressino_name);
		LinearLayout divider = (LinearLayout)findViewById(R.id.divider);
		// Each level gets its own icon, divider and label colour, and its label: good ("挺好！"),
		// medium ("一般！") or bad ("很差！").
		switch(impressionType) {
		case 0:
			impression_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_good_impress));
			divider.setBackgroundColor(getResources().getColor(R.color.text_btn_back));
			impressino_name.setTextColor(getResources().getColor(R.color.text_btn_back));
			impressino_name.setText("挺好！");
			type = 1;
			break;
		case 1:
			impression_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_mid_impress));
			impressino_name.setText("一般！");
			divider.setBackgroundColor(getResources().getColor(R.color.yellow));
			impressino_name.setTextColor(getResources().getColor(R.color.yellow));
			type = 2;
			break;
		case 2:
			impression_logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_bad_impress));
			impressino_name.setText("很差！");
			divider.setBackgroundColor(getResources().getColor(R.color.red));
			impressino_name.setTextColor(getResources().getColor(R.color.red));
			type = 3;
			break;
		}
		impression_list_view = (GridView)findViewById(R.id.impression_list_view);
		my_content = (EditText)findViewById(R.id.my_content);
		// The adapter is given the content EditText along with the phrase data.
		impressAdapter = new ImpressQuickMsgAdapter(this, my_content);
		impression_list_view.setAdapter(impressAdapter);
		LinearLayout add_impression_btn = (LinearLayout)findViewById(R.id.add_impression_btn);
		add_impression_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = my_content.getText().toString();
				// Blank text shows "请选择或者填写看法" (choose or write an opinion) and sends nothing.
				if(TextUtils.isEmpty(content)) {
					Toast.makeText(AddDriverImpressionActivity.this, "请选择或者填写看法", Toast.LENGTH_SHORT).show();
				}else {
					DriverImpressionBean driverImpressionInfo = new DriverImpressionBean();
					driverImpressionInfo.setOrg_id(orgId);
					// The display name is preferred; an empty name falls back to the account's
					// user name.
					String name = FusionField.mUserInfo.getName();
					if(TextUtils.isEmpty(name)) {
						name = FusionField.mUserInfo.getUserName();
					}
					
					driverImpressionInfo.setComments_name(name);
					// The bean carries the 0..2 impressionType, not the 1..3 type used for the
					// database and counters.
					driverImpressionInfo.setType("" + impressionType);
					driverImpressionInfo.setContent(content);
					mAddComapnyImpressRequest.createPara(driverImpressionInfo);
					HttpUtils.sendPostRequest(mAddComapnyImpressRequest);
				}
			}
		});
		// Must start after the switch above, since the query reads type. The database read runs
		// off the main thread, and the result goes straight to the adapter's reFreshView.
		new Thread(){
			@Override
			public void run() {
				List<String> select = impressDb.select(""+ type);
				impressAdapter.reFreshView(select);
			}
		}.start();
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
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2020:
				Toast.makeText(AddDriverImpressionActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				// Counters are stored as strings, so each one is parsed, incremented and written
				// back. For example, good_count "5" becomes "6". DriverImpressionActivity reads
				// these fields in onResume, so its totals show the new value when this screen
				// closes.
				switch (type) {
				case 1:
					String good_count = FusionField.mCurrentModifyCompany.getGood_count();
					int goodCount = Integer.valueOf(good_count);
					FusionField.mCurrentModifyCompany.setGood_count(""+ (goodCount+1));
					break;
				case 2:
					String mod_count = FusionField.mCurrentModifyCompany.getMod_count();
					int modCount = Integer.valueOf(mod_count);
					FusionField.mCurrentModifyCompany.setMod_count(""+ (modCount+1));
					break;
				case 3:
					String bad_count = FusionField.mCurrentModifyCompany.getBad_count();
					int badCount = Integer.valueOf(bad_count);
					FusionField.mCurrentModifyCompany.setBad_count(""+ (badCount+1));
					break;
				}
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;
			case 2021:
				// The failure text comes from the request object's msg field, read when the
				// message arrives.
				Toast.makeText(AddDriverImpressionActivity.this, mAddComapnyImpressRequest.msg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen, with the same exit animation as the
		// top-left button. Repeats and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
