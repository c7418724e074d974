package com.garrador.util.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 积分进度条，进度以滚动的方式显示
 */
public class VoteProgressBar extends ProgressBar {

	private static final long ROLL_DURATION = 1000;

	private ValueAnimator mRoll;

	public VoteProgressBar(Context context) {
		this(context, null);
	}

	public VoteProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	/**
	 * 进度从from滚动到to
	 */
	public void startRoll(int from, int to) {
		if (mRoll != null) {
			mRoll.cancel();
		}
		mRoll = ValueAnimator.ofInt(from, to);
		mRoll.setDuration(ROLL_DURATION);
		mRoll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setProgress((Integer) animation.getAnimatedValue());
			}
		});
		mRoll.start();
	}
}
