package com.garrador.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.more.WebViewActivity;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My honours (我的荣誉) from the Me tab, also on a later start that has not opened 更多. */
@RunWith(RobolectricTestRunner.class)
public class MyGradesTest {

	@Test
	public void honoursShowTheVerifiedScoreAndBadgeAlsoOnALaterStartWithoutTheMoreMenu() throws Exception {
		String[] users = MeSteps.twoFriends();
		MeSteps.verified(users, "张明", "340104198801010010");
		for (int start = 1; start <= 2; start++) {
			MyGradesActivity grades = MeSteps.openRow(MeSteps.openMe(), "我的荣誉", MyGradesActivity.class).get();
			ProgressBar score = (ProgressBar) grades.findViewById(R.id.grade_progressBar);
			Backend.waitFor(() -> {
				MeSteps.draw();
				return score.getProgress() == 20;
			});
			LinearLayout badges = (LinearLayout) grades.findViewById(R.id.badge_list_ly);
			assertEquals(View.VISIBLE, badges.getChildAt(0).getVisibility());
			assertEquals(View.GONE, badges.getChildAt(1).getVisibility());

			grades.findViewById(R.id.get_fen).performClick();
			Intent page = Backend.nextScreen();
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals("积分说明", page.getStringExtra("tittle"));
			assertEquals(SharedUtil.getBaseDataInfo(grades).getIntegral_url(), page.getStringExtra("url"));
			// a later start: the process is new, its settings and menus are stored
			FusionField.itemsMap.clear();
			FusionField.myInfoitemsMap.clear();
		}
	}
}
