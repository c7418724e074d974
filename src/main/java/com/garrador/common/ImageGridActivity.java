package com.garrador.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.adapter.ImageBucketAdapter;
import com.garrador.news.util.NewsContent;
import com.garrador.util.imageframe.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个相册中的图片，最多选need_photo_num张。点"完成"时所选图片的路径存入NewsContent.selectedImgPathMap(图片ID -> 路径)后关闭
 */
public class ImageGridActivity extends Activity {

	private static final int THUMB_HEIGHT = 200;
	private List<ImageItem> dataList;
	private int maxNum;
	/** 已选的图片，按选中的先后 */
	private Map<String, String> selected = new LinkedHashMap<String, String>();
	private Map<String, Bitmap> thumbs = new HashMap<String, Bitmap>();
	private Button doneButton;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_grid_layout);
		overridePendingTransition(R.anim.left_in, R.anim.right_in);
		dataList = (List<ImageItem>) getIntent().getSerializableExtra("my_image_list");
		if (dataList == null) {
			dataList = new ArrayList<ImageItem>();
		}
		maxNum = getIntent().getIntExtra("need_photo_num", 0);

		((TextView) findViewById(R.id.tab_tittle)).setText("选择图片");
		ImageButton back = (ImageButton) findViewById(R.id.tab_top_left_but);
		back.setVisibility(View.VISIBLE);
		back.setBackgroundResource(R.drawable.go_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		doneButton = (Button) findViewById(R.id.done_button);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected.size() > 0) {
					NewsContent.selectedImgPathMap = selected;
				}
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
		showCount();

		GridView gridView = (GridView) findViewById(R.id.gridview);
		final GridAdapter adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = dataList.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					selected.remove(item.imageId);
				} else if (selected.size() >= maxNum) {
					Toast.makeText(ImageGridActivity.this, "最多只能选择" + maxNum + "张图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					item.isSelected = true;
					selected.put(item.imageId, item.imagePath);
				}
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
	}

	private void showCount() {
		doneButton.setText("完成(" + selected.size() + "/" + maxNum + ")");
	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.image_grid_item, null);
			}
			ImageItem item = dataList.get(position);
			((ImageView) convertView.findViewById(R.id.image))
					.setImageBitmap(ImageBucketAdapter.getThumb(item, THUMB_HEIGHT, thumbs));
			convertView.findViewById(R.id.isselected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
