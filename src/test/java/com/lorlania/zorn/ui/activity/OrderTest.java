/*
 * Robolectric tests of buying: product details, buy now, cart, collections, addresses, coupons at
 * confirmation, payment modes, order actions, order details, reviews and sharing, run against the
 * ShopTest server. The private helpers chain screens in the app's order: goods waits for the
 * product name, buyNow opens the quantity dialog and follows to the order confirmation, and submit
 * follows to the payment screen. placed reads order "1001", which the tests expect as the id of
 * the first order they place. Assertions check the server's orders, carts, coupons, users and
 * stock along with the text shown.
 */
package com.lorlania.zorn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alipay.sdk.app.PayTask;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.ShopTest;
import com.lorlania.zorn.entity.shopcarutils.ShopCartAllData;
import com.lorlania.zorn.entity.shopcarutils.ShopCartShopInfo;
import com.lorlania.zorn.entity.shopcarutils.ShopServerDataTools;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ShopTest {

	@Before
	public void member() {
		login();
	}

	/**
	 * Waits for the product name to show, so later clicks act on loaded details.
	 */
	private ProductDetailActivity goods(String shopid) throws Exception {
		final ProductDetailActivity a = start(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
				.putExtra("shopid", shopid));
		waitFor(() -> !text(a, R.id.tv_product_name).isEmpty());
		return a;
	}

	/** Buys num of the goods now, and gives the order confirmation it opens. */
	private OrderConfirmActivity buyNow(String shopid, String num) throws Exception {
		ProductDetailActivity a = goods(shopid);
		a.findViewById(R.id.btn_go_buy_now).performClick();
		Dialog d = dialogWith(R.id.btn_sure_add);
		((EditText) d.findViewById(R.id.goods_et_num)).setText(num);
		d.findViewById(R.id.btn_sure_add).performClick();
		return follow(a);
	}

	/**
	 * Reads an order by its position in the server's orders table, not by id.
	 */
	private JSONObject order(int index) throws Exception {
		return server.list("orders").getJSONObject(index);
	}

	/** The order this test placed. */
	private JSONObject placed() throws Exception {
		// "1001" is the id the tests expect for the first order this test places.
		return server.find("orders", "id", "1001");
	}

	private JSONObject user() throws Exception {
		return server.find("users", "login_id", "1");
	}

	/** Submits the confirmed order and gives the payment screen. */
	private PayModeActivity submit(OrderConfirmActivity c) throws Exception {
		c.findViewById(R.id.btn_submit_order).performClick();
		return follow(c);
	}

	@Test
	public void buyNowEndsInAnOrderPaidByBalance() throws Exception {
		OrderConfirmActivity confirm = buyNow("101", "2");
		// 2 x 49.90 is under the supplier's 100 for free freight, so 10 freight is added
		assertEquals("￥109.8", text(confirm, R.id.tv_orders_amount_confirm_price));
		// The region prefix is stripped so only the street part of the default address is
		// compared.
		assertEquals("体育西路10号", text(confirm, R.id.tv_confirm_order_addr).replace("广东省广州市天河区", ""));
		PayModeActivity pay = submit(confirm);
		JSONObject order = placed();
		assertEquals("未付款", order.getString("status"));
		assertEquals("109.80", order.getString("money"));
		// Placing the order empties member 1's cart and leaves goods 101 with a stock of "198"
		// after two were ordered.
		assertEquals(0, server.where("carts", "login_id", "1").length());
		assertEquals("198", server.goods("101").getString("stocks"));

		pay.findViewById(R.id.btn_settlement_submit_roder).performClick();
		Dialog password = dialogWith(R.id.et_pay_password);
		((EditText) password.findViewById(R.id.et_pay_password)).setText("000000");
		password.findViewById(R.id.tv_pay_password_confirm).performClick();
		// A wrong password must give the password-error toast, so the button is clicked again with
		// the correct one.
		waitToast("支付密码错误");
		pay.findViewById(R.id.btn_settlement_submit_roder).performClick();
		password = dialogWith(R.id.et_pay_password);
		((EditText) password.findViewById(R.id.et_pay_password)).setText("123456");
		password.findViewById(R.id.tv_pay_password_confirm).performClick();
		// The correct password opens the paid screen and marks the order paid; the balance falls
		// from 500.00 by 109.80 to 390.20.
		assertEquals(PayOverAcitivity.class.getName(), nextStarted(pay).getComponent().getClassName());
		assertEquals("已付款", order.getString("status"));
		assertEquals("390.20", user().getString("balance"));
	}

	@Test
	public void addToCartSavesTheCartCount() throws Exception {
		ProductDetailActivity a = goods("201");
		a.findViewById(R.id.btn_add_shopcar).performClick();
		Dialog d = dialogWith(R.id.btn_sure_add);
		// Confirming without typing a number adds one item: the saved cart count and the server's
		// cart row both read 1.
		d.findViewById(R.id.btn_sure_add).performClick();
		waitToast("已加入购物车");
		assertEquals(1, PreferenceUtil.getIntValue(a, "new_shop_cart_count"));
		assertEquals(1, server.where("carts", "login_id", "1").getJSONObject(0).getInt("num"));
	}

	@Test
	public void collectTogglesOnTheServerWithTheRightProgressText() throws Exception {
		ProductDetailActivity a = goods("101");
		CheckBox box = (CheckBox) a.findViewById(R.id.cb_product_collect);
		assertFalse(box.isChecked());
		box.performClick();
		// The progress dialog's text differs between collecting and cancelling, and each is read
		// while the request is under way.
		assertEquals("正在收藏...", shadowOf(a.pd).getMessage().toString());
		waitToast("收藏成功");
		assertEquals(1, server.where("collections", "login_id", "1").length());
		box.performClick();
		assertEquals("正在取消收藏...", shadowOf(a.pd).getMessage().toString());
		waitToast("已取消收藏");
		assertEquals(0, server.where("collections", "login_id", "1").length());
		// a failed request closes its dialog and puts the box back
		breakReply("collection");
		// With the collection request broken, the click must end with the box unchecked and the
		// progress dialog closed.
		box.performClick();
		waitToast("访问失败，请确认您的网络已连接");
		assertFalse(box.isChecked());
		assertFalse(a.pd.isShowing());
	}

	@Test
	public void addressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
		final AddressModifyActivity list = start(AddressModifyActivity.class);
		final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_address)).getRefreshableView();
		// The member starts with one address.
		waitFor(() -> rows.getAdapter().getCount() == 1);

		list.findViewById(R.id.top_right_button).performClick();
		AddEditAddrActivity add = follow(list);
		((EditText) add.findViewById(R.id.et_name)).setText("李四");
		((EditText) add.findViewById(R.id.et_tel)).setText("13900000009");
		((EditText) add.findViewById(R.id.et_detail_address)).setText("福华路1号");
		add.findViewById(R.id.top_right_button).performClick();
		// Saving without an area is refused with a toast; the area picker is then confirmed
		// untouched, giving "广东省广州市天河区".
		waitToast("请选择您所在的地区");
		add.findViewById(R.id.ll_add_address_area).performClick();
		Dialog area = dialogWith(R.id.city_district_picker);
		area.findViewById(R.id.tv_city_district_confirm).performClick();
		assertEquals("广东省广州市天河区", text(add, R.id.tv_area));
		add.findViewById(R.id.top_right_button).performClick();
		waitFor(add::isFinishing);
		JSONObject added = server.find("addresses", "name", "李四");
		assertEquals("天河区", added.getString("district"));
		// A new address is not the default: its district is "天河区" and default is "0".
		assertEquals("0", added.getString("default"));

		// Hands the list result code 3 as if returning from the add screen, which makes it load
		// again and show two rows.
		shadowOf(list).receiveResult(new Intent(list, AddEditAddrActivity.class), 3, null);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		row(rows, 1).findViewById(R.id.tv_edit_address).performClick();
		AddEditAddrActivity edit = follow(list);
		assertEquals("李四", text(edit, R.id.et_name));
		((EditText) edit.findViewById(R.id.et_detail_address)).setText("福华路2号");
		edit.findViewById(R.id.top_right_button).performClick();
		waitFor(edit::isFinishing);
		assertEquals("福华路2号", added.getString("address"));

		row(rows, 1).findViewById(R.id.item_addrr_set_default).performClick();
		dialogWith(R.id.tv_base_dialog_confirm).findViewById(R.id.tv_base_dialog_confirm).performClick();
		// Requires an addressList call after addressDefault, so the two rows checked come from a
		// reload made after the change.
		waitFor(() -> server.calls.contains("addressDefault")
				&& server.calls.lastIndexOf("addressList") > server.calls.indexOf("addressDefault")
				&& rows.getAdapter().getCount() == 2);
		assertEquals("1", added.getString("default"));
		// Making the new address the default takes the flag off address 1.
		assertEquals("0", server.find("addresses", "id", "1").getString("default"));

		// Row 0 is address 1 here, which the delete must remove from the server.
		row(rows, 0).findViewById(R.id.tv_delete_address).performClick();
		dialogWith(R.id.tv_base_dialog_confirm).findViewById(R.id.tv_base_dialog_confirm).performClick();
		waitToast("删除成功");
		assertNull(server.find("addresses", "id", "1"));
		failedRefreshEnds(list.findViewById(R.id.lv_address), "addressList");
	}

	/** Taps the coupon row with touch events, picks the coupon at the position and hands its answer back. */
	private CouponListActivity pickCoupon(OrderConfirmActivity confirm, int position) throws Exception {
		// A touch down and up at the row's centre stand for a tap, dispatched as motion events.
		View row = confirm.findViewById(R.id.ll_confirm_youhuijuan);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getWidth() / 2f, row.getHeight() / 2f, 0));
		}
		// Lets the main looper run so the started coupon activity is queued before it is read.
		idle(10);
		Intent toCoupons = shadowOf(confirm).getNextStartedActivity();
		CouponListActivity coupons = start(toCoupons);
		ListView rows = ((PullToRefreshListView) coupons.findViewById(R.id.list_view)).getRefreshableView();
		row(rows, position).findViewById(R.id.ll_discount_coupon_bg).performClick();
		// Passes the coupon screen's result code and intent back to the confirmation as its
		// activity result.
		shadowOf(confirm).receiveResult(toCoupons, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		return coupons;
	}

	@Test
	public void theChosenCouponLowersTheTotalThatIsPaid() throws Exception {
		// Copies coupon 1 as coupon 4, a 5-off coupon for orders of 50 or more, so a second coupon
		// can be picked later.
		server.list("coupons").put(new JSONObject(server.find("coupons", "cid", "1").toString()).put("cid", "4")
				.put("name", "满50减5").put("money", "5").put("min_goods_amount", "50"));
		OrderConfirmActivity confirm = buyNow("201", "1");
		// Goods 201 totals ￥143.0; the coupon at position 0 takes 20 off, giving ￥123.0.
		assertEquals("￥143.0", text(confirm, R.id.tv_orders_amount_confirm_price));
		CouponListActivity coupons = pickCoupon(confirm, 0);
		assertTrue(coupons.isFinishing());
		assertEquals("￥123.0", text(confirm, R.id.tv_orders_amount_confirm_price));
		PayModeActivity pay = submit(confirm);
		assertEquals("123.0", pay.getIntent().getStringExtra("money"));
		assertEquals("123.00", placed().getString("money"));
		// Submitting marks the used coupon with status "3" and stores the order money as "123.00".
		assertEquals("3", server.find("coupons", "cid", "1").getString("status"));
		// another coupon, picked while the box stays checked, takes the place of the first
		pickCoupon(confirm, 1);
		// The second coupon takes only 5 off, 143.0 less 5 giving ￥138.0, so it replaced the first
		// and was not added to it.
		assertEquals("￥138.0", text(confirm, R.id.tv_orders_amount_confirm_price));
	}

	@Test
	public void aRemarkTypedInAReusedShopRowIsThatShopsAlone() throws Exception {
		// Two cart rows from different shops, 101 and 301, make two shop rows on the confirmation.
		server.list("carts").put(new JSONObject().put("id", "81").put("login_id", "1").put("shopid", "101").put("num", 2));
		server.list("carts").put(new JSONObject().put("id", "82").put("login_id", "1").put("shopid", "301").put("num", 5));
		ShopCartAllData[] data = new ShopCartAllData[1];
		// Builds the confirmation's data from the server reply for cart ids 81 and 82, as the cart
		// would.
		ShopServerDataTools.PostShop(RuntimeEnvironment.getApplication(), "81,82", (ok, json) -> data[0] = ShopServerDataTools.GetOrderData(json));
		waitFor(() -> data[0] != null);
		OrderConfirmActivity c = start(new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
				.putExtra("allData", data[0]).putExtra("listid", "81,82"));
		ListView shops = (ListView) c.findViewById(R.id.lv_confirm_order_shop);
		View reused = row(shops, 0);
		// Rebinding row 0's view to item 1 models a recycled row; the remark typed next must go
		// only to shop 1.
		shops.getAdapter().getView(1, reused, shops);
		((EditText) reused.findViewById(R.id.item_confirm_shop_remarks)).setText("送到后门");
		assertEquals("送到后门", ((ShopCartShopInfo) shops.getAdapter().getItem(1)).getRemarks());
		assertFalse("送到后门".equals(((ShopCartShopInfo) shops.getAdapter().getItem(0)).getRemarks()));
	}

	@Test
	public void cashOnDeliveryMarksTheOrderAndOpensTheOrders() throws Exception {
		PayModeActivity pay = submit(buyNow("301", "5"));
		// Cash on delivery marks the order paid with manual "1", leaves the balance at 500.00 and
		// opens the orders with flag 0.
		pay.findViewById(R.id.layout_ylpay).performClick();
		pay.findViewById(R.id.btn_settlement_submit_roder).performClick();
		Intent next = nextStarted(pay);
		assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("flag", -1));
		assertEquals("已付款", placed().getString("status"));
		assertEquals("1", placed().getString("manual"));
		assertEquals("500.00", user().getString("balance"));
	}

	@Test
	public void weChatAndAlipayAnswerUnpaid() throws Exception {
		PayModeActivity pay = submit(buyNow("301", "5"));
		pay.findViewById(R.id.layout_wxpay).performClick();
		pay.findViewById(R.id.btn_settlement_submit_roder).performClick();
		// The WeChat request carries the prepay id built for order 1001, "wxZO1001".
		waitFor(() -> WXAPIFactory.lastRequest != null && "wxZO1001".equals(WXAPIFactory.lastRequest.prepayId));
		pay.findViewById(R.id.layout_zfbpay).performClick();
		pay.findViewById(R.id.btn_settlement_submit_roder).performClick();
		// The Alipay attempt fails: a toast shows, the page stays open and the order is still
		// unpaid.
		waitToast("支付失败");
		assertFalse(pay.isFinishing());
		assertEquals("未付款", placed().getString("status"));
	}

	@Test
	public void alipayResultIsReadByStatus() {
		com.lorlania.zorn.alipay.PayResult paid = new com.lorlania.zorn.alipay.PayResult(
				new PayTask(null).pay("x", true));
		// By default the payment call answers status "6001"; after answerPaidForTest it answers
		// "9000" and echoes the order string with success="true" added.
		assertEquals("6001", paid.getResultStatus());
		PayTask.answerPaidForTest();
		com.lorlania.zorn.alipay.PayResult r = new com.lorlania.zorn.alipay.PayResult(new PayTask(null).pay("a=\"1\"", true));
		assertEquals("9000", r.getResultStatus());
		assertEquals("a=\"1\"&success=\"true\"", r.getResult());
	}

	private ListView orders(MyOrderActivity a) throws Exception {
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_myorder_list)).getRefreshableView();
		// Waits until the order list has rows, so callers can click them at once.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void orderActionsChangeTheServersOrders() throws Exception {
		// Copies order 0 as 904 with status paid, so the list has one order in each state.
		JSONObject paid = new JSONObject(order(0).toString()).put("id", "904").put("orderid", "ZO904").put("status", "已付款");
		server.list("orders").put(paid);
		MyOrderActivity a = start(MyOrderActivity.class);
		ListView list = orders(a);
		// newest first: 904 paid, 903 done, 902 to review, 901 on its way
		row(list, 0).findViewById(R.id.btn_cancel_order).performClick();
		// On the paid order this button sends a shipping reminder and sets reminded to "1".
		waitToast("已提醒商家发货");
		assertEquals("1", paid.getString("reminded"));

		row(list, 1).findViewById(R.id.btn_go_to_paid).performClick();
		// On the done order this button puts its goods back into the cart, five of them.
		waitToast("已添加至购物车");
		assertEquals(5, server.where("carts", "login_id", "1").getJSONObject(0).getInt("num"));

		row(list, 2).findViewById(R.id.btn_go_to_paid).performClick();
		Intent review = nextStarted(a);
		// On the to-review order this button opens the review screen with its two goods, the first
		// being 102.
		assertEquals(CommentsActivity.class.getName(), review.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, String>> goods = (ArrayList<HashMap<String, String>>) review.getSerializableExtra("listData");
		assertEquals(2, goods.size());
		assertEquals("102", goods.get(0).get("shopid"));

		row(list, 2).findViewById(R.id.btn_cancel_order).performClick();
		waitToast("评价成功");
		// This button marks the order done and stores one review for goods 102.
		assertEquals("已完成", order(1).getString("status"));
		assertEquals(1, server.where("reviews", "shopid", "102").length());

		row(list, 1).findViewById(R.id.btn_cancel_order).performClick();
		// Deleting the done order 903 needs the confirm dialog; the wait ends when the server no
		// longer has it.
		dialogWith(R.id.tv_base_dialog_confirm).findViewById(R.id.tv_base_dialog_confirm).performClick();
		waitFor(() -> server.find("orders", "id", "903") == null);
		failedRefreshEnds(a.findViewById(R.id.lv_myorder_list), "orderList");
	}

	@Test
	public void theOrderPagesComeBackWhenTheSystemRebuildsTheScreen() throws Exception {
		org.robolectric.android.controller.ActivityController<MyOrderActivity> screen = org.robolectric.Robolectric
				.buildActivity(MyOrderActivity.class).setup();
		int all = orders(screen.get()).getAdapter().getCount();
		// Rebuilding the activity must show as many orders as before.
		screen.recreate();
		assertEquals(all, orders(screen.get()).getAdapter().getCount());
	}

	@Test
	public void anUnpaidOrderIsCancelledFromItsDetails() throws Exception {
		submit(buyNow("301", "5"));
		final OrderDetailsActivity d = start(new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
				.putExtra("id", "1001"));
		// Five of goods 301 come to a real payment of ￥132.00 on the details screen.
		waitFor(() -> text(d, R.id.tv_real_payment).equals("￥132.00"));
		d.findViewById(R.id.btn_details_cancel_order).performClick();
		dialogWith(R.id.tv_base_dialog_confirm).findViewById(R.id.tv_base_dialog_confirm).performClick();
		waitFor(() -> server.find("orders", "id", "1001") == null);
		// Cancelling deletes the order and returns the stock of goods 301 to 500.
		assertEquals("500", server.goods("301").getString("stocks"));
		// with the details failing, showing all goods has nothing to show
		breakReply("orderInfo");
		OrderDetailsActivity failed = start(new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
				.putExtra("id", "902"));
		waitToast("访问失败，请确认您的网络已连接");
		// With the details failing, this click must not throw.
		failed.findViewById(R.id.btn_details_shengyu).performClick();
	}

	@Test
	public void aReviewIsStored() throws Exception {
		CommentsActivity c = start(new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
				.putExtra("id", "902").putExtra("orderid", "ZO902"));
		final ListView list = ((PullToRefreshListView) c.findViewById(R.id.list_shops_comment)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Checks that a recycled row does not keep the goods picture it showed before.
		assertTrue(reusedRowDropsPicture(list, 0, R.id.iv_evalute_list_shop_img));
		row(list, 1).findViewById(R.id.item_btn_post_evalute).performClick();
		EditEvaluteActivity e = follow(c);
		((RatingBar) e.findViewById(R.id.room_ratingbar_evalute)).setRating(4);
		((EditText) e.findViewById(R.id.edt_comment_content)).setText("米很香");
		// Saving stores the review for goods 201 with level "4", marks that goods' ping as "1" and
		// leaves the order at "待评价".
		e.findViewById(R.id.top_right_button).performClick();
		waitFor(e::isFinishing);
		JSONArray reviews = server.where("reviews", "shopid", "201");
		assertEquals("米很香", reviews.getJSONObject(0).getString("content"));
		assertEquals("4", reviews.getJSONObject(0).getString("level"));
		assertEquals("1", order(1).getJSONArray("shoplist").getJSONObject(1).getString("ping"));
		assertEquals("待评价", order(1).getString("status"));
		CommentsActivity again = start(new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("id", "902"));
		failedRefreshEnds(again.findViewById(R.id.list_shops_comment), "orderEvaluated");
		// a reply with no goods lists none
		answer("orderEvaluated", "{\"result\":\"0\"}");
		CommentsActivity none = start(new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("id", "902"));
		ListView noRows = ((PullToRefreshListView) none.findViewById(R.id.list_shops_comment)).getRefreshableView();
		// Waits until orderEvaluated is the latest call and idles, so the empty reply has been
		// handled before counting rows.
		waitFor(() -> server.calls.lastIndexOf("orderEvaluated") == server.calls.size() - 1);
		idle(200);
		assertEquals(0, noRows.getAdapter().getCount());
	}

	@Test
	public void shareHandsTheGoodsNameAndLinkToAndroidsSendIntent() throws Exception {
		ProductDetailActivity a = goods("101");
		a.findViewById(R.id.ib_share).performClick();
		Dialog share = dialogWith(R.id.gv_share);
		AdapterView<?> targets = (AdapterView<?>) share.findViewById(R.id.gv_share);
		// The share grid has five targets; item 2 opens a chooser titled "微信好友" around a send
		// intent.
		assertEquals(5, targets.getAdapter().getCount());
		targets.performItemClick(null, 2, 2);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The send text is the goods name followed by its image link.
		assertEquals("红富士苹果 5kg http://127.0.0.1:18089/app/img/goods-101.png", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("微信好友", chooser.getStringExtra(Intent.EXTRA_TITLE));
	}

	@Test
	public void reviewsAreCountedAndListedByKind() throws Exception {
		CommentsMoreActivity c = start(new Intent(RuntimeEnvironment.getApplication(), CommentsMoreActivity.class)
				.putExtra("shopid", "101"));
		android.view.ViewGroup kinds = (android.view.ViewGroup) c.findViewById(R.id.fl_comment_type);
		ListView list = ((PullToRefreshListView) c.findViewById(R.id.lv_shop_comment)).getRefreshableView();
		// Five kind tabs and three reviews load; the fourth tab counts one bad review.
		waitFor(() -> kinds.getChildCount() == 5 && list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("差评\n(1)", ((android.widget.TextView) kinds.getChildAt(3).findViewById(R.id.tv_comment_type)).getText().toString());
		kinds.getChildAt(3).findViewById(R.id.tv_comment_type).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1 && "有坏果".equals(
				((android.widget.TextView) row(list, 0).findViewById(R.id.comment_content)).getText().toString()));
		// The bad-review tab sends type "3" and lists only "有坏果"; the fifth tab lists "很甜" with
		// one image.
		assertEquals("3", server.last.get("evaluateList").get("type"));
		kinds.getChildAt(4).findViewById(R.id.tv_comment_type).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1 && "很甜".equals(
				((android.widget.TextView) row(list, 0).findViewById(R.id.comment_content)).getText().toString()));
		assertEquals(1, ((AdapterView<?>) row(list, 0).findViewById(R.id.gv_images)).getAdapter().getCount());
		// a review with no avatar does not keep the one its reused row showed
		assertTrue(reusedRowDropsPicture(list, 0, R.id.comment_avatar));
	}
}
