/*
 * Shows a titled dialog with three choices: take a photo, pick an existing image, or cancel. The
 * photo and pick choices pass the host Activity to ImageUtil helpers and then dismiss the dialog,
 * while cancel only dismisses it. Whatever layout is used must contain the tittle, carmera,
 * select_pic and cancel views, because the main constructor looks each one up and uses it at once.
 * The Handler constructor uses the default dialog layout.
 */
package com.garrador.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.util.ImageUtil;

public class ChangePicDialog extends Dialog {

	private Handler mHandler = null;

	public ChangePicDialog(final Activity context, int layoutRes, String tittle) {
		super(context, R.style.Theme_dialog);

		setContentView(layoutRes);

		TextView tittleTv = (TextView) findViewById(R.id.tittle);
		tittleTv.setText(tittle);

		TextView carmera = (TextView) findViewById(R.id.carmera);
		carmera.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUtil.startCapture(context);
				ChangePicDialog.this.dismiss();
			}
		});

		TextView select_pic = (TextView) findViewById(R.id.select_pic);
		select_pic.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUtil.gotoSelectImage(context, 1);
				ChangePicDialog.this.dismiss();
			}
		});

		TextView cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangePicDialog.this.dismiss();
			}
		});
	}

	public ChangePicDialog(Activity context, Handler handler, String title) {
		this(context, R.layout.dialog_layout, title);
		mHandler = handler;
	}

}
