package com.lorlania.zorn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.swipe.util.PreferenceUtil;
import com.daimajia.swipe.util.SaveSearchHistory;
import com.lorlania.zorn.ShopTest;
import com.lorlania.zorn.ui.customview.FlowLayout;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest extends ShopTest {

	/**
	 * Every test starts logged in as the seeded member, whose login id 1 owns the cart and
	 * collection rows the tests add.
	 */
	@Before
	public void member() {
		login();
	}

	/** Drags the list up from its end, as a finger loading more would. */
	private static void pullUp(PullToRefreshBase<?> v, ListView list) {
		// Jumping to the last row and then scrolling far past it puts the list at its end, which
		// is the state in which an upward drag loads more.
		list.setSelection(list.getAdapter().getCount() - 1);
		idle(100);
		list.scrollListBy(10000);
		idle(100);
		long t = SystemClock.uptimeMillis();
		// The drag starts 5 pixels above the view's bottom and moves up 30 pixels, then 90 pixels
		// in total, before lifting.
		int bottom = v.getHeight() - 5;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, bottom, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, bottom - 30, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, bottom - 90, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, bottom - 90, 0));
	}

	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.list_item_tv_shop_name)).getText().toString();
	}

	/** Waits for the goods of the asked category to be listed. */
	private void waitGoods(String cateid, String cateid2, ListView list, int count) throws Exception {
		// Waits for all of these together: the row count; the last goodsList request's cateid,
		// cateid2 and page 1; and goodsList being the most recent call. A reply for another
		// category therefore cannot satisfy it. cateid2 is an empty string when no subcategory is
		// chosen.
		waitFor(() -> {
			java.util.Map<String, String> p = server.last.get("goodsList");
			return list.getAdapter() != null && list.getAdapter().getCount() == count && p != null && cateid.equals(p.get("cateid")) && cateid2.equals(p.get("cateid2"))
					&& "1".equals(p.get("page")) && !server.calls.isEmpty()
					&& "goodsList".equals(server.calls.get(server.calls.size() - 1));
		});
		idle(100);
	}

	@Test
	public void categoriesListTheirGoodsSortedAndLoadMoreAppends() throws Exception {
		CategroyActivity a = start(CategroyActivity.class);
		waitFor(() -> a.findViewById(R.id.list_view_cate) != null);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.list_view_cate);
		ListView list = ptr.getRefreshableView();
		// The first page holds 10 goods. The pull up asks for page 2, and the list grows to 18,
		// appended rather than replaced.
		waitFor(() -> list.getAdapter().getCount() == 10);
		pullUp(ptr, list);
		waitFor(() -> list.getAdapter().getCount() == 18);
		assertEquals("2", server.last.get("goodsList").get("page"));
		assertTrue(reusedRowDropsPicture(list, 0, R.id.list_item_iv_shop_image));

		// Positions passed to performItemClick count groups and expanded children in one flat
		// sequence, which is why the fruit group's first child is at position 1.
		ExpandableListView cates = (ExpandableListView) a.findViewById(R.id.convenient_expand);
		cates.performItemClick(null, 0, 0); // 水果
		waitGoods("11", "", list, 2);
		cates.performItemClick(null, 1, 0); // its first child, 苹果
		waitGoods("11", "111", list, 1);
		assertEquals("红富士苹果 5kg", title(list, 0));
		cates.performItemClick(null, 3, 0); // 粮油: no subcategory any more
		waitGoods("12", "", list, 2);

		a.findViewById(R.id.rb_jiage).performClick();
		waitFor(() -> "price".equals(server.last.get("goodsList").get("order")) && list.getAdapter().getCount() == 2);
		// The expected first row depends on the asc value the screen sent, so the test holds
		// whichever direction the price sort starts in.
		String asc = server.last.get("goodsList").get("asc");
		assertEquals("0".equals(asc) ? "东北大米 25kg" : "花生油 5L", title(list, 0));
		// a sort picked after another starts descending
		a.findViewById(R.id.rb_xiaoliang).performClick();
		waitFor(() -> "sales".equals(server.last.get("goodsList").get("order")) && list.getAdapter().getCount() == 2);
		assertEquals("0", server.last.get("goodsList").get("asc"));
		// With an empty page as the reply, two load-more attempts must ask for the same page
		// number, so an empty page does not advance the paging.
		failedLoadMoreAsksAgain(ptr, "goodsList", EMPTY_PAGE);

		list.performItemClick(null, 0, 0);
		Intent goods = nextStarted(a);
		assertEquals(ProductDetailActivity.class.getName(), goods.getComponent().getClassName());

		// the scanner stand-in opens
		a.findViewById(R.id.top_left_scanning).performClick();
		start(nextStarted(a));
	}

	@Test
	public void addingToTheCartRaisesTheBadge() throws Exception {
		// Opened in mall mode for supplier 3, the screen passes supplier 3 on to its goods
		// request.
		CategroyActivity a = start(new Intent(RuntimeEnvironment.getApplication(), CategroyActivity.class)
				.putExtra("type", "mall").putExtra("supplier", "3"));
		waitFor(() -> a.findViewById(R.id.list_view_cate) != null);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_view_cate)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals("3", server.last.get("goodsList").get("supplier"));
		row(list, 0).findViewById(R.id.tv_total).performClick();
		// The row's add control opens a dialog; dialogWith finds the showing dialog that holds the
		// confirm button.
		dialogWith(R.id.btn_sure_add).findViewById(R.id.btn_sure_add).performClick();
		TextView badge = (TextView) a.findViewById(R.id.tv_category_shop_cart_count);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());

		// the main screen's cart tab shows the saved count too
		MainActivity main = start(MainActivity.class);
		// The tab's indicator view is reached through the Robolectric shadow of its tab spec, and
		// its badge is then found by id.
		TextView tabBadge = (TextView) shadowOf(shadowOf(main.getTabHost()).getSpecByTag("购物车"))
				.getIndicatorAsView().findViewById(R.id.tv_tab_badge);
		assertEquals(View.VISIBLE, tabBadge.getVisibility());
		assertEquals("1", tabBadge.getText().toString());
	}

	private JSONObject cartRow(String id, String login, String shopid, int num) throws Exception {
		JSONObject row = new JSONObject().put("id", id).put("login_id", login).put("shopid", shopid).put("num", num);
		server.list("carts").put(row);
		return row;
	}

	/** The count the first goods row of the list shows. */
	private static String cartNum(ListView goods) {
		return ((TextView) row(goods, 0).findViewById(R.id.tv_shop_cart_num)).getText().toString();
	}

	@Test
	public void theCartChangesCountsDeletesSelectsAndChecksOut() throws Exception {
		// Seeds three cart lines for the member. The first two are listed under one shop row and
		// the third under another, so two shop rows appear.
		JSONObject apples = cartRow("71", "1", "101", 2);
		cartRow("72", "1", "102", 1);
		cartRow("73", "1", "301", 5);
		ShopCarActivity a = start(ShopCarActivity.class);
		ListView shops = ((PullToRefreshListView) a.findViewById(R.id.lv_shop_name)).getRefreshableView();
		waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);
		answered(); // the cart loads again as the screen resumes
		assertEquals("合计:￥298.8", text(a, R.id.tv_shop_price));

		View fruit = row(shops, 0);
		ListView fruitGoods = (ListView) fruit.findViewById(R.id.lv_shop_cart_goods);
		// Adding and then cutting on the apple line must change both the stored num (2 to 3, then
		// back to 2) and the count the row shows.
		row(fruitGoods, 0).findViewById(R.id.ib_list_item_shopcar_add).performClick();
		waitFor(() -> apples.getInt("num") == 3 && cartNum(fruitGoods).equals("3"));
		row(fruitGoods, 0).findViewById(R.id.ib_list_item_shopcar_cut).performClick();
		waitFor(() -> apples.getInt("num") == 2 && cartNum(fruitGoods).equals("2"));

		// Unchecking the second fruit line drops its amount from the total, which becomes 219.8.
		row(fruitGoods, 1).findViewById(R.id.ib_check).performClick();
		waitFor(() -> text(a, R.id.tv_shop_price).contains("219.8"));

		// the drinks shop's only goods: deleting it takes the shop's row away
		View drinks = row(shops, 1);
		ListView drinkGoods = (ListView) drinks.findViewById(R.id.lv_shop_cart_goods);
		row(drinkGoods, 0).findViewById(R.id.img_shop_cart_delete).performClick();
		waitFor(() -> server.find("carts", "id", "73") == null && shops.getAdapter().getCount() == 1);

		a.findViewById(R.id.btn_amount).performClick();
		Intent confirm = nextStarted(a);
		assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("71", confirm.getStringExtra("listid"));
	}

	@Test
	public void searchKeepsItsHistoryUntilCleared() throws Exception {
		SearchActivity s = start(SearchActivity.class);
		FlowLayout hot = (FlowLayout) s.findViewById(R.id.fl_hot_search);
		waitFor(() -> hot.getChildCount() == 5);
		((EditText) s.findViewById(R.id.edt_hot_search)).setText("汁");
		s.findViewById(R.id.tv_cancel_search).performClick();
		Intent list = nextStarted(s);
		assertEquals("汁", list.getStringExtra("search"));
		// The search term is both handed to the results screen and saved as the newest history
		// entry.
		assertEquals("汁", SaveSearchHistory.getObject(s, SaveSearchHistory.USER_SEARCH_RECORD).get(0).getSearchStr());

		SearchActivity again = start(SearchActivity.class);
		assertEquals(1, ((ViewGroup) again.findViewById(R.id.fl_hot_search_history)).getChildCount());
		again.findViewById(R.id.btn_clear_history).performClick();
		// Clearing asks for confirmation. Once it is confirmed, both the history view and the
		// saved record are empty.
		dialogWith(R.id.tv_base_dialog_confirm).findViewById(R.id.tv_base_dialog_confirm).performClick();
		assertEquals(0, ((ViewGroup) again.findViewById(R.id.fl_hot_search_history)).getChildCount());
		assertTrue(SaveSearchHistory.getObject(s, SaveSearchHistory.USER_SEARCH_RECORD).isEmpty());

		SearchListActivity results = start(list);
		PullToRefreshListView ptr = (PullToRefreshListView) results.findViewById(R.id.lv_hot_search);
		ListView rows = ptr.getRefreshableView();
		waitFor(() -> rows.getAdapter().getCount() == 4);
		assertEquals(1, server.db.getJSONObject("searches").getInt("汁"));
		((EditText) results.findViewById(R.id.edt_hot_search_list)).setText("茶");
		// After the refresh, the list shows four rows again. Tapping the search button then sends
		// the new term as goodsList's search parameter, starting from page 1.
		ptr.doPullRefreshing(true, 0);
		waitFor(() -> rows.getAdapter().getCount() == 4);
		results.findViewById(R.id.tv_star_search).performClick();
		waitFor(() -> "茶".equals(server.last.get("goodsList").get("search")));
		assertEquals("1", server.last.get("goodsList").get("page"));
		// jiage, called directly with a null view, sends order price and also restarts at page 1.
		results.jiage(null);
		waitFor(() -> "price".equals(server.last.get("goodsList").get("order")));
		assertEquals("1", server.last.get("goodsList").get("page"));
		waitFor(() -> rows.getAdapter().getCount() > 0);
		assertTrue(reusedRowDropsPicture(rows, 0, R.id.list_item_iv_shop_image));
		failedRefreshEnds(ptr, "goodsList");
		failedLoadMoreAsksAgain(ptr, "goodsList", "not json");
	}

	@Test
	public void theCollectionListsAndCancels() throws Exception {
		// Two collected goods for the member, shopid 201 and 301. The 301 goods are listed first,
		// since deleting row 0 leaves only 201.
		server.list("collections").put(new JSONObject().put("login_id", "1").put("shopid", "201"));
		server.list("collections").put(new JSONObject().put("login_id", "1").put("shopid", "301"));
		MyCollectionActivity a = start(MyCollectionActivity.class);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("矿泉水 550ml×24", ((TextView) row(list, 0).findViewById(R.id.list_item_tv_shop_name)).getText().toString());
		// The long-click listener is called directly, followed by the confirm button of the dialog
		// it opens.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		dialogWith(R.id.tv_base_dialog_confirm).findViewById(R.id.tv_base_dialog_confirm).performClick();
		waitFor(() -> server.where("collections", "login_id", "1").length() == 1);
		assertEquals("201", server.where("collections", "login_id", "1").getJSONObject(0).getString("shopid"));
		failedRefreshEnds(a.findViewById(R.id.list_view), "collectionList");
		failedLoadMoreAsksAgain(a.findViewById(R.id.list_view), "collectionList", REFUSED);
	}

	@Test
	public void orderingGoodsFillsItsOwnGoodsPane() throws Exception {
		OrderGoodActivity a = start(OrderGoodActivity.class);
		// the radio buttons pick from the categories, once they have arrived
		java.lang.reflect.Field tops = OrderGoodActivity.class.getDeclaredField("goodCateList");
		tops.setAccessible(true);
		waitFor(() -> ((java.util.List<?>) tops.get(a)).size() == 3);
		// the first tab is checked as they arrive, and its first group's goods are listed
		ViewGroup pane = (ViewGroup) a.findViewById(R.id.ll_categroy_order_good);
		waitFor(() -> pane.findViewById(R.id.list_view_cate) != null);
		ListView first = ((PullToRefreshListView) pane.findViewById(R.id.list_view_cate)).getRefreshableView();
		waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() > 0 && "11".equals(server.last.get("goodsList").get("cateid")));
		// The second tab lists category 21's one row. Tapping the expandable list's second group
		// then lists category 22 with ten rows.
		a.findViewById(R.id.rb_order_good2).performClick();
		idle(100);
		waitGoods("21", "", ((PullToRefreshListView) pane.findViewById(R.id.list_view_cate)).getRefreshableView(), 1);
		ExpandableListView cates = (ExpandableListView) a.findViewById(R.id.order_good_expand);
		cates.performItemClick(null, 1, 0); // 饮料
		idle(100);
		ListView drinks = ((PullToRefreshListView) pane.findViewById(R.id.list_view_cate)).getRefreshableView();
		waitGoods("22", "", drinks, 10);
		// a sort picked after another starts descending, and the cleared list is told at once
		pane.findViewById(R.id.rb_jiage).performClick();
		// The price tap empties the adapter at once, before the new reply arrives, so the list's
		// count already shows 0.
		assertEquals(0, drinks.getCount());
		waitFor(() -> "price".equals(server.last.get("goodsList").get("order")) && drinks.getAdapter().getCount() == 10);
		pane.findViewById(R.id.rb_xiaoliang).performClick();
		waitFor(() -> "sales".equals(server.last.get("goodsList").get("order")) && drinks.getAdapter().getCount() == 10);
		assertEquals("0", server.last.get("goodsList").get("asc"));
		failedRefreshEnds(pane.findViewById(R.id.list_view_cate), "goodsList");
		failedLoadMoreAsksAgain(pane.findViewById(R.id.list_view_cate), "goodsList", "not json");

		// rebuilt by the system while the categories fail, the goods pane comes back with its category
		org.robolectric.android.controller.ActivityController<OrderGoodActivity> rebuilt = org.robolectric.Robolectric
				.buildActivity(OrderGoodActivity.class).setup();
		waitFor(() -> rebuilt.get().findViewById(R.id.list_view_cate) != null);
		idle(100);
		// Its first load finishes before categoryList is broken, so only the recreated screen sees
		// the failing reply.
		answered();
		breakReply("categoryList");
		ShadowToast.reset();
		// Counts the goodsList calls made so far; the recreated screen must add one, still for
		// category 11.
		int asked = java.util.Collections.frequency(server.calls, "goodsList");
		rebuilt.recreate();
		waitFor(() -> java.util.Collections.frequency(server.calls, "goodsList") > asked);
		assertEquals("11", server.last.get("goodsList").get("cateid"));
		// a tab tapped while there are no categories lists nothing
		waitToast("访问失败，请确认您的网络已连接");
		// Tab three is tapped while no categories are loaded, and the latest toast is checked at
		// once, without waiting.
		rebuilt.get().findViewById(R.id.rb_order_good3).performClick();
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNewCategoryScreenShowsItsHeaderAdverts() throws Exception {
		CategroyNewActivity a = start(CategroyNewActivity.class);
		waitFor(() -> server.calls.contains("slideList"));
		idle(200);
		SliderLayout slider = (SliderLayout) a.findViewById(R.id.convenient_slider);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) slider.getChildAt(0);
		assertEquals(1, pager.getAdapter().getCount());
		View slide = (View) pager.getAdapter().instantiateItem(pager, 0);
		assertEquals("http://127.0.0.1:18089/app/img/ad-brand-1.png", slide.findViewById(R.id.iv_image).getTag(R.id.slider_image_key));
		failedRefreshEnds(a.findViewById(R.id.list_view_cate), "goodsList");
	}

	@Test
	public void failedOrPartialRepliesKeepTheCatalogueScreens() throws Exception {
		// the category tab's goods end a failed refresh
		CategroyActivity tabs = start(CategroyActivity.class);
		waitFor(() -> tabs.findViewById(R.id.list_view_cate) != null);
		ListView goods = ((PullToRefreshListView) tabs.findViewById(R.id.list_view_cate)).getRefreshableView();
		waitFor(() -> goods.getAdapter().getCount() == 10);
		failedRefreshEnds(tabs.findViewById(R.id.list_view_cate), "goodsList");

		// a second-level category with no third level under it
		answer("categoryList", "{\"result\":\"0\",\"data\":[{\"cateid\":\"1\",\"name\":\"超市\",\"parentid\":\"0\","
				+ "\"catelist\":[{\"cateid\":\"11\",\"name\":\"水果\",\"parentid\":\"1\"}]}]}");
		// A reply whose second level has no catelist must still let the screen build its category
		// list; reaching that view is all the test checks.
		CategroyActivity bare = start(CategroyActivity.class);
		waitFor(() -> bare.findViewById(R.id.convenient_expand) != null);

		// a cart line with no count, and a shop with no goods bound to the reused row of one with goods
		answer("shopCartList", "{\"result\":\"0\",\"data\":{\"shoplist\":[{\"supplier\":\"1\",\"convenient\":\"鲜果行\",\"shop\":"
				+ "[{\"id\":\"71\",\"shopid\":\"101\",\"title\":\"苹果\",\"price\":\"60.00\",\"money\":\"50.00\",\"thumb\":\"\","
				+ "\"specifications\":\"\",\"num\":\"\",\"surplus\":\"100\"}]},{\"supplier\":\"2\",\"convenient\":\"饮品店\",\"shop\":[]}]}}");
		// The cart line's num is an empty string, and the second shop's goods list is empty.
		ShopCarActivity cart = start(ShopCarActivity.class);
		ListView shops = ((PullToRefreshListView) cart.findViewById(R.id.lv_shop_name)).getRefreshableView();
		waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);
		View reused = row(shops, 0);
		// Binding the empty shop into the view used for the shop with goods must leave that view's
		// inner goods list with no adapter.
		shops.getAdapter().getView(1, reused, shops);
		assertNull(((ListView) reused.findViewById(R.id.lv_shop_cart_goods)).getAdapter());
	}
}
