/*
 * Shows image buckets from AlbumHelper in a grid, and tapping one opens ImageGridActivity with
 * that bucket's image list and the requested photo count. Before loading, onCreate clears the
 * static NewsContent.selectedImgPathMap. On each resume the screen closes itself if that map holds
 * entries by then. Every close goes through the handler message CLOSE_MY_SELF, which finishes the
 * activity with a slide-out animation.
 */
package com.garrador.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrador.R;
import com.garrador.adapter.ImageBucketAdapter;
import com.garrador.news.util.NewsContent;
import com.garrador.util.imageframe.AlbumHelper;
import com.garrador.util.imageframe.ImageBucket;

import java.io.Serializable;
import java.util.List;

public class MulSelectPicActivity extends Activity {

	private List<ImageBucket> dataList;
	private GridView gridView;
	private ImageBucketAdapter adapter;// 自定义的适配器
	private AlbumHelper helper;
	/**
	 * Read from the launching intent's need_photo_num extra, defaulting to 0, and passed on
	 * unchanged to each ImageGridActivity.
	 */
	private int curSelectMax;
	private final int CLOSE_MY_SELF = -11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_bucket_layout);
		overridePendingTransition(R.anim.left_in, R.anim.right_in);
		// Reset before initData so that a map left over from an earlier pick cannot make onResume
		// close this screen straight away.
		NewsContent.selectedImgPathMap = null;
		initData();
		initView();
	}

	private void initView() {
		TextView tittle = (TextView) findViewById(R.id.tab_tittle);
		tittle.setText("选择相框");
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
		topLeftBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				handler.sendEmptyMessage(CLOSE_MY_SELF);
			}
		});
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(this, handler,dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MulSelectPicActivity.this,
						ImageGridActivity.class);
				// The cast to Serializable fails at runtime unless the bucket's list instance
				// actually implements it.
				intent.putExtra("my_image_list",
						(Serializable) dataList.get(position).imageList);
				intent.putExtra("need_photo_num", curSelectMax);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		curSelectMax = getIntent().getIntExtra("need_photo_num", 0);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		dataList = helper.getImagesBucketList(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 if(NewsContent.selectedImgPathMap!=null&&NewsContent.selectedImgPathMap.size()>0){
			 handler.sendEmptyMessage(CLOSE_MY_SELF);
		 }
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE_MY_SELF:
				MulSelectPicActivity.this.finish();
				// Called after finish so the exit uses the slide-out animation instead of the
				// default transition.
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;
			default:
				break;
			}
		}
	};
}
