/*
 * Base activity that hides the window title and turns the back key into a double-press exit: a
 * first press shows a toast, and a second press within 1.5 seconds clears
 * BaseApplication.isInputSetCity and moves the task to the background instead of finishing.
 */
package com.garrador.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.garrador.BaseApplication;

public class BaseActivity extends Activity {

	private long exitTime = 0;
	protected Context curContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		curContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Because exitTime starts at 0, the first press always passes this test; presses 1000
			// ms apart take the else branch, while presses 2000 ms apart show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 1500) {
				Toast.makeText(this, "再次点击返回，将退出到桌面",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {	
				BaseApplication.isInputSetCity = false;
				// With false, the task moves back only when this activity is the root of its task.
				moveTaskToBack(false);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
