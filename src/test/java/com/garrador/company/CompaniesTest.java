package com.garrador.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrador.AddressBook;
import com.garrador.Backend;
import com.garrador.R;
import com.garrador.TabMainActivity;
import com.garrador.common.ManuallyActivity;
import com.garrador.common.SayHelloActivity;
import com.garrador.common.ScanQRCodeActivity;
import com.garrador.company.bean.CompanyBean;
import com.garrador.db.CompanyDBHelper;
import com.garrador.db.DBManager;
import com.garrador.friend.FriendDetailActivity;
import com.garrador.util.CityUtil;
import com.garrador.util.IntentUtil;
import com.garrador.util.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import backend.Store;

/** The partner and local companies, from the main screen's tiles. */
@RunWith(RobolectricTestRunner.class)
public class CompaniesTest {

	@Test
	public void myPartnerCompaniesAreRefreshedFromTheServerAndPagedMyCityFirst() throws Exception {
		String me = App.user("合肥", "340100");
		TabMainActivity main = App.start();
		for (int i = 1; i <= 11; i++) {
			App.enter("合肥第" + i + "物流", "合肥");
		}
		App.enter("北京远通物流", "北京");

		App.tap(main, R.id.all_companies);
		TabCompaniesActivity companies = App.next(TabCompaniesActivity.class);
		ListView list = (ListView) companies.findViewById(R.id.company_list_view);
		TextView footer = (TextView) companies.findViewById(R.id.listview_foot_more);
		assertEquals("暂无合作公司，点击右上角按钮尝试添加。", footer.getText().toString());

		pullDown(list);
		toast("获取数据成功");
		assertEquals(10, rows(list));
		assertEquals("查看更多", footer.getText().toString());

		scrollToEnd(list);
		assertEquals(12, rows(list));
		assertEquals("北京远通物流", ((CompanyBean) list.getItemAtPosition(12)).getCompanyName());
		assertEquals("已全部加载", footer.getText().toString());

		pullDown(list);
		toast("已经是全部的物流公司啦!");

		// his password was changed on another phone: the server's refusal is shown
		SharedUtil.saveLoginInfo(companies, me, "changed", true, true);
		pullDown(list);
		toast("请先登录");
	}

	@Test
	public void theCompaniesOfMyCityAreListedAndOneIsAddedAsPartnerOnce() throws Exception {
		String me = App.user("合肥", "340100");
		TabMainActivity main = App.start();
		App.tap(main, R.id.local_company);
		LocalCompaniesActivity local = App.next(LocalCompaniesActivity.class);
		assertEquals("合肥", text(local, R.id.tab_top_right_city_tv));
		App.tap(local, R.id.prompt_div);
		assertEquals(View.GONE, local.findViewById(R.id.show_prompt).getVisibility());

		ListView list = (ListView) local.findViewById(R.id.local_company_view_list);
		View row = App.row(list, App.find(list, R.id.company_name, "合肥皖运物流有限公司"));
		assertEquals("合肥-上海、合肥-武汉", text(row, R.id.company_line));
		assertEquals(View.VISIBLE, row.findViewById(R.id.company_credit_index).getVisibility());
		TextView action = (TextView) row.findViewById(R.id.company_action_text);
		assertEquals("添加", action.getText().toString());
		action.performClick();
		App.confirm();
		toast("您成功添加合作企业,请等待对方同意!");
		assertTrue(Store.user(me).partners.contains(App.companyId("合肥皖运物流有限公司")));

		// the list still offers it: the server refuses a second add, and the screen says so
		action.performClick();
		App.confirm();
		toast("添加合作企业失败!");
	}

	@Test
	public void aCheckInWithAPartnerCompanyReachesItAndIsCounted() throws Exception {
		App.user("合肥", "340100");
		App.add(App.companyId("合肥皖运物流有限公司"));
		TabMainActivity main = App.start();
		App.tap(main, R.id.local_company);
		LocalCompaniesActivity local = App.next(LocalCompaniesActivity.class);
		ListView list = (ListView) local.findViewById(R.id.local_company_view_list);
		View row = App.row(list, App.find(list, R.id.company_name, "合肥皖运物流有限公司"));
		TextView action = (TextView) row.findViewById(R.id.company_action_text);
		assertEquals("报到", action.getText().toString());
		action.performClick();

		LocalCompanyReportActivity report = App.next(LocalCompanyReportActivity.class);
		assertEquals("报到(1)", text(report, R.id.go_report_view));
		App.tap(report, R.id.go_report_view);
		SayHelloActivity hello = App.next(SayHelloActivity.class);
		GridView quick = (GridView) hello.findViewById(R.id.quick_msg);
		App.row(quick, 0).performClick();
		String message = ((EditText) hello.findViewById(R.id.input_msg)).getText().toString();
		assertEquals("老板好，我到了，请多关照！", message);
		App.tap(hello, R.id.next_action);

		ReportSuccessActivity done = App.next(ReportSuccessActivity.class);
		assertEquals("1", text(done, R.id.success_number));
		assertTrue(Backend.lastSms("13900030004").endsWith("向合肥皖运物流有限公司报到：" + message));
	}

