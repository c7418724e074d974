/*
 * Lets the user edit a vehicle plate in seven slots using custom on-screen keyboards, then saves
 * it to the server. The slots are kept in carNums in display order: index 0 is the region
 * character and 1 to 6 hold letters and digits. mCurrentTVIndex and mCurrentTV mark the active
 * slot, which changeViewBg highlights and which decides the keyboard in showKeyBord. A key from
 * the region grid or from onKeyBordClick is written into the active slot through setCarNumber,
 * which advances by simulating a click on the next slot. Save joins the slots, updates the shared
 * user info and posts ModifyUserInfoRequest, whose reply comes back through mHandler.
 */
package com.garrador.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.request.ModifyUserInfoRequest;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class ModifyCarNummber extends Activity implements View.OnClickListener  
{
	/**
	 * Holds the region grid inflated in initView; numKeyBord is taken as it comes from the layout.
	 */
	private RelativeLayout cityKeyBord = null;
	private RelativeLayout numKeyBord = null;
	
	/**
	 * Two variants of the number keyboard: only slot 6 shows with_chinese, and slots 1 to 5 show
	 * with_no_chinese.
	 */
	private LinearLayout with_no_chinese = null;
	private LinearLayout with_chinese = null;
	
	private TextView car_num_city = null;
	private TextView car_num_1 = null;
	private TextView car_num_2 = null;
	private TextView car_num_3 = null;
	private TextView car_num_4 = null;
	private TextView car_num_5 = null;
	private TextView car_num_6 = null;
	
	
	/**
	 * The slot that setCarNumber writes into. It stays null until the first slot click, which
	 * initView triggers on the region slot.
	 */
	private TextView mCurrentTV = null;
	
	/**
	 * The order of adds in initView sets each slot's index. It must match the index each onClick
	 * case assigns, or highlighting and advancing land on the wrong slot.
	 */
	private List<TextView> carNums = new ArrayList<TextView>();
	
	private int mCurrentTVIndex = 0;
	
	private ModifyUserInfoRequest mModify = null;
	private ProgressDialog mLoadingDialog = null;
	
	/**
	 * The plate held before the last save, restored into the shared user info if the server
	 * replies 525.
	 */
	private String mOldCarPlate = null;
	
	/**
	 * Bound to the main looper, so UI updates and finish() run on the UI thread no matter which
	 * thread posts the reply.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if (mLoadingDialog.isShowing()) 
			{
				mLoadingDialog.dismiss();
			}
			
			switch(msg.what)
			{
			// On success the new plate, already set on the shared user info, is kept and the
			// screen closes.
			case 524:
				Toast.makeText(ModifyCarNummber.this, "车牌修改成功", Toast.LENGTH_SHORT).show();
				ModifyCarNummber.this.finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			break;
			
			case 525:
				FusionField.mUserInfo.setCarPlateNumber(mOldCarPlate);
				// The request's own msg field supplies the failure text.
				Toast.makeText(ModifyCarNummber.this, mModify.msg, Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.car_number_layout);
		
		mLoadingDialog = new ProgressDialog(this);
		 
		mLoadingDialog.setIndeterminate(false);
		
		// Created once and reused for every save on this screen.
		mModify = new ModifyUserInfoRequest(this, mHandler);
		
		initView();
	}

	private void initView() 
	{
		TextView tittle = (TextView)findViewById(R.id.tab_tittle);
		tittle.setText("修改车牌");
		
		ImageButton topLeftBut = (ImageButton)findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		
		topLeftBut.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
				ModifyCarNummber.this.finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		
		car_num_city = (TextView)findViewById(R.id.car_num_city);
		car_num_city.setOnClickListener(this);
		carNums.add(car_num_city);
		
		car_num_1 = (TextView)findViewById(R.id.car_num_1);
		car_num_1.setOnClickListener(this);
		carNums.add(car_num_1);
		
		car_num_2 = (TextView)findViewById(R.id.car_num_2);
		car_num_2.setOnClickListener(this);
		carNums.add(car_num_2);
		
		car_num_3 = (TextView)findViewById(R.id.car_num_3);
		car_num_3.setOnClickListener(this);
		carNums.add(car_num_3);
		
		car_num_4 = (TextView)findViewById(R.id.car_num_4);
		car_num_4.setOnClickListener(this);
		carNums.add(car_num_4);
		
		car_num_5 = (TextView)findViewById(R.id.car_num_5);
		car_num_5.setOnClickListener(this);
		carNums.add(car_num_5);
		
		car_num_6 = (TextView)findViewById(R.id.car_num_6);
		car_num_6.setOnClickListener(this);
		carNums.add(car_num_6);
		
		cityKeyBord = (RelativeLayout)findViewById(R.id.key_bord_city);
		// The region keyboard is built in code and added to its container. Number-keyboard keys
		// are mapped to characters in onKeyBordClick.
		CarNumberUtils carNumberUtils = new CarNumberUtils();
		View citysKeyBord = carNumberUtils.getCitysKeyBord(this);
		cityKeyBord.addView(citysKeyBord);
		
		numKeyBord = (RelativeLayout)findViewById(R.id.key_bord_numbers);
		
		with_no_chinese = (LinearLayout)findViewById(R.id.with_no_chinese);
		with_chinese = (LinearLayout)findViewById(R.id.with_chinese);
		
		// This simulated click selects slot 0, so the region keyboard is visible and mCurrentTV is
		// set before any key is pressed.
		car_num_city.performClick();
		
		Button save = (Button) findViewById(R.id.save);
		
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Empty slots add empty text, so the length of the result equals the number of
				// filled characters; region plus two characters gives a three-character string.
				String str = "";
				str+=car_num_city.getText();
				str+=car_num_1.getText();
				str+=car_num_2.getText();
				str+=car_num_3.getText();
				str+=car_num_4.getText();
				str+=car_num_5.getText();
				str+=car_num_6.getText();
				
				LogUtil.d("wzz", "car num : " + str);
				
				// Nothing is sent when every slot is empty or the joined plate equals the stored
				// one.
				if (!TextUtils.isEmpty(str)&&!str.equals(FusionField.mUserInfo.getCarPlateNumber()))
				{
					// The shared user info changes before the request is sent, and the handler
					// restores the previous plate on 525.
					mOldCarPlate = FusionField.mUserInfo.getCarPlateNumber();
					FusionField.mUserInfo.setCarPlateNumber(str);
					
					mModify.createPara(FusionField.mUserInfo, true);
					
					HttpUtils.sendPostRequest(mModify);
				}
			}
		});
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
	
	/**
	 * Each case sets the index that matches the slot's position in carNums; the highlight and the
	 * keyboard choice both follow from that index.
	 */
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.car_num_city:
			mCurrentTVIndex = 0;
			mCurrentTV = (TextView)findViewById(R.id.car_num_city);
			changeViewBg();
			showKeyBord();
			break;
		case R.id.car_num_1:
			mCurrentTVIndex = 1;
			mCurrentTV = (TextView)findViewById(R.id.car_num_1);
			changeViewBg();
			showKeyBord();
			break;
		case R.id.car_num_2:
			mCurrentTVIndex = 2;
			mCurrentTV = (TextView)findViewById(R.id.car_num_2);
			changeViewBg();
			showKeyBord();
			break;
		case R.id.car_num_3:
			mCurrentTVIndex = 3;
			mCurrentTV = (TextView)findViewById(R.id.car_num_3);
			changeViewBg();
			showKeyBord();
			break;
		case R.id.car_num_4:
			mCurrentTVIndex = 4;
			mCurrentTV = (TextView)findViewById(R.id.car_num_4);
			changeViewBg();
			showKeyBord();
			break;
		case R.id.car_num_5:
			mCurrentTVIndex = 5;
			mCurrentTV = (TextView)findViewById(R.id.car_num_5);
			changeViewBg();
			showKeyBord();
			break;
		case R.id.car_num_6:
			mCurrentTVIndex = 6;
			mCurrentTV = (TextView)findViewById(R.id.car_num_6);
			changeViewBg();
			showKeyBord();
			break;
				
		}
	}
	
	private void showKeyBord() 
	{
		// Index 0 shows only the region grid. Any other index shows the number keyboard, and slot
		// 6 gets the with_chinese row instead of with_no_chinese.
		if (mCurrentTVIndex==0)
		{
			cityKeyBord.setVisibility(View.VISIBLE);
			numKeyBord.setVisibility(View.GONE);
		}else
		{
			cityKeyBord.setVisibility(View.GONE);
			numKeyBord.setVisibility(View.VISIBLE);
			
			if (6==mCurrentTVIndex)
			{
				with_no_chinese.setVisibility(View.GONE);
				with_chinese.setVisibility(View.VISIBLE);
			}else
			{
				with_no_chinese.setVisibility(View.VISIBLE);
				with_chinese.setVisibility(View.GONE);
			}
		}
	}

	private void changeViewBg()
	{
		// Exactly the slot at mCurrentTVIndex gets the selected background; all others get the
		// normal one.
		for(int i = 0;i<carNums.size();i++)
		{
			TextView textView = carNums.get(i);
			
			if (i==mCurrentTVIndex)
			{
				textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bord_select));
			}else
			{
				textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.key_bord));
			}
		}
	}

	private class CarNumberUtils 
	{
		/**
		 * 36 region keys, shown in the grid in this order; the adapter's count and item lookup
		 * both index this array.
		 */
		private String[] CITYS = {"京","津","沪","渝","冀","晋","辽","吉"
									,"黑","苏","浙","皖","闽","赣","鲁","豫"
									,"鄂","湘","粤","琼","川","黔","滇","贵"
									,"云","陕","秦","甘","陇","青","藏","桂"
									,"蒙","宁","新","挂"};
		
		public View getCitysKeyBord(Context context)
		{
			LayoutInflater from = LayoutInflater.from(context);
			View inflate = from.inflate(R.layout.citys_key_bord_layout, null);
			GridView griView = (GridView)inflate.findViewById(R.id.city_gridview);
			CarNumberAdapter carNumberAdapter = new CarNumberAdapter(context, from);
			
			griView.setAdapter(carNumberAdapter);
			griView.setOnItemClickListener(carNumberAdapter);
			
			return inflate;
		}
		
		/**
		 * Serves as both the data source and the click listener, so a tap on a grid cell forwards
		 * that cell's text to setCarNumber.
		 */
		private class CarNumberAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
		{
			LayoutInflater mFrom = null;
			Context mContext = null;
			
			public CarNumberAdapter(Context context,LayoutInflater from) 
			{
				mFrom = from;
				mContext = context;
			}
			
			@Override
			public int getCount() 
			{
				return CITYS.length;
			}

			@Override
			public Object getItem(int position)
			{
				return CITYS[position];
			}

			@Override
			public long getItemId(int position) 
			{
				return position;
			}

			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				
				View  view = LayoutInflater.from(mContext).inflate(R.layout.citys_key_bord_item, null);
				TextView tv = (TextView)view.findViewById(R.id.key_bord_city_btn);
				tv.setText(CITYS[position]);
				return view;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) 
			{
				// Reads the text back from the tapped cell, which getView filled from CITYS at the
				// same position.
				TextView view = (TextView)itemView.findViewById(R.id.key_bord_city_btn);
				setCarNumber(view.getText()+"");
			}
		}
	}
	
	/**
	 * Writes into the active slot, then selects the next one by performClick, which runs onClick
	 * again to update the highlight and the keyboard. For example, a key in slot 5 moves to slot 6
	 * and shows the with_chinese row, while a key in slot 6 stays there, so later keys overwrite
	 * it.
	 */
	private void setCarNumber(String str)
	{
		mCurrentTV.setText(str);
		
		if (6!=mCurrentTVIndex)
		{
			mCurrentTVIndex++;
		}else
		{
			return ;
		}
		
		TextView textView = carNums.get(mCurrentTVIndex);
		
		textView.performClick();
		
		 
	}
	
	public void onKeyBordClick(View v)
	{
		// An id not listed below leaves key empty; setCarNumber then writes empty text into the
		// active slot and still advances.
		String key = "";
		
		switch(v.getId())
		{
		case R.id.q:
			key = "Q";
			break;
		case R.id.w:
			key = "W";
			break;
		case R.id.e:
			key = "E";
			break;
		case R.id.r:
			key = "R";
			break;
		case R.id.t:
			key = "T";
			break;
		case R.id.y:
			key = "Y";
			break;
		case R.id.u:
			key = "U";
			break;
		case R.id.i:
			key = "I";
			break;
		case R.id.o:
			key = "O";
			break;
		case R.id.p:
			key = "P";
			break;
		case R.id.a:
			key = "A";
			break;
		case R.id.s:
			key = "S";
			break;
		case R.id.d:
			key = "D";
			break;
		case R.id.f:
			key = "F";
			break;
		case R.id.g:
			key = "G";
			break;
		case R.id.h:
			key = "H";
			break;
		case R.id.j:
			key = "J";
			break;
		case R.id.k:
			key = "K";
			break;
		case R.id.l:
			key = "L";
			break;
		case R.id.z:
			key = "Z";
			break;
		case R.id.x:
			key = "X";
			break;
		case R.id.c:
			key = "C";
			break;
		case R.id.v:
			key = "V";
			break;
		case R.id.b:
			key = "B";
			break;
		case R.id.n:
			key = "N";
			break;
		case R.id.m:
			key = "M";
			break;
		case R.id.gua:
			key = "挂";
			break;
		case R.id.num_1:
			key = "1";
			break;
		case R.id.num_2:
			key = "2";
			break;
		case R.id.num_3:
			key = "3";
			break;
		case R.id.num_4:
			key = "4";
			break;
		case R.id.num_5:
			key = "5";
			break;
		case R.id.num_6:
			key = "6";
			break;
		case R.id.num_7:
			key = "7";
			break;
		case R.id.num_8:
			key = "8";
			break;
		case R.id.num_9:
			key = "9";
			break;
		case R.id.num_0:
			key = "0";
			break;
		}
		
		setCarNumber(key);
	}
	/**
	 * A first press of Back, not a repeat, closes with the same animation as the top-left button
	 * and skips saving.
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
