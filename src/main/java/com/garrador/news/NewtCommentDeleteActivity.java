/*
 * Confirms deleting either a post or a comment and reports the choice to the handler that the
 * opening screen stored in BaseApplication.handler. The "type" extra picks the mode, 111 for a
 * post and 112 for a comment, and both the button label and the message sent depend on it.
 */
package com.garrador.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garrador.BaseApplication;
import com.garrador.R;
import com.garrador.news.bean.CommentBean;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.util.constant.FusionField;

public class NewtCommentDeleteActivity extends Activity implements View.OnClickListener{
	/**
	 * Codes posted to BaseApplication.handler; the detail screen handles 1112 by sending the
	 * delete request.
	 */
	public static final int DELETE_COMMENT=1111;
	public static final int DELETE_NEW=1112;
	private TextView comment_delete_text;
	private TextView comment_cancel_btn_text;
	
	private CommentBean commentBean;
	private DynamicMsgBean dynamicMsgBean;
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_comment_delete_layout);
		FusionField.mHistoryActivity.add(NewtCommentDeleteActivity.this);
		Intent intent=getIntent();
		commentBean=(CommentBean) intent.getSerializableExtra("commentBean");
		dynamicMsgBean=(DynamicMsgBean) intent.getSerializableExtra("dynamicMsgBean");
		// Defaults to 112, the comment mode, when the extra is absent.
		type=intent.getIntExtra("type", 112);
		
		initView();
	}

	private void initView() {
		comment_delete_text=(TextView) findViewById(R.id.comment_delete_text);
		comment_delete_text.setOnClickListener(this);
		comment_cancel_btn_text=(TextView) findViewById(R.id.comment_cancel_btn_text);
		comment_cancel_btn_text.setOnClickListener(this);
		
		if(type==111){
			comment_delete_text.setText("删除新鲜事");
		}else{
			comment_delete_text.setText("删除评论");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_delete_text://删除
			// The launching screen must set BaseApplication.handler before this one opens. With a
			// type other than 111 or 112, the message is sent with what 0.
			Handler handler=BaseApplication.handler;
			Message msg=handler.obtainMessage();
			if(type==111){
				msg.what=DELETE_NEW;
				msg.obj=dynamicMsgBean;
			}else if(type==112){
				msg.what=DELETE_COMMENT;
				msg.obj=commentBean;
			}
			msg.sendToTarget();
			finish();
			break;
		case R.id.comment_cancel_btn_text://取消
			// Cancelling a post deletion just closes. Cancelling a comment deletion first posts a
			// message with what 0 to the handler. Any other type leaves the screen open.
			if(type==111){
				finish();
			}else if(type==112){
				Handler handler1=BaseApplication.handler;
				Message mesage=handler1.obtainMessage();
				mesage.what=0;
				mesage.sendToTarget();
				finish();
			}
		
			break;
		}
	}
}
