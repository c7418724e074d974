package com.garrador.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.adapter.BigImageAdapter;

/**
 * 左右滑动查看一组大图(extras：urls图片地址数组，index先显示的一张)，下方显示第几张，点击图片关闭
 */
public class BigImageListActivity extends Activity {

	private String[] urls;
	private TextView indexText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.big_image_list_layout);
		urls = getIntent().getStringArrayExtra("urls");
		if (urls == null) {
			urls = new String[0];
		}
		int index = getIntent().getIntExtra("index", 0);
		indexText = (TextView) findViewById(R.id.big_img_index);
		Gallery gallery = (Gallery) findViewById(R.id.big_img_gallery);
		BigImageAdapter adapter = new BigImageAdapter(this, handler, urls);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(adapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showIndex(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		if (index > 0 && index < urls.length) {
			gallery.setSelection(index);
		}
		showIndex(gallery.getSelectedItemPosition());
	}

	private void showIndex(int position) {
		indexText.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
	}

	/** BigImageAdapter点击图片时发送0：关闭 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				finish();
			}
		}
	};
}
