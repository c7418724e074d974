package com.garrador.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.TabMainActivity;
import com.garrador.city.CitysActivity;
import com.garrador.city.SearchActivity;
import com.garrador.util.CityUtil;
import com.garrador.util.constant.FusionField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** The city screen in city mode and in route mode, and the rules between them. */
@RunWith(RobolectricTestRunner.class)
public class CitiesTest {

	@Test
	public void anotherCityIsChosenFromTheListAndBySearchAndTheMainScreenAndLocalListsFollow() throws Exception {
		String me = App.user("合肥", "340100");
		TabMainActivity main = App.start();
		App.tap(main, R.id.tab_top_right_city_tv);
		CitysActivity cities = App.next(CitysActivity.class);
		assertEquals("设置常用城市", CompaniesTest.text(cities, R.id.tab_tittle));
		GridView grid = (GridView) cities.findViewById(R.id.city_gridview);
		assertEquals(List.of("合肥", ""), tiles(grid));

		// from the list: the hot city 北京
		SearchActivity search = add(cities, grid);
		tapCell(search, "北京");
		App.back(cities);
		// by search: a name, pinyin initials, and one that matches nothing
		search = add(cities, grid);
		assertEquals(List.of("广州"), found(search, "广州"));
		found(search, "xyz");
		CompaniesTest.toast("没有搜到相关城市");
		assertEquals(List.of("赣州", "广州"), found(search, "gz"));
		App.tapRow((ListView) search.findViewById(R.id.res_list_view), R.id.city, "广州");
		assertTrue(search.isFinishing());
		App.back(cities);
		assertEquals(List.of("合肥", "北京", "广州", ""), tiles(grid));

		App.tapRow(grid, R.id.city, "广州");
		Backend.waitFor(cities::isFinishing);
		assertEquals("广州", FusionField.mUserInfo.getCity());
		assertEquals("广州", Store.user(me).city);
		App.back(main);
		assertEquals("广州", CompaniesTest.text(main, R.id.tab_top_right_city_tv));
		assertTrue(CompaniesTest.text(main, R.id.local_company_1).matches("广州有\\d+家物流企业"));
		App.tap(main, R.id.local_company);
		LocalCompaniesActivity local = App.next(LocalCompaniesActivity.class);
		assertEquals("广州", CompaniesTest.text(local, R.id.tab_top_right_city_tv));
		ListView list = (ListView) local.findViewById(R.id.local_company_view_list);
		assertTrue(App.find(list, R.id.company_name, "广州南粤货运有限公司") >= 0);
		assertEquals(-1, App.find(list, R.id.company_name, "合肥皖运物流有限公司"));
	}

	@Test
	public void withNoLocatedCityTheFirstSavedCityCanBeDeleted() throws Exception {
		App.user("合肥", "340100");
		TabMainActivity main = App.start();
		App.tap(main, R.id.tab_top_right_city_tv);
		CitysActivity cities = App.next(CitysActivity.class);
		GridView grid = (GridView) cities.findViewById(R.id.city_gridview);
		App.tap(cities, R.id.tab_top_right_but);
		View first = App.row(grid, 0);
		assertEquals(View.GONE, first.findViewById(R.id.auto_loc).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.image_delete).getVisibility());
		first.findViewById(R.id.image_delete).performClick();
		assertEquals(List.of(""), tiles(grid));
	}

	@Test
	public void myRouteIsSetByPinyinSearchAndTheServerHoldsIt() throws Exception {
		String me = App.user("合肥", "340100");
		TabMainActivity main = App.start();
		CitysActivity route = App.open(CitysActivity.class, routeScreen(main));
		assertEquals("设置车辆路线", CompaniesTest.text(route, R.id.tab_tittle));
		GridView grid = (GridView) route.findViewById(R.id.city_gridview);
		assertEquals(List.of("全国", ""), tiles(grid));

		SearchActivity search = add(route, grid);
		found(search, "sh");
		ListView results = (ListView) search.findViewById(R.id.res_list_view);
		App.tapRow(results, R.id.city, "上海");
		App.back(route);
		assertEquals(List.of("上海", ""), tiles(grid));

		App.tap(route, R.id.tab_top_left_but);
		CompaniesTest.toast("线路修改成功");
		assertTrue(route.isFinishing());
		assertEquals("上海", Store.user(me).direction);
	}

	@Test
	public void inRouteModeATappedCityIsNotChosenAndTheRouteIsSentOnLeaving() throws Exception {
		String me = App.user("合肥", "340100");
		TabMainActivity main = App.start();
		CitysActivity route = App.open(CitysActivity.class, routeScreen(main));
		GridView grid = (GridView) route.findViewById(R.id.city_gridview);
		tapCell(add(route, grid), "北京");
		App.back(route);
		App.tapRow(grid, R.id.city, "北京");
		assertFalse(route.isFinishing());
		assertEquals("合肥", FusionField.mUserInfo.getCity());

		App.tap(route, R.id.tab_top_left_but);
		Backend.waitFor(route::isFinishing);
		assertEquals("北京", Store.user(me).direction);
	}

	@Test
	public void routeCitiesGivenByCodeAreSavedWithTheNamesOfTheCityTable() throws Exception {
		App.user("合肥", "340100");
		App.start();
		FusionField.areaToNameMap.clear();
		List<String> names = new ArrayList<String>();
		for (ContentValues city : CityUtil.saveMyDirection(RuntimeEnvironment.getApplication(), "310100,340100")) {
			names.add(city.getAsString("city_name"));
		}
		assertEquals(List.of("上海", "合肥"), names);
	}

	/** the Intent me/MyCarInfoActivity builds for its route row */
	private static Intent routeScreen(TabMainActivity from) {
		return new Intent(from, CitysActivity.class).putExtra("set_line", "set_my_direction");
	}

	/** the "+" tile: the search screen opens */
	private static SearchActivity add(CitysActivity cities, GridView grid) throws Exception {
		int plus = grid.getAdapter().getCount() - 1;
		grid.performItemClick(App.row(grid, plus), plus, plus);
		return App.next(SearchActivity.class);
	}

	/** the texts of the tiles ("" is the "+" tile) */
	private static List<String> tiles(GridView grid) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			texts.add(CompaniesTest.text(App.row(grid, i), R.id.city));
		}
		return texts;
	}

	/** taps the city's cell among the hot and A-Z cities */
	private static void tapCell(SearchActivity search, String city) {
		ListView list = (ListView) search.findViewById(R.id.city_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ViewGroup cells = (ViewGroup) App.row(list, i).findViewById(R.id.my_city_ly);
			for (int n = 0; n < cells.getChildCount(); n++) {
				View cell = cells.getChildAt(n);
				if (cell.getVisibility() == View.VISIBLE && city.equals(cell.getTag())) {
					cell.performClick();
					assertTrue(search.isFinishing());
					return;
				}
			}
		}
		throw new AssertionError("no cell " + city);
	}

	/** types the text and taps 搜索: the cities listed */
	private static List<String> found(SearchActivity search, String text) {
		((EditText) search.findViewById(R.id.search_city_edittext)).setText(text);
		App.tap(search, R.id.search);
		ListView results = (ListView) search.findViewById(R.id.res_list_view);
		List<String> names = new ArrayList<String>();
		for (int i = 0; results.getVisibility() == View.VISIBLE && i < results.getAdapter().getCount(); i++) {
			names.add(CompaniesTest.text(App.row(results, i), R.id.city));
		}
		return names;
	}
}
