/*
 * Part of the shop-server stand-in: goods details, collections, the cart's add, and reviews.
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

class GoodsEndpoints {

	/** The review kinds of evaluateList's type: 1 good, 2 middling, 3 bad, 4 with photos. */
	static boolean isKind(JSONObject review, String type) {
		int level = review.optInt("level");
		switch (type) {
		case "1":
			return level >= 4;
		case "2":
			return level == 3;
		case "3":
			return level <= 2;
		case "4":
			return review.optJSONArray("images") != null && review.optJSONArray("images").length() > 0;
		default:
			return true;
		}
	}

	static JSONArray reviews(ShopServer s, String shopid, String type) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray all = s.where("reviews", "shopid", shopid);
		for (int i = all.length() - 1; i >= 0; i--) {
			if (isKind(all.getJSONObject(i), type)) {
				out.put(all.getJSONObject(i));
			}
		}
		return out;
	}

	static boolean collected(ShopServer s, String login, String shopid) throws JSONException {
		JSONArray c = s.where("collections", "login_id", login);
		for (int i = 0; i < c.length(); i++) {
			if (shopid.equals(c.getJSONObject(i).getString("shopid"))) {
				return true;
			}
		}
		return false;
	}

	/** The cart row of the member for the goods, or null. */
	static JSONObject cartRow(ShopServer s, String login, String shopid) throws JSONException {
		JSONArray rows = s.where("carts", "login_id", login);
		for (int i = 0; i < rows.length(); i++) {
			if (shopid.equals(rows.getJSONObject(i).getString("shopid"))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	static void register(Map<String, ShopServer.Endpoint> e) {
		e.put("shopInfo", (s, r) -> {
			JSONObject g = s.goods(r.get("shopid"));
			if (g == null) {
				return fail("商品不存在");
			}
			JSONObject supplier = s.find("suppliers", "id", g.getString("supplier"));
			JSONObject d = new JSONObject(g.toString());
			d.put("freight", supplier.getString("freight")).put("min_amount", supplier.getString("min_amount"));
			List<JSONObject> hot = new ArrayList<JSONObject>();
			JSONArray all = s.list("goods");
			for (int i = 0; i < all.length(); i++) {
				if (!all.getJSONObject(i).getString("shopid").equals(g.getString("shopid"))) {
					hot.add(all.getJSONObject(i));
				}
			}
			hot.sort((a, b) -> b.optInt("total") - a.optInt("total"));
			JSONArray hotOut = new JSONArray();
			for (JSONObject h : hot.subList(0, Math.min(5, hot.size()))) {
				hotOut.put(new JSONObject().put("shopid", h.getString("shopid")).put("title", h.getString("title"))
						.put("money", h.getString("money")).put("thumb", h.optString("thumb")));
			}
			d.put("hot", hotOut);
			JSONArray rv = reviews(s, g.getString("shopid"), "");
			JSONArray latest = new JSONArray();
			for (int i = 0; i < Math.min(2, rv.length()); i++) {
				latest.put(rv.get(i));
			}
			d.put("evaluate_list", latest).put("evaluate", String.valueOf(rv.length()));
			d.put("collection", collected(s, r.get("login_id"), g.getString("shopid")) ? "1" : "0");
			JSONArray packs = new JSONArray();
			JSONArray ids = g.optJSONArray("packs");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				JSONObject p = s.goods(ids.getString(i));
				packs.put(new JSONObject().put("shopid", p.getString("shopid")).put("thumb", p.optString("thumb")));
			}
			d.put("packs_list", packs);
			if (s.user(r) != null) {
				// the member's browse history: latest first, once a goods
				JSONArray b = s.where("browse", "login_id", r.get("login_id"));
				for (int i = 0; i < b.length(); i++) {
					if (b.getJSONObject(i).getString("shopid").equals(g.getString("shopid"))) {
						s.remove("browse", b.getJSONObject(i));
					}
				}
				s.list("browse").put(new JSONObject().put("login_id", r.get("login_id"))
						.put("shopid", g.getString("shopid")).put("seq", s.nextId("browse")));
			}
			return ok(d);
		});
		e.put("imgDetails", (s, r) -> {
			JSONObject g = s.goods(r.get("shopid"));
			return "<html><body><h3>" + (g == null ? "" : g.getString("title")) + "</h3><p>"
					+ (g == null ? "" : g.optString("details")) + "</p></body></html>";
		});
		// Collects the goods, or takes a collected one back.
		e.put("collection", (s, r) -> {
			if (s.user(r) == null) {
				return fail("请先登录");
			}
			JSONArray c = s.where("collections", "login_id", r.get("login_id"));
			for (int i = 0; i < c.length(); i++) {
				if (c.getJSONObject(i).getString("shopid").equals(r.get("shopid"))) {
					s.remove("collections", c.getJSONObject(i));
					return okMsg("已取消收藏");
				}
			}
			s.list("collections").put(new JSONObject().put("login_id", r.get("login_id")).put("shopid", r.get("shopid")));
			return okMsg("收藏成功");
		});
		// Adds num to the member's cart row of the goods; data is the row id, num the rows in the cart.
		e.put("addShopCard", (s, r) -> {
			if (s.user(r) == null) {
				return fail("请先登录");
			}
			JSONObject g = s.goods(r.get("shopid"));
			int num = r.getInt("num", 0);
			if (g == null || num <= 0) {
				return fail("商品数量有误");
			}
			JSONObject row = cartRow(s, r.get("login_id"), r.get("shopid"));
			if (row == null) {
				row = new JSONObject().put("id", s.nextId("cart")).put("login_id", r.get("login_id"))
						.put("shopid", r.get("shopid")).put("num", 0);
				s.list("carts").put(row);
			}
			if (row.getInt("num") + num > g.getInt("stocks")) {
				return fail("库存不足");
			}
			row.put("num", row.getInt("num") + num);
			return ok(row.getString("id")).put("msg", "已加入购物车")
					.put("num", s.where("carts", "login_id", r.get("login_id")).length());
		});
		e.put("evaluateCount", (s, r) -> ok(new JSONObject()
				.put("all", String.valueOf(reviews(s, r.get("shopid"), "").length()))
				.put("positive", String.valueOf(reviews(s, r.get("shopid"), "1").length()))
				.put("moderate", String.valueOf(reviews(s, r.get("shopid"), "2").length()))
				.put("negative", String.valueOf(reviews(s, r.get("shopid"), "3").length()))
				.put("images", String.valueOf(reviews(s, r.get("shopid"), "4").length()))));
		e.put("evaluateList", (s, r) -> ok(reviews(s, r.get("shopid"), r.get("type"))));
	}
}
