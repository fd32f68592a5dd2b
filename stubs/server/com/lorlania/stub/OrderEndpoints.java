/*
 * Part of the shop-server stand-in: addresses, the order preview, orders, payment, reviews and
 * the member's balance and points.
 */
package com.lorlania.stub;

import static com.lorlania.stub.ShopServer.fail;
import static com.lorlania.stub.ShopServer.money;
import static com.lorlania.stub.ShopServer.ok;
import static com.lorlania.stub.ShopServer.okMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

class OrderEndpoints {

	/** Order statuses by orderList's type. */
	static final String[] STATUS = { "", "未付款", "已付款", "配送中", "待评价", "已完成" };
	static final String[] ADDRESS = { "id", "name", "mobile", "province", "city", "district", "address" };

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static JSONObject address(ShopServer s, String login, String id) throws JSONException {
		JSONObject a = s.find("addresses", "id", id);
		return a != null && login.equals(a.getString("login_id")) ? a : null;
	}

	static JSONObject defaultAddress(ShopServer s, String login) throws JSONException {
		JSONArray a = s.where("addresses", "login_id", login);
		for (int i = 0; i < a.length(); i++) {
			if ("1".equals(a.getJSONObject(i).getString("default"))) {
				return a.getJSONObject(i);
			}
		}
		return a.length() > 0 ? a.getJSONObject(0) : null;
	}

