package com.garrador.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.util.constant.FusionField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;

/** My card (我的名片) from the Me tab: its fields, one edited, and a new avatar. */
@RunWith(RobolectricTestRunner.class)
public class MyCardTest {

	@Test
	public void theCardShowsTheServersFieldsAndKeepsAnEditedOneAndANewAvatar() throws Exception {
		String[] users = MeSteps.twoFriends();
		MeSteps.verified(users, "张明", "340104198801010010");
		ActivityController<MySelfInfoActivity> card = MeSteps.openRow(MeSteps.openMe(), "我的名片", MySelfInfoActivity.class);
		assertEquals("张明", value(card.get(), R.id.my_name));
		assertEquals("340104198801010010", value(card.get(), R.id.my_id_num));
		assertEquals(View.VISIBLE, card.get().findViewById(R.id.true_name_view).getVisibility());

		MeSteps.tap(card.get(), "驾驶证号");
		card.pause().stop();
		ActivityController<ModifySelfInfoActivity> modify = MeSteps.next(ModifySelfInfoActivity.class);
		EditText input = (EditText) modify.get().findViewById(R.id.user_name);
		modify.get().findViewById(R.id.add).performClick();
		assertEquals("请输入驾驶证号", input.getHint().toString());
		input.setText("340104200001");
		modify.get().findViewById(R.id.add).performClick();
		Backend.waitFor(() -> modify.get().isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		card.restart().start().resume();
		assertEquals("340104200001", value(card.get(), R.id.my_driver_id));

		card.get().findViewById(R.id.my_face).performClick();
		MeSteps.pickFromDevice(card.get(), Color.ORANGE);
		Backend.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));

		// what the server now holds comes with the next login
		Backend.logIn(RuntimeEnvironment.getApplication(), users[0], "secretA");
		assertEquals("340104200001", FusionField.mUserInfo.getDriverLicense());
		assertTrue(FusionField.mUserInfo.getAvatar().startsWith(Backend.URL + "photo/"));
	}

	/** the value a row of the card shows */
	private static String value(MySelfInfoActivity card, int row) {
		return ((TextView) card.findViewById(row).findViewById(R.id.add_luge_years)).getText().toString();
	}
}