	@Test
	public void aFriendsCompanyNotStoredHereIsFetchedShownAndJoined() throws Exception {
		String friend = App.user("合肥", "340100");
		String beijing = App.companyId("北京顺达物流有限公司");
		App.add(beijing);
		String me = App.user("合肥", "340100");
		Backend.befriend(RuntimeEnvironment.getApplication(), me, friend, "secret1");
		Backend.logIn(RuntimeEnvironment.getApplication(), me, "secret1");
		TabMainActivity main = App.start();

		// the friend's companies in his profile (FriendDetailCompaniesAdapter) open it so
		CompanyBean ofFriend = new CompanyBean();
		ofFriend.setCompanyId(beijing);
		ofFriend.setFromUserName(friend);
		IntentUtil.gotoCompanyDetailActivity(main, ofFriend);
		CompanyDetailActivity detail = App.next(CompanyDetailActivity.class);
		Backend.waitFor(() -> "北京顺达物流有限公司".equals(text(detail, R.id.company_name)));
		assertEquals("地址：北京", text(detail, R.id.company_address));
		assertEquals("13900010001", text(detail, R.id.company_num_1));
		assertEquals("010-65231001", text(detail, R.id.company_num_2));
		assertEquals("挺好(0)", text(detail, R.id.company_detail_good));

		GridView friends = (GridView) detail.findViewById(R.id.company_friends);
		friends.performItemClick(App.row(friends, 0), 0, 0);
		Intent profile = Backend.nextScreen();
		assertEquals(FriendDetailActivity.class.getName(), profile.getComponent().getClassName());

		assertEquals("建立合作", text(detail, R.id.go_report_view));
		App.tap(detail, R.id.go_report_view);
		App.confirm();
		toast("您成功添加合作企业，请等待对方同意。");
		assertTrue(Store.user(me).partners.contains(beijing));
	}

