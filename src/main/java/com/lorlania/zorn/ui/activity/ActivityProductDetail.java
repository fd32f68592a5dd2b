/*
 * Shows the detail screen for the product whose id arrives in the "shopid" intent extra. initUI
 * binds the views and then posts login_id and shopid to the product info endpoint. On a "0"
 * result, the callback fills the labels, image slider, hot-sale strip, comment list and collect
 * icon from the response's "data" object. It also stores the name, price, spec, stocks, mmq and
 * first image URL in fields. regUIEvent wires the buttons that later read those fields, so they
 * hold null until the response has been handled. Collect, add-to-cart and buy-now first require
 * the "isLogin" preference to equal "1"; otherwise they open LoginActivity.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.AdapterLike;
import com.lorlania.zorn.adapter.AdapterShopComment;
import com.lorlania.zorn.entity.Evaluate;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.customview.EmbeddedListView;
import com.lorlania.zorn.ui.customview.HorizontalListView;
import com.lorlania.zorn.ui.dialog.DialogAddShopCar;
import com.lorlania.zorn.ui.dialog.DialogShare;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityProductDetail extends BaseActivityWithSwipe {
	private EmbeddedListView lvShopComment;
	/**
	 * shopid is sent with every request and passed on to the cart and comment screens; goodImgUrl
	 * is set from the first slider image in setAdvs.
	 */
	private String shopid, goodImgUrl;
	/**
	 * Built on the first share click and reused afterwards.
	 */
	private DialogShare dialogShare;
	private WebView webview;

	private ImageView img_collect;
	private TextView tv_comment_count;
	private TextView tv_product_name;
	private TextView tv_product_current_price;
	private TextView tv_product_original_price;
	private TextView tv_xiaoliang_num;

	// 是否已收藏
	private boolean collection = false;
	// 商品名称
	private String goodName;
	// 商品价格
	private String goodMoney;
	/**
	 * goodStocks and goodMmq are filled from "stocks" and "mmq" in setGoodsInfo and handed to the
	 * add-to-cart dialog.
	 */
	private String goodStocks;
	private String goodMmq;
	// 商品规格
	private String goodSpec;
	// 热销单品
	private HorizontalListView lv_rexiao;
	// 广告轮播
	private SliderLayout advs;

	@Override
	public int getLayout() {
		return R.layout.activity_product_detail;
	}

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setTitle("商品详情");
		// If the extra is missing this stays null and is sent that way in the request params.
		shopid = getIntent().getStringExtra("shopid");
		findid();
		// Must follow findid, because the response callback writes into the views bound there.
		shopInfo();

	}

	/**
	 * 商品评价
	 */
	private void setComment(JSONArray evaluate_list) {
		// Builds one Evaluate per element of evaluate_list; the array must be non-null because the
		// loop calls length() on it directly.
		List<Evaluate> listEvaluate = new ArrayList<Evaluate>();
		listEvaluate.clear();
		for (int i = 0; i < evaluate_list.length(); i++) {
			Evaluate mEvaluate = new Evaluate();
			JSONObject jsonObject = evaluate_list.optJSONObject(i);
			mEvaluate.setContent(jsonObject.optString("content"));
			mEvaluate.setTime(jsonObject.optString("time"));
			mEvaluate.setLevel(jsonObject.optString("level"));
			mEvaluate.setAvatar(jsonObject.optString("avatar"));
			mEvaluate.setNickname(jsonObject.optString("nickname"));
			mEvaluate.setImages(jsonObject.optJSONArray("images"));

			listEvaluate.add(mEvaluate);
		}

		// A new adapter is set on each call, so the list shows exactly this response's comments.
		lvShopComment.setAdapter(new AdapterShopComment(context, listEvaluate));
		// The gray colour is used as a 1-pixel divider drawable between comments.
		lvShopComment.setDivider(getResources().getDrawable(R.color.gray_bg));
		lvShopComment.setDividerHeight(1);
	}

	/**
	 * 优惠券
	 */
	private void setDiscount() {

	}

	/**
	 * 热销单品
	 * 
	 * @param hot
	 */
	private void setRexiao(JSONArray hot) {
		// Declared final so the click listener below can look up the tapped item's shopid.
		final List<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
		listGoodsInfo.clear();
		for (int i = 0; i < hot.length(); i++) {
			GoodsInfo mGoodsInfo = new GoodsInfo();

			JSONObject jsonObject = hot.optJSONObject(i);
			mGoodsInfo.setMoney(jsonObject.optString("money"));// 价格
			mGoodsInfo.setThumb(jsonObject.optString("thumb"));// 商品图片
			mGoodsInfo.setTitle(jsonObject.optString("title"));// 商品名称
			mGoodsInfo.setShopid(jsonObject.optString("shopid"));// 商品ID

			listGoodsInfo.add(mGoodsInfo);
		}

		lv_rexiao.setAdapter(new AdapterLike(context, listGoodsInfo));
		lv_rexiao.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				// Tapping a hot item opens another detail screen for that item and finishes this
				// one, so detail screens replace rather than stack.
				goActivity(new Intent(ActivityProductDetail.this, ActivityProductDetail.class).putExtra("shopid",
						listGoodsInfo.get(position).getShopid()));
				finish();
			}
		});

	}

	/**
	 * 设置商品广告图
	 */
	private void setAdvs(JSONArray images) {
		// Each image string becomes one slide; for ["a","b","c"] three slides are added and
		// goodImgUrl becomes "a", while an empty array adds none and leaves goodImgUrl null.
		for (int i = 0; i < images.length(); i++) {
			// 取第一张图作为商品图片
			if (i == 0) {
				goodImgUrl = images.optString(i);
			}
			ImageSlider viewPager = (ImageSlider) new ImageSlider(context).type(Type.Web).scaleType(ImageView.ScaleType.CENTER_INSIDE)
					.uri(images.optString(i));
			advs.addSlider(viewPager);
		}

		// Slides use the stack transition and a bottom-centre indicator in the title and white
		// colours, starting from the first slide.
		advs.setPresetTransformer(SliderLayout.Transformer.Stack);
		advs.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor),
				color(com.lorlania.library.R.color.white));
		advs.setCurrentPosition(0);
	}

	/**
	 * 商品详情
	 */
	private void shopInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("shopid", shopid);

		// aq.progress shows the loading dialog for the duration of this request.
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.shopInfo(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object, AjaxStatus status) {
						// A failed request hands the callback a null object.
						AppContext.LogInfo("商品详情接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							return;
						}
						// Only the string "0" counts as success; any other result shows the
						// server's msg.
						if ("0".equals(object.optString("result"))) {
							JSONObject data = object.optJSONObject("data");
							// 商品名字等信息
							setGoodsInfo(data);
							// 设置商品轮播图
							setAdvs(data.optJSONArray("images"));
							// 优惠券
							setDiscount();
							// 商品热销单品
							setRexiao(data.optJSONArray("hot"));
							// 商品评价
							setComment(data.optJSONArray("evaluate_list"));
							tv_comment_count.setText(data.optString("evaluate"));

							// Any value other than the exact string "false", including a missing
							// key (optString gives ""), is treated as collected and gets the
							// filled icon.
							if ("false".equals(data.optString("collection"))) {
								collection = false;
								img_collect.setImageResource(R.drawable.ic_bottom_collect);
							} else {
								collection = true;
								img_collect.setImageResource(R.drawable.ic_bottom_collect_c);
							}
						} else {
							toastShort(object.optString("msg"));
						}
					}
				});
	}

	/**
	 * 收藏商品/取消收藏
	 */
	private void collectGood() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("shopid", shopid);

		// The dialog wording follows the current flag: cancelling when collected, collecting
		// otherwise.
		if (collection) {
			showProgressDialog("正在取消收藏...", true);
		} else {
			showProgressDialog("正在收藏...", true);
		}
		// The same endpoint and params serve both collect and cancel; the request carries no
		// explicit action.
		aq.ajax(Common.collection(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				AppContext.LogInfo("收藏商品/取消收藏接口", String.valueOf(object));
				// On a network failure the flag is left unchanged.
				if (object == null) {
					toastShort("访问失败，请确认您的网络已连接");
					dismissProgressDialog();
					return;
				}
				// The progress dialog is dismissed whatever the result, and collection is toggled
				// only on success, so the flag follows the server.
				dismissProgressDialog();
				if ("0".equals(object.optString("result"))) {
					if (collection) {
						collection = false;
					} else {
						collection = true;
					}
				}
				// The server message is shown for both success and failure.
				toastShort(object.optString("msg"));
			}
		});
	}

	/**
	 * 设置商品信息
	 */
	private void setGoodsInfo(JSONObject data) {
		// These values are cached for the share and add-to-cart dialogs opened later.
		goodName = data.optString("title");
		goodMoney = data.optString("money");
		goodSpec = data.optString("specifications");
		goodStocks = data.optString("stocks");
		goodMmq = data.optString("mmq");

		// The barcode gets a label prefix, while the specification text is shown as returned.
		aq.id(R.id.tv_product_single_barcode).text("商品条码:" + data.optString("barcode"));
		aq.id(R.id.tv_product_specifications).text(goodSpec);
		tv_product_name.setText(goodName);
		tv_product_current_price.setText(goodMoney);
		// Only the original price gets the currency sign; the current price is shown as returned.
		tv_product_original_price.setText("￥" + data.optString("price"));
		// Sales total gets a unit suffix, e.g. "12" becomes "12件".
		tv_xiaoliang_num.setText(data.optString("total") + "件");
	}

	private void findid() {
		lvShopComment = viewId(R.id.lv_shop_comment);
		lv_rexiao = viewId(R.id.lv_rexiao);
		advs = viewId(R.id.slider);
		img_collect = viewId(R.id.img_collect);
		// The image is shown and the checkbox variant is hidden, so collect state is drawn only by
		// img_collect.
		showView(img_collect);
		hideView(viewId(R.id.cb_product_collect));
		tv_comment_count = viewId(R.id.tv_comment_count);

		tv_product_name = viewId(R.id.tv_product_name);
		tv_product_current_price = viewId(R.id.tv_product_current_price);
		tv_product_original_price = viewId(R.id.tv_product_original_price);
		tv_xiaoliang_num = viewId(R.id.tv_xiaoliang_num);
	}

	private void setwebview() {
		// Enables JavaScript and file access and turns off the zoom controls before loading.
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        String url = "www.baidu.com/";// 商品网址
        if (url != null && !url.trim().equals("")) {
            if (!url.startsWith("http://")) {
                url = "http://" + url;
            }
            webview.loadUrl(url);
        }

        // Keeps link navigation inside this WebView via the client below.
        webview.setWebViewClient(new webViewClient());
	}

	/**
	 * 监听事件
	 */
	public void regUIEvent() {
		img_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anything other than "1", including an absent value, counts as logged out.
				if (!"1".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
					goActivity(LoginActivity.class);
				} else {

					// The icon is flipped before the request, while the collection flag itself
					// changes only in the callback on success.
					if (collection) {
						img_collect.setImageResource(R.drawable.ic_bottom_collect);
					} else {
						img_collect.setImageResource(R.drawable.ic_bottom_collect_c);
					}

					collectGood();
				}
			}
		});

		aq.id(R.id.ib_share).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				// goodName and goodImgUrl are captured when the dialog is first built; later
				// clicks reuse those values.
				if (dialogShare == null) {
					dialogShare = new DialogShare(ActivityProductDetail.this, goodName, goodImgUrl);
				}
				dialogShare.show(Gravity.BOTTOM);
			}
		});

		aq.id(R.id.btn_add_shopcar).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				if (!"1".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
					goActivity(LoginActivity.class);
				} else {
					// The dialog receives the cached product fields, and its callback string is
					// passed with shopid to addShopCart.
					new DialogAddShopCar(ActivityProductDetail.this, goodImgUrl, goodName, goodSpec, goodMoney, goodStocks, goodMmq,
							new CallBackString() {
								@Override
								public void callBackStr(String str) {
									CommonMethod.addShopCart(context, shopid, aq, pd, str, new OnClickCallback() {
										@Override
										public void OnClick(int count) {
											// The cart count returned by addShopCart is stored
											// under "new_shop_cart_count" in preferences.
											PreferenceUtil.setIntValue(context, "new_shop_cart_count", count);
										}
									});
								}
							}).show(Gravity.BOTTOM);
				}
			}
		});

		aq.id(R.id.btn_go_buy_now).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				if (!"1".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
					goActivity(LoginActivity.class);
				} else {
					// Opens the pay screen with no extras attached.
					goActivity(PayModeActivity.class);
				}
			}
		});

		aq.id(R.id.rl_show_allcomment).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes the same shopid so the comments screen loads this product's comments.
				goActivity(new Intent(ActivityProductDetail.this, ActivityCommentsMore.class).putExtra("shopid",
						shopid));
			}
		});

		aq.id(R.id.rl_select_youhuiquan).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ActivityProductDetail.this, MyYouhuiquanActivity.class);
				// The coupon list is reused here with a different title supplied as an extra.
				intent.putExtra("title", "领取优惠券");
				goActivity(intent);
			}
		});
	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true makes every link open inside the WebView
			// rather than being handed off elsewhere.
			view.loadUrl(url);
			return true;
		}
	}
}
