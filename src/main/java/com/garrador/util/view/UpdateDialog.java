/*
 * Asks the user whether to update, shows the release notes from FusionField.mVersionInfo, and
 * reports the answer to a Handler as NEED_UPDATE or CANCEL. The notes are read inside the
 * constructor, so mVersionInfo must be set before the dialog is built.
 */
package com.garrador.util.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

import org.json.JSONArray;

public class UpdateDialog extends Dialog {

	private Handler mHandler = null;
	
    public static final int NEED_UPDATE = 200;
    public static final int CANCEL = 201;

	public UpdateDialog(Context context, int layoutResID) {
		super(context, R.style.Theme_dialog);
		
        setContentView(layoutResID);
        
        TextView tittle = (TextView) findViewById(R.id.tab_tittle);
        tittle.setText("更新");
        
        TextView update_msg = (TextView) findViewById(R.id.update_msg);
        update_msg.setText(""+getComments());
        
        Button sure_update = (Button) findViewById(R.id.sure_update);
        sure_update.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With only the layout constructor, mHandler stays null, so this button neither
				// reports nor dismisses the dialog.
				if(mHandler!=null){
					mHandler.sendEmptyMessage(NEED_UPDATE);
					UpdateDialog.this.dismiss();
				}
			}
		});
        
        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mHandler!=null){
					mHandler.sendEmptyMessage(CANCEL);
					UpdateDialog.this.dismiss();
				}
			}
		});
	}
	
	public UpdateDialog(Context context,Handler handler){
		this(context, R.layout.show_update_dialog);
		mHandler = handler;
	}

	/**
	 * Turns the comments string, a JSON array, into one line per element; e.g. ["fix a","fix b"]
	 * becomes "fix a\nfix b\n".
	 */
	private String getComments() {

		StringBuffer comment = new StringBuffer();
		String content = FusionField.mVersionInfo.getComments();
		// A null comments value, an empty string, an empty array and an array holding one empty
		// string all fall back to the generic prompt.
		if(content==null || "".equals(content) || "[]".equals(content)|| "[\"\"]".equals(content)){
			comment.append("有更新，请升级 ！");
		}else {
			try {
				JSONArray json = new JSONArray(content);
				for (int i = 0; i < json.length(); i++) {
					comment.append(json.get(i)+"\n");
				}
			} catch (Exception e) {
				e.printStackTrace();
				comment.append("有更新，请升级 ！");
			}
		}
		LogUtil.d("hyb", "comment : "+comment.toString());
		return comment.toString();
	}
}
