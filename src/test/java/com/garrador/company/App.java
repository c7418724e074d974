package com.garrador.company;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.TabMainActivity;
import com.garrador.TestApp;
import com.garrador.company.bean.CompanyBean;
import com.garrador.company.request.AddCompanyRequest;
import com.garrador.contacts.ContactUtil;
import com.garrador.login.WelcomeActivity;
import com.garrador.request.GetPartHomeInfoRequest;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import backend.Store;

/** The app from its start to the main screen, and what a user does on the screens it then starts. */
final class App {

	private App() {
	}

	/**
	 * a new user, logged in, whose city is the given one (sent as CitysActivity sends a chosen
	 * city) and who has seen the guide; answers his mobile number
	 */
	static String user(String city, String cityCode) throws Exception {
		Application app = TestApp.reset();
		screens.clear();
		Backend.start();
		String mobile = Backend.newUser(app, "secret1");
		GetPartHomeInfoRequest chooseCity = new GetPartHomeInfoRequest(app, new Backend.Inbox());
		chooseCity.createPara(city, cityCode, "");
		HttpUtils.sendGetRequestZip(chooseCity);
		Backend.waitFor(() -> city.equals(FusionField.mUserInfo.getCity()));
		SharedUtil.saveSharedData(app, "is_guide_offset", "ok");
		return mobile;
	}

	/** the app started as Android starts it: it logs the saved user in and settles on the main screen */
	static TabMainActivity start() throws Exception {
		String city = FusionField.mUserInfo.getCity();
		// the contacts are read anew from this run's device
		ContactUtil.getInstance(RuntimeEnvironment.getApplication()).destoryInstance();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		TabMainActivity main = next(TabMainActivity.class);
		TextView shown = (TextView) main.findViewById(R.id.tab_top_right_city_tv);
		Backend.waitFor(() -> city.equals(shown.getText().toString()) && !FusionField.allCity.isEmpty());
		return main;
	}

	/** the next screen the app starts, which must be of the given class, opened by the host */
	static <T extends Activity> T next(Class<T> screen) throws Exception {
		Intent intent = Backend.nextScreen();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/** the screen opened by the host with the intent */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.put(controller.get(), controller);
		return controller.get();
	}

	/** the screen, once shown, as Android creates it again when the device turns */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T turn(T screen) {
		shadowOf(Looper.getMainLooper()).idle();
		ActivityController<T> controller = ((ActivityController<T>) screens.remove(screen)).recreate();
		screens.put(controller.get(), controller);
		return controller.get();
	}

	/** the user is back on the screen, the one above it closed */
	static void back(Activity screen) {
		screens.get(screen).pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

	/** taps a view of the screen */
	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the row of a list or grid at the position, as the list shows it */
	static View row(AdapterView<?> list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return list.getAdapter().getView(position, null, list);
	}

	/** taps the row of a list or grid whose text view (id) reads the text; the row is answered */
	static View tapRow(AdapterView<?> list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			TextView label = (TextView) row.findViewById(id);
			if (label != null && text.equals(label.getText().toString())) {
				list.performItemClick(row, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** the position of the row whose text view (id) reads the text, -1 if none */
	static int find(AdapterView<?> list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView label = (TextView) row(list, i).findViewById(id);
			if (label != null && text.equals(label.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** the positive button of the dialog the screen shows */
	static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the page at the url, as a WebView fetches it */
	static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** the company of the backend, by its name (the operator's companies are there from the start) */
	static String companyId(String name) {
		for (Store.Company company : companies().values()) {
			if (name.equals(company.name)) {
				return company.id;
			}
		}
		throw new AssertionError("no company " + name);
	}

	/** the company of the backend, by its id */
	static Store.Company company(String id) {
		return companies().get(id);
	}

	private static Map<String, Store.Company> companies() {
		return ReflectionHelpers.getStaticField(Store.class, "companies");
	}

	/** ManuallyActivity's request: a company entered by hand becomes the user's partner */
	static void enter(String companyName, String city) throws Exception {
		CompanyBean company = new CompanyBean();
		company.setLocation(city);
		company.setCompanyName(companyName);
		company.setContact_name("王经理");
		company.setContact_telephone("13905510001");
		company.setDescribe("");
		send("", false, company, 221);
	}

	/** LocalCompaniesAdapter's request: the company (by id) becomes the user's partner */
	static void add(String companyId) throws Exception {
		send(companyId, true, null, 211);
	}

	private static void send(String id, boolean byId, CompanyBean company, int ok) throws Exception {
		Backend.Inbox inbox = new Backend.Inbox();
		AddCompanyRequest add = new AddCompanyRequest(RuntimeEnvironment.getApplication(), inbox);
		add.createPara(id, byId, "王经理", "1", company);
		if (byId) {
			HttpUtils.sendGetRequest(add);
		} else {
			HttpUtils.sendPostRequest(add);
		}
		assertEquals(ok, inbox.next().what);
	}
}
