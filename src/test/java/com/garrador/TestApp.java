package com.garrador;

import android.app.Application;

import com.garrador.bean.LocationBean;
import com.garrador.db.DBManager;
import com.garrador.util.listener.MyLocationUtil;
import com.garrador.util.constant.FusionField;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric starts a new application for each test, but the app's statics live on: this puts
 * the ones that hold the previous test's context back to a first start.
 */
public final class TestApp {

	private TestApp() {
	}

	public static Application reset() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		FusionField.mGlobalContext = app;
		Field dbManager = DBManager.class.getDeclaredField("dbManager");
		dbManager.setAccessible(true);
		dbManager.set(null, null);
		FusionField.locationInfo = new LocationBean();
		Field location = MyLocationUtil.class.getDeclaredField("instance");
		location.setAccessible(true);
		location.set(null, null);
		return app;
	}
}
