/*
 * Shows the result of a successful verification: a face image plus name, ID number, birth date and
 * issuing authority, each taken from an extra of the launching Intent. Every field except the
 * image is prefixed with a fixed label. The face view's tag carries the "icon" extra when it is
 * handed to AsynImageLoader together with a default bitmap. The top-left button, the confirm
 * button and the back key all finish with the same animation.
 */
package com.garrador.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.friend.request.GetStrangerInfoRequest;
import com.garrador.util.asyn.AsynImageLoader;

public class ShowResActivity extends Activity {
	
	private GetStrangerInfoRequest mGetStrangerInfoRequest = null;
	private ImageView face = null;
	TextView id_card_num,name,birthday;
	private Bitmap bitMap = null;
	
	/**
	 * The switch has only a default branch, so every message the image loader sends here is
	 * accepted and dropped.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.show_auth_res_layout);
        initView();
    }
	
	private void initView(){
		   TextView tittle = (TextView)findViewById(R.id.tab_tittle);
		   tittle.setText("验证成功");
		   ImageButton topLeftBut = (ImageButton)findViewById(R.id.tab_top_left_but);
		   topLeftBut.setVisibility(View.VISIBLE);
		   topLeftBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		   topLeftBut.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
			    finish();
			    overridePendingTransition(R.anim.left_out , R.anim.right_out);
			   }
			  });
		   Intent intent = getIntent();
		   face = (ImageView) findViewById(R.id.friend_icon);
		   AsynImageLoader mImageLoader = new AsynImageLoader(mHandler);
		   // Appending "" makes a missing extra the string "null" instead of a null tag. The tag
		   // is set before loadBitmap receives the view.
		   face.setTag(intent.getStringExtra("icon") + "");
		   // The default face icon is decoded from resources and handed to the loader together
		   // with the view.
		   Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_friend_icon);
			
		   mImageLoader.loadBitmap(face, bmp);
		   name = (TextView) findViewById(R.id.friend_name);
		   // A missing extra is shown as the label followed by "null", and the same holds for the
		   // three labels below.
		   name.setText("姓名:"+intent.getStringExtra("name"));
		   id_card_num = (TextView) findViewById(R.id.id_card_num);
		   id_card_num.setText("身份证:"+intent.getStringExtra("id_card"));
		   birthday = (TextView) findViewById(R.id.brithday);
		   birthday.setText("出生年月:"+intent.getStringExtra("birthday"));
		   TextView address = (TextView) findViewById(R.id.address);
		   address.setText("发证机关:"+intent.getStringExtra("address"));
		   TextView sure = (TextView) findViewById(R.id.sure);
		   sure.setOnClickListener(new View.OnClickListener(){
			  @Override
			  public void onClick(View view) {
			      finish();
			      overridePendingTransition(R.anim.left_out , R.anim.right_out);
			  }
		   });
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; repeats from a held key fall through to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(R.anim.left_out , R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
}
