/*
 * Lets the user set a remark name for the friend named by the "user_name" extra. sureAdd checks
 * the input, shows a progress dialog and sends a GET through SetFriendNoteNameRequest. The reply
 * comes back to mHandler. On 2304 the name is stored through FriendDBHelper and returned to the
 * caller as the "note_name" result. On 2305 the request's msg is shown, and any other code shows
 * msg.obj as text. Local length errors go through the same handler.
 */
package com.garrador.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.db.FriendDBHelper;
import com.garrador.friend.request.SetFriendNoteNameRequest;
import com.garrador.util.httputils.HttpUtils;

public class SetFriendNoteNameActivity extends Activity{
	EditText num;
	private String userName = null;
	private SetFriendNoteNameRequest setNoteName = null;
	private ProgressDialog mLoadingDialog = null ;
	private FriendDBHelper mFriendDBHelper = null;
	
	private String  noteName = null;
	
	
	/**
	 * Built on the main looper, so handleMessage runs on the UI thread whichever thread posts to
	 * it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg) {
            	// Checked first because the local length error also arrives here while no dialog
            	// is showing.
            	if(mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
        	
            	switch (msg.what) {
				case 2304:
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(SetFriendNoteNameActivity.this, "设置成功", 0).show();
					//需要将自己的数据库更改
	            	ContentValues cv1 = new ContentValues();
					cv1.put("user_name", userName);
					cv1.put("note_name", noteName);
					mFriendDBHelper.update(cv1);

					
					
					Intent intent = new Intent(SetFriendNoteNameActivity.this, FriendDetailActivity.class);
					intent.putExtra("note_name", noteName);
					// setResult ignores the intent's target class; the caller reads the
					// "note_name" extra with result code 0.
					SetFriendNoteNameActivity.this.setResult(0, intent);
					SetFriendNoteNameActivity.this.finish();
					SetFriendNoteNameActivity.this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
					break;
					
				case 2305:
					 // 对于接口返回错误码的处理
					Toast.makeText(SetFriendNoteNameActivity.this, setNoteName.msg, 0).show();
					break;

				default:
					  // The cast expects a String or null. The what -1 message from sureAdd,
					  // "备注名不能超过32个字", is shown here.
					  String obj = (String) msg.obj;
			            if (obj != null && obj.length() > 0) {
			                Toast.makeText(SetFriendNoteNameActivity.this, obj, 0).show();
			            }
					break;
				}
            }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.set_friend_note_name_layout);
		
		setNoteName = new SetFriendNoteNameRequest(this, mHandler);
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(false);
		mFriendDBHelper = new FriendDBHelper(this);

		userName = this.getIntent().getStringExtra("user_name");

		
		initView();
	}

	private void initView() {
		
		
		TextView tittle = (TextView)findViewById(R.id.tab_tittle);
		tittle.setText("设置备注名");
		
		ImageButton topLeftBut = (ImageButton)findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.go_back));
		topLeftBut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetFriendNoteNameActivity.this.finish();
				SetFriendNoteNameActivity.this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		
		num=(EditText)findViewById(R.id.user_name);
		
		
		Button sure=(Button)findViewById(R.id.add);
		
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sureAdd();
			}
		});
	}

	private void sureAdd() {
		// The text is trimmed before checking. Empty input only sets a hint and sends nothing.
		// More than 32 characters posts a -1 message, so 33 characters are rejected and 32 go
		// through.
		noteName = num.getText().toString().trim();
		
        if (TextUtils.isEmpty(noteName)) {
            num.setHint("请输入备注名");
        }else if (noteName.length() > 32) {
			mHandler.sendMessage(mHandler.obtainMessage(-1, "备注名不能超过32个字"));
		}
        
        else {
            mLoadingDialog.setMessage("正在发送请求,请稍候...");
            mLoadingDialog.show();
            // The name is stored in the field so the 2304 branch can write the same value once the
            // server answers.
            setNoteName.createPara(userName, ""+noteName);
            HttpUtils.sendGetRequest(setNoteName);
        }
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	/**
	 * The first back press finishes with the slide-out animation; repeated back events and all
	 * other keys get default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = false;
    	switch(keyCode){ 
            case KeyEvent.KEYCODE_BACK:
            	if(event.getRepeatCount() == 0){
    				this.finish();
    				this.overridePendingTransition(R.anim.left_out, R.anim.right_out);
    				ret = true;
            	} else {
            		ret = super.onKeyDown(keyCode, event);
            	}
                break; 
            default: 
                ret = super.onKeyDown(keyCode, event); 
                break; 
    	} 
    	
    	return ret;
    }

}
