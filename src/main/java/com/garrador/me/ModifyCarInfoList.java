package com.garrador.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.bean.CarLocalBean;
import com.garrador.request.ModifyUserInfoRequest;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆属性选择：extra "type" 0车长 1吨位 2拖挂轮轴 3货厢结构 4特种车 5厂商品牌，
 * 选项为FusionField.queryByType，选中后保存到服务器
 */
public class ModifyCarInfoList extends Activity {

	private static final String[] TITTLES = { "车长", "吨位", "拖挂轮轴", "货厢结构", "特种车", "厂商品牌" };

	private int type = 0;
	private ProgressDialog mLoadingDialog = null;
	private ModifyUserInfoRequest mModify = null;
	// 修改前的值，保存失败时恢复
	private String oldValue = null;

	/** 524 保存成功，525 保存失败 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			switch (msg.what) {
			case 524:
				Toast.makeText(ModifyCarInfoList.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;
			case 525:
				setValue(oldValue);
				Toast.makeText(ModifyCarInfoList.this, mModify.msg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_car_info_list_layout);
		overridePendingTransition(R.anim.left_in, R.anim.right_in);

		type = getIntent().getIntExtra("type", 0);
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(false);
		mModify = new ModifyUserInfoRequest(this, mHandler);

		TextView tittle = (TextView) findViewById(R.id.tab_tittle);
		tittle.setText("选择" + TITTLES[type]);
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundResource(R.drawable.go_back);
		topLeftBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});

		final List<String> names = new ArrayList<String>();
		if (FusionField.queryByType != null) {
			for (CarLocalBean car : FusionField.queryByType) {
				names.add(car.getName());
			}
		}
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, names));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (names.indexOf(getValue()) >= 0) {
			listView.setItemChecked(names.indexOf(getValue()), true);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String value = names.get(position);
				if (value.equals(getValue())) {
					finish();
					overridePendingTransition(R.anim.left_out, R.anim.right_out);
					return;
				}
				oldValue = getValue();
				setValue(value);
				mLoadingDialog.setMessage("正在修改,请稍候...");
				mLoadingDialog.show();
				mModify.createPara(FusionField.mUserInfo, true);
				HttpUtils.sendPostRequest(mModify);
			}
		});
	}

	/** 当前类别在个人资料中的值 */
	private String getValue() {
		switch (type) {
		case 0:
			return FusionField.mUserInfo.getCarLength();
		case 1:
			return FusionField.mUserInfo.getCart_tonnage();
		case 2:
			return FusionField.mUserInfo.getCarPull();
		case 3:
			return FusionField.mUserInfo.getCarBodyWork();
		case 4:
			return FusionField.mUserInfo.getType();
		default:
			return FusionField.mUserInfo.getManufacturer();
		}
	}

	private void setValue(String value) {
		switch (type) {
		case 0:
			FusionField.mUserInfo.setCarLength(value);
			break;
		case 1:
			FusionField.mUserInfo.setCart_tonnage(value);
			break;
		case 2:
			FusionField.mUserInfo.setCarPull(value);
			break;
		case 3:
			FusionField.mUserInfo.setCarBodyWork(value);
			break;
		case 4:
			FusionField.mUserInfo.setType(value);
			break;
		default:
			FusionField.mUserInfo.setManufacturer(value);
			break;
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
