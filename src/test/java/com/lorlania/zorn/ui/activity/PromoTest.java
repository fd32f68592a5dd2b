/*
 * Robolectric tests that drive the promotion screens of the shop app against the `server`
 * inherited from ShopTest. The screens covered are the mall home page, monthly offers, the sales
 * zone, new arrivals, the full-cut, flash-sale, discount, group-buy and pack lists, the points
 * mall and the advert web page. Each test starts an activity and waits until its sliders and lists
 * have been filled from the server. It then clicks views and checks the next started intent, the
 * text on screen, or what the server recorded. The @Before method logs in and stores a province,
 * city and district, so each home page starts from that district.
 */
package com.lorlania.zorn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.ShopTest;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshStaggeredGridView;
import com.lorlania.zorn.wholesale.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

/**
 * Every test here runs on the Robolectric runner and reuses ShopTest's helpers such as start,
 * waitFor, row, dialogWith and the shared server with its recorded requests.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoTest extends ShopTest {

	/**
	 * The Robolectric application; the preference writes, system services and the reflective
	 * geocoder read below all go through it.
	 */
	private Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs before each test, and login() comes first. The three stored place values are why the
	 * home page first shows 天河区, until a test picks another city or the device location.
	 */
	@Before
	public void place() {
		login();
		PreferenceUtil.setStringValue(app(), "province", "广东省");
		PreferenceUtil.setStringValue(app(), "city", "广州市");
		PreferenceUtil.setStringValue(app(), "district", "天河区");
	}

	/**
	 * Relies on the slider's first child being its ViewPager. The adapter count is then the number
	 * of adverts bound into it, for example 2 for the home page's top slider.
	 */
	private static int slides(SliderLayout slider) {
		return ((ViewPager) slider.getChildAt(0)).getAdapter().getCount();
	}

	/**
	 * The same id may hold a staggered grid or a pull-to-refresh list, so the inner AdapterView is
	 * unwrapped either way. Any view that is not a PullToRefreshStaggeredGridView is cast to
	 * PullToRefreshListView and fails if it is neither.
	 */
	private static AdapterView<?> grid(View v) {
		return v instanceof PullToRefreshStaggeredGridView ? ((PullToRefreshStaggeredGridView) v).getRefreshableView()
				: ((PullToRefreshListView) v).getRefreshableView();
	}

	/** Waits for the list to hold count rows (headers aside). */
	private static void rows(AdapterView<?> list, int count) throws Exception {
		// A ListView counts its headers as adapter items, so they are subtracted. A list with one
		// header and two goods has adapter count 3 and passes for count 2. The null check keeps
		// the wait going while no adapter is set yet.
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0) == count);
	}

	/**
	 * Checks the home page for the stored district, then a change of city through the picker
	 * dialog. The new district must reach the shopIndex request, and the new city must be stored.
	 */
	@Test
	public void homeShowsTheDistrictsSuppliersAdvertsAndBrandsAndReloadsForAPickedOne() throws Exception {
		MallActivity home = start(MallActivity.class);
		AdapterView<?> shops = grid(home.findViewById(R.id.gv_shops));
		SliderLayout top = (SliderLayout) home.findViewById(R.id.mall_top_slider);
		ListView brands = (ListView) home.findViewById(R.id.lv_mall_brand);
		// The shop grid's adapter is expected to hold one item more than the single shop, hence
		// the minus one. The wait also needs two top adverts and one brand row.
		waitFor(() -> slides(top) == 2 && brands.getAdapter().getCount() == 1
				&& shops.getAdapter().getCount() - 1 == 1);
		assertEquals("天河区", text(home, R.id.tv_msg));
		assertNull(home.findViewById(R.id.top_left_button));
		assertEquals(1, slides((SliderLayout) home.findViewById(R.id.mall_bottom_slider)));

		home.findViewById(R.id.tv_msg).performClick();
		Dialog pick = dialogWith(R.id.city_district_picker);
		View picker = pick.findViewById(R.id.city_district_picker);
		// The picker's second child is taken as the city wheel. Value 1 is the second city in its
		// list.
		NumberPicker city = (NumberPicker) ((android.view.ViewGroup) picker).getChildAt(1);
		// NumberPicker.setValue does not call the value-change listener. The next line therefore
		// calls it by hand, with old value 0 and new value 1, as a user's scroll would.
		city.setValue(1); // 深圳市
		shadowOf(city).getOnValueChangeListener().onValueChange(city, 0, 1);
		pick.findViewById(R.id.tv_mall_district_determine).performClick();
		// Waits until the last shopIndex request carries 福田区, the district expected after
		// switching city, and the slider and grid have been filled again.
		waitFor(() -> "福田区".equals(server.last.get("shopIndex").get("district")) && slides(top) == 2
				&& shops.getAdapter().getCount() - 1 == 1);
		assertEquals("福田区", text(home, R.id.tv_msg));
		assertEquals("深圳市", PreferenceUtil.getStringValue(home, "city"));
		// Position 1 is the first shop after the extra grid item. The two helpers that follow
		// check a failed refresh and a failed load-more against shopIndex.
		shops.performItemClick(null, 1, 1);
		failedRefreshEnds(home.findViewById(R.id.gv_shops), "shopIndex");
		failedLoadMoreAsksAgain(home.findViewById(R.id.gv_shops), "shopIndex", EMPTY_PAGE);
	}

	@Test
	public void homeWithoutANetworkSaysSoAndCloses() throws Exception {
		// Setting the active network to null makes the home page see no connection. The activity
		// is then taken through its whole life cycle, and the latest toast must be the network
		// message.
		shadowOf(app().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		org.robolectric.Robolectric.buildActivity(MallActivity.class).setup().pause().stop().destroy();
		assertEquals("当前网络不可用，请检查您的网络", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A GPS fix is simulated, and the app's geocoder is made to answer with a 福田区 address.
	 * Choosing set-location in the dialog must then put that district both on screen and in the
	 * shopIndex request.
	 */
	@Test
	public void myLocationTakesTheDevicesPlace() throws Exception {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.54);
		here.setLongitude(114.05);
		here.setTime(1);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("广东省");
		a.setLocality("深圳市");
		a.setSubLocality("福田区");
		// The geocoder is a private field of AppContext, so reflection reaches it. Reading it
		// through app() needs the application object to be the AppContext instance.
		java.lang.reflect.Field geocoder = AppContext.class.getDeclaredField("geocoder");
		geocoder.setAccessible(true);
		shadowOf((android.location.Geocoder) geocoder.get(app())).setFromLocation(Collections.singletonList(a));

		MallActivity home = start(MallActivity.class);
		// initTencentMap is called after the home page starts, so the location lookup is set up
		// before the set-location entry is clicked.
		AppContext.getInstance().initTencentMap(home);
		home.findViewById(R.id.tv_msg).performClick();
		dialogWith(R.id.tv_set_location).findViewById(R.id.tv_set_location).performClick();
		waitFor(() -> "福田区".equals(text(home, R.id.tv_msg)) && server.last.containsKey("shopIndex")
				&& "福田区".equals(server.last.get("shopIndex").get("district")));
		// isSelectCity is stored as "1" once the place has been taken from the device location.
		assertEquals("1", PreferenceUtil.getStringValue(home, "isSelectCity"));
	}

	@Test
	public void eachHomeEntryOpensItsScreen() throws Exception {
		// Each entry is clicked through onClick, and the next started intent is read at once. Each
		// check therefore sees only the intent from its own click.
		MallActivity home = start(MallActivity.class);
		// web[i] pairs with webIds[i]: the expected title, and the last path segment of the advert
		// address under the server's base address.
		String[][] web = { { "开店必备", "store" }, { "门店风采", "presence" }, { "无忧开店", "carefree" } };
		int[] webIds = { R.id.tv_mall_necessary, R.id.tv_mall_shop_style, R.id.tv_mall_open_shop };
		for (int i = 0; i < webIds.length; i++) {
			home.onClick(home.findViewById(webIds[i]));
			Intent page = shadowOf(home).getNextStartedActivity();
			assertEquals(web[i][0], page.getStringExtra("title"));
			assertEquals("http://shop.example:88/index.php/Supplier/Index/" + web[i][1], page.getStringExtra("AdvUrl"));
		}
		home.onClick(home.findViewById(R.id.tv_mall_classification));
		Intent cate = shadowOf(home).getNextStartedActivity();
		assertEquals(CategroyActivity.class.getName(), cate.getComponent().getClassName());
		assertEquals("mall", cate.getStringExtra("type"));
		home.onClick(home.findViewById(R.id.tv_mall_discount));
		assertEquals(MonthlyPreferenceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.onClick(home.findViewById(R.id.tv_mall_integral));
		assertEquals(ScoreMallActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.onClick(home.findViewById(R.id.tv_mall_my_order));
		Intent orders = shadowOf(home).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(0, orders.getIntExtra("flag", -1));
		// With isLogin cleared to "0", the same order entry must open the login screen instead of
		// the orders.
		PreferenceUtil.setStringValue(home, "isLogin", "0");
		home.onClick(home.findViewById(R.id.tv_mall_my_order));
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.ll_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theWebPageKeepsAnHttpsAddressAndGivesOneWithNoSchemeHttp() throws Exception {
		AdvsWebviewActivity secure = start(new Intent(app(), AdvsWebviewActivity.class)
				.putExtra("title", "活动").putExtra("AdvUrl", "https://127.0.0.1:18089/app/page"));
		assertEquals("活动", text(secure, R.id.tv_title));
		assertEquals("https://127.0.0.1:18089/app/page",
				shadowOf((WebView) secure.findViewById(R.id.webview_advs)).getLastLoadedUrl());
		AdvsWebviewActivity plain = start(new Intent(app(), AdvsWebviewActivity.class)
				.putExtra("AdvUrl", "127.0.0.1:18089/app/page"));
		assertEquals("http://127.0.0.1:18089/app/page",
				shadowOf((WebView) plain.findViewById(R.id.webview_advs)).getLastLoadedUrl());
	}

	/**
	 * All four offer grids must hold two goods before any click. Buying the first combo pack then
	 * goes through the quantity dialog to the order confirmation, and the grab-now entry opens the
	 * flash sale.
	 */
	@Test
	public void monthlyOffersListTheirGoodsAndBuyNow() throws Exception {
		MonthlyPreferenceActivity m = start(MonthlyPreferenceActivity.class);
		AdapterView<?> hot = (AdapterView<?>) m.findViewById(R.id.gv_tejia_cuxiao);
		AdapterView<?> packs = (AdapterView<?>) m.findViewById(R.id.gv_tehui_zuhe);
		AdapterView<?> groups = (AdapterView<?>) m.findViewById(R.id.gv_tejia_tuangou);
		AdapterView<?> fullcut = (AdapterView<?>) m.findViewById(R.id.gv_dingman_lijian);
		waitFor(() -> hot.getAdapter().getCount() == 2 && packs.getAdapter().getCount() == 2
				&& groups.getAdapter().getCount() == 2 && fullcut.getAdapter().getCount() == 2);
		assertEquals(1, slides((SliderLayout) m.findViewById(R.id.preference_top_slider)));
		row(packs, 0).findViewById(R.id.item_btn_xinpin_taocan).performClick();
		dialogWith(R.id.btn_sure_add).findViewById(R.id.btn_sure_add).performClick();
		Intent confirm = nextStarted(m);
		assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		m.findViewById(R.id.tv_now_grab_goods).performClick();
		assertEquals(MiaoShaActivity.class.getName(), nextStarted(m).getComponent().getClassName());
	}

	@Test
	public void promotionListsShowTheirGoods() throws Exception {
		ManjianActivity manjian = start(ManjianActivity.class);
		rows(grid(manjian.findViewById(R.id.gv_manjian)), 2);
		assertEquals(1, slides((SliderLayout) manjian.findViewById(R.id.manjian_advs)));

		MiaoShaActivity miaosha = start(MiaoShaActivity.class);
		AdapterView<?> sale = grid(miaosha.findViewById(R.id.lv_miaosha));
		rows(sale, 1);
		// The flash-sale list's first load must ask seckillShop for seckill_id 1.
		assertEquals("1", server.last.get("seckillShop").get("seckill_id"));

		assertEquals("已售40%", ((TextView) row(sale, 0).findViewById(R.id.tv_miaosha_sell)).getText().toString());
		assertTrue(reusedRowDropsPicture(sale, 0, R.id.img_miaosha_goods));

		HavePreferenceActivity discount = start(HavePreferenceActivity.class);
		AdapterView<?> discountRows = grid(discount.findViewById(R.id.gv_tehui));
		rows(discountRows, 2);
		assertTrue(reusedRowDropsPicture(discountRows, 0, R.id.list_item_iv_shop_image));
		// a reused row keeps its holder
		View reused = discountRows.getAdapter().getView(0, row(discountRows, 1), discountRows);
		// Binding row 0 into the view last used for row 1 must show row 0's discount, 8.3折. This
		// proves the holder kept with the view is refilled and does not keep row 1's text.
		assertEquals("8.3折", ((TextView) reused.findViewById(R.id.tv_tehui_discount)).getText().toString());

		// The type extra decides what WarmthActivity lists: "2" the group buys checked here, and
		// "1" the packs, which the server must see as a packsShopList call.
		WarmthActivity group = start(new Intent(app(), WarmthActivity.class).putExtra("type", "2"));
		AdapterView<?> groupRows = grid(group.findViewById(R.id.gv_tehui));
		rows(groupRows, 2);
		assertTrue(reusedRowDropsPicture(groupRows, 0, R.id.list_item_mall_image));
		View reusedGroup = groupRows.getAdapter().getView(0, row(groupRows, 1), groupRows);
		assertEquals("参与30", ((TextView) reusedGroup.findViewById(R.id.tv_mall_district)).getText().toString());
		WarmthActivity packs = start(new Intent(app(), WarmthActivity.class).putExtra("type", "1"));
		AdapterView<?> packRows = grid(packs.findViewById(R.id.gv_tehui));
		rows(packRows, 2);
		assertTrue(server.calls.contains("packsShopList"));
	}

	/** Binds the row into the reused view of the row whose original price is "0.00", and gives its price's visibility. */
	private static int reusedPrice(AdapterView<?> list, int zero, int position, int priceId) {
		// Row zero's view is passed as convertView, so the adapter rebinds position into a view
		// last used for the zero-price row. A price hidden there must be shown again.
		return list.getAdapter().getView(position, row(list, zero), list).findViewById(priceId).getVisibility();
	}

	@Test
	public void promotionListsShowTheOriginalPriceOnReusedRowsAndEndAFailedRefresh() throws Exception {
		// Good 101 gets an original price of 0.00, and a second flash-sale good is appended. Each
		// list then holds two rows, with row 0 taken as the zero-price one.
		server.goods("101").put("price", "0.00");
		// The appended good lifts the flash-sale list from the one row seen in the test above to
		// two.
		server.list("seckill").getJSONObject(0).getJSONArray("goods").put(new org.json.JSONObject()
				.put("shopid", "301").put("money", "19.90").put("num", "100").put("sell", "0"));
		ManjianActivity manjian = start(ManjianActivity.class);
		AdapterView<?> fullcut = grid(manjian.findViewById(R.id.gv_manjian));
		rows(fullcut, 2);
		assertEquals(View.VISIBLE, reusedPrice(fullcut, 0, 1, R.id.tv_mall_original_price));
		// After each list is checked, a failed refresh of its own endpoint must end the
		// pull-to-refresh state.
		failedRefreshEnds(manjian.findViewById(R.id.gv_manjian), "fullcutShop");

		HavePreferenceActivity discount = start(HavePreferenceActivity.class);
		AdapterView<?> discountRows = grid(discount.findViewById(R.id.gv_tehui));
		rows(discountRows, 2);
		assertEquals(View.VISIBLE, reusedPrice(discountRows, 0, 1, R.id.tv_tehui_original_price));
		failedRefreshEnds(discount.findViewById(R.id.gv_tehui), "discountShoplist");

		MiaoShaActivity miaosha = start(MiaoShaActivity.class);
		AdapterView<?> sale = grid(miaosha.findViewById(R.id.lv_miaosha));
		rows(sale, 2);
		assertEquals(View.VISIBLE, reusedPrice(sale, 0, 1, R.id.tv_miaosha_price));
		failedRefreshEnds(miaosha.findViewById(R.id.lv_miaosha), "seckillShop");

		WarmthActivity group = start(new Intent(app(), WarmthActivity.class).putExtra("type", "2"));
		rows(grid(group.findViewById(R.id.gv_tehui)), 2);
		failedRefreshEnds(group.findViewById(R.id.gv_tehui), "groupBuying");
	}

	/**
	 * The combo and group-buy entries differ only by the type extra, "1" and "2", the same values
	 * WarmthActivity takes in the tests above.
	 */
	@Test
	public void theSalesZoneOpensEachPromotion() throws Exception {
		ZhuanquhuodongActivity zone = start(ZhuanquhuodongActivity.class);
		waitFor(() -> slides((SliderLayout) zone.findViewById(R.id.yexiao_advs)) == 1);
		zone.findViewById(R.id.tv_zuhe).performClick();
		assertEquals("1", shadowOf(zone).getNextStartedActivity().getStringExtra("type"));
		zone.findViewById(R.id.tv_tuangou).performClick();
		assertEquals("2", shadowOf(zone).getNextStartedActivity().getStringExtra("type"));
		zone.findViewById(R.id.tv_manjian).performClick();
		assertEquals(ManjianActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
		zone.findViewById(R.id.tv_miaosha).performClick();
		assertEquals(MiaoShaActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newArrivalsBuyNowKeepsTheMinimumOrder() throws Exception {
		NewArrivalsAcitivity n = start(NewArrivalsAcitivity.class);
		AdapterView<?> goods = (AdapterView<?>) n.findViewById(R.id.gridview_xinpin_taocan);
		waitFor(() -> goods.getAdapter().getCount() == 2);
		assertEquals(2, ((AdapterView<?>) n.findViewById(R.id.gridview_xinpin_remen)).getAdapter().getCount());
		assertTrue(reusedRowDropsPicture(goods, 0, R.id.item_iv_xinpin));
		row(goods, 0).findViewById(R.id.item_btn_xinpin_taocan).performClick();
		Dialog d = dialogWith(R.id.btn_sure_add);
		// The quantity field opens at 5, the good's minimum order, rather than at 1.
		assertEquals("5", ((TextView) d.findViewById(R.id.goods_et_num)).getText().toString());
		d.findViewById(R.id.btn_sure_add).performClick();
		assertEquals(OrderConfirmActivity.class.getName(), nextStarted(n).getComponent().getClassName());
	}

	@Test
	public void aPointsPurchaseLowersThePoints() throws Exception {
		ScoreMallActivity mall = start(ScoreMallActivity.class);
		AdapterView<?> goods = grid(mall.findViewById(R.id.gv_score_mall));
		rows(goods, 2);
		// The score label may carry other text, so only its digits are compared with the member's
		// 1000 points.
		waitFor(() -> "1000".equals(text(mall, R.id.tv_mall_my_score).replaceAll("[^0-9]", "")));
		// Exchanging the second good must start no screen, while the first good opens the
		// confirmation.
		row(goods, 1).findViewById(R.id.btn_now_exchange).performClick();
		assertEquals(null, shadowOf(mall).getNextStartedActivity());
		row(goods, 0).findViewById(R.id.btn_now_exchange).performClick();
		ScoreMallConfirmActivity confirm = follow(mall);
		waitFor(() -> "保温杯".equals(text(confirm, R.id.tv_score_good_name)));
		assertEquals("张三", text(confirm, R.id.tv_score_address_name));

		confirm.findViewById(R.id.ll_score_addr).performClick();
		Intent pick = shadowOf(confirm).getNextStartedActivity();
		assertEquals("order", pick.getStringExtra("addressList"));
		// The address is added to the server before the result comes back, so id 2 in the returned
		// intent names an address the server holds.
		server.list("addresses").put(new org.json.JSONObject().put("id", "2").put("login_id", "1").put("name", "李四")
				.put("mobile", "13900000009").put("province", "广东省").put("city", "广州市").put("district", "越秀区")
				.put("address", "中山路1号").put("default", "0"));
		shadowOf(confirm).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("id", "2")
				.putExtra("name", "李四").putExtra("mobile", "13900000009").putExtra("address", "广东省广州市越秀区中山路1号"));
		assertEquals("李四", text(confirm, R.id.tv_score_address_name));

		confirm.findViewById(R.id.btn_score_submit_order).performClick();
		assertEquals(PayOverAcitivity.class.getName(), nextStarted(confirm).getComponent().getClassName());
		// 700 is the 1000 points before, minus the good's 300. The same 300 shows as -300 in the
		// points record checked below.
		assertEquals(700, server.find("users", "login_id", "1").getInt("score"));

		MyRebateDetailsActivity records = start(MyRebateDetailsActivity.class);
		AdapterView<?> list = grid(records.findViewById(R.id.lv_rebatedetails));
		rows(list, 1);
		assertEquals("-300", ((TextView) row(list, 0).findViewById(R.id.tv_details_money)).getText().toString());
		assertTrue(((TextView) row(list, 0).findViewById(R.id.tv_details_content)).getText().toString().contains("保温杯"));
	}
}
