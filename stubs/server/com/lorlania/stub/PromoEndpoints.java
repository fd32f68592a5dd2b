/*
 * Part of the shop-server stand-in: the home page (suppliers, adverts and brands of a district),
 * the promotions and the points mall.
 */
package com.lorlania.stub;

import static com.lorlania.stub.ShopServer.fail;
import static com.lorlania.stub.ShopServer.ok;
import static com.lorlania.stub.ShopServer.okMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

class PromoEndpoints {

	/** The adverts of the type for the district (those with no district show everywhere). */
	static JSONArray adverts(ShopServer s, String type, String district) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ads = s.where("adverts", "type", type);
		for (int i = 0; i < ads.length(); i++) {
			JSONObject a = ads.getJSONObject(i);
			if (a.optString("district").isEmpty() || a.getString("district").equals(district)) {
				out.put(OrderEndpoints.pick(a, "image", "shopid", "title", "campaign_number"));
			}
		}
		return out;
	}

	/** The goods whose field is set (flag goods), as rows with their supplier's place. */
	static JSONArray flagged(ShopServer s, String field) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray all = s.list("goods");
		for (int i = 0; i < all.length(); i++) {
			JSONObject g = all.getJSONObject(i);
			Object v = g.opt(field);
			if (v != null && !Boolean.FALSE.equals(v) && !"".equals(v)) {
				JSONObject sup = s.find("suppliers", "id", g.getString("supplier"));
				out.put(OrderEndpoints.pick(g, CatalogEndpoints.ROW).put("city", sup.getString("city"))
						.put("district", sup.getString("district")).put("discount", g.optString("discount"))
						.put("num", g.optString("groupbuy")));
			}
		}
		return out;
	}

	static void register(Map<String, ShopServer.Endpoint> e) {
		// The suppliers of the district.
		e.put("shopIndex", (s, r) -> {
			JSONArray out = new JSONArray();
			JSONArray all = s.list("suppliers");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("district").equals(r.get("district"))) {
					out.put(all.getJSONObject(i));
				}
			}
			return ok(ShopServer.page(out, r.getInt("page", 1)));
		});
		// The brand blocks of the district: their goods and slides.
		e.put("brand", (s, r) -> {
			JSONArray out = new JSONArray();
			JSONArray all = s.list("brands");
			for (int i = 0; i < all.length(); i++) {
				JSONObject b = all.getJSONObject(i);
				if (!b.optString("district").isEmpty() && !b.getString("district").equals(r.get("district"))) {
					continue;
				}
				JSONArray goods = new JSONArray();
				JSONArray ids = b.getJSONArray("shops");
				for (int j = 0; j < ids.length(); j++) {
					goods.put(OrderEndpoints.pick(s.goods(ids.getString(j)), CatalogEndpoints.ROW));
				}
				out.put(new JSONObject().put("name", b.getString("name")).put("cateid", b.getString("cateid"))
						.put("shoplist", goods).put("slide", b.getJSONArray("slide")));
			}
			return ok(out);
		});
		// The brand zone of the district: its brands' slides, the brand adverts and their goods.
		e.put("brandzone", (s, r) -> {
			JSONArray slides = new JSONArray(), goods = new JSONArray();
			JSONArray all = s.list("brands");
			for (int i = 0; i < all.length(); i++) {
				JSONObject b = all.getJSONObject(i);
				if (b.optString("district").isEmpty() || b.getString("district").equals(r.get("district"))) {
					for (int j = 0; j < b.getJSONArray("slide").length(); j++) {
						slides.put(b.getJSONArray("slide").get(j));
					}
					for (int j = 0; j < b.getJSONArray("shops").length(); j++) {
						goods.put(OrderEndpoints.pick(s.goods(b.getJSONArray("shops").getString(j)), CatalogEndpoints.ROW));
					}
				}
			}
			return ok(new JSONObject().put("brands1", slides).put("brands2", adverts(s, "pingpai", r.get("district")))
					.put("shoplist", goods));
		});
		e.put("preferential", (s, r) -> {
			JSONObject d = new JSONObject();
			for (String t : new String[] { "sale", "sale_flash", "hot", "deal", "fullcut" }) {
				d.put(t, adverts(s, t, r.get("district")));
			}
			return ok(d.put("parts_shoplist", flagged(s, "combo")).put("deal_shoplist", flagged(s, "groupbuy"))
					.put("fullcut_shoplist", flagged(s, "fullcut")));
		});
		e.put("newShop", (s, r) -> {
			JSONObject d = new JSONObject();
			for (String t : new String[] { "new_top", "new_buttom", "new_flash", "hot" }) {
				d.put(t, adverts(s, t, r.get("district")));
			}
			return ok(d.put("shoplist", flagged(s, "new")));
		});
		e.put("fullcutShop", (s, r) -> ok(ShopServer.page(flagged(s, "fullcut"), r.getInt("page", 1))));
		e.put("packsShopList", (s, r) -> ok(ShopServer.page(flagged(s, "combo"), r.getInt("page", 1))));
		e.put("groupBuying", (s, r) -> ok(ShopServer.page(flagged(s, "groupbuy"), r.getInt("page", 1))));
		e.put("discountShoplist", (s, r) -> ok(ShopServer.page(flagged(s, "discount"), r.getInt("page", 1))));
		e.put("seckillTimeList", (s, r) -> {
			JSONArray out = new JSONArray();
			JSONArray slots = s.list("seckill");
			for (int i = 0; i < slots.length(); i++) {
				out.put(OrderEndpoints.pick(slots.getJSONObject(i), "seckill_id", "seckill_start", "text"));
			}
			return ok(out);
		});
		// The goods of a flash-sale slot: its price, how many it offers (num) and the percentage of them sold (sell).
		e.put("seckillShop", (s, r) -> {
			JSONObject slot = s.find("seckill", "seckill_id", r.get("seckill_id"));
			if (slot == null) {
				return fail("场次不存在");
			}
			JSONArray out = new JSONArray();
			JSONArray goods = slot.getJSONArray("goods");
			for (int i = 0; i < goods.length(); i++) {
				JSONObject sg = goods.getJSONObject(i);
				JSONObject g = s.goods(sg.getString("shopid"));
				out.put(OrderEndpoints.pick(g, "shopid", "title", "price", "thumb").put("money", sg.getString("money"))
						.put("num", sg.getString("num")).put("sell", String.valueOf(sg.getInt("sell") * 100 / sg.getInt("num"))));
			}
			return ok(out);
		});
		e.put("scoreShopList", (s, r) -> {
			JSONArray out = new JSONArray();
			JSONArray all = s.list("score_goods");
			for (int i = 0; i < all.length(); i++) {
				out.put(OrderEndpoints.pick(all.getJSONObject(i), "shopid", "title", "score", "thumb", "city", "district"));
			}
			return ok(ShopServer.page(out, r.getInt("page", 1)));
		});
		e.put("scoreMllOrder", (s, r) -> {
			JSONObject u = s.user(r);
			JSONObject g = s.find("score_goods", "shopid", r.get("shopid"));
			if (u == null || g == null) {
				return fail("商品不存在");
			}
			JSONObject d = new JSONObject().put("my_score", String.valueOf(u.optInt("score")))
					.put("shop", OrderEndpoints.pick(g, "title", "specifications", "score", "money", "thumb"));
			JSONObject a = OrderEndpoints.defaultAddress(s, u.getString("login_id"));
			if (a != null) {
				d.put("address", OrderEndpoints.pick(a, OrderEndpoints.ADDRESS));
			}
			return ok(d);
		});
		// Buys points goods: the member's points fall by its score and the fall is recorded.
		e.put("scoreBuy", (s, r) -> {
			JSONObject u = s.user(r);
			JSONObject g = s.find("score_goods", "shopid", r.get("shopid"));
			if (u == null || g == null) {
				return fail("商品不存在");
			}
			if (OrderEndpoints.address(s, u.getString("login_id"), r.get("address")) == null) {
				return fail("请选择收货地址");
			}
			int left = u.optInt("score") - g.getInt("score");
			if (left < 0) {
				return fail("积分不足");
			}
			u.put("score", left);
			OrderEndpoints.record(s, "score_records", u.getString("login_id"), "-" + g.getString("score"),
					"兑换 " + g.getString("title"), "2");
			return okMsg("兑换成功");
		});
		e.put("scoreRecodes", (s, r) -> {
			JSONArray mine = s.where("score_records", "login_id", r.get("login_id"));
			JSONArray out = new JSONArray();
			for (int i = mine.length() - 1; i >= 0; i--) {
				out.put(mine.get(i));
			}
			return ok(ShopServer.page(out, r.getInt("page", 1)));
		});
	}
}
