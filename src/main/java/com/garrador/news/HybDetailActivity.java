/*
 * Shows the profile of one administrator, chosen by the "userId" intent extra from the home data
 * held in FusionField: head picture, name and two text fields. initView must run before initData,
 * which fills the views it finds. Tapping the picture opens a large-image screen, but only when
 * the profile has a big picture URL. The back button and the back key both finish with the
 * slide-out animation.
 */
package com.garrador.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.bean.AdminBean;
import com.garrador.common.BigImageActivity;
import com.garrador.util.ImageUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.view.WebImageView;

import java.util.List;

public class HybDetailActivity extends Activity implements View.OnClickListener{
	
	private WebImageView hybHeadIv ;
	
	private TextView userInfo;
	
	private TextView content1;
	
	private TextView content2;
	
	private AdminBean myInfo;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.admin_layout);
		overridePendingTransition(R.anim.left_in, R.anim.right_in); 
		initView();
		initData();
	}
	
	private void initView(){
		TextView tv = (TextView)findViewById(R.id.tab_tittle);
		tv.setText(R.string.loadhyb);
		
		ImageButton backBut = (ImageButton)findViewById(R.id.tab_top_left_but);
		backBut.setVisibility(View.VISIBLE);
		backBut.setBackgroundResource(R.drawable.go_back);
		backBut.setOnClickListener(this);
		
		hybHeadIv = (WebImageView)findViewById(R.id.hyb_iv);	
		userInfo = (TextView)findViewById(R.id.user_info);
		content1 = (TextView)findViewById(R.id.content_one);
		content2 = (TextView)findViewById(R.id.content_two);
		
	}
	
	private void initData(){
		String userName = getIntent().getStringExtra("userId");
		myInfo = getAdminInfo(userName);
		hybHeadIv.setImageUrl(myInfo.getSmallPicUrl());
		userInfo.setText(myInfo.getRealName());
		content1.setText(myInfo.getSelfSign());
		content2.setText(myInfo.getSelfVerb());
		// The click listener is attached only for a non-empty big picture URL, so a profile
		// without one leaves the image untappable.
		if(myInfo.getBigPicUrl() != null && myInfo.getBigPicUrl().length() > 0)
			hybHeadIv.setOnClickListener(this);
		
	}
	
	/**
	 * Searches the manager list in order, and the first entry whose user id equals the argument
	 * wins. A null argument matches nothing, and with no match the home data's default info is
	 * returned.
	 */
	private AdminBean getAdminInfo(String username){
		AdminBean info = null;
		List<AdminBean> list = FusionField.mHomeInfo.getHomeAdminInfo().getManager_list();
		for(AdminBean bean : list){
			if(bean.getUserId().equals(username)){
				info = bean;
				break;
			}
		}
		
		if(info == null){
			info = FusionField.mHomeInfo.getHomeAdminInfo().getDefault_info();
		}
		
		return info;
	}
	 	   	 
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {	

			// Code -1 shows obj as an error text; code 0 sets obj as the head bitmap.
			switch(msg.what){
				case -1:
					Toast.makeText(HybDetailActivity.this,
							(String)msg.obj, 0).show();
					break;
				case 0:
					hybHeadIv.setImageBitmap((Bitmap)msg.obj);
					break;
			}		
		}
	};

	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tab_top_left_but:
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;
			case R.id.hyb_iv:
				 // Joins the app's files directory with a file name derived from the big picture
				 // URL. The large-image screen receives both the URL and this path.
				 String localPath = "/data/data/com.garrador/files/"+
				 ImageUtil.getPictureName(myInfo.getBigPicUrl());
				 Intent intent = new Intent();
				 intent.setClass(HybDetailActivity.this,BigImageActivity.class);
				 intent.putExtra("image_url", myInfo.getBigPicUrl());
				 intent.putExtra("local_path", localPath);
				 startActivity(intent);
				 overridePendingTransition(R.anim.left_in, R.anim.right_in);
				break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press finishes; repeats fall through.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
