/*
 * Shows a swipeable series of guide pages with a row of indicator dots, one dot per page. init
 * reads the launch intent, puts a background image on each page of the SwitchLayout and wires the
 * dots. Page swipes come back through MOnViewChangeListener and dot taps through MOnClickListener,
 * and both go to setCurPoint, which keeps mCurSel and the disabled dot in step. When the intent
 * extra is "ok", an on-screen back button and the back key both return to TabMoreActivity.
 * onDestroy releases the page caches and images.
 */
package com.garrador.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrador.R;
import com.garrador.more.TabMoreActivity;
import com.garrador.util.ImageUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.listener.OnViewChangeListener;

/**
 * 介绍引导界面
 */
public class GuideActivity extends Activity {

	SwitchLayout switchLayout;
	LinearLayout linearLayout;
	int mViewCount;
	int mCurSel;
	ImageView[] mImageView;
	/**
	 * Static, so its value outlives this instance; init resets it on every launch and sets it to
	 * true only when the extra is exactly "ok".
	 */
	public static boolean is_from_more = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);

		overridePendingTransition(R.anim.left_in, R.anim.right_in);
		FusionField.mHistoryActivity.add(this);
		init();
	}

	private void init() {
		try {
			String is_from_more_flag = getIntent().getStringExtra(
					"is_from_more");
			if ("ok".equals(is_from_more_flag)) {
				is_from_more = true;
				ImageView guide_back = (ImageView) findViewById(R.id.guide_back);
				guide_back.setVisibility(View.VISIBLE);
				guide_back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						IntentUtil
								.goToActivity(GuideActivity.this, TabMoreActivity.class);
						finish();
						overridePendingTransition(R.anim.left_out,
								R.anim.right_out);
					}
				});
			} else {
				is_from_more = false;
			}
		} catch (Exception e) {
			// Any failure while reading the intent or wiring the back button is treated as not
			// being launched from the more tab.
			is_from_more = false;
		}

		// Page backgrounds are chosen by position. The switch layout must hold no more than four
		// children, and the indicator layout needs at least as many ImageView children as there
		// are pages, or the loop below fails.
		int[] guideIds = { R.drawable.guide_1, R.drawable.guide_2,
				R.drawable.guide_3, R.drawable.guide_4 };
		switchLayout = (SwitchLayout) findViewById(R.id.guide_switchLayoutID);
		linearLayout = (LinearLayout) findViewById(R.id.guide_linerLayoutID);
		mViewCount = switchLayout.getChildCount();
		mImageView = new ImageView[mViewCount];

		for (int i = 0; i < mViewCount; i++) {
			LinearLayout childLy = (LinearLayout) switchLayout.getChildAt(i);
			childLy.setBackgroundDrawable(ImageUtil.getDrawble(getResources(),
					guideIds[i]));
			// Each page is pre-rendered into a low-quality drawing cache; clearChildrenCache
			// undoes this when the activity is destroyed.
			childLy.setDrawingCacheEnabled(true);
			childLy.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
			childLy.buildDrawingCache(true);
			mImageView[i] = (ImageView) (linearLayout).getChildAt(i);
			mImageView[i].setEnabled(true);
			mImageView[i].setOnClickListener(new MOnClickListener());
			// The tag holds the dot's page index, which MOnClickListener reads back.
			mImageView[i].setTag(Integer.valueOf(i));
		}

		// A disabled dot marks the current page, and page 0 starts as current.
		mCurSel = 0;
		(mImageView[mCurSel]).setEnabled(false);
		switchLayout.setOnViewChangeListener(new MOnViewChangeListener());
	}

	/**
	 * Moves the current marker. With mCurSel 0, setCurPoint(2) re-enables dot 0, disables dot 2
	 * and stores 2; a position that is out of range or unchanged does nothing.
	 */
	private void setCurPoint(int pos) {
		if (pos < 0 || pos > mViewCount - 1 || mCurSel == pos)
			return;
		mImageView[mCurSel].setEnabled(true);
		mImageView[pos].setEnabled(false);
		mCurSel = pos;
	}

	// 释放图片资源
	private void clearChildrenCache() {
		int count = switchLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			LinearLayout childLy = (LinearLayout) switchLayout.getChildAt(i);
			childLy.destroyDrawingCache();
			childLy.setDrawingCacheEnabled(false);
			childLy.buildDrawingCache(false);
			childLy.setBackgroundDrawable(null);
		}
		for (ImageView iv : mImageView) {
			ImageUtil.destoryImagesDraw(iv);
		}
	}

	@Override
	protected void onDestroy() {
		clearChildrenCache();
		super.onDestroy();
		System.gc();
	}

	private class MOnViewChangeListener implements OnViewChangeListener {
		// 页面切换
		@Override
		public void onViewChange(int position) {
			// A position past the last page closes the guide; setCurPoint is still reached but
			// ignores that position because it is out of range.
			if (position < 0 || mCurSel == position) {
				return;
			} else if (position > mViewCount - 1) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
			setCurPoint(position);
		}
	}

	private class MOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Unboxes the index stored by init, marks that dot, then passes the same index to
			// snapToScreen.
			int pos = (Integer) (v.getTag());
			setCurPoint(pos);
			switchLayout.snapToScreen(pos);
		}
	}

	// 按键侦听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here, and only when the guide was launched from the
		// more tab; otherwise the default back handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && is_from_more
				&& event.getRepeatCount() == 0) {
			IntentUtil
					.goToActivity(GuideActivity.this, TabMoreActivity.class);
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
