package com.garrador.util.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/**
 * 按钮，提供按下/选中状态背景
 */
public class MyButtonView extends Button {

	public MyButtonView(Context context) {
		super(context);
	}

	/**
	 * @param ids 背景图片：{正常, 按下, 选中}
	 */
	public StateListDrawable setSelector(Context context, Integer[] ids) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
				context.getResources().getDrawable(ids[1]));
		selector.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled },
				context.getResources().getDrawable(ids[2]));
		selector.addState(new int[] {}, context.getResources().getDrawable(ids[0]));
		return selector;
	}
}
