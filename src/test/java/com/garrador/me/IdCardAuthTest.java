package com.garrador.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.util.constant.FusionField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The ID-card verification from my card, and its result. */
@RunWith(RobolectricTestRunner.class)
public class IdCardAuthTest {

	@Test
	public void aWrongIdNumberIsRefusedAndARightOneShowsTheVerifiedIdentity() throws Exception {
		MeSteps.twoFriends();
		MySelfInfoActivity card = MeSteps.openRow(MeSteps.openMe(), "我的名片", MySelfInfoActivity.class).get();
		MeSteps.tap(card, "实名认证");
		IdCardAuthActivity auth = MeSteps.next(IdCardAuthActivity.class).get();
		((EditText) auth.findViewById(R.id.name)).setText("张明");
		EditText number = (EditText) auth.findViewById(R.id.id_card_no);
		number.setText("340104198801010011");
		auth.findViewById(R.id.sure).performClick();
		Backend.waitFor(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", FusionField.mUserInfo.getIdNumber());

		number.setText("340104198801010010");
		auth.findViewById(R.id.sure).performClick();
		Intent result = Backend.nextScreen();
		assertEquals(ShowResActivity.class.getName(), result.getComponent().getClassName());
		ShowResActivity shown = Robolectric.buildActivity(ShowResActivity.class, result).setup().get();
		assertEquals("姓名:张明", text(shown, R.id.friend_name));
		assertEquals("身份证:340104198801010010", text(shown, R.id.id_card_num));
		assertEquals("出生年月:1988-01-01", text(shown, R.id.brithday));
		assertEquals("发证机关:安徽公安机关", text(shown, R.id.address));
		shown.findViewById(R.id.sure).performClick();
		assertTrue(shown.isFinishing());
	}

	private static String text(ShowResActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
