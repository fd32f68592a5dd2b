/*
 * Robolectric tests that drive the app's older activity screens against the fake backend `server`
 * inherited from ShopTest, after logging in before each test. A test seeds or breaks server
 * replies, starts a screen, clicks its views or dialogs, and polls with waitFor until asynchronous
 * replies land. It then checks the started intents, server rows, preferences, list counts or
 * toasts. The private helpers `slides`, `tabsList` and `results` read slider and pager contents
 * for these checks.
 */
package com.lorlania.zorn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.ShopTest;
import com.lorlania.zorn.entity.shopcarutils.ShopCartAllData;
import com.lorlania.zorn.entity.shopcarutils.ShopServerDataTools;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshStaggeredGridView;
import com.lorlania.zorn.wholesale.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens of the other versions, where their jobs differ from their twins'. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest extends ShopTest {

	/**
	 * The exact toast text the screens show when a request fails; waitToast compares against it in
	 * the failure tests.
	 */
	private static final String FAILED = "访问失败，请确认您的网络已连接";

	/**
	 * Robolectric's application context, used to build the intents and to read and write
	 * preferences.
	 */
	private Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Counts the slider's pages through the ViewPager it holds as child 0; any other child type
	 * there throws ClassCastException.
	 */
	private static int slides(SliderLayout slider) {
		return ((ViewPager) slider.getChildAt(0)).getAdapter().getCount();
	}

	/**
	 * Runs before every test, so screens load the member's data; the seeded rows keyed by login_id
	 * "1" rely on this login.
	 */
	@Before
	public void member() {
		login();
	}

	@Test
	public void theOlderOrderConfirmationPlacesTheOrderBeforePayment() throws Exception {
		// Seeds cart row 81 (goods 301, quantity 5) for the logged-in member, so PostShop can
		// build order data from it.
		server.list("carts").put(new JSONObject().put("id", "81").put("login_id", "1").put("shopid", "301").put("num", 5));
		// A one-element array lets the lambda store its result, since a lambda can only capture
		// effectively final locals; waitFor polls until the callback has filled it.
		ShopCartAllData[] data = new ShopCartAllData[1];
		ShopServerDataTools.PostShop(app(), "81", (ok, json) -> data[0] = ShopServerDataTools.GetOrderData(json));
		waitFor(() -> data[0] != null);
		ActivityOrderConfirm c = start(new Intent(app(), ActivityOrderConfirm.class).putExtra("allData", data[0])
				.putExtra("listid", "81"));
		c.findViewById(R.id.btn_submit_order).performClick();
		// Submitting must lead straight to the payment screen, whose intent carries the order id
		// "ZO" plus the server's order id 1001.
		Intent pay = nextStarted(c);
		assertEquals(PayModeActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("ZO1001", pay.getStringExtra("orderid"));
		assertEquals("132.0", pay.getStringExtra("money"));
		assertEquals("orderConfirm", pay.getStringExtra("type"));
		// The order row already exists and is unpaid when payment opens, so the order is placed
		// before payment, not after.
		assertEquals("未付款", server.find("orders", "id", "1001").getString("status"));
	}

	@Test
	public void theOlderAddressScreensReloadAfterAnAddAndSetTheDefault() throws Exception {
		ActivityAddressModify list = start(ActivityAddressModify.class);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_address)).getRefreshableView();
		// The seed holds one address, so one row means the first load finished.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		list.findViewById(R.id.top_right_button).performClick();
		Intent toAdd = shadowOf(list).getNextStartedActivity();
		ActivityAddEditAddr add = start(toAdd);
		((EditText) add.findViewById(R.id.et_name)).setText("李四");
		((EditText) add.findViewById(R.id.et_tel)).setText("13900000009");
		((EditText) add.findViewById(R.id.et_detail_address)).setText("福华路1号");
		add.findViewById(R.id.ll_add_address_area).performClick();
		// Confirms the city/district dialog with whatever it preselects, so the address gets an
		// area without picking one.
		dialogWith(R.id.tv_city_district_confirm).findViewById(R.id.tv_city_district_confirm).performClick();
		add.findViewById(R.id.top_right_button).performClick();
		waitFor(add::isFinishing);
		// The add screen finishes with result code 3; the list screen reloads only when that code
		// is handed back.
		assertEquals(3, shadowOf(add).getResultCode());
		// Delivers the add screen's result to the list by hand, because Robolectric does not route
		// results between activities by itself.
		shadowOf(list).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
		// Two rows prove the list reloaded with the new address.
		waitFor(() -> rows.getAdapter().getCount() == 2);

		// Row 1 is the newly added address, and tapping its default control must mark that server
		// row default "1".
		row(rows, 1).findViewById(R.id.item_addrr_set_default).performClick();
		waitFor(() -> "1".equals(server.find("addresses", "name", "李四").getString("default")));
	}

	@Test
	public void theRecommendPageKeepsItsFixedAddress() throws Exception {
		ActivityRecommend r = start(ActivityRecommend.class);
		// The page loads a fixed URL, whatever the member or server data.
		assertEquals("http://www.baidu.com/", shadowOf((WebView) r.findViewById(R.id.wb_recommend)).getLastLoadedUrl());
	}

	@Test
	public void theOlderDetailAddsToTheCartAndItsListsOpenIt() throws Exception {
		ActivityProductDetail d = start(new Intent(app(), ActivityProductDetail.class).putExtra("shopid", "202"));
		// Waits for the product name, which arrives with the detail reply, before the test touches
		// the page.
		waitFor(() -> "花生油 5L".equals(text(d, R.id.tv_product_name)));
		// This version shows collecting as an image and hides the checkbox used elsewhere.
		assertEquals(View.VISIBLE, d.findViewById(R.id.img_collect).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.cb_product_collect).getVisibility());
		d.findViewById(R.id.btn_add_shopcar).performClick();
		android.app.Dialog add = dialogWith(R.id.btn_sure_add);
		// The add-to-cart dialog opens with quantity 2, and confirming it stores 2 in the cart
		// row.
		assertEquals("2", ((EditText) add.findViewById(R.id.goods_et_num)).getText().toString());
		add.findViewById(R.id.btn_sure_add).performClick();
		// The stored cart counter rises to 1 once the add reply has been handled.
		waitFor(() -> PreferenceUtil.getIntValue(d, "new_shop_cart_count") == 1);
		assertEquals(2, server.where("carts", "login_id", "1").getJSONObject(0).getInt("num"));

		// Seeds one collected goods item (201), so the collection list shows exactly one row to
		// tap.
		server.list("collections").put(new JSONObject().put("login_id", "1").put("shopid", "201"));
		Activity_MyCollection mine = start(Activity_MyCollection.class);
		ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.list_view)).getRefreshableView();
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// A click on position 0 must open the detail for that row's goods id.
		rows.performItemClick(null, 0, 0);
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals(ActivityProductDetail.class.getName(), open.getComponent().getClassName());
		assertEquals("201", open.getStringExtra("shopid"));

		Activity_Manjian manjian = start(Activity_Manjian.class);
		AdapterView<?> goods = ((PullToRefreshStaggeredGridView) manjian.findViewById(R.id.gv_manjian)).getRefreshableView();
		// The grid's adapter is set only when the first reply arrives, so a null adapter is
		// checked before its count.
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
		row(goods, 0).findViewById(R.id.ll_item_mall_index_root).performClick();
		assertEquals("101", shadowOf(manjian).getNextStartedActivity().getStringExtra("shopid"));
		assertEquals(1, slides((SliderLayout) manjian.findViewById(R.id.manjian_advs)));
		row(goods, 0).findViewById(R.id.img_mall_add_shop_car).performClick();
		android.app.Dialog fromList = dialogWith(R.id.btn_sure_add);
		// The dialog opened from the list shows the goods' minimum order quantity of 1; the test
		// then enters 3 and expects a cart row with num 3.
		assertEquals("最低起订量1", ((android.widget.TextView) fromList.findViewById(R.id.tv_dialog_goods_mmq)).getText().toString());
		((EditText) fromList.findViewById(R.id.goods_et_num)).setText("3");
		fromList.findViewById(R.id.btn_sure_add).performClick();
		waitFor(() -> server.find("carts", "shopid", "101") != null);
		assertEquals(3, server.find("carts", "shopid", "101").getInt("num"));

		Activity_Zhuanquhuodong zone = start(Activity_Zhuanquhuodong.class);
		// The zone page loads its ad slides asynchronously, so the test waits for one page instead
		// of asserting at once.
		waitFor(() -> slides((SliderLayout) zone.findViewById(R.id.yexiao_advs)) == 1);
	}

	@Test
	public void theOlderPointsMallOpensTheExchange() throws Exception {
		Activity_ScoreMall mall = start(Activity_ScoreMall.class);
		AdapterView<?> goods = ((PullToRefreshStaggeredGridView) mall.findViewById(R.id.gv_score_mall)).getRefreshableView();
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
		// The member's points load separately from the goods, so both are waited for before
		// tapping exchange.
		waitFor(() -> "我的积分：1000".equals(text(mall, R.id.tv_mall_my_score)));
		row(goods, 0).findViewById(R.id.btn_now_exchange).performClick();
		Intent confirm = shadowOf(mall).getNextStartedActivity();
		assertEquals(ScoreMallConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("S1", confirm.getStringExtra("shopid"));
	}

	@Test
	public void theSalesmanPageOffersToApplyAndShowsTheApplication() throws Exception {
		// With this preference set to "0", the page hides the application details and offers the
		// apply button.
		PreferenceUtil.setStringValue(app(), "yewuyuan", "0");
		Activity_MyQrCode none = start(Activity_MyQrCode.class);
		waitFor(() -> server.calls.contains("upgradeInfoDetails"));
		// Gives the recorded upgradeInfoDetails reply time to be handled, so the GONE check is not
		// made before the page could change it.
		idle(100);
		assertEquals(View.GONE, none.findViewById(R.id.ll_details_info).getVisibility());
		none.findViewById(R.id.btn_become_salesman).performClick();
		assertEquals(ActivitySalesman.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());

		// Seeds an application for the member; a fresh page must now show its details, including
		// the ID number.
		server.list("applications").put(new JSONObject().put("login_id", "1").put("name", "张三")
				.put("idcard", "44010619900101123X").put("examine", "3"));
		Activity_MyQrCode page = start(Activity_MyQrCode.class);
		waitFor(() -> page.findViewById(R.id.ll_details_info).getVisibility() == View.VISIBLE);
		assertEquals("44010619900101123X", text(page, R.id.tv_id_card));
	}

	@Test
	public void theOlderSearchListsItsResultsInTabs() throws Exception {
		Activity_SearchList s = start(new Intent(app(), Activity_SearchList.class).putExtra("search", "苹果"));
		// This version has no sort bar on its results.
		assertEquals(View.GONE, s.findViewById(R.id.rg_search_sort).getVisibility());
		ViewPager pager = (ViewPager) s.findViewById(R.id.search_pager);
		// The child count is checked first because results reads child 0 and would fail on an
		// empty pager.
		waitFor(() -> pager.getChildCount() > 0 && results(pager) > 0);
		// server.last keeps the latest parameters sent per path, here the search word the screen
		// was started with.
		assertEquals("苹果", server.last.get("goodsList").get("search"));
		// Waits for a second tab as well, so tabsList covers more than the first page.
		waitFor(() -> pager.getChildCount() > 1 && tabsList(pager, "苹果"));
		((EditText) s.findViewById(R.id.edt_hot_search_list)).setText("橙");
		s.findViewById(R.id.tv_star_search).performClick();
		waitFor(() -> "橙".equals(server.last.get("goodsList").get("search")));
		// every tab built so far, the one in view among them, lists the new word's goods in place of the old
		waitFor(() -> tabsList(pager, "橙"));
		// rebuilt by the system, the search comes back with its tabs
		org.robolectric.android.controller.ActivityController<Activity_SearchList> rebuilt = org.robolectric.Robolectric
				.buildActivity(Activity_SearchList.class, new Intent(app(), Activity_SearchList.class).putExtra("search", "苹果")).setup();
		rebuilt.recreate();
		ViewPager again = (ViewPager) rebuilt.get().findViewById(R.id.search_pager);
		waitFor(() -> again.getChildCount() > 0 && results(again) > 0);

		// a first search whose reply has no data array, then a pull on it
		answer("goodsList", "{\"result\":\"0\"}");
		Activity_SearchList none = start(new Intent(app(), Activity_SearchList.class).putExtra("search", "无"));
		ViewPager empty = (ViewPager) none.findViewById(R.id.search_pager);
		waitFor(() -> empty.getChildCount() > 0);
		// Refreshing ends both when the reply again lacks data and in the call below, which passes
		// no reply body.
		failedRefreshEnds(empty.getChildAt(0).findViewById(R.id.lv_hot_search), "goodsList", "{\"result\":\"0\"}");
		failedRefreshEnds(empty.getChildAt(0).findViewById(R.id.lv_hot_search), "goodsList");
	}

	/** Whether every tab built lists the two goods of the word. */
	private static boolean tabsList(ViewPager pager, String word) {
		// Returns true for a pager with no children, so callers check getChildCount first.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView rows = ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.lv_hot_search)).getRefreshableView();
			// A tab counts only when its adapter exists, holds the word's two goods, and its first
			// row's name contains the word.
			if (rows.getAdapter() == null || rows.getAdapter().getCount() != 2
					|| !((TextView) row(rows, 0).findViewById(R.id.list_item_tv_shop_name)).getText().toString().contains(word)) {
				return false;
			}
		}
		return true;
	}

	private static int results(ViewPager pager) {
		android.widget.ListAdapter rows = ((PullToRefreshListView) pager.getChildAt(0).findViewById(R.id.lv_hot_search))
				.getRefreshableView().getAdapter();
		// A tab whose list has no adapter yet counts as zero results.
		return rows == null ? 0 : rows.getCount();
	}

	@Test
	public void theOlderProfileAndPhoneScreensSaveTheNewValues() throws Exception {
		Activity_MyInfo info = start(Activity_MyInfo.class);
		info.findViewById(R.id.myinfo_name_layout).performClick();
		android.app.Dialog d = dialogWith(R.id.et_modify_name);
		((EditText) d.findViewById(R.id.et_modify_name)).setText("张老板");
		d.findViewById(R.id.tv_modify_confirm).performClick();
		// The new nickname is checked in preferences after the reply, not in the dialog.
		waitFor(() -> "张老板".equals(pref("nickname")));
		info.findViewById(R.id.layout_myinfo_city).performClick();
		// Accepting the city dialog's preselected choice stores both the city and its province.
		dialogWith(R.id.tv_city_district_confirm).findViewById(R.id.tv_city_district_confirm).performClick();
		waitFor(() -> "广州市".equals(pref("user_city")));
		assertEquals("广东省", pref("user_province"));

		// Gives the member the change code "111111", matching the code the screen receives as
		// oldPhoneCode.
		server.find("users", "login_id", "1").put("phone_change", "111111");
		ActivityModifyPhoneNumber change = start(new Intent(app(), ActivityModifyPhoneNumber.class).putExtra("oldPhoneCode", "111111"));
		changePhoneTo(change, "13900000008");
		assertEquals("13900000008", pref("mobile"));
	}

	@Test
	public void theOlderScreensReportAFailedFirstLoad() throws Exception {
		PreferenceUtil.setStringValue(app(), "yewuyuan", "0");
		// Twelve request paths are broken first, so each screen's first load below fails.
		for (String path : new String[] { "addressList", "evaluateCount", "evaluateList", "shopInfo", "slideList", "fullcutShop",
				"upgradeInfoDetails", "hotSearch", "getMember", "scoreShopList", "seckillTimeList", "collectionList" }) {
			breakReply(path);
		}
		for (Class<?> screen : new Class<?>[] { ActivityAddressModify.class, ActivityCommentsMore.class, ActivityProductDetail.class,
				Activity_Manjian.class, Activity_MyQrCode.class, Activity_Zhuanquhuodong.class, ActivitySearch.class,
				Activity_ScoreMall.class, Activity_MiaoSha.class, Activity_MyCollection.class }) {
			// Clears earlier toasts, so waitToast can only match the toast from this screen.
			ShadowToast.reset();
			// Every screen gets the shopid extra, because some of them need a goods id to load.
			start(new Intent(app(), screen).putExtra("shopid", "101"));
			waitToast(FAILED);
			// Lets the screen's remaining work settle before the next one starts.
			idle(300);
		}
	}

	@Test
	public void theOlderScreensReportAFailedAction() throws Exception {
		ActivityAbout about = start(ActivityAbout.class);
		breakReply("versionUpdate");
		about.findViewById(R.id.rl_check_version).performClick();
		waitToast(FAILED);

		ActivityProductDetail detail = start(new Intent(app(), ActivityProductDetail.class).putExtra("shopid", "202"));
		waitFor(() -> "花生油 5L".equals(text(detail, R.id.tv_product_name)));
		breakReply("collection");
		ShadowToast.reset();
		detail.findViewById(R.id.img_collect).performClick();
		waitToast(FAILED);
		// The progress dialog `pd` must be closed after a failed request as well as after a
		// refusal from the server.
		assertFalse(detail.pd.isShowing());
		// Here the server answers with result "1" and its own message, which the screen must show
		// instead of FAILED.
		answer("collection", "{\"result\":\"1\",\"msg\":\"收藏失败\"}");
		detail.findViewById(R.id.img_collect).performClick();
		waitToast("收藏失败");
		assertFalse(detail.pd.isShowing());

		// either phone-code request failing
		ActivityModifyPhoneNumber failing = start(new Intent(app(), ActivityModifyPhoneNumber.class).putExtra("oldPhoneCode", "111111"));
		((EditText) failing.findViewById(R.id.edt_change_new_phone)).setText("13900000007");
		((EditText) failing.findViewById(R.id.edt_change_phone_sms_code)).setText("123456");
		breakReply("sendOldPhoneCode");
		ShadowToast.reset();
		// The old-phone code request is sent from the code button; the new-phone code request
		// below is sent from the top right button.
		failing.findViewById(R.id.tv_change_phone_code).performClick();
		waitToast(FAILED);
		breakReply("sendnewPhoneCode");
		ShadowToast.reset();
		failing.findViewById(R.id.top_right_button).performClick();
		waitToast(FAILED);

		ActivitySalesman apply = start(ActivitySalesman.class);
		((EditText) apply.findViewById(R.id.edt_salesman_name)).setText("张三");
		((EditText) apply.findViewById(R.id.edt_id_card)).setText("44010619900101123X");
		breakReply("submitUpgradeInfo");
		ShadowToast.reset();
		apply.findViewById(R.id.top_right_button).performClick();
		waitToast(FAILED);

		ActivityEditEvalute review = start(new Intent(app(), ActivityEditEvalute.class).putExtra("id", "902")
				.putExtra("orderid", "ZO902").putExtra("img", ""));
		((android.widget.RatingBar) review.findViewById(R.id.room_ratingbar_evalute)).setRating(4);
		((EditText) review.findViewById(R.id.edt_comment_content)).setText("米很香");
		breakReply("evaluateGood");
		ShadowToast.reset();
		review.findViewById(R.id.top_right_button).performClick();
		waitToast(FAILED);

		Activity_MyInfo info = start(Activity_MyInfo.class);
		info.findViewById(R.id.myinfo_name_layout).performClick();
		android.app.Dialog d = dialogWith(R.id.et_modify_name);
		((EditText) d.findViewById(R.id.et_modify_name)).setText("张老板");
		breakReply("modifyInfo");
		ShadowToast.reset();
		d.findViewById(R.id.tv_modify_confirm).performClick();
		waitToast(FAILED);
		info.findViewById(R.id.rl_change_user_head).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		breakReply("modifyAvatar");
		ShadowToast.reset();
		// Hands back a picked picture as if the gallery returned it, which starts the avatar
		// upload whose reply is broken.
		shadowOf(info).receiveResult(pick, android.app.Activity.RESULT_OK, picked(picture("head.jpg")));
		waitToast(FAILED);

		ActivityAddressModify addresses = start(ActivityAddressModify.class);
		ListView rows = ((PullToRefreshListView) addresses.findViewById(R.id.lv_address)).getRefreshableView();
		waitFor(() -> rows.getAdapter().getCount() == 1);
		breakReply("deleteAddress");
		ShadowToast.reset();
		row(rows, 0).findViewById(R.id.tv_delete_address).performClick();
		// Deleting asks for confirmation first; the failing request is sent only after the
		// dialog's confirm button.
		dialogWith(R.id.tv_base_dialog_confirm).findViewById(R.id.tv_base_dialog_confirm).performClick();
		waitToast(FAILED);
		addresses.findViewById(R.id.top_right_button).performClick();
		ActivityAddEditAddr add = start(shadowOf(addresses).getNextStartedActivity());
		((EditText) add.findViewById(R.id.et_name)).setText("李四");
		((EditText) add.findViewById(R.id.et_tel)).setText("13900000009");
		((EditText) add.findViewById(R.id.et_detail_address)).setText("福华路1号");
		add.findViewById(R.id.ll_add_address_area).performClick();
		dialogWith(R.id.tv_city_district_confirm).findViewById(R.id.tv_city_district_confirm).performClick();
		breakReply("addAddress");
		ShadowToast.reset();
		add.findViewById(R.id.top_right_button).performClick();
		waitToast(FAILED);
	}

	@Test
	public void theOlderListsEndAFailedRefreshAndLoadMoreAppends() throws Exception {
		ActivityAddressModify addresses = start(ActivityAddressModify.class);
		View pull = addresses.findViewById(R.id.lv_address);
		ListView shown = ((PullToRefreshListView) pull).getRefreshableView();
		waitFor(() -> shown.getAdapter().getCount() == 1);
		// an edit's result reloads the list, which is told at once that it was cleared
		addresses.onActivityResult(2, 3, null);
		assertEquals(0, shown.getCount());
		failedRefreshEnds(pull, "addressList");
		// A refresh must end both when the request fails and when the server refuses with its own
		// message.
		failedRefreshEnds(pull, "addressList", "{\"result\":\"1\",\"msg\":\"服务器忙\"}");

		JSONArray goods = server.list("goods");
		// Marks every seeded goods item as full-cut, so the full-cut grid has more than one page
		// to load.
		for (int i = 0; i < goods.length(); i++) {
			goods.getJSONObject(i).put("fullcut", true);
		}
		Activity_Manjian manjian = start(Activity_Manjian.class);
		PullToRefreshBase<?> grid = (PullToRefreshBase<?>) manjian.findViewById(R.id.gv_manjian);
		AdapterView<?> cells = ((PullToRefreshStaggeredGridView) grid).getRefreshableView();
		// The first page holds 10 items, and one load-more brings the grid to 18, appending the
		// next page's 8 after them.
		waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 10);
		// Reads the private listener by reflection to start a load-more without a swipe gesture;
		// renaming the field makes getDeclaredField throw NoSuchFieldException.
		java.lang.reflect.Field listener = PullToRefreshBase.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) listener.get(grid)).onPullUpToRefresh(grid);
		waitFor(() -> cells.getAdapter().getCount() == 18);
		failedRefreshEnds(grid, "fullcutShop");

		Activity_MyCollection mine = start(Activity_MyCollection.class);
		failedRefreshEnds(mine.findViewById(R.id.list_view), "collectionList");
		Activity_ScoreMall points = start(Activity_ScoreMall.class);
		failedRefreshEnds(points.findViewById(R.id.gv_score_mall), "scoreShopList");
		// Checks that a refused load-more on the points grid can be asked for again.
		failedLoadMoreAsksAgain(points.findViewById(R.id.gv_score_mall), "scoreShopList", REFUSED);
		Activity_MiaoSha sale = start(Activity_MiaoSha.class);
		failedRefreshEnds(sale.findViewById(R.id.lv_miaosha), "seckillShop");
	}

	@Test
	public void theBrandZoneShowsTheDistrictsBrands() throws Exception {
		// City and district preferences pick the brand zone whose two goods and two slides are
		// expected.
		PreferenceUtil.setStringValue(app(), "city", "广州市");
		PreferenceUtil.setStringValue(app(), "district", "天河区");
		Activity_NewBrandZone zone = start(Activity_NewBrandZone.class);
		AdapterView<?> goods = (AdapterView<?>) zone.findViewById(R.id.list_view_cate);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
		SliderLayout slides = (SliderLayout) zone.findViewById(R.id.wz_brand_slider);
		assertEquals(2, ((ViewPager) slides.getChildAt(0)).getAdapter().getCount());
		// Position 1 is the second goods item, whose detail must open with id 102.
		goods.performItemClick(null, 1, 1);
		assertEquals("102", shadowOf(zone).getNextStartedActivity().getStringExtra("shopid"));
		assertTrue(reusedRowDropsPicture(goods, 0, R.id.item_iv_mall_brand_gv));
	}
}
