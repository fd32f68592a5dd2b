/*
 * Part of the shop-server stand-in: categories, goods lists, adverts, search words, the cart and
 * the member's collection.
 */
package com.lorlania.stub;

import static com.lorlania.stub.ShopServer.fail;
import static com.lorlania.stub.ShopServer.ok;
import static com.lorlania.stub.ShopServer.okMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class CatalogEndpoints {

	static final String[] ROW = { "shopid", "title", "price", "money", "thumb", "specifications", "pos", "stocks",
			"mmq", "total", "shoppos", "barcode", "limited" };

	/** The categories under parent, each with its own under it (as catelist). */
	static JSONArray tree(ShopServer s, String parent) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray all = s.where("categories", "parentid", parent);
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			out.put(new JSONObject().put("cateid", c.getString("cateid")).put("name", c.getString("name"))
					.put("parentid", parent).put("catelist", tree(s, c.getString("cateid"))));
		}
		return out;
	}

	/** The goods the request asks for: filtered by category, supplier and search word, sorted. */
	static List<JSONObject> goods(ShopServer s, ShopServer.Request r) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = s.list("goods");
		for (int i = 0; i < all.length(); i++) {
			JSONObject g = all.getJSONObject(i);
			if ((r.get("cateid").isEmpty() || r.get("cateid").equals(g.optString("cateid")))
					&& (r.get("cateid2").isEmpty() || r.get("cateid2").equals(g.optString("cateid2")))
					&& (r.get("supplier").isEmpty() || r.get("supplier").equals(g.getString("supplier")))
					&& (r.get("search").isEmpty() || g.getString("title").contains(r.get("search")))) {
				out.add(g);
			}
		}
		String key = r.get("order").isEmpty() ? "shopid" : "sales".equals(r.get("order")) ? "total"
				: "price".equals(r.get("order")) ? "money" : "new".equals(r.get("order")) ? "shopid" : "pos";
		Comparator<JSONObject> by = Comparator.comparingDouble(g -> g.optDouble(key));
		out.sort("0".equals(r.get("asc")) || "new".equals(r.get("order")) ? by.reversed() : by);
		return out;
	}

	static JSONArray rows(List<JSONObject> goods, int page) throws JSONException {
		JSONArray all = new JSONArray();
		for (JSONObject g : goods) {
			all.put(OrderEndpoints.pick(g, ROW));
		}
		return ShopServer.page(all, page);
	}

	static void register(Map<String, ShopServer.Endpoint> e) {
		e.put("categoryList", (s, r) -> ok(tree(s, "0")));
		e.put("goodsList", (s, r) -> {
			String word = r.get("search").trim();
			if (!word.isEmpty()) {
				JSONObject counts = s.db.getJSONObject("searches");
				counts.put(word, counts.optInt(word) + 1);
			}
			return ok(rows(goods(s, r), r.getInt("page", 1)));
		});
		// Adverts of the type (none: the home page's top and bottom ones) for the district.
		e.put("slideList", (s, r) -> {
			JSONObject d = new JSONObject();
			String[] keys = r.get("type").isEmpty() ? new String[] { "top", "buttom" } : new String[] { r.get("type") };
			for (String k : keys) {
				JSONArray out = new JSONArray();
				JSONArray ads = s.where("adverts", "type", k);
				for (int i = 0; i < ads.length(); i++) {
					JSONObject a = ads.getJSONObject(i);
					if (a.optString("district").isEmpty() || a.getString("district").equals(r.get("district"))) {
						out.put(OrderEndpoints.pick(a, "image", "shopid", "title", "campaign_number"));
					}
				}
				d.put(k, out);
			}
			return ok(d);
		});
		e.put("hotSearch", (s, r) -> {
			JSONObject counts = s.db.getJSONObject("searches");
			List<String> words = new ArrayList<String>();
			for (Iterator<String> it = counts.keys(); it.hasNext();) {
				words.add(it.next());
			}
			words.sort((a, b) -> counts.optInt(b) - counts.optInt(a));
			JSONArray out = new JSONArray();
			for (String w : words.subList(0, Math.min(8, words.size()))) {
				out.put(new JSONObject().put("name", w));
			}
			return ok(out);
		});
		// The member's cart, by supplier.
		e.put("shopCartList", (s, r) -> {
			Map<String, JSONObject> shops = new java.util.LinkedHashMap<String, JSONObject>();
			JSONArray rows = s.where("carts", "login_id", r.get("login_id"));
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				JSONObject g = s.goods(row.getString("shopid"));
				JSONObject sup = s.find("suppliers", "id", g.getString("supplier"));
				JSONObject shop = shops.get(sup.getString("id"));
				if (shop == null) {
					shop = new JSONObject().put("supplier", sup.getString("id")).put("convenient", sup.getString("nickname"))
							.put("shop", new JSONArray());
					shops.put(sup.getString("id"), shop);
				}
				shop.getJSONArray("shop").put(OrderEndpoints.pick(g, "shopid", "title", "price", "money", "thumb",
						"specifications").put("id", row.getString("id")).put("num", row.getString("num"))
						.put("surplus", g.getString("stocks")));
			}
			return ok(new JSONObject().put("shoplist", new JSONArray(shops.values())));
		});
		e.put("modifyShopCart", (s, r) -> {
			JSONObject row = s.find("carts", "id", r.get("id"));
			int num = r.getInt("num", 0);
			if (row == null || !r.get("login_id").equals(row.getString("login_id"))) {
				return fail("商品不在购物车中");
			}
			if (num < 1 || num > s.goods(row.getString("shopid")).getInt("stocks")) {
				return fail("商品数量有误");
			}
			row.put("num", num);
			return okMsg("修改成功");
		});
		e.put("deleteShopCart", (s, r) -> {
			for (String id : r.get("listid").split(",")) {
				JSONObject row = s.find("carts", "id", id.trim());
				if (row == null || !r.get("login_id").equals(row.getString("login_id"))) {
					return fail("商品不在购物车中");
				}
				s.remove("carts", row);
			}
			return okMsg("删除成功");
		});
		e.put("collectionList", (s, r) -> {
			List<JSONObject> goods = new ArrayList<JSONObject>();
			JSONArray c = s.where("collections", "login_id", r.get("login_id"));
			for (int i = c.length() - 1; i >= 0; i--) {
				goods.add(s.goods(c.getJSONObject(i).getString("shopid")));
			}
			return ok(rows(goods, r.getInt("page", 1)));
		});
	}
}
