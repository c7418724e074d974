package com.garrador.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.city.CitysActivity;
import com.garrador.more.ModifyCarNummber;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;

/** My truck (我的车辆) from the Me tab: the plate, an attribute, the photos and the route. */
@RunWith(RobolectricTestRunner.class)
public class MyTruckTest {

	@Test
	public void plateLengthAndPhotosAreKeptAndTheRouteRowOpensTheCitiesToChooseIt() throws Exception {
		String[] users = MeSteps.twoFriends();
		ActivityController<MyCarInfoActivity> truck = MeSteps.openRow(MeSteps.openMe(), "我的车辆", MyCarInfoActivity.class);

		// the plate: the province from its keys, then a letter and numbers from the keyboard
		ActivityController<ModifyCarNummber> plate = edit(truck, "车牌号码:", ModifyCarNummber.class);
		MeSteps.tapItem((GridView) plate.get().findViewById(R.id.city_gridview), "皖");
		for (int key : new int[] { R.id.a, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5 }) {
			plate.get().findViewById(key).performClick();
		}
		plate.get().findViewById(R.id.save).performClick();
		back(truck, plate.get(), "车牌修改成功");
		assertEquals("皖A12345", value(truck, R.id.car_num_view));

		ActivityController<ModifyCarInfoList> length = edit(truck, "车\t    长:", ModifyCarInfoList.class);
		MeSteps.tapItem((ListView) length.get().findViewById(R.id.list_view), "9.6米");
		back(truck, length.get(), "修改成功");
		assertEquals("9.6米", value(truck, R.id.car_length_view));

		MeSteps.tap(truck.get(), "车头照片");
		MeSteps.pickFromDevice(truck.get(), Color.RED);
		Backend.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		MeSteps.tap(truck.get(), "车身照片");
		MeSteps.pickFromDevice(truck.get(), Color.BLUE);
		Backend.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));

		MeSteps.tap(truck.get(), "线\t    路:");
		Intent route = Backend.nextScreen();
		assertEquals(CitysActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("set_my_direction", route.getStringExtra("set_line"));

		// what the server now holds comes with the next login
		Application app = RuntimeEnvironment.getApplication();
		Backend.logIn(app, users[0], "secretA");
		assertEquals("皖A12345", FusionField.mUserInfo.getCarPlateNumber());
		assertEquals("9.6米", FusionField.mUserInfo.getCarLength());
		String body = FusionField.mUserInfo.getCar_body_url();
		assertTrue(body.startsWith(Backend.URL + "photo/"));
		assertTrue(FusionField.mUserInfo.getCar_head_url().startsWith(Backend.URL + "photo/"));
		assertEquals(body, SharedUtil.getSharedData(app, "my_car_body_url"));
	}

	/** taps the row of my truck, which opens the screen that edits it */
	private static <T extends Activity> ActivityController<T> edit(ActivityController<MyCarInfoActivity> truck,
			String row, Class<T> screen) throws Exception {
		MeSteps.tap(truck.get(), row);
		truck.pause().stop();
		return MeSteps.next(screen);
	}

	/** the editing screen closes with the toast, and my truck shows again */
	private static void back(ActivityController<MyCarInfoActivity> truck, Activity editor, String toast)
			throws Exception {
		Backend.waitFor(editor::isFinishing);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		truck.restart().start().resume();
	}

	private static String value(ActivityController<MyCarInfoActivity> truck, int row) {
		return ((TextView) truck.get().findViewById(row).findViewById(R.id.add_luge_years)).getText().toString();
	}
}