	@Test
	public void partnersAreAddedFromTheHubByContactAndByHandThenListed() throws Exception {
		App.user("合肥", "340100");
		AddressBook.holds(new String[] { "1", "李老板", "+86 139 0551 2233" });
		TabMainActivity main = App.start();
		App.tap(main, R.id.all_companies);
		TabCompaniesActivity companies = App.next(TabCompaniesActivity.class);
		App.tap(companies, R.id.tab_top_right_tv);
		App.tap(companies, R.id.add_cooperation_company);
		AddCompanyActivity hub = App.next(AddCompanyActivity.class);

		App.tap(hub, R.id.scan_qrcode);
		Intent scan = Backend.nextScreen();
		assertEquals(ScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals("MY_PARTNER_ORG", scan.getStringExtra("action"));

		App.tap(hub, R.id.add_friend_by_input);
		AddCompanyByLocalContactsActivity contacts = App.next(AddCompanyByLocalContactsActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.local_contacts_listview);
		View row = App.row(list, App.find(list, R.id.display_name, "李老板"));
		assertEquals("13905512233", text(row, R.id.show_number));
		row.findViewById(R.id.action_text).performClick();
		ManuallyActivity byContact = App.next(ManuallyActivity.class);
		assertEquals("李老板", text(byContact, R.id.name));
		assertEquals("13905512233", text(byContact, R.id.phone_number));
		App.tap(byContact, R.id.manually_ok);
		assertEquals("公司名字不能为空", ((EditText) byContact.findViewById(R.id.company_name)).getHint().toString());
		fill(byContact, "合肥李记货运", null, null, "合肥");
		App.tap(byContact, R.id.manually_ok);
		toast("您成功添加合作企业");
		assertTrue(byContact.isFinishing());

		App.tap(hub, R.id.add_friend_by_local_contacts);
		ManuallyActivity byHand = App.next(ManuallyActivity.class);
		fill(byHand, "芜湖江城物流", "赵经理", "13905530001", "芜湖");
		App.tap(byHand, R.id.manually_ok);
		// the first add left the same toast: the screen closes once the second one is done
		Backend.waitFor(byHand::isFinishing);
		toast("您成功添加合作企业");

		ListView partners = (ListView) companies.findViewById(R.id.company_list_view);
		pullDown(partners);
		toast("获取数据成功");
		assertEquals(2, rows(partners));
		assertEquals("合肥李记货运", ((CompanyBean) partners.getItemAtPosition(1)).getCompanyName());
		assertEquals("芜湖江城物流", ((CompanyBean) partners.getItemAtPosition(2)).getCompanyName());
	}

	@Test
	public void aCompanyEnteredByHandIsEditedAndItsDetailShowsTheChange() throws Exception {
		App.user("合肥", "340100");
		App.enter("合肥皖通物流", "合肥");
		TabMainActivity main = App.start();
		App.tap(main, R.id.all_companies);
		TabCompaniesActivity companies = App.next(TabCompaniesActivity.class);
		ListView list = (ListView) companies.findViewById(R.id.company_list_view);
		App.tapRow(list, R.id.company_name, "合肥皖通物流");
		CompanyDetailActivity detail = App.next(CompanyDetailActivity.class);
		assertEquals("报到", text(detail, R.id.go_report_view));
		App.tap(detail, R.id.tab_top_right_tv);
		assertEquals(View.GONE, detail.findViewById(R.id.share_company).getVisibility());
		App.tap(detail, R.id.update_company);

		ModifyCompanyInfoActivity edit = App.turn(App.next(ModifyCompanyInfoActivity.class));
		assertEquals("合肥皖通物流", text(edit, R.id.company_name));
		assertEquals("合肥", ((Spinner) edit.findViewById(R.id.city_spinnered)).getSelectedItem());
		// the same company, as another account on this phone keeps it
		String id = ((CompanyBean) list.getItemAtPosition(1)).getCompanyId();
		ContentValues otherAccounts = new ContentValues();
		otherAccounts.put(CompanyDBHelper.CURRENT_USER_NAME, "13900000000");
		otherAccounts.put(CompanyDBHelper.COMPANY_ID, id);
		otherAccounts.put(CompanyDBHelper.COMPANY_NAME, "合肥皖通物流");
		new CompanyDBHelper(edit).insertCompanys(new ArrayList<>(Arrays.asList(otherAccounts)));
		fill(edit, "合肥皖通物流有限公司", null, "13905519999", null);
		App.tap(edit, R.id.manually_ok);
		toast("修改成功");

		App.tapRow(list, R.id.company_name, "合肥皖通物流");
		CompanyDetailActivity changed = App.next(CompanyDetailActivity.class);
		assertEquals("合肥皖通物流有限公司", text(changed, R.id.company_name));
		assertEquals("13905519999", text(changed, R.id.company_num_1));
		assertEquals("13905519999", App.company(id).contactMobile);
		try (Cursor other = DBManager.getReadableDBConnection(edit).query("company_table", null,
				"current_user_name=?", new String[] { "13900000000" }, null, null, null)) {
			other.moveToFirst();
			assertEquals("合肥皖通物流", other.getString(other.getColumnIndex(CompanyDBHelper.COMPANY_NAME)));
		}
	}

	/** types into the company form (null leaves a field) and picks the city */
	private static void fill(android.app.Activity form, String company, String contact, String mobile, String city) {
		String[] values = { company, contact, mobile };
		int[] ids = { R.id.company_name, R.id.name, R.id.phone_number };
		for (int i = 0; i < ids.length; i++) {
			if (values[i] != null) {
				((EditText) form.findViewById(ids[i])).setText(values[i]);
			}
		}
		if (city != null) {
			Spinner cities = (Spinner) form.findViewById(R.id.city_spinnered);
			cities.setSelection(Arrays.asList(CityUtil.getCityList()).indexOf(city));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** waits for the toast */
	static void toast(String text) throws InterruptedException {
		Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** the rows of a list, without its header and footer */
	static int rows(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** the list scrolled to its top, then a finger drawn down it */
	static void pullDown(ListView list) {
		scroll(list, -1);
		long now = android.os.SystemClock.uptimeMillis();
		int[] ys = { 5, 150, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 * i, actions[i], 50, ys[i], 0));
		}
	}

	/** the list scrolled to its footer, where the scroll comes to rest */
	static void scrollToEnd(ListView list) {
		scroll(list, 1).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the list scrolled to its top (-1) or its end (1) as a finger scrolls it; answers its scroll listener */
	private static AbsListView.OnScrollListener scroll(ListView list, int direction) {
		for (int i = 0; i < 50 && list.canScrollList(direction); i++) {
			list.scrollListBy(direction * list.getHeight() / 2);
		}
		return ReflectionHelpers.getField(list, "mOnScrollListener");
	}
}