	static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, from.opt(k));
		}
		return o;
	}

	/**
	 * The order preview of the member's cart rows in listid: the goods by supplier, each
	 * supplier's freight (none from its min_amount up), the full-cut discount and the total; null
	 * when a row is not the member's.
	 */
	static JSONObject preview(ShopServer s, String login, String listid) throws JSONException {
		Map<String, JSONObject> shops = new LinkedHashMap<String, JSONObject>();
		double goodsTotal = 0, fullcutGoods = 0, freight = 0;
		for (String id : listid.split(",")) {
			JSONObject row = s.find("carts", "id", id.trim());
			if (row == null || !login.equals(row.getString("login_id"))) {
				return null;
			}
			JSONObject g = s.goods(row.getString("shopid"));
			JSONObject sup = s.find("suppliers", "id", g.getString("supplier"));
			JSONObject shop = shops.get(sup.getString("id"));
			if (shop == null) {
				shop = new JSONObject().put("supplier", sup.getString("nickname")).put("supplier_id", sup.getString("id"))
						.put("name", sup.getString("nickname")).put("min_amount", sup.getString("min_amount"))
						.put("shoplist", new JSONArray()).put("sum", 0.0);
				shops.put(sup.getString("id"), shop);
			}
			double line = g.getDouble("money") * row.getInt("num");
			shop.put("sum", shop.getDouble("sum") + line);
			goodsTotal += line;
			if (g.optBoolean("fullcut")) {
				fullcutGoods += line;
			}
			shop.getJSONArray("shoplist").put(new JSONObject().put("id", row.getString("id"))
					.put("shopid", g.getString("shopid")).put("title", g.getString("title"))
					.put("num", row.getString("num")).put("price", g.getString("price")).put("money", g.getString("money"))
					.put("thumb", g.optString("thumb")).put("surplus", g.getString("stocks"))
					.put("specifications", g.getString("specifications")).put("cateid", g.optString("cateid"))
					.put("limited", g.optString("limited")).put("campaign_number", g.optString("campaign_number"))
					.put("supplier", sup.getString("nickname")));
		}
		JSONArray shoplist = new JSONArray();
		for (JSONObject shop : shops.values()) {
			JSONObject sup = s.find("suppliers", "id", shop.getString("supplier_id"));
			double f = shop.getDouble("sum") >= sup.getDouble("min_amount") ? 0 : sup.getDouble("freight");
			freight += f;
			shop.put("freight", money(f)).put("money", money(shop.getDouble("sum") + f));
			shop.remove("sum");
			shoplist.put(shop);
		}
		JSONObject rule = s.db.getJSONObject("fullcut");
		double cut = fullcutGoods >= rule.getDouble("full") ? rule.getDouble("cut") : 0;
		JSONObject user = s.find("users", "login_id", login);
		JSONArray coupons = new JSONArray();
		JSONArray mine = s.where("coupons", "login_id", login);
		for (int i = 0; i < mine.length(); i++) {
			JSONObject c = mine.getJSONObject(i);
			if ("1".equals(c.getString("status")) && c.getDouble("min_goods_amount") <= goodsTotal) {
				coupons.put(pick(c, "cid", "name", "money", "min_goods_amount", "use_start_date", "use_end_date", "category"));
			}
		}
		JSONObject d = new JSONObject().put("shoplist", shoplist).put("coupon", coupons)
				.put("fullcut", money(cut)).put("money", money(goodsTotal + freight - cut))
				.put("freight", money(freight)).put("score", String.valueOf(user.optInt("score")))
				.put("proportion", s.db.getJSONObject("app").getString("score_proportion"));
		JSONObject a = defaultAddress(s, login);
		if (a != null) {
			d.put("address", pick(a, ADDRESS));
		}
		return d;
	}

	static JSONObject order(ShopServer s, ShopServer.Request r, String key) throws JSONException {
		JSONObject o = s.find("orders", key, r.get(key));
		return o != null && r.get("login_id").equals(o.getString("login_id")) ? o : null;
	}

	/** Adds a balance record of the member. */
	static void record(ShopServer s, String list, String login, String amount, String content, String type)
			throws JSONException {
		s.list(list).put(new JSONObject().put("login_id", login).put("money", amount).put("content", content)
				.put("type", type).put("time", now()).put("seq", s.nextId(list)));
	}

	static void register(Map<String, ShopServer.Endpoint> e) {
		e.put("addressList", (s, r) -> ok(ShopServer.page(s.where("addresses", "login_id", r.get("login_id")),
				r.getInt("page", 1))));
		ShopServer.Endpoint save = (s, r) -> {
			if (s.user(r) == null) {
				return fail("请先登录");
			}
			JSONObject a;
			if (r.params.containsKey("id")) {
				a = address(s, r.get("login_id"), r.get("id"));
				if (a == null) {
					return fail("地址不存在");
				}
			} else {
				a = new JSONObject().put("id", s.nextId("address")).put("login_id", r.get("login_id"));
				s.list("addresses").put(a);
			}
			for (String k : new String[] { "name", "mobile", "province", "city", "district", "address" }) {
				a.put(k, r.get(k));
			}
			boolean first = s.where("addresses", "login_id", r.get("login_id")).length() == 1;
			setDefault(s, a, "1".equals(r.get("default")) || first);
			return okMsg("保存成功");
		};
		e.put("addAddress", save);
		e.put("modifyAddress", save);
		e.put("addressDefault", (s, r) -> {
			JSONObject a = address(s, r.get("login_id"), r.get("id"));
			if (a == null) {
				return fail("地址不存在");
			}
			setDefault(s, a, true);
			return okMsg("已设为默认地址");
		});
		e.put("deleteAddress", (s, r) -> {
			JSONObject a = address(s, r.get("login_id"), r.get("id"));
			if (a == null) {
				return fail("地址不存在");
			}
			s.remove("addresses", a);
			return okMsg("删除成功");
		});
		e.put("postShopCard", (s, r) -> {
			if (s.user(r) == null) {
				return fail("请先登录");
			}
			JSONObject d = r.get("listid").isEmpty() ? null : preview(s, r.get("login_id"), r.get("listid"));
			return d == null ? fail("请选择商品") : ok(d);
		});
		e.put("postOrder", (s, r) -> {
			String login = r.get("login_id");
			JSONObject d = s.user(r) == null || r.get("listid").isEmpty() ? null : preview(s, login, r.get("listid"));
			if (d == null) {
				return fail("请选择商品");
			}
			JSONObject a = address(s, login, r.get("address"));
			if (a == null) {
				return fail("请选择收货地址");
			}
			double total = d.getDouble("money");
			if (!r.get("cid").isEmpty()) {
				JSONObject c = s.find("coupons", "cid", r.get("cid"));
				if (c == null || !login.equals(c.getString("login_id")) || !"1".equals(c.getString("status"))
						|| c.getDouble("min_goods_amount") > total) {
					return fail("优惠券不可用");
				}
				c.put("status", "3");
				total -= c.getDouble("money");
			}
			JSONObject remarks = r.get("remarks").isEmpty() ? new JSONObject() : new JSONObject(r.get("remarks"));
			StringBuilder stores = new StringBuilder(), notes = new StringBuilder();
			JSONArray lines = new JSONArray();
			JSONArray shops = d.getJSONArray("shoplist");
			for (int i = 0; i < shops.length(); i++) {
				JSONObject shop = shops.getJSONObject(i);
				stores.append(i > 0 ? "、" : "").append(shop.getString("name"));
				String note = remarks.optString(shop.getString("supplier_id"));
				if (!note.isEmpty()) {
					notes.append(notes.length() > 0 ? "；" : "").append(note);
				}
				JSONArray goods = shop.getJSONArray("shoplist");
				for (int j = 0; j < goods.length(); j++) {
					JSONObject g = goods.getJSONObject(j);
					JSONObject stock = s.goods(g.getString("shopid"));
					int left = Math.max(0, stock.getInt("stocks")), shortage = Math.max(0, g.getInt("num") - left);
					stock.put("stocks", String.valueOf(stock.getInt("stocks") - g.getInt("num")));
					stock.put("total", String.valueOf(stock.getInt("total") + g.getInt("num")));
					lines.put(pick(g, "shopid", "title", "num", "money", "thumb", "specifications")
							.put("id", s.nextId("line")).put("stock_num", String.valueOf(shortage)).put("ping", "0"));
					s.remove("carts", s.find("carts", "id", g.getString("id")));
				}
			}
			String id = s.nextId("order");
			s.list("orders").put(new JSONObject().put("id", id).put("orderid", "ZO" + id).put("login_id", login)
					.put("status", "未付款").put("manual", "0").put("oos", "0").put("money", money(total))
					.put("distribution_fee", d.getString("freight")).put("store_name", stores.toString())
					.put("remarks", notes.toString()).put("address", pick(a, ADDRESS)).put("shoplist", lines)
					.put("update", now()));
			return ok(new JSONObject().put("orderid", "ZO" + id)).put("msg", "下单成功");
		});
		// manual=1 cash on delivery; paystatus 1 WeChat, 2 Alipay (prepay data only), 3 balance.
		e.put("orderPayment", (s, r) -> {
			JSONObject o = order(s, r, "orderid");
			if (o == null || !"未付款".equals(o.getString("status"))) {
				return fail("订单不可支付");
			}
			JSONObject user = s.user(r);
			if ("1".equals(r.get("manual"))) {
				o.put("manual", "1").put("status", "已付款").put("update", now());
				return okMsg("已选择货到付款");
			}
			switch (r.get("paystatus")) {
			case "1":
				return ok(Payments.wechat(s, o.getString("orderid"), o.getString("money")));
			case "2":
				return ok(Payments.alipay(o.getString("orderid"), o.getString("money")));
			case "3":
				if (!user.getString("pay_password").equals(r.get("password"))) {
					return fail("支付密码错误");
				}
				double balance = user.getDouble("balance") - o.getDouble("money");
				if (balance < 0) {
					return fail("余额不足");
				}
				user.put("balance", money(balance));
				record(s, "balance_records", user.getString("login_id"), "-" + o.getString("money"),
						"订单支付 " + o.getString("orderid"), "2");
				o.put("status", "已付款").put("update", now());
				return okMsg("支付成功");
			default:
				return fail("请选择支付方式");
			}
		});
		e.put("orderList", (s, r) -> {
			int type = r.getInt("type", 0);
			JSONArray out = new JSONArray();
			JSONArray mine = s.where("orders", "login_id", r.get("login_id"));
			for (int i = mine.length() - 1; i >= 0; i--) {
				JSONObject o = mine.getJSONObject(i);
				if (type <= 0 || type >= STATUS.length || STATUS[type].equals(o.getString("status"))) {
					out.put(o);
				}
			}
			return ok(ShopServer.page(out, r.getInt("page", 1)));
		});
		e.put("orderInfo", (s, r) -> {
			JSONObject o = order(s, r, "id");
			return o == null ? fail("订单不存在") : ok(o);
		});
		e.put("reminder", (s, r) -> {
			JSONObject o = order(s, r, "id");
			if (o == null || !"已付款".equals(o.getString("status"))) {
				return fail("该订单无需提醒");
			}
			o.put("reminded", "1");
			return okMsg("已提醒商家发货");
		});
		e.put("cancelOrder", (s, r) -> {
			JSONObject o = order(s, r, "id");
			if (o == null || !"未付款".equals(o.getString("status"))) {
				return fail("该订单不能取消");
			}
			s.remove("orders", o);
			JSONArray lines = o.getJSONArray("shoplist");
			for (int i = 0; i < lines.length(); i++) {
				JSONObject g = s.goods(lines.getJSONObject(i).getString("shopid"));
				g.put("stocks", String.valueOf(g.getInt("stocks") + lines.getJSONObject(i).getInt("num")));
			}
			return okMsg("订单已取消");
		});
		e.put("deleteOrder", (s, r) -> {
			JSONObject o = order(s, r, "id");
			if (o == null || !"已完成".equals(o.getString("status"))) {
				return fail("该订单不能删除");
			}
			s.remove("orders", o);
			return okMsg("订单已删除");
		});
		// Puts the order's goods back into the cart.
		e.put("buyAgain", (s, r) -> {
			JSONObject o = order(s, r, "id");
			if (o == null) {
				return fail("订单不存在");
			}
			JSONArray lines = o.getJSONArray("shoplist");
			for (int i = 0; i < lines.length(); i++) {
				JSONObject l = lines.getJSONObject(i);
				JSONObject row = GoodsEndpoints.cartRow(s, r.get("login_id"), l.getString("shopid"));
				if (row == null) {
					s.list("carts").put(new JSONObject().put("id", s.nextId("cart")).put("login_id", r.get("login_id"))
							.put("shopid", l.getString("shopid")).put("num", l.getInt("num")));
				} else {
					row.put("num", row.getInt("num") + l.getInt("num"));
				}
			}
			return okMsg("已加入购物车");
		});
		// One-click good review: every goods not yet reviewed gets five stars; the order is done.
		e.put("favourable", (s, r) -> {
			JSONObject o = order(s, r, "orderid");
			if (o == null || !"待评价".equals(o.getString("status"))) {
				return fail("该订单不能评价");
			}
			JSONArray lines = o.getJSONArray("shoplist");
			for (int i = 0; i < lines.length(); i++) {
				if ("0".equals(lines.getJSONObject(i).getString("ping"))) {
					review(s, s.user(r), o, lines.getJSONObject(i), 5, "好评！");
				}
			}
			return okMsg("评价成功");
		});
		e.put("orderEvaluated", (s, r) -> {
			JSONObject o = order(s, r, "id");
			if (o == null) {
				return fail("订单不存在");
			}
			JSONArray out = new JSONArray();
			JSONArray lines = o.getJSONArray("shoplist");
			for (int i = 0; i < lines.length(); i++) {
				out.put(new JSONObject(lines.getJSONObject(i).toString()).put("orderid", o.getString("orderid")));
			}
			return ok(out);
		});
		e.put("evaluateGood", (s, r) -> {
			JSONObject o = order(s, r, "orderid");
			JSONObject line = null;
			JSONArray lines = o == null ? new JSONArray() : o.getJSONArray("shoplist");
			for (int i = 0; i < lines.length(); i++) {
				if (lines.getJSONObject(i).getString("id").equals(r.get("id"))) {
					line = lines.getJSONObject(i);
				}
			}
			if (line == null || !"待评价".equals(o.getString("status")) || !"0".equals(line.getString("ping"))) {
				return fail("该商品不能评价");
			}
			int level = (int) Math.round(Double.parseDouble(r.get("leval").isEmpty() ? "0" : r.get("leval")));
			if (level < 1 || level > 5 || r.get("content").isEmpty()) {
				return fail("请评分并填写评价");
			}
			review(s, s.user(r), o, line, level, r.get("content"));
			return okMsg("评价成功");
		});
		e.put("getMember", (s, r) -> {
			JSONObject u = s.user(r);
			if (u == null) {
				return fail("请先登录");
			}
			return ok("score".equals(r.get("type")) ? new JSONObject().put("score", String.valueOf(u.optInt("score")))
					: new JSONObject().put("balance", u.getString("balance")));
		});
	}

	static void setDefault(ShopServer s, JSONObject a, boolean isDefault) throws JSONException {
		if (isDefault) {
			JSONArray all = s.where("addresses", "login_id", a.getString("login_id"));
			for (int i = 0; i < all.length(); i++) {
				all.getJSONObject(i).put("default", "0");
			}
		}
		a.put("default", isDefault ? "1" : "0");
	}

	/** Stores the review of an order's goods; the order is done once all its goods have one. */
	static void review(ShopServer s, JSONObject user, JSONObject o, JSONObject line, int level, String content)
			throws JSONException {
		s.list("reviews").put(new JSONObject().put("shopid", line.getString("shopid"))
				.put("login_id", user.getString("login_id")).put("nickname", user.optString("nickname"))
				.put("avatar", user.optString("avatar")).put("level", String.valueOf(level)).put("content", content)
				.put("time", now()).put("images", new JSONArray()));
		line.put("ping", "1");
		JSONArray lines = o.getJSONArray("shoplist");
		for (int i = 0; i < lines.length(); i++) {
			if ("0".equals(lines.getJSONObject(i).getString("ping"))) {
				return;
			}
		}
		o.put("status", "已完成").put("update", now());
	}
}
