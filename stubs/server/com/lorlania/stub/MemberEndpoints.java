/*
 * Part of the shop-server stand-in: the member's own pages: profile picture, phone change,
 * coupons, recharge and balance records, browse history, salesman application and achievement,
 * notices and reviews.
 */
package com.lorlania.stub;

import static com.lorlania.stub.ShopServer.fail;
import static com.lorlania.stub.ShopServer.ok;
import static com.lorlania.stub.ShopServer.okMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MemberEndpoints {

	/** The members the salesman's invite code brought in. */
	static List<JSONObject> invited(ShopServer s, JSONObject clerk) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray users = s.list("users");
		for (int i = 0; i < users.length(); i++) {
			if (clerk.getString("invite").equals(users.getJSONObject(i).optString("invited_by"))) {
				out.add(users.getJSONObject(i));
			}
		}
		return out;
	}

	/** The paid orders of the salesman's members updated between start and end ("" for open). */
	static List<JSONObject> clerkOrders(ShopServer s, JSONObject clerk, String start, String end) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : invited(s, clerk)) {
			JSONArray orders = s.where("orders", "login_id", m.getString("login_id"));
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				String day = o.getString("update").substring(0, 10);
				if (!"未付款".equals(o.getString("status")) && (start.isEmpty() || day.compareTo(start) >= 0)
						&& (end.isEmpty() || day.compareTo(end) <= 0)) {
					out.add(new JSONObject(o.toString()).put("name", m.optString("nickname")).put("mobile", m.getString("mobile")));
				}
			}
		}
		return out;
	}

	static double total(List<JSONObject> orders) throws JSONException {
		double t = 0;
		for (JSONObject o : orders) {
			t += o.getDouble("money");
		}
		return t;
	}

	/** A coupon as the lists show it: status "0" owned and unused, "-1" to be claimed. */
	static JSONObject coupon(JSONObject c, String status) throws JSONException {
		return OrderEndpoints.pick(c, "name", "money", "use_start_date", "use_end_date", "min_goods_amount", "category")
				.put("cid", c.has("cid") ? c.getString("cid") : c.getString("tid")).put("status", status);
	}

	/** The coupons that the member can still claim. */
	static JSONArray claimable(ShopServer s, String login) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray all = s.list("coupon_templates");
		outer: for (int i = 0; i < all.length(); i++) {
			JSONArray mine = s.where("coupons", "login_id", login);
			for (int j = 0; j < mine.length(); j++) {
				if (all.getJSONObject(i).getString("tid").equals(mine.getJSONObject(j).optString("tid"))) {
					continue outer;
				}
			}
			out.put(coupon(all.getJSONObject(i), "-1"));
		}
		return out;
	}

	static JSONArray latestFirst(JSONArray rows) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = rows.length() - 1; i >= 0; i--) {
			out.put(rows.get(i));
		}
		return out;
	}

	static void register(Map<String, ShopServer.Endpoint> e) {
		e.put("hotSales", (s, r) -> {
			List<JSONObject> goods = new ArrayList<JSONObject>();
			JSONArray all = s.list("goods");
			for (int i = 0; i < all.length(); i++) {
				goods.add(all.getJSONObject(i));
			}
			goods.sort((a, b) -> b.optInt("total") - a.optInt("total"));
			JSONArray out = new JSONArray();
			for (JSONObject g : goods.subList(0, Math.min(6, goods.size()))) {
				out.put(OrderEndpoints.pick(g, "shopid", "title", "price", "money", "thumb", "pos"));
			}
			return ok(out);
		});
		// "1" for each order status the member has an order in.
		e.put("myOrderPrompt", (s, r) -> {
			JSONObject d = new JSONObject();
			String[] keys = { "unpaid", "waiting", "distribution", "evaluate" };
			for (int k = 0; k < keys.length; k++) {
				JSONArray mine = s.where("orders", "login_id", r.get("login_id"));
				String has = "0";
				for (int i = 0; i < mine.length(); i++) {
					if (OrderEndpoints.STATUS[k + 1].equals(mine.getJSONObject(i).getString("status"))) {
						has = "1";
					}
				}
				d.put(keys[k], has);
			}
			return ok(d);
		});
		e.put("modifyAvatar", (s, r) -> {
			JSONObject u = s.user(r);
			byte[] picture = r.files.get("avatar");
			if (u == null || picture == null || picture.length == 0) {
				return fail("请选择头像");
			}
			String path = "img/avatar-" + u.getString("login_id") + "-" + s.nextId("avatar") + ".jpg";
			s.publish(path, picture);
			u.put("avatar", s.baseUrl() + path);
			return ok(new JSONObject().put("avatar", u.getString("avatar"))).put("msg", "头像已更新");
		});
		// Changing the phone: a code to the old number, then one to the new number.
		e.put("getOldPhoneCode", (s, r) -> {
			JSONObject u = s.user(r);
			if (u == null) {
				return fail("请先登录");
			}
			s.sendCode(u.getString("mobile"));
			return okMsg("验证码已发送");
		});
		e.put("oldPhoneCode", (s, r) -> {
			JSONObject u = s.user(r);
			if (u == null || !s.checkCode(u.getString("mobile"), r.get("code"))) {
				return fail("验证码错误");
			}
			u.put("phone_change", r.get("code"));
			return okMsg("验证成功");
		});
		e.put("sendOldPhoneCode", (s, r) -> {
			JSONObject u = s.user(r);
			if (u == null || r.get("code").isEmpty() || !r.get("code").equals(u.optString("phone_change"))) {
				return fail("请先验证原手机号");
			}
			if (s.find("users", "mobile", r.get("mobile")) != null) {
				return fail("该手机号已注册");
			}
			s.sendCode(r.get("mobile"));
			return okMsg("验证码已发送");
		});
		e.put("sendnewPhoneCode", (s, r) -> {
			JSONObject u = s.user(r);
			if (u == null || !s.checkCode(r.get("mobile"), r.get("code"))) {
				return fail("验证码错误");
			}
			u.put("mobile", r.get("mobile"));
			u.remove("phone_change");
			return okMsg("手机号已更改");
		});
		// type 1: unused and claimable, 3: used, 2: expired.
		e.put("myDiscountList", (s, r) -> {
			String type = r.get("type").isEmpty() ? "1" : r.get("type");
			JSONArray out = new JSONArray();
			JSONArray mine = s.where("coupons", "login_id", r.get("login_id"));
			for (int i = 0; i < mine.length(); i++) {
				if (type.equals(mine.getJSONObject(i).getString("status"))) {
					out.put(coupon(mine.getJSONObject(i), "1".equals(type) ? "0" : type));
				}
			}
			if ("1".equals(type)) {
				JSONArray more = claimable(s, r.get("login_id"));
				for (int i = 0; i < more.length(); i++) {
					out.put(more.get(i));
				}
			}
			return ok(ShopServer.page(out, r.getInt("page", 1)));
		});
		e.put("getDiscountList", (s, r) -> ok(ShopServer.page(claimable(s, r.get("login_id")), r.getInt("page", 1))));
		e.put("couponDole", (s, r) -> {
			JSONObject t = s.find("coupon_templates", "tid", r.get("cid"));
			JSONArray can = s.user(r) == null ? new JSONArray() : claimable(s, r.get("login_id"));
			boolean open = false;
			for (int i = 0; i < can.length(); i++) {
				open |= can.getJSONObject(i).getString("cid").equals(r.get("cid"));
			}
			if (t == null || !open) {
				return fail("该优惠券不可领取");
			}
			s.list("coupons").put(OrderEndpoints.pick(t, "tid", "name", "money", "min_goods_amount", "use_start_date",
					"use_end_date", "category").put("cid", s.nextId("coupon")).put("login_id", r.get("login_id"))
					.put("status", "1"));
			return okMsg("领取成功");
		});
		// Recharging pays through WeChat (1) or Alipay (0); the balance moves only once paid.
		e.put("recharge", (s, r) -> {
			if (s.user(r) == null || r.get("money").isEmpty() || Double.parseDouble(r.get("money")) <= 0) {
				return fail("请输入充值金额");
			}
			String no = "RC" + s.nextId("recharge");
			return "1".equals(r.get("paystatus")) ? ok(Payments.wechat(s, no, r.get("money")))
					: ok(Payments.alipay(no, r.get("money")));
		});
		e.put("memberRecodes", (s, r) -> ok(ShopServer.page(latestFirst(s.where("balance_records", "login_id",
				r.get("login_id"))), r.getInt("page", 1))));
		e.put("myBrowse", (s, r) -> {
			List<JSONObject> goods = new ArrayList<JSONObject>();
			JSONArray seen = latestFirst(s.where("browse", "login_id", r.get("login_id")));
			for (int i = 0; i < seen.length(); i++) {
				goods.add(s.goods(seen.getJSONObject(i).getString("shopid")));
			}
			return ok(CatalogEndpoints.rows(goods, r.getInt("page", 1)));
		});
		e.put("deleteBrowse", (s, r) -> {
			JSONArray seen = s.where("browse", "login_id", r.get("login_id"));
			for (int i = 0; i < seen.length(); i++) {
				s.remove("browse", seen.getJSONObject(i));
			}
			return okMsg("已清空");
		});
		// examine: "0" none, "3" waiting for review, "1" approved, "2" refused.
		e.put("upgradeInfoDetails", (s, r) -> {
			JSONObject u = s.user(r);
			if (u == null) {
				return fail("请先登录");
			}
			JSONObject a = s.find("applications", "login_id", u.getString("login_id"));
			JSONObject d = new JSONObject().put("examine", "1".equals(u.optString("member")) ? "1"
					: a == null ? "0" : a.getString("examine")).put("invite", u.optString("invite"))
					.put("name", u.optString("nickname"));
			if (a != null) {
				d.put("name", a.getString("name")).put("idcard", a.getString("idcard"))
						.put("front", a.optString("front")).put("back", a.optString("back"));
			}
			return ok(d);
		});
		e.put("submitUpgradeInfo", (s, r) -> {
			JSONObject u = s.user(r);
			if (u == null || r.get("name").isEmpty() || !r.get("idcard").matches("\\d{17}[\\dXx]")) {
				return fail("请填写正确的姓名和身份证号");
			}
			JSONObject old = s.find("applications", "login_id", u.getString("login_id"));
			JSONObject a = new JSONObject().put("login_id", u.getString("login_id")).put("name", r.get("name"))
					.put("idcard", r.get("idcard")).put("examine", "3");
			for (String side : new String[] { "front", "back" }) {
				if (r.files.containsKey(side)) {
					String path = "img/idcard-" + u.getString("login_id") + "-" + side + ".jpg";
					s.publish(path, r.files.get(side));
					a.put(side, s.baseUrl() + path);
				}
			}
			if (old != null) {
				s.remove("applications", old);
			}
			s.list("applications").put(a);
			return okMsg("提交成功，请等待审核");
		});
		e.put("clerkinfo", (s, r) -> {
			JSONObject u = s.user(r);
			if (u == null || !"1".equals(u.optString("member"))) {
				return fail("您还不是业务员");
			}
			String month = OrderEndpoints.now().substring(0, 7);
			double rate = s.db.getJSONObject("app").getDouble("commission_rate");
			return ok(new JSONObject().put("member", String.valueOf(invited(s, u).size()))
					.put("month", ShopServer.money(total(clerkOrders(s, u, month + "-01", month + "-31")) * rate)));
		});
		e.put("clerkOrder", (s, r) -> {
			JSONObject u = s.user(r);
			if (u == null || !"1".equals(u.optString("member"))) {
				return fail("您还不是业务员");
			}
			return ok(ShopServer.page(new JSONArray(clerkOrders(s, u, r.get("start"), r.get("end"))), r.getInt("page", 1)));
		});
		// The salesmen ranked by what their members have bought.
		e.put("myherotList", (s, r) -> {
			List<JSONObject> heroes = new ArrayList<JSONObject>();
			JSONArray users = s.list("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				if ("1".equals(u.optString("member"))) {
					heroes.add(OrderEndpoints.pick(u, "nickname", "avatar", "mobile")
							.put("totals", ShopServer.money(total(clerkOrders(s, u, "", "")))));
				}
			}
			heroes.sort((a, b) -> Double.compare(b.optDouble("totals"), a.optDouble("totals")));
			return ok(new JSONArray(heroes));
		});
		e.put("noticeList", (s, r) -> ok(ShopServer.page(latestFirst(s.where("notices", "login_id", r.get("login_id"))),
				r.getInt("page", 1))));
		e.put("myEvaluateList", (s, r) -> {
			JSONArray out = new JSONArray();
			JSONArray mine = latestFirst(s.where("reviews", "login_id", r.get("login_id")));
			for (int i = 0; i < mine.length(); i++) {
				JSONObject v = mine.getJSONObject(i);
				out.put(OrderEndpoints.pick(v, "content", "time", "shopid", "level")
						.put("title", s.goods(v.getString("shopid")).getString("title")));
			}
			return ok(ShopServer.page(out, r.getInt("page", 1)));
		});
	}
}
