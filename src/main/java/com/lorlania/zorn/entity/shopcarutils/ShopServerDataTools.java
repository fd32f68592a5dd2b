/*
 * Static helpers for the cart's server requests and for turning their replies into model objects.
 * AddAndCutShop, DeleteShop and PostShop each post the stored login_id plus their own parameters
 * through AQuery to a URL from Common, then report the reply through URLCallback. A reply counts
 * as a success when its result field reads "0". String_id_Append joins the ids of selected goods
 * with commas, and GetOrderData walks a reply's data object into a ShopCartAllData with address,
 * coupons, shops and goods. add sums two doubles rounded to four decimals.
 */
package com.lorlania.zorn.entity.shopcarutils;

import android.content.Context;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.entity.ShopInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车，请求服务器的数据
 * 
 *
 */
public class ShopServerDataTools {

	/**
	 * 修改购物车
	 * 
	 * @param shop_id
	 *            修改的商品ID
	 * @param shop_num
	 *            数目
	 */
	public static void AddAndCutShop(final Context context, String shop_id,
			int shop_num, final URLCallback callback) {
		// A new AQuery is bound to the given context on each call, and login_id is read from
		// preferences each time, so the current login is always sent.
		AQuery aq = new AQuery(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_id",
				PreferenceUtil.getStringValue(context, "login_id"));
		params.put("id", shop_id);
		params.put("num", shop_num + "");
		String url = Common.modifyShopCart();

		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("修改购物车", String.valueOf(object));
				// A null object means no JSON reply was received or parsed; the user gets a toast
				// and the callback is never called, so callers hear nothing in that case.
				if (object == null) {
					Toast.makeText(context, "访问失败，请确认您的网络已连接",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// optString turns the result into text, so both a numeric 0 and the string "0"
				// count as success. Any other value, including a missing key read as "", goes to
				// the false branch with the full reply.
				if ("0".equals(object.optString("result"))) {
					callback.callback(true, object);
				} else
					callback.callback(false, object);
			}

		});
	}

	/**
	 * 删除购物车数据
	 * 
	 * @param list_id
	 *            购物车，商品记录
	 */
	public static void DeleteShop(final Context context, String list_id,
			final URLCallback callback) {
		AQuery aq = new AQuery(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_id",
				PreferenceUtil.getStringValue(context, "login_id"));
		// listid names the cart record to remove; the reply is handled with the same null and
		// result rules as in AddAndCutShop.
		params.put("listid", list_id);
		String url = Common.deleteShopCart();

		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("购物车删除", String.valueOf(object));
				if (object == null) {
					Toast.makeText(context, "访问失败，请确认您的网络已连接",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if ("0".equals(object.optString("result"))) {
					callback.callback(true, object);
				} else
					callback.callback(false, object);
			}
		});
	}

	/**
	 * 请求服务器，获取购物车需要的DATA
	 * 
	 * @param id
	 *            传参数
	 * @param callback
	 *            数据回调
	 */
	public static void PostShop(final Context context, String id,
			final URLCallback callback) {
		AQuery aq = new AQuery(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_id",
				PreferenceUtil.getStringValue(context, "login_id"));
		params.put("listid", id);
		// The full parameter map, login_id included, is logged before the request is sent.
		AppContext.LogInfo("提交购物车数据params+++++", params.toString());
		String url = Common.postShopCard();

		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("提交购物车数据", String.valueOf(object));
				if (object == null) {
					Toast.makeText(context, "访问失败，请确认您的网络已连接",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if ("0".equals(object.optString("result")))
					callback.callback(true, object);
				else
					callback.callback(false, object);
			}

		});

	}

	/**
	 * 拼接选中商品ID
	 */
	public static String String_id_Append(ArrayList<ShopInfo> listShopName) {
		// Goods are visited shop by shop in list order. For example, selected ids 5 and 9 give
		// "5,9", and no selection gives an empty string.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < listShopName.size(); i++) {
			ArrayList<GoodsInfo> arrayList = listShopName.get(i).getGoodsinfo();
			for (int j = 0; j < arrayList.size(); j++) {
				if (arrayList.get(j).getIsSelect()) {
					// A comma goes before an id only once the buffer already holds text.
					if (buffer.length() == 0) {
						buffer.append(arrayList.get(j).getId());
					} else {
						buffer.append(",").append(arrayList.get(j).getId());
					}
					AppContext.LogInfo("buffer", buffer.toString());
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * 提交购物车之后返回的DATA整理
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static ShopCartAllData GetOrderData(JSONObject jsonObject) {
		ShopCartAllData datas = new ShopCartAllData();
		// The reply must hold a data object whose proportion, score, fullcut and money are numeric
		// strings. Without data this line throws NullPointerException, and a missing or
		// non-numeric value makes Double.valueOf throw NumberFormatException.
		JSONObject data = jsonObject.optJSONObject("data");
		datas.setProportion(Double.valueOf(data.optString("proportion")));
		datas.setScore(Double.valueOf(data.optString("score")));
		datas.setRemarks("");
		// If data has no address object, the address stays null.
		if (data.optJSONObject("address") != null)
			datas.setAddress(getAddress(data.optJSONObject("address")));
		datas.setFullcut(Double.valueOf(data.optString("fullcut")));
		datas.setMoney(Double.valueOf(data.optString("money")));
		// The coupon and shoplist arrays are both required, because the parsing loops call
		// length() on whatever optJSONArray returns.
		datas.setCouponData(GetCouponData(data));
		datas.setShopInfo(getShopInfo(datas, data));
		return datas;
	}

	/**
	 * 获取订单地址
	 * 
	 * @param json
	 * @return
	 */
	private static OrderAddress getAddress(JSONObject json) {
		// Every address field is copied as text, and a missing key becomes an empty string.
		OrderAddress addressInfo = new OrderAddress();
		addressInfo.setProvince(json.optString("province"));
		addressInfo.setId(json.optString("id"));
		addressInfo.setDistrict(json.optString("district"));
		addressInfo.setAddress(json.optString("address"));
		addressInfo.setCity(json.optString("city"));
		addressInfo.setMobile(json.optString("mobile"));
		addressInfo.setName(json.optString("name"));
		return addressInfo;
	}

	/**
	 * 获取ShopInfo;
	 * 
	 * @param allData
	 *            父数据源
	 * @param data
	 * @return
	 */
	private static ArrayList<ShopCartShopInfo> getShopInfo(
			ShopCartAllData allData, JSONObject data) {
		ArrayList<ShopCartShopInfo> shopInfoList = new ArrayList<ShopCartShopInfo>();

		// Each element of data.shoplist is one shop, and that shop's goods sit in a nested array,
		// also named shoplist, inside the shop object.
		JSONArray shopList = data.optJSONArray("shoplist");
		for (int i = 0; i < shopList.length(); i++) {
			JSONObject json = shopList.optJSONObject(i);
			ShopCartShopInfo shopInfo = new ShopCartShopInfo();
			shopInfo.setFreight(json.optString("freight"));
			shopInfo.setMoney(json.optString("money"));
			shopInfo.setSupplier(json.optString("supplier"));
			shopInfo.setSupplier_id(json.optString("supplier_id"));
			shopInfo.setGoodInfo(getGoodDetails(json.optJSONArray("shoplist")));
			shopInfo.setMin_amount(json.optString("min_amount"));
			shopInfo.setRemarks("");
			shopInfo.setName(json.optString("name"));
			shopInfoList.add(shopInfo);
		}
		return shopInfoList;
	}

	/**
	 * 获取商品信息
	 * 
	 * @param array
	 * @return
	 */
	private static ArrayList<ShopCartGoodInfo> getGoodDetails(JSONArray array) {
		ArrayList<ShopCartGoodInfo> goodInfoList = new ArrayList<ShopCartGoodInfo>();
		// Only price and money are parsed to doubles, so these two must be numeric strings. The
		// other fields stay as text, and missing keys are read as "".
		for (int i = 0; i < array.length(); i++) {
			ShopCartGoodInfo goodInfos = new ShopCartGoodInfo();
			JSONObject json = array.optJSONObject(i);
			goodInfos.setId(json.optString("id"));
			goodInfos.setLimited(json.optString("limited"));
			goodInfos.setCateid(json.optString("cateid"));
			goodInfos.setTitle(json.optString("title"));
			goodInfos.setShopid(json.optString("shopid"));
			goodInfos.setNum(json.optString("num"));
			goodInfos.setPrice(Double.valueOf(json.optString("price")));
			goodInfos.setMoney(Double.valueOf(json.optString("money")));
			goodInfos.setThumb(json.optString("thumb"));
			goodInfos.setSurplus(json.optString("surplus"));
			goodInfos.setCampaign_number(json.optString("campaign_number"));
			goodInfos.setSpecifications(json.optString("specifications"));
			goodInfos.setSupplier(json.optString("supplier"));
			goodInfoList.add(goodInfos);
		}
		return goodInfoList;
	}

	/**
	 * 获取优惠券
	 *
	 * @param data
	 * @return
	 */
	private static ArrayList<CouponData> GetCouponData(JSONObject data) {
		// Each coupon's min_goods_amount and money go through Double.valueOf, so they must be
		// numeric; the use dates are kept as strings.
		JSONArray jsonArray = data.optJSONArray("coupon");
		ArrayList<CouponData> arrayList = new ArrayList<CouponData>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject couponJson = jsonArray.optJSONObject(i);
			CouponData couponData = new CouponData();
			couponData.setCategory(couponJson.optString("category"));
			couponData.setCid(couponJson.optString("cid"));
			couponData.setMin_goods_amount(Double.valueOf(couponJson
					.optString("min_goods_amount")));
			couponData.setMoney(Double.valueOf(couponJson.optString("money")));
			couponData.setName(couponJson.optString("name"));
			couponData.setUse_end_date(couponJson.optString("use_end_date"));
			couponData
					.setUse_start_date(couponJson.optString("use_start_date"));

			arrayList.add(couponData);
		}
		return arrayList;
	}

	/**
	 * 两个double类型的相加操作,保留4位小数
	 */
	public static double add(double d1, double d2) {
		d1 = d1 + d2;
		// Scaling by 10000, rounding to a long and dividing back keeps four decimals. For example,
		// 0.1 + 0.2 = 0.30000000000000004 scales to 3000.0000000000005, rounds to 3000 and returns
		// 0.3.
		d1 = Math.round(d1 * 10000) / 10000.0;
		return d1;
	}

	/**
	 * Receives true only for a result of "0", and gets the whole reply JSON in both cases.
	 */
	public interface URLCallback {
		void callback(boolean success, JSONObject data);
	}
}
