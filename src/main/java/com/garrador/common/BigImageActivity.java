package com.garrador.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.garrador.R;
import com.garrador.util.view.WebImageView;

import java.io.File;

/**
 * 查看一张大图：local_path(完整路径，或应用files目录下的文件名)有文件时显示本地图片，
 * 否则下载image_url(下载后缓存到本地)。点击图片关闭
 */
public class BigImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_images_item);
		WebImageView imageView = (WebImageView) findViewById(R.id.itemImage);
		imageView.setPlaceholderImage(R.anim.loading);
		String imageUrl = getIntent().getStringExtra("image_url");
		String localPath = getIntent().getStringExtra("local_path");
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(localPath)) {
			File file = localPath.indexOf("/") == -1 ? getFileStreamPath(localPath) : new File(localPath);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
			}
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageUrl(imageUrl);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
