package com.garrador.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garrador.TestApp;
import com.garrador.city.SearchActivity;
import com.garrador.city.bean.CitySearchBean;
import com.garrador.util.XmlUtil;
import com.garrador.util.constant.FusionField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The city and car tables that the start fills from res/xml, and the city search over them. */
@RunWith(RobolectricTestRunner.class)
public class BaseTablesTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestApp.reset();
	}

	@Test
	public void cityTableIsFilledFromXmlAndReloadedOnTheNextStart() {
		BaseCitesDBHelper cities = new BaseCitesDBHelper(app);
		assertEquals(0, cities.getCitesCount());
		cities.insert(XmlUtil.readerCityXML(app));

		assertEquals(31 + 130, cities.getCitesCount());
		assertEquals("合肥", cities.getNameByCode("340100"));
		assertEquals("340000", cities.getCodeByName("安徽"));
		assertEquals("4", FusionField.nameToAreaMap.get("全国"));
		assertEquals(130, FusionField.allCity.size());
		assertFalse(names(FusionField.allCity).contains("安徽"));

		Map<String, List<String>> byInitial = cities.queryAllByAbc();
		assertTrue(byInitial.get("H").contains("合肥"));
		assertTrue(byInitial.get("Z").contains("郑州"));
		assertFalse(byInitial.get("H").contains("郑州"));

		// a later start finds the table filled and rebuilds the lookups from it
		FusionField.allCity.clear();
		FusionField.nameToAreaMap.clear();
		cities.queryAll();
		assertEquals(130, FusionField.allCity.size());
		assertEquals("320100", FusionField.nameToAreaMap.get("南京"));
	}

	@Test
	public void anUpgradeDropsTheTablesAndCreatesThemAgain() {
		BaseCitesDBHelper cities = new BaseCitesDBHelper(app);
		cities.insert(XmlUtil.readerCityXML(app));
		DBManager.getDBManager(app).onUpgrade(DBManager.getWritableDBConnection(app), 1, 2);
		assertEquals(0, cities.getCitesCount());
		cities.insert(XmlUtil.readerCityXML(app));
		assertEquals(31 + 130, cities.getCitesCount());
	}

	@Test
	public void carTableHoldsEachModuleOfTheXml() {
		BaseCarDBHelper cars = new BaseCarDBHelper(app);
		assertEquals(0, cars.getCarDatasCount());
		cars.insert(XmlUtil.readerCarXML(app));

		assertEquals(38, cars.getCarDatasCount());
		int[] sizes = { 7, 7, 5, 6, 5, 8 };
		for (int type = 0; type < sizes.length; type++) {
			assertEquals(sizes[type], cars.queryByType(type).size());
		}
		assertTrue(cars.queryByType(6).isEmpty());
	}

	@Test
	public void citySearchMatchesNamesAndPinyin() {
		new BaseCitesDBHelper(app).insert(XmlUtil.readerCityXML(app));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).get();

		assertEquals(List.of("合肥"), names(search.searchContacts("合")));
		assertEquals(List.of("合肥"), names(search.searchContacts("HeFei")));
		assertEquals(List.of("北京", "宝鸡"), names(search.searchContacts("bj")));
		assertTrue(names(search.searchContacts("chongqing")).contains("重庆"));
		assertTrue(search.searchContacts("beij").isEmpty());
	}

	private static List<String> names(List<CitySearchBean> list) {
		List<String> names = new ArrayList<String>();
		for (CitySearchBean city : list) {
			names.add(city.city);
		}
		return names;
	}
}
