/*
 * Robolectric tests that drive the member screens (profile, avatar, phone number, coupons, member
 * lists, recharge, browsing history, salesman application, achievement, my page, notices and
 * reviews) against the test server kept by the ShopTest base. Each test starts an activity, clicks
 * its views or the dialogs it opens, then waits until the server's tables or the shown views reach
 * the expected state before asserting on both. The shared setup logs in and stores a mobile
 * number, and the phone test expects the verification code under that number. Checks on
 * server.last read the parameters of the latest request of a given name.
 */
package com.lorlania.zorn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.ShopTest;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MemberTest extends ShopTest {

	/**
	 * Runs before every test; the stored "13800000001" is the number the phone-change test later
	 * finds in server.smsCodes.
	 */
	@Before
	public void member() {
		login();
		PreferenceUtil.setStringValue(RuntimeEnvironment.getApplication(), "mobile", "13800000001");
	}

	/**
	 * Reads the row with this login_id from the server's users table, so assertions see what the
	 * app's requests wrote there.
	 */
	private JSONObject user(String id) throws Exception {
		return server.find("users", "login_id", id);
	}

	/**
	 * Unwraps the pull-to-refresh widget to its inner ListView, where the rows and adapter live;
	 * an id that names any other view type fails with a ClassCastException.
	 */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	@Test
	public void profileEditsReachTheServerAndShow() throws Exception {
		MyInfoActivity info = start(MyInfoActivity.class);
		info.findViewById(R.id.myinfo_name_layout).performClick();
		// The name dialog is found by the edit field it contains; the text typed into it is only
		// sent when the confirm view is clicked.
		Dialog d = dialogWith(R.id.et_modify_name);
		((EditText) d.findViewById(R.id.et_modify_name)).setText("张老板");
		d.findViewById(R.id.tv_modify_confirm).performClick();
		// The wait on the server's nickname comes first, so the check on the screen's text runs
		// only after the edit has been saved.
		waitFor(() -> "张老板".equals(user("1").getString("nickname")));
		assertEquals("张老板", text(info, R.id.text_1));

		info.findViewById(R.id.layout_myinfo_sex).performClick();
		// Picking the woman option needs no confirm click; the server's sex field alone shows the
		// change arrived.
		dialogWith(R.id.tv_sex_woman).findViewById(R.id.tv_sex_woman).performClick();
		waitFor(() -> "女".equals(user("1").getString("sex")));

		info.findViewById(R.id.layout_myinfo_ymd).performClick();
		d = dialogWith(R.id.dp_modify_ymd);
		((DatePicker) d.findViewById(R.id.dp_modify_ymd)).updateDate(1991, 1, 3);
		// updateDate takes a zero-based month, so month 1 is February and the stored and shown
		// birthday must read 1991-02-03.
		d.findViewById(R.id.tv_modify_confirm).performClick();
		waitFor(() -> "1991-02-03".equals(user("1").getString("birthday")));
		assertEquals("1991-02-03", text(info, R.id.text_3));

		info.findViewById(R.id.layout_myinfo_city).performClick();
		// Confirming the city dialog untouched must still send both parts: the city lands on the
		// user row, and the province is checked among the modifyInfo request's parameters.
		dialogWith(R.id.tv_city_district_confirm).findViewById(R.id.tv_city_district_confirm).performClick();
		waitFor(() -> "广州市".equals(user("1").getString("city")) && server.last.containsKey("modifyInfo")
				&& "广东省".equals(server.last.get("modifyInfo").get("province")));
		// The screen joins province and city with nothing between them: "广东省" plus "广州市".
		assertEquals("广东省广州市", text(info, R.id.text_5));
	}

	@Test
	public void theAvatarIsPickedCompressedAndUploaded() throws Exception {
		MyInfoActivity info = start(MyInfoActivity.class);
		info.findViewById(R.id.rl_change_user_head).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		// The avatar click must open the photo picker activity named here; its result is then fed
		// back by hand as if a picture had been chosen.
		assertEquals("com.daimajia.swipe.util.ActivitySelectPhoto", pick.getComponent().getClassName());
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, picked(picture("head.jpg")));
		// Waits until the stored avatar path contains the server's image name for member 1, then
		// checks that the preference and the server hold the same value.
		waitFor(() -> pref("avatar").contains("img/avatar-1"));
		assertEquals(user("1").getString("avatar"), pref("avatar"));
	}

	@Test
	public void thePhoneChangesWithACodeToEachNumber() throws Exception {
		MyInfoActivity info = start(MyInfoActivity.class);
		info.findViewById(R.id.layout_myinfo_phonenumber).performClick();
		Dialog d = dialogWith(R.id.tv_change_phone_send_code);
		// Sending the code must reach the server under the number stored in setup, which the next
		// step reads back and types in.
		d.findViewById(R.id.tv_change_phone_send_code).performClick();
		waitFor(() -> server.smsCodes.containsKey("13800000001"));
		((EditText) d.findViewById(R.id.edt_chenge_phone_code)).setText(server.smsCodes.get("13800000001"));
		d.findViewById(R.id.tv_change_phone_sure).performClick();
		// A correct code moves on to the number-change screen; changePhoneTo then drives that
		// screen to the new number.
		ModifyPhoneNumberActivity change = follow(info);

		changePhoneTo(change, "13900000008");
		// Both the server's user row and the local "mobile" preference must hold the new number.
		assertEquals("13900000008", user("1").getString("mobile"));
		assertEquals("13900000008", pref("mobile"));
	}

	@Test
	public void couponsListByStateAndCanBeClaimed() throws Exception {
		MyCouponActivity a = start(MyCouponActivity.class);
		ListView rows = list(a, R.id.lv_my_yhq);
		// The default tab loads three coupons: the first row reads unused and the second
		// unclaimed.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("未使用", ((TextView) row(rows, 0).findViewById(R.id.tv_discount_category)).getText().toString());
		assertEquals("未领取", ((TextView) row(rows, 1).findViewById(R.id.tv_discount_category)).getText().toString());
		a.findViewById(R.id.rb_yhq_used).performClick();
		// Each tab sends its own type to myDiscountList: used is "3", overdue "2" and unused "1",
		// as the waits below check.
		waitFor(() -> "3".equals(server.last.get("myDiscountList").get("type")) && rows.getAdapter().getCount() == 1);
		a.findViewById(R.id.rb_yhq_overdue).performClick();
		waitFor(() -> "2".equals(server.last.get("myDiscountList").get("type")) && rows.getAdapter().getCount() == 1);
		assertEquals("已过期", ((TextView) row(rows, 0).findViewById(R.id.tv_discount_category)).getText().toString());

		a.findViewById(R.id.rb_yhq_unused).performClick();
		waitFor(() -> "1".equals(server.last.get("myDiscountList").get("type")) && rows.getAdapter().getCount() == 3);
		// Clicking the unclaimed coupon in row 1 claims it: the activity finishes and the member's
		// coupons grow from three to four, the new one last with tid "T1".
		row(rows, 1).findViewById(R.id.ll_discount_coupon_bg).performClick();
		waitFor(a::isFinishing);
		assertEquals(4, server.where("coupons", "login_id", "1").length());
		assertEquals("T1", server.where("coupons", "login_id", "1").getJSONObject(3).getString("tid"));
	}

	@Test
	public void memberListsEndAFailedRefreshAndSurviveAFailedOrEmptyReply() throws Exception {
		MyCouponActivity coupons = start(MyCouponActivity.class);
		waitFor(() -> list(coupons, R.id.lv_my_yhq).getAdapter().getCount() == 3);
		// failedRefreshEnds is handed the widget and the request name to fail, so the same check
		// runs on each member list below.
		failedRefreshEnds(coupons.findViewById(R.id.lv_my_yhq), "myDiscountList");
		// the coupon list the other versions open, its request failing from the start
		start(MyYouhuiquanActivity.class);
		// This older coupon screen is opened after the failure set up above, so it must show the
		// network-failure toast.
		waitToast("访问失败，请确认您的网络已连接");
		// a page that comes back with no data array
		answer("myDiscountList", "{\"result\":\"0\"}");
		// Clears earlier toasts so the wait below can only match one raised by this new screen.
		ShadowToast.reset();
		start(MyCouponActivity.class);
		// A reply of result "0" with no data array must give the "no more data" toast instead of
		// an exception.
		waitToast("没有更多数据");

		MessageAcitivity notices = start(MessageAcitivity.class);
		// The notice list is checked only once its adapter is set, since the failing refresh needs
		// a loaded list.
		waitFor(() -> list(notices, R.id.list_my_notice).getAdapter() != null);
		failedRefreshEnds(notices.findViewById(R.id.list_my_notice), "noticeList");
		MoneyDetailsActivity money = start(MoneyDetailsActivity.class);
		failedRefreshEnds(money.findViewById(R.id.lv_money_details), "memberRecodes");
		// A load-more reply that is not JSON at all must still let the list ask again.
		failedLoadMoreAsksAgain(money.findViewById(R.id.lv_money_details), "memberRecodes", "not json");
		RecentBrowseActivity recent = start(RecentBrowseActivity.class);
		failedRefreshEnds(recent.findViewById(R.id.list_view), "myBrowse");
		// An empty page is the other failing load-more reply, checked on the browse list.
		failedLoadMoreAsksAgain(recent.findViewById(R.id.list_view), "myBrowse", EMPTY_PAGE);
		MyRebateDetailsActivity points = start(MyRebateDetailsActivity.class);
		failedRefreshEnds(points.findViewById(R.id.lv_rebatedetails), "scoreRecodes");
	}

	@Test
	public void rechargeAnswersUnpaidAndLeavesTheBalance() throws Exception {
		// The stored balance is "1.00", yet the screen must show ￥500.00, so the shown balance
		// comes from the server and not from this preference.
		PreferenceUtil.setStringValue(RuntimeEnvironment.getApplication(), "balance", "1.00");
		RechargeActivity r = start(RechargeActivity.class);
		waitFor(() -> "￥500.00".equals(text(r, R.id.tv_recharge_my_balance)));
		r.findViewById(R.id.rb_recharge100).performClick();
		r.findViewById(R.id.tv_sure_recharge).performClick();
		RechargeModeActivity mode = follow(r);
		// Choosing the 100 button passes "100" as the "money" extra to the payment-mode screen.
		assertEquals("100", mode.getIntent().getStringExtra("money"));
		mode.findViewById(R.id.btn_wx_recharge).performClick();
		// The WeChat request must carry a prepay id starting "wxRC", the prefix the test expects
		// for recharges.
		waitFor(() -> WXAPIFactory.lastRequest != null && WXAPIFactory.lastRequest.prepayId.startsWith("wxRC"));
		mode.findViewById(R.id.btn_zfb_recharge).performClick();
		// Waits until the latest recharge request reports a paystatus other than "1", meaning
		// unpaid.
		waitFor(() -> "1".equals(server.last.get("recharge").get("paystatus")) == false);
		// The sleep and idle give any late reply time to run, so the balance check below sees the
		// settled value.
		Thread.sleep(200);
		idle(100);
		// An unpaid recharge must leave the server balance at 500.00.
		assertEquals("500.00", user("1").getString("balance"));

		r.findViewById(R.id.tv_mingxi).performClick();
		MoneyDetailsActivity details = follow(r);
		ListView rows = list(details, R.id.lv_money_details);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// The one detail row shows the balance as a signed amount, "+500.00".
		assertEquals("+500.00", ((TextView) row(rows, 0).findViewById(R.id.tv_details_money)).getText().toString());
	}

	@Test
	public void openedGoodsAreBrowsedUntilCleared() throws Exception {
		// Opening product 202 alone must add one browse row for member 1 on the server.
		ProductDetailActivity goods = start(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
				.putExtra("shopid", "202"));
		waitFor(() -> server.where("browse", "login_id", "1").length() == 1);
		RecentBrowseActivity recent = start(RecentBrowseActivity.class);
		ListView rows = list(recent, R.id.list_view);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// The browse list shows the opened product's name.
		assertEquals("花生油 5L", ((TextView) row(rows, 0).findViewById(R.id.list_item_tv_shop_name)).getText().toString());
		recent.findViewById(R.id.top_right_button).performClick();
		// Clearing needs the confirm dialog; the wait below requires the server rows and the list
		// both to be empty.
		dialogWith(R.id.tv_base_dialog_confirm).findViewById(R.id.tv_base_dialog_confirm).performClick();
		waitFor(() -> server.where("browse", "login_id", "1").length() == 0 && rows.getAdapter().getCount() == 0);
	}

	@Test
	public void aSalesmanApplicationIsSentForReview() throws Exception {
		MyActivity my = start(MyActivity.class);
		// the menu's salesman entry follows the review state once it has arrived
		java.lang.reflect.Field examine = MyActivity.class.getDeclaredField("examine");
		examine.setAccessible(true);
		waitFor(() -> "0".equals(examine.get(my)));
		AdapterView<?> menu = (AdapterView<?>) my.findViewById(R.id.gv_caidan);
		// Position 3 of the menu grid is the salesman entry; it opens the page that leads to the
		// application form.
		menu.performItemClick(null, 3, 3);
		WycwywyActivity apply = follow(my);
		apply.findViewById(R.id.btn_become_salesman).performClick();
		SalesmanActivity form = follow(apply);
		((EditText) form.findViewById(R.id.edt_salesman_name)).setText("张三");
		((EditText) form.findViewById(R.id.edt_id_card)).setText("44010619900101123X");
		form.findViewById(R.id.img_id_card_front).performClick();
		// Each ID-card image opens a picker whose result is fed back with a picture, front first
		// and then back.
		Intent front = shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(front, Activity.RESULT_OK, picked(picture("front.jpg")));
		form.findViewById(R.id.img_id_card_back).performClick();
		Intent back = shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(back, Activity.RESULT_OK, picked(picture("back.jpg")));
		form.findViewById(R.id.top_right_button).performClick();
		waitFor(() -> server.find("applications", "login_id", "1") != null);
		JSONObject a = server.find("applications", "login_id", "1");
		// The stored application is set to examine "3", and its two images are saved under names
		// holding member 1's id and the side.
		assertEquals("3", a.getString("examine"));
		assertTrue(a.getString("front").endsWith("idcard-1-front.jpg"));
		assertTrue(a.getString("back").endsWith("idcard-1-back.jpg"));
	}

	@Test
	public void achievementListsTheMembersOrdersBetweenTheDates() throws Exception {
		// Acts as member 2 for this test, whose achievement has one invitee and two orders.
		PreferenceUtil.setStringValue(RuntimeEnvironment.getApplication(), "login_id", "2");
		MyAchievementActivity a = start(MyAchievementActivity.class);
		ListView rows = list(a, R.id.lv_clerk_order_list);
		// The header rows are subtracted from the adapter count so only order rows are counted.
		waitFor(() -> a.findViewById(R.id.tv_yewuyuan_ticheng) != null
				&& text(a, R.id.tv_yewuyuan_ticheng).startsWith("邀请人数：1")
				&& rows.getAdapter().getCount() - rows.getHeaderViewsCount() == 2);
		((TextView) a.findViewById(R.id.tv_query_start_time)).setText("2026-12-01");
		((TextView) a.findViewById(R.id.tv_query_end_time)).setText("2026-12-31");
		a.findViewById(R.id.tv_query_search).performClick();
		// The search must send the typed start date in the clerkOrder request; the December range
		// then leaves one order.
		waitFor(() -> "2026-12-01".equals(server.last.get("clerkOrder").get("start")));
		waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() == 1);

		a.findViewById(R.id.top_right_mytext).performClick();
		// The top-right text opens the ranking screen, which lists one salesman row.
		activity_hero heroes = follow(a);
		ListView list = list(heroes, R.id.lv_clerk_hero_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("姓名：王业务", ((TextView) row(list, 0).findViewById(R.id.tv_name_hero)).getText().toString());

		failedRefreshEnds(a.findViewById(R.id.lv_clerk_order_list), "clerkOrder");
		// with the salesman's details failing, a pull has nothing to load and ends at once
		breakReply("upgradeInfoDetails");
		ShadowToast.reset();
		// With upgradeInfoDetails broken beforehand, this fresh screen must show the failure
		// toast.
		MyAchievementActivity failed = start(MyAchievementActivity.class);
		waitToast("访问失败，请确认您的网络已连接");
		PullToRefreshListView pull = (PullToRefreshListView) failed.findViewById(R.id.lv_clerk_order_list);
		// Starts a pull refresh by hand with no delay, then idles so it can end.
		pull.doPullRefreshing(true, 0);
		idle(100);
		// The widget's first child is gone again, so the refresh ended at once.
		assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
	}

	@Test
	public void myPageShowsTheOrderBadgesAndItsShortcuts() throws Exception {
		MyActivity my = start(MyActivity.class);
		// After loading, the delivery and to-review badges show while the unpaid badge stays
		// hidden.
		waitFor(() -> my.findViewById(R.id.tv_my_distribution).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, my.findViewById(R.id.tv_my_evaluate).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.tv_my_unpaid).getVisibility());
		waitFor(() -> "￥500.00".equals(text(my, R.id.tv_user_balance)));
		// Calls onClick directly; the all-orders shortcut passes flag 0 and the payment shortcut
		// flag 1.
		my.onClick(my.findViewById(R.id.tv_myorder));
		assertEquals(0, shadowOf(my).getNextStartedActivity().getIntExtra("flag", -1));
		my.onClick(my.findViewById(R.id.tv_payment));
		assertEquals(1, shadowOf(my).getNextStartedActivity().getIntExtra("flag", -1));

		// Clearing isLogin makes the first menu item send the user to the login screen.
		PreferenceUtil.setStringValue(my, "isLogin", "");
		((AdapterView<?>) my.findViewById(R.id.gv_caidan)).performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noticesAndMyReviewsList() throws Exception {
		MessageAcitivity notices = start(MessageAcitivity.class);
		ListView rows = list(notices, R.id.list_my_notice);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		assertEquals("订单已发货", ((TextView) row(rows, 0).findViewById(R.id.tv_notice_title)).getText().toString());
		// Adds a review by member 1 for goods 201 straight into the server table, so the reviews
		// screen has one row to show.
		server.list("reviews").put(new JSONObject().put("shopid", "201").put("login_id", "1").put("level", "4")
				.put("content", "好米").put("time", "2026-12-05 10:00").put("images", new org.json.JSONArray()));
		MyPingjiasActivity reviews = start(MyPingjiasActivity.class);
		ListView mine = list(reviews, R.id.list_view);
		waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
		// The review row shows the name of goods 201, which the test expects to be "东北大米 25kg".
		assertEquals("东北大米 25kg", ((TextView) row(mine, 0).findViewById(R.id.tv_my_evaluate_title)).getText().toString());

		// loading more keeps each list's adapter, and so its place; a failed refresh ends
		android.widget.ListAdapter shown = mine.getAdapter();
		// A failed load-more must leave the same adapter instance in place, which assertSame
		// checks.
		failedLoadMoreAsksAgain(reviews.findViewById(R.id.list_view), "myEvaluateList", EMPTY_PAGE);
		assertSame(shown, mine.getAdapter());
		failedRefreshEnds(reviews.findViewById(R.id.list_view), "myEvaluateList");
		android.widget.ListAdapter noticesShown = rows.getAdapter();
		failedLoadMoreAsksAgain(notices.findViewById(R.id.list_my_notice), "noticeList", EMPTY_PAGE);
		assertSame(noticesShown, rows.getAdapter());
	}
}
