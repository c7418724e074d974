package com.garrador.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.garrador.R;
import com.garrador.TabMainActivity;
import com.garrador.goods.CompanyGoodsActivity;
import com.garrador.goods.TabGoodsActivity;
import com.garrador.util.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/** The goods pages, from the main screen's goods tile and from a company's detail. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

	@Test
	public void theGoodsOfTodayAndYesterdayAndOfOneCompanyAreLoadedFromTheSignedPages() throws Exception {
		String me = App.user("合肥", "340100");
		// the operator counts him among its own drivers, who see the goods tile
		Store.user(me).isLLDriver = "1";
		String id = App.companyId("合肥皖运物流有限公司");
		App.add(id);
		TabMainActivity main = App.start();
		App.tap(main, R.id.local_friend);

		TabGoodsActivity goods = App.next(TabGoodsActivity.class);
		assertEquals("合肥", CompaniesTest.text(goods, R.id.tab_top_right_city_tv));
		String today = loaded(goods, R.id.today_webview);
		assertTrue(today, today.matches("http://api\\.example:17000/web/new_goods_info_url\\?code=340100&imsi=.+"
				+ "&user_pass=.+&sign=[0-9a-f]{40}&day=0"));
		assertTrue(App.page(today).contains("合肥-上海，钢材 30吨，求13米平板车"));
		String yesterday = loaded(goods, R.id.yesterday_webview);
		assertTrue(App.page(yesterday).contains("合肥-武汉，日用百货 5吨，求9.6米厢式车"));

		// the company's link on the page
		WebView page = (WebView) goods.findViewById(R.id.today_webview);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "goods_org_id:" + id);
		CompanyGoodsActivity ofCompany = App.next(CompanyGoodsActivity.class);
		String url = loaded(ofCompany, R.id.goods_web);
		assertTrue(url, url.startsWith(SharedUtil.getBaseDataInfo(goods).getOrg_goods_info_url() + "org_id=" + id + "&imsi="));
		String list = App.page(url);
		assertTrue(list.contains("合肥皖运物流有限公司") && list.contains("合肥-上海，钢材 30吨") && list.contains("合肥-武汉，日用百货"));

		// the goods link of a registered partner's detail
		App.tap(main, R.id.all_companies);
		TabCompaniesActivity companies = App.next(TabCompaniesActivity.class);
		App.tapRow((android.widget.ListView) companies.findViewById(R.id.company_list_view), R.id.company_name, "合肥皖运物流有限公司");
		CompanyDetailActivity detail = App.next(CompanyDetailActivity.class);
		assertEquals("查看货源", CompaniesTest.text(detail, R.id.go_goods_view));
		App.tap(detail, R.id.go_goods_view);
		assertEquals(url, loaded(App.next(CompanyGoodsActivity.class), R.id.goods_web));
	}

	private static String loaded(android.app.Activity screen, int id) {
		return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
	}
}
