/*
 * Shows the user's shopping cart grouped by shop, keeps a running total of the selected goods, and
 * starts checkout. initUI wires the adapter's select, delete, cut and add callbacks to setAllData
 * and then loads the cart. shopCartList posts the login id, and parseJSON rebuilds listShopName
 * from the response with every shop and good marked selected. setAllData sums quantity × money
 * over the selected goods, writes the total label and toggles the bottom bar. Checkout sends the
 * cart's id string to the server and opens order confirmation with the parsed result.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.AdapterShopCartShopName;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.entity.ShopInfo;
import com.lorlania.zorn.entity.interfaces.ShopCarLister;
import com.lorlania.zorn.entity.shopcarutils.ShopCartAllData;
import com.lorlania.zorn.entity.shopcarutils.ShopServerDataTools;
import com.lorlania.zorn.ui.base.BaseActivity;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCarActivity extends BaseActivity {
	private PullToRefreshListView lv_shop_name;
	private CheckBox ck_amount;
	/**
	 * The adapter is built with this exact list object, and parseJSON clears and refills it in
	 * place rather than replacing it, so the adapter always shows the latest load.
	 */
	private ArrayList<ShopInfo> listShopName = new ArrayList<ShopInfo>();
	private AdapterShopCartShopName adapter;
	/**
	 * Total quantity of the selected goods, recomputed from zero by each setAllData call.
	 */
	private int goodsNum = 0;
	private boolean isFirst = true; // 无实意

	@Override
	public int getLayout() {
		return R.layout.activity_shopcar;
	}

	@Override
	public void initUI() {
		setTitle(string(R.string.tab_shopcar));
		findid();
		// The back button appears only when the "type" extra is "cate"; the go-to-mall handler
		// uses the same test to finish instead of opening a new screen.
		if ("cate".equals(getIntent().getStringExtra("type"))) {
			showBack();
		} else {
			hiddenBack();
		}

		adapter = new AdapterShopCartShopName(context, listShopName,
				new ShopCarLister() {
					@Override
					public void select(int position, boolean isSelect,
							boolean Isitem) {
						if (Isitem)
							listShopName.get(position).setIs_Select(isSelect);
						else
							listShopName.get(position).setIs_Select(isSelect);

						// Select-all ends up checked only when every shop is selected; with an
						// empty list the loop never runs and it stays checked.
						boolean is_select = true;
						for (int i = 0; i < listShopName.size(); i++) {
							if (!listShopName.get(i).isIs_Select()) {
								is_select = false;
							}

						}
						ck_amount.setChecked(is_select);
						setAllData();

					}

					@Override
					public void delete(int position) {
						setAllData();
					}

					@Override
					public void cut(int position, int num) {
						setAllData();
					}

					@Override
					public void add(int position, int num) {
						setAllData();
					}
				});
		lv_shop_name.getRefreshableView().setAdapter(adapter);
		shopCartList();
		setSelect();
	}

	private void findid() {
		lv_shop_name = viewId(R.id.lv_shop_name);
		ck_amount = viewId(R.id.ck_amount);
		// Starts checked to match parseJSON, which marks every shop and good as selected.
		ck_amount.setChecked(true);

	}

	private void shopCartList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));

		aq.progress(getProgressDialog("正在加载...", true)).ajax(
				Common.shopCartList(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("购物车列表", String.valueOf(object));
						// A null object means the request or its JSON parsing failed; the list
						// keeps its previous contents.
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else if ("0".equals(object.optString("result"))) {
							// parseJSON returns the same field list it refilled, so this
							// assignment leaves the adapter's reference intact.
							listShopName = parseJSON(object.optJSONObject(
									"data").optJSONArray("shoplist"));
							lv_shop_name.onPullDownRefreshComplete();
							lv_shop_name.onPullUpRefreshComplete();
							adapter.notifyDataSetChanged();
							lv_shop_name.getRefreshableView()
									.setEmptyView(findViewById(R.id.shopcart_is_empty));
							// With no shops the bottom bar is hidden, leaving only the empty view.
							if (adapter.isEmpty())
								aq.id(R.id.include_bottom_bar).visibility(
										View.GONE);
							else
								aq.id(R.id.include_bottom_bar).visibility(
										View.VISIBLE);
						} else {
							toastShort(object.optString("msg"));
						}
					}
				});

	}

	/**
	 * Clears listShopName first, so a null shoplist leaves an empty cart and skips the setAllData
	 * recalculation.
	 */
	private ArrayList<ShopInfo> parseJSON(JSONArray shoplist) {
		listShopName.clear();
		if (shoplist != null) {
			for (int i = 0; i < shoplist.length(); i++) {
				ShopInfo mShopInfo = new ShopInfo();
				JSONObject jsonObject = shoplist.optJSONObject(i);
				mShopInfo.setShop_name(jsonObject.optString("convenient"));
				mShopInfo.setShop_id(jsonObject.optString("supplier"));
				mShopInfo.setIs_Select(true);
				JSONArray array = jsonObject.optJSONArray("shop");
				ArrayList<GoodsInfo> good_array = new ArrayList<GoodsInfo>();
				// Per-shop sum of num × money over all goods regardless of selection, e.g. 2 ×
				// "10.5" and 1 × "3" give 24.0.
				double price = 0;
				for (int j = 0; j < array.length(); j++) {
					JSONObject jsonObject2 = array.optJSONObject(j);
					GoodsInfo mGoodsInfo_shop = new GoodsInfo();
					String number = jsonObject2.optString("num");
					// A missing or non-numeric "num" counts as 0, as the try/catch below defaults
					// it; goodsNum is reset by setAllData anyway.
					goodsNum = goodsNum + jsonObject2.optInt("num");
					mGoodsInfo_shop.setTotal(number);
					mGoodsInfo_shop.setTitle(jsonObject2.optString("title"));
					mGoodsInfo_shop.setShopid(jsonObject2.optString("shopid"));

					mGoodsInfo_shop.setPrice(jsonObject2.optString("price"));
					mGoodsInfo_shop.setMoney(jsonObject2.optString("money"));

					mGoodsInfo_shop.setThumb(jsonObject2.optString("thumb"));
					mGoodsInfo_shop.setId(jsonObject2.optString("id"));
					mGoodsInfo_shop.setSurplus(jsonObject2.optString("surplus"));
					mGoodsInfo_shop.setSpecifications(jsonObject2
							.optString("specifications"));
					mGoodsInfo_shop.setIsSelect(true);

					// optInt yields 0 for a missing num, while Double.valueOf throws
					// NumberFormatException if money is not a numeric string.
					double price_now = jsonObject2.optInt("num")
							* Double.valueOf(jsonObject2.optString("money"));
					price = ShopServerDataTools.add(price, price_now);
					try {
						mGoodsInfo_shop.setShop_num(Integer
								.valueOf(jsonObject2.optString("num")));
					} catch (Exception e) {
						mGoodsInfo_shop.setShop_num(0);
					}

					good_array.add(mGoodsInfo_shop);
				}
				mShopInfo.setShop_price_total(price);
				mShopInfo.setGoodsinfo(good_array);
				listShopName.add(mShopInfo);
			}
			setAllData();
		}
		return listShopName;
	}

	/**
	 *  设置合计价格
	 */
	private void setAllData() {
		// For one shop holding selected goods 2 × "10.5" and 1 × "3", price becomes 24.0 and
		// goodsNum 3, and the label reads "合计:￥24.0"; unselected goods add nothing.
		double price_all = 0;
		goodsNum = 0;

		for (int i = 0; i < listShopName.size(); i++) {
			double price = 0;// 计算店铺每一件商品的价格
			for (int j = 0; j < listShopName.get(i).getGoodsinfo().size(); j++) {
				if (listShopName.get(i).getGoodsinfo().get(j).getIsSelect()) {
					double price_now = Integer.valueOf(listShopName.get(i)
							.getGoodsinfo().get(j).getShop_num())
							* Double.valueOf(listShopName.get(i).getGoodsinfo()
									.get(j).getMoney());
					price = ShopServerDataTools.add(price, price_now);
					goodsNum = (goodsNum
							+ Integer.valueOf(listShopName.get(i).getGoodsinfo()
									.get(j).getShop_num()));

				}
			}
			price_all = ShopServerDataTools.add(price_all, price);
		}
		// Only the price reaches the label; the count passed here is not displayed.
		setListPrice(price_all, goodsNum + "");

		adapter.notifyDataSetChanged();
		if (adapter.isEmpty())
			aq.id(R.id.include_bottom_bar).visibility(View.GONE);
		else
			aq.id(R.id.include_bottom_bar).visibility(View.VISIBLE);
	}

	private void setListPrice(double price, String num) {
		aq.id(R.id.tv_shop_price).text("合计:￥" + price);
	}

	public void setSelect() {
		isFirst = false;
		aq.id(ck_amount).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs after the click has toggled the box, so its new state is copied to every
				// shop and every good before recomputing.
				for (int i = 0; i < listShopName.size(); i++) {
					listShopName.get(i).setIs_Select(ck_amount.isChecked());
					for (int j = 0; j < listShopName.get(i).getGoodsinfo()
							.size(); j++) {
						listShopName.get(i).getGoodsinfo().get(j)
								.setIsSelect(ck_amount.isChecked());
					}
				}
				setAllData();

			}
		});

	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.btn_shopcart_go_to_mall).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("cate".equals(getIntent().getStringExtra("type"))) {
					finish();
				} else {
					startActivity(getIntent(CategroyActivity.class));
				}

			}
		});
		aq.id(R.id.btn_amount).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checkout requires the saved isLogin value to be "1"; otherwise the login screen
				// opens.
				if ("1"
						.equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
					showProgressDialog("正在提交数据", true);
					// On success the response becomes a ShopCartAllData passed to
					// OrderConfirmActivity along with the same id string; on failure only the
					// dialog is dismissed.
					ShopServerDataTools.PostShop(ShopCarActivity.this,
							ShopServerDataTools
									.String_id_Append(listShopName),
							new ShopServerDataTools.URLCallback() {
								@Override
								public void callback(boolean istrue,
										JSONObject jsonObject) {
									dismissProgressDialog();
									if (istrue) {
										ShopCartAllData data = ShopServerDataTools
												.GetOrderData(jsonObject);
										goActivity(new Intent(
												ShopCarActivity.this,
												OrderConfirmActivity.class)
												.putExtra("allData", data)
												.putExtra(
														"listid",
														ShopServerDataTools
																.String_id_Append(listShopName)));

									}
								}
							});
				} else {
					goActivity(LoginActivity.class);
				}

			}
		});
		lv_shop_name
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Stamps the refresh time and reloads the whole cart from the server.
						lv_shop_name
								.setLastUpdatedLabel(CommonMethod
										.getRefreshTime(System
												.currentTimeMillis()));
						shopCartList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Each resume while logged in reloads the cart and re-checks select-all, since the fresh
		// data comes back fully selected.
		if ("1".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
			shopCartList();
			aq.id(ck_amount).checked(true);
		}

	}
}
